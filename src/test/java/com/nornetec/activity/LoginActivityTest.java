/*
 * Drives login end to end under Robolectric against a local backend started for each test,
 * checking both the screens and what the backend and preferences recorded. Robolectric records an
 * activity start instead of performing it, so each hop reads the next started intent off the
 * shadow and builds that activity by hand. openLogin does this from the HomeScreen built in setUp,
 * and homeAfterLogin does it for the HomeScreen that follows a login. The tests then read the
 * drawer header, the log-in and log-out entries, field errors, dialogs, shared preferences and the
 * backend's user records.
 */
package com.nornetec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nornetec.R;
import com.nornetec.TestSupport;
import com.nornetec.backend.BackendServer;
import com.nornetec.backend.BackendState;
import com.nornetec.commonclasses.PPSharedPreference;
import com.nornetec.commonclasses.SingletonUserInfo;
import com.nornetec.widget.progressbar.CustomProgressBar;
import com.google.android.gms.auth.api.signin.SignInHubActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Started in setUp and stopped in tearDown, so each test has its own backend; tests read
     * server.state to see what the app sent it.
     */
    private BackendServer server;
    private HomeScreen home;

    @Before
    public void setUp() throws Exception {
        // Runs before the backend starts and before any activity is built, so whatever
        // process-wide setup it does is in place when HomeScreen first reads it.
        TestSupport.newProcess();
        server = TestSupport.startBackend();
        // The package's launch intent makes HomeScreen start as the launcher would start it, not
        // from a bare component intent.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup() takes the activity through create, start and resume, so its views and drawer
        // exist before any click.
        home = Robolectric.buildActivity(HomeScreen.class, launch).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Drawer → Log In: the LoginActivity HomeScreen starts. */
    private LoginActivity openLogin() {
        // The click only records the start intent on HomeScreen's shadow; the next line takes that
        // intent and builds LoginActivity from it.
        home.findViewById(R.id.tv_LogIn).performClick();
        return Robolectric.buildActivity(LoginActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** The login's HomeScreen, which replaces the login screen and clears the one below it. */
    private HomeScreen homeAfterLogin(final LoginActivity login) throws Exception {
        // The login finishes only after the backend answers, so the looper is idled until then;
        // the intent for the next screen is read only after that.
        TestSupport.idleUntil(() -> login.isFinishing());
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(HomeScreen.class.getName(), intent.getComponent().getClassName());
        // The flag is tested as a bit of the flags mask, so other flags set on the intent do not
        // affect the check.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        return Robolectric.buildActivity(HomeScreen.class, intent).setup().get();
    }

    private static String header(Activity home, int id) {
        // The lookup goes through the static HomeScreen.navigationView and its first header, so it
        // sees whichever HomeScreen last assigned that field, here the one built after login.
        return ((TextView) HomeScreen.navigationView.getHeaderView(0).findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void emailLoginShowsTheUserInTheDrawer() throws Exception {
        LoginActivity login = openLogin();
        type(login, R.id.edtEmail, "fan@example.com");
        type(login, R.id.edtPassword, "fan123");
        login.findViewById(R.id.btnSignIn).performClick();

        final HomeScreen after = homeAfterLogin(login);
        // The header name fills in asynchronously after login, so the test waits for it before
        // checking the XP count and the drawer entries.
        TestSupport.idleUntil(() -> header(after, R.id.tvUserName).equals("Priya"));
        assertEquals("500", header(after, R.id.tvXpCount));
        assertEquals(View.VISIBLE, after.findViewById(R.id.tv_LogOut).getVisibility());
        assertEquals(View.GONE, after.findViewById(R.id.tv_LogIn).getVisibility());
        // The stored token must be non-empty, and the cached user's _id must match the backend's
        // record for the address that logged in.
        assertFalse(PPSharedPreference.getInstance().getSharedPreferences().getString("auth_token", "").isEmpty());
        assertEquals(server.state.user("fan@example.com")._id, SingletonUserInfo.getInstance().getUserDetails()._id);
    }

    @Test
    public void wrongPasswordAndBadFieldsKeepTheLoginScreen() throws Exception {
        LoginActivity login = openLogin();
        // Taken before the three invalid attempts; the assertSame below shows that none of them
        // opened a dialog, so none of them reached the backend.
        Dialog before = ShadowDialog.getLatestDialog();
        // The attempts follow the validation order: an empty email, an email with no top-level
        // part, then an empty password; each click reports the first check that fails on that
        // field's error.
        type(login, R.id.edtEmail, "");
        login.findViewById(R.id.btnSignIn).performClick();
        assertEquals(login.getString(R.string.msg_enter_email_address), ((EditText) login.findViewById(R.id.edtEmail)).getError().toString());
        type(login, R.id.edtEmail, "fan@example");
        login.findViewById(R.id.btnSignIn).performClick();
        assertEquals(login.getString(R.string.msg_invalid_email), ((EditText) login.findViewById(R.id.edtEmail)).getError().toString());
        type(login, R.id.edtEmail, "fan@example.com");
        login.findViewById(R.id.btnSignIn).performClick();
        assertEquals(login.getString(R.string.msg_enter_password), ((EditText) login.findViewById(R.id.edtPassword)).getError().toString());
        assertSame(before, ShadowDialog.getLatestDialog());

        type(login, R.id.edtPassword, "wrong1");
        login.findViewById(R.id.btnSignIn).performClick();
        // A wrong password does go to the backend behind a CustomProgressBar, so the test waits
        // until a different dialog, the error message, is the latest one.
        TestSupport.idleUntil(() -> !(ShadowDialog.getLatestDialog() instanceof CustomProgressBar));
        Dialog message = ShadowDialog.getLatestDialog();
        assertEquals("Invalid email or password", ((TextView) message.findViewById(android.R.id.message)).getText().toString());
        // Every dialog shown in the test is checked, so a progress bar left showing behind the
        // message fails the test.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown instanceof CustomProgressBar && shown.isShowing());
        }
        assertFalse(login.isFinishing());
    }

    @Test
    public void facebookAndGoogleLoginCreateTheStandInAccounts() throws Exception {
        LoginActivity login = openLogin();
        // The Facebook button leads straight to HomeScreen here, and the backend must then hold an
        // account for the test address with a facebook_id set.
        login.findViewById(R.id.fb_button).performClick();
        HomeScreen after = homeAfterLogin(login);
        BackendState.User fb = server.state.user("test.user@example.com");
        assertNotNull(fb.facebook_id);
        TestSupport.idleUntil(() -> header(after, R.id.tvUserName).equals(fb.first_name));
        assertEquals("facebook", PPSharedPreference.getInstance().getSharedPreferences().getString("login_type", ""));

        // The second login starts again from the setUp HomeScreen's drawer, not from the screen
        // built after the Facebook login.
        final LoginActivity google = openLogin();
        google.findViewById(R.id.gplus_button).performClick();
        // Google sign-in is started for a result, so the test builds SignInHubActivity from that
        // intent and passes its result code and data back through receiveResult.
        Intent signIn = shadowOf(google).getNextStartedActivityForResult().intent;
        SignInHubActivity hub = Robolectric.buildActivity(SignInHubActivity.class, signIn).setup().get();
        shadowOf(google).receiveResult(signIn, shadowOf(hub).getResultCode(), shadowOf(hub).getResultIntent());
        HomeScreen afterGoogle = homeAfterLogin(google);
        BackendState.User g = null;
        // The Google account is found by scanning for a non-null google_id; if several match, the
        // last one wins.
        for (BackendState.User u : server.state.users) {
            if (u.google_id != null) {
                g = u;
            }
        }
        assertNotNull(g);
        final String name = g.first_name;
        TestSupport.idleUntil(() -> header(afterGoogle, R.id.tvUserName).equals(name));
    }
}

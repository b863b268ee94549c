/*
 * Drives the registration form inside LoginActivity against a local backend. setUp opens
 * LoginActivity, clicks the span in the register text to switch to the form, and idles the main
 * looper so the form's fields exist. fill types all four fields and presses Register. One test
 * follows a valid sign-up to HomeScreen and checks the backend user, the session user and the
 * saved auth token. The other test walks through each field rule and an email the server already
 * holds. It ends with Back returning to the sign-in form.
 */
package com.nornetec.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.nornetec.R;
import com.nornetec.TestSupport;
import com.nornetec.activity.HomeScreen;
import com.nornetec.activity.LoginActivity;
import com.nornetec.backend.BackendServer;
import com.nornetec.backend.BackendState;
import com.nornetec.commonclasses.Appconstants;
import com.nornetec.commonclasses.PPSharedPreference;
import com.nornetec.commonclasses.SingletonUserInfo;
import com.nornetec.widget.progressbar.CustomProgressBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FragmentRegisterTest {

    private BackendServer server;
    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        TestSupport.newProcess();
        server = TestSupport.startBackend();
        // as HomeScreen's Log In starts it
        login = Robolectric.buildActivity(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).setup().get();
        TextView register = (TextView) login.findViewById(R.id.txtAccountRegister);
        Spanned text = (Spanned) register.getText();
        // The register link is a span inside the TextView, not a separate view, so it is clicked
        // through its first ClickableSpan.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(register);
        // Runs what the click posted, so the register form is in place before fill looks up its
        // fields.
        shadowOf(login.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void fill(String first, String last, String email, String password) {
        ((EditText) login.findViewById(R.id.edtFirstName)).setText(first);
        ((EditText) login.findViewById(R.id.edtLastName)).setText(last);
        ((EditText) login.findViewById(R.id.edtRegisterEmail)).setText(email);
        ((EditText) login.findViewById(R.id.edtRegisterPassword)).setText(password);
        // Every call rewrites all four fields, so each call can break exactly one rule.
        login.findViewById(R.id.btnRegister).performClick();
    }

    private String error(int id) {
        CharSequence error = ((EditText) login.findViewById(id)).getError();
        // getError is null when the field passed validation.
        return error == null ? null : error.toString();
    }

    @Test
    public void registerLogsTheNewUserIn() throws Exception {
        fill("Neha", "Rao", "neha@example.com", "neha123");
        // The activity finishes after starting HomeScreen, so isFinishing marks the end of the
        // round trip to the backend.
        TestSupport.idleUntil(() -> login.isFinishing());

        Intent home = shadowOf(login).getNextStartedActivity();
        assertEquals(HomeScreen.class.getName(), home.getComponent().getClassName());
        // The backend state keeps the password as sent, so it can be compared directly.
        BackendState.User user = server.state.user("neha@example.com");
        assertEquals("neha123", user.password);
        assertEquals(user._id, SingletonUserInfo.getInstance().getUserDetails()._id);
        // Reads the raw preference key; an empty string would mean no token was saved.
        assertFalse(PPSharedPreference.getInstance().getSharedPreferences().getString("auth_token", "").isEmpty());
    }

    @Test
    public void fieldRulesAndTakenEmail() throws Exception {
        // The count is remembered so the test can show that the refused registration adds no user.
        int users = server.state.users.size();
        // The "!" breaks the name rule. Each later call fixes the previous field and breaks the
        // next one.
        fill("Neha!", "Rao", "neha@example.com", "neha123");
        assertEquals(login.getString(R.string.msg_invalid_name), error(R.id.edtFirstName));
        fill("Neha", "", "neha@example.com", "neha123");
        assertEquals(login.getString(R.string.msg_enter_last_name), error(R.id.edtLastName));
        fill("Neha", "Rao", "neha@", "neha123");
        assertEquals(login.getString(R.string.msg_invalid_email), error(R.id.edtRegisterEmail));
        fill("Neha", "Rao", "neha@example.com", "neha1");
        // The five-character password gets the length message, formatted with
        // Appconstants.PASSWORD_LENGTH.
        assertEquals(login.getString(R.string.msg_password_length, Appconstants.PASSWORD_LENGTH), error(R.id.edtRegisterPassword));
        // None of the four invalid fills opened any dialog, progress bar included.
        assertNull(ShadowDialog.getLatestDialog());

        // This email already belongs to a backend user, so the request is sent and refused.
        fill("Neha", "Rao", "fan@example.com", "neha123");
        // Waits until the progress bar has been replaced by the server's error dialog.
        TestSupport.idleUntil(() -> !(ShadowDialog.getLatestDialog() instanceof CustomProgressBar));
        Dialog message = ShadowDialog.getLatestDialog();
        assertEquals("This email is already registered", ((TextView) message.findViewById(android.R.id.message)).getText().toString());
        assertEquals(users, server.state.users.size());

        // Back returns to the login form
        login.onBackPressed();
        shadowOf(login.getMainLooper()).idle();
        // btnRegister is gone and btnSignIn is present, so the form was swapped back while the
        // activity stayed open.
        assertNull(login.findViewById(R.id.btnRegister));
        assertNotNull(login.findViewById(R.id.btnSignIn));
        assertTrue(!login.isFinishing());
    }
}

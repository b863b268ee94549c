/*
 * Robolectric tests that drive ProfileActivity the way a user reaches it, from the home screen's
 * drawer, against a local backend. Each test runs TestSupport.newProcess and starts a fresh
 * backend in setUp, and stops that backend in tearDown. Most tests log in first, then call
 * openProfile. They check the shown views, the intents the screens start, dialogs and toasts, and
 * the user record the backend holds in server.state. Network answers are waited for by idling the
 * main looper, either for a fixed second through advance or until a condition holds through
 * TestSupport.idleUntil.
 */
package com.nornetec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nornetec.R;
import com.nornetec.TestSupport;
import com.nornetec.backend.BackendServer;
import com.nornetec.backend.BackendState;
import com.nornetec.commonclasses.SingletonUserInfo;
import com.nornetec.retrofit.PostApiClient;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    /**
     * Started anew for every test. Tests read and change its state directly to set up data and to
     * check what the app sent.
     */
    private BackendServer server;
    /**
     * Kept by openProfile so that logOutFromTheProfile can later inspect what HomeScreen started
     * and how its drawer looks after the profile logs out.
     */
    private HomeScreen home;

    @Before
    public void setUp() throws Exception {
        // Runs before the backend starts, and both steps repeat for every test.
        TestSupport.newProcess();
        server = TestSupport.startBackend();
    }

    @After
    public void tearDown() {
        // Stopping in @After lets the next test's startBackend begin even when this test failed
        // part way.
        server.stop();
    }

    /** The launcher, then drawer → Profile. */
    private ProfileActivity openProfile() {
        // The package manager's launch intent is used so that HomeScreen is built with the same
        // intent the launcher would send.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // HomeScreen is stored in the home field before the drawer tap, so callers can still reach
        // it afterwards.
        home = Robolectric.buildActivity(HomeScreen.class, launch).setup().get();
        home.findViewById(R.id.tv_Profile).performClick();
        // The profile is built from the intent the drawer tap queued, so it receives exactly the
        // extras HomeScreen put in.
        return Robolectric.buildActivity(ProfileActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /**
     * Reads the current text of a TextView by id. It throws ClassCastException if the id names
     * some other kind of view.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void advance() {
        // idleFor(1 second) also runs main-looper tasks posted with delays of up to one second,
        // not only the ones already due. Tests call it after typing and before a submit.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    @Test
    public void profileShowsTheUserAndOpensPictureAndWallet() throws Exception {
        TestSupport.logIn("fan@example.com", "fan123");
        ProfileActivity profile = openProfile();
        // These values come from the backend's seeded user for this login: name Priya and 500
        // coins.
        assertEquals("Priya", text(profile, R.id.tvUsername));
        assertEquals("fan@example.com", text(profile, R.id.tvMailId));
        assertEquals("500", text(profile, R.id.tvCoins));

        profile.findViewById(R.id.imgUserProfile).performClick();
        Intent picture = shadowOf(profile).getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), picture.getComponent().getClassName());
        // The picture viewer must receive the same picture URL the backend stores for the user,
        // passed as the "image" extra.
        assertEquals(server.state.user("fan@example.com").picture, picture.getStringExtra("image"));
        profile.findViewById(R.id.ll_wallet).performClick();
        assertEquals(WalletActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void guestGetsTheLoginPrompt() throws Exception {
        // There is no logIn call, so the edit tap below meets a guest.
        ProfileActivity profile = openProfile();
        profile.findViewById(R.id.ll_edit).performClick();
        // getLatestDialog returns the last dialog created, which here is the login prompt the edit
        // tap opened.
        Dialog prompt = ShadowDialog.getLatestDialog();
        prompt.findViewById(R.id.btn_yes).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void editProfileChangesNameAndPicture() throws Exception {
        TestSupport.logIn("fan@example.com", "fan123");
        // The permissions are granted before the screen opens, so the picture chooser can start
        // the gallery directly with no permission request in between.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        final ProfileActivity profile = openProfile();
        profile.findViewById(R.id.ll_edit).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        EditText first = (EditText) edit.findViewById(R.id.ed_first_name);
        assertEquals("Priya", first.getText().toString());

        // A single space is enough to be refused: the toast proves that a whitespace-only first
        // name counts as empty.
        first.setText(" ");
        edit.findViewById(R.id.btn_submit).performClick();
        assertEquals("First Name must not be empty", ShadowToast.getTextOfLatestToast());

        // a picture from the gallery
        edit.findViewById(R.id.ivCamera).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_choose_picture).performClick();
        // A real 40×40 JPEG is written to the cache directory, so the Uri handed back below points
        // to a file the activity can decode.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The pick intent is taken from the started-for-result queue. receiveResult then feeds it
        // back with RESULT_OK and the file Uri, as the gallery would.
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        first.setText("Riya");
        // Runs tasks the name change or the picked picture may have posted before the submit reads
        // the form.
        advance();
        edit.findViewById(R.id.btn_submit).performClick();
        final BackendState.User user = server.state.user("fan@example.com");
        // The update goes over the network, so this waits until both the backend record and the
        // on-screen name show "Riya".
        TestSupport.idleUntil(() -> "Riya".equals(user.first_name) && text(profile, R.id.tvUsername).equals("Riya"));
        // The uploaded picture has replaced the stored URL with one under the backend's upload
        // path.
        assertTrue(user.picture.contains("media/uploads/"));
        assertFalse(edit.isShowing());
        // The drawer header in HomeScreen's static navigationView shows the new name too, not only
        // the profile screen.
        assertEquals("Riya", ((TextView) HomeScreen.navigationView.getHeaderView(0).findViewById(R.id.tvUserName)).getText().toString());
    }

    @Test
    public void logOutFromTheProfile() throws Exception {
        TestSupport.logIn("fan@example.com", "fan123");
        ProfileActivity profile = openProfile();
        profile.findViewById(R.id.txtLogOut).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Runs the tasks the confirmation posted, so the finish and the start of the login screen
        // have happened before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(profile.isFinishing());
        // The login screen is started from home, not from the profile, so it is read from home's
        // queue.
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertFalse(SingletonUserInfo.getInstance().isUserLoggedIn());
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_LogIn).getVisibility());
    }

    @Test
    public void shareAndRate() throws Exception {
        TestSupport.logIn("fan@example.com", "fan123");
        ProfileActivity profile = openProfile();
        // With activity checks on, a startActivity whose intent no activity resolves throws. That
        // is how the Twitter tap below meets a missing app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        profile.findViewById(R.id.img_twitter).performClick();
        assertEquals("Please installed Twitter applications.", ShadowToast.getTextOfLatestToast());

        // WhatsApp is installed, and a text/plain ACTION_SEND intent aimed at its package is made
        // to resolve to its picker, so the WhatsApp share can start.
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsapp);
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage("com.whatsapp");
        android.content.pm.ResolveInfo info = new android.content.pm.ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = "com.whatsapp";
        info.activityInfo.name = "com.whatsapp.ContactPicker";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(send, info);
        advance();
        profile.findViewById(R.id.img_whatsapp).performClick();
        Intent shared = shadowOf(profile).getNextStartedActivity();
        assertEquals("com.whatsapp", shared.getPackage());
        // The shared text is the app's store link with its package id and the "hl=en" parameter.
        assertEquals("https://play.google.com/store/apps/details?id=com.nornetec&hl=en", shared.getStringExtra(Intent.EXTRA_TEXT));

        // no store app: the store's web page, in the browser
        Intent page = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + profile.getPackageName()));
        // Only this https ACTION_VIEW intent is registered here. With activity checks on, the rate
        // tap can therefore only succeed by opening the store's web page.
        android.content.pm.ResolveInfo browser = new android.content.pm.ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "com.android.browser";
        browser.activityInfo.name = "com.android.browser.BrowserActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(page, browser);
        profile.findViewById(R.id.txtRateUs).performClick();
        Intent rate = shadowOf(profile).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=" + profile.getPackageName(), rate.getDataString());
    }

    /** The message of the latest dialog, once one shows a message. */
    private static String latestMessage() throws Exception {
        // Waits until the newest dialog is both showing and has a standard message view. Dialogs
        // without android.R.id.message, such as custom layouts, are not accepted.
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** No profile stored (a login answer without one): the server's error answers are reported, the password still changes, the loaded profile edits. */
    @Test
    public void profileLoadedFromServerWhenNoneStored() throws Exception {
        TestSupport.logIn("fan@example.com", "fan123");
        // Dropping the stored details after logIn makes the profile screen fetch the profile from
        // the server instead of reading it locally.
        SingletonUserInfo.getInstance().setUserDetails(null);
        // The real base URL is kept so it can be restored between the failing and the working
        // steps.
        String base = PostApiClient.BASE_URL;
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        home = Robolectric.buildActivity(HomeScreen.class, launch).setup().get();
        home.findViewById(R.id.tv_Profile).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // answers with an error status, which carry no body the app reads
        PostApiClient.BASE_URL = base + "gone/";
        // The activity is built only after the URL swap, so the profile request it makes while
        // starting goes to the failing path.
        ActivityController<ProfileActivity> controller = Robolectric.buildActivity(ProfileActivity.class, intent).setup();
        final ProfileActivity profile = controller.get();
        assertEquals(profile.getString(R.string.txt_something_wrong), latestMessage());
        // The error dialog is dismissed so that latestMessage below waits for the next message
        // instead of reading this one again.
        ShadowDialog.getLatestDialog().dismiss();

        // With the real URL back, the password change below reaches the backend and succeeds.
        PostApiClient.BASE_URL = base;
        profile.findViewById(R.id.txtChangePassword).performClick();
        Dialog reset = ShadowDialog.getLatestDialog();
        ((EditText) reset.findViewById(R.id.et_old_password)).setText("fan123");
        ((EditText) reset.findViewById(R.id.et_new_password)).setText("newpass1");
        ((EditText) reset.findViewById(R.id.et_confirm_password)).setText("newpass1");
        reset.findViewById(R.id.tv_change_password).performClick();
        assertEquals("Your password has been changed", latestMessage());
        ShadowDialog.getLatestDialog().dismiss();

        // Pausing and resuming makes the screen load the profile again, now from the working
        // server. The wait below passes once "Priya" appears.
        controller.pause().resume();
        TestSupport.idleUntil(() -> text(profile, R.id.tvUsername).equals("Priya"));
        profile.findViewById(R.id.ll_edit).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        // Cancel must close the edit dialog without sending anything.
        edit.findViewById(R.id.btn_cancel_dialog).performClick();
        assertFalse(edit.isShowing());

        profile.findViewById(R.id.ll_edit).performClick();
        // The URL is switched after the edit dialog opened but before submit, so only the update
        // request fails, and it reports the generic error.
        PostApiClient.BASE_URL = base + "gone/";
        advance();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit).performClick();
        assertEquals(profile.getString(R.string.txt_something_wrong), latestMessage());
    }

    /** A cancelled camera, and a picture picked in an edit that was then cancelled, are not uploaded by a later submit. */
    @Test
    public void cancelledPicturesAreNotUploaded() throws Exception {
        TestSupport.logIn("fan@example.com", "fan123");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // A camera activity is registered for ACTION_IMAGE_CAPTURE, so the take-picture choice can
        // start one instead of failing to resolve.
        android.content.pm.ResolveInfo camera = new android.content.pm.ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "com.android.camera.Camera";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        final ProfileActivity profile = openProfile();
        BackendState.User user = server.state.user("fan@example.com");
        // The stored picture before any edit. Both submits below must leave it unchanged.
        String picture = user.picture;

        profile.findViewById(R.id.ll_edit).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        edit.findViewById(R.id.ivCamera).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_take_picture).performClick();
        Intent take = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, take.getAction());
        // The camera comes back cancelled with no data, as when the user backs out of it.
        shadowOf(profile).receiveResult(take, Activity.RESULT_CANCELED, null);
        ((EditText) edit.findViewById(R.id.ed_first_name)).setText("Riya");
        advance();
        edit.findViewById(R.id.btn_submit).performClick();
        TestSupport.idleUntil(() -> text(profile, R.id.tvUsername).equals("Riya"));
        // The name was saved but the picture was not, so the cancelled capture left nothing to
        // upload.
        assertEquals(picture, user.picture);

        profile.findViewById(R.id.ll_edit).performClick();
        edit = ShadowDialog.getLatestDialog();
        edit.findViewById(R.id.ivCamera).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_choose_picture).performClick();
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        // A picture is picked successfully, but the dialog it belongs to is cancelled on the next
        // line.
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        edit.findViewById(R.id.btn_cancel_dialog).performClick();

        // A fresh edit dialog is opened. Its submit must not carry the picture picked in the
        // cancelled one.
        profile.findViewById(R.id.ll_edit).performClick();
        edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.ed_first_name)).setText("Maya");
        advance();
        edit.findViewById(R.id.btn_submit).performClick();
        TestSupport.idleUntil(() -> text(profile, R.id.tvUsername).equals("Maya"));
        // Equal to the original, so the picked picture was dropped along with the cancelled
        // dialog.
        assertEquals(picture, user.picture);
    }
}

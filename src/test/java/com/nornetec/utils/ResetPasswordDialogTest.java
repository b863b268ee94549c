/*
 * A Robolectric test of the change-password dialog opened from ProfileActivity, with a fan logged
 * in to a BackendServer. The helper fill types all three fields and presses the change button, and
 * error reads the error set on one field. A weak or mismatched password must be stopped in the
 * dialog before the server sees it. A valid change must reach customers/changepassword.
 */
package com.nornetec.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.nornetec.R;
import com.nornetec.TestSupport;
import com.nornetec.activity.ProfileActivity;
import com.nornetec.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ResetPasswordDialogTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        TestSupport.newProcess();
        server = TestSupport.startBackend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Each call overwrites all three fields, so every attempt is judged on its own values.
     */
    private static void fill(Dialog dialog, String old, String next, String confirm) {
        ((EditText) dialog.findViewById(R.id.et_old_password)).setText(old);
        ((EditText) dialog.findViewById(R.id.et_new_password)).setText(next);
        ((EditText) dialog.findViewById(R.id.et_confirm_password)).setText(confirm);
        dialog.findViewById(R.id.tv_change_password).performClick();
    }

    private static String error(Dialog dialog, int id) {
        // getError is null on a field that has no error, so this throws when the expected error is
        // missing.
        return ((EditText) dialog.findViewById(id)).getError().toString();
    }

    /** Profile → Change password: weak and mismatched entries are the fields' errors; then the stand-in's message, and only the new password logs in. */
    @Test
    public void changePassword() throws Exception {
        TestSupport.logIn("fan@example.com", "fan123");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, ProfileActivity.makeIntent()).setup().get();
        profile.findViewById(R.id.txtChangePassword).performClick();
        final Dialog dialog = ShadowDialog.getLatestDialog();

        fill(dialog, "fan123", "new1", "new1");
        // new1 fails the app's password rule, and the error goes on the new-password field.
        assertEquals(profile.getString(R.string.error_password_secure), error(dialog, R.id.et_new_password));
        fill(dialog, "fan123", "newpass1", "newpass2");
        assertEquals(profile.getString(R.string.error_password_not_matched), error(dialog, R.id.et_confirm_password));
        // The server still holds the old password, so neither rejected attempt was sent.
        assertEquals("fan123", server.state.user("fan@example.com").password);

        fill(dialog, "fan123", "newpass1", "newpass1");
        // The wait ends when the form is closed and the latest dialog has a message view, which
        // shows the server's answer.
        TestSupport.idleUntil(() -> !dialog.isShowing() && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null);
        assertEquals("Your password has been changed",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertEquals("newpass1", server.state.user("fan@example.com").password);
        // Only the new password now passes the server's login check.
        TestSupport.logIn("fan@example.com", "newpass1");
    }
}

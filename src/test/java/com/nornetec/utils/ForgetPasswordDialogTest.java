/*
 * A Robolectric test of the forgot-password dialog opened from LoginActivity, run against a
 * BackendServer. An invalid e-mail must be stopped in the dialog before any request is sent. A
 * valid one must reach customers/forgetpassword, and the app must show the server's message in a
 * new dialog.
 */
package com.nornetec.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.nornetec.R;
import com.nornetec.TestSupport;
import com.nornetec.activity.LoginActivity;
import com.nornetec.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordDialogTest {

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

    /** Login screen → Forgot password → e-mail → the stand-in's message; a bad e-mail is the field's error. */
    @Test
    public void forgotPasswordSendsTheResetMail() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).setup().get();
        login.findViewById(R.id.tv_forget_password).performClick();
        // After the click, the forgot-password form is the latest dialog.
        final Dialog dialog = ShadowDialog.getLatestDialog();
        EditText email = (EditText) dialog.findViewById(R.id.et_email_forget_password);

        email.setText("fan@example");
        dialog.findViewById(R.id.tv_reset_forget_password).performClick();
        assertEquals(login.getString(R.string.msg_invalid_email), email.getError().toString());
        // No reset mail is recorded, which shows the invalid address never reached the server.
        assertTrue(server.state.resetMails.isEmpty());

        email.setText("fan@example.com");
        dialog.findViewById(R.id.tv_reset_forget_password).performClick();
        // The wait ends once a dialog other than the form is shown, the one carrying the server's
        // answer.
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != dialog);
        Dialog message = ShadowDialog.getLatestDialog();
        assertEquals("A mail to reset your password has been sent to fan@example.com",
                ((TextView) message.findViewById(android.R.id.message)).getText().toString());
        // The server records the address it was asked to mail.
        assertEquals("fan@example.com", server.state.resetMails.get(0));
    }
}

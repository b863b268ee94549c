/*
 * Robolectric tests of the support form against a local backend server. The tests cover opening
 * the form from Home's drawer with a logged-in user's details filled in, picking a subject and
 * submitting, and the validation toasts. They also check the form reset after a success, the
 * preset transaction when an order id is passed, and the links to the terms, FAQ and contact
 * pages. Submissions are read back from the backend's captures list, in which each capture is a
 * field map.
 */
package com.nornetec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nornetec.R;
import com.nornetec.TestSupport;
import com.nornetec.backend.BackendServer;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HelpSupportActivityTest {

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
     * This returns the text of the TextView with that id as a plain string.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Opens the subject list and picks the subject at that position. */
    private static void pick(Activity help, int position) {
        help.findViewById(R.id.tv_subject).performClick();
        ListView list = (ListView) help.findViewById(R.id.list_subject);
        // getView builds a fresh row view for the position, because performItemClick needs a view
        // and the list need not be laid out.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static void clickSpan(TextView view) {
        Spanned text = (Spanned) view.getText();
        // A plain performClick on the TextView does not reach the span, so the first ClickableSpan
        // in the text is invoked directly. This throws if the text has no span.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(view);
    }

    /** Drawer → Support: a transaction query, then a general one; the stand-in keeps both. */
    @Test
    public void queriesFromTheDrawer() throws Exception {
        // The login comes first so the form opens with the account's name and email already filled
        // in.
        TestSupport.logIn("fan@example.com", "fan123");
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class, launch).setup().get();
        home.findViewById(R.id.tv_Support).performClick();
        final Activity help = Robolectric.buildActivity(HelpSupportActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("Priya Sharma", text(help, R.id.et_name));
        assertEquals("fan@example.com", text(help, R.id.et_email));
        final ListView list = (ListView) help.findViewById(R.id.list_subject);
        // The subjects load asynchronously. Four are expected before any pick.
        TestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);

        // Position 1 is Transaction, and picking it shows the transaction id field.
        pick(help, 1);
        assertEquals("Transaction", text(help, R.id.tv_subject));
        assertEquals(View.VISIBLE, help.findViewById(R.id.et_txnId).getVisibility());
        type(help, R.id.et_txnId, "ORDERID42");
        type(help, R.id.et_description, "Coins not credited");
        help.findViewById(R.id.tv_submit).performClick();
        // The test waits for the backend to hold the capture and for the result dialog to have its
        // message view.
        TestSupport.idleUntil(() -> server.state.captures.size() == 1 && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null);
        Map<String, String> sent = server.state.captures.get(0);
        assertEquals("transaction", sent.get("capture_type"));
        assertEquals("Priya Sharma", sent.get("name"));
        assertEquals("fan@example.com", sent.get("email"));
        assertEquals("Coins not credited", sent.get("description"));
        assertEquals("ORDERID42", sent.get("order_id"));
        // The request number is the backend's count of captures received, so the first one is #1.
        assertEquals("Thank you Priya Sharma, we have received your request (#1)",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // After a successful submit the subject, description and transaction field are reset.
        assertEquals("Select Subject", text(help, R.id.tv_subject));
        assertEquals("", text(help, R.id.et_description));
        assertEquals(View.GONE, help.findViewById(R.id.et_txnId).getVisibility());

        // the reset form has no subject
        type(help, R.id.et_description, "Where is the new video?");
        help.findViewById(R.id.tv_submit).performClick();
        assertEquals("Subject field must not be empty!", ShadowToast.getTextOfLatestToast());

        // Position 0 is the general subject. Its capture carries no order_id key.
        pick(help, 0);
        help.findViewById(R.id.tv_submit).performClick();
        TestSupport.idleUntil(() -> server.state.captures.size() == 2);
        assertEquals("general", server.state.captures.get(1).get("capture_type"));
        assertFalse(server.state.captures.get(1).containsKey("order_id"));
    }

    /** Each missing or bad field gives its message and sends nothing; from the passbook the order is filled in. */
    @Test
    public void formChecks() throws Exception {
        // An ORDER_ID extra preselects Transaction and fills the transaction id field.
        Activity help = Robolectric.buildActivity(HelpSupportActivity.class, HelpSupportActivity.makeIntent().putExtra("ORDER_ID", "ORDERID7")).setup().get();
        assertEquals("Transaction", text(help, R.id.tv_subject));
        assertEquals("ORDERID7", text(help, R.id.et_txnId));

        type(help, R.id.et_email, "guest@example.com");
        type(help, R.id.et_description, "Help");
        help.findViewById(R.id.tv_submit).performClick();
        // The subject is already set here, so the empty name is what stops the submit.
        assertEquals("name field must not be empty!", ShadowToast.getTextOfLatestToast());
        type(help, R.id.et_name, "Guest");
        // A value with nothing after the @ fails the email check, and the message is the field
        // name followed by the invalid-email string.
        type(help, R.id.et_email, "guest@");
        help.findViewById(R.id.tv_submit).performClick();
        assertEquals("email " + help.getString(R.string.msg_invalid_email), ShadowToast.getTextOfLatestToast());
        type(help, R.id.et_email, "guest@example.com");
        // A transaction id of only a space counts as empty.
        type(help, R.id.et_txnId, " ");
        help.findViewById(R.id.tv_submit).performClick();
        assertEquals("Transaction Id field is empty", ShadowToast.getTextOfLatestToast());

        Activity fresh = Robolectric.buildActivity(HelpSupportActivity.class, HelpSupportActivity.makeIntent()).setup().get();
        type(fresh, R.id.et_name, "Guest");
        type(fresh, R.id.et_email, "guest@example.com");
        type(fresh, R.id.et_description, "Help");
        // Here name, email and description are filled but no subject is picked, so the subject
        // check is what stops the submit.
        fresh.findViewById(R.id.tv_submit).performClick();
        assertEquals("Subject field must not be empty!", ShadowToast.getTextOfLatestToast());
        // The test waits for the subject load to finish before checking the backend.
        TestSupport.idleUntil(() -> ((ListView) fresh.findViewById(R.id.list_subject)).getAdapter() != null);
        // None of the refused submits in this test reached the backend.
        assertTrue(server.state.captures.isEmpty());
    }

    /** Terms & conditions and FAQs open their pages in a WebView with a back arrow; Contact us mails support. */
    @Test
    public void pagesAndContact() throws Exception {
        Activity help = Robolectric.buildActivity(HelpSupportActivity.class, HelpSupportActivity.makeIntent()).setup().get();

        // The privacy-policy text's span opens the terms and conditions page.
        clickSpan((TextView) help.findViewById(R.id.tvPrivacyPolicy));
        Activity terms = Robolectric.buildActivity(PrivacyPolicyActivity.class, shadowOf(help).getNextStartedActivity()).setup().get();
        assertEquals("http://www.company.example/terms-conditions.html", shadowOf((WebView) terms.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals(terms.getString(R.string.str_terms_conditions), text(terms, R.id.tvTitle));
        // The back arrow finishes the page.
        terms.findViewById(R.id.iv_back_arrow).performClick();
        assertTrue(terms.isFinishing());

        clickSpan((TextView) help.findViewById(R.id.tvFAQ));
        // The FAQ span opens LicensingTermsActivity, which loads the FAQ page under the title
        // "FAQs".
        Activity faq = Robolectric.buildActivity(LicensingTermsActivity.class, shadowOf(help).getNextStartedActivity()).setup().get();
        assertEquals("http://help.example/faqs.html", shadowOf((WebView) faq.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals("FAQs", text(faq, R.id.tvTitle));

        ((HelpSupportActivity) help).contactUsOnClick(null);
        Intent mail = shadowOf(help).getNextStartedActivity();
        // The handler starts a mailto intent addressed to the support address.
        assertEquals("mailto:contact@support.example", mail.getDataString());
    }
}

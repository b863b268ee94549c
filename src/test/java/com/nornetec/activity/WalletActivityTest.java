/*
 * Robolectric tests for the wallet: its balance and passbook, the transaction details screen, and
 * buying coins through the Paytm package screen and the Google Play package screen, all against a
 * local backend. setUp logs the fan in and keeps the auth token, which tests use to seed the
 * ledger directly through the API client before opening a screen. tearDown resets
 * IabHelper.paidForTests, a static flag that paidPlayPurchaseIsCreditedOnce turns on, and stops
 * the backend. Dialog checks go through waiting, which looks for a showing ProgressDialog, and
 * messages, which collects the text of the other dialogs still showing.
 */
package com.nornetec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.nornetec.R;
import com.nornetec.TestSupport;
import com.nornetec.backend.BackendServer;
import com.nornetec.backend.BackendState;
import com.nornetec.retrofit.PostApiClient;
import com.nornetec.util.IabHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WalletActivityTest {

    private static final String FAN = "fan@example.com";
    private BackendServer server;
    /**
     * The fan's auth token, taken once after login. Every direct API call in these tests uses it.
     */
    private String token;

    @Before
    public void setUp() throws Exception {
        TestSupport.newProcess();
        server = TestSupport.startBackend();
        TestSupport.logIn(FAN, "fan123");
        token = com.nornetec.commonclasses.SingletonUserInfo.getInstance().getUserToken();
    }

    @After
    public void tearDown() {
        // The flag is static, so it is cleared here; otherwise a test that set it would leave it
        // set for the tests after it.
        IabHelper.paidForTests = false;
        server.stop();
    }

    /** Job 1: drawer → Wallet: the balance and the passbook, newest first; a content row expands. */
    @Test
    public void walletShowsBalanceAndPassbook() throws Exception {
        HashMap<String, String> unlock = new HashMap<>();
        unlock.put("content_id", "v3");
        // Unlocking content v3 costs coins: the balance falls from 500 to 470 below.
        PostApiClient.get().purchaseContent(token, unlock, "1.3.2").execute();

        WalletActivity wallet = openWallet();
        TextView balance = (TextView) wallet.findViewById(R.id.tvXpCount);
        TestSupport.idleUntil(() -> "470".equals(balance.getText().toString()));
        RecyclerView passbook = (RecyclerView) wallet.findViewById(R.id.rvPurchaseCoins);
        TestSupport.idleUntil(() -> passbook.getAdapter().getItemCount() > 0);

        // The passbook is newest first, so the older signup reward sits in row 1, under the
        // unlock.
        assertTrue(((TextView) passbook.getChildAt(1).findViewById(R.id.tv_reward_description)).getText().toString().contains("Signup"));
        View content = passbook.getChildAt(0);
        // The first row shows the id of the newest ledger entry, prefixed "Txn ID: ".
        assertEquals("Txn ID: " + server.state.ledger(FAN).get(0)._id, ((TextView) content.findViewById(R.id.tv_trans_id)).getText().toString());
        content.findViewById(R.id.linear_item_parent_content).performClick();
        assertEquals(View.VISIBLE, content.findViewById(R.id.ll_details).getVisibility());
        // Loading the wallet also updates the balance held in SingletonUserInfo, not only the
        // view.
        assertEquals("470", com.nornetec.commonclasses.SingletonUserInfo.getInstance().getWalletBalance());
    }

    /** Job 2: a package entry → its details; the details' report and the row's menu fill in ORDER_ID. */
    @Test
    public void packageEntryOpensDetailsAndReport() throws Exception {
        // Leaves one failed Play order as the newest passbook entry.
        reportPlayOrders(1);
        WalletActivity wallet = openWallet();
        RecyclerView passbook = (RecyclerView) wallet.findViewById(R.id.rvPurchaseCoins);
        TestSupport.idleUntil(() -> passbook.getAdapter().getItemCount() > 0);
        String orderId = server.state.ledger(FAN).get(0)._id;

        View row = passbook.getChildAt(0);
        row.performClick();
        Intent details = shadowOf(wallet).getNextStartedActivity();
        TransactionDetailsActivityNew screen = Robolectric.buildActivity(TransactionDetailsActivityNew.class, details).setup().get();
        assertEquals(orderId, ((TextView) screen.findViewById(R.id.tvOrderNo)).getText().toString());
        // The price comes from the report (79 INR) and the coin count from the backend's package
        // pk1. FAILED shows because the token was never issued.
        assertEquals("79 INR", ((TextView) screen.findViewById(R.id.tvAmount)).getText().toString());
        assertEquals("100", ((TextView) screen.findViewById(R.id.tvCoins)).getText().toString());
        assertEquals("FAILED", ((TextView) screen.findViewById(R.id.tvStatus)).getText().toString());
        shadowOf(screen).clickMenuItem(R.id.menu_report);
        assertEquals(orderId, shadowOf(screen).getNextStartedActivity().getStringExtra("ORDER_ID"));

        // The row's overflow menu is a PopupMenu. Its listener is called directly with the report
        // item, as a tap on that item would call it.
        row.findViewById(R.id.tv_menu).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.menu_report));
        Intent help = shadowOf(wallet).getNextStartedActivity();
        assertEquals(HelpSupportActivity.class.getName(), help.getComponent().getClassName());
        assertEquals(orderId, help.getStringExtra("ORDER_ID"));
    }

    /** Job 3: Paytm: the packages, Buy → unpaid → a failed order, no coins, one message; offline; the policy links. */
    @Test
    public void paytmPurchaseEndsUnpaid() throws Exception {
        WalletActivity wallet = openWallet();
        wallet.findViewById(R.id.layoutPaytmWallet).performClick();
        // The tap may start the package screen only after an asynchronous step, so this waits
        // until an intent is queued.
        TestSupport.idleUntil(() -> shadowOf(wallet).peekNextStartedActivity() != null);
        PaytmPkgActivity paytm = Robolectric.buildActivity(PaytmPkgActivity.class, shadowOf(wallet).getNextStartedActivity()).setup().get();
        RecyclerView packages = (RecyclerView) paytm.findViewById(R.id.rcv);
        assertEquals(3, packages.getAdapter().getItemCount());
        assertEquals("500", ((TextView) paytm.findViewById(R.id.tvWalletBalance)).getText().toString());

        packages.getChildAt(0).findViewById(R.id.tvBuyCoins).performClick();
        // The signup reward plus the failed order make two entries. The wait also requires the
        // progress dialog to be gone, so the message checks come after it.
        TestSupport.idleUntil(() -> server.state.ledger(FAN).size() == 2 && !waiting());
        BackendState.LedgerEntry order = server.state.ledger(FAN).get(0);
        assertEquals("failed", order.status);
        assertEquals(500, server.state.balance(FAN));
        // The server's order record is marked failed as well as the ledger entry.
        assertEquals("failed", server.state.orders.values().iterator().next().get("status"));
        assertEquals(1, messages().size());
        assertEquals("Your payment has been declined.", messages().get(0));

        // With no active network the screen reports being offline, and the Buy tap below creates
        // no second order.
        shadowOf((ConnectivityManager) paytm.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        packages.getChildAt(0).findViewById(R.id.tvBuyCoins).performClick();
        assertEquals("Please Check Internet Connection", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.state.orders.size());

        int[] links = {R.id.tvPrivacyPolicy, R.id.tvTermsCondition, R.id.tvRefundPolicy, R.id.tvProcessFlow};
        String[] titles = {"Privacy Policy", "Terms & Conditions", "Cancellation & Refund Policy", "Process Flow"};
        for (int i = 0; i < links.length; i++) {
            TextView link = (TextView) paytm.findViewById(links[i]);
            ((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class)[0].onClick(link);
            Intent page = shadowOf(paytm).getNextStartedActivity();
            assertEquals(LicensingTermsActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(titles[i], page.getStringExtra("TermName"));
            assertTrue(page.getStringExtra("PolicyUrl").startsWith("http"));
        }
    }

    /** Paytm: the checksum request gets no answer: its message shows on the screen and nothing is ordered. */
    @Test
    public void paytmChecksumFailureShowsMessage() throws Exception {
        WalletActivity wallet = openWallet();
        wallet.findViewById(R.id.layoutPaytmWallet).performClick();
        TestSupport.idleUntil(() -> shadowOf(wallet).peekNextStartedActivity() != null);
        PaytmPkgActivity paytm = Robolectric.buildActivity(PaytmPkgActivity.class, shadowOf(wallet).getNextStartedActivity()).setup().get();
        // The server is stopped after the package screen opened, so only the checksum request made
        // by Buy fails.
        server.stop();
        ((RecyclerView) paytm.findViewById(R.id.rcv)).getChildAt(0).findViewById(R.id.tvBuyCoins).performClick();
        TestSupport.idleUntil(() -> messages().size() == 1 && !waiting());
        assertEquals(paytm.getString(R.string.txt_something_wrong), messages().get(0));
        assertTrue(server.state.orders.isEmpty());
    }

    /** Job 4: Google Play: the packages, Buy → unpaid → the failure shown, nothing reported or credited. */
    @Test
    public void playPurchaseEndsUnpaid() throws Exception {
        ActivityPurchaseCoins coins = Robolectric.buildActivity(ActivityPurchaseCoins.class).setup().get();
        RecyclerView packages = (RecyclerView) coins.findViewById(R.id.rcv);
        // The adapter is attached asynchronously, so the wait is for it to exist before reading
        // the count.
        TestSupport.idleUntil(() -> packages.getAdapter() != null);
        assertEquals(2, packages.getAdapter().getItemCount());

        packages.getChildAt(0).findViewById(R.id.tvBuyCoins).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Payment was not completed.", messages().get(0));
        // Only the signup entry is in the ledger and the balance is unchanged, so the unpaid
        // purchase was never reported.
        assertEquals(1, server.state.ledger(FAN).size());
        assertEquals(500, server.state.balance(FAN));
    }

    /** A paid Play purchase is reported and credited once; a replayed or forged token is a failed order. */
    @Test
    public void paidPlayPurchaseIsCreditedOnce() throws Exception {
        // With this flag set, the Play purchase below completes as paid instead of ending unpaid.
        IabHelper.paidForTests = true;
        ActivityPurchaseCoins coins = Robolectric.buildActivity(ActivityPurchaseCoins.class).setup().get();
        RecyclerView packages = (RecyclerView) coins.findViewById(R.id.rcv);
        TestSupport.idleUntil(() -> packages.getAdapter() != null);
        packages.getChildAt(0).findViewById(R.id.tvBuyCoins).performClick();
        TextView balance = (TextView) coins.findViewById(R.id.tvWalletBalance);
        // Package pk1 adds 100 coins to the 500, shown once the purchase has been credited.
        TestSupport.idleUntil(() -> "600".equals(balance.getText().toString()));
        assertEquals(600, server.state.balance(FAN));
        BackendState.LedgerEntry paid = server.state.ledger(FAN).get(0);
        assertEquals("success", paid.status);

        HashMap<String, Object> replay = new HashMap<>();
        replay.put("package_id", "pk1");
        replay.put("transaction_price", "79");
        replay.put("currency_code", "INR");
        replay.put("vendor_order_id", "GPA.forged");
        // The replay reuses the real token the backend recorded for the paid purchase, under a
        // different order id.
        replay.put("purchase_token", server.state.playTokens.iterator().next());
        // The backend refuses the reused token (valid_transaction 0), records a failed order as
        // the newest entry and leaves the balance at 600.
        assertEquals(0, PostApiClient.get().purchaseInAppPackage(token, replay, "1.3.2").execute().body().data.valid_transaction);
        assertEquals(600, server.state.balance(FAN));
        assertEquals("failed", server.state.ledger(FAN).get(0).status);
    }

    /** The passbook pages on scroll to its last page; a next page that fails offline shows the retry row. */
    @Test
    public void passbookPagesAndRetries() throws Exception {
        reportPlayOrders(11); // with the signup reward: 12 entries, two pages of 10
        WalletActivity wallet = openWallet();
        RecyclerView passbook = (RecyclerView) wallet.findViewById(R.id.rvPurchaseCoins);
        TestSupport.idleUntil(() -> passbook.getAdapter().getItemCount() > 0);
        assertEquals(11, passbook.getAdapter().getItemCount()); // 10 and the loading row

        ConnectivityManager cm = (ConnectivityManager) wallet.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        // The app's network checks now see no connection. The online info is kept to restore it
        // below.
        shadowOf(cm).setActiveNetworkInfo(null);
        passbook.scrollToPosition(10);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // Position 10 is the loading row. Once the offline page request fails, it shows its retry
        // layout.
        View retry = passbook.findViewHolderForAdapterPosition(10).itemView.findViewById(R.id.loadmore_errorlayout);
        assertEquals(View.VISIBLE, retry.getVisibility());

        shadowOf(cm).setActiveNetworkInfo(online);
        retry.performClick();
        // After the retry all 12 entries are listed, 10 + 2, and the loading row is gone since
        // there is no further page.
        TestSupport.idleUntil(() -> passbook.getAdapter().getItemCount() == 12);
        passbook.scrollToPosition(11);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // Scrolling to the last row asks for nothing more, so the count stays 12.
        assertEquals(12, passbook.getAdapter().getItemCount());
        // The oldest entry, last in the newest-first ledger, is the signup reward.
        assertEquals("Signup", server.state.ledger(FAN).get(11).meta_info.get("name").getAsString());
    }

    /**
     * Opens the wallet as the drawer does, building the activity from the intent HomeScreen
     * started, then runs pending main-looper tasks before returning.
     */
    private WalletActivity openWallet() throws Exception {
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        home.findViewById(R.id.tv_Wallet).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return wallet;
    }

    /** Failed Play orders, as a report with a token Google never issued leaves them. */
    private void reportPlayOrders(int count) throws Exception {
        for (int i = 0; i < count; i++) {
            HashMap<String, Object> order = new HashMap<>();
            order.put("package_id", "pk1");
            order.put("transaction_price", "79");
            order.put("currency_code", "INR");
            order.put("vendor_order_id", "GPA.unpaid-" + i);
            order.put("purchase_token", "unsigned");
            PostApiClient.get().purchaseInAppPackage(token, order, "1.3.2").execute();
        }
    }

    /** Whether a "please wait" dialog is still showing. */
    private static boolean waiting() {
        // Looks through every dialog shown so far for a ProgressDialog that has not been closed.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof android.app.ProgressDialog && d.isShowing()) return true;
        }
        return false;
    }

    /** The messages of the dialogs shown so far that are still showing. */
    private static List<String> messages() {
        List<String> list = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView message = (TextView) d.findViewById(android.R.id.message);
            // ProgressDialogs and dialogs with an empty or missing message are left out, so only
            // the shown message dialogs count.
            if (d.isShowing() && !(d instanceof android.app.ProgressDialog) && message != null && message.getText().length() > 0) list.add(message.getText().toString());
        }
        return list;
    }

    /** One passbook holder bound in turn to entries with and without description, balance or status. */
    @Test
    @SuppressWarnings("unchecked")
    public void reboundPassbookRowsShowTheirOwnEntry() throws Exception {
        for (int i = 0; i < 2; i++) {
            HashMap<String, String> gift = new HashMap<>();
            gift.put("gift_id", "g1");
            gift.put("total_quantity", "1");
            // Two gifts of one g1 each, sent one at a time, give two separate gift entries.
            PostApiClient.get().postSendGift(token, gift, "1.3.2").execute();
        }
        reportPlayOrders(2);
        List<BackendState.LedgerEntry> ledger = server.state.ledger(FAN); // packages, packages, gifts, gifts, reward
        // The newest package entry loses its status. One gift entry loses its description and its
        // closing balance.
        ledger.get(0).status = null;
        ledger.get(2).meta_info.remove("description");
        ledger.get(2).coins_after_txn = null;
        WalletActivity wallet = openWallet();
        RecyclerView passbook = (RecyclerView) wallet.findViewById(R.id.rvPurchaseCoins);
        TestSupport.idleUntil(() -> passbook.getAdapter().getItemCount() >= 5);
        RecyclerView.Adapter adapter = passbook.getAdapter();

        // A holder of the gift rows' view type is created once and bound to several positions in
        // turn, as recycling would do.
        RecyclerView.ViewHolder content = adapter.onCreateViewHolder(passbook, adapter.getItemViewType(3));
        View row = content.itemView;
        adapter.onBindViewHolder(content, 3);
        assertEquals("1 x Live gift", ((TextView) row.findViewById(R.id.tv_content_title)).getText().toString());
        // The row is expanded before rebinding, so the next bind must collapse it again.
        row.findViewById(R.id.linear_item_parent_content).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_details).getVisibility());
        // Entry 2 has no description or closing balance. The reused row shows an empty title,
        // collapses its details and hides the balance.
        adapter.onBindViewHolder(content, 2);
        assertEquals("", ((TextView) row.findViewById(R.id.tv_content_title)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.ll_details).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.tv_closing_balance).getVisibility());
        // Binding back to entry 3 shows the closing balance again.
        adapter.onBindViewHolder(content, 3);
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_closing_balance).getVisibility());

        RecyclerView.ViewHolder order = adapter.onCreateViewHolder(passbook, adapter.getItemViewType(0));
        adapter.onBindViewHolder(order, 0);
        // The package entry whose status was removed hides its status label.
        assertEquals(View.GONE, order.itemView.findViewById(R.id.tvTxnHistStatus).getVisibility());
        adapter.onBindViewHolder(order, 1);
        // Entry 1 still has its status and shows it, upper-cased to FAILED.
        assertEquals(View.VISIBLE, order.itemView.findViewById(R.id.tvTxnHistStatus).getVisibility());
        assertEquals("FAILED", ((TextView) order.itemView.findViewById(R.id.tvTxnHistStatus)).getText().toString());
    }

    /** A package row tapped while the passbook is being reloaded (its next page asked for) opens nothing. */
    @Test
    public void packageRowTappedDuringReloadIsIgnored() throws Exception {
        reportPlayOrders(1);
        WalletActivity wallet = openWallet();
        RecyclerView passbook = (RecyclerView) wallet.findViewById(R.id.rvPurchaseCoins);
        TestSupport.idleUntil(() -> passbook.getAdapter().getItemCount() > 0);
        View row = passbook.getChildAt(0);
        ((com.nornetec.adapter.LedgerHistoryAdapter) passbook.getAdapter()).updateNoInternet(true);
        row.performClick();
        // Nothing was started, so the tap was ignored while the adapter was in that state.
        assertEquals(null, shadowOf(wallet).getNextStartedActivity());
    }

    /** A passbook page asked for offline loads when the user scrolls again online; no page is skipped. */
    @Test
    public void passbookPageAskedOfflineLoadsLater() throws Exception {
        // 12 failed orders plus the signup reward make 13 entries. The first page shows 10 plus
        // the loading row, hence 11.
        reportPlayOrders(12);
        WalletActivity wallet = openWallet();
        final RecyclerView passbook = (RecyclerView) wallet.findViewById(R.id.rvPurchaseCoins);
        TestSupport.idleUntil(() -> passbook.getAdapter().getItemCount() == 11);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Asked for while offline, so that page cannot load yet.
        scrollToEnd(passbook);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        shadowOf(connectivity).setActiveNetworkInfo(online);
        scrollToEnd(passbook);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // 13 means the second page, with its 3 entries, loaded on the online scroll and the
        // loading row went away.
        TestSupport.idleUntil(() -> passbook.getAdapter().getItemCount() == 13);
    }

    /** A drag at the end of the list; the ten rows fit the screen, so RecyclerView is told of the drag itself. */
    private static void scrollToEnd(RecyclerView list) throws Exception {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // dispatchOnScrolled is not public, so it is reached through reflection.
        java.lang.reflect.Method scrolled = RecyclerView.class.getDeclaredMethod("dispatchOnScrolled", int.class, int.class);
        scrolled.setAccessible(true);
        // dx 0 and dy 10 are passed to the list's scroll listeners as a downward scroll, even
        // though nothing moved.
        scrolled.invoke(list, 0, 10);
        shadowOf(Looper.getMainLooper()).idle();
    }
}

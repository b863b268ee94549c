/*
 * Robolectric tests of the launcher's HomeScreen against a local backend server, with Firebase
 * remote config values set per test. startHome builds the screen from the launcher intent and
 * waits until the drawer, the top-fans list and the pager fragment exist. It then lays out the
 * drawer by hand so rows can be clicked. The tests cover what the first start shows and caches,
 * navigation from the drawer and Home's tiles for guests and logged-in users, the live button,
 * promo and web options, device-token registration, back handling, maintenance, the low-balance
 * alert, error answers, logout and recreation.
 */
package com.nornetec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.nornetec.PoonamApplication;
import com.nornetec.R;
import com.nornetec.TestSupport;
import com.nornetec.backend.BackendServer;
import com.nornetec.commonclasses.PPSharedPreference;
import com.nornetec.fragment.FragmentCustomViewPger;
import com.nornetec.fragment.FragmentMenu;
import com.nornetec.retrofit.PostApiClient;
import com.nornetec.utils.NoLivePreviewScreenDialog;
import com.nornetec.utils.SqliteDBHandler;
import com.nornetec.widget.progressbar.CustomProgressBar;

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
public class HomeScreenTest {

    private BackendServer server;
    /**
     * This is kept so tests can pause and resume the screen or recreate it. A second startHome in
     * the same test replaces it.
     */
    private ActivityController<HomeScreen> controller;

    @Before
    public void setUp() throws Exception {
        TestSupport.newProcess();
        server = TestSupport.startBackend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Starts the launcher activity and waits for its buckets and top fans. */
    private HomeScreen startHome() throws Exception {
        // Starting from the launcher intent makes HomeScreen start as it would from the device's
        // launcher.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        controller = Robolectric.buildActivity(HomeScreen.class, launch).setup();
        final HomeScreen home = controller.get();
        final RecyclerView drawer = (RecyclerView) home.findViewById(R.id.recycle_view);
        final RecyclerView topFans = (RecyclerView) home.findViewById(R.id.rvTopFans);
        // These three things appear asynchronously after setup, once the backend's answers are
        // handled.
        TestSupport.idleUntil(() -> drawer.getAdapter() != null && topFans.getAdapter() != null
                && home.getSupportFragmentManager().findFragmentByTag("FragmentCustomViewPger") != null);
        // measure(0, 0) passes UNSPECIFIED specs. The layout at 1000 by 3000 then gives every
        // drawer row a holder to click.
        drawer.measure(0, 0);
        drawer.layout(0, 0, 1000, 3000);
        return home;
    }

    /** Animations off, as in the developer setting: the ripple and the confetti never end otherwise. */
    private static void animationsOff() throws Exception {
        // setDurationScale is hidden API, so it is called by reflection. A scale of 0 makes every
        // ValueAnimator jump to its end.
        ValueAnimator.class.getMethod("setDurationScale", float.class).invoke(null, 0f);
    }

    private static ViewPager pager(HomeScreen home) {
        return (ViewPager) home.findViewById(R.id.frag_pager);
    }

    /** A drawer row (or Home tile) click; clicks are guarded against double taps. */
    private static void clickRow(RecyclerView list, int position, int id) {
        // The main looper's clock moves 1 second before the click so the double-tap guard lets it
        // through. It moves 1 second after so the work the click posted runs.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    private static String dialogTitle() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvTitle)).getText().toString();
    }

    private static Class<?> nextStarted(HomeScreen home) throws Exception {
        Intent next = shadowOf(home).getNextStartedActivity();
        // This returns null when nothing was started, so tests can compare against class literals.
        return next == null ? null : Class.forName(next.getComponent().getClassName());
    }

    /** Job 1: the start loads config, buckets and top fans, keeps the fans in table 12, opens social life. */
    @Test
    public void startShowsConfigBucketsAndTopFans() throws Exception {
        HomeScreen home = startHome();
        RecyclerView drawer = (RecyclerView) home.findViewById(R.id.recycle_view);
        RecyclerView topFans = (RecyclerView) home.findViewById(R.id.rvTopFans);

        // The last-seen line and the version come from the config loaded at start.
        assertEquals("Mira Last Seen: 2 hours ago", ((TextView) home.findViewById(R.id.tvLastVisit)).getText().toString());
        assertEquals("v1.3.2", ((TextView) home.findViewById(R.id.tv_version)).getText().toString());
        // every bucket but "ask", which the drawer leaves out
        assertEquals(server.state.data.getAsJsonArray("buckets").size() - 1, drawer.getAdapter().getItemCount());
        assertEquals(3, topFans.getAdapter().getItemCount());
        // the cache: the fan of the month and the three leaderboard fans
        assertEquals(4, SqliteDBHandler.getInstance().getTopFanLeaderBoardList().size());
        assertEquals(0, pager(home).getCurrentItem());
        TabLayout tabs = (TabLayout) home.findViewById(R.id.tab_layout);
        // The pager opens on page 0, whose tab is SOCIAL LIFE.
        assertEquals("SOCIAL LIFE", tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString());
    }

    /** Cached versus fresh: a second start without the stand-in shows the stored buckets and fans. */
    @Test
    public void secondStartWithoutBackendShowsCache() throws Exception {
        startHome();
        // The first start filled the cache. With the server stopped and a new process, the second
        // start must work from stored data alone.
        server.stop();
        TestSupport.newProcess();

        HomeScreen home = startHome();

        assertEquals(6, ((RecyclerView) home.findViewById(R.id.recycle_view)).getAdapter().getItemCount());
        // from table 12, with the fan of the month
        assertEquals(4, ((RecyclerView) home.findViewById(R.id.rvTopFans)).getAdapter().getItemCount());
        assertEquals("Mira Last Seen: 2 hours ago", ((TextView) home.findViewById(R.id.tvLastVisit)).getText().toString());
        assertEquals(0, pager(home).getCurrentItem());
    }

    /** Job 2: drawer rows open their pages and screens; Home's tiles open the same pages. */
    @Test
    public void drawerOpensPagesAndScreens() throws Exception {
        HomeScreen home = startHome();
        RecyclerView drawer = (RecyclerView) home.findViewById(R.id.recycle_view);
        TabLayout tabs = (TabLayout) home.findViewById(R.id.tab_layout);

        // Drawer row 1 switches the pager to page 1 (PHOTOS) and row 2 to SHOWS. Row 4 starts the
        // top-fans screen instead of changing page.
        clickRow(drawer, 1, R.id.ll_menu);
        assertEquals(1, pager(home).getCurrentItem());
        assertEquals("PHOTOS", tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString());
        clickRow(drawer, 2, R.id.ll_menu);
        assertEquals("SHOWS", tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString());
        clickRow(drawer, 4, R.id.ll_menu);
        assertEquals(TopFanActivity.class, nextStarted(home));
        // music needs a login
        clickRow(drawer, 5, R.id.ll_menu);
        assertEquals("Please log in to continue.", dialogTitle());

        // Home's button shows the tile menu fragment. Its list must be laid out by hand before a
        // tile can be clicked.
        home.findViewById(R.id.tv_Home).performClick();
        FragmentMenu menu = (FragmentMenu) home.getSupportFragmentManager().findFragmentByTag("FragmentMenu");
        assertTrue(menu.isVisible());
        RecyclerView tiles = (RecyclerView) menu.getView().findViewById(R.id.rv_menu);
        tiles.measure(0, 0);
        tiles.layout(0, 0, 1000, 3000);
        // Tile 3 hides the menu again and selects the VIDEOS tab.
        clickRow(tiles, 3, R.id.ll_layout);
        assertFalse(menu.isVisible());
        assertEquals("VIDEOS", tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString());

        // For a guest, Wallet asks to log in, while Profile and Support open their screens.
        home.findViewById(R.id.tv_Wallet).performClick();
        assertEquals("Please log in to continue.", dialogTitle());
        home.findViewById(R.id.tv_Profile).performClick();
        assertEquals(ProfileActivity.class, nextStarted(home));
        home.findViewById(R.id.tv_Support).performClick();
        assertEquals(HelpSupportActivity.class, nextStarted(home));
        home.findViewById(R.id.tv_Gifts).performClick();
        assertEquals("Coming soon!", ShadowToast.getTextOfLatestToast());
    }

    /** Guest versus logged in: music and Wallet open their screens for a logged-in user. */
    @Test
    public void drawerOpensMusicAndWalletWhenLoggedIn() throws Exception {
        TestSupport.logIn("fan@example.com", "fan123");
        HomeScreen home = startHome();

        clickRow((RecyclerView) home.findViewById(R.id.recycle_view), 5, R.id.ll_menu);
        Intent music = shadowOf(home).getNextStartedActivity();
        assertEquals(PodcastListActivity.class.getName(), music.getComponent().getClassName());
        // The music screen is told which bucket to list through the BUCKET_ID extra.
        assertEquals("b_music", music.getStringExtra("BUCKET_ID"));
        home.findViewById(R.id.tv_Wallet).performClick();
        assertEquals(WalletActivity.class, nextStarted(home));
    }

    /** Job 3: View more opens the leaderboard: the fan of the month and the others with pictures and badges. */
    @Test
    public void topFansScreenListsLeaderboard() throws Exception {
        HomeScreen home = startHome();
        home.findViewById(R.id.tv_view_more_topfans).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(TopFanActivity.class.getName(), next.getComponent().getClassName());

        TopFanActivity top = Robolectric.buildActivity(TopFanActivity.class, next).setup().get();
        final RecyclerView board = (RecyclerView) top.findViewById(R.id.rvLeaderBoard);
        TestSupport.idleUntil(() -> board.getAdapter() != null);
        // The fans' pictures load asynchronously. Each pass moves the clock 300 ms and lays the
        // list out again, until row 2 has both its icon and its picture.
        TestSupport.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS);
            board.measure(0, 0);
            board.layout(0, 0, 1000, 3000);
            View row = board.findViewHolderForAdapterPosition(2).itemView;
            return ((ImageView) row.findViewById(R.id.ivFanIcon)).getDrawable() != null
                    && ((ImageView) row.findViewById(R.id.ivFan)).getDrawable() != null;
        });

        assertEquals("Arjun", ((TextView) top.findViewById(R.id.tvFanOfMonthName)).getText().toString());
        assertNotNull(((ImageView) top.findViewById(R.id.ivFanOfMonthBadge)).getDrawable());
        assertEquals(3, board.getAdapter().getItemCount());
        View third = board.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("Kabir", ((TextView) third.findViewById(R.id.txtFanName)).getText().toString());
        // The rank label is position plus one, so position 2 shows "#3".
        assertEquals("#3", ((TextView) third.findViewById(R.id.tvHashTagId)).getText().toString());
    }

    /** Job 4: a logged-in tap opens the live screen while live, else "No Broadcast"; offline the network message. */
    @Test
    public void liveButtonOpensLiveOrNoBroadcast() throws Exception {
        TestSupport.logIn("fan@example.com", "fan123");
        server.state.setLive(true);
        animationsOff();
        final HomeScreen home = startHome();
        final View ripple = home.findViewById(R.id.liveRippleLayout);
        // the first resume's check colours the ring
        TestSupport.idleUntil(() -> ripple.findViewById(R.id.ivCelebLive) != null
                && ((android.view.ViewGroup) ripple).getChildAt(0).getVisibility() == View.VISIBLE);

        ripple.performClick();
        // peek leaves the intent in place, and nextStarted then consumes it.
        TestSupport.idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(GoLivePubNub.class, nextStarted(home));

        server.state.setLive(false);
        // The clock moves 1 second so the next tap gets past the double-tap guard.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        ripple.performClick();
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof NoLivePreviewScreenDialog);
        assertNull(shadowOf(home).getNextStartedActivity());
        // A not-live answer also hides the ring again.
        assertEquals(View.INVISIBLE, ((android.view.ViewGroup) ripple).getChildAt(0).getVisibility());

        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the tap only shows the network toast.
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        ripple.performClick();
        assertEquals(home.getString(R.string.str_network_not_available), ShadowToast.getTextOfLatestToast());
    }

    /** Guest: the live button asks to log in and checks nothing. */
    @Test
    public void liveButtonAsksGuestToLogIn() throws Exception {
        HomeScreen home = startHome();
        // The 1 second of idling gets the tap past the double-tap guard.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        home.findViewById(R.id.liveRippleLayout).performClick();
        assertEquals("Please log in to continue.", dialogTitle());
    }

    /** Job 5: the promo panel from remote config; its label opens the URL, the dismiss icon slides it away. */
    @Test
    public void promoBannerOpensOfferAndDismisses() throws Exception {
        // The promo values must be set before the start, because the panel is built from them
        // during startup.
        publishPromo();
        animationsOff();
        final HomeScreen home = startHome();
        final View panel = home.findViewById(R.id.linear_dialog_greet_parent);
        TestSupport.idleUntil(() -> panel.getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);

        assertEquals("Festive offer", ((TextView) home.findViewById(R.id.tv_dialog_greet_title)).getText().toString());
        TextView label = (TextView) home.findViewById(R.id.tvBannerLabel);
        assertEquals("Grab it", label.getText().toString());
        assertNotNull(home.findViewById(R.id.view_greet_back).getBackground());
        label.performClick();
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(SocialMediaLinkActivity.class.getName(), web.getComponent().getClassName());
        // The label opens the in-app web screen with banner_action_url as its url extra.
        assertEquals("http://127.0.0.1/offer", web.getStringExtra("url"));

        home.findViewById(R.id.iv_dialog_greet_dismiss).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(View.INVISIBLE, panel.getVisibility());
        assertNull(home.findViewById(R.id.view_greet_back).getBackground());
    }

    private void publishPromo() {
        PoonamApplication.mFirebaseRemoteConfig.setServerValue("is_promotion_enable", "true");
        // The offer picture is served by the backend, so the panel's image load reaches a live
        // server.
        PoonamApplication.mFirebaseRemoteConfig.setServerValue("holiday_offer_url", server.baseUrl() + "media/photo1.png");
        PoonamApplication.mFirebaseRemoteConfig.setServerValue("holiday_offer_msg", "Festive offer");
        PoonamApplication.mFirebaseRemoteConfig.setServerValue("banner_action_url", "http://127.0.0.1/offer");
        PoonamApplication.mFirebaseRemoteConfig.setServerValue("banner_btn_lbl", "Grab it");
    }

    /** Job 6: the web option shows web_label and opens web_url with that title. */
    @Test
    public void webOptionOpensWebPage() throws Exception {
        PoonamApplication.mFirebaseRemoteConfig.setServerValue("isWebEnabled", "true");
        PoonamApplication.mFirebaseRemoteConfig.setServerValue("web_label", "Store");
        PoonamApplication.mFirebaseRemoteConfig.setServerValue("web_url", "http://127.0.0.1/store");
        HomeScreen home = startHome();
        TextView web = (TextView) home.findViewById(R.id.tv_web_label);

        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals("Store", web.getText().toString());
        web.performClick();
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(SocialMediaLinkActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1/store", page.getStringExtra("url"));
        // The page's title extra is web_label, the same text the option shows.
        assertEquals("Store", page.getStringExtra("title"));
    }

    /** Job 7: the device token goes to the stand-in, at most once an hour. */
    @Test
    public void deviceTokenSentOncePerHour() throws Exception {
        startHome();
        TestSupport.idleUntil(() -> server.state.devices.size() == 1);
        // The registration carries the Firebase token, the test device id and the app's topic id.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), server.state.devices.get(0).get("fcm_id"));
        assertEquals("test-device", server.state.devices.get(0).get("device_id"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.topic_id), server.state.devices.get(0).get("topic_id"));

        startHome();
        // The request would come from a background thread, so a real 300 ms pause gives a second
        // registration time to reach the server before the count is checked.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // The second start falls within the hour, so the device list still holds one entry.
        assertEquals(1, server.state.devices.size());
    }

    /** Job 8: back closes the banner, then asks to exit; Cancel stays. */
    @Test
    public void backClosesBannerThenDrawerThenAsksToExit() throws Exception {
        publishPromo();
        animationsOff();
        final HomeScreen home = startHome();
        final View panel = home.findViewById(R.id.linear_dialog_greet_parent);
        TestSupport.idleUntil(() -> panel.getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);

        // The first back only hides the promo panel.
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(View.INVISIBLE, panel.getVisibility());
        // With the panel gone, back shows the exit dialog instead of finishing.
        home.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertNotNull(exit.findViewById(R.id.btn_yes));
        // Cancel closes the dialog and leaves the screen running.
        exit.findViewById(R.id.btn_cancle).performClick();
        assertFalse(exit.isShowing());
        assertFalse(home.isFinishing());
        // the ad stand-in shows nothing
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /** Job 8: under maintenance, resume shows the server message. */
    @Test
    public void maintenanceShowsServerMessage() throws Exception {
        PoonamApplication.mFirebaseRemoteConfig.setServerValue("isServerUnderMaintenance", "true");
        PoonamApplication.mFirebaseRemoteConfig.setServerValue("serverMessage", "Back soon");
        HomeScreen home = startHome();
        // The maintenance check runs on resume, so the test pauses and resumes to trigger it after
        // startup. The dialog text is the serverMessage value.
        controller.pause().resume();

        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Back soon", message.getText().toString());
    }

    /** Job 9: the pager's shop icon opens web_url; a low balance shows the alert whose Recharge opens the wallet. */
    @Test
    public void pagerShopAndLowBalanceAlert() throws Exception {
        PoonamApplication.mFirebaseRemoteConfig.setServerValue("isWebEnabled", "true");
        PoonamApplication.mFirebaseRemoteConfig.setServerValue("web_url", "http://127.0.0.1/store");
        // This account's balance is 0, as giftNeedsEnoughCoins in GoLivePubNubTest shows, which is
        // below the alert threshold.
        TestSupport.logIn("arjun@example.com", "arjun123");
        HomeScreen home = startHome();
        View alert = home.findViewById(R.id.layoutBalanceAlert);

        assertEquals(View.VISIBLE, alert.getVisibility());
        assertEquals("Your coin balance is low.", ((TextView) home.findViewById(R.id.tvMsgTitle)).getText().toString());
        home.findViewById(R.id.tvRecharge).performClick();
        // Recharge hides the alert and opens the wallet.
        assertEquals(View.GONE, alert.getVisibility());
        assertEquals(WalletActivity.class, nextStarted(home));

        // The pager's shop icon opens the same web_url as the web option.
        home.findViewById(R.id.ivEcommerce).performClick();
        Intent shop = shadowOf(home).getNextStartedActivity();
        assertEquals(SocialMediaLinkActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("http://127.0.0.1/store", shop.getStringExtra("url"));
    }

    /** A balance at or above the threshold shows no alert. */
    @Test
    public void noLowBalanceAlertWithEnoughCoins() throws Exception {
        TestSupport.logIn("fan@example.com", "fan123");
        HomeScreen home = startHome();
        // This account holds 500 coins, as GoLivePubNubTest shows, so the alert stays GONE.
        assertEquals(View.GONE, home.findViewById(R.id.layoutBalanceAlert).getVisibility());
    }

    /** Error answers without a body (the config at the start, the menu on retry): the screen stays and names the error. */
    @Test
    public void errorAnswersWithoutBodyKeepTheScreen() throws Exception {
        // Every call now goes to a path the backend answers with 404 and no body.
        PostApiClient.BASE_URL = server.baseUrl() + "down/"; // the stand-in answers every call 404 Not Found
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        HomeScreen home = (HomeScreen) Robolectric.buildActivity(HomeScreen.class, launch).setup().get();
        // The start's config call fails. The test waits until the progress dialog is gone.
        TestSupport.idleUntil(() -> !progressShowing());

        home.findViewById(R.id.tvRetryMessage).performClick();
        // Retry shows the progress dialog again before its call fails.
        assertTrue(progressShowing());
        TestSupport.idleUntil(() -> !progressShowing());
        // The toast shows the HTTP reason phrase of the error answer.
        assertEquals("Not Found", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
    }

    private static boolean progressShowing() {
        // This is true when any CustomProgressBar dialog among those shown is still showing.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof CustomProgressBar && d.isShowing()) return true;
        }
        return false;
    }

    /** Drawer → Log Out → Yes: the user's data and tables are gone, LoginActivity opens, the drawer offers Log In. */
    @Test
    public void logOutFromTheDrawer() throws Exception {
        TestSupport.logIn("fan@example.com", "fan123");
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        HomeScreen home = (HomeScreen) Robolectric.buildActivity(HomeScreen.class, launch).setup().get();
        // A row is put in table 14 so the check after logout has something that must have been
        // cleared.
        SqliteDBHandler.getInstance().insertData(14, new com.nornetec.models.sqlite.Stickers("true"));

        home.findViewById(R.id.tv_LogOut).performClick();
        // The Yes button of the confirmation dialog carries out the logout.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();

        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_LogIn).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.tv_LogOut).getVisibility());
        // Logout removes the stored auth token key.
        assertFalse(PPSharedPreference.getInstance().getSharedPreferences().contains(PPSharedPreference.PREF_AUTH_TOKEN));
        assertEquals(0, SqliteDBHandler.getInstance().getRowCount(14));
    }

    /** A bucket the stand-in sends without a code, before "ask", and a top fan whose name is only spaces. */
    @Test
    public void startWithCodelessBucketAndBlankFanName() throws Exception {
        // The bucket at index 4 loses its code, and leaderboard user 2 gets a first name of only
        // spaces.
        server.state.data.getAsJsonArray("buckets").get(4).getAsJsonObject().remove("code");
        server.state.data.getAsJsonObject("leaderboard").getAsJsonArray("leader_board_users").get(2)
                .getAsJsonObject().addProperty("first_name", "   ");
        HomeScreen home = startHome();
        RecyclerView drawer = (RecyclerView) home.findViewById(R.id.recycle_view);
        RecyclerView topFans = (RecyclerView) home.findViewById(R.id.rvTopFans);

        // The drawer count stays at the bucket count minus one, so the codeless bucket still gets
        // a row.
        assertEquals(server.state.data.getAsJsonArray("buckets").size() - 1, drawer.getAdapter().getItemCount());
        topFans.measure(0, 0);
        topFans.layout(0, 0, 1000, 200);
        // For the blank name, the level label shows a single space.
        assertEquals(" ", ((TextView) topFans.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tvFanLevel)).getText().toString());
    }

    /** A rotation re-creates the screen: the pager keeps one page per bucket. */
    @Test
    public void pagerKeepsItsPagesWhenRecreated() throws Exception {
        // The page count is taken before the rotation so it can be compared after it.
        int pages = pager(startHome()).getAdapter().getCount();
        controller.recreate();
        final HomeScreen home = controller.get();
        // recreate() builds a new instance, so the test waits for that instance's pager and
        // adapter.
        TestSupport.idleUntil(() -> pager(home) != null && pager(home).getAdapter() != null);
        assertEquals(pages, pager(home).getAdapter().getCount());
        // The tab layout has one tab per pager page.
        assertEquals(pages, ((TabLayout) home.findViewById(R.id.tab_layout)).getTabCount());
    }
}

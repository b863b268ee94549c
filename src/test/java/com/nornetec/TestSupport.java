package com.nornetec;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.nornetec.activity.CommentsActivity;
import com.nornetec.activity.HomeScreen;
import com.nornetec.activity.ReplyCommentsActivity;
import com.nornetec.backend.BackendServer;
import com.nornetec.commonclasses.PPSharedPreference;
import com.nornetec.commonclasses.SingletonUserInfo;
import com.nornetec.models.Login;
import com.nornetec.retrofit.PostApiClient;
import com.nornetec.utils.Utils;

import dm.audiostreamer.AudioStreamingManager;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What the tests share: a fresh process's singletons, the backend stand-in in-process, and idling
 * until an answer arrives.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * As when the process starts again: the in-memory singletons are gone, the stored preferences
     * stay. Robolectric keeps static fields from one test to the next, so each test begins here.
     */
    public static void newProcess() throws Exception {
        // a device has its ANDROID_ID (the app's device id); Robolectric's settings start without one
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "test-device");
        clearStatic(SingletonUserInfo.class, "singletonUserInfo");
        clearStatic(PPSharedPreference.class, "instance");
        clearStatic(AudioStreamingManager.class, "instance");
        clearStatic(CommentsActivity.class, "goLiveGiftsItemList");
        clearStatic(ReplyCommentsActivity.class, "goLiveGiftsItemList");
        clearStatic(HomeScreen.class, "artistConfig");
        clearStatic(HomeScreen.class, "bucketList");
        clearStatic(HomeScreen.class, "homeScreen");
        Field lastClick = Utils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
    }

    /** Starts the backend stand-in on a free port and points the app's address setting at it. */
    public static BackendServer startBackend() throws IOException {
        BackendServer server = BackendServer.start(0);
        PostApiClient.BASE_URL = server.baseUrl();
        PostApiClient.LIVE_STREAM_URL = PostApiClient.BASE_URL + "live/stream";
        return server;
    }

    /**
     * A user logged in as LoginActivity leaves one (token, details, wallet balance), for the jobs
     * that start logged in; the login job itself goes through LoginActivity.
     */
    public static void logIn(String email, String password) throws IOException {
        HashMap<String, String> form = new HashMap<>();
        form.put("identity", "email");
        form.put("email", email);
        form.put("password", password);
        Login login = PostApiClient.get().login(form, "1.3.2").execute().body();
        PPSharedPreference.getInstance().getSharedPreferences().edit()
                .putString(PPSharedPreference.PREF_AUTH_TOKEN, login.data.token).commit();
        SingletonUserInfo.getInstance().setUserDetails(login.data.customer);
        SingletonUserInfo.getInstance().setUpWalletBalance("" + login.data.coinsxp.coins);
    }

    /** Runs the main looper until the condition holds, for at most thirty seconds (CI machines can be slow). */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Starts the app from the launcher and selects the bucket page at tab index tab (social-life,
     * photos, shows, videos); returns that page's fragment once its view exists.
     */
    public static Fragment openBucketPage(int tab) throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        HomeScreen home = (HomeScreen) Robolectric.buildActivity(HomeScreen.class, launch).setup().get();
        idleUntil(() -> home.findViewById(R.id.frag_pager) != null
                && ((ViewPager) home.findViewById(R.id.frag_pager)).getAdapter() != null);
        ViewPager pager = (ViewPager) home.findViewById(R.id.frag_pager);
        ((TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(tab).select();
        final Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab);
        idleUntil(() -> page.getView() != null);
        return page;
    }

    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}

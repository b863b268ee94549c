/*
 * Checks that SingletonUserInfo keeps the user, artist config and bucket list through
 * TestSupport.newProcess. It also checks that clearUserDetails logs the user out but leaves the
 * artist config in place. Values are set on one singleton instance and read back from a new one
 * after newProcess, so they must have been stored somewhere that call does not reset. setUp calls
 * newProcess too, so each test starts without state left by another.
 */
package com.nornetec.commonclasses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.nornetec.TestSupport;
import com.nornetec.models.ArtistConfig;
import com.nornetec.models.BucketDetails;
import com.nornetec.models.UserData;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SingletonUserInfoTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.newProcess();
    }

    @Test
    public void userArtistAndBucketsSurviveANewProcess() throws Exception {
        UserData user = new UserData();
        user._id = "u1";
        user.first_name = "Asha";
        user.email = "asha@example.com";
        ArtistConfig config = new ArtistConfig();
        config.android_version_name = "1.3.2";
        config.android_version_no = 33;
        BucketDetails bucket = new BucketDetails();
        bucket._id = "b1";
        bucket.code = "photos";
        ArrayList<BucketDetails> buckets = new ArrayList<>();
        buckets.add(bucket);

        SingletonUserInfo.getInstance().setUserDetails(user);
        SingletonUserInfo.getInstance().setArtistConfigDetails(config);
        SingletonUserInfo.getInstance().saveBucketDataList(buckets);
        // Everything read below must come from storage that outlives this call, not from fields of
        // the old instance.
        TestSupport.newProcess();

        SingletonUserInfo info = SingletonUserInfo.getInstance();
        assertTrue(info.isUserLoggedIn());
        assertEquals("Asha", info.getUserDetails().first_name);
        assertEquals("asha@example.com", info.getUserDetails().email);
        // Only the version number is asserted; the version name set above is not checked.
        assertEquals(33, info.getArtistConfig().android_version_no);
        assertEquals(1, info.getBucketDataList().size());
        assertEquals("photos", info.getBucketDataList().get(0).code);
    }

    @Test
    public void clearUserDetailsLogsOutAndKeepsTheArtist() throws Exception {
        UserData user = new UserData();
        user.first_name = "Asha";
        SingletonUserInfo.getInstance().setUserDetails(user);
        SingletonUserInfo.getInstance().setUpWalletBalance("120");
        // The token goes straight into shared preferences, not through the singleton, so the clear
        // must reach the preference itself.
        PPSharedPreference.getInstance().getSharedPreferences().edit().putString(PPSharedPreference.PREF_AUTH_TOKEN, "t1").apply();
        SingletonUserInfo.getInstance().setArtistConfigDetails(new ArtistConfig());

        SingletonUserInfo.getInstance().clearUserDetails();
        TestSupport.newProcess();

        SingletonUserInfo info = SingletonUserInfo.getInstance();
        assertFalse(info.isUserLoggedIn());
        assertNull(info.getUserDetails().first_name);
        assertNull(info.getWalletBalance());
        // A cleared token reads back as the empty string, not null, while the user fields and the
        // wallet read back as null.
        assertEquals("", info.getUserToken());
        // The artist config survives the clear, so a logged-out session still has it.
        assertTrue(info.getArtistConfig() != null);
    }
}

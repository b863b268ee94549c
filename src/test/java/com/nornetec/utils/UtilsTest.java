/*
 * A Robolectric test of Utils.createLike with a fan logged in to a BackendServer. It sends two
 * likes and one unlike of content s1, each ending in a callback. It then checks the app's local
 * liked state and the like count at the server.
 */
package com.nornetec.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nornetec.TestSupport;
import com.nornetec.backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        TestSupport.newProcess();
        server = TestSupport.startBackend();
        TestSupport.logIn("fan@example.com", "fan123");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A like is remembered once and counted once at the server; unliking takes both back. */
    @Test
    public void likeIsRecordedAndCountedOnce() throws Exception {
        // The lambda counts answers through a one-element array, since a captured local variable
        // must be effectively final.
        final int[] answered = {0};
        Utils.Callback done = () -> answered[0]++;
        int before = server.state.likeCount("s1");

        Utils.createLike("s1", "test", true, done);
        // The repeated like must still count once; the server keeps likers in a set.
        Utils.createLike("s1", "test", true, done);
        TestSupport.idleUntil(() -> answered[0] == 2);

        assertTrue(Utils.isContentLiked("s1"));
        assertEquals(before + 1, server.state.likeCount("s1"));

        Utils.createLike("s1", "test", false, done);
        TestSupport.idleUntil(() -> answered[0] == 3);

        assertFalse(Utils.isContentLiked("s1"));
        assertEquals(before, server.state.likeCount("s1"));
    }
}

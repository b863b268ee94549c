package com.nornetec;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.nornetec.commonclasses.PPSharedPreference;
import com.nornetec.commonclasses.SingletonUserInfo;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/** What the tests share: a fresh process's singletons, and idling until an answer arrives. */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * As when the process starts again: the in-memory singletons are gone, the stored preferences
     * stay. Robolectric keeps static fields from one test to the next, so each test begins here.
     */
    public static void newProcess() throws Exception {
        clearStatic(SingletonUserInfo.class, "singletonUserInfo");
        clearStatic(PPSharedPreference.class, "instance");
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}

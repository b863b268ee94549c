/*
 * Builds prefixed log tags and provides verbose, debug, info, warning and error entry points, plus
 * logError. Every logging method has an empty body, so a call accepts its arguments and returns
 * without writing anything.
 */
package com.nornetec.utils;

public class LogUtils {

    private static final String LOG_PREFIX = "CD_";

    private LogUtils() {

    }

    /**
     * Prepends "CD_", so makeLogTag("Player") returns "CD_Player".
     */
    public static String makeLogTag(String name) {
        return LOG_PREFIX + name;
    }

    /**
     * Don't use this when obfuscating class names!
     */
    public static String makeLogTag(Class cls) {
        // Uses the class's simple name, so cls must be non-null. A class named Player yields
        // "CD_Player".
        return makeLogTag(cls.getSimpleName());
    }

    public static void i(String tag, String message){
    }

    public static void v(String tag, String message){
    }
    public static void v(String tag, String message, Throwable cause){
    }

    public static void logError(Throwable throwable){
    }

    public static void d(String tag, String message){
    }

    public static void d(String tag, String message, Throwable cause){
    }

    public static void w(String tag, String message) {
    }

    public static void w(String tag, String message, Throwable cause){
    }

    public static void i(String tag, String message, Throwable cause){
    }

    public static void e(String tag, String message){
    }

    public synchronized static void e(String tag, String message, Throwable cause){
    }
}

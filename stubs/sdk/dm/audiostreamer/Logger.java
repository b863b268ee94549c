/*
 * Stand-in for DMAudioStreamer's Logger: writes to android.util.Log.
 */
package dm.audiostreamer;

import android.util.Log;

public class Logger {

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}

/*
 * Stand-in for DMAudioStreamer's receiver of the player notification's buttons. The stand-in
 * player (AudioStreamingManager) shows no notification, so there is nothing to receive.
 */
package dm.audiostreamer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AudioStreamingReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}

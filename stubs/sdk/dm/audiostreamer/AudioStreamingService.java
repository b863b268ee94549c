/*
 * Stand-in for DMAudioStreamer's service, which kept the player notification. The stand-in
 * player (AudioStreamingManager) shows no notification, so the service does nothing; callers only
 * stop it.
 */
package dm.audiostreamer;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AudioStreamingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

package timer;

import android.os.Handler;
import android.os.Looper;

/**
 * Main-thread handler that delivers its messages to the given callback; used as a frame ticker.
 */
public class MessageTimer extends Handler {

    public MessageTimer(Handler.Callback callback) {
        super(Looper.getMainLooper(), callback);
    }
}

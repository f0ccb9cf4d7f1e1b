package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * Stand-in for the push SDK, which is not served, and its push service, which is not rebuilt.
 * It holds only what GetuiWrapper calls: it makes a client id itself, keeps it in the app's storage
 * so that it stays the same across starts, and reports it on the main looper; it checks and keeps
 * the silent time.
 */
public class PushManager {
    private static final String PREFS = "push_sdk";
    private static PushManager sInstance = null;

    public interface ClientIdReceiver {
        void onReceiveClientId(Context context, String clientId);
    }

    public static synchronized PushManager getInstance() {
        if(sInstance == null) {
            sInstance = new PushManager();
        }
        return sInstance;
    }

    public void initialize(final Context context, final ClientIdReceiver receiver) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String stored = prefs.getString("clientId", null);
        if(stored == null) {
            // The id is made on the device here; the real push SDK receives its client id from its
            // service after registering.
            stored = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("clientId", stored).apply();
        }
        final String clientId = stored;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                receiver.onReceiveClientId(context, clientId);
            }
        });
    }

    /**
     * @param beginHour start of the silent time, 0-23
     * @param duration  length in hours, 0-23 (0 ends the silent time)
     */
    public boolean setSilentTime(Context context, int beginHour, int duration) {
        if(beginHour < 0 || beginHour > 23 || duration < 0 || duration > 23) {
            return false;
        }
        // Only stored here; no push ever arrives to be held back.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putInt("silentBegin", beginHour).putInt("silentDuration", duration).apply();
        return true;
    }
}

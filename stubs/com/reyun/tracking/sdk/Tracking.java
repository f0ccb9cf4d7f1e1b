package com.reyun.tracking.sdk;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the tracking SDK, which is not served; its tracking service is not rebuilt.
 * Between init and exitSdk it keeps the register and login events with their account ids, in
 * order, and logs them.
 */
public class Tracking {
    private static final String TAG = "Tracking";
    private static boolean sDebug = false;
    private static boolean sStarted = false;
    private static final List<String> sEvents = new ArrayList<>();

    public static void setDebugMode(boolean debug) {
        sDebug = debug;
    }

    public static synchronized void initWithKeyAndChannelId(Context context, String appKey, String channelId) {
        Log.d(TAG, "init appKey=" + appKey + " channel=" + channelId + " debug=" + sDebug);
        sEvents.clear();
        sStarted = true;
    }

    public static void setRegisterWithAccountID(String accountId) {
        record("register", accountId);
    }

    public static void setLoginSuccessBusiness(String accountId) {
        record("login", accountId);
    }

    public static synchronized void exitSdk() {
        sStarted = false;
    }

    /** The events kept since the last init, oldest first, each as "name:accountId". */
    public static synchronized List<String> getEvents() {
        return new ArrayList<>(sEvents);
    }

    private static synchronized void record(String event, String accountId) {
        if(sStarted) {
            Log.d(TAG, event + " " + accountId);
            // Events stay in this list and the log; the real SDK sends them to its tracking
            // service.
            sEvents.add(event + ":" + accountId);
        }
    }
}

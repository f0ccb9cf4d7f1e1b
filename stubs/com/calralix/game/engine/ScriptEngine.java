package com.calralix.game.engine;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the game engine's script side, which is not rebuilt here. It receives each message
 * that NativeCall.callJs sends, logs it and keeps it in order.
 */
public final class ScriptEngine {
    private static final String TAG = "ScriptEngine";
    private static final List<String> sMessages = new ArrayList<>();

    public static synchronized void evalMessage(String json) {
        Log.d(TAG, json);
        sMessages.add(json);
    }

    /** The messages received so far, oldest first. */
    public static synchronized List<String> messages() {
        return new ArrayList<>(sMessages);
    }
}

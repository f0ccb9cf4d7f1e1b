package com.bytedance.sdk.openadsdk;

import android.content.Context;

/*
 * Stand-in for the rewarded-video ad SDK (not served; its ad service is not rebuilt). Only the
 * members that com.calralix.sdks.buads.AdvertiseImpl calls.
 */
public class TTAdSdk {
    private static TTAdManager sAdManager = null;

    public static synchronized void init(Context context, TTAdConfig config) {
        sAdManager = new TTAdManager(config);
    }

    public static synchronized TTAdManager getAdManager() {
        return sAdManager;
    }
}

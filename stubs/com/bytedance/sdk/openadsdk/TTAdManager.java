package com.bytedance.sdk.openadsdk;

import android.content.Context;

/*
 * Stand-in for the rewarded-video ad SDK (not served; its ad service is not rebuilt). Only the
 * members that com.calralix.sdks.buads.AdvertiseImpl calls.
 */
public class TTAdManager {
    private final TTAdConfig mConfig;

    TTAdManager(TTAdConfig config) {
        mConfig = config;
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(mConfig.getAppId());
    }
}

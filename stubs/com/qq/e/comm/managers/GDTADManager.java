package com.qq.e.comm.managers;

import android.content.Context;

/*
 * Stand-in for the rewarded-video ad SDK (not served; its ad service is not rebuilt). Only the
 * members that com.calralix.sdks.gdtads calls.
 */
public class GDTADManager {
    private static GDTADManager sInstance = null;
    private String mAppId = null;

    public static synchronized GDTADManager getInstance() {
        if (sInstance == null) {
            sInstance = new GDTADManager();
        }
        return sInstance;
    }

    /** Keeps the app id; false when there is none. */
    public boolean initWith(Context context, String appId) {
        mAppId = appId;
        return appId != null && !appId.isEmpty();
    }
}

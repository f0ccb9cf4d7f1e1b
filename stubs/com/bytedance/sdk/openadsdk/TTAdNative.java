package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

/*
 * Stand-in for the rewarded-video ad SDK (not served; its ad service is not rebuilt). Only the
 * members that com.calralix.sdks.buads.AdvertiseImpl calls.
 */
public class TTAdNative {
    public static final int ERROR_NO_APP_ID = 1001;
    public static final int ERROR_NO_CODE_ID = 1002;

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    private final String mAppId;

    TTAdNative(String appId) {
        mAppId = appId;
    }

    /**
     * Answers on the main looper: an error without an app id or a code id, else an ad for the
     * slot, then its video cached.
     */
    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        // No request leaves the device: any slot with both ids gets an ad, where the real SDK asks
        // its ad service and may get none.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mAppId == null || mAppId.isEmpty()) {
                    listener.onError(ERROR_NO_APP_ID, "no app id");
                } else if (slot.getCodeId() == null || slot.getCodeId().isEmpty()) {
                    listener.onError(ERROR_NO_CODE_ID, "no code id");
                } else {
                    listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot));
                    listener.onRewardVideoCached();
                }
            }
        });
    }
}

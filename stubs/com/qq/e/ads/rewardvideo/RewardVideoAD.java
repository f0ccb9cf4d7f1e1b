package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.qq.e.comm.util.AdError;

/*
 * Stand-in for the rewarded-video ad SDK (not served; its ad service is not rebuilt). Only the
 * members that com.calralix.sdks.gdtads calls.
 */
public class RewardVideoAD {
    public static final int ERROR_NO_AD = 5004;
    public static final int ERROR_EXPIRED = 5012;
    /** How long a loaded ad may still be shown. */
    public static final long VALID_MILLIS = 30 * 60 * 1000;

    private final String mPosId;
    private final RewardVideoADListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mExpireTimestamp = 0;
    private long mLoadedAt = 0;
    private boolean mHasShown = false;

    /**
     * volumeOn is ignored here; the real ad uses it to start the video with or without sound.
     */
    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener, boolean volumeOn) {
        mPosId = posId;
        mListener = listener;
    }

    /** Answers on the main looper: no ad for an empty slot id, else loaded and cached. */
    public void loadAD() {
        // Nothing is fetched: any non-empty slot id loads an ad, where the real SDK asks its ad
        // service and can find none.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPosId == null || mPosId.isEmpty()) {
                    mListener.onError(new AdError(ERROR_NO_AD, "no ad"));
                    return;
                }
                mLoadedAt = SystemClock.elapsedRealtime();
                mExpireTimestamp = System.currentTimeMillis() + VALID_MILLIS;
                mListener.onADLoad();
                mListener.onVideoCached();
            }
        });
    }

    public long getExpireTimestamp() {
        return mExpireTimestamp;
    }

    public boolean hasShown() {
        return mHasShown;
    }

    /**
     * Plays the ad through on the main looper, or answers the expired error once the ad has been
     * loaded longer than it is valid (measured on the monotonic clock).
     */
    public void showAD(Activity activity) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (SystemClock.elapsedRealtime() - mLoadedAt > VALID_MILLIS) {
                    mListener.onError(new AdError(ERROR_EXPIRED, "ad expired"));
                    return;
                }
                mHasShown = true;
                mListener.onADShow();
                mListener.onADExpose();
                mListener.onReward();
                mListener.onVideoComplete();
                mListener.onADClose();
            }
        });
    }
}

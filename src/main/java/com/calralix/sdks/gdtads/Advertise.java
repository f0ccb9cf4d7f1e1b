/*
 * Manages one rewarded video slot for the GDT SDK: its load state, an error cooldown and a pending
 * show listener. load builds a fresh RewardVideoAD on the UI thread. mRewardVideoLsn callbacks
 * update adsReady and needReload and forward load results to mLoadLsn, which either shows the ad
 * to a waiting mLsn or fails that listener. Closing an ad starts the next load at once. Some error
 * codes start a one-hour cooldown, during which load returns without a request.
 */
package com.calralix.sdks.gdtads;

import android.app.Activity;
import android.util.Log;

import com.calralix.game.sdkcommon.AdvertiseListener;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.Date;
import java.util.Locale;

public class Advertise {
    private String slotId;
    private Activity mContext;
    private RewardVideoAD mRewardVideoAd = null;

    private AdvertiseListener mLsn = null;
    private boolean adsReady = false;
    private boolean needReload = false;
    private boolean hasFinishWatch = false;

    private long cd = 0;   //0 - not in cd, otherwise cd length
    /**
     * Set when a request starts and on each error; the cooldown window is measured from it.
     */
    private long lastTryTimestamp = 0;
    private int lastErrcode = 0;

    private String TAG = "gdtads";

    public Advertise(Activity context, String sId){
        mContext = context;
        slotId = sId;
    }

    /**
     * Cooldown example: an error with code 5004 at t=1000 ms sets cd to 3600000. A load at t=2000
     * sees 2000 < 3601000, so it sets needReload and reports failure through mLoadLsn. Once the
     * window has passed, cd is reset to 0 and a request is made.
     */
    public void load() {
        adsReady = false;
        if(cd > 0) {
            Log.d(TAG, "ads in cd: " + System.currentTimeMillis() + ", " + (lastTryTimestamp+cd));
            if(System.currentTimeMillis() < lastTryTimestamp+cd) {
                needReload = true;
                mLoadLsn.onLoadAdsDone(false);
                return;
            }
        }
        cd = 0;
        needReload = false;
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                lastTryTimestamp = System.currentTimeMillis();
                // Each load makes a new RewardVideoAD object, so no shown or expired ad is reused.
                mRewardVideoAd = new RewardVideoAD(mContext, slotId, mRewardVideoLsn, false);
                mRewardVideoAd.loadAD();
            }
        });
    }

    /**
     * The error code is offset by 100000000 before it is reported, so 5004 is passed as 100005004;
     * with no error yet the value is 100000000.
     */
    public void isReady(final AdvertiseListener lsn) {
        Log.d(TAG, "isAdsReady: " + adsReady + " " + needReload);
        if (needReload)
            load();
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                lsn.onNotifyAdsIsReady(adsReady, lastErrcode+100000000);
            }
        });
    }

    /**
     * hasShown stops a cached ad from playing twice. Otherwise the listener fails at once, and a
     * reload starts if the last attempt was blocked or failed.
     */
    public void show(AdvertiseListener lsn) {
        mLsn = lsn;
        if (mRewardVideoAd != null && adsReady && !mRewardVideoAd.hasShown()) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Cleared before each playback so the reward flag reflects only this showing.
                    hasFinishWatch = false;
                    mRewardVideoAd.showAD(mContext);
                }
            });
        } else {
            if (mLsn != null) {
                mLsn.onRewardAdvertiseFinish(false);
                mLsn = null;
            }
            if(needReload) load();
        }
    }

    /**
     * When a load succeeds and mLsn is still set (as after the expired-ad retry in onError), the
     * ad is shown to that listener. A failed or blocked load fails the listener instead.
     */
    private AdvertiseListener mLoadLsn = new AdvertiseListener() {
        @Override
        public void onLoadAdsDone(boolean isSuccess) {
            if(isSuccess) {
                if(mLsn!=null) show(mLsn);
            } else {
                if(mLsn!=null) {
                    mLsn.onRewardAdvertiseFinish(false);
                    mLsn = null;
                }
            }
        }
    };

    private RewardVideoADListener mRewardVideoLsn = new RewardVideoADListener() {

        @Override
        public void onADLoad() {
            // Ready flags are set before the load result is forwarded, so a resulting show call
            // passes its readiness check.
            adsReady = true;
            needReload = false;
            long expireTime = mRewardVideoAd.getExpireTimestamp();
            Log.i(TAG, "load ad success ! expireTime = " + new Date(expireTime)+" "+expireTime);

            mLoadLsn.onLoadAdsDone(true);
        }

        @Override
        public void onVideoCached() {
            Log.i(TAG, "onVideoCached");
        }

        @Override
        public void onADShow() {
            Log.i(TAG, "onADShow");
        }

        @Override
        public void onADExpose() {
            Log.i(TAG, "onADExpose");
        }

        @Override
        public void onReward() {
            Log.i(TAG, "onReward");
            hasFinishWatch = true;
        }

        @Override
        public void onADClick() {
            Log.i(TAG, "onADClick");
        }

        @Override
        public void onVideoComplete() {
            Log.i(TAG, "onVideoComplete");
        }

        @Override
        public void onADClose() {
            Log.i(TAG, "onADClose, can get reward: "+hasFinishWatch);
            if (mLsn != null) {
                mLsn.onRewardAdvertiseFinish(hasFinishWatch);
                mLsn = null;
            }
            load();
        }

        @Override
        public void onError(AdError error) {
            String msg = String.format(Locale.getDefault(), "onError, error code: %d, error msg: %s",
                    error.getErrorCode(), error.getErrorMsg());
            Log.e(TAG, msg);

            needReload = true;
            adsReady = false;
            lastErrcode = error.getErrorCode();
            // A cooldown of 3600*1000 ms, one hour, applies only to these three codes.
            if(lastErrcode == 5004 || lastErrcode == 5005 || lastErrcode==5009) {
                cd = 3600*1000;
            }
            lastTryTimestamp = System.currentTimeMillis();

            // An expired ad (5012) reloads and keeps mLsn, so mLoadLsn shows the new ad to the
            // same listener. Any other error fails the listener.
            if(lastErrcode == 5012) {
                //ads expired
                Log.d(TAG, "ads expired, try to load and show again");
                load();
            } else {
                if(mLsn!=null) {
                    mLsn.onRewardAdvertiseFinish(false);
                    mLsn = null;
                }
            }
        }
    };
}

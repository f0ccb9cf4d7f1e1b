/*
 * Serves rewarded video ads from the TTAdSdk library through the IAdvertiseImpl interface, for one
 * ad slot. preloadAds reads the ids from JSON, initializes the SDK, creates mttAdNative and starts
 * the first load. The flags adsReady and needReload are shared by all methods and callbacks:
 * loadAd clears both and posts doLoadAd to the UI thread, and the load callbacks then set ready or
 * mark a reload as needed. showRewardAds plays the cached ad, and the single stored listener
 * receives one finish result. preloadAds must run first, because every other path uses mContext.
 */
package com.calralix.sdks.buads;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.TTLocation;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.calralix.game.sdkcommon.AdvertiseListener;
import com.calralix.game.sdkcommon.IAdvertiseImpl;

import org.json.JSONException;
import org.json.JSONObject;

public class AdvertiseImpl implements IAdvertiseImpl {
    private String TAG = "buads";
    /**
     * Placeholder only; preloadAds overwrites it from the "appId" JSON field.
     */
    private String appId = "YOUR_APP_ID";
    private String userId;
    private String codeId;
    /**
     * Set once by preloadAds; it is both the "already preloaded" marker and the Activity used to
     * post work to the UI thread.
     */
    private Activity mContext;
    private TTAdNative mttAdNative;
    private TTRewardVideoAd mRewardVideoAd;
    private DisplayMetrics mMetrics;
    private AdvertiseListener mLsn = null;
    /**
     * True only from a successful load until the next loadAd call, which clears it before
     * requesting.
     */
    private boolean adsReady = false;
    /**
     * Starts true so the first loadAd proceeds; while it is false a request is in flight or an ad
     * is cached, and loadAd does nothing.
     */
    private boolean needReload = true;
    /**
     * The last SDK load error code, passed with readiness reports; a later successful load does
     * not reset it.
     */
    private int lastErrcode = 0;
    /**
     * Limits the "downloading" log to once per download, until onIdle resets it.
     */
    private boolean mHasShowDownloadActive = false;

    /**
     * Does nothing; SDK setup waits for preloadAds, which has the Activity and the JSON ids.
     */
    public void initImpl(Context context) {
        //init in preloadAds
        Log.d(TAG, "buads init ....");
    }

    /**
     * Runs once: mContext is set on the first call and later calls return at once. If appId or
     * codeId is missing, the JSONException is logged and the SDK is never initialized. userId is
     * optional.
     */
    public void preloadAds(Activity context, JSONObject info){
        if (mContext != null) {
            //preload called
            return;
        }
        mContext = context;
        mMetrics = new DisplayMetrics();
        // Screen size is captured once and later used as the accepted express view size for every
        // ad request.
        mContext.getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
        try {
            appId = info.getString("appId");
            // optString gives an empty string when the field is absent, so userId is never null
            // here.
            userId = info.optString("userId");
            codeId = info.getString("codeId");
            Log.d(TAG, "preloadAds ===>appId>"+appId+"codeId>"+codeId);
            // An empty appId stops here, so mttAdNative stays null and every later doLoadAd only
            // re-arms needReload.
            if (appId == null || appId.isEmpty()) {
                return;
            }
            // The SDK is initialized before loadAd because doLoadAd bails out while mttAdNative is
            // null.
            TTAdSdkInit(mContext);
            loadAd();
        } catch (JSONException e) {
            Log.e(TAG, e.getLocalizedMessage(), e);
        }
    }

    /**
     * adKey is ignored. If the last load failed, a new one is started first; loadAd clears
     * adsReady at once, so this call then reports false with the previous lastErrcode.
     */
    public void isAdsReady(String adKey, final AdvertiseListener lsn) {
        Log.d(TAG, "isAdsReady: " + adsReady);
        if (needReload)
            loadAd();
        // The listener always runs on the UI thread and reads adsReady when the runnable runs, not
        // when isAdsReady was entered.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                lsn.onNotifyAdsIsReady(adsReady, lastErrcode);
            }
        });
    }

    /**
     * The listener is kept in mLsn and answered later by onRewardVerify or onVideoError. With no
     * ready ad it gets false at once and is dropped.
     */
    public void showRewardAds(String adKey, AdvertiseListener lsn) {
        mLsn = lsn;
        if (mRewardVideoAd != null && adsReady) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mRewardVideoAd.showRewardVideoAd(mContext);
                }
            });
        } else {
            if (mLsn != null) {
                mLsn.onRewardAdvertiseFinish(false);
                mLsn = null;
            }
        }
    }
    public void showBannerAds(String adKey) {
    }

    public void onAppCreate(Context context){
    }

    @Nullable
    public String[] getRequestPermission(){
        return new String[] { Manifest.permission.INTERNET,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WAKE_LOCK,
                Manifest.permission.READ_EXTERNAL_STORAGE };
    }
    public int getPermissionRationaleText(){
        return R.string.advertise_rationale_hint;
    }

    /**
     * needReload is cleared here, before posting, so repeated calls start only one request. After
     * a failed load, two isAdsReady calls in a row start one load; the second call only reports.
     */
    public void loadAd() {
        if (!needReload) return;
        adsReady = false;
        needReload = false;
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doLoadAd();
            }
        });
    }

    private void doLoadAd() {
        Log.d(TAG, "loadAd------>");
        // The old ad is dropped first, so showRewardAds cannot replay an already used ad while the
        // new request is pending.
        mRewardVideoAd = null;
        // SDK init failed or never ran: needReload is re-armed so the next isAdsReady calls back
        // into this method.
        if (mttAdNative == null) {
            needReload = true;
            return;
        }
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)      //广告位id
                .setSupportDeepLink(false)    //支持DeepLink
                .setAdCount(1)         //请求广告数量
                .setExpressViewAcceptedSize(mMetrics.widthPixels, mMetrics.heightPixels)   //期望模板广告view的size
                .setRewardName("激励广告奖励") //奖励的名称
                .setRewardAmount(10000)  //奖励的数量
                .setUserID(userId)//用户id
                .setOrientation(1)//期望视频的播放方向
                .build();
        mttAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d(TAG, "code:" + code + ", msg:" + message);
                needReload = true;
                adsReady = false;
                lastErrcode = code;
            }

            @Override
            public void onRewardVideoAdLoad(final TTRewardVideoAd ad) {
                Log.d(TAG, "onRewardVideoAdLoad: load ad success");
                mRewardVideoAd = ad;
                needReload = false;
                adsReady = true;

                mRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        Log.d(TAG, "onAdShow");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Log.d(TAG, "onAdVideoBarClick");
                    }

                    // needReload must be set before loadAd, which returns early while the flag is
                    // false. Closing does not report to mLsn; that result comes from
                    // onRewardVerify or onVideoError.
                    @Override
                    public void onAdClose() {
                        Log.d(TAG, "onAdClose");
                        needReload = true;
                        loadAd();
                    }

                    //视频播放完成回调
                    @Override
                    public void onVideoComplete() {
                        Log.d(TAG, "onVideoComplete");
                    }

                    // A playback failure both queues a fresh load and answers any waiting listener
                    // with false, clearing it so it is answered only once.
                    @Override
                    public void onVideoError() {
                        Log.d(TAG, "onVideoError");
                        needReload = true;
                        loadAd();
                        if (mLsn != null) {
                            mLsn.onRewardAdvertiseFinish(false);
                            mLsn = null;
                        }
                    }

                    //视频播放完成后，奖励验证回调，rewardVerify：是否有效，rewardAmount：奖励梳理，rewardName：奖励名称
                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        Log.d(TAG, "onRewardVerify: " + rewardVerify + ", rewardName: " + rewardName + ", rewardAmount: " + rewardAmount);
                        if (mLsn != null) {
                            mLsn.onRewardAdvertiseFinish(rewardVerify);
                            mLsn = null;
                        }
                    }

                    @Override
                    public void onSkippedVideo() {
                        Log.d(TAG, "onSkippedVideo");
                    }
                });
                // Download events only log; mHasShowDownloadActive is the only state they touch.
                mRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        Log.d(TAG, "onIdle");
                        mHasShowDownloadActive = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        if (!mHasShowDownloadActive) {
                            mHasShowDownloadActive = true;
                            Log.d(TAG, "下载中");
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d(TAG, "下载暂停");
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d(TAG, "下载失败");
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        Log.d(TAG, "下载完成");
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        Log.d(TAG, "安装完成");
                    }
                });

            }

            @Override
            public void onRewardVideoCached() {
                Log.d(TAG, "rewardVideoAd video cached");
            }
        });
    }

    /**
     * Any exception from config or init is logged and swallowed, which leaves mttAdNative null.
     */
    private void TTAdSdkInit(Context context) {
        Log.d(TAG, "TTAdSdkInit: " + appId);
        if (context == null) {
            return;
        }
        try {
            TTAdConfig config = new TTAdConfig.Builder()
                            .appId(appId)
                            .useTextureView(true)
                            .appName("卡牌对决")
                            .allowShowNotify(false)
                            .allowShowPageWhenScreenLock(true)
                            .debug(false)
                            .directDownloadNetworkType(4, 5)
                            .supportMultiProcess(false)
                            .build();
            // Allows location, phone state, Wi-Fi state and external writes. It supplies no
            // explicit location and leaves IMEI and OAID to the base class.
            config.setCustomController(new TTCustomController() {
                @Override
                public boolean isCanUseLocation() {
                    return true;
                }

                @Override
                public TTLocation getTTLocation() {
                    return null;
                }

                @Override
                public boolean isCanUsePhoneState() {
                    return true;
                }

                @Override
                public String getDevImei() {
                    return super.getDevImei();
                }

                @Override
                public boolean isCanUseWifiState() {
                    return true;
                }

                @Override
                public boolean isCanUseWriteExternal() {
                    return true;
                }

                @Override
                public String getDevOaid() {
                    return super.getDevOaid();
                }

            });
            TTAdSdk.init(context, config);
            // The ad loader is created only after TTAdSdk.init has run with this config.
            mttAdNative = TTAdSdk.getAdManager().createAdNative(context);
        } catch (Exception e) {
            Log.e(TAG, "TTAdSdkInit error...", e);
        }
    }

    /**
     * Always returns false, and the lifecycle hooks below do nothing for this SDK.
     */
    public boolean isInAdsProcess(Application a){ return false; }
    public void onResume(){}
    public void onPause(){}
    public void onDestroy(){}
}

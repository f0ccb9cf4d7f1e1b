/*
 * Routes rewarded ad requests by key to per-slot Advertise objects for the GDT SDK. onAppCreate
 * reads an integer GDT_APPID from the application meta-data and initializes the SDK manager.
 * preloadAds then creates one Advertise for each key in "gdtCodeIdInfo" and starts its load.
 * isAdsReady and showRewardAds look up the key, and an unknown key gets failure.
 */
package com.calralix.sdks.gdtads;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.annotation.Nullable;
import android.util.Log;

import com.calralix.game.sdkcommon.AdvertiseListener;
import com.calralix.game.sdkcommon.IAdvertiseImpl;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.managers.setting.GlobalSetting;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class AdvertiseImpl implements IAdvertiseImpl {
    private String TAG = "gdtads";
    private String appId = "YOUR_GDT_APP_ID";
    private String userId;
    private Activity mContext;
    /**
     * Maps a game ad key to its slot; preloadAds fills it, and lookups before that would find it
     * null.
     */
    private HashMap<String, Advertise> mAds = null;

    public void initImpl(Context ctx) {
        //do nothing
    }

    /**
     * Runs once per mContext. userId is optional. mAds must be non-null before isAdsReady or
     * showRewardAds is called.
     */
    public void preloadAds(Activity ctx, JSONObject info){
        if (mContext != null) {
            //mgr hasInit
            return;
        }
        mContext = ctx;
        try {
            userId = info.optString("userId");
            // Sets only the channel value; the app id was already supplied by onAppCreate.
            GDTAdSdkInit(mContext);
            //create Ad
            mAds = new HashMap<String, Advertise>();
            JSONObject adInfo = info.getJSONObject("gdtCodeIdInfo");
            //handle reward
            Iterator<String> it = adInfo.keys();
            while(it.hasNext()) {
                String key = it.next();
                String slotId = adInfo.getString(key);
                Log.d(TAG, String.format("gen ad: %s: %s", key, slotId));
                Advertise ad = new Advertise(mContext, slotId);
                mAds.put(key, ad);
                // Each slot starts loading as soon as it is created; a JSON error partway keeps
                // the slots already added.
                ad.load();
            }
        } catch (JSONException e) {
            Log.e(TAG, e.getLocalizedMessage(), e);
        }
    }

    private void GDTAdSdkInit(Context context) {
        GlobalSetting.setChannel(999);
    }

    public void isAdsReady(String adKey, final AdvertiseListener lsn) {
        Advertise ad = mAds.get(adKey);
        if(ad!=null) {
            ad.isReady(lsn);
        } else {
            // -1 marks an unknown key; it cannot collide with slot codes, which are offset by
            // 100000000.
            lsn.onNotifyAdsIsReady(false, -1);
        }
    }
    public void showRewardAds(String adKey, AdvertiseListener lsn) {
        Advertise ad = mAds.get(adKey);
        if(ad!=null) {
            ad.show(lsn);
        } else {
            lsn.onRewardAdvertiseFinish(false);
        }
    }
    public void showBannerAds(String adKey) {
    }

    @Nullable
    public String[] getRequestPermission(){
        return new String[] { Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
        };
    }
    public int getPermissionRationaleText(){
        return R.string.advertise_rationale_hint;
    }

    public void onAppCreate(Context context){
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getInt yields 0 for a missing key, so appId becomes "0"; meta-data 1234 gives
            // "1234".
            appId = "" + appInfo.metaData.getInt("GDT_APPID");
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.getLocalizedMessage(), e);
        }
        // Runs even if the package lookup failed, and then passes the placeholder appId.
        GDTADManager.getInstance().initWith(context, appId);
    }

    public boolean isInAdsProcess(Application a){ return false; }
    public void onResume(){}
    public void onPause(){}
    public void onDestroy(){}
}

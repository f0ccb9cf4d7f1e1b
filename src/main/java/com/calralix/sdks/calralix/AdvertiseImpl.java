/*
 * Routes ad calls across up to three ad SDK implementations. initImpl loads them by reflection
 * into mSdkType2Impl, and every lifecycle and permission method fans out over that map. preloadAds
 * forwards the config to each loaded SDK, reads per-SDK weights, and genAdsType draws a weighted
 * random check order from them. isAdsReady walks that order until one SDK reports ready, leaving
 * currentAdsType on the last SDK it asked. showRewardAds then shows through currentAdsType and
 * draws a fresh order, so the intended call order is preloadAds, then isAdsReady, then
 * showRewardAds.
 */
package com.calralix.sdks.calralix;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Log;

import com.calralix.game.sdkcommon.AdvertiseListener;
import com.calralix.game.sdkcommon.IAdvertiseImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class AdvertiseImpl implements IAdvertiseImpl
{
    private String TAG = "CalralixAds";
    private IAdvertiseImpl mBuadsImpl = null;  //穿山甲
    private IAdvertiseImpl mGdtadsImpl = null;  //广点通
    private IAdvertiseImpl mCoraladsImpl = null; //珊瑚
    /**
     * Relative weights for the draw in genAdsType; each stays at 50 until preloadAds reads a value
     * for its key.
     */
    private int buadsOdd = 50;
    private int gdtadsOdd = 50;
    private int coraladsOdd = 50;
    enum AdsSdkType {
        GDTADS,
        BUADS,
        CORAL
    }
    /**
     * The SDK showRewardAds uses; overwritten by every genAdsType draw and by each SDK
     * _checkAdsReady asks.
     */
    private AdsSdkType currentAdsType = AdsSdkType.GDTADS; //buads, gdtads, coralads
    private List<AdsSdkType> mCheckOrder = null;
    private HashMap<AdsSdkType, IAdvertiseImpl> mSdkType2Impl = null;
    /**
     * Holds only the weights preloadAds actually read; a type with no entry here, or with a weight
     * of 0 or less, is never asked for readiness.
     */
    private HashMap<AdsSdkType, Integer> mSdkType2Odd = null;
    /**
     * Set when an SDK answers not-ready and another SDK is still left to ask; reported when a walk
     * starts with an empty order.
     */
    private int mLastErrCode = 0;

    public AdvertiseImpl(){
        mSdkType2Impl = new HashMap<>();
        mSdkType2Odd = new HashMap<>();
        mCheckOrder = new ArrayList<>();
    }
    @Override
    public void initImpl(Context ctx){
        // Each SDK is optional: if its class is absent or construction or initImpl throws, its
        // type never enters mSdkType2Impl and all routing skips it. The field is set before
        // initImpl runs, so a later call does not retry a type whose construction succeeded.
        if(mBuadsImpl == null) {
            try{
                mBuadsImpl = (IAdvertiseImpl)Class.forName("com.calralix.sdks.buads.AdvertiseImpl").newInstance();
                mBuadsImpl.initImpl(ctx);
                mSdkType2Impl.put(AdsSdkType.BUADS, mBuadsImpl);
            }catch (Exception e){

            }
        }

        if(mGdtadsImpl == null){
            try{
                mGdtadsImpl = (IAdvertiseImpl)Class.forName("com.calralix.sdks.gdtads.AdvertiseImpl").newInstance();
                mGdtadsImpl.initImpl(ctx);
                mSdkType2Impl.put(AdsSdkType.GDTADS, mGdtadsImpl);
            }catch (Exception e){

            }
        }

        if(mCoraladsImpl == null){
            try{
                mCoraladsImpl = (IAdvertiseImpl)Class.forName("com.calralix.sdks.coralads.AdvertiseImpl").newInstance();
                mCoraladsImpl.initImpl(ctx);
                mSdkType2Impl.put(AdsSdkType.CORAL, mCoraladsImpl);
            }catch (Exception e){

            }
        }
    }

    @Override
    public void preloadAds(Activity ctx, JSONObject cfg){
        for (Map.Entry<AdsSdkType, IAdvertiseImpl> entry : mSdkType2Impl.entrySet()) {
            entry.getValue().preloadAds(ctx, cfg);
        }
        // Each key is read on its own. A missing key keeps that odd's old value, and its type stays
        // absent from mSdkType2Odd, so _checkAdsReady skips that type.
        try{
            if (cfg.has("buadsOdd")) {
                this.buadsOdd = cfg.getInt("buadsOdd");
                mSdkType2Odd.put(AdsSdkType.BUADS,  this.buadsOdd);
            }
            if (cfg.has("gdtadsOdd")) {
                this.gdtadsOdd = cfg.getInt("gdtadsOdd");
                mSdkType2Odd.put(AdsSdkType.GDTADS, this.gdtadsOdd);
            }
            if (cfg.has("coraladsOdd")) {
                this.coraladsOdd = cfg.getInt("coraladsOdd");
                mSdkType2Odd.put(AdsSdkType.CORAL,  this.coraladsOdd);
            }
        }catch (JSONException e){
            Log.e(TAG, e.toString(), e);
        }
        genAdsType();
    }

    private void genAdsType() {
        mCheckOrder.clear();
        // Math.random is in [0,1), so ir1 runs from 0 to one less than the weight sum and lands in
        // each band in proportion to its weight. With weights 50, 50, 50 and r = 0.4, r1 = 60 and
        // ir1 = 60, which is not below 50 but is below 100, so GDTADS wins. If all weights are 0,
        // ir1 is 0 and CORAL wins.
        double r = Math.random();
        double r1 = r * (this.buadsOdd+this.gdtadsOdd+this.coraladsOdd);
        int ir1 = (int) r1;
        // The winner is asked first; the other two follow as fallbacks in a fixed order for each
        // winner.
        if (ir1 < this.buadsOdd) {
            currentAdsType = AdsSdkType.BUADS;
            mCheckOrder.add(AdsSdkType.BUADS);
            mCheckOrder.add(AdsSdkType.CORAL);
            mCheckOrder.add(AdsSdkType.GDTADS);
        } else if (ir1 < this.buadsOdd+this.gdtadsOdd) {
            currentAdsType = AdsSdkType.GDTADS;
            mCheckOrder.add(AdsSdkType.GDTADS);
            mCheckOrder.add(AdsSdkType.CORAL);
            mCheckOrder.add(AdsSdkType.BUADS);
        } else {
            currentAdsType = AdsSdkType.CORAL;
            mCheckOrder.add(AdsSdkType.CORAL);
            mCheckOrder.add(AdsSdkType.GDTADS);
            mCheckOrder.add(AdsSdkType.BUADS);
        }
        Log.d(this.TAG, String.format("random cur ads type, buads[1:%d] vs gdt[0:%d] vs coral[2:%d], r=%d, winner: ",
                this.buadsOdd, this.gdtadsOdd, this.coraladsOdd, ir1) + currentAdsType);
    }

    /**
     * Consumes mCheckOrder from the front, one SDK per step. The order is rebuilt only by
     * genAdsType; an SDK that answers ready goes back to the front, so a repeated check asks it
     * first.
     */
    private void _checkAdsReady(final String adsId, final AdvertiseListener lsn) {
        if (mCheckOrder.size() > 0) {
            AdsSdkType next = mCheckOrder.get(0);
            mCheckOrder.remove(0);
            // Asked only if preloadAds stored a positive weight for it; otherwise, or if the SDK
            // did not load, the walk moves straight on to the next entry.
            if (mSdkType2Odd.containsKey(next) && mSdkType2Odd.get(next) > 0) {
                // Set before the answer arrives, so after a successful walk currentAdsType names
                // the ready SDK.
                currentAdsType = next;
                IAdvertiseImpl impl = mSdkType2Impl.get(next);
                if (impl != null) {
                    impl.isAdsReady(adsId, new AdvertiseListener() {
                        @Override
                        public void onNotifyAdsIsReady(boolean isReady, int errCode) {
                            if (isReady) {
                                mCheckOrder.add(0, next);
                                lsn.onNotifyAdsIsReady(isReady, errCode);
                            } else {
                                // Not-ready moves on by recursion; when nothing is left, this
                                // SDK's own errCode is passed on rather than mLastErrCode.
                                if (mCheckOrder.size() > 0) {
                                    mLastErrCode = errCode;
                                    _checkAdsReady(adsId, lsn);
                                } else {
                                    lsn.onNotifyAdsIsReady(isReady, errCode);
                                }
                            }
                        }
                    });
                } else {
                    _checkAdsReady(adsId, lsn);
                }
            } else {
                _checkAdsReady(adsId, lsn);
            }
        } else {
            // Reached when the order is empty on entry, for example when no SDK has a positive
            // weight; the caller gets mLastErrCode, which is 0 until some not-ready answer has
            // been followed by another check.
            lsn.onNotifyAdsIsReady(false, mLastErrCode);
        }
    }

    @Override
    public void isAdsReady(final String adsId, final AdvertiseListener lsn) {
        // A failed walk has emptied mCheckOrder, so it is redrawn before reporting and the next
        // isAdsReady can start over.
        _checkAdsReady(adsId, new AdvertiseListener() {
            @Override
            public void onNotifyAdsIsReady(boolean isReady, int errCode) {
                if(!isReady){
                    genAdsType();
                }
                lsn.onNotifyAdsIsReady(isReady, errCode);
            }
        });
    }

    @Override
    public void showRewardAds(final String adsId, final AdvertiseListener lsn) {
        // Uses the SDK picked by the last isAdsReady; without that call the type comes from the
        // latest random draw and may not be ready.
        IAdvertiseImpl impl = mSdkType2Impl.get(this.currentAdsType);
        if (impl == null) {
            // An unloaded type fails the reward at once instead of trying another SDK.
            lsn.onRewardAdvertiseFinish(false);
            Log.e(TAG, "can't find impl for ads sdk type = " + this.currentAdsType);
            return;
        }
        impl.showRewardAds(adsId, lsn);
        // Redraws the order and currentAdsType after each show, so the next show should again
        // follow an isAdsReady.
        genAdsType();
    }

    @Override
    public void showBannerAds(String adsId){
    }
    @Nullable
    @Override
    public String[] getRequestPermission(){
        // Merges every loaded SDK's permissions into a set so duplicates collapse; the array is
        // empty when no SDK loaded or none asks for any.
        Set<String> all_permission = new HashSet<>();
        for (Map.Entry<AdsSdkType, IAdvertiseImpl> entry : mSdkType2Impl.entrySet()) {
            String[] keys = entry.getValue().getRequestPermission();
            if (keys != null) {
                for (int j = 0; j < keys.length; j++) {
                    all_permission.add(keys[j]);
                }
            }
        }
        return all_permission.toArray(new String[0]);
    }
    @Override
    public int getPermissionRationaleText(){
        // The buads impl's text when it loaded in initImpl, else the router's own.
        return mBuadsImpl != null ? mBuadsImpl.getPermissionRationaleText() : R.string.advertise_rationale_hint;
    }

    @Override
    public void onAppCreate(Context ctx) {
        // Forwards to each loaded SDK; HashMap iteration gives no fixed order among them.
        for (Map.Entry<AdsSdkType, IAdvertiseImpl> entry : mSdkType2Impl.entrySet()) {
            entry.getValue().onAppCreate(ctx);
        }
    }

    @Override
    public void onResume() {
        for (Map.Entry<AdsSdkType, IAdvertiseImpl> entry : mSdkType2Impl.entrySet()) {
            entry.getValue().onResume();
        }
    }
    @Override
    public void onPause(){
        for (Map.Entry<AdsSdkType, IAdvertiseImpl> entry : mSdkType2Impl.entrySet()) {
            entry.getValue().onPause();
        }
    }
    @Override
    public void onDestroy() {
        for (Map.Entry<AdsSdkType, IAdvertiseImpl> entry : mSdkType2Impl.entrySet()) {
            entry.getValue().onDestroy();
        }
    }

    @Override
    public boolean isInAdsProcess(Application app) {
        return false;
    }
}

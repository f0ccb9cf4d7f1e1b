/*
 * Reports which native features the app offers, as a JSON object of boolean flags. The flags are
 * read from the application meta-data in the manifest, plus extras chosen by build flavor name.
 * The shared instance keeps no state. getNativeFuncs reads the package info on each call and
 * returns null if the package is not found or building the JSON fails.
 */
package com.calralix.game.utils;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import org.json.JSONException;
import org.json.JSONObject;

public class GlobalConfig {
    private String TAG = "GlobalConfig";

    private static GlobalConfig _instance = null;
    public static synchronized GlobalConfig getInstance() {
        if(_instance == null) {
            _instance = new GlobalConfig();
        }
        return _instance;
    }

    /**
     * True only when the WXAPPID meta-data entry is a non-empty string; a missing entry falls back
     * to "" and gives false.
     */
    public boolean isWechatShareSupported(ApplicationInfo appInfo) {
        String wechatAppId = appInfo.metaData.getString("WXAPPID", "");
        return wechatAppId.length() > 0;
    }

    /**
     * Both WeChat flags come from the same check, and "advertise" is false when its meta-data key
     * is absent. Only the three named flavors add extra flags, and flavorName must not be null.
     */
    public JSONObject getNativeFuncs(Activity act, String flavorName) {
        try {
            ApplicationInfo appInfo = act.getPackageManager().getApplicationInfo(act.getPackageName(), PackageManager.GET_META_DATA);
            JSONObject nativeFuncs = new JSONObject();
            nativeFuncs.put("wechatShare", isWechatShareSupported(appInfo));
            nativeFuncs.put("wechatShareMiniProgram", isWechatShareSupported(appInfo));
            nativeFuncs.put("advertise", appInfo.metaData.getBoolean("advertise"));
            nativeFuncs.put("openUrl", true);
            nativeFuncs.put("clipboard", true);
            if(flavorName.equals("lzd_xianfeng_multilan")) {
                nativeFuncs.put("gameCenterAchieve", true);
                nativeFuncs.put("fbShare", true);
            }
            else if(flavorName.equals("iclock_morefun")) {
                nativeFuncs.put("fbShare", true);
                int isOfficialPkg = appInfo.metaData.getInt("IS_OFFICIAL_PKG", 0);
                // Only the value 1 counts as an official package; a missing key defaults to 0.
                nativeFuncs.put("isOfficialPkg", isOfficialPkg == 1 ? true : false);
            }
            else if(flavorName.equals("tcg_calralix")) {
                nativeFuncs.put("push", true);
            }
            return nativeFuncs;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.exception(TAG, e);
        } catch (JSONException e) {
            Logger.exception(TAG, e);
        }
        // Reached only after one of the exceptions above has been logged.
        return null;
    }
}

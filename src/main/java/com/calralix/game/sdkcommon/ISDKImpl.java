/*
 * Contract for a channel SDK. App calls onAppCreate, and AppActivity calls init when it is created
 * and onDestroy when it is torn down. The game then drives login, pay, share, push and statistic
 * calls, and each reports through its own listener. The permission methods let AppActivity merge
 * this SDK's permissions with the ad router's and pick the right rationale text when one is
 * denied.
 */
package com.calralix.game.sdkcommon;

import android.app.Activity;
import android.app.Application;
import android.support.annotation.Nullable;

import org.json.JSONObject;

public interface ISDKImpl {
    void onAppCreate(Application app);

    void init(Activity act, SDKInitListener initListener);

    void login(Activity act, Object argObj, SDKLoginListener loginListener);

    void pay(Activity act, int amount, int diamondCount, String pid, JSONObject orderObj, SDKPayListener payListener);

    void shareImage(Activity activity, int targetType, String title, String content, SDKShareListener listener);

    void shareUrl(Activity activity, int targetType, String url, String title, String description, SDKShareListener listener);

    void shareMiniProgram(Activity activity, int targetType, String url, String workId, String page, String title, String description, String thumbPath, SDKShareListener listener);

    /**
     * The id may arrive later through the listener; PushTrackingTest shows it delivered after the
     * main looper runs.
     */
    void getPushClientId(PushListener pushListener);

    void setPushSilentTime(Activity act, int beginHour, int endHour);

    void onDestroy(Activity act);

    /**
     * 需要申请的权限.
     * @return 权限列表, 不申请默认为空
     */
    @Nullable
    String[] getRequestPermission();

    /**
     * 获取权限申请理由的提示文本
     */
    int getPermissionRationaleText();

    /**
     * eventId takes an SDKConst code; eventArg carries the event's fields, such as accountId in
     * the tests.
     */
    void statistic(Activity act, int eventId, JSONObject eventArg);
}

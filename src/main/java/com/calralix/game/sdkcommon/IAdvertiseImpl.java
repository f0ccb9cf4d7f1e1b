/*
 * Defines what an advertising SDK adapter must provide to the game. It is set up from a Context
 * and receives Application and Activity lifecycle events. It preloads ads from a JSON config and
 * shows rewarded and banner ads by id, with ready checks answered through an AdvertiseListener. It
 * also declares any Android permissions it needs and an int used for the rationale text shown when
 * requesting them.
 */
package com.calralix.game.sdkcommon;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.annotation.Nullable;

import org.json.JSONObject;

public interface IAdvertiseImpl {
    /**
     * 初始化
     * @param context 上下文对象, 一般使用 Application 的 Context
     */
    void initImpl(Context context);

    /**
     * 当 Application.onCreate 调用时回调此方法
     * @param context 上下文对象, 一般使用 Application 的 Context
     */
    void onAppCreate(Context context);

    /**
     * 当 Activity.onResume 调用时回调
     */
    void onResume();

    /**
     * 当 Activity.onPause 调用时回调
     */
    void onPause();

    /**
     * 当 Activity.onDestroy 调用时回调
     */
    void onDestroy();

    /**
     * 预加载广告
     */
    void preloadAds(Activity context, JSONObject cfg);

    /**
     * 播放视频广告
     * @param adsId 视频广告id
     */
    void showRewardAds(String adsId, AdvertiseListener listener);

    /**
     * 播放banner广告
     */
    void showBannerAds(String adsId);

    /**
     * 广告是否可以播放
     * @param adsId 广告id
     */
    void isAdsReady(String adsId, AdvertiseListener listener);

    /**
     * 是否在展示广告流程中
     */
    boolean isInAdsProcess(Application app);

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
}

/*
 * Singleton around the push SDK. init stores the listener and starts PushManager with the
 * application context, registering itself as the ClientIdReceiver. When the SDK reports a client
 * id, onReceiveClientId passes it to the stored listener. setPushSilentTime turns an hour range
 * into the start-and-duration form the SDK takes.
 */
package com.calralix.sdks.getui;

import android.app.Activity;
import android.content.Context;

import com.calralix.game.utils.Logger;
import com.igexin.sdk.PushManager;

/**
 * 推送: 启动推送 SDK, 并把它报告的 client id 交给监听
 */
public class GetuiWrapper implements PushManager.ClientIdReceiver {
    private static String TAG = "GetuiWrapper";
    private ReportClientIdListener mListener = null;

    private static GetuiWrapper _instance = null;
    public static synchronized GetuiWrapper getInstance() {
        if(_instance == null) {
            _instance = new GetuiWrapper();
        }
        return _instance;
    }

    public void init(Context context, ReportClientIdListener listener) {
        // A second init replaces the earlier listener.
        mListener = listener;
        // 使用 Application 的 Context, 推送 SDK 不持有 Activity
        PushManager.getInstance().initialize(context.getApplicationContext(), this);
    }

    @Override
    public void onReceiveClientId(Context context, String clientId) {
        Logger.debug(TAG, "onReceiveClientId: " + clientId);
        // Ids reported before init, or with a null listener, are only logged.
        if(mListener != null) {
            mListener.onReportClientId(clientId);
        }
    }

    /**
     * 静默时段从 beginHour 到 endHour, 推送 SDK 需要的是开始时刻与持续小时数
     */
    public void setPushSilentTime(Activity act, int beginHour, int endHour) {
        // The +24 and %24 wrap past midnight: 22 to 7 gives (7-22+24)%24 = 9 hours, and equal
        // hours give 0.
        int duration = (endHour - beginHour + 24) % 24;
        boolean result = PushManager.getInstance().setSilentTime(act.getApplicationContext(), beginHour, duration);
        Logger.debug(TAG, String.format("setSilentTime %d +%dh: %b", beginHour, duration, result));
    }

    /**
     * init 没有把 Activity 交给推送 SDK, 这里无需释放; 监听保留, 之后报告的 client id 仍会被缓存
     */
    public void onDestroy(Activity act) {
        Logger.debug(TAG, "onDestroy");
    }
}

/*
 * Bridges the common SDK interface to login, payment and sharing through WechatWrapper, to push
 * client ids through GetuiWrapper, and to event tracking through Tracking. init must run first: it
 * reads the WXAPPID meta-data and sets up WechatWrapper, the push wrapper and Tracking before
 * reporting success. The push client id arrives asynchronously on _reportListener and is shared
 * with getPushClientId through _pushCid and _pushListener. login, pay and the share methods each
 * register their listener with WechatWrapper before starting the request, so the result can reach
 * it.
 */
package com.calralix.sdks.calralix;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.annotation.Nullable;
import android.util.Log;

import com.calralix.game.sdkcommon.ISDKImpl;
import com.calralix.game.sdkcommon.PushListener;
import com.calralix.game.sdkcommon.SDKConst;
import com.calralix.game.sdkcommon.SDKImplBase;
import com.calralix.game.sdkcommon.SDKInitListener;
import com.calralix.game.sdkcommon.SDKLoginListener;
import com.calralix.game.sdkcommon.SDKPayListener;
import com.calralix.game.sdkcommon.SDKPayResult;
import com.calralix.game.sdkcommon.SDKShareListener;
import com.calralix.game.sdkcommon.SDKUser;
import com.calralix.sdks.getui.GetuiWrapper;
import com.calralix.sdks.getui.ReportClientIdListener;
import com.calralix.sdks.wechat.WechatWrapper;
import com.reyun.tracking.sdk.Tracking;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKImpl extends SDKImplBase implements ISDKImpl {
    private String TAG = "CalralixSdk";
    private String _pushCid = null;
    private PushListener _pushListener = null;
    /**
     * Caches the client id and hands it once to a waiting listener, then drops that listener so it
     * is not called again; a later id still updates _pushCid.
     */
    private ReportClientIdListener _reportListener = new ReportClientIdListener() {
        @Override
        public void onReportClientId(String clientId) {
            _pushCid = clientId;
            if(_pushListener!=null) {
                _pushListener.onGetPushClientId(_pushCid);
                _pushListener = null;
            }
        }
    };
    @Override
    public void onAppCreate(Application app){
        // Push is started here with the Application and again in init with the Activity; both
        // report to the same listener.
        GetuiWrapper.getInstance().init(app, _reportListener);
    }

    @Override
    public void init(Activity act, SDKInitListener initListener){
        try{
            PackageManager pm = act.getPackageManager();
            // Only getApplicationInfo failing to find the package leads to onInitFail; that is the
            // one exception caught here.
            ApplicationInfo info = pm.getApplicationInfo(act.getPackageName(), PackageManager.GET_META_DATA);
            String wxAppId = info.metaData.getString("WXAPPID");
            WechatWrapper.getInstance().initApp(wxAppId);
            WechatWrapper.getInstance().createApi(act);
            GetuiWrapper.getInstance().init(act, _reportListener);
            Tracking.setDebugMode(false);
            Tracking.initWithKeyAndChannelId(act.getApplication(), "YOUR_TRACKING_APP_KEY",  "_default_");
            // Success is reported as soon as the setup calls return, not after any SDK confirms.
            initListener.onInitSuccess();
        }catch (PackageManager.NameNotFoundException e){
            Log.e(TAG, e.getLocalizedMessage(), e);
            initListener.onInitFail();
        }
    }

    @Override
    public void login(Activity act, Object argObj, final SDKLoginListener loginListener){
        // Defaults to wechat when argObj has no sdkType; any other value returns without calling
        // loginListener.
        String sdkType = "wechat";
        try{
            sdkType = ((JSONObject)argObj).getString("sdkType");
        }catch (JSONException e){
            e.printStackTrace();
        }
        if(sdkType.equals("wechat")){
            WechatWrapper.getInstance().regLoginListener(new SDKLoginListener(){
                @Override
                public void onLoginSuccess(SDKUser user){
                    // Tags the user with this channel before passing it on.
                    user.loginChannel = "calralix";
                    loginListener.onLoginSuccess(user);
                }

                @Override
                public void onLoginFail(String errStr){
                    loginListener.onLoginFail(errStr);
                }
            });
            WechatWrapper.getInstance().login();
        }
    }

    @Override
    public void pay(Activity act, int amount, int diamondCount, final String pid, JSONObject orderObj, final SDKPayListener payListener){
        try{
            // channelOrderId holds a second JSON document as a string; all six payment fields are
            // read before anything starts, so one missing field means onPayFail and no payment
            // request.
            String jsonStr = orderObj.getString("channelOrderId");
            JSONObject jsonOrder = new JSONObject(jsonStr);
            String partnerid = jsonOrder.getString("partnerid");
            String prepayId = jsonOrder.getString("prepayid");
            String packageValue=jsonOrder.getString("package");
            String noncestr=jsonOrder.getString("noncestr");
            String timestamp=jsonOrder.getString("timestamp");
            String sign=jsonOrder.getString("sign");
            // Read only to require orderId; the value is unused, but its absence fails the payment
            // like a bad field.
            orderObj.getString("orderId");
            WechatWrapper.getInstance().regPayListener(new SDKPayListener(){
                @Override
                public void onPaySuccess(SDKPayResult result){
                    // The wrapper's result is replaced by a new one that carries only the product
                    // id given to pay.
                    result = new SDKPayResult();
                    result.pid = pid;
                    payListener.onPaySuccess(result);
                }
                @Override
                public void onPayFail(String errString){
                    payListener.onPayFail(errString);
                }
            });
            WechatWrapper.getInstance().pay(partnerid, prepayId, packageValue, noncestr, timestamp, sign);
        }catch (JSONException e){
            Log.e(TAG, e.getLocalizedMessage(), e);
            payListener.onPayFail("订单格式错误");
        }
    }

    @Override
    public void shareImage(Activity activity, int targetType, String title, String content, SDKShareListener listener) {
        // The listener is registered before sharing so the share result can reach it; the other
        // share methods keep the same order.
        WechatWrapper.getInstance().regShareListener(listener);
        WechatWrapper.getInstance().shareImage(targetType, title, content);
    }

    @Override
    public void shareUrl(Activity activity, int targetType, String url, String title, String description, SDKShareListener listener) {
        WechatWrapper.getInstance().regShareListener(listener);
        WechatWrapper.getInstance().shareUrl(targetType, url, title, description);
    }

    @Override
    public void shareMiniProgram(Activity activity, int targetType, String url, String workId, String page, String title, String description, String thumbPath, SDKShareListener listener) {
        WechatWrapper.getInstance().regShareListener(listener);
        WechatWrapper.getInstance().shareMiniProgram(targetType, url, workId, page, title, description, thumbPath);
    }

    @Override
    public void getPushClientId(PushListener pushListener){
        // Answers at once if the id is known; otherwise keeps only this listener, so a second call
        // before the id arrives replaces the first.
        if(_pushCid!=null){
            pushListener.onGetPushClientId(_pushCid);
        }else{
            _pushListener = pushListener;
        }
    }
    @Override
    public void setPushSilentTime(Activity act, int beginHour, int endHour){
        GetuiWrapper.getInstance().setPushSilentTime(act, beginHour, endHour);
    }
    @Override
    public void onDestroy(Activity act) {
        // With the waiting listener dropped, an id arriving later is only cached.
        _pushListener = null;
        GetuiWrapper.getInstance().onDestroy(act);
        Tracking.exitSdk();
    }
    @Nullable
    @Override
    public String[] getRequestPermission(){
        // A fixed list of six permissions, built as a new array on each call.
        return new String[] {Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.INTERNET
        };
    }
    @Override
    public int getPermissionRationaleText(){
        return R.string.sdk_rationale_hint;
    }

    @Override
    public void statistic(Activity act, int eventId, JSONObject eventArg){
        // Only register and login events reach Tracking; other event ids are ignored, and a
        // missing accountId is logged and that event skipped.
        if( eventId == SDKConst.ACC_REGISTER){
            try {
                String key = eventArg.getString("accountId");
                Tracking.setRegisterWithAccountID(key);
            }catch (JSONException e){
                Log.e(TAG, e.toString(), e);
            }
        }else if( eventId == SDKConst.ACC_LOGIN ){
            try {
                String key = eventArg.getString("accountId");
                Tracking.setLoginSuccessBusiness(key);
            }catch (JSONException e){
                Log.e(TAG, e.toString(), e);
            }
        }

    }
}

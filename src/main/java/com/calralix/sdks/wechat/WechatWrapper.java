/*
 * Singleton bridge to the WeChat OpenSDK. initApp stores the app id, createApi builds and
 * registers the IWXAPI, and login, pay and the share methods build requests sent through _send.
 * Replies come back through the wxapi activities into handleIntent, and onResp routes each one by
 * response type to the login, pay or share listener. The API and listeners are shared fields, so
 * initApp must come before createApi, which must come before any request or handleIntent. A later
 * registration replaces the earlier listener.
 */
package com.calralix.sdks.wechat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.calralix.game.sdkcommon.SDKLoginListener;
import com.calralix.game.sdkcommon.SDKPayListener;
import com.calralix.game.sdkcommon.SDKPayResult;
import com.calralix.game.sdkcommon.SDKShareListener;
import com.calralix.game.sdkcommon.SDKUser;
import com.calralix.game.utils.Logger;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * 微信登录, 支付与分享. 微信的回应经 wxapi 下的两个 Activity 交给本类, 再转给对应的监听
 */
public class WechatWrapper implements IWXAPIEventHandler {
    private static String TAG = "WechatWrapper";
    /**
     * Edge in pixels of the square JPEG thumbnail made by _thumbData.
     */
    private static final int THUMB_SIZE = 150;

    private String mAppId = null;
    /**
     * Null until createApi; every request and handleIntent dereferences it.
     */
    private IWXAPI mApi = null;
    /**
     * One listener per kind; onResp skips a response whose listener is null.
     */
    private SDKLoginListener mLoginListener = null;
    private SDKPayListener mPayListener = null;
    private SDKShareListener mShareListener = null;

    private static WechatWrapper _instance = null;
    public static synchronized WechatWrapper getInstance() {
        if(_instance == null) {
            _instance = new WechatWrapper();
        }
        return _instance;
    }

    public void initApp(String appId) {
        mAppId = appId;
    }

    public void createApi(Activity act) {
        // mAppId is null here unless initApp ran first.
        mApi = WXAPIFactory.createWXAPI(act, mAppId, true);
        mApi.registerApp(mAppId);
    }

    /**
     * 微信回调 Activity 收到的 intent, 由本类处理回应
     */
    public void handleIntent(Intent intent) {
        mApi.handleIntent(intent, this);
    }

    public void regLoginListener(SDKLoginListener listener) {
        mLoginListener = listener;
    }

    public void regPayListener(SDKPayListener listener) {
        mPayListener = listener;
    }

    public void regShareListener(SDKShareListener listener) {
        mShareListener = listener;
    }

    public void login() {
        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo asks for user-info authorization; on success onResp passes the returned
        // code on as SDKUser.code.
        req.scope = "snsapi_userinfo";
        req.state = String.valueOf(System.currentTimeMillis());
        _send(req);
    }

    public void pay(String partnerid, String prepayId, String packageValue, String noncestr, String timestamp, String sign) {
        PayReq req = new PayReq();
        // appId comes from initApp; every other field is passed through from the caller unchanged.
        req.appId = mAppId;
        req.partnerId = partnerid;
        req.prepayId = prepayId;
        req.packageValue = packageValue;
        req.nonceStr = noncestr;
        req.timeStamp = timestamp;
        req.sign = sign;
        _send(req);
    }

    /**
     * @param content 图片文件路径
     */
    public void shareImage(int targetType, String title, String content) {
        WXImageObject imageObject = new WXImageObject();
        // The image is sent by file path, while _thumbData decodes the same file again for the
        // preview.
        imageObject.setImagePath(content);
        WXMediaMessage msg = new WXMediaMessage(imageObject);
        msg.title = title;
        // A missing or undecodable file gives a null thumbnail rather than an error.
        msg.thumbData = _thumbData(content);
        _share(targetType, msg);
    }

    public void shareUrl(int targetType, String url, String title, String description) {
        WXMediaMessage msg = new WXMediaMessage(new WXWebpageObject(url));
        msg.title = title;
        msg.description = description;
        _share(targetType, msg);
    }

    public void shareMiniProgram(int targetType, String url, String workId, String page, String title, String description, String thumbPath) {
        WXMiniProgramObject miniProgram = new WXMiniProgramObject();
        miniProgram.webpageUrl = url;
        // workId becomes the mini program's userName and page its path; url fills webpageUrl.
        miniProgram.userName = workId;
        miniProgram.path = page;
        WXMediaMessage msg = new WXMediaMessage(miniProgram);
        msg.title = title;
        msg.description = description;
        msg.thumbData = _thumbData(thumbPath);
        _share(targetType, msg);
    }

    private void _share(int targetType, WXMediaMessage msg) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction tag is the current time; onResp routes by response type and does not
        // read it.
        req.transaction = "share" + System.currentTimeMillis();
        req.message = msg;
        // targetType goes straight into scene, so callers must pass an OpenSDK scene value.
        req.scene = targetType;
        _send(req);
    }

    private static byte[] _thumbData(String path) {
        // A null path returns before decoding; decodeFile also yields null for a missing or
        // unreadable image.
        Bitmap bmp = path == null ? null : BitmapFactory.decodeFile(path);
        if(bmp == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Scaled to 150x150 whatever the aspect ratio, with filtering, then JPEG at quality 85.
        Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true).compress(Bitmap.CompressFormat.JPEG, 85, out);
        return out.toByteArray();
    }

    private void _send(BaseReq req) {
        // The boolean only goes to the log; callers learn the outcome only through onResp.
        boolean sent = mApi.sendReq(req);
        Logger.debug(TAG, "sendReq type = " + req.getType() + ", sent = " + sent);
    }

    /**
     * Requests that WeChat sends to the app are ignored.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Logger.debug(TAG, "onResp type = " + resp.getType() + ", errCode = " + resp.errCode);
        // Only ERR_OK counts as success; any other code, such as a user cancel, takes the failure
        // branch.
        boolean ok = resp.errCode == BaseResp.ErrCode.ERR_OK;
        // Example: a null errStr with errCode -2 gives the text "errCode -2".
        String errStr = resp.errStr != null ? resp.errStr : "errCode " + resp.errCode;
        // instanceof picks the listener by response type; a response whose listener was never
        // registered falls through and is dropped.
        if(resp instanceof SendAuth.Resp && mLoginListener != null) {
            if(ok) {
                SDKUser user = new SDKUser();
                // Only the auth code is filled in; loginChannel stays null.
                user.code = ((SendAuth.Resp) resp).code;
                mLoginListener.onLoginSuccess(user);
            } else {
                mLoginListener.onLoginFail(errStr);
            }
        } else if(resp instanceof PayResp && mPayListener != null) {
            if(ok) {
                // The success result is empty; pid is not set.
                mPayListener.onPaySuccess(new SDKPayResult());
            } else {
                mPayListener.onPayFail(errStr);
            }
        } else if(resp instanceof SendMessageToWX.Resp && mShareListener != null) {
            if(ok) {
                mShareListener.onShareSuccess();
            } else {
                mShareListener.onShareFail(errStr);
            }
        }
    }
}

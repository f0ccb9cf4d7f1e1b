/*
 * Runs the app's SDK layer under Robolectric and checks that WeChat login, pay and share requests
 * end in the right listener callbacks. Each test starts a request through the ISDKImpl taken from
 * the App. It then plays WeChat's reply by filling a response object and passing it to
 * WechatWrapper's onResp. The three listeners only append a line of text to the shared heard list.
 * So one equality check on that list proves which callbacks ran, with what values, in what order
 * and how often.
 */
package com.calralix.sdks.calralix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calralix.game.sdkcommon.ISDKImpl;
import com.calralix.game.sdkcommon.SDKLoginListener;
import com.calralix.game.sdkcommon.SDKPayListener;
import com.calralix.game.sdkcommon.SDKPayResult;
import com.calralix.game.sdkcommon.SDKShareListener;
import com.calralix.game.sdkcommon.SDKUser;
import com.calralix.game.yxasg.App;
import com.calralix.game.yxasg.AppActivity;
import com.calralix.sdks.wechat.WechatWrapper;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WechatTest {
    /**
     * A pay order as a JSON string, sent as the channelOrderId value. Dropping orderId from the
     * extras, or sending "{}" here, makes pay fail with the format-error message.
     */
    private static final String ORDER = "{\"partnerid\":\"p\",\"prepayid\":\"pre\",\"package\":\"Sign=WXPay\","
            + "\"noncestr\":\"n\",\"timestamp\":\"1\",\"sign\":\"s\"}";
    private AppActivity activity;
    private ISDKImpl sdk;
    /**
     * JUnit builds a new test instance for each test method, so each test starts with this list
     * empty.
     */
    private final List<String> heard = new ArrayList<>();

    private final SDKLoginListener loginListener = new SDKLoginListener() {
        @Override
        public void onLoginSuccess(SDKUser user) {
            // In the success test this must read "login calralix code1": the channel comes from
            // the SDK layer, and the code is the one set on the SendAuth response.
            heard.add("login " + user.loginChannel + " " + user.code);
        }

        @Override
        public void onLoginFail(String errStr) {
            heard.add("login fail " + errStr);
        }
    };
    private final SDKPayListener payListener = new SDKPayListener() {
        @Override
        public void onPaySuccess(SDKPayResult result) {
            heard.add("pay " + result.pid);
        }

        @Override
        public void onPayFail(String errString) {
            heard.add("pay fail " + errString);
        }
    };
    private final SDKShareListener shareListener = new SDKShareListener() {
        @Override
        public void onShareSuccess() {
            heard.add("share");
        }

        @Override
        public void onShareFail(String errStr) {
            heard.add("share fail " + errStr);
        }
    };

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume. Only then is the App's SDK
        // implementation read, so the tests use the one the running app holds.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        sdk = ((App) activity.getApplication()).getSdkImpl();
    }

    /** Hands WeChat's answer to the wrapper's event handler, as the SDK does. */
    private static void answer(BaseResp resp, int errCode, String errStr) {
        resp.errCode = errCode;
        resp.errStr = errStr;
        WechatWrapper.getInstance().onResp(resp);
    }

    @Test
    public void loginPayAndShareSucceed() throws Exception {
        sdk.login(activity, new JSONObject(), loginListener);
        SendAuth.Resp auth = new SendAuth.Resp();
        auth.code = "code1";
        answer(auth, BaseResp.ErrCode.ERR_OK, null);

        // The product id "diamond_60" is what the success callback must report as result.pid.
        sdk.pay(activity, 6, 60, "diamond_60", new JSONObject().put("channelOrderId", ORDER).put("orderId", "o1"), payListener);
        answer(new PayResp(), BaseResp.ErrCode.ERR_OK, null);

        sdk.shareUrl(activity, 0, "https://example.com", "title", "description", shareListener);
        answer(new SendMessageToWX.Resp(), BaseResp.ErrCode.ERR_OK, null);
        // One line per flow, in call order; an extra or missing callback fails the check.
        assertEquals(List.of("login calralix code1", "pay diamond_60", "share"), heard);
    }

    @Test
    public void failedAnswersReachFailCallbacks() throws Exception {
        // An explicit sdkType of "wechat" behaves like the empty options in the success test. A
        // "guest" login, below, gets no answer from WeChat's reply.
        sdk.login(activity, new JSONObject().put("sdkType", "wechat"), loginListener);
        // The errStr given with the failing code is the text the fail callback must receive
        // unchanged.
        answer(new SendAuth.Resp(), BaseResp.ErrCode.ERR_USER_CANCEL, "cancelled");
        sdk.pay(activity, 6, 60, "diamond_60", new JSONObject().put("channelOrderId", ORDER).put("orderId", "o1"), payListener);
        answer(new PayResp(), BaseResp.ErrCode.ERR_COMM, "pay error");
        // A mini-program share with a null argument still reaches the fail callback when WeChat
        // reports a send failure.
        sdk.shareMiniProgram(activity, 0, "https://example.com", "gh_0", "pages/index", "t", "d", null, shareListener);
        answer(new SendMessageToWX.Resp(), BaseResp.ErrCode.ERR_SENT_FAILED, "share error");
        assertEquals(List.of("login fail cancelled", "pay fail pay error", "share fail share error"), heard);
    }

    @Test
    public void malformedOrderAndOtherLoginTypeCallNoWechat() throws Exception {
        // No WeChat answer is played here, so the failure has to come straight from pay: the order
        // lacks orderId.
        sdk.pay(activity, 6, 60, "diamond_60", new JSONObject().put("channelOrderId", ORDER), payListener);
        // The order string parses but carries none of the pay fields, so it fails with the same
        // message.
        sdk.pay(activity, 6, 60, "diamond_60", new JSONObject().put("channelOrderId", "{}").put("orderId", "o1"), payListener);
        assertEquals(List.of("pay fail 订单格式错误", "pay fail 订单格式错误"), heard);

        // Cleared so the login check below starts from an empty list.
        heard.clear();
        sdk.login(activity, new JSONObject().put("sdkType", "guest"), loginListener);
        // A successful auth reply after a guest login must reach neither login callback.
        answer(new SendAuth.Resp(), BaseResp.ErrCode.ERR_OK, null);
        assertTrue(heard.isEmpty());
    }
}

/*
 * Handles WeChat's replies for login and share: onCreate and onNewIntent both pass the intent to
 * WechatWrapper.handleIntent, which dispatches it to the registered listener, and then finish so
 * no screen stays up.
 */
package com.calralix.game.jump.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.calralix.sdks.wechat.WechatWrapper;

/**
 * 微信登录与分享的回调入口 (名称由微信 SDK 规定)
 */
public class WXEntryActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // WechatWrapper.createApi must already have run, because handleIntent dereferences the
        // IWXAPI that createApi builds.
        WechatWrapper.getInstance().handleIntent(getIntent());
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        WechatWrapper.getInstance().handleIntent(intent);
        finish();
    }
}

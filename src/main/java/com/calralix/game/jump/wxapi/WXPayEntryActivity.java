package com.calralix.game.jump.wxapi;

/**
 * 微信支付的回调入口 (名称由微信 SDK 规定), 处理方式与 WXEntryActivity 相同
 */
public class WXPayEntryActivity extends WXEntryActivity {
}

/*
 * Logged-in user data; WechatWrapper fills only code and leaves loginChannel null.
 */
package com.calralix.game.sdkcommon;

public class SDKUser {
    /** 登录渠道 */
    public String loginChannel;
    /** 微信授权返回的 code */
    public String code;
}

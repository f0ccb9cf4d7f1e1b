/*
 * Result handed to onPaySuccess; WechatWrapper leaves pid null.
 */
package com.calralix.game.sdkcommon;

public class SDKPayResult {
    public String pid;
}

/*
 * Event codes passed as eventId to ISDKImpl.statistic.
 */
package com.calralix.game.sdkcommon;

public final class SDKConst {
    /** 统计事件: 注册 */
    public static final int ACC_REGISTER = 1;
    /** 统计事件: 登录 */
    public static final int ACC_LOGIN = 2;
}

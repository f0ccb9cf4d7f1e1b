package com.qq.e.comm.managers.setting;

/*
 * Stand-in for the rewarded-video ad SDK (not served; its ad service is not rebuilt). Only the
 * members that com.calralix.sdks.gdtads calls.
 */
public class GlobalSetting {
    private static int sChannel = 0;

    public static void setChannel(int channel) {
        sChannel = channel;
    }
}

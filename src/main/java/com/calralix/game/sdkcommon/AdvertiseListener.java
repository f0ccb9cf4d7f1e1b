/*
 * Three no-op callbacks: ad readiness with an error code, reward-ad completion and load
 * completion.
 */
package com.calralix.game.sdkcommon;

/**
 * Callbacks of the ad SDKs. Each caller overrides only the ones it waits for.
 */
public abstract class AdvertiseListener {
    public void onNotifyAdsIsReady(boolean isReady, int errCode) {}

    public void onRewardAdvertiseFinish(boolean isSuccess) {}

    public void onLoadAdsDone(boolean isSuccess) {}
}

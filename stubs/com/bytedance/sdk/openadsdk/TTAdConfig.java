package com.bytedance.sdk.openadsdk;

/*
 * Stand-in for the rewarded-video ad SDK (not served; its ad service is not rebuilt). Only the
 * members that com.calralix.sdks.buads.AdvertiseImpl calls.
 */
public class TTAdConfig {
    private String mAppId;

    public String getAppId() {
        return mAppId;
    }

    /** This stand-in reads no device data, so it asks the controller nothing. */
    public void setCustomController(TTCustomController controller) {
    }

    public static class Builder {
        private final TTAdConfig mConfig = new TTAdConfig();

        public Builder appId(String appId) {
            mConfig.mAppId = appId;
            return this;
        }

        /**
         * Every builder option but appId is ignored here, unlike the real builder, which carries
         * them into the config the SDK starts with.
         */
        public Builder useTextureView(boolean use) {
            return this;
        }

        public Builder appName(String name) {
            return this;
        }

        public Builder allowShowNotify(boolean allow) {
            return this;
        }

        public Builder allowShowPageWhenScreenLock(boolean allow) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public Builder directDownloadNetworkType(int... types) {
            return this;
        }

        public Builder supportMultiProcess(boolean support) {
            return this;
        }

        public TTAdConfig build() {
            return mConfig;
        }
    }
}

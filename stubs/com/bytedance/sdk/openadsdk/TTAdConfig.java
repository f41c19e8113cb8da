// Stand-in for Pangle's SDK configuration: an ad service, not rebuilt. Holds what the game's
// adapter sets; only the app id matters to the stand-in SDK.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {

    private final String appId;
    private final boolean supportMultiProcess;
    private final int coppa;

    private TTAdConfig(Builder builder) {
        this.appId = builder.appId;
        this.supportMultiProcess = builder.supportMultiProcess;
        this.coppa = builder.coppa;
    }

    public String getAppId() {
        return appId;
    }

    public static class Builder {
        private String appId;
        private boolean supportMultiProcess;
        private int coppa;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder supportMultiProcess(boolean supportMultiProcess) {
            this.supportMultiProcess = supportMultiProcess;
            return this;
        }

        public Builder coppa(int coppa) {
            this.coppa = coppa;
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig(this);
        }
    }
}

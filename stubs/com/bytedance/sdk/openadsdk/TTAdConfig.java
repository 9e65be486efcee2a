// Stand-in for the Pangle ad SDK's TTAdConfig (not served here): holds the settings the app passes
// to TTAdSdk.init / updateAdConfig.
package com.bytedance.sdk.openadsdk;

public final class TTAdConfig {

    String appId;
    int[] directDownloadNetworkTypes;
    String data;
    boolean useTextureView;
    boolean allowShowNotify;
    boolean debug;
    boolean supportMultiProcess;

    private TTAdConfig() {
    }

    public static class Builder {
        private final TTAdConfig config = new TTAdConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        /** Network types allowed to download directly; none given means none. */
        public Builder directDownloadNetworkType(int... types) {
            config.directDownloadNetworkTypes = types;
            return this;
        }

        public Builder data(String data) {
            config.data = data;
            return this;
        }

        public Builder useTextureView(boolean useTextureView) {
            config.useTextureView = useTextureView;
            return this;
        }

        public Builder allowShowNotify(boolean allowShowNotify) {
            config.allowShowNotify = allowShowNotify;
            return this;
        }

        public Builder debug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public Builder supportMultiProcess(boolean supportMultiProcess) {
            config.supportMultiProcess = supportMultiProcess;
            return this;
        }

        public TTAdConfig build() {
            return config;
        }
    }
}

// Stand-in written for this project for the Pangle ad SDK (com.bytedance.sdk.openadsdk), written
// from its callers in the app (LauncherActivity, ads/AdManager, ads/InterstitialAdManager, ads/DislikeDialog).
// It serves no ads: every load reports "no fill" through the listener's onError.
package com.bytedance.sdk.openadsdk;

/** SDK settings, made with TTAdConfig.Builder. No ad is served, so the settings are not kept. */
public final class TTAdConfig {
    private TTAdConfig() {
    }

    public static final class Builder {
        public Builder appId(String appId) {
            return this;
        }

        public Builder directDownloadNetworkType(int... types) {
            return this;
        }

        public Builder data(String data) {
            return this;
        }

        public Builder useTextureView(boolean use) {
            return this;
        }

        public Builder allowShowNotify(boolean allow) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public Builder supportMultiProcess(boolean support) {
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig();
        }
    }
}

// Stand-in written for this project for the Pangle ad SDK (com.bytedance.sdk.openadsdk), written
// from its callers in the app (LauncherActivity, ads/AdManager, ads/InterstitialAdManager, ads/DislikeDialog).
// It serves no ads: every load reports "no fill" through the listener's onError.
package com.bytedance.sdk.openadsdk;

/** Describes one ad request, made with AdSlot.Builder. No ad is served, so its settings are not kept. */
public final class AdSlot {
    private AdSlot() {
    }

    public static final class Builder {
        public Builder setCodeId(String codeId) {
            return this;
        }

        public Builder setExpressViewAcceptedSize(float widthDp, float heightDp) {
            return this;
        }

        public Builder setImageAcceptedSize(int widthPx, int heightPx) {
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setAdCount(int count) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public AdSlot build() {
            return new AdSlot();
        }
    }
}

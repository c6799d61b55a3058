// Stand-in written for this project for the Pangle ad SDK (com.bytedance.sdk.openadsdk), written
// from its callers in the app (LauncherActivity, ads/AdManager, ads/InterstitialAdManager, ads/DislikeDialog).
// It serves no ads: every load reports "no fill" through the listener's onError.
package com.bytedance.sdk.openadsdk;

import java.util.List;

/** The reasons a user may give for disliking an ad. */
public interface DislikeInfo {
    List<FilterWord> getFilterWords();

    PersonalizationPrompt getPersonalizationPrompt();
}

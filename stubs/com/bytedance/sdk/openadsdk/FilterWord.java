// Stand-in written for this project for the Pangle ad SDK (com.bytedance.sdk.openadsdk), written
// from its callers in the app (LauncherActivity, ads/AdManager, ads/InterstitialAdManager, ads/DislikeDialog).
// It serves no ads: every load reports "no fill" through the listener's onError.
package com.bytedance.sdk.openadsdk;

import java.util.ArrayList;
import java.util.List;

/** One dislike reason, possibly with second-level options. */
public class FilterWord {
    private final String id;
    private final String name;
    private final List<FilterWord> options = new ArrayList<>();

    public FilterWord(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void addOption(FilterWord option) {
        options.add(option);
    }

    public List<FilterWord> getOptions() {
        return options;
    }

    public boolean hasSecondOptions() {
        return !options.isEmpty();
    }
}

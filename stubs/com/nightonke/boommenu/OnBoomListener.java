// Stand-in written for this project for the BoomMenu library (com.nightonke.boommenu),
// written from its callers in the app (pageedit/PptPageEditFragment and the PptPage*Fragment classes).
package com.nightonke.boommenu;

import com.nightonke.boommenu.BoomButtons.BoomButton;

/** Callbacks of a BoomMenuButton's menu. */
public interface OnBoomListener {
    /** A button of the opened menu was tapped; the menu closes right after. */
    void onClicked(int index, BoomButton boomButton);

    /** The menu has closed, after a button tap or when cancelled. */
    void onBoomDidHide();
}

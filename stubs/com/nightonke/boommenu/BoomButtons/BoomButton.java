// Stand-in written for this project for the BoomMenu library (com.nightonke.boommenu),
// written from its callers in the app (pageedit/PptPageEditFragment and the PptPage*Fragment classes).
package com.nightonke.boommenu.BoomButtons;

import android.content.Context;
import android.widget.FrameLayout;

/** One button of an opened boom menu: a clickable view. */
public class BoomButton extends FrameLayout {
    protected BoomButton(Context context) {
        super(context);
        setClickable(true);
        setFocusable(true);
    }
}

// Stand-in written for this project for the BoomMenu library (com.nightonke.boommenu),
// written from its callers in the app (pageedit/PptPageEditFragment and the PptPage*Fragment classes).
package com.nightonke.boommenu.BoomButtons;

/** How the buttons of an opened menu are placed. */
public enum ButtonPlaceEnum {
    HAM_4
}

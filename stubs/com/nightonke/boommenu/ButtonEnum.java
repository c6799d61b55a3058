// Stand-in written for this project for the BoomMenu library (com.nightonke.boommenu),
// written from its callers in the app (pageedit/PptPageEditFragment and the PptPage*Fragment classes).
package com.nightonke.boommenu;

/** The kind of buttons a BoomMenuButton shows. */
public enum ButtonEnum {
    Ham
}

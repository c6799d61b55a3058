// Stand-in written for this project for the BoomMenu library (com.nightonke.boommenu),
// written from its callers in the app (pageedit/PptPageEditFragment and the PptPage*Fragment classes).
package com.nightonke.boommenu.Piece;

/** How the pieces on a BoomMenuButton are placed. */
public enum PiecePlaceEnum {
    HAM_4
}

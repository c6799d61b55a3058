/*
 * Event for a page text style change that carries any mix of color, typeface and font style flags,
 * plus an optType that starts at 0. The single-argument constructors leave the other fields at 0
 * or null, and the setters let a sender or receiver fill them in later.
 */
package com.smart.power.point.entity.evnet;

import android.graphics.Typeface;

/**
 * Page text style change. The four constants are the indexes into the font style array.
 */
public class PptPageTextEvent {
    public static final int CENTER_LINE = 3;
    public static final int ITALIC = 1;
    public static final int BOLD = 0;
    public static final int UNDER_LINE = 2;
    private int optType;
    private int color;
    private Typeface typeface;
    /**
     * Indexed by BOLD, ITALIC, UNDER_LINE and CENTER_LINE up to 3, so a full array needs length 4.
     * It is stored as passed, so later writes by the caller show through getFontStyleAry.
     */
    private boolean[] fontStyleAry;

    public PptPageTextEvent(int color) {
        this.color = color;
    }

    public PptPageTextEvent(Typeface typeface) {
        this.typeface = typeface;
    }

    public PptPageTextEvent(Typeface typeface, int color, boolean[] fontStyleAry) {
        this.typeface = typeface;
        this.color = color;
        this.fontStyleAry = fontStyleAry;
    }

    public int getColor() {
        return color;
    }

    public boolean[] getFontStyleAry() {
        return fontStyleAry;
    }

    public int getOptType() {
        return optType;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setFontStyleAry(boolean[] fontStyleAry) {
        this.fontStyleAry = fontStyleAry;
    }

    public void setOptType(int optType) {
        this.optType = optType;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }
}

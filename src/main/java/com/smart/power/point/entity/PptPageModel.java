/*
 * Pairs a page-editing fragment with a bitmap of that page; the bitmap stays null until setBitmap
 * is called, and the fragment can be swapped with setFragment.
 */
package com.smart.power.point.entity;

import android.graphics.Bitmap;

import com.smart.power.point.pageedit.PptPageEditFragment;

public class PptPageModel {

    private PptPageEditFragment fragment;
    private Bitmap bitmap;

    public PptPageModel(PptPageEditFragment fragment) {
        this.fragment = fragment;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public PptPageEditFragment getFragment() {
        return fragment;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setFragment(PptPageEditFragment fragment) {
        this.fragment = fragment;
    }
}

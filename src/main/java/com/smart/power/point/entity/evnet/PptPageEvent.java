/*
 * Event naming a page by position together with a DELETE or UPDATE flag. The constructors are
 * private, so outside code builds events only through delete, which carries no bitmap, and update,
 * which carries the page bitmap. flag and position are final, and the bitmap is held by reference.
 */
package com.smart.power.point.entity.evnet;

import android.graphics.Bitmap;

import com.smart.power.point.base.BaseFragment;

public class PptPageEvent {
    public static final String FLAG_DELETE = "DELETE";
    public static final String FLAG_UPDATE = "UPDATE";
    private final String flag;
    private final int position;
    private BaseFragment fragment;
    private Bitmap bitmap;

    private PptPageEvent(String flag, int position) {
        this.flag = flag;
        this.position = position;
    }

    private PptPageEvent(String flag, int position, BaseFragment fragment, Bitmap bitmap) {
        this.flag = flag;
        this.position = position;
        this.fragment = fragment;
        this.bitmap = bitmap;
    }

    private PptPageEvent(String flag, Bitmap bitmap, int position) {
        this.flag = flag;
        this.position = position;
        this.bitmap = bitmap;
    }

    /**
     * Receivers can tell the kind apart by comparing getFlag with FLAG_DELETE or FLAG_UPDATE;
     * getBitmap returns null for delete events.
     */
    public static PptPageEvent delete(int position) {
        return new PptPageEvent(FLAG_DELETE, position);
    }

    public static PptPageEvent update(Bitmap bitmap, int position) {
        return new PptPageEvent(FLAG_UPDATE, bitmap, position);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getFlag() {
        return flag;
    }

    public BaseFragment getFragment() {
        return fragment;
    }

    public int getPosition() {
        return position;
    }
}

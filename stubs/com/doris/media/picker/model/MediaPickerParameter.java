// Stand-in written for this project for com.doris.media.picker, from its callers.
package com.doris.media.picker.model;

/** What to pick: images, at most {@link #max(int)} of them. */
public class MediaPickerParameter {

    private int max = 1;
    private int requestCode;

    public MediaPickerParameter max(int max) {
        this.max = Math.max(1, max);
        return this;
    }

    public MediaPickerParameter requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public int getMax() {
        return max;
    }

    public int getRequestCode() {
        return requestCode;
    }
}

// Stand-in written for this project for com.doris.media.picker, from its callers.
package com.doris.media.picker.result;

import java.util.ArrayList;

/** Outcome of the picker: whether something was picked, and the local file paths. */
public class MediaPickerResult {

    private final boolean picker;
    private final int requestCode;
    private final ArrayList<String> pathData;

    public MediaPickerResult(boolean picker, int requestCode, ArrayList<String> pathData) {
        this.picker = picker;
        this.requestCode = requestCode;
        this.pathData = pathData;
    }

    public boolean isPicker() {
        return picker;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public ArrayList<String> getPathData() {
        return pathData;
    }
}

// Stand-in for the media picker library's MediaPickerParameter (not served here): what a pick asks
// for.
package com.doris.media.picker.model;

public class MediaPickerParameter {

    private int max = 1;
    private int requestCode;

    /** Most images the pick returns; more than 1 allows choosing several. */
    public MediaPickerParameter max(int max) {
        this.max = max;
        return this;
    }

    /** Tells the caller's picks apart. */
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

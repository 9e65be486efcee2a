// Stand-in for the media picker library's MediaPickerResult (not served here): the files a pick
// returned.
package com.doris.media.picker.result;

import com.doris.media.picker.model.MediaModel;

import java.util.ArrayList;
import java.util.List;

public class MediaPickerResult {

    private final int requestCode;
    private final List<MediaModel> resultData;

    public MediaPickerResult(int requestCode, List<MediaModel> resultData) {
        this.requestCode = requestCode;
        this.resultData = resultData;
    }

    /** True when at least one file was picked. */
    public boolean isPicker() {
        return !resultData.isEmpty();
    }

    /** The first picked file, or null when nothing was picked. */
    public MediaModel getFirst() {
        return resultData.isEmpty() ? null : resultData.get(0);
    }

    /** The paths of the picked files, in picking order. */
    public ArrayList<String> getPathData() {
        ArrayList<String> paths = new ArrayList<>();
        for (MediaModel model : resultData) {
            paths.add(model.getPath());
        }
        return paths;
    }

    public int getRequestCode() {
        return requestCode;
    }
}

package com.zaldavan.ylql.color.util.upload;

/**
 * Receives the result of an upload on the main thread.
 */
public interface UploadCallback<T> {

    /**
     * value is the upload's result, or null when the upload failed.
     */
    void onResult(T value);
}

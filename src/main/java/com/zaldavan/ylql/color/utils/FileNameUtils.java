package com.zaldavan.ylql.color.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * File name helpers for the pictures the app writes.
 */
public final class FileNameUtils {

    private static long lastStamp;

    /**
     * The part after the last '/', for example "a/b/c.jpg" gives "c.jpg". A path without '/'
     * is returned as it is, and null gives "".
     */
    public static String getFileName(String path) {
        if (path == null) {
            return "";
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * A new base name without extension built from the current time to the millisecond, such as
     * "IMG_20240131_235959_123". Two calls in the same millisecond still get different names,
     * because each call moves on at least one millisecond past the previous one.
     */
    public static synchronized String createFileName() {
        long stamp = Math.max(System.currentTimeMillis(), lastStamp + 1);
        lastStamp = stamp;
        return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date(stamp));
    }
}

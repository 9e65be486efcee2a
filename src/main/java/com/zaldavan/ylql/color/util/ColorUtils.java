package com.zaldavan.ylql.color.util;

import java.util.Locale;

/**
 * Colour value helpers.
 */
public final class ColorUtils {

    /**
     * Channels 0–255 to "#RRGGBB" in upper case, for example (255, 128, 0) gives "#FF8000".
     * Each channel is masked to its low 8 bits.
     */
    public static String rgbToHex(int red, int green, int blue) {
        return String.format(Locale.US, "#%02X%02X%02X", red & 0xFF, green & 0xFF, blue & 0xFF);
    }
}

/*
 * Holds twelve consecutive integer ids in ascending order, each one above the last, in a public
 * shared array.
 */
package com.zaldavan.ylql.color;

// Attribute resource ids
public final class ColorAttrs {
    public static final int[] ATTRS =
        {
            2130904092, 2130904093, 2130904094,
            2130904095, 2130904096, 2130904097,
            2130904098, 2130904099, 2130904100,
            2130904101, 2130904102, 2130904103
        };
}

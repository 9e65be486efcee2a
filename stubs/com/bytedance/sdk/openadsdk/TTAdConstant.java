// Stand-in for the Pangle ad SDK's TTAdConstant (not served here): the interaction types a
// placeholder ad reports.
package com.bytedance.sdk.openadsdk;

public final class TTAdConstant {

    /** The ad opens a page. */
    public static final int INTERACTION_TYPE_BROWSER = 2;
    /** The ad downloads an app. */
    public static final int INTERACTION_TYPE_DOWNLOAD = 4;

    private TTAdConstant() {
    }
}

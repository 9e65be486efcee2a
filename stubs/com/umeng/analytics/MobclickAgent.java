// Stand-in for Umeng analytics (com.umeng.analytics, not served here): MobclickAgent, the members
// the app calls. A placeholder: no pages are tracked.
package com.umeng.analytics;

public final class MobclickAgent {

    public enum PageMode {
        AUTO
    }

    private MobclickAgent() {
    }

    public static void setPageCollectionMode(PageMode mode) {
    }
}

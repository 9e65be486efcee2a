// Stand-in for LitePal (org.litepal, not served here): only initialize, which App calls at
// start-up. The app keeps its data through its own SQLdm, so nothing else of LitePal is used.
package org.litepal;

import android.content.Context;

public final class LitePal {

    private LitePal() {
    }

    public static void initialize(Context context) {
    }
}

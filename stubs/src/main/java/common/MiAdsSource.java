// Stand-in for the Mi ads SDK's unit helper (not served here): dp to pixels on this screen.
package common;

import android.content.res.Resources;

public final class MiAdsSource {
    private MiAdsSource() {
    }

    public static int toPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}

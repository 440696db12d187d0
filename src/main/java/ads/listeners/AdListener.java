/*
 * Contract for ad load results. Load and failure must be implemented, while a click defaults to a
 * static helper in the nested class.
 */
package ads.listeners;

import com.lorlemex.keyboard.storyOfTheDay.ads.helper.AdManager;
import com.lorlemex.keyboard.util.BobbleConstants;

import kotlin.jvm.internal.Intrinsics;

public interface AdListener {
    void onAdLoaded(AdManager adManager, BobbleConstants.AD_TYPES adTypes);

    void onAdFailed(AdManager adManager, BobbleConstants.AD_TYPES adTypes);

    default void onAdClicked(AdManager adManager, BobbleConstants.AD_TYPES adType) {
        AdListenerDefaults.handleAdEvent(this, adManager, adType);
    }

    abstract class AdListenerDefaults {
        public static void handleAdEvent(AdListener thiz, AdManager adManager, BobbleConstants.AD_TYPES adTypes) {
            // Only checks that the ad type is not null, throwing if it is; the manager is not
            // checked and nothing else happens.
            Intrinsics.checkNotNullParameter(adTypes, "adType");
        }
    }
}

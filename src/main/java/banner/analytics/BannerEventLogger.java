/*
 * Logs analytics events for a custom banner being viewed or clicked, through one shared instance
 * and the SDK event builder. Both methods build the same event apart from its name, so a change to
 * the fields or labels in one should be matched in the other.
 */
package banner.analytics;

import com.quadarix.bobblesdk.core.interfaces.logger.EventBuilder;

import kotlin.jvm.internal.Intrinsics;

public final class BannerEventLogger {

    private BannerEventLogger() {

    }

    /**
     * The private constructor leaves this eagerly built instance as the only one.
     */
    public static final BannerEventLogger instance = new BannerEventLogger();

    public final void logCustomBannerView(String screenName, String id, String type, Integer packId, Boolean packPremium, String deeplinkId) {
        Intrinsics.checkNotNullParameter(screenName, "screenName");
        Intrinsics.checkNotNullParameter(type, "type");
        // screenName and type are checked for null before building. The remaining arguments may be
        // null and go to the builder unchanged.
        new EventBuilder()
            .withEventName("custom_banner_viewed")
            .withEventAction("feature")
            .withScreenName(screenName)
            .withSessionId(packPremium)
            .withPackageName(packPremium)
            .addLabelParam("type", type)
            .addLabelParam("pack", packId)
            .addLabelParam("banner_url", id)
            .addLabelParam("deeplinkId", deeplinkId)
            .log();
    }

    public final void logCustomBannerClick(String screenName, String id, String type, Integer packId, Boolean packPremium, String deeplinkId) {
        Intrinsics.checkNotNullParameter(screenName, "screenName");
        Intrinsics.checkNotNullParameter(type, "type");
        new EventBuilder()
            .withEventName("custom_banner_clicked")
            .withEventAction("feature")
            .withScreenName(screenName)
            .withSessionId(packPremium)
            .withPackageName(packPremium)
            .addLabelParam("type", type)
            .addLabelParam("pack", packId)
            .addLabelParam("banner_url", id)
            .addLabelParam("deeplinkId", deeplinkId)
            .log();
    }
}

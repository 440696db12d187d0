/*
 * Builds the suggestion event logger that matches the SDK's client type, passing the screen name
 * to whichever logger is chosen.
 */
package calsaren;

import com.quadarix.smart_suggestions.DirectAdsSDK;
import com.quadarix.smart_suggestions.data.enums.ClientType;
import com.quadarix.smart_suggestions.data.utils.SmartSuggestionEventLogger;

import kotlin.jvm.internal.Intrinsics;

import kotlin.NoWhenBranchMatchedException;

public abstract class EventLoggerFactory {

    public static final SmartSuggestionEventLogger createEventLogger(String screenName) {
        Intrinsics.checkNotNullParameter(screenName, "screenName");
        ClientType clientType = DirectAdsSDK.INSTANCE.getClientType();
        // BHARAT and BOBBLE share one logger class, and MINT gets the ad logger.
        switch (clientType) {
            case BHARAT:
            case BOBBLE:
                return new SmartSuggestionLogger(screenName);
            case MINT:
                return new SmartSuggestionAdLogger(screenName);
            // Any client type not listed above throws instead of returning null.
            default:
                throw new NoWhenBranchMatchedException();
        }
    }
}

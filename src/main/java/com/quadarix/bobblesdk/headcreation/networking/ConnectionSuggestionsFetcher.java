/*
 * Fetches connection suggestions through the shared head API as a suspending call driven by the
 * caller's continuation.
 */
package com.quadarix.bobblesdk.headcreation.networking;

import kotlin.coroutines.Continuation;

public final class ConnectionSuggestionsFetcher {
    public final Object fetchConnectionSuggestions(Continuation continuation) {
        return HeadApiClient.INSTANCE.getHeadApi().getConnectionSuggestions(continuation);
    }
}

/*
 * Builds the redirect API on first use. It copies the provider's shared caching client through
 * newBuilder, so the cache and other settings carry over. It then turns off redirect following,
 * caps each whole call at 5 seconds, and passes the result to buildApi.
 */
package app.adsettings;

import com.quadarix.smart_suggestions.data.networking.DirectAdsApiInterface;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.util.concurrent.TimeUnit;

final class RedirectApiFactory extends Lambda implements Function0 {
    public static final RedirectApiFactory INSTANCE;

    static {
        INSTANCE = new RedirectApiFactory();
    }

    RedirectApiFactory() {
        super(0);
    }

    @Override
    public final DirectAdsApiInterface invoke() {
        DirectAdsApiProvider provider = DirectAdsApiProvider.INSTANCE;
        return DirectAdsApiProvider.access$buildApi(provider, DirectAdsApiProvider.access$getClient(provider).newBuilder().followRedirects(false).callTimeout(5L, TimeUnit.SECONDS).build());
    }
}

/*
 * Supplies the shared OkHttpClient for the ads APIs by deriving a builder from the core SDK's
 * client and adding a 3 MiB disk cache (3145728 = 3 × 1024 × 1024 bytes) in the provider's network
 * cache directory.
 */
package app.adsettings;

import com.quadarix.bobblesdk.core.BobbleCoreSDK;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.io.File;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

final class CacheHttpClientFactory extends Lambda implements Function0 {
    public static final CacheHttpClientFactory INSTANCE;

    static {
        INSTANCE = new CacheHttpClientFactory();
    }

    CacheHttpClientFactory() {
        super(0);
    }

    @Override
    public final OkHttpClient invoke() {
        return BobbleCoreSDK.INSTANCE.getOkHttpClient().newBuilder().cache(new Cache(new File(DirectAdsApiProvider.access$getCacheDir$p()), 3145728L)).build();
    }
}

/*
 * Builds and caches the Retrofit service used for content-suggestion network calls. `createClient`
 * starts from the core SDK's shared OkHttp client and adds a 2 MiB disk cache, an error
 * interceptor, a request-copy interceptor and a query-params interceptor. `createRetrofit` wraps
 * that client with the base URL and the SDK's Moshi converter, and `createService` turns the
 * Retrofit object into a `ContentSuggestionApiService` proxy. The `$default` helpers chain these
 * steps together, and `getService` runs the chain once and keeps the result.
 */
package com.quadarix.bobblesdk.content_suggestions.api;

import com.quadarix.bobblesdk.content_suggestions.data.remote.model.ApiException;
import com.quadarix.bobblesdk.content_suggestions.data.remote.model.ApiExceptionBody;
import com.quadarix.bobblesdk.content_suggestions.data.remote.model.ErrorJson;
import com.quadarix.bobblesdk.content_suggestions.module.ContentSuggestionSDK;
import com.quadarix.bobblesdk.core.BobbleCoreSDK;
import com.quadarix.bobblesdk.core.utils.FileUtil;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.io.IOException;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.moshi.MoshiConverterFactory;

public final class ContentSuggestionApiProvider {

    /**
     * Single shared instance; the constructor does no work, so creating it before the static paths
     * below are set is harmless.
     */
    public static final ContentSuggestionApiProvider INSTANCE = new ContentSuggestionApiProvider();

    /**
     * Read once when the class is first loaded, so later changes to the cross-app base URL are not
     * seen. The trailing slash is added because Retrofit requires a base URL that ends in "/".
     */
    private static final String baseUrl =
            BobbleCoreSDK.INSTANCE.getCrossAppInterface().contentSuggestionBaseURL() + "/";

    /**
     * Directory for the OkHttp disk cache that `createClient` attaches; like `baseUrl`, it is
     * fixed at class load time.
     */
    private static final String networkServerCachePath = FileUtil.join(
            ContentSuggestionSDK.INSTANCE.getCacheDir(),
            "network-server"
    );

    private static final String networkClientCachePath = FileUtil.join(
            ContentSuggestionSDK.INSTANCE.getCacheDir(),
            "network-client"
    );

    /**
     * Bit 1 of mask marks the client as omitted, and a new client is built in place of
     * okHttpClient. The last argument is ignored.
     */
    static Retrofit createRetrofitDefaults$default(ContentSuggestionApiProvider contentSuggestionApiProvider, OkHttpClient okHttpClient, int mask, Object unused) {
        // When bit 1 of `mask` is set (for example, mask 1), the passed client is ignored and a
        // new one is built. With mask 0, the given `okHttpClient` is used as-is.
        return contentSuggestionApiProvider.createRetrofit((mask & 1) != 0 ? contentSuggestionApiProvider.createClient() : okHttpClient);
    }

    public static ContentSuggestionApiService createServiceWithDefaults$default(ContentSuggestionApiProvider contentSuggestionApiProvider, Retrofit retrofit, int mask, Object unused) {
        // `getService` passes mask 1, so the `retrofit` argument is ignored. Each such call builds
        // a fresh client and a fresh Retrofit instance.
        return contentSuggestionApiProvider.createService((mask & 1) != 0 ? createRetrofitDefaults$default(contentSuggestionApiProvider, null, 1, null) : retrofit);
    }

    private final OkHttpClient.Builder addRequestInterceptor(OkHttpClient.Builder builder) {
        builder.addInterceptor(new RequestCopyInterceptor());
        return builder;
    }

    /**
     * `newBuilder` copies the core client's configuration and interceptors. The cache is then
     * capped at 2097152 bytes, which is 2 MiB.
     */
    private final OkHttpClient createClient() {
        OkHttpClient.Builder builder =
                BobbleCoreSDK.INSTANCE
                        .getOkHttpClient()
                        .newBuilder()
                        .cache(
                                new Cache(
                                        new File(networkServerCachePath),
                                        2097152L
                                )
                        );

        builder = applyLoggingLevel(builder, HttpLoggingInterceptor.Level.BODY);

        // Application interceptors run in the order they are added. The error interceptor comes
        // before the request-copy and query-params interceptors, so it wraps them and sees the
        // response only after they have run.
        builder = addErrorInterceptor(builder);

        return addRequestInterceptor(builder)
                .addInterceptor(new QueryParamsInterceptor())
                .build();
    }

    private final Retrofit createRetrofit(OkHttpClient okHttpClient) {

        Retrofit build =
                new Retrofit.Builder()
                        .baseUrl(baseUrl)
                        .addConverterFactory(
                                MoshiConverterFactory.create(ContentSuggestionSDK.INSTANCE.getMoshi())
                        )
                        .client(okHttpClient)
                        .build();

        // Fails immediately if the builder returns null instead of handing a null Retrofit onward.
        Intrinsics.checkNotNullExpressionValue(build, "build(...)");
        return build;
    }

    private ContentSuggestionApiProvider() {
    }

    /**
     * Written and read only inside the synchronized `getService`, so concurrent first calls cannot
     * build two services.
     */
    private ContentSuggestionApiService service;

    /** The service over the default client and Retrofit instance, built on first use. */
    public final synchronized ContentSuggestionApiService getService() {
        // The first call builds the client, Retrofit and service; every later call returns that
        // same object.
        if (service == null) {
            service = createServiceWithDefaults$default(this, null, 1, null);
        }
        return service;
    }

    private final OkHttpClient.Builder addErrorInterceptor(OkHttpClient.Builder builder) {
        return builder.addInterceptor(new ErrorResponseInterceptor());
    }

    /**
     * Turns every non-successful HTTP response into a thrown `ApiException` rather than letting
     * callers inspect the error response.
     */
    public static final class ErrorResponseInterceptor implements Interceptor {
        @Override
        public final Response intercept(Interceptor.Chain chain) throws IOException {
            Intrinsics.checkNotNullParameter(chain, "chain");
            Response response = chain.proceed(chain.request());

            // `isSuccessful` covers codes 200 through 299; only these responses are passed through
            // unchanged.
            if (response.isSuccessful()) {
                return response;
            }

            int code = response.code();
            ResponseBody body = response.body();

            ApiException apiException;
            if (body != null) {
                try {
                    // `string()` reads the whole error body into memory. Malformed JSON or a read
                    // failure falls into the catch block, which keeps the HTTP code in the
                    // exception.
                    ErrorJson errorJson =
                            ContentSuggestionSDK.INSTANCE.getMoshi()
                                    .adapter(ErrorJson.class)
                                    .fromJson(body.string());

                    // If the body parses to JSON null, `errorJson` is null and the exception is
                    // built with a null body, so the HTTP code is lost in this case.
                    ApiExceptionBody errorBody = errorJson != null ? errorJson.getStatus() : null;
                    apiException = new ApiException(errorBody);
                } catch (Exception e) {
                    apiException =
                            new ApiException(
                                    new ApiExceptionBody(
                                            code, "Cannot parse response: " + e.getMessage()
                                    )
                            );
                } finally {
                    // Runs after both a successful parse and a failure, so the response body is
                    // released on every path.
                    body.close();
                }
            } else {
                apiException =
                        new ApiException(new ApiExceptionBody(code, "Empty response from server"));
            }

            // Callers never receive a `Response` for a non-2xx code, only this exception.
            throw apiException;
        }
    }

    public static final class RequestCopyInterceptor implements Interceptor {
        @Override
        public final Response intercept(Interceptor.Chain chain) throws IOException {
            Intrinsics.checkNotNullParameter(chain, "chain");
            Request request = chain.request();
            // Rebuilds the request with the same URL, method, headers and body before passing it
            // on.
            Request newRequest = request.newBuilder().build();
            return chain.proceed(newRequest);
        }
    }

    public final ContentSuggestionApiService createService(Retrofit retrofitWithDefaults) {
        Intrinsics.checkNotNullParameter(retrofitWithDefaults, "retrofit");
        // Retrofit generates a proxy implementing the interface; its methods use the base URL,
        // client and converter held by `retrofitWithDefaults`.
        Object create = retrofitWithDefaults.create(ContentSuggestionApiService.class);
        Intrinsics.checkNotNullExpressionValue(create, "create(...)");
        return (ContentSuggestionApiService) create;
    }

    private final OkHttpClient.Builder applyLoggingLevel(
            OkHttpClient.Builder newClientBuilder,
            HttpLoggingInterceptor.Level loggingInterceptorLevel
    ) {
        return newClientBuilder;
    }
}

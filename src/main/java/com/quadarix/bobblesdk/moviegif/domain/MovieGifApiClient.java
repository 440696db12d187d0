/*
 * Builds the Retrofit movie GIF service over an OkHttp client derived from the core SDK's shared
 * client, using Moshi for JSON and a base URL from the core SDK's cross-app interface. The
 * constructor fixes the base URL, the cache directory and a 2 MiB disk cache. The default path,
 * createMovieGifServiceDefault$default with mask 1, calls createRetrofit$default and then
 * buildHttpClient, which adds the interceptors in order. Non-success HTTP responses are logged and
 * still passed back to the caller.
 */
package com.quadarix.bobblesdk.moviegif.domain;

import android.content.Context;

import com.quadarix.bobblesdk.content_core.util.ClientCacheInterceptor;
import com.quadarix.bobblesdk.core.BobbleCoreSDK;
import com.quadarix.bobblesdk.core.api.CachingControlInterceptor;
import com.quadarix.bobblesdk.core.utils.BLog;
import com.quadarix.bobblesdk.core.utils.FileUtil;
import com.quadarix.bobblesdk.moviegif.data.error.ApiException;
import com.quadarix.bobblesdk.moviegif.data.error.ApiExceptionBody;
import com.quadarix.bobblesdk.moviegif.data.error.ErrorJson;
import com.quadarix.bobblesdk.moviegif.domain.service.MovieGifService;
import com.quadarix.bobblesdk.moviegif.sdk.MovieGifSDK;


import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.converter.moshi.MoshiConverterFactory;

import com.chuckerteam.chucker.api.ChuckerInterceptor;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class MovieGifApiClient {
  private final OkHttpClient okHttpClient;
  
  private final long cacheSize;
  
  private final String baseUrl;
  
  private final String cachePath;
  
  public MovieGifApiClient() {
    BobbleCoreSDK sdk = BobbleCoreSDK.INSTANCE;
    // 2097152 bytes is 2 MiB, and this size is used both for the OkHttp disk cache and for the
    // ClientCacheInterceptor limit.
    this.cacheSize = 2097152L;
    // Retrofit requires a base URL that ends with a slash, so one is appended.
    this.baseUrl = sdk.getCrossAppInterface().baseUrl() + "/";
    this.cachePath = FileUtil.join(MovieGifSDK.INSTANCE.getCacheDir(), "network");
    // newBuilder leaves the shared core client unchanged; this copy adds an ApiParamsInterceptor
    // and a disk cache in the network folder.
    this.okHttpClient = sdk.getOkHttpClient().newBuilder().addInterceptor(new ApiParamsInterceptor()).cache(new Cache(new File(this.cachePath), this.cacheSize)).build();
  }
  
  /**
   * Application interceptors run in the order they were added. Those inherited from the
   * constructor's client, including its ApiParamsInterceptor, run before these.
   * ErrorLoggingInterceptor, added first here, sees each response only after every later
   * interceptor has handled it.
   */
  private final OkHttpClient buildHttpClient() {
    OkHttpClient.Builder okHttpBuilder = this.okHttpClient.newBuilder();
    OkHttpClient.Builder builder1 = addErrorInterceptor(okHttpBuilder);
    OkHttpClient.Builder builder2 = addPassThroughInterceptor(builder1);
    builder2 = builder2.addInterceptor(new CachingControlInterceptor(false));
    Interceptor apiParamsInterceptor = new ApiParamsInterceptor();
    builder2 = builder2.addInterceptor(apiParamsInterceptor);
    // Query parameters that take part in the client-side cache key.
    List<String> cachedQueryParams = CollectionsKt.listOf(new String[] { "contentTypes", "nextToken", "searchString", "limit" });
    String cachePath = this.cachePath;
    // Throws if the cache path is null before it reaches ClientCacheInterceptor.
    Intrinsics.checkNotNullExpressionValue(cachePath, "API_CACHE_PATH");
    Interceptor clientCacheInterceptor = new ClientCacheInterceptor(cachedQueryParams, this.cacheSize, cachePath, false);
    builder2 = builder2.addInterceptor(clientCacheInterceptor);
    builder1 = builder2;
    MovieGifSDK movieGifSDK = MovieGifSDK.INSTANCE;
    Context context = movieGifSDK.getApplicationContext();
    // Added last, so Chucker sees each request after every other interceptor here has run on it.
    builder1.addInterceptor((Interceptor)new ChuckerInterceptor(context));
    return builder1.build();
  }
  
  private final OkHttpClient.Builder addPassThroughInterceptor(OkHttpClient.Builder builder) {
    builder.addInterceptor(new PassThroughInterceptor());
    return builder;
  }
  
  private final Retrofit createRetrofit(OkHttpClient okHttpClient) {
    Retrofit retrofit = (new Retrofit.Builder()).baseUrl(this.baseUrl).addConverterFactory(MoshiConverterFactory.create(MovieGifSDK.INSTANCE.getMoshi())).client(okHttpClient).build();
    Intrinsics.checkNotNullExpressionValue(retrofit, "build(...)");
    return retrofit;
  }

  // Bit 1 of the mask means no client was passed and the default one is built.
  static Retrofit createRetrofit$default(MovieGifApiClient apiClient, OkHttpClient okHttpClient, int mask, Object unused) {
    // Example: mask 0 uses the okHttpClient argument exactly as given.
    return apiClient.createRetrofit((mask & 1) != 0 ? apiClient.buildHttpClient() : okHttpClient);
  }
  
  private final OkHttpClient.Builder addErrorInterceptor(OkHttpClient.Builder builder) {
    return builder.addInterceptor((Interceptor)new ErrorLoggingInterceptor());
  }

  // Bit 1 of the mask means no Retrofit was passed and the default one is created.
  public static MovieGifService createMovieGifServiceDefault$default(MovieGifApiClient apiClient, Retrofit retrofit, int mask, Object unused) {
    // Each call with mask 1 builds a new OkHttpClient and a new Retrofit, and nothing is kept
    // between calls.
    return apiClient.createMovieGifService((mask & 1) != 0 ? createRetrofit$default(apiClient, null, 1, null) : retrofit);
  }
  
  public final MovieGifService createMovieGifService(Retrofit retrofit) {
    Intrinsics.checkNotNullParameter(retrofit, "retrofit");
    Object movieGifService = retrofit.create(MovieGifService.class);
    Intrinsics.checkNotNullExpressionValue(movieGifService, "create(...)");
    return (MovieGifService) movieGifService;
  }
  
  /**
   * Logs each response with a status outside 200 to 299 as an ApiException, then returns a
   * response anyway, so the HTTP error reaches the caller instead of an exception from here.
   */
  public static final class ErrorLoggingInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
      Intrinsics.checkNotNullParameter(chain, "chain");
      Request request = chain.request();
      Response response = chain.proceed(request);
      Response responseToReturn = response;
      if (!response.isSuccessful()) {
        int statusCode = response.code();
        ResponseBody body = response.body();
        if (body == null) {
          // With no body, only the status code and a fixed message are logged.
          BLog.printStackTrace((Throwable)new ApiException(new ApiExceptionBody(statusCode, "Empty response from server")));
        } else {
          try {
            String apiResponse = body.string();
            // body.string() consumes the original body, so a copy with the same text and content
            // type is built before parsing. The caller then gets a readable body even if parsing
            // fails below.
            responseToReturn = response.newBuilder().body(ResponseBody.create(body.contentType(), apiResponse)).build();
            ErrorJson errorResponse = MovieGifSDK.INSTANCE.getMoshi().adapter(ErrorJson.class).fromJson(apiResponse);
            ApiExceptionBody errorResponseBody = null;
            // A null parse result leaves errorResponseBody null, and the exception is logged
            // without status details.
            if (errorResponse != null)
              errorResponseBody = errorResponse.getStatus(); 
            BLog.printStackTrace((Throwable)new ApiException(errorResponseBody));
          } catch (Exception e) {
            String message = "Cannot parse response: " + e.getMessage();
            ApiException apiException = new ApiException(new ApiExceptionBody(statusCode, message));
            BLog.printStackTrace((Throwable)apiException);
          } finally {
            // Closes the consumed original body; the rebuilt copy is a separate body left for the
            // caller.
            body.close();
          }  
        }
      } 
      return responseToReturn;
    }
  }
  
  public static final class PassThroughInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
      Intrinsics.checkNotNullParameter(chain, "chain");
      Request request = chain.request();
      // The rebuilt request is an unchanged copy, so the call goes on exactly as received.
      Request newRequest = request.newBuilder().build();
      return chain.proceed(newRequest);
    }
  }
}

/*
 * Constructing one builds a movie GIF service through the default path, with mask 1.
 */
package com.quadarix.bobblesdk.moviegif.domain;

import retrofit2.Retrofit;

public final class MovieGifInitializer implements DebugLog {
  public MovieGifInitializer() {
    MovieGifApiClient.createMovieGifServiceDefault$default(new MovieGifApiClient(), (Retrofit)null, 1, (Object)null);
  }
}

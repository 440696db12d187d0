package com.quadarix.bobblesdk.moviegif;

import com.quadarix.bobblesdk.content_core.interfaces.movie_gif.MovieGifCompatibilityManager;
import com.quadarix.bobblesdk.moviegif.data.dto.RecentMovieGifModel;
import com.quadarix.bobblesdk.moviegif.room.MovieGifDatabase;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class MovieGifCompatibilityImpl implements MovieGifCompatibilityManager {
  public static final MovieGifCompatibilityImpl INSTANCE = new MovieGifCompatibilityImpl();
  
  @Override
  public Object addRecentMovieGif(String movieGifId, String thumbnailUrl, int thumbWidth, int thumbHeight, int categoryId, long timestamp, Continuation continuation) {
    // A null thumbnail URL skips the insert and still returns Unit.
    if (thumbnailUrl != null) {
      // The last three model parameters take their defaults.
      Object object = new RecentMovieGifModel(movieGifId, categoryId, thumbnailUrl, thumbWidth + ":" + thumbHeight, null, 0, timestamp, null, false, true);
      object = MovieGifDatabase.InstanceProvider.getInstance().getRecentMovieGifDao().insertRecentMovieGif((RecentMovieGifModel)object, continuation);
      // The insert's result is passed straight back only when it equals IntrinsicsKt.getCOROUTINE_SUSPENDED(); any other result
      // falls through to Unit.
      if (object == IntrinsicsKt.getCOROUTINE_SUSPENDED())
        return object; 
    } 
    return Unit.INSTANCE;
  }

  private MovieGifCompatibilityImpl() {}
}

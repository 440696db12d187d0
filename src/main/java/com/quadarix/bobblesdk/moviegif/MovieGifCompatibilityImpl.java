package com.quadarix.bobblesdk.moviegif;

import com.quadarix.bobblesdk.content_core.interfaces.movie_gif.MovieGifCompatibilityManager;
import com.quadarix.bobblesdk.moviegif.data.dto.RecentMovieGifModel;
import com.quadarix.bobblesdk.moviegif.room.MovieGifDatabase;

import tm.s_2;

import xm.d_2;

import ym.b_2;

public final class MovieGifCompatibilityImpl implements MovieGifCompatibilityManager {
  public static final MovieGifCompatibilityImpl INSTANCE = new MovieGifCompatibilityImpl();
  
  @Override
  public Object addRecentMovieGif(String movieGifId, String thumbnailUrl, int thumbWidth, int thumbHeight, int categoryId, long timestamp, d_2 context) {
    // A null thumbnail URL skips the insert and still returns s_2.a.
    if (thumbnailUrl != null) {
      String str = thumbnailUrl;
      // 896 is the default-argument mask for the last three model parameters.
      Object object = new RecentMovieGifModel(movieGifId, categoryId, str, thumbWidth + ":" + thumbHeight, null, 0, timestamp, null, false, false, 896, null);
      object = MovieGifDatabase.Companion.getInstance().getRecentMovieGifDao().insertRecentMovieGif((RecentMovieGifModel)object, context);
      // The insert's result is passed straight back only when it equals b_2.e(); any other result
      // falls through to s_2.a.
      if (object == b_2.e())
        return object; 
    } 
    return s_2.a;
  }

  private MovieGifCompatibilityImpl() {}
}

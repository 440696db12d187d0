package com.quadarix.bobblesdk.moviegif.data;

import xm.d_2;

/**
 * Suspending operation. Which recent movie GIFs count as old is left to implementations.
 */
public interface RecentMovieGifCleaner {
  Object clearOldMovieGifs(d_2 paramContinuation);
}

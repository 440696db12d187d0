/*
 * Declares one suspending operation whose implementers complete it with Unit.
 */
package com.quadarix.bobblesdk.moviegif.data;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface RecentMovieGifCleaner {
  Object clearOldMovieGifs(Continuation<? super Unit> paramContinuation);
}

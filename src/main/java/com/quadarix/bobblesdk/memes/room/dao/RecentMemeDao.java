package com.quadarix.bobblesdk.memes.room.dao;

import com.quadarix.bobblesdk.memes.model.RecentMemeModel;

import xm.d_2;

/**
 * Data access for the RecentMemeModel table; every method suspends and takes the continuation as
 * its last argument.
 */
public interface RecentMemeDao {
  // Suspending count of all stored recent memes.
  Object countRecentMemes(d_2 paramContinuation);
  
  // Suspending read of the newest recent memes, most recent first.
  Object getRecentMemes(d_2 paramContinuation);
  
  // Suspending insert that replaces an existing row on conflict.
  Object insertRecentMeme(RecentMemeModel paramRecentMemeModel, d_2 paramContinuation);
}

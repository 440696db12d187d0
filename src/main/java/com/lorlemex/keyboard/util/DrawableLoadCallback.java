/*
 * Receives a loaded Drawable, or a notice that the load was cleared.
 */
package com.lorlemex.keyboard.util;

import android.graphics.drawable.Drawable;

public interface DrawableLoadCallback {
  void onResourceReady(Drawable drawable);
  void onLoadCleared();
}

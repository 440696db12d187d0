/*
 * Is told whether an image load succeeded or failed, without receiving the image.
 */
package com.lorlemex.keyboard.util;

public interface ImageLoadListener {
  void onLoadFailed();
  void onResourceReady();
}

/*
 * Base type that lets the pager give each screen the bitmap.
 */
package com.lorlemex.keyboard.themes.view;

import android.graphics.Bitmap;

import androidx.fragment.app.Fragment;

public abstract class AbstractFragment extends Fragment {

  public abstract void setBitmap(Bitmap imageBitmap);
}

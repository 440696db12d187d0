/*
 * Commits a content URI into the focused editor through the support library's commit-content API,
 * and separately checks whether the editor declares a matching MIME type. A single lazily created
 * instance holds the context used to grant URI read permission below API 25. From API 25 on, that
 * grant travels as a flag with the commit instead. Both public methods return false rather than
 * throwing when the editor info is missing or has no package name.
 */
package com.lorlemex.keyboard.util;

import android.content.ClipDescription;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputBinding;
import android.view.inputmethod.InputConnection;

import androidx.core.view.inputmethod.EditorInfoCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;

public class InputContentCommitter {

  /**
   * Set only by the constructor, so it keeps the context passed to the first getInstance call.
   */
  public static Context appContext;
  public static InputContentCommitter instance;


  private InputContentCommitter(Context context) {
    appContext = context;
  }

  /**
   * Later calls return the existing instance and ignore their context argument.
   */
  public static InputContentCommitter getInstance(Context context) {
    if (null == instance) {
      instance = new InputContentCommitter(context);
    }
    return instance;
  }

  /**
   * Returns true only when editorInfo is non-null and names a target package.
   */
  private static boolean hasPackageName(EditorInfo editorInfo, InputBinding inputBinding) {
    if (editorInfo == null) {
      return false;
    }
    if (editorInfo.packageName == null) {
      return false;
    }
    return true;
  }

  /**
   * packageName only labels the ClipDescription, while editorInfo.packageName is the app that
   * receives the read grant; returns false when the editor has no package name or the commit
   * throws.
   */
  public boolean commitContent(String packageName, String mimeType, Uri uri, EditorInfo editorInfo,
                               InputConnection ic, InputBinding inputBinding) {
    if (!hasPackageName(editorInfo, inputBinding)) {
      return false;
    }

    int flags = 0;
    // The grant flag exists only from API 25 (N_MR1); below it flags stays 0 and the permission is
    // granted directly.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
      flags |= InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION;
    } else {
      // Older platforms need the read permission granted to the target app directly
      try {
        appContext.grantUriPermission(
            editorInfo.packageName,
            uri,
            Intent.FLAG_GRANT_READ_URI_PERMISSION);
      } catch (Exception e) {
        new StringBuilder().append("grantUriPermission failed packageName=")
            .append(editorInfo.packageName).append(" contentUri=").append(uri);
      }
    }

    // A null linkUri means no web link accompanies the content.
    InputContentInfoCompat inputContentInfoCompat =
        new InputContentInfoCompat(uri,
            new android.content.ClipDescription(packageName, new String[] { mimeType }),
            null /* linkUri */);
    try {
      return InputConnectionCompat.commitContent(ic, editorInfo,
          inputContentInfoCompat, flags, null /* opts */);
    } catch (Exception er) {
      er.printStackTrace();
    }
    return false;
  }

  public boolean supportsMimeType(
      final EditorInfo editorInfo,
      String mimeType,
      final InputConnection ic,
      final InputBinding inputBinding) {
    if (editorInfo == null) {
      return false;
    }
    if (ic == null) {
      return false;
    }
    if (!hasPackageName(editorInfo, inputBinding)) {
      return false;
    }

    final String[] mimeTypeList = EditorInfoCompat.getContentMimeTypes(editorInfo);
    for (final String mimeTypeStr : mimeTypeList) {
      if (android.content.ClipDescription.compareMimeTypes(mimeType, mimeTypeStr)) {
        return true;
      }
    }
    return false;
  }

}

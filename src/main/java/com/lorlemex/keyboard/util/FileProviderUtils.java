package com.lorlemex.keyboard.util;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * content:// uris, through the app's content file provider, for files that other apps are given.
 */
public class FileProviderUtils {

    public static Uri getUri(Context context, String path) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".bobble.content.fileprovider", new File(path));
    }
}

package com.lorlemex.keyboard.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Saves a page capture as a PNG in the shared cache and hands out its content:// uri. */
public class ImageSaver {

    public static Uri saveBitmap(Context context, Bitmap bitmap) throws IOException {
        if (bitmap == null) return null;
        File dir = new File(context.getCacheDir(), "web_search");
        if (!dir.exists() && !dir.mkdirs()) return null;
        File file = new File(dir, "web_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return FileProviderUtils.getUri(context, file.getAbsolutePath());
    }
}

package com.lorlemex.keyboard.util;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public abstract class ImageUriHelper {

    // Define a helper function to parse the source string and return the appropriate URI.
    public static Uri getFileProviderUri(Context context, String source) {
        if (source == null) {
            return null;
        }

        Uri sourceUri;
        // A leading "/" marks an absolute file path. Anything else is treated as a drawable name.
        if (source.startsWith("/")) {
            File sourceFile = new File(source);
            // The file must lie under a path configured for this provider authority, or
            // getUriForFile throws.
            sourceUri = FileProvider.getUriForFile(context, "ai.mint.keyboard.fileprovider", sourceFile);
        } else {
            // If the source string does not contain a path, it represents a drawable resource.

            int resourceId = context.getResources().getIdentifier(source, "drawable", context.getPackageName());
            // getIdentifier returns 0 for an unknown drawable name, which yields a ".../0" URI
            // rather than null.
            sourceUri = Uri.parse("res://" + context.getPackageName() + "/" + resourceId);
        }

        return sourceUri;
    }

    // Define a helper function to parse the source string and return the appropriate URI.
    public static Uri getFileUri(Context context, String source) {
        if (source == null) {
            return null;
        }

        Uri sourceUri;
        if (source.startsWith("/")) {
            File sourceFile = new File(source);
            sourceUri = Uri.fromFile(sourceFile);
        } else {
            // If the source string does not contain a path, it represents a drawable resource.

            int resourceId = context.getResources().getIdentifier(source, "drawable", context.getPackageName());
            sourceUri = Uri.parse("res://" + context.getPackageName() + "/" + resourceId);
        }

        return sourceUri;
    }
}

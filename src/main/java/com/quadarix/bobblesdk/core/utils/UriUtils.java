/*
 * Turns a string that is either an absolute file path or a drawable resource name into a Uri. Both
 * methods share the resource branch, but getContentUri shares files through a FileProvider
 * authority and returns null on any failure, while getUri builds a plain file Uri and lets
 * exceptions propagate.
 */
package com.quadarix.bobblesdk.core.utils;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public class UriUtils {

    private UriUtils() {}

    public static Uri getContentUri(Context context, String uri, String authority) {
        if (uri == null) {
            return null;
        }

        try {
            if (uri.startsWith("/")) {
                // FileProvider throws when the file lies outside the paths configured for this
                // authority, and the catch below then returns null.
                return FileProvider.getUriForFile(
                    context,
                    authority,
                    new File(uri)
                );
            } else {
                // Anything that is not an absolute path is treated as a drawable resource name
                int resId = context.getResources().getIdentifier(
                    uri,
                    "drawable",
                    context.getPackageName()
                );
                // An unknown drawable name makes getIdentifier return 0, so a Uri ending in /0 is
                // still built.
                String path = "res://" + context.getPackageName() + "/" + resId;
                return Uri.parse(path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Uri getUri(Context context, String imageUrl) {
        if (imageUrl == null) {
            return null;
        }

        if (imageUrl.startsWith("/")) {
            // Gives a file scheme Uri with no authority or permission grant.
            return Uri.fromFile(new File(imageUrl));
        } else {
            // Anything that is not an absolute path is treated as a drawable resource name
            int resId = context.getResources().getIdentifier(
                imageUrl,
                "drawable",
                context.getPackageName()
            );
            String path = "res://" + context.getPackageName() + "/" + resId;
            return Uri.parse(path);
        }
    }
}

/*
 * Holds meme sharing constants: the accepted MIME types and a FileProvider authority built from
 * the host app's package name.
 */
package com.quadarix.bobblesdk.memes.constants;

import androidx.annotation.NonNull;

import com.quadarix.bobblesdk.memes.sdk.MemeSDK;

import java.util.List;

import kotlin.collections.CollectionsKt;

public abstract class MemeConstants {
    @NonNull
    private static final List<String> supportedMimeTypes = CollectionsKt.listOf(
            "image/webp.wasticker",
            "image/gif",
            "image/png",
            "image/jpeg",
            "image/jpg",
            "image/webp",
            "image/*"
    );

    /**
     * Computed during class initialization, so MemeSDK must already hold an application context
     * before either getter is first called; package com.example.app yields
     * com.example.app.bobble.meme.fileprovider.
     */
    @NonNull
    private static final String fileProviderAuthority = MemeSDK.INSTANCE.getApplicationContext().getPackageName() + ".bobble.meme.fileprovider";

    @NonNull
    public static final String getFileProviderAuthority() {
        return fileProviderAuthority;
    }

    @NonNull
    public static final List<String> getSupportedMimeTypes() {
        return supportedMimeTypes;
    }
}

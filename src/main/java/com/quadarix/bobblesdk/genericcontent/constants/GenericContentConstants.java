/*
 * Holds constants the generic content module shares. Both fields are set when the class first
 * loads, in source order, so the SDK's application context must already be available before either
 * getter is first called.
 */
package com.quadarix.bobblesdk.genericcontent.constants;

import com.quadarix.bobblesdk.genericcontent.GenericContentSDK;

import java.util.List;

import kotlin.collections.CollectionsKt;

public abstract class GenericContentConstants {
    /**
     * For a package named com.app.demo this yields
     * com.app.demo.bobble.generic-content.fileprovider.
     */
    private static final String fileProviderAuthority = GenericContentSDK.INSTANCE.getApplicationContext().getPackageName() + ".bobble.generic-content.fileprovider";
    public static final String getFileProviderAuthority() {
        return fileProviderAuthority;
    }
    private static final List<String> supportedMimeTypes;

    public static final List<String> getSupportedMimeTypes() {
        return supportedMimeTypes;
    }

    static {
        supportedMimeTypes = CollectionsKt.listOf(new String[]{"image/webp.wasticker", "image/gif", "image/png", "image/jpeg", "image/jpg", "image/webp", "image/*"});
    }
}

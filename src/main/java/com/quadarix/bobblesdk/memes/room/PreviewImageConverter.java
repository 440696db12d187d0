/*
 * Turns a PreviewImageFull into JSON text and back with BobbleCoreSDK's shared Moshi instance,
 * looking up the adapter on each call. fromJson rejects a null argument and throws IOException on
 * malformed JSON.
 */
package com.quadarix.bobblesdk.memes.room;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quadarix.bobblesdk.core.BobbleCoreSDK;
import com.quadarix.bobblesdk.memes.model.PreviewImageFull;

import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;

public final class PreviewImageConverter {

    public final String toJson(@Nullable PreviewImageFull previewImageFull) {
        return BobbleCoreSDK.INSTANCE.getMoshi().adapter(PreviewImageFull.class).toJson(previewImageFull);
    }

    public final PreviewImageFull fromJson(@NonNull String previewIMageJson) throws IOException {
        Intrinsics.checkNotNullParameter(previewIMageJson, "previewIMageJson");
        return BobbleCoreSDK.INSTANCE.getMoshi().adapter(PreviewImageFull.class).fromJson(previewIMageJson);
    }
}

/*
 * Picks which URL to share for a movie GIF and pairs it with a second string. The GIF URL with the
 * aspect ratio is returned if the metadata asks for its preferred rendering, if direct sharing is
 * off, or if the webp checks fail. Otherwise the result is the webp URL with the preview URL. Null
 * comes back whenever the chosen URL is null.
 */
package com.quadarix.bobblesdk.moviegif.util;

import com.quadarix.bobblesdk.content_core.model.ContentMetadata;
import com.quadarix.bobblesdk.moviegif.sdk.MovieGifSDK;

import java.util.List;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.jvm.internal.Intrinsics;

public final class MovieGifUrlResolver {
    public static final MovieGifUrlResolver INSTANCE = new MovieGifUrlResolver();

    private final boolean hasWebpSupport(List list) {
        return list != null ? list.contains("image/webp.wasticker") : false;
    }

    private final boolean isPreferredRendering(ContentMetadata metadata) {
        return metadata != null && metadata.getPreferredRenderingAspectRatio();
    }

    /**
     * The size limit is inclusive. With a maximum of 500000, a size of 500000 passes and 500001
     * fails.
     */
    private final boolean isWebpShareable(String webpUrl, Integer webpSize, List supportedMimeTypes) {
        if (webpUrl == null || webpSize == null) {
            return false;
        }
        return !(webpSize.intValue() > MovieGifSDK.INSTANCE.getMaxWebpSize()) && hasWebpSupport(supportedMimeTypes);
    }

    /**
     * The second element of the pair means different things: the aspect ratio on the GIF path and
     * the preview URL on the webp path.
     */
    public final Pair<String, String> resolveShareUrl(String webpUrl, int webpSize, String gifUrl, ContentMetadata metadata, String previewUrl, String aspectRatio) {
        Intrinsics.checkNotNullParameter(aspectRatio, "aspectRatio");
        if (isPreferredRendering(metadata)) {
            return gifUrl != null ? TuplesKt.to(gifUrl, aspectRatio) : null;
        }
        MovieGifSDK movieGifSDK = MovieGifSDK.INSTANCE;
        if (movieGifSDK.isDirectSharingEnable()) {
            // Share the webp directly when the target app accepts it and it is small enough
            if (metadata != null && !metadata.getPreferredRenderingAspectRatio() && isWebpShareable(webpUrl, Integer.valueOf(webpSize), metadata.getSupportedMimeTypes()) && previewUrl != null) {
                if (webpUrl == null) {
                    return null;
                }
                return TuplesKt.to(webpUrl, previewUrl);
            }
        }
        return gifUrl != null ? TuplesKt.to(gifUrl, aspectRatio) : null;
    }

    private MovieGifUrlResolver() {
    }
}

/*
 * Resolves the "bigmoji_assets" folder under the SDK root directory once, when the class loads,
 * and exposes that path. A later change to the root directory is not reflected here.
 */
package com.quadarix.bobblesdk.bigmoji.util;

import com.quadarix.bobblesdk.bigmoji.sdk.BigmojiSDK;
import com.quadarix.bobblesdk.core.utils.FileUtil;

import kotlin.jvm.internal.Intrinsics;

public abstract class BigmojiAssetPaths {
    public static final String assetsDir;

    static {
        String assetsPath = FileUtil.join(BigmojiSDK.INSTANCE.getRootDir(), "bigmoji_assets");
        Intrinsics.checkNotNullExpressionValue(assetsPath, "join(...)");
        assetsDir = assetsPath;
    }

    public static final String getAssetsDir() {
        return assetsDir;
    }
}

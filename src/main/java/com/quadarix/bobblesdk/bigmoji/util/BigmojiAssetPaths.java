package com.quadarix.bobblesdk.bigmoji.util;

import com.quadarix.bobblesdk.bigmoji.sdk.BigmojiSDK;
import com.quadarix.bobblesdk.core.utils.FileUtil;

import gn.m_2;

public abstract class BigmojiAssetPaths {
    private static final String assetsDir;

    static {
        String assetsPath = FileUtil.join(BigmojiSDK.INSTANCE.getRootDir(), "bigmoji_assets");
        m_2.f(assetsPath, "join(...)");
        assetsDir = assetsPath;
    }

    public static final String getAssetsDir() {
        return assetsDir;
    }
}

package com.lorlemex.keyboard.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StickerBitmapUtilTest {

    @Test
    public void imagesUnderTwiceTheLimitAreDecodedAtFullSize() {
        assertEquals(1, StickerBitmapUtil.sampleSize(1080, 1920, 2048));
        assertEquals(1, StickerBitmapUtil.sampleSize(4000, 3000, 2048));
    }

    @Test
    public void largeImagesAreHalvedUntilTheLongerSideFits() {
        assertEquals(2, StickerBitmapUtil.sampleSize(3000, 4096, 2048));
        assertEquals(4, StickerBitmapUtil.sampleSize(8192, 6000, 2048));
    }

    @Test
    public void unknownBoundsDecodeAtFullSize() {
        assertEquals(1, StickerBitmapUtil.sampleSize(-1, -1, 2048));
    }

    @Test
    public void exifOrientationGivesRotationDegrees() {
        assertEquals(90, StickerBitmapUtil.degrees(6));
        assertEquals(180, StickerBitmapUtil.degrees(3));
        assertEquals(270, StickerBitmapUtil.degrees(8));
        assertEquals(0, StickerBitmapUtil.degrees(1));
    }
}

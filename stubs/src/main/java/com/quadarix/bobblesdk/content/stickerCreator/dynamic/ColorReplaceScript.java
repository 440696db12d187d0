package com.quadarix.bobblesdk.content.stickerCreator.dynamic;

import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;

/**
 * Stands in for the class the RenderScript compiler generates from the colour-replace kernel (its
 * bitcode cannot be built here). Does the kernel's work on the CPU: every pixel whose RGB lies
 * within the intensity (0..255, per channel) of a source colour takes that slot's target colour,
 * keeping its alpha.
 */
public class ColorReplaceScript {
    private ColorMapField sourceColors;
    private ColorMapField targetColors;
    private int colorCount;

    public ColorReplaceScript(RenderScript renderScript) {
    }

    public void bindSourceColors(ColorMapField field) {
        sourceColors = field;
    }

    public void bindTargetColors(ColorMapField field) {
        targetColors = field;
    }

    public void setColorCount(int count) {
        colorCount = count;
    }

    public void replaceColors(Allocation input, Allocation output, int intensity) {
        int[] source = new int[colorCount * 4];
        int[] target = new int[colorCount * 4];
        sourceColors.getAllocation().copy1DRangeToUnchecked(0, colorCount, source);
        targetColors.getAllocation().copy1DRangeToUnchecked(0, colorCount, target);
        Bitmap bitmap = Bitmap.createBitmap(input.getType().getX(), input.getType().getY(), Bitmap.Config.ARGB_8888);
        input.copyTo(bitmap);
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        for (int p = 0; p < pixels.length; p++) {
            int pixel = pixels[p];
            for (int i = 0; i < colorCount; i++) {
                // Each record is {key, red, green, blue}.
                if (Math.abs(((pixel >> 16) & 0xFF) - source[i * 4 + 1]) <= intensity
                        && Math.abs(((pixel >> 8) & 0xFF) - source[i * 4 + 2]) <= intensity
                        && Math.abs((pixel & 0xFF) - source[i * 4 + 3]) <= intensity) {
                    pixels[p] = (pixel & 0xFF000000) | (target[i * 4 + 1] << 16) | (target[i * 4 + 2] << 8) | target[i * 4 + 3];
                    break;
                }
            }
        }
        bitmap.setPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        output.copyFrom(bitmap);
    }

    public void destroy() {
    }
}

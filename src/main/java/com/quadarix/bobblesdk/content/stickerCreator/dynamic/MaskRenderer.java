/*
 * Recolours a mask bitmap with RenderScript and blends bitmaps together. applyColors parses the
 * source and target colour strings into ordered maps. It turns them into two ColorMapField arrays
 * indexed alike and binds them to a ColorReplaceScript. After uploading them, it runs the script
 * from the input bitmap into a copy and frees its RenderScript resources. Separately, overlay
 * composites one bitmap over another with the overlay blend mode.
 */
package com.quadarix.bobblesdk.content.stickerCreator.dynamic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.renderscript.Allocation;
import android.renderscript.RSIllegalArgumentException;
import android.renderscript.RenderScript;

import com.quadarix.bobblesdk.core.utils.BLog;

import kotlin.jvm.internal.Intrinsics;

import java.io.FileNotFoundException;
import java.util.LinkedHashMap;
import java.util.Map;

public final class MaskRenderer {

    public static final MaskRenderer INSTANCE = new MaskRenderer();

    private static final PorterDuff.Mode OVERLAY_MODE = PorterDuff.Mode.OVERLAY;

    /**
     * The result takes the larger width and the larger height of the two inputs, e.g. 100x50 and
     * 80x70 give 100x70; img1 is drawn unchanged at the top-left and img2 is blended over it from
     * the same corner.
     */
    public final Bitmap overlay(Bitmap img1, Bitmap img2) {
        Intrinsics.checkNotNullParameter(img1, "img1");
        Intrinsics.checkNotNullParameter(img2, "img2");
        Bitmap result = null;
        try {
            // Never taken; only declares the checked exception caught below
            if (false) {
                throw (FileNotFoundException) null;
            }
            int width = img1.getWidth();
            if (img1.getWidth() < img2.getWidth()) {
                width = img2.getWidth();
            }
            int height = img1.getHeight();
            if (img1.getHeight() < img2.getHeight()) {
                height = img2.getHeight();
            }
            Bitmap.Config config = img1.getConfig();
            // getConfig can return null for some bitmaps, in which case ARGB_8888 is used.
            if (config == null) {
                config = Bitmap.Config.ARGB_8888;
            }
            result = Bitmap.createBitmap(width, height, config);
            Canvas canvas = new Canvas(result);
            canvas.drawBitmap(img1, 0.0f, 0.0f, (Paint) null);
            Paint paint = new Paint();
            paint.setXfermode(new PorterDuffXfermode(OVERLAY_MODE));
            canvas.drawBitmap(img2, 0.0f, 0.0f, paint);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    public final Bitmap applyColors(Context context, Bitmap maskImageBitmap, Map<String, String> sourceColors, Map<String, String> targetColors, String skinColor, int intensity) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(maskImageBitmap, "maskImageBitmap");
        // With no source or no target colours there is nothing to replace, so the input bitmap
        // itself is returned without creating a RenderScript context.
        if (sourceColors == null || sourceColors.size() < 1 || targetColors == null || targetColors.size() < 1) {
            return maskImageBitmap;
        }
        RenderScript renderScript = RenderScript.create(context);
        ColorReplaceScript colorReplaceScript = new ColorReplaceScript(renderScript);
        long startTime = System.currentTimeMillis();
        Map<String, Integer> parsedSourceColors = parseColors(sourceColors);
        Map<String, Integer> parsedTargetColors = parseColors(targetColors);
        // A parsable skin colour overrides any target named "skin"; it only affects the output
        // when the source colours also have a "skin" key. An unparsable value is logged and
        // ignored.
        if (skinColor != null && skinColor.length() != 0) {
            try {
                parsedTargetColors.put("skin", Integer.valueOf(Color.parseColor(skinColor)));
            } catch (Exception e) {
                BLog.printStackTrace(e);
            }
        }
        try {
            // A mutable copy with the same config backs the output allocation and receives the
            // script's result through copyTo.
            Bitmap outputBitmap = maskImageBitmap.copy(maskImageBitmap.getConfig(), true);
            Intrinsics.checkNotNullExpressionValue(outputBitmap, "copy(...)");
            Allocation inputAllocation = Allocation.createFromBitmap(renderScript, maskImageBitmap);
            Allocation outputAllocation = Allocation.createFromBitmap(renderScript, outputBitmap);
            // Both fields are sized by the parsed source colours, because fillColorFields writes
            // exactly one source and one target entry per source key.
            int colorCount = parsedSourceColors.size();
            ColorMapField sourceField = new ColorMapField(renderScript, colorCount);
            ColorMapField targetField = new ColorMapField(renderScript, colorCount);
            fillColorFields(sourceField, targetField, parsedSourceColors, parsedTargetColors);
            long scriptStartTime = System.currentTimeMillis();
            // Intensity is a percentage mapped onto 0-255 with integer division, e.g. 50 gives
            // 12750 / 100 = 127 and 100 gives 255.
            int scaledIntensity = (intensity * 255) / 100;
            // The fields are bound to the script before uploadAll fills their allocations, and the
            // colour count is set before the kernel runs.
            colorReplaceScript.bindSourceColors(sourceField);
            colorReplaceScript.bindTargetColors(targetField);
            sourceField.uploadAll();
            targetField.uploadAll();
            colorReplaceScript.setColorCount(colorCount);
            colorReplaceScript.replaceColors(inputAllocation, outputAllocation, scaledIntensity);
            outputAllocation.copyTo(outputBitmap);
            // Once the result is copied out, every allocation, the context and the script are
            // destroyed; the bitmap returned is the copy, not the input.
            inputAllocation.destroy();
            outputAllocation.destroy();
            sourceField.getAllocation().destroy();
            targetField.getAllocation().destroy();
            renderScript.destroy();
            colorReplaceScript.destroy();
            long endTime = System.currentTimeMillis();
            BLog.d("Render Script", "Render Time " + (endTime - startTime));
            BLog.d("Render Script", "Render Script Time " + (endTime - scriptStartTime));
            return outputBitmap;
        } catch (RSIllegalArgumentException e) {
            e.printStackTrace();
            if (renderScript != null) {
                renderScript.destroy();
            }
            colorReplaceScript.destroy();
            return maskImageBitmap;
        }
    }

    /**
     * Unparsable colour strings are dropped with a stack trace, so the result may hold fewer keys
     * than the input; LinkedHashMap keeps the input's iteration order, which fixes the index each
     * key receives later.
     */
    private final Map<String, Integer> parseColors(Map<String, String> colors) {
        Map<String, Integer> parsedColors = new LinkedHashMap<>();
        if (colors != null) {
            for (Map.Entry<String, String> entry : colors.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                try {
                    parsedColors.put(key, Integer.valueOf(Color.parseColor(value)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return parsedColors;
    }

    /**
     * Gives each source key a running index used both as the array slot and as the entry's key
     * field, so source and target entries at the same index describe the same colour key.
     */
    private final void fillColorFields(ColorMapField sourceField, ColorMapField targetField, Map<String, Integer> sourceColors, Map<String, Integer> targetColors) {
        if (sourceColors != null) {
            int index = 0;
            for (Map.Entry<String, Integer> entry : sourceColors.entrySet()) {
                String key = entry.getKey();
                int color = entry.getValue().intValue();
                ColorMapField.ColorEntry sourceEntry = new ColorMapField.ColorEntry();
                ColorMapField.ColorEntry targetEntry = new ColorMapField.ColorEntry();
                sourceEntry.key = index;
                sourceEntry.red = Color.red(color);
                sourceEntry.green = Color.green(color);
                sourceEntry.blue = Color.blue(color);
                sourceField.setEntry(sourceEntry, index, false);
                if (targetColors != null && targetColors.containsKey(key)) {
                    targetEntry.key = index;
                    Integer targetRed = targetColors.get(key);
                    Intrinsics.checkNotNull(targetRed);
                    targetEntry.red = Color.red(targetRed.intValue());
                    Integer targetGreen = targetColors.get(key);
                    Intrinsics.checkNotNull(targetGreen);
                    targetEntry.green = Color.green(targetGreen.intValue());
                    Integer targetBlue = targetColors.get(key);
                    Intrinsics.checkNotNull(targetBlue);
                    targetEntry.blue = Color.blue(targetBlue.intValue());
                } else {
                    targetEntry.key = index;
                    targetEntry.red = Color.red(color);
                    targetEntry.green = Color.green(color);
                    targetEntry.blue = Color.blue(color);
                }
                targetField.setEntry(targetEntry, index, false);
                index++;
            }
        }
    }

    private MaskRenderer() {
    }
}

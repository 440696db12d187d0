/*
 * Converts byte counts into short readable sizes and decides whether the device counts as low
 * memory, based on the total RAM reported by ActivityManager. isLowMemory calls getTotalMemory,
 * scales the result through the same repeated 1024 divisions that formatBytes uses, then checks
 * the unit and the scaled value against a threshold.
 */
package com.lorlemex.keyboard.util;

import android.app.ActivityManager;
import android.content.Context;

import java.text.DecimalFormat;

public abstract class MemoryUtils {

    private static DecimalFormat decimalFormat = new DecimalFormat("@##");

    /**
     * Step between each unit, so each larger unit is 1024 times the previous one.
     */
    private static final long KB = 1024;

    private static final String B = "b";
    private static final String KB_STRING = "KB";
    private static final String GB_STRING = "GB";
    private static final String MB_STRING = "MB";

    private static final double LOW_MEMORY_LEVEL = 2.0;

    /**
     * Divides by 1024 until the value is under 1024 or GB is reached. Sizes above 1024 GB stay in
     * GB. For example, 1536 becomes 1.5 and formats as "1.5 KB". Input below 1024, including
     * negative input, keeps the "b" suffix.
     */
    public static String formatBytes(long bytes) {
        double size = bytes;
        String retStr;

        // Return the abbreviated amount
        if (size >= KB) {
            size /= KB;
            if (size >= KB) {
                size /= KB;
                if (size >= KB) {
                    size /= KB;
                    retStr = GB_STRING;
                } else {
                    retStr = MB_STRING;
                }
            } else {
                retStr = KB_STRING;
            }
        } else {
            retStr = B;
        }

        // The "@##" pattern keeps one to three significant digits.
        return decimalFormat.format(size) + " " + retStr;
    }

    // Devices with less than 2 GB of total RAM count as low memory
    public static boolean isLowMemory(Context context) {
        double ramSize = 0;

        long totalMemorySize = getTotalMemory(context);
        double finalSize = totalMemorySize;
        String unit = "";
        if (totalMemorySize >= MemoryUtils.KB) {
            finalSize /= MemoryUtils.KB;

            if (finalSize >= MemoryUtils.KB) {
                finalSize /= MemoryUtils.KB;

                if (finalSize >= MemoryUtils.KB) {
                    finalSize /= MemoryUtils.KB;
                    unit = GB_STRING;
                } else {
                    unit = MB_STRING;
                }
            } else {
                unit = KB_STRING;
            }
        } else {
            unit = B;
        }

        // For example, 3221225472 bytes scales to 3.0 GB and returns false, while 1536 MB returns
        // true.
        ramSize = finalSize;

        // Units are 1024-based, so the threshold is 2 × 1024³ bytes; any unit below GB is
        // also low memory.
        if (!unit.equals(GB_STRING) || ramSize < MemoryUtils.LOW_MEMORY_LEVEL) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the total memory in bytes from the MemoryInfo filled by getMemoryInfo.
     */
    public static long getTotalMemory(Context context) {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(memoryInfo);

        return memoryInfo.totalMem;
    }
}

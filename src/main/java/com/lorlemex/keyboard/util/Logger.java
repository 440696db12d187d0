/*
 * Static logging entry points: debug and d forward to logDebug, and logException prints a stack
 * trace only while debugEnabled is true. debugEnabled is one static flag shared by all callers,
 * and disableLogging clears it.
 */
package com.lorlemex.keyboard.util;

/**
 * Utility class that will handle all logs.
 */
public abstract class Logger {
    private static boolean debugEnabled;

    public static void logDebug(String tag, String message) {
    }

    public static void logInfo(String message) {
    }

    public static void logWarning(String tag, String message) {
    }

    public static void logError(String tag, String message, Throwable throwable) {
    }

    /**
     * Disable logging
     */
    public static void disableLogging() {
        debugEnabled = false;
    }

    public static void logException(Throwable throwable) {
        if (debugEnabled)
            throwable.printStackTrace();
    }

    public static void debug(String tag, String message) {
        logDebug(tag, message);
    }

    public static void d(String tag, String message) {
        logDebug(tag, message);
    }
}

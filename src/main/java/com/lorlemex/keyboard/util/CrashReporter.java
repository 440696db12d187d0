package com.lorlemex.keyboard.util;

/** CommonUtils under the name some callers use: its static helpers are reached through this class. */
public abstract class CrashReporter extends CommonUtils {
}

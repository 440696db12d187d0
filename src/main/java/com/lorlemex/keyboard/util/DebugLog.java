package com.lorlemex.keyboard.util;

/**
 * The debug log: the same calls as Logger.
 */
public abstract class DebugLog extends Logger {
}

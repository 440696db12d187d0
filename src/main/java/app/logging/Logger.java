/*
 * Static logging helper with one global level gate. Each entry point compares logLevel with its
 * own threshold (debug 3, info 2, warn 1, verbose 0) before building a tag prefix and passing the
 * message to printChunked. The level starts at 1 and setVerboseLogging switches it between 1 and
 * 1000, so by default only the warn and verbose calls get past the gate. init or initWithOptions
 * sets the tag and package name, and the process name is filled in later on a pool thread.
 */
package app.logging;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;

public abstract class Logger {
    /**
     * Captured when the class loads, so that buildPrefix can label main-thread calls "Main" by
     * comparing thread IDs.
     */
    private static long mainThreadId = Looper.getMainLooper().getThread().getId();
    private static boolean debugEnabled;
    private static String logTag = "zeus";
    private static volatile String processName;
    private static String packageName;
    /**
     * Higher values let more calls through. 1000 passes every gate, and 1 is both the default and
     * the reset value.
     */
    private static int logLevel = 1;

    /**
     * Example: for tag "Net" on an unnamed worker thread with ID 42 and the default tag, this
     * returns "zeus-Net-[42]". A thread whose name contains "OkHttp" is also reduced to its
     * numeric ID.
     */
    public static String buildPrefix(String tag) {
        String threadName;
        if(Logger.mainThreadId == Thread.currentThread().getId()) {
            threadName = "Main";
        }
        else if(TextUtils.isEmpty(Thread.currentThread().getName())) {
            threadName = String.valueOf(Thread.currentThread().getId());
        }
        else {
            threadName = Thread.currentThread().getName();
        }

        if(!TextUtils.isEmpty(threadName) && threadName.contains("OkHttp")) {
            threadName = String.valueOf(Thread.currentThread().getId());
        }

        return Logger.logTag + "-" + tag + "-" + "[" + threadName + "]";
    }

    public static void debug(String tag, String message) {
        if(Logger.logLevel >= 3) {
            Logger.printChunked(Logger.buildPrefix(tag), message, 3);
        }
    }

    public static void debugIfEnabled(String tag, String message) {
        // Needs both a level of at least 3 and the setDebugEnabled flag, while debug ignores the
        // flag.
        if(Logger.logLevel >= 3 && Logger.debugEnabled) {
            Logger.printChunked(Logger.buildPrefix(tag), message, 3);
        }
    }

    public static void debugParts(String tag, String... parts) {
        if(Logger.logLevel >= 3) {
            // A null varargs array logs nothing. StringBuffer appends any null element as the text
            // "null".
            if(parts != null) {
                int index = 0;
                StringBuffer buffer = new StringBuffer();
                int count = parts.length;
                while(index < count) {
                    buffer.append(parts[index]);
                    ++index;
                }

                Logger.printChunked(Logger.buildPrefix(tag), buffer.toString(), 3);
            }
        }
    }

    public static void debugThrowable(String tag, String message, Throwable throwable) {
        if(Logger.logLevel >= 3) {
            Logger.buildPrefix(tag);
            Logger.formatThrowable(message, throwable);
        }
    }

    // Appends the stack trace with IP addresses masked.
    private static String formatThrowable(String message, Throwable throwable) {
        // Log.getStackTraceString returns an empty string for a null throwable, which leaves just
        // the message and a newline.
        return message + "\n" + Patterns.IP_ADDRESS.matcher(Log.getStackTraceString(throwable)).replaceAll("*.*.*.*");
    }

    private static String substringAfterLast(String text, String separator) {
        // Returns null when either argument is null or empty, and the whole text when the
        // separator is absent. Otherwise it returns the part after the last occurrence, so
        // "com.example.app" with "." gives "app".
        if(!TextUtils.isEmpty(text) && !TextUtils.isEmpty(separator)) {
            return !text.contains(separator) ? text : text.substring(text.lastIndexOf(separator) + 1);
        }

        return null;
    }

    public static void info(String tag, String message) {
        if(Logger.logLevel >= 2) {
            Logger.printChunked(Logger.buildPrefix(tag), message, 2);
        }
    }

    public static void infoParts(String tag, String... parts) {
        if(Logger.logLevel >= 2) {
            if(parts != null) {
                int index = 0;
                StringBuffer buffer = new StringBuffer();
                int count = parts.length;
                while(index < count) {
                    buffer.append(parts[index]);
                    ++index;
                }

                Logger.printChunked(Logger.buildPrefix(tag), buffer.toString(), 2);
            }
        }
    }

    public static void init(Context context, String tag) {
        Logger.initWithOptions(context, tag, true);
    }

    public static void initWithOptions(Context context, String tag, boolean usePackageName) {
        // The package name changes only when a context is given and usePackageName is true, and
        // otherwise any earlier value stays. Because the process-name lookup runs on
        // ThreadPools.executor, processName can still be null just after init. The field is
        // volatile so the pool thread's write becomes visible to other threads.
        if(context != null && usePackageName) {
            Logger.packageName = Logger.substringAfterLast(context.getPackageName(), ".");
        }

        Logger.logTag = tag;
        ThreadPools.executor.execute(new Runnable() {
            @Override
            public void run() {
                Logger.processName = ProcessUtil.getProcessName();
            }
        });
    }

    public static boolean isMaxLevel() {
        // True only while verbose mode is on, since reset and setVerboseLogging(false) both put
        // the level back to 1.
        return Logger.logLevel == 0x3E8;  // = 1000
    }

    // Walks the message in chunks of 3000 characters.
    private static void printChunked(String prefix, String message, int level) {
        // A null or empty message returns before any chunk math.
        if(TextUtils.isEmpty(message)) {
            return;
        }
        // The loop runs lastChunk + 1 times, so 7000 characters give the ranges 0–3000, 3000–6000
        // and 6000–7000. For an exact multiple such as 6000, the last pass has start == end, and
        // the start < end check skips that empty range.
        int lastChunk = message.length() / 3000;
        int chunk = 0;
        while(chunk <= lastChunk) {
            int start = 3000 * chunk;
            chunk += 1;
            int end = Math.min(message.length(), 3000 * chunk);
            if(start < end) {
                message.substring(start, end);
            }
        }
    }

    public static void reset() {
        Logger.logLevel = 1;
    }

    public static void setDebugEnabled(boolean enabled) {
        Logger.debugEnabled = enabled;
    }

    public static void setVerboseLogging(boolean verbose) {
        // Turning verbose off always restores 1, not any level that was in effect before verbose
        // was turned on.
        if(verbose) {
            Logger.logLevel = 0x3E8;  // = 1000
        }
        else {
            Logger.logLevel = 1;
        }
    }

    public static void verbose(String tag, String message) {
        // With threshold 0, this passes at both levels the class ever sets, 1 and 1000.
        if(Logger.logLevel >= 0) {
            Logger.printChunked(Logger.buildPrefix(tag), message, 0);
        }
    }

    public static void verboseParts(String tag, String... parts) {
        if(Logger.logLevel >= 0) {
            if(parts != null) {
                int index = 0;
                StringBuffer buffer = new StringBuffer();
                int count = parts.length;
                while(index < count) {
                    buffer.append(parts[index]);
                    ++index;
                }

                Logger.printChunked(Logger.buildPrefix(tag), buffer.toString(), 0);
            }
        }
    }

    public static void verboseThrowable(String tag, String message, Throwable throwable) {
        if(Logger.logLevel >= 0) {
            Logger.buildPrefix(tag);
            Logger.formatThrowable(message, throwable);
        }
    }

    public static void warn(String tag, String message) {
        if(Logger.logLevel >= 1) {
            Logger.printChunked(Logger.buildPrefix(tag), message, 1);
        }
    }

    public static void warnThrowable(String tag, String message, Throwable throwable) {
        if(Logger.logLevel >= 1) {
            Logger.buildPrefix(tag);
            Logger.formatThrowable(message, throwable);
        }
    }
}

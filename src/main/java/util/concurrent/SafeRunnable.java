/*
 * Base for tasks whose subclass work runs inside a catch of every Throwable, so a failure is
 * logged and run returns normally.
 */
package util.concurrent;

import app.logging.Logger;
import app.util.StringUtils2;

/**
 * Abstract Runnable that wraps and runs a recoverable task, safely catching and logging any errors encountered.
 */
public abstract class SafeRunnable implements Runnable {

    protected abstract void doWork();

    private String tag;
    private String message;
    private boolean reportErrors;

    public SafeRunnable(String tag, String message) {
        this(tag, message, false);
    }

    public SafeRunnable(String tag, String message, boolean reportErrors) {
        // A null tag or message becomes empty, so the formatted log text never contains null.
        this.tag = StringUtils2.nullToEmpty(tag);
        this.message = StringUtils2.nullToEmpty(message);
        this.reportErrors = reportErrors;
    }

    @Override
    public final void run() {
        try {
            doWork();
        } catch (Throwable e) {
            String specialCase = String.format("Zeus-ThrowableCaughtRunnable message: %s", message);
            Logger.verboseThrowable(tag, specialCase, e);
        }
    }

}

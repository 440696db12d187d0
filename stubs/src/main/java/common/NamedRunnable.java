package common;

import app.logging.Logger;

/** Stand-in for the Mi ads SDK's named task: runs execute() and logs what it throws. */
public abstract class NamedRunnable implements Runnable {
    private final String tag;
    private final String name;

    public NamedRunnable(String tag, String name) {
        this.tag = tag;
        this.name = name;
    }

    protected abstract void execute();

    @Override
    public void run() {
        try {
            execute();
        } catch (Throwable t) {
            Logger.verboseThrowable(tag, name, t);
        }
    }
}

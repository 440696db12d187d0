package logging;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Stand-in for the Mi ads SDK's single background executor for logs and reports. */
public final class LogExecutors {
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
}

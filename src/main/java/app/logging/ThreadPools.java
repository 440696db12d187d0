package app.logging;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The background thread that the logger's setup work runs on. */
abstract class ThreadPools {
    static final ExecutorService executor = Executors.newSingleThreadExecutor();
}

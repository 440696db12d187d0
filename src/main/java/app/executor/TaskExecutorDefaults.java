package app.executor;

/** The default bodies of TaskExecutor's methods. */
final class TaskExecutorDefaults {
    private TaskExecutorDefaults() {
    }

    static void executeOnMain(TaskExecutor taskExecutor, Runnable runnable) {
        taskExecutor.getMainExecutor().execute(runnable);
    }
}

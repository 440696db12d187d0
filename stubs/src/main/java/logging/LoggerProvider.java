// Stand-in for ML Kit's per-library event logger lookup (vision-common telemetry, not served here).
package logging;

public final class LoggerProvider {
    final String library;

    private LoggerProvider(String library) {
        this.library = library;
    }

    public static LoggerProvider get(String library) {
        return new LoggerProvider(library);
    }
}

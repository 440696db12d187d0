// Stand-in for ML Kit's input-image telemetry (vision-common, not served here): writes the event to the log
// instead of sending it.
package logging;

import android.os.SystemClock;
import android.util.Log;

public final class EventLogger {
    private EventLogger() {
    }

    public static void log(LoggerProvider logger, int format, int type, long start, int height, int width,
                           int byteCount, int rotationDegrees) {
        Log.d(logger.library, "input image format=" + format + " type=" + type + " size=" + width + "x" + height
                + " bytes=" + byteCount + " rotation=" + rotationDegrees
                + " took " + (SystemClock.elapsedRealtime() - start) + " ms");
    }
}

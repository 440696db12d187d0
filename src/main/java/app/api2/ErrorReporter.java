package app.api2;

import android.content.Context;
import android.util.Log;

import com.androidnetworking.error.ANError;

/** Writes a failed server call to the log under the name of the call, with the status, body and detail. */
public abstract class ErrorReporter {
    private static final String TAG = "ErrorReporter";

    public static void report(ANError error, String call) {
        if (error != null) {
            Log.e(TAG, call + ": " + error.getErrorCode() + " " + error.getErrorDetail() + " " + error.getErrorBody(), error);
        }
    }

    public static void report(ANError error, String call, Context context) {
        report(error, call);
    }

    public static void logException(ANError error, String message) {
        report(error, message);
    }
}

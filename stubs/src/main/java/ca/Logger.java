// Stand-in for Play services' tagged logger (com.google.android.gms.common.internal.GmsLogger, not served here).
package ca;

public class Logger {
    final String tag;
    final String prefix;

    public Logger(String tag, String prefix) {
        this.tag = tag;
        this.prefix = prefix;
    }
}

package app.ads.util;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the string lookup that the first commit lacks. It decodes nothing: every call
 * hands back its input as given, so hidden strings stay hidden.
 */
public final class StringLookup {
    private StringLookup() {
    }

    public static byte[] decode(String value) {
        return value.getBytes(StandardCharsets.UTF_8);
    }

    public static String resolve(String value) {
        return value;
    }

    public static String lookup(String value) {
        return value;
    }
}

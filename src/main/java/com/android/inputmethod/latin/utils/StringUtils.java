package com.android.inputmethod.latin.utils;

/** Code point helpers for typed words. */
public final class StringUtils {
    private StringUtils() {
    }

    public static String newSingleCodePointString(final int codePoint) {
        return new String(Character.toChars(codePoint));
    }

    public static int[] toCodePointArray(final CharSequence charSequence) {
        return charSequence.toString().codePoints().toArray();
    }

    /**
     * Copies the code points of text[start, end) into destination (lower-cased if asked) and
     * returns how many were copied; at most destination.length.
     */
    public static int copyCodePointsAndReturnCodePointCount(final int[] destination,
            final CharSequence text, final int start, final int end, final boolean downCase) {
        int count = 0;
        for (int i = start; i < end && count < destination.length; ) {
            final int codePoint = Character.codePointAt(text, i);
            destination[count++] = downCase ? Character.toLowerCase(codePoint) : codePoint;
            i += Character.charCount(codePoint);
        }
        return count;
    }

    /** How many single quotes end the text, e.g. 2 for "rock''". */
    public static int getTrailingSingleQuotesCount(final CharSequence text) {
        int count = 0;
        for (int i = text.length() - 1; i >= 0 && text.charAt(i) == '\''; i--) count++;
        return count;
    }

    /** Insertions plus deletions that turn one string into the other (no replacements). */
    public static int editDistWithoutReplacement(final String a, final String b) {
        final int[][] lcs = new int[a.length() + 1][b.length() + 1];
        for (int i = 1; i <= a.length(); i++) {
            for (int j = 1; j <= b.length(); j++) {
                lcs[i][j] = a.charAt(i - 1) == b.charAt(j - 1) ? lcs[i - 1][j - 1] + 1
                        : Math.max(lcs[i - 1][j], lcs[i][j - 1]);
            }
        }
        return a.length() + b.length() - 2 * lcs[a.length()][b.length()];
    }
}

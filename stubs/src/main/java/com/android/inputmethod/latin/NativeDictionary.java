package com.android.inputmethod.latin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stands in for the keyboard's native dictionary library (libjni_latinime), which is not in the tree.
 * It does the same lookups in Java over the dictionary file it is given: words by prefix and by edit
 * distance with their frequencies, the next words after previous words, and gesture (swipe) input
 * over the key geometry the keyboards hand it (setProximityInfo).
 *
 * File format: plain UTF-8 text, one entry a line, fields separated by tabs, frequency (0-255) last.
 * "word TAB freq" is a word; "prev TAB word TAB freq" (or more previous words, oldest first) is an
 * n-gram; lines starting with '#' and blank lines are skipped.
 */
public final class NativeDictionary {
    public static final int KIND_CORRECTION = 1;
    public static final int KIND_COMPLETION = 2;
    public static final int KIND_PREDICTION = 8;
    public static final int FLAG_EXACT_MATCH = 0x40000000;
    private static final String SEP = "\t";

    /** Sample points a gesture trail and a word's key path are resampled to before they are compared. */
    private static final int GESTURE_SAMPLES = 32;

    /** Each keyboard's letter keys by its proximity handle: codes, centre x, centre y, widths (the latest 16). */
    private static final Map<Long, int[][]> sKeyboards = java.util.Collections.synchronizedMap(
            new LinkedHashMap<Long, int[][]>(16, 0.75f, true) {
                @Override
                protected boolean removeEldestEntry(Map.Entry<Long, int[][]> eldest) {
                    return size() > 16;
                }
            });

    private final Map<String, Integer> mUnigrams = new LinkedHashMap<>();
    /** Previous words joined by tabs, oldest first, to the words that follow with their frequency. */
    private final Map<String, Map<String, Integer>> mNgrams = new HashMap<>();

    public static final class Suggestion {
        public final String mWord;
        public final int mScore;
        public final int mKindAndFlags;

        Suggestion(String word, int score, int kindAndFlags) {
            mWord = word;
            mScore = score;
            mKindAndFlags = kindAndFlags;
        }
    }

    /** Reads length bytes from offset of the file; null when the file can't be read. */
    public static NativeDictionary open(String path, long offset, long length) {
        if (path == null || !new File(path).isFile()) return null;
        final NativeDictionary dict = new NativeDictionary();
        try (FileInputStream in = new FileInputStream(path)) {
            in.skip(offset);
            final byte[] bytes = new byte[(int) Math.min(length > 0 ? length : Long.MAX_VALUE, in.available())];
            int read = 0;
            while (read < bytes.length) {
                final int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) break;
                read += n;
            }
            final BufferedReader reader = new BufferedReader(new InputStreamReader(
                    new java.io.ByteArrayInputStream(bytes, 0, read), StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) dict.parseLine(line);
        } catch (IOException e) {
            return null;
        }
        return dict;
    }

    private void parseLine(String line) {
        if (line.isEmpty() || line.startsWith("#")) return;
        final String[] fields = line.split(SEP);
        if (fields.length < 2) return;
        final int freq;
        try {
            freq = Math.max(0, Math.min(255, Integer.parseInt(fields[fields.length - 1].trim())));
        } catch (NumberFormatException e) {
            return;
        }
        if (fields.length == 2) {
            mUnigrams.put(fields[0], freq);
        } else {
            final String[] prev = new String[fields.length - 2];
            System.arraycopy(fields, 0, prev, 0, prev.length);
            putNgram(prev, fields[fields.length - 2], freq);
        }
    }

    private void putNgram(String[] prevOldestFirst, String word, int freq) {
        final String key = String.join(SEP, prevOldestFirst);
        Map<String, Integer> next = mNgrams.get(key);
        if (next == null) mNgrams.put(key, next = new LinkedHashMap<>());
        next.put(word, freq);
    }

    public int getWordCount() {
        return mUnigrams.size();
    }

    public List<String> getWords() {
        return new ArrayList<>(mUnigrams.keySet());
    }

    /** The word's frequency, or -1 when it is not in the dictionary. */
    public int getFrequency(String word) {
        final Integer freq = word == null ? null : mUnigrams.get(word);
        return freq == null ? -1 : freq;
    }

    /** prevWords: newest first, nulls and empties end the context. */
    public int getNgramFrequency(String[] prevWords, String word) {
        final Integer freq = nextWords(prevWords, 1).get(word);
        return freq == null ? -1 : freq;
    }

    /** The words after the given previous words (newest first, up to count of them) with frequencies. */
    public Map<String, Integer> nextWords(String[] prevWords, int count) {
        final List<String> context = new ArrayList<>();
        for (int i = 0; prevWords != null && i < prevWords.length && i < count; i++) {
            if (prevWords[i] == null || prevWords[i].isEmpty()) break;
            context.add(0, prevWords[i]);
        }
        final Map<String, Integer> next = context.isEmpty() ? null : mNgrams.get(String.join(SEP, context));
        return next == null ? new LinkedHashMap<>() : next;
    }

    /**
     * Typed text empty: the words after the previous words (bigram, boosted by a trigram) as
     * predictions. Otherwise the exact word, completions of the typed prefix and corrections within
     * edit distance 1 (2 for words over 4 letters), each scored by frequency and closeness and
     * raised by the bigram frequency after the previous word. Best first, at most max.
     */
    public List<Suggestion> getSuggestions(String typed, String[] prevWords, int max) {
        final Map<String, Integer> bigrams = nextWords(prevWords, 1);
        final Map<String, Integer> trigrams = nextWords(prevWords, 2);
        final List<Suggestion> out = new ArrayList<>();
        if (typed == null || typed.isEmpty()) {
            for (Map.Entry<String, Integer> e : bigrams.entrySet()) {
                final Integer tri = trigrams == bigrams ? null : trigrams.get(e.getKey());
                out.add(new Suggestion(e.getKey(), (e.getValue() + 1 + (tri == null ? 0 : tri + 1)) * 1000,
                        KIND_PREDICTION));
            }
        } else {
            final String lowTyped = typed.toLowerCase(Locale.ROOT);
            final int maxDistance = lowTyped.length() > 4 ? 2 : 1;
            for (Map.Entry<String, Integer> e : mUnigrams.entrySet()) {
                final String low = e.getKey().toLowerCase(Locale.ROOT);
                final int base = (e.getValue() + 1) * 1000;
                final int score;
                final int kind;
                if (low.equals(lowTyped)) {
                    score = base * 4;
                    kind = KIND_CORRECTION | FLAG_EXACT_MATCH;
                } else if (low.startsWith(lowTyped)) {
                    score = base * 2 * lowTyped.length() / low.length();
                    kind = KIND_COMPLETION;
                } else if (lowTyped.length() > 1
                        && Math.abs(low.length() - lowTyped.length()) <= maxDistance) {
                    final int distance = editDistance(lowTyped, low);
                    if (distance > maxDistance) continue;
                    score = base * 2 / ((distance + 1) * (distance + 1));
                    kind = KIND_CORRECTION;
                } else {
                    continue;
                }
                final Integer bigram = bigrams.get(e.getKey());
                out.add(new Suggestion(e.getKey(), bigram == null ? score : score + score * (bigram + 1) / 64,
                        kind));
            }
        }
        out.sort((a, b) -> a.mScore != b.mScore ? Integer.compare(b.mScore, a.mScore) : a.mWord.compareTo(b.mWord));
        return out.size() > max ? new ArrayList<>(out.subList(0, max)) : out;
    }

    /** Keeps a keyboard's key geometry under its proximity handle; keys that are not letters are left out. */
    public static void setProximityInfo(long handle, int[] codes, int[] xs, int[] ys, int[] widths, int[] heights) {
        final List<Integer> letters = new ArrayList<>();
        for (int i = 0; i < codes.length; i++) if (Character.isLetter(codes[i])) letters.add(i);
        final int[][] keys = new int[4][letters.size()];
        for (int k = 0; k < letters.size(); k++) {
            final int i = letters.get(k);
            keys[0][k] = Character.toLowerCase(codes[i]);
            keys[1][k] = xs[i] + widths[i] / 2;
            keys[2][k] = ys[i] + heights[i] / 2;
            keys[3][k] = widths[i];
        }
        sKeyboards.put(handle, keys);
    }

    /**
     * Gesture input: the keys under the trail's points (x, y on the keyboard of proximityHandle), and
     * the words whose letters lie on those keys in order, from the trail's first key to its last.
     * Each is scored by its frequency, divided down by how far the trail strays from the path through
     * its letters' key centres, and raised by the bigram frequency after the previous word.
     */
    public List<Suggestion> getGestureSuggestions(long proximityHandle, int[] xs, int[] ys, int count,
            String[] prevWords, int max) {
        final List<Suggestion> out = new ArrayList<>();
        final int[][] keys = sKeyboards.get(proximityHandle);
        if (keys == null || keys[0].length == 0 || count == 0) return out;
        final StringBuilder trailKeys = new StringBuilder();
        for (int i = 0; i < count; i++) {
            final char c = (char) keys[0][nearestKey(keys, xs[i], ys[i])];
            if (trailKeys.length() == 0 || trailKeys.charAt(trailKeys.length() - 1) != c) trailKeys.append(c);
        }
        long widths = 0;
        for (int w : keys[3]) widths += w;
        final float keyWidth = Math.max(1f, (float) widths / keys[3].length);
        final float[][] trail = resample(xs, ys, count);
        final Map<String, Integer> bigrams = nextWords(prevWords, 1);
        for (Map.Entry<String, Integer> e : mUnigrams.entrySet()) {
            final String low = e.getKey().toLowerCase(Locale.ROOT);
            if (low.isEmpty() || low.charAt(0) != trailKeys.charAt(0)
                    || low.charAt(low.length() - 1) != trailKeys.charAt(trailKeys.length() - 1)
                    || !liesOnTrail(low, trailKeys)) {
                continue;
            }
            final int[] pathX = new int[low.length()];
            final int[] pathY = new int[low.length()];
            for (int i = 0; i < low.length(); i++) {
                final int key = keyOf(keys, low.charAt(i));
                pathX[i] = keys[1][key];
                pathY[i] = keys[2][key];
            }
            final float[][] path = resample(pathX, pathY, low.length());
            float distance = 0;
            for (int i = 0; i < GESTURE_SAMPLES; i++) {
                distance += (float) Math.hypot(trail[0][i] - path[0][i], trail[1][i] - path[1][i]);
            }
            final float stray = distance / GESTURE_SAMPLES / keyWidth;
            final int score = (int) ((e.getValue() + 1) * 4000 / (1 + 4 * stray * stray));
            final Integer bigram = bigrams.get(e.getKey());
            out.add(new Suggestion(e.getKey(), bigram == null ? score : score + score * (bigram + 1) / 64,
                    KIND_CORRECTION));
        }
        out.sort((a, b) -> a.mScore != b.mScore ? Integer.compare(b.mScore, a.mScore) : a.mWord.compareTo(b.mWord));
        return out.size() > max ? new ArrayList<>(out.subList(0, max)) : out;
    }

    /** The word's letters, a doubled letter on one key, found in order among the trail's keys. */
    private static boolean liesOnTrail(String word, CharSequence trailKeys) {
        int at = 0;
        for (int i = 0; i < word.length(); i++) {
            if (i > 0 && word.charAt(i) == word.charAt(i - 1)) continue;
            while (at < trailKeys.length() && trailKeys.charAt(at) != word.charAt(i)) at++;
            if (at == trailKeys.length()) return false;
        }
        return true;
    }

    private static int nearestKey(int[][] keys, int x, int y) {
        int best = 0;
        long bestDistance = Long.MAX_VALUE;
        for (int k = 0; k < keys[0].length; k++) {
            final long dx = x - keys[1][k], dy = y - keys[2][k];
            if (dx * dx + dy * dy < bestDistance) {
                bestDistance = dx * dx + dy * dy;
                best = k;
            }
        }
        return best;
    }

    /** The key of the letter; every letter of a word on the trail has one. */
    private static int keyOf(int[][] keys, char letter) {
        for (int k = 0; k < keys[0].length; k++) if (keys[0][k] == letter) return k;
        return 0;
    }

    /** The polyline through the points as GESTURE_SAMPLES points spaced evenly along it. */
    private static float[][] resample(int[] xs, int[] ys, int count) {
        final float[] along = new float[count];
        for (int i = 1; i < count; i++) {
            along[i] = along[i - 1] + (float) Math.hypot(xs[i] - xs[i - 1], ys[i] - ys[i - 1]);
        }
        final float[][] out = new float[2][GESTURE_SAMPLES];
        int segment = 0;
        for (int s = 0; s < GESTURE_SAMPLES; s++) {
            final float target = along[count - 1] * s / (GESTURE_SAMPLES - 1);
            while (segment < count - 2 && along[segment + 1] < target) segment++;
            if (count == 1) {
                out[0][s] = xs[0];
                out[1][s] = ys[0];
                continue;
            }
            final float length = along[segment + 1] - along[segment];
            final float t = length == 0 ? 0 : Math.min(1, (target - along[segment]) / length);
            out[0][s] = xs[segment] + t * (xs[segment + 1] - xs[segment]);
            out[1][s] = ys[segment] + t * (ys[segment + 1] - ys[segment]);
        }
        return out;
    }

    public void addUnigram(String word, int freq) {
        mUnigrams.put(word, Math.max(0, Math.min(255, freq)));
    }

    /** prevWords: newest first. */
    public void addNgram(String[] prevWords, String word, int freq) {
        final List<String> context = new ArrayList<>();
        for (String prev : prevWords) {
            if (prev == null || prev.isEmpty()) break;
            context.add(0, prev);
        }
        if (!context.isEmpty()) putNgram(context.toArray(new String[0]), word, Math.max(0, Math.min(255, freq)));
    }

    /** Removes the word and the n-grams that end in it. */
    public boolean removeUnigram(String word) {
        for (Map<String, Integer> next : mNgrams.values()) next.remove(word);
        return mUnigrams.remove(word) != null;
    }

    public void clear() {
        mUnigrams.clear();
        mNgrams.clear();
    }

    /** Writes the dictionary in the format it reads. */
    public boolean write(File file) {
        final File parent = file.getParentFile();
        if (parent != null) parent.mkdirs();
        try (Writer out = new OutputStreamWriter(new java.io.FileOutputStream(file), StandardCharsets.UTF_8)) {
            for (Map.Entry<String, Integer> u : mUnigrams.entrySet()) out.write(u.getKey() + SEP + u.getValue() + "\n");
            for (Map.Entry<String, Map<String, Integer>> n : mNgrams.entrySet()) {
                for (Map.Entry<String, Integer> t : n.getValue().entrySet()) {
                    out.write(n.getKey() + SEP + t.getKey() + SEP + t.getValue() + "\n");
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Levenshtein distance where swapping two neighbouring letters counts as one edit. */
    public static int editDistance(String a, String b) {
        final int[][] d = new int[a.length() + 1][b.length() + 1];
        for (int i = 0; i <= a.length(); i++) d[i][0] = i;
        for (int j = 0; j <= b.length(); j++) d[0][j] = j;
        for (int i = 1; i <= a.length(); i++) {
            for (int j = 1; j <= b.length(); j++) {
                final int cost = a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1;
                d[i][j] = Math.min(Math.min(d[i - 1][j] + 1, d[i][j - 1] + 1), d[i - 1][j - 1] + cost);
                if (i > 1 && j > 1 && a.charAt(i - 1) == b.charAt(j - 2) && a.charAt(i - 2) == b.charAt(j - 1)) {
                    d[i][j] = Math.min(d[i][j], d[i - 2][j - 2] + 1);
                }
            }
        }
        return d[a.length()][b.length()];
    }
}

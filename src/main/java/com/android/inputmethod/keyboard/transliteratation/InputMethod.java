package com.android.inputmethod.keyboard.transliteratation;

import android.content.Context;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * A rule-based transliteration method: an ordered list of patterns, each turning the end of the
 * typed key sequence (optionally only after a given context of raw keys) into its replacement.
 * The rules are a raw resource named after the method ("hi-transliteration" reads
 * R.raw.hi_transliteration, "ks-Kbd" R.raw.ks_kbd), in the same form as the varnmala rules:
 * {@code <rules maxKeyLength="4" contextLength="1"><pattern input="k" replacement="क्" context="…"/>}.
 */
public class InputMethod {
    private final List<Pattern> mInputs = new ArrayList<>();
    private final List<Pattern> mContexts = new ArrayList<>();
    private final List<String> mReplacements = new ArrayList<>();
    private int mMaxKeyLength;
    private int mContextLength;

    /** Loads the named method's rules; an unknown name throws. */
    public static InputMethod fromName(final String name, final Context context) throws Exception {
        final int id = context.getResources().getIdentifier(name.replace('-', '_').toLowerCase(Locale.ROOT), "raw", context.getPackageName());
        if (id == 0) throw new IllegalArgumentException("No transliteration rules for " + name);
        final InputMethod method = new InputMethod();
        try (InputStream in = context.getResources().openRawResource(id)) {
            final Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
            method.mMaxKeyLength = Integer.parseInt(root.getAttribute("maxKeyLength"));
            method.mContextLength = root.hasAttribute("contextLength") ? Integer.parseInt(root.getAttribute("contextLength")) : 0;
            final NodeList patterns = root.getElementsByTagName("pattern");
            for (int i = 0; i < patterns.getLength(); i++) {
                final Element p = (Element) patterns.item(i);
                // A rule applies to the end of the keys typed so far.
                method.mInputs.add(Pattern.compile("(?:" + p.getAttribute("input") + ")$"));
                method.mContexts.add(p.hasAttribute("context") ? Pattern.compile("(?:" + p.getAttribute("context") + ")$") : null);
                method.mReplacements.add(p.getAttribute("replacement"));
            }
        }
        return method;
    }

    public int getMaxKeyLength() {
        return mMaxKeyLength;
    }

    public int getContextLength() {
        return mContextLength;
    }

    /**
     * Applies the first rule whose input matches the end of input (and whose context, if any,
     * matches the end of context) and returns input with that end replaced; with no such rule,
     * input comes back unchanged.
     */
    public String transliterate(final String input, final String context, final boolean altGr) {
        for (int i = 0; i < mInputs.size(); i++) {
            final Pattern c = mContexts.get(i);
            if (c != null && (context == null || !c.matcher(context).find())) continue;
            final Matcher m = mInputs.get(i).matcher(input);
            if (m.find()) return m.replaceFirst(mReplacements.get(i));
        }
        return input;
    }

    /** Transliterates a whole key sequence from scratch, one key after another. */
    public String transliterateAll(final String input, final String context) {
        final StringBuilder out = new StringBuilder();
        String keys = context == null ? "" : context;
        for (int i = 0; i < input.length(); ) {
            final int cp = input.codePointAt(i);
            final String key = new String(Character.toChars(cp));
            final int start = Math.max(0, out.length() - mMaxKeyLength);
            out.replace(start, out.length(), transliterate(out.substring(start) + key, keys, false));
            keys += key;
            if (keys.length() > mContextLength) keys = keys.substring(keys.length() - mContextLength);
            i += Character.charCount(cp);
        }
        return out.toString();
    }
}

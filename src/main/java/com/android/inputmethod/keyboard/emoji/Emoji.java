package com.android.inputmethod.keyboard.emoji;

import androidx.annotation.IntDef;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.List;

/**
 * One emoji of the panel with its skin variations, kept apart for the system font (type 0) and the
 * full emoji-compat font (type 1).
 */
public class Emoji {

    /** 0: only what the system font draws; 1: the full emoji-compat set. */
    @IntDef({0, 1})
    @Retention(RetentionPolicy.SOURCE)
    public @interface EmojiType {
    }

    private final String emoji;
    private final List<String> fullSkins;
    private final List<String> systemSkins;
    private final boolean systemCompatible;
    private String defaultSkin;

    public Emoji(String emoji, List<String> fullSkins, List<String> systemSkins, boolean systemCompatible) {
        this.emoji = emoji;
        this.fullSkins = fullSkins;
        this.systemSkins = systemSkins;
        this.systemCompatible = systemCompatible;
    }

    public String getEmoji() {
        return emoji;
    }

    public List<String> getSkinTypes(@EmojiType int emojiType) {
        List<String> skins = emojiType == 0 ? systemSkins : fullSkins;
        return skins == null ? new ArrayList<String>() : skins;
    }

    public boolean hasSkinTypes(@EmojiType int emojiType) {
        return !getSkinTypes(emojiType).isEmpty();
    }

    public boolean isSkinSelected() {
        return defaultSkin != null;
    }

    public String getDefaultSkin() {
        return defaultSkin;
    }

    public void setDefaultSkin(String defaultSkin) {
        this.defaultSkin = defaultSkin;
    }

    /** The chosen skin where this type offers it, else the base emoji. */
    public String getDefaultEmoji(@EmojiType int emojiType) {
        if (defaultSkin != null && getSkinTypes(emojiType).contains(defaultSkin)) {
            return defaultSkin;
        }
        return emoji;
    }

    /** Emoji in the mapper are all drawable by the full set; the system set needs the system font. */
    public boolean isValid(@EmojiType int emojiType) {
        return emojiType != 0 || systemCompatible;
    }

    public static boolean isValid(String emoji, @EmojiType int emojiType) {
        Emoji found = EmojiUnicodeMapper.getInstance().get(emoji);
        return found != null && found.isValid(emojiType);
    }

    /** The emoji of a text, in order, each as typed (with its skin). */
    public static List<String> from(String text) {
        List<String> emojis = new ArrayList<>();
        if (text == null) {
            return emojis;
        }
        BreakIterator iterator = BreakIterator.getCharacterInstance();
        iterator.setText(text);
        int start = iterator.first();
        for (int end = iterator.next(); end != BreakIterator.DONE; start = end, end = iterator.next()) {
            String cluster = text.substring(start, end);
            if (EmojiUnicodeMapper.getInstance().get(cluster) != null) {
                emojis.add(cluster);
            }
        }
        return emojis;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Emoji && emoji.equals(((Emoji) o).emoji);
    }

    @Override
    public int hashCode() {
        return emoji.hashCode();
    }

    /**
     * An emoji as a key that ignores its Fitzpatrick skin-tone modifiers (U+1F3FB..U+1F3FF), so every
     * skin of an emoji finds the same entry.
     */
    public static class Fitzpatrick {
        private final String emoji;
        private final String base;

        public Fitzpatrick(String emoji) {
            this.emoji = emoji;
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < emoji.length(); ) {
                int cp = emoji.codePointAt(i);
                if (cp < 0x1F3FB || cp > 0x1F3FF) {
                    sb.appendCodePoint(cp);
                }
                i += Character.charCount(cp);
            }
            this.base = sb.toString();
        }

        public String getEmoji() {
            return emoji;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Fitzpatrick && base.equals(((Fitzpatrick) o).base);
        }

        @Override
        public int hashCode() {
            return base.hashCode();
        }

        @Override
        public String toString() {
            return emoji;
        }

        /** Stores a key as its emoji string (also as a JSON map key). */
        public static class Adapter extends TypeAdapter<Fitzpatrick> {
            @Override
            public void write(JsonWriter out, Fitzpatrick value) throws IOException {
                if (value == null) {
                    out.nullValue();
                } else {
                    out.value(value.emoji);
                }
            }

            @Override
            public Fitzpatrick read(JsonReader in) throws IOException {
                if (in.peek() == JsonToken.NULL) {
                    in.nextNull();
                    return null;
                }
                return new Fitzpatrick(in.nextString());
            }
        }
    }
}

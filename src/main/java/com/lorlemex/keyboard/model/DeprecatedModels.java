package com.lorlemex.keyboard.model;

/**
 * Shapes of data stored by older app versions, kept to read and migrate it.
 */
public class DeprecatedModels {

    /** A recent emoticon as older versions stored it. */
    public static class EmojiOld {
        private final String emoji;
        private final String label;
        private final String imageUri;

        public EmojiOld(String emoji, String label, String imageUri) {
            this.emoji = emoji;
            this.label = label;
            this.imageUri = imageUri;
        }

        public String getEmoji() {
            return emoji;
        }
    }
}

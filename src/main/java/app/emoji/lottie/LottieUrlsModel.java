/*
 * Value pairing an emoji string with a Lottie animation URL, with no setters; it is the row type
 * that LottieUrlDao_Impl reads and writes. Equality compares both fields, and two nulls count as
 * equal.
 */
package app.emoji.lottie;

import java.util.Objects;

public final class LottieUrlsModel {
    private String emojis;
    private String lottieUrl;

    public LottieUrlsModel(String emojis, String lottieAnimationUrl) {
        this.emojis = emojis;
        this.lottieUrl = lottieAnimationUrl;
    }

    public final String getEmojis() {
        return this.emojis;
    }

    public final String getLottieUrl() {
        return this.lottieUrl;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof LottieUrlsModel)) {
            return false;
        }
        LottieUrlsModel model = (LottieUrlsModel) other;
        if (!Objects.equals(this.emojis, model.emojis)) {
            return false;
        }
        if (!Objects.equals(this.lottieUrl, model.lottieUrl)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Combines the two field hashes with the usual multiplier 31, so ("a", "b") gives 97 × 31
        // + 98 = 3105.
        return this.emojis.hashCode() * 31 + this.lottieUrl.hashCode();
    }

    @Override
    public String toString() {
        return "LottieUrlsModel(emojis=" + this.emojis + ", lottieAnimationUrl=" + this.lottieUrl + ')';
    }
}

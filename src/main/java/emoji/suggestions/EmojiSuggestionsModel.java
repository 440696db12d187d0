/*
 * Holds one emoji suggestion: the emoji string that identifies it, plus SKU, URLs, share trackers,
 * emoji id, priority and branded value. Identity rests only on emojis, so equals, hashCode and
 * toString ignore every other field. Two models with the same emojis count as equal in sets and
 * maps.
 */
package emoji.suggestions;

import kotlin.jvm.internal.Intrinsics;

public final class EmojiSuggestionsModel {
    private int branded;
    private String emojiId;
    private String emojis;
    private String gifUrl;
    private int priority;
    private String shareTrackers;
    private String sku;
    private String url;
    private String webpUrl;

    /**
     * Requires non-null emojis. Other strings start empty and both ints start at -1, so a new
     * model reports priority -1 until setPriority runs.
     */
    public EmojiSuggestionsModel(String emojis) {
        Intrinsics.checkNotNullParameter(emojis, "emojis");
        this.emojis = emojis;
        this.sku = "";
        this.url = "";
        this.gifUrl = "";
        this.webpUrl = "";
        this.shareTrackers = "";
        this.priority = -1;
        this.emojiId = "";
        this.branded = -1;
    }

    public final int getBranded() {
        return this.branded;
    }

    public final String getEmojiId() {
        return this.emojiId;
    }

    public final String getEmojis() {
        return this.emojis;
    }

    public final String getGifUrl() {
        return this.gifUrl;
    }

    public final int getPriority() {
        return this.priority;
    }

    public final String getShareTrackers() {
        return this.shareTrackers;
    }

    public final String getSku() {
        return this.sku;
    }

    public final String getUrl() {
        return this.url;
    }

    public final String getWebpUrl() {
        return this.webpUrl;
    }

    public final void setBranded(int branded) {
        this.branded = branded;
    }

    public final void setEmojiId(String emojiId) {
        this.emojiId = emojiId;
    }

    /**
     * The setters for gifUrl, shareTrackers, sku and url throw on null, while setWebpUrl and
     * setEmojiId accept null.
     */
    public final void setGifUrl(String gifUrl) {
        Intrinsics.checkNotNullParameter(gifUrl, "<set-?>");
        this.gifUrl = gifUrl;
    }

    public final void setPriority(int priority) {
        this.priority = priority;
    }

    public final void setShareTrackers(String shareTrackers) {
        Intrinsics.checkNotNullParameter(shareTrackers, "<set-?>");
        this.shareTrackers = shareTrackers;
    }

    public final void setSku(String sku) {
        Intrinsics.checkNotNullParameter(sku, "<set-?>");
        this.sku = sku;
    }

    public final void setUrl(String url) {
        Intrinsics.checkNotNullParameter(url, "<set-?>");
        this.url = url;
    }

    public final void setWebpUrl(String webpUrl) {
        this.webpUrl = webpUrl;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return (obj instanceof EmojiSuggestionsModel) && Intrinsics.areEqual(this.emojis, ((EmojiSuggestionsModel) obj).emojis);
    }

    @Override
    public int hashCode() {
        // Consistent with equals, since both use emojis only. emojis cannot be null here, because
        // the constructor checks it and no setter changes it.
        return this.emojis.hashCode();
    }

    @Override
    public String toString() {
        return "EmojiSuggestionsModel(emojis=" + this.emojis + ")";
    }
}

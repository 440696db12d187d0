/*
 * Immutable value holding whether a layout delete succeeded and the language and layout ids it
 * concerned, with equality, hashing and text built from all three fields.
 */
package app.language;

public final class DeleteInfo {
    private final boolean success;
    private final long languageId;
    private final long layoutId;

    public DeleteInfo(boolean success, long languageId, long layoutId) {
        this.success = success;
        this.languageId = languageId;
        this.layoutId = layoutId;
    }

    public final long getLanguageId() {
        return languageId;
    }

    public final long getLayoutId() {
        return layoutId;
    }

    @java.lang.Override()
    public boolean equals(@org.jetbrains.annotations.Nullable()
    java.lang.Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof DeleteInfo)) {
            return false;
        }
        DeleteInfo info = (DeleteInfo) other;
        // Two instances are equal only when all three fields match, so a failed and a successful
        // delete for the same ids stay distinct.
        if (success != info.success) {
            return false;
        }
        if (languageId != info.languageId) {
            return false;
        }
        return layoutId == info.layoutId;
    }

    @java.lang.Override()
    public int hashCode() {
        // Folds the three field hashes with multiplier 31 in field order, matching the fields
        // equals compares.
        return (Boolean.hashCode(success) * 31 + Long.hashCode(languageId)) * 31 + Long.hashCode(layoutId);
    }

    @java.lang.Override()
    @org.jetbrains.annotations.NotNull()
    public java.lang.String toString() {
        return "DeleteInfo(success=" + success + ", languageId=" + languageId + ", layoutId=" + layoutId + ")";
    }
}

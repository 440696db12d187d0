/*
 * Gson model for one clip: its text and a usedAt value, each marked @Expose and named by
 * @SerializedName. Because usedAt is a boxed Long, it can be null.
 */
package com.lorlemex.keyboard.sync.model.keyboardShortcuts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Clip {
    @Expose
    @SerializedName("text")
    private String text;
    @Expose
    @SerializedName("usedAt")
    private Long usedAt;

    // Constructor.
    public Clip(String text, Long usedAt) {
        this.text = text;
        this.usedAt = usedAt;
    }

    public String getText() {
        return text;
    }

    public Long getUsedAt() {
        return usedAt;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUsedAt(Long usedAt) {
        this.usedAt = usedAt;
    }
}

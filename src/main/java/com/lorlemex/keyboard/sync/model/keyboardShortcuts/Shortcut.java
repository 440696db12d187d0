/*
 * Gson model for one shortcut, with the same shape as Clip: a text and a nullable Long usedAt,
 * exposed under the same JSON keys. The setters let a caller replace either field after
 * construction.
 */
package com.lorlemex.keyboard.sync.model.keyboardShortcuts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Shortcut {
    @Expose
    @SerializedName("text")
    private String text;
    @Expose
    @SerializedName("usedAt")
    private Long usedAt;

    // Constructor.
    public Shortcut(String text, Long usedAt) {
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

package com.lorlemex.keyboard.sync.model.keyboardShortcuts;

import ke.a_2;
import ke.c_2;

/**
 * Same fields as Clip. usedAt may be null, and nothing is validated on construction.
 */
public class Shortcut {
    @a_2
    @c_2("text")
    private String text;
    @a_2
    @c_2("usedAt")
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

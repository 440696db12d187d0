package com.lorlemex.keyboard.model;

import java.io.Serializable;

/**
 * A theme's keyboard settings, each "true"/"false" as text (null when the theme leaves it alone).
 */
public class KeyboardSettings implements Serializable {
    private String enableKeyboardKeyBorder;
    private String enableKeyboardKeyPopup;
    private String enableKeyboardKeypressSound;
    private String enableKeyboardTopKeys;

    public String getEnableKeyboardKeyBorder() {
        return enableKeyboardKeyBorder;
    }

    public void setEnableKeyboardKeyBorder(String enableKeyboardKeyBorder) {
        this.enableKeyboardKeyBorder = enableKeyboardKeyBorder;
    }

    public String getEnableKeyboardKeyPopup() {
        return enableKeyboardKeyPopup;
    }

    public void setEnableKeyboardKeyPopup(String enableKeyboardKeyPopup) {
        this.enableKeyboardKeyPopup = enableKeyboardKeyPopup;
    }

    public String getEnableKeyboardKeypressSound() {
        return enableKeyboardKeypressSound;
    }

    public void setEnableKeyboardKeypressSound(String enableKeyboardKeypressSound) {
        this.enableKeyboardKeypressSound = enableKeyboardKeypressSound;
    }

    public String getEnableKeyboardTopKeys() {
        return enableKeyboardTopKeys;
    }

    public void setEnableKeyboardTopKeys(String enableKeyboardTopKeys) {
        this.enableKeyboardTopKeys = enableKeyboardTopKeys;
    }
}

package com.lorlemex.keyboard.sync.model.keyboardShortcuts;

import java.util.List;

import ke.a_2;
import ke.c_2;

/**
 * Both lists stay null until set, so getters may return null rather than an empty list.
 */
public class KeyboardShortcutsModel {
    @a_2
    @c_2("shortcuts")
    private List<Shortcut> shortcuts = null;
    @a_2
    @c_2("clips")
    private List<Clip> clips = null;

    public List<Clip> getClips() {
        return clips;
    }

    public List<Shortcut> getShortcuts() {
        return shortcuts;
    }

    public void setClips(List<Clip> clips) {
        this.clips = clips;
    } public void setShortcuts(List<Shortcut> shortcuts) {
        this.shortcuts = shortcuts;
    }
}

package com.lorlemex.keyboard.database.room.model;

/** A keyboard language as the language lists show it: its id, name and how many layouts it has. */
public class KeyboardLanguageModel {
    private long id;
    private String name;
    private int layoutCount;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLayoutCount() {
        return layoutCount;
    }

    public void setLayoutCount(int layoutCount) {
        this.layoutCount = layoutCount;
    }

    /** One entry per language: two models of the same language are equal. */
    @Override
    public boolean equals(Object o) {
        return o instanceof KeyboardLanguageModel && ((KeyboardLanguageModel) o).id == id;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(id);
    }
}

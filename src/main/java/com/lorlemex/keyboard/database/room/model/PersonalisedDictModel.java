package com.lorlemex.keyboard.database.room.model;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** A user's personalised dictionary file, with its build version and whether it changed since the last sync. */
@Entity
public class PersonalisedDictModel {
    @PrimaryKey
    @NonNull
    private String id = "";
    private String path;
    private boolean isUpdated;
    private Integer version;

    @NonNull
    public String getId() {
        return id;
    }

    public void setId(@NonNull String id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isUpdated() {
        return isUpdated;
    }

    public void setUpdated(boolean updated) {
        isUpdated = updated;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }
}

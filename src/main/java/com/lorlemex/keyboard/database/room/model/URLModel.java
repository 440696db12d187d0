package com.lorlemex.keyboard.database.room.model;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A downloaded resource: its url and where its file is kept on the device. */
@Entity
public class URLModel {
    @PrimaryKey
    @NonNull
    private final String url;
    private final String localPath;

    public URLModel(@NonNull String url, String localPath) {
        this.url = url;
        this.localPath = localPath;
    }

    @NonNull
    public String getUrl() {
        return url;
    }

    public String getLocalPath() {
        return localPath;
    }

    /** Map of url to local path. */
    public static Map<String, String> covertUrlModelIntoMap(List<URLModel> models) {
        Map<String, String> map = new HashMap<>();
        if (models != null) {
            for (URLModel model : models) {
                map.put(model.getUrl(), model.getLocalPath());
            }
        }
        return map;
    }
}

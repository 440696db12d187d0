package com.lorlemex.keyboard.content.stickerSetting.util;

import com.google.gson.Gson;

import java.util.List;

/**
 * Writes a list of strings as a JSON array.
 */
public final class ListSerializer {
    private ListSerializer() {
    }

    public static String toJson(List<String> list) {
        return new Gson().toJson(list);
    }
}

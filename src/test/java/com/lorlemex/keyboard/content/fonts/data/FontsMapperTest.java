package com.lorlemex.keyboard.content.fonts.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.lorlemex.keyboard.content.fonts.ServerFontPrefs;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tasks.DownloadTask;

@RunWith(RobolectricTestRunner.class)
public class FontsMapperTest {
    @Test
    public void serverFontRowsStyleTextAndMapItBack() {
        // Stored the way the seed and server sync store fonts: DownloadTask rows, mappings in filePath.
        DownloadTask font = new DownloadTask(7, "Bubble", "en", "{\"a\":\"\u24d0\",\"b\":\"\u24d1\"}", "", 1, 0, false);
        ServerFontPrefs.getInstance().setServerConfigFonts(new Gson().toJson(Arrays.asList(font)));
        ServerFontPrefs.getInstance().apply();

        FontsMapper mapper = FontsMapper.getInstance();
        mapper.setFontNameIdMapping();
        assertTrue(Arrays.asList(mapper.getAllFontNames()).contains("Bubble"));
        assertEquals("\u24d0\u24d1 c", mapper.getNameWithFont("ab c", 7));
        assertEquals("ab c", mapper.getBasicFont("\u24d0\u24d1 c", 7));
    }
}

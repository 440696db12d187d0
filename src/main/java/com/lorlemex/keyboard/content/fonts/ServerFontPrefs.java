/*
 * Keeps font data that comes from the server. A singleton wraps the "server_prefs"
 * SharedPreferences, and syncServerFonts merges a JSON array of fonts into the Room font table. It
 * then sets which rows are visible, resets the keyboard's selected font when that font is no
 * longer listed, and writes the resulting list to FontPrefs and to these preferences. The setters
 * only stage values on one shared editor, so nothing is stored until apply runs, as it does at the
 * end of syncServerFonts.
 */
package com.lorlemex.keyboard.content.fonts;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.inputmethod.keyboard.roomDB.dao.ServerFontsDao;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.content.fonts.data.FontPrefs;
import com.lorlemex.keyboard.database.room.AppDatabase;
import com.lorlemex.keyboard.util.Logger;
import tasks.DownloadTask;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerFontPrefs {

    private static ServerFontPrefs instance = null;

    /**
     * One editor shared by every setter, so values staged by different callers are committed
     * together by the next apply.
     */
    private static SharedPreferences.Editor editor;
    private static SharedPreferences prefs;

    private ServerFontPrefs() {
        prefs = BobbleApp.getInstance().getDefaultSharedPreferences(
                BobbleApp.getInstance(), "server_prefs", Context.MODE_PRIVATE);
        editor = prefs.edit();

    }

    /**
     * Lazy, synchronized creation; the first call also fills the static prefs and editor that
     * every other method relies on.
     */
    public static synchronized ServerFontPrefs getInstance() {
        if (instance == null) {
            instance = new ServerFontPrefs();
        }
        return instance;
    }

    /**
     * Fallback for getNewFonts: a fresh one-element set, built on each call.
     */
    private Set defaultNewFonts() {
        List<String> list = new ArrayList<>();
        list.add("");
        return new LinkedHashSet<>(list);
    }

    public void apply() {
        if (editor != null) {
            Logger.logDebug("ServerPrefs", "FontPrefs apply");
            editor.apply();
        }
    }

    public Set getNewFonts() {
        return prefs.getStringSet("newFonts", defaultNewFonts());
    }

    public String getServerConfigFonts() {
        return prefs.getString("serverConfigFonts", "");
    }

    public void setFonts(String s) {
        editor.putString("fonts", s);
    }

    public void setServerConfigFonts(String s) {
        editor.putString("serverConfigFonts", s);
    }

    public void setNewFonts(Set s) {
        editor.putStringSet("newFonts", s);
    }

    /**
     * Any JSON or database exception jumps to the catch and skips every later step of this method,
     * including the visibility pass and the preference writes.
     */
    public void syncServerFonts(JSONArray fontArray) {

        try {
            List<Integer> serverFonts = new ArrayList<>();
            ServerFontsDao serverFontsDao = AppDatabase.getInstance().serverFontsDao();
            serverFontsDao.refreshServerFont(0);
            for (int index = 0; index < fontArray.length(); index++) {
                JSONObject fontJson = fontArray.getJSONObject(index);

                // Defaults for absent keys: id -1, empty strings for the text fields, priority 1
                // and isNew false.
                int fontId = -1;
                if (fontJson.has("id")) {
                    fontId = fontJson.getInt("id");
                }
                String fontSku = "";
                if (fontJson.has("sku") && fontJson.getString("sku") != null) {
                    fontSku = fontJson.getString("sku");
                }
                String fontName = "";
                if (fontJson.has("name") && fontJson.getString("name") != null) {
                    fontName = fontJson.getString("name");
                }
                String supportedLanguageCodes = "";
                if (fontJson.has("supportedLanguageCodes") && fontJson.getString("supportedLanguageCodes") != null) {
                    supportedLanguageCodes = fontJson.getString("supportedLanguageCodes");
                }
                String characterMappings = "";
                if (fontJson.has("characterMappings") && fontJson.getString("characterMappings") != null) {
                    characterMappings = fontJson.getString("characterMappings");
                }
                int priority = 1;
                if (fontJson.has("priority")) {
                    priority = fontJson.getInt("priority");
                }
                boolean isNew = false;
                if (fontJson.has("isNew")) {
                    isNew = fontJson.getBoolean("isNew");
                }

                // Every parsed id is recorded, whether it is new or existing, so that the
                // visibility pass below marks it visible.
                boolean isValueExistsById = serverFontsDao.getValueExistsById(fontId);
                int fontPosition = serverFontsDao.getValueExists(fontId);
                serverFonts.add(fontId);
                if (!isValueExistsById) {
                    // A new font is inserted as a DownloadTask built from the parsed values, with
                    // the literal 1 passed between priority and isNew.
                    serverFontsDao.insertFont(new DownloadTask(fontId, fontName, supportedLanguageCodes, characterMappings, fontSku, priority, 1, isNew));
                } else {
                    // An existing row is read by the value getValueExists returned and rewritten
                    // in place. The font values live in DownloadTask fields: characterMappings in
                    // filePath, supportedLanguageCodes in url, sku in label, priority in errorCode
                    // and isNew in finished.
                    DownloadTask dtask = serverFontsDao.getFontById(fontPosition);
                    dtask.setRetries(1);
                    dtask.setTitle(fontName);
                    dtask.setFilePath(characterMappings);
                    dtask.setUrl(supportedLanguageCodes);
                    dtask.setLabel(fontSku);
                    dtask.setErrorCode(priority);
                    dtask.setFinished(isNew);
                    serverFontsDao.update(dtask);
                }

            }

            // First hides every font, then marks each id from this reply visible again.
            serverFontsDao.updateFontsVisibility(false);
            for (int index = 0; index < serverFonts.size(); index++) {
                serverFontsDao.updateFontsVisibilityById(true, serverFonts.get(index));
            }

            serverFontsDao.deleteLocalFont(0);

            final List<DownloadTask> fonts = serverFontsDao.getFontList();

            // When the selected id is not among the listed fonts, the selection drops to 0, which
            // also skips the reorder below.
            boolean isSelectedFontPresent = false;
            for (DownloadTask font : fonts) {
                if (font.getTaskId() == FontPrefs.getInstance().getKeyboardSelectedFontId()) {
                    isSelectedFontPresent = true;
                    break;
                }
            }

            // reset the selection when the selected font is no longer served
            if (!isSelectedFontPresent) {
                FontPrefs.getInstance().setKeyboardSelectedFontId(0);
                FontPrefs.getInstance().apply();
            }


            // move the selected font right after the first one
            if (FontPrefs.getInstance().getKeyboardSelectedFontId() != 0) {
                // This is the same move as in FontsView: the selected font goes to index 1 (index 0
                // when it is the only font), and the break must follow the remove/add.
                for (DownloadTask font : fonts) {
                    if (font.getTaskId() == FontPrefs.getInstance().getKeyboardSelectedFontId()) {
                        fonts.remove(font);
                        fonts.add(Math.min(1, fonts.size()), font);
                        break;
                    }
                }
            }

            // The ordered list saved here is the cache FontsView reads before it ever falls back
            // to the database.
            FontPrefs.getInstance().setFontsList(fonts);
            FontPrefs.getInstance().apply();

            new StringBuilder().append(fonts.size()).append("  fontList");
            List<String> serverFontsList = serverFontsDao.getFontsNameByServerOrder();
            // Stores the full font list as JSON and, under "fonts", the font names in the server
            // order returned by the DAO; both are written by the apply that follows.
            ServerFontPrefs.getInstance().setServerConfigFonts(BobbleApp.getInstance().getGson().toJson(fonts));
            ServerFontPrefs.getInstance().setFonts(BobbleApp.getInstance().getGson().toJson(serverFontsList));
            ServerFontPrefs.getInstance().apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

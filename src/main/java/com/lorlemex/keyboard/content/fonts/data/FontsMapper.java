package com.lorlemex.keyboard.content.fonts.data;

import com.google.gson.reflect.TypeToken;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.content.fonts.ServerFontPrefs;
import com.lorlemex.keyboard.util.ValueUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import tasks.DownloadTask;

/**
 * Converts text to and from styled fonts. The forward and reverse maps hold only one font at a
 * time, chosen by currentFontId, so getNameWithFont and getBasicFont reload them when the font id
 * changes.
 */
public class FontsMapper {
    private String currentFont;
    private int currentFontId;
    private HashMap<CharSequence, CharSequence> fontMapping = new HashMap<>();
    private HashMap<CharSequence, CharSequence> reverseFontMapping = new HashMap<>();
    /**
     * Static and shared by all instances. It is rebuilt from the server font list each time
     * setFontNameIdMapping runs.
     */
    private final static HashMap<Integer, String> fontNameIdMapping = new HashMap<>();

    private FontsMapper() {
        setFontNameIdMapping();
    }

    private static FontsMapper sInstance = null;

    /**
     * Use this method to get the singleton instance.
     */
    public static FontsMapper getInstance() {
        if (sInstance == null) {
            synchronized (FontsMapper.class) {
                if (sInstance == null) {
                    sInstance = new FontsMapper();
                }
            }
        }
        return sInstance;
    }

    /**
     * Clears both the forward and the reverse font mapping.
     */
    private void resetFontMapping() {
        fontMapping.clear();
        reverseFontMapping.clear();
    }

    /**
     * Parses a JSON object of font keys to font values and sets up the forward
     * and reverse mappings. Nothing is set if keys and values differ in count.
     *
     * @param FontsKeysValues : JSON string containing all keys and values.
     */
    private void setFontMappingFromKeysAndValues(String FontsKeysValues) {
        try {
            // Initiate the Font Mapping
            resetFontMapping();
            HashMap<CharSequence, CharSequence> map = (HashMap) BobbleApp.getInstance().getGson().fromJson(FontsKeysValues, new TypeToken<HashMap<String, String>>() {
            }.getType());
            if (map.keySet().size() != map.values().size()) {
                return;
            }
            fontMapping = map;
            //revese the mapping
            for (Map.Entry<CharSequence, CharSequence> entry : map.entrySet()) {
                reverseFontMapping.put(entry.getValue(), entry.getKey());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Clears the font mappings.
     */
    public void cleanup() {
        resetFontMapping();
    }


    /**
     * Get the names of all known fonts.
     *
     * @return the array of all font names
     */
    public String[] getAllFontNames() {
        // The order follows HashMap iteration, not font id.
        return fontNameIdMapping.values().toArray(new String[fontNameIdMapping.values().size()]);
    }

    /**
     * Maps a styled character back to its basic form, if a mapping exists.
     */
    private String applyBasicFont(String ch) {
        // Characters with no reverse mapping, including spaces, are returned unchanged.
        if (reverseFontMapping.containsKey(ch))
            return "" + reverseFontMapping.get(ch);
        return ch;
    }

    private String applyFont(String ch, int fontId) {
        // fonts made of a combining mark appended to each character
        if (fontId == 3) {
            return ch + "\u030a";
        }
        if (fontId == 4) {
            return ch + "\u0324";
        }
        if (fontId == 5) {
            return ch + "\u033a";
        }
        if (fontId == 19) {
            return ch + "\u0336";
        }
        if (fontId == 18) {
            return ch + "\u0332";
        }
        // If currentFont is different from previous selected font or there are
        // no font mapping resets then reset font mappings.
        if (currentFontId != fontId || fontMapping.isEmpty())
            setCurrentFont(fontId);

        // If current character contains mapping then just append mapped string
        if (fontMapping.containsKey(ch))
            return "" + fontMapping.get(ch);

        // other wise append current character without replacing it with any type
        // of font
        return ch;
    }

    /**
     * @param name: the name to convert back to the basic font
     * @return the converted name
     */
    public String getBasicFont(String name, int fontId) {
        // Id 0 is "Basic" text, which needs no conversion.
        if (fontId == 0) {
            return name;
        }

        StringBuilder sb = new StringBuilder();

        // Combining-mark fonts: strip the marks
        if (fontId == 3 || fontId == 4 || fontId == 5 || fontId == 18 || fontId == 19) {
            for (int i = 0; i < name.length(); i++) {
                if (name.charAt(i) == ' ') {
                    sb.append(" ");
                } else {
                    String ch = String.valueOf(name.charAt(i));
                    if (ch.equals("\u030a") ||
                            ch.equals("\u0324") ||
                            ch.equals("\u0330") ||
                            ch.equals("\u0336") ||
                            ch.equals("\u0332") ||
                            ch.equals("\u0303") ||
                            ch.equals("\u033a") ||
                            ch.equals("\u031d") ||
                            ch.equals("\u0325") ||
                            ch.equals("\u0308\u0324") ||
                            ch.equals("\u032b") ||
                            ch.equals("\u0330\u0303") ||
                            ch.equals("\u0306") ||
                            ch.equals("\u0357") ||
                            ch.equals("\u0308")) {
                        sb.append("");
                    } else {
                        sb.append(ch);
                    }
                }
            }
        } else {
            // If currentFont is different from previous selected font or there are
            // no font mapping resets then reset font mappings.
            if (reverseFontMapping.isEmpty() || currentFontId != fontId) {
                setCurrentFont(fontId);
            }
            // fonts whose characters may be surrogate pairs
            if (fontId == 2 || fontId == 27 || fontId == 28 || fontId == 29 || fontId == 25) {
                try {
                    for (int i = 0; i < name.length(); i++) {
                        char char1 = name.charAt(i);
                        // 0 marks "no next char" when i is the last index.
                        char char2 = i + 1 < name.length() ? name.charAt(i + 1) : 0;
                        if (char2 != 0 && Character.isSurrogatePair(char1, char2)) { // use surrogate encoding?
                            String ch = String.valueOf(char1) + String.valueOf(char2);
                            String newChar = applyBasicFont(ch);
                            sb.append(newChar);
                            i++; // skip low part of surrogate
                        } else {
                            // Use BMP encoding
                            String ch = String.valueOf(char1);
                            String newChar = applyBasicFont(ch);
                            sb.append(newChar);
                        }
                    }
                    return sb.toString();
                } catch (IndexOutOfBoundsException ex) {
                    // fall back to the per-character mapping below
                    sb = new StringBuilder();
                }
            }
            for (int i = 0; i < name.length(); i++) {
                if (name.charAt(i) == ' ') {
                    sb.append(" ");
                } else {
                    String ch = String.valueOf(name.charAt(i));
                    String newChar = applyBasicFont(ch);
                    sb.append(newChar);
                }
            }
        }
        return sb.toString();
    }

    /**
     * @param name: the name to convert to the new font
     * @return the converted name
     */
    public String getNameWithFont(String name, int fontId) {
        if (fontId == 0) {
            return name;
        }

        StringBuilder sb = new StringBuilder();

        // Works on single UTF-16 chars, so a surrogate pair in the input reaches applyFont as two
        // separate halves.
        for (int i = 0; i < name.length(); i++) {
            if (name.charAt(i) == ' ') {
                sb.append(" ");
            } else {
                String ch = String.valueOf(name.charAt(i));
                String newChar;
                newChar = applyFont(ch, fontId);
                sb.append(newChar);
            }
        }

        return sb.toString();
    }

    /**
     * @param name: the name to convert to the new font
     * @return the converted name
     */
    public String getNameWithFontExcludeEmoji(String name, int fontId) {
        if (fontId == 0) {
            return name;

        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < name.length(); i++) {
            if (name.charAt(i) == ' ') {
                sb.append(" ");
            } else {
                String ch = String.valueOf(name.charAt(i));

                String newChar;
                // Only ASCII letters, digits, "!" to "/", ":" to "@" and "_" are styled. Other
                // characters, such as emoji halves or "[", pass through unchanged.
                if (ch.matches("[0-9A-Za-z!-/:-@_ ]+")) {
                    newChar = applyFont(ch, fontId);
                } else {
                    newChar = ch;
                }
                sb.append(newChar);
            }
        }

        return sb.toString();
    }

    /**
     * Sets the current font id and loads its mapping
     */
    public void setCurrentFont(int fontId) {
        try {
            // Set before loading, so the id is recorded even if the load throws.
            this.currentFontId = fontId;
            this.currentFont = fontNameIdMapping.get(fontId);
            String json = ServerFontPrefs.getInstance().getServerConfigFonts();
            List list = (List) BobbleApp.getInstance().getGson().fromJson(json, new TypeToken<List<DownloadTask>>() {
            }.getType());
            // If no server font has this id, the existing mappings are left as they are.
            if (ValueUtils.isListNotEmpty(list)) {
                for (Iterator<DownloadTask> iterator = list.iterator(); iterator.hasNext(); ) {
                    DownloadTask fontObject = iterator.next();
                    if (fontObject.getId() == fontId) {
                        setFontMappingFromKeysAndValues(fontObject.getFilePath());
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method sets up the font Name vs id mapping.
     */
    public void setFontNameIdMapping() {
        try {
            fontNameIdMapping.clear();
            // Id 0 is added first, so it is overwritten if the server list also contains id 0.
            fontNameIdMapping.put(0, "Basic");
            List list = (List) BobbleApp.getInstance().getGson().fromJson(ServerFontPrefs.getInstance().getServerConfigFonts(), new TypeToken<List<DownloadTask>>() {
            }.getType());
            if (!ValueUtils.isListEmpty(list)) {
                for (Iterator<DownloadTask> iterator = list.iterator(); iterator.hasNext(); ) {
                    DownloadTask fontObject = iterator.next();
                    fontNameIdMapping.put(fontObject.getId(), fontObject.getName());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getCurrentFont() {
        // Defaults to "Basic" when unset.
        if (currentFont == null) {
            currentFont = "Basic";
        }

        return currentFont;
    }
}

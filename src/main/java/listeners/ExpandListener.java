package listeners;

import com.lorlemex.keyboard.database.room.model.ThemeModel;

import java.util.Map;

/** Told when a server theme of a category has been downloaded and can be shown. */
public interface ExpandListener {
    void onThemeClicked(ThemeModel themeModel, Map<String, String> effectsMap, int categoryId);
}

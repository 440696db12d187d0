package listeners;

import com.lorlemex.keyboard.database.room.model.ThemeModel;

/** Told when one of the user's own themes, or the tile that adds one from storage, is clicked. */
public interface ThemeClickListener {
    void onThemeSelected(ThemeModel themeModel);

    void onStoragePermissionClick();
}

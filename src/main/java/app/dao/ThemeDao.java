package app.dao;

import com.lorlemex.keyboard.database.room.model.ThemeModel;

import java.util.List;

/** Room DAO of the themes kept on the device (ThemeModel). */
public interface ThemeDao {
    List<ThemeModel> getThemeList();

    int update(ThemeModel themeModel);

    long insert(ThemeModel themeModel);

    int delete(ThemeModel themeModel);
}

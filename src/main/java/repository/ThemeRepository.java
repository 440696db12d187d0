package repository;

import com.lorlemex.keyboard.database.room.AppDatabase;
import com.lorlemex.keyboard.database.room.model.ThemeModel;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.List;

/** The themes kept on the device, read and written on whatever scheduler the caller subscribes on. */
public class ThemeRepository {
    private static ThemeRepository instance;

    public static synchronized ThemeRepository getInstance() {
        if (instance == null) {
            instance = new ThemeRepository();
        }
        return instance;
    }

    public Single<List<ThemeModel>> loadThemes() {
        return Single.fromCallable(() -> AppDatabase.getInstance().themeDao().getThemeList());
    }

    /** Stores the theme (replacing one with its id) and gives it back with its row id. */
    public Observable<ThemeModel> saveTheme(ThemeModel themeModel) {
        return Observable.fromCallable(() -> {
            themeModel.id = AppDatabase.getInstance().themeDao().insert(themeModel);
            return themeModel;
        });
    }

    public Observable<List<ThemeModel>> insertThemes(List<ThemeModel> themeModels) {
        return Observable.fromCallable(() -> {
            for (ThemeModel themeModel : themeModels) {
                themeModel.id = AppDatabase.getInstance().themeDao().insert(themeModel);
            }
            return themeModels;
        });
    }

    /** Gives the number of rows deleted. */
    public Observable<Integer> deleteTheme(ThemeModel themeModel) {
        return Observable.fromCallable(() -> AppDatabase.getInstance().themeDao().delete(themeModel));
    }
}

package personalisedDict;

import app.dao.PersonalisedDictDao;

import com.lorlemex.keyboard.database.room.AppDatabase;
import com.lorlemex.keyboard.database.room.model.PersonalisedDictModel;

import java.util.HashMap;
import java.util.List;

/** The personalised dictionaries' rows in the app database, one per language id. */
public final class PersonalisedDictRepo {
    private PersonalisedDictRepo() {
    }

    private static PersonalisedDictDao dao() {
        return AppDatabase.getInstance().personalisedDictDao();
    }

    /** Stores the row, replacing the one with the same id. */
    public static void saveModel(PersonalisedDictModel model) {
        dao().insertModel(model);
    }

    public static void saveAll(List<PersonalisedDictModel> models) {
        dao().insertAll(models);
    }

    public static HashMap<String, PersonalisedDictModel> loadAllById() {
        HashMap<String, PersonalisedDictModel> byId = new HashMap<>();
        for (PersonalisedDictModel model : dao().queryAll()) {
            byId.put(model.getId(), model);
        }
        return byId;
    }

    /** Sets whether the dictionary has changes still to be uploaded. */
    public static void setEnabled(String id, boolean isUpdated) {
        dao().updateUpdatedById(id, isUpdated);
    }
}

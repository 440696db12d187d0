/*
 * Declares the reads and writes for personalised dictionary records: list all or by the isUpdated
 * flag, insert one or many, and set the flag by id.
 */
package app.dao;

import com.lorlemex.keyboard.database.room.model.PersonalisedDictModel;

import java.util.List;

public interface PersonalisedDictDao {
    List<PersonalisedDictModel> queryAll();

    List<PersonalisedDictModel> queryByUpdated(boolean isUpdated);

    long insertModel(PersonalisedDictModel model);

    void insertAll(List<PersonalisedDictModel> models);

    int updateUpdatedById(String id, boolean isUpdated);
}

/*
 * Declares storage for StampedRecord phrases; each default method forwards to an abstract
 * counterpart, so insert, update, getAll, getByIds and delete behave exactly like insertModel,
 * updateModel, queryAll, queryByIds and deleteAll.
 */
package app.dao;

import app.clipboard.StampedRecord;

import java.util.List;

public interface PhraseDao {
    int deleteAll(List<StampedRecord> list);

    StampedRecord getById(long id);

    List<StampedRecord> queryAll();

    Long insertModel(StampedRecord stampedRecord);

    List<StampedRecord> queryByIds(List<Long> list);

    int updateModel(StampedRecord stampedRecord);

    default Long insert(StampedRecord stampedRecord) {
        return insertModel(stampedRecord);
    }

    default int update(StampedRecord stampedRecord) {
        return updateModel(stampedRecord);
    }

    default List<StampedRecord> getAll() {
        return queryAll();
    }

    default List<StampedRecord> getByIds(List<Long> ids) {
        return queryByIds(ids);
    }

    default int delete(List<StampedRecord> list) {
        return deleteAll(list);
    }
}

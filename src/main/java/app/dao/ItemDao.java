package app.dao;

import java.util.List;

/** Room DAO of the theme prompts (theme_prompts). */
public interface ItemDao {
    void insertAll(List list);

    /** Drops the prompts already shown their maximum number of times. */
    void deleteUnused();

    List getAll();
}

/*
 * Stores a personalised dictionary record through PersonalisedDictRepo, using a lazily created
 * singleton. saveDictionary builds a model marked as updated with a fixed version and passes it to
 * the repository. Any exception is printed and swallowed, so callers never learn that a save
 * failed.
 */
package com.lorlemex.keyboard.helpers;

import com.lorlemex.keyboard.database.room.model.PersonalisedDictModel;

import personalisedDict.PersonalisedDictRepo;

public class PersonalisedDictSaver {
    private static PersonalisedDictSaver instance;
    private final String TAG = PersonalisedDictSaver.class.getSimpleName();

    private PersonalisedDictSaver() {
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public synchronized static PersonalisedDictSaver getInstance() {
        if (instance == null) {
            instance = new PersonalisedDictSaver();
        }
        return instance;
    }

    /**
     * dictPath and id are stored exactly as given, and failures do not reach the caller.
     */
    public void saveDictionary(String dictPath, String id) {

        try {
            PersonalisedDictModel personalisedDictModel = new PersonalisedDictModel();
            personalisedDictModel.setId(id);
            personalisedDictModel.setUpdated(true);
            personalisedDictModel.setPath(dictPath);
            // Every saved record gets version 300, whatever the input.
            personalisedDictModel.setVersion(Integer.parseInt("300"));
            PersonalisedDictRepo.saveModel(personalisedDictModel);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

}

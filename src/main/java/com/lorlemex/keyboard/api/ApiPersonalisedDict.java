package com.lorlemex.keyboard.api;

import java.util.List;

/**
 * The server's list of the user's personalised dictionaries, one per language, as Gson reads it.
 */
public class ApiPersonalisedDict {
    private List<UserDictionary> userDictionaries;

    public List<UserDictionary> getUserDictionaries() {
        return userDictionaries;
    }

    /** One language's dictionary file: where to fetch it and its size. */
    public static class UserDictionary {
        private String languageCode;
        private String url;
        private long filesize;

        public String getLanguageCode() {
            return languageCode;
        }

        public String getUrl() {
            return url;
        }

        public long getFilesize() {
            return filesize;
        }
    }
}

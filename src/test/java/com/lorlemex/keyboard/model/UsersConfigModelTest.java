package com.lorlemex.keyboard.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;

import org.junit.Test;

public class UsersConfigModelTest {

    @Test
    public void configKeysReachTheGettersAndAbsentKeysStayNull() {
        UsersConfigModel model = new Gson().fromJson(
                "{\"enableACDLogging\":true,\"ACDEncryptedSessionCount\":4,\"cdnRequestTimeout\":{\"default\":7},"
                        + "\"wordSuggestionSettings\":{\"defaultSettings\":{\"numSuggestions\":3}}}",
                UsersConfigModel.class);

        assertEquals(Boolean.TRUE, model.getEnableACDLogging());
        assertEquals(Integer.valueOf(4), model.getACDEncryptedSessionCount());
        assertEquals(Long.valueOf(7), model.getCdnRequestTimeout().getDefault());
        assertEquals(Integer.valueOf(3), model.getWordSuggestionSettings().getDefaultSettings().getNumSuggestions());
        assertNull(model.getEnableSwipe());
    }
}

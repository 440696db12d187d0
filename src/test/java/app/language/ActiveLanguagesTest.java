package app.language;

import static org.junit.Assert.assertEquals;

import com.lorlemex.keyboard.database.room.model.LayoutsModel;
import com.lorlemex.keyboard.preferences.LanguagePrefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActiveLanguagesTest {
    private static LayoutsModel layout(long id) {
        LayoutsModel layout = new LayoutsModel();
        layout.setId(id);
        layout.setLanguageId(id);
        layout.setType("inscript");
        layout.setIdentifier("hindi");
        layout.setLanguageCode("hi");
        return layout;
    }

    @Test
    public void removingALayoutAheadOfTheCurrentOneKeepsTheCurrentOne() {
        ActiveLanguages languages = ActiveLanguages.getInstance();
        LayoutsModel english = languages.getCurrentLayout();
        LayoutsModel ahead = layout(901), current = layout(902);
        languages.addLayouts(new ArrayList<>(Arrays.asList(ahead, current)));
        try {
            languages.setPreferredLayout(current);
            languages.removeLayouts(Collections.singletonList(ahead));
            assertEquals(902L, languages.getCurrentLayout().getId());
        } finally {
            languages.setPreferredLayout(english);
            languages.removeLayouts(Arrays.asList(ahead, current));
            LanguagePrefs.getInstance().setUserPreferredLayoutId(-1L);
            LanguagePrefs.getInstance().apply();
        }
    }

    @Test
    public void replacingTheCurrentLayoutKeepsEachLayoutOnce() {
        ActiveLanguages languages = ActiveLanguages.getInstance();
        LayoutsModel english = languages.getCurrentLayout();
        LayoutsModel current = layout(903), next = layout(904);
        languages.addLayouts(new ArrayList<>(Arrays.asList(current, next)));
        try {
            languages.setPreferredLayout(current);
            languages.replaceCurrentLayout();
            assertEquals(Arrays.asList(english.getId(), 903L, 904L), Arrays.asList(languages.getActiveLayouts().stream().map(l -> ((LayoutsModel) l).getId()).toArray()));
        } finally {
            languages.setPreferredLayout(english);
            languages.removeLayouts(Arrays.asList(current, next));
            LanguagePrefs.getInstance().setUserPreferredLayoutId(-1L);
            LanguagePrefs.getInstance().apply();
        }
    }
}

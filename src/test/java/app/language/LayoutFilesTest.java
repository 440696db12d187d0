package app.language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lorlemex.keyboard.database.room.AppDatabase;
import com.lorlemex.keyboard.database.room.model.LayoutsModel;
import com.lorlemex.keyboard.preferences.AppPrefs;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LayoutFilesTest {
    private LayoutsModel layout(long id, long languageId) {
        LayoutsModel layout = new LayoutsModel();
        layout.setId(id);
        layout.setLanguageId(languageId);
        layout.setDownloaded(true);
        layout.setDictionaryUri("dict_" + languageId);
        AppDatabase.getInstance().languageLayoutDao().insert(layout);
        return layout;
    }

    private File dictionary(long languageId) throws Exception {
        File file = new File(AppPrefs.getInstance().getAppPrivateDirectory(), "resources/languages/bobble_keyboard_language_" + languageId);
        file.getParentFile().mkdirs();
        file.createNewFile();
        return file;
    }

    @Test
    public void deletedLayoutsAreMarkedNotDownloadedAndADictionaryStaysWhileAnActiveLayoutUsesIt() throws Exception {
        // the app deletes layout files off the main thread, as Room requires
        Executors.newSingleThreadExecutor().submit(() -> {
            deleteTwoLayouts();
            return null;
        }).get();
    }

    private void deleteTwoLayouts() throws Exception {
        LayoutsModel active = layout(901, 77);
        ActiveLanguages.getInstance().addLayouts(Collections.singletonList(active));
        LayoutsModel shared = layout(902, 77);
        LayoutsModel alone = layout(903, 78);
        File sharedDictionary = dictionary(77);
        File aloneDictionary = dictionary(78);
        try {
            LayoutFiles.deleteLayoutFiles(Arrays.asList(shared, alone));

            assertTrue(sharedDictionary.exists());
            assertFalse(aloneDictionary.exists());
            LayoutsModel sharedRow = AppDatabase.getInstance().languageLayoutDao().findById(902L);
            LayoutsModel aloneRow = AppDatabase.getInstance().languageLayoutDao().findById(903L);
            assertFalse(sharedRow.isDownloaded());
            assertEquals("dict_77", sharedRow.getDictionaryUri());
            assertFalse(aloneRow.isDownloaded());
            assertNull(aloneRow.getDictionaryUri());
        } finally {
            // these code-less layouts are this test's own: later keyboards must neither use nor offer them
            ActiveLanguages.getInstance().removeLayouts(Collections.singletonList(active));
            for (LayoutsModel layout : Arrays.asList(active, shared, alone)) AppDatabase.getInstance().languageLayoutDao().delete(layout);
        }
    }
}

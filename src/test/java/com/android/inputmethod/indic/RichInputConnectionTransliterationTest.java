package com.android.inputmethod.indic;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.inputmethodservice.InputMethodService;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import com.android.inputmethod.keyboard.transliteratation.InputMethod;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class RichInputConnectionTransliterationTest {
    private static final String RULES = "<rules maxKeyLength=\"2\" contextLength=\"1\">"
            + "<pattern input=\"क्a\" replacement=\"क\"/><pattern input=\"क्h\" replacement=\"ख्\"/>"
            + "<pattern input=\"ख्a\" replacement=\"ख\"/><pattern input=\"k\" replacement=\"क्\"/>"
            + "<pattern input=\"a\" context=\"a\" replacement=\"आ\"/></rules>";

    /** Typed Latin keys reach the editor as the script's letters, earlier output rewritten by later keys. */
    @Test
    public void typedKeysReachTheEditorTransliterated() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final EditText editText = new EditText(app);
        final InputConnection ic = editText.onCreateInputConnection(new EditorInfo());
        final Context rules = new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return new Resources(app.getAssets(), app.getResources().getDisplayMetrics(), app.getResources().getConfiguration()) {
                    @Override
                    public int getIdentifier(String name, String type, String pkg) {
                        return "hi_transliteration".equals(name) ? 1 : 0;
                    }

                    @Override
                    public InputStream openRawResource(int id) {
                        return new ByteArrayInputStream(RULES.getBytes(StandardCharsets.UTF_8));
                    }
                };
            }
        };
        final RichInputConnection connection = new RichInputConnection(new InputMethodService() {
            @Override
            public InputConnection getCurrentInputConnection() {
                return ic;
            }
        });
        connection.onStartInput();
        connection.setTransliterationMethod(InputMethod.fromName("hi-transliteration", rules));
        connection.setCanReplaceWithTransliterator(true);
        for (final char c : "akhakaa".toCharArray()) connection.applyTransliteration(String.valueOf(c), 1, true);
        assertEquals("aखकआ", editText.getText().toString());
    }
}

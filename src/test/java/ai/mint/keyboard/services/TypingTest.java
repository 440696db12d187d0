package ai.mint.keyboard.services;

import static org.junit.Assert.assertEquals;

import android.inputmethodservice.InputMethodService;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;

import com.android.inputmethod.indic.SuggestedWords;
import com.android.inputmethod.keyboard.Key;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.android.inputmethod.latin.ReadOnlyBinaryDictionary;
import com.lorlemex.keyboard.database.room.model.LayoutsModel;
import com.lorlemex.keyboard.predictionai.PredictionInputEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.language.ActiveLanguages;
import scripts.LatinRanges;

/** The keyboard service as the system starts it on a text field, its keys touched, the field read. */
@RunWith(RobolectricTestRunner.class)
public class TypingTest {
    private MintKeyboard keyboard;
    private BaseInputConnection field;

    private void start() {
        android.provider.Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
                "device_provisioned", 1);
        keyboard = Robolectric.buildService(MintKeyboard.class).create().get();
        final EditorInfo editorInfo = new EditorInfo();
        editorInfo.inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT;
        editorInfo.packageName = "com.whatsapp";
        field = new BaseInputConnection(new View(keyboard), true);
        ((InputMethodService.InputMethodImpl) keyboard.onCreateInputMethodInterface()).startInput(field, editorInfo);
        keyboard.setInputView(keyboard.onCreateInputView());
        keyboard.onStartInputView(editorInfo, false);
        keyboard.getDictionaryFacilitator().waitForLoadingMainDictionary(5, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static MainKeyboardView view() {
        return KeyboardSwitcher.getInstance().getMainKeyboardView();
    }

    private static Key key(int code) {
        final Key key = view().getKeyboard().getKey(code);
        return key != null ? key : view().getKeyboard().getKey(Character.toUpperCase(code));
    }

    private static void event(int action, long downTime, long time, float x, float y) {
        view().dispatchTouchEvent(MotionEvent.obtain(downTime, time, action, x + view().getPaddingLeft(),
                y + view().getPaddingTop(), 0));
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
    }

    private static void touch(int code) {
        final Key key = key(code);
        final long t = SystemClock.uptimeMillis();
        final float x = key.getX() + key.getWidth() / 2f, y = key.getY() + key.getHeight() / 2f;
        event(MotionEvent.ACTION_DOWN, t, t, x, y);
        event(MotionEvent.ACTION_UP, t, t + 20, x, y);
    }

    /** Touches the keys, ⇧ standing for shift. */
    private static void touch(String keys) {
        for (final char c : keys.toCharArray()) touch(c == '⇧' ? -1 : c);
    }

    /** Runs the main looper while the lookup threads work, until the condition holds (10 s at most). */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(40);
            ShadowLooper.idleMainLooper(40, TimeUnit.MILLISECONDS);
        }
    }

    private String text() {
        return field.getEditable().toString();
    }

    private List<String> strip() {
        final SuggestedWords words = keyboard.getInputLogic().mSuggestedWords;
        final List<String> list = new ArrayList<>();
        for (int i = 0; i < words.size(); i++) list.add(words.getWord(i));
        return list;
    }

    @Test
    public void shiftTapCapitalisesOneLetterAndDoubleTapLocksCaps() {
        start();
        touch("⇧good ");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // past the double-tap time
        touch("⇧⇧ok");
        assertEquals("Good OK", text());
    }

    @Test
    public void afterAWordAndSpaceTheStripPredictsTheNextWord() throws Exception {
        start();
        touch("good ");
        waitFor(() -> strip().contains("morning"));
        assertEquals("good ", text());
        assertEquals("morning", strip().get(0));
    }

    @Test
    public void aSwipeOverHelloTypesHello() throws Exception {
        start();
        final long down = SystemClock.uptimeMillis();
        long t = down;
        Key from = key('h');
        event(MotionEvent.ACTION_DOWN, down, t, from.getX() + from.getWidth() / 2f, from.getY() + from.getHeight() / 2f);
        for (final char c : "ello".toCharArray()) {
            final Key to = key(c);
            for (int step = 1; step <= 8; step++) {
                event(MotionEvent.ACTION_MOVE, down, t += 15,
                        from.getX() + from.getWidth() / 2f + (to.getX() - from.getX()) * step / 8f,
                        from.getY() + from.getHeight() / 2f + (to.getY() - from.getY()) * step / 8f);
            }
            from = to;
        }
        event(MotionEvent.ACTION_UP, down, t + 15, from.getX() + from.getWidth() / 2f, from.getY() + from.getHeight() / 2f);
        waitFor(() -> !text().isEmpty());
        assertEquals("hello", text());
    }

    @Test
    public void theGlobeKeyAndNextSubtypeMoveBetweenTwoLayoutsAndTheDictionaryFollows() throws Exception {
        start();
        final File dict = File.createTempFile("main_in", ".dict");
        Files.write(dict.toPath(), "selamat\t200\npagi\t150\nselamat\tpagi\t230\n".getBytes("UTF-8"));
        final LayoutsModel indonesian = new LayoutsModel();
        indonesian.setId(34L);
        indonesian.setLanguageId(28L);
        indonesian.setType("inscript");
        indonesian.setIdentifier("qwerty");
        indonesian.setLanguageCode("in");
        indonesian.setLanguageLocale("in_ID");
        indonesian.setShortName("ID");
        indonesian.setDictionaryUri(dict.getPath());
        ActiveLanguages.getInstance().addLayouts(new ArrayList<>(Arrays.asList(indonesian)));
        try {
            touch(-10); // the globe key
            keyboard.getDictionaryFacilitator().waitForLoadingMainDictionary(5, TimeUnit.SECONDS);
            assertEquals(34L, ActiveLanguages.getInstance().getCurrentLayout().getId());
            touch("selamat ");
            waitFor(() -> strip().contains("pagi"));
            assertEquals("pagi", strip().get(0));
            keyboard.switchToNextSubtype();
            assertEquals(1L, ActiveLanguages.getInstance().getCurrentLayout().getId());
            assertEquals("en", keyboard.getDictionaryFacilitator().getLocale().getLanguage());
        } finally {
            ActiveLanguages.getInstance().removeLayouts(Arrays.asList(indonesian));
        }
    }

    @Test
    public void threePreviousWordsMakeTheFourModelInputsPaddedInFront() throws Exception {
        final File file = File.createTempFile("word_index", ".dict");
        Files.write(file.toPath(), "how\t7\t1\nare\t8\t1\nyou\t9\t1\n".getBytes("UTF-8"));
        final ReadOnlyBinaryDictionary wordIndex = new ReadOnlyBinaryDictionary(file.getPath(), 0, file.length(),
                false, Locale.ENGLISH, "word_index");
        assertEquals(Arrays.asList(0, 7, 8, 9),
                PredictionInputEncoder.getWordIndices("how are you ", wordIndex, new LatinRanges()));
    }
}

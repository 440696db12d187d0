package com.lorlemex.keyboard.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ai.mint.keyboard.R;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.inputmethodservice.InputMethodService;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;

import com.lorlemex.keyboard.activities.PermissionActivity;
import com.lorlemex.keyboard.custom.webSearch.WebSearchView;
import com.lorlemex.keyboard.preferences.EventPrefs;
import com.lorlemex.keyboard.util.BobbleConstants;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Screens that the keyboard opens hand their answer back to it through the openKeyboard broadcast. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardHandOffTest {
    @After
    public void noForcedEventUpload() {
        // a closed web view asks the app's event logger to upload at once; the tests after this one start without it
        EventPrefs.getInstance().setCanForceUploadEvent(false);
        EventPrefs.getInstance().apply();
    }

    @Test
    public void aPermissionScreensAnswerReachesTheKeyboardsReceiver() {
        Context app = RuntimeEnvironment.getApplication();
        AtomicReference<Intent> heard = new AtomicReference<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.set(intent);
            }
        }, new IntentFilter(BobbleConstants.OPEN_KEYBOARD_ACTION), Context.RECEIVER_NOT_EXPORTED);
        Intent ask = new Intent(app, PermissionActivity.class)
                .putExtra("PERMISSION", new String[]{"android.permission.ACCESS_FINE_LOCATION"})
                .putExtra("field_id", 7).putExtra("PERMISSION_LOCATION", true);
        Robolectric.buildActivity(PermissionActivity.class, ask).setup().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(heard.get());
        assertEquals(7, heard.get().getIntExtra("field_id", -1));
        assertTrue(heard.get().getBooleanExtra("PERMISSION_LOCATION", false));
    }

    @Test
    public void aSharedWebSearchResultIsTypedIntoTheChatField() {
        android.provider.Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), "device_provisioned", 1);
        BobbleKeyboard keyboard = Robolectric.buildService(BobbleKeyboard.class).create().get();
        keyboard.onCreateInputView();
        EditorInfo chat = new EditorInfo();
        chat.inputType = InputType.TYPE_CLASS_TEXT;
        chat.packageName = "com.whatsapp";
        chat.fieldId = 7;
        BaseInputConnection field = new BaseInputConnection(new View(keyboard), true);
        InputMethodService.InputMethodImpl ime = (InputMethodService.InputMethodImpl) keyboard.onCreateInputMethodInterface();
        ime.startInput(field, chat);
        keyboard.onStartInputView(chat, false);

        Intent search = new Intent(keyboard, WebSearchView.class).putExtra("field_id", 7)
                .putExtra("COMPANION_WEB_URL", "https://example.com/pizza");
        ActivityController<WebSearchView> screen = Robolectric.buildActivity(WebSearchView.class, search).setup();
        for (int i = 0; i < 100 && !screen.get().isFinishing(); i++) { // taps within the app's 1.2 s tap cooldown are dropped
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
            screen.get().findViewById(R.id.btn_share).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100)); // the short-URL wait
        }
        assertTrue(screen.get().isFinishing());
        // the screen goes, the keyboard starts on the chat's field again, and the closed screen sends the result
        screen.pause().stop().destroy();
        ime.restartInput(field, chat);
        keyboard.onStartInputView(chat, true);
        for (int i = 0; i < 50 && !field.getEditable().toString().contains("example.com"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        assertTrue(field.getEditable().toString(), field.getEditable().toString().contains("example.com/pizza"));
    }
}

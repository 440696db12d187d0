package com.lorlemex.keyboard.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.android.inputmethod.keyboard.KeyboardSwitcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BobbleKeyboardTest {
    @Test
    public void theKeyboardServiceStartsOnTheCurrentLayout() {
        BobbleKeyboard keyboard = Robolectric.buildService(BobbleKeyboard.class).create().get();
        assertSame(keyboard, KeyboardSwitcher.getInstance().getBobbleKeyboard());
        assertEquals("en", BobbleKeyboard.getKeyboardLanguageCode(keyboard));
    }
}

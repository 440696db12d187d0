package com.lorlemex.keyboard.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.lorlemex.keyboard.model.SmartComposeSettings;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmartComposePrefTest {
    @Test
    public void beforeTheServerStoresSettingsTheBuiltInDefaultsAreRead() {
        SmartComposeSettings settings = SmartComposePref.getInstance().getSmartComposeSettings();
        assertFalse(settings.getEnable());
        assertEquals(Collections.singletonList("com.whatsapp"), settings.getTextFieldSettings().getPackages().get(0).getNames());
    }
}

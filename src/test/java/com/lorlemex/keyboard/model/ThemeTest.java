package com.lorlemex.keyboard.model;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import com.lorlemex.keyboard.model.themeFeatureSubscriptions.FeatureSubscription;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThemeTest {

    @Test
    public void aThemeKeepsItsSubscriptionsIconsAndColoursThroughTheParcel() {
        Theme theme = new Theme();
        theme.setFeatureSubscriptions(new FeatureSubscription[]{new FeatureSubscription(FeatureSubscription.CRICKET, "7")});
        theme.languagesGlobeIconImageUri = "file:///globe.png";
        theme.settingsIconColor = "#FF0000";
        Parcel parcel = Parcel.obtain();
        theme.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);

        Theme back = Theme.CREATOR.createFromParcel(parcel);
        assertEquals("7", back.getFeatureSubscriptions()[0].teamId);
        assertEquals("file:///globe.png", back.languagesGlobeIconImageUri);
        assertEquals("#FF0000", back.settingsIconColor);
    }
}

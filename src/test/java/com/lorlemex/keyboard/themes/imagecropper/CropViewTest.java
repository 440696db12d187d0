package com.lorlemex.keyboard.themes.imagecropper;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CropViewTest {
    @Test
    public void cropIsTheViewportAndTheImageAlwaysCoversIt() {
        CropView view = new CropView(RuntimeEnvironment.getApplication(), null);
        Bundle[] last = new Bundle[1];
        view.setOnImageTransformListener(data -> last[0] = data);
        view.setViewportOverlayPadding(40);
        view.setViewportRatio(1.25f);
        view.layout(0, 0, 500, 900);
        view.setImageBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));

        Bitmap crop = view.crop();
        assertEquals(420, crop.getWidth());
        assertEquals(336, crop.getHeight());
        // 200x100 needs a scale of 3.36 to cover 420x336; a smaller scale or an offset leaving a gap is pulled back
        view.transFormImageForceFully(1f, 500f, 500f);
        view.setViewportRatio(1.25f);
        assertEquals(3.36f, last[0].getFloat("scale"), 0.001f);
        assertEquals(0f, last[0].getFloat("positionX"), 0f);
        assertEquals(0f, last[0].getFloat("positionY"), 0f);
    }
}

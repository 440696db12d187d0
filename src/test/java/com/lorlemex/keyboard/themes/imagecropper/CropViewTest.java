package com.lorlemex.keyboard.themes.imagecropper;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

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

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theCropIsOpaqueWhateverOpacityThePreviewShows() {
        CropView view = new CropView(RuntimeEnvironment.getApplication(), null);
        view.layout(0, 0, 500, 900);
        Bitmap image = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        view.setImageBitmap(image);
        view.drawDummyKeyBoard(true);
        view.changeDummyKeyboardAlphaValue(0.3f);
        // the preview is drawn at 30 % over the keyboard before the user taps done
        view.draw(new Canvas(Bitmap.createBitmap(500, 900, Bitmap.Config.ARGB_8888)));

        assertEquals(Color.RED, view.crop().getPixel(250, 250));
    }
}

package com.zenrania.headcreation.utils

import android.graphics.Bitmap
import android.graphics.RectF
import com.zenrania.headcreation.exceptions.FaceNotFoundException
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FaceCropHelperTest {
    private val bitmap = Bitmap.createBitmap(1000, 800, Bitmap.Config.ARGB_8888)

    @Test
    fun edgesOutsideTheBitmapAreClampedOrCentred() {
        val rect = RectF(-5f, 900f, 1200f, -3f)
        marginChecks(bitmap, rect)
        assertEquals(RectF(0f, 400f, 1000f, 390f), rect)
    }

    @Test(expected = FaceNotFoundException::class)
    fun anImageWithoutFacesIsRefused() {
        FaceCropHelper.cropMostProminentFace(bitmap, emptyArray(), "camera")
    }
}

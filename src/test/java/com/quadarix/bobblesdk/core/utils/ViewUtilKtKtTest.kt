package com.quadarix.bobblesdk.core.utils

import org.junit.Assert.assertEquals
import org.junit.Test

class ViewUtilKtKtTest {
    @Test
    fun everyNumberTypeIsScaledByDensity() {
        assertEquals(20, 10.pixelsToDp(2f))
        assertEquals(20, 10f.pixelsToDp(2f))
        assertEquals(20, 10.0.pixelsToDp(2f))
        assertEquals(20, 10L.pixelsToDp(2f))
    }
}

package com.quadarix.bobblesdk.core.api

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class BobbleResultTest {
    @Test
    fun failureCarriesItsExceptionUntilRecovered() {
        val failure = BobbleResult.failure<Int>("no network")
        assertNull(failure.getOrNull())
        assertEquals("no network", failure.exceptionOrNull()?.message)
        assertTrue(failure.mapToBobbleResult { it + 1 }.isFailure)
        assertEquals(-1, failure.recover { -1 }.getOrThrow())
        assertTrue(Result.failure<Int>(IllegalStateException()).toBobbleResult().exceptionOrNull() is IllegalStateException)
        assertEquals("2", Result.success(1).mapToBobbleResult { "${it!! + 1}" }.getOrNull())
    }
}

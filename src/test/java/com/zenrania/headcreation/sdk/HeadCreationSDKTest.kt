package com.zenrania.headcreation.sdk

import com.zenrania.headcreation.model.HeadDB
import io.reactivex.schedulers.Schedulers
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class HeadCreationSDKTest {

    @Before
    fun freshDatabase() {
        HeadCreationSDK.applicationContext = RuntimeEnvironment.getApplication()
        // the database is a singleton, so one left open by another test would keep its heads
        HeadDB::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    private fun lastUsedHead() = HeadCreationSDK.getLastUsedHead().subscribeOn(Schedulers.io()).test()
        .awaitDone(5, TimeUnit.SECONDS)

    @Test
    fun withNoUserHeadThereIsNoLastUsedHeadAndNoError() {
        lastUsedHead().assertNoErrors().assertNoValues().assertComplete()
    }
}

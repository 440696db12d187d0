package com.zenrania.headcreation.model

import com.zenrania.headcreation.model.headResponse.Head
import com.zenrania.headcreation.model.headResponse.HeadResponse
import com.zenrania.headcreation.model.headResponse.Image
import com.zenrania.headcreation.prefrences.HeadCreationPrefs
import com.zenrania.headcreation.sdk.HeadCreationSDK
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PendingHeadModelTest {

    private fun pending(relation: String, age: String?) = PendingHeadModel().apply {
        gender = "female"
        this.relation = relation
        ageGroup = age
        headResponse = HeadResponse(Head("{}", null, "h1", Image("png", 10, 12), 1)).apply {
            localHeadPath = File("/heads/h1.png")
            localRawImagePath = File("/raw/h1.png")
        }
    }

    private fun userHeads() = Single.fromCallable { HeadDB.getInstance().headDao().getNumberOfUserHead(0) }
        .subscribeOn(Schedulers.io()).blockingGet()

    @Test
    fun aSelfieIsSavedOnlyOnceItsAgeGroupIsKnown() {
        HeadCreationSDK.applicationContext = RuntimeEnvironment.getApplication()
        pending("me", null).insertInDatabaseIfPossible().subscribeOn(Schedulers.io()).blockingAwait()
        assertEquals(0, userHeads())

        pending("me", "25–34").insertInDatabaseIfPossible().subscribeOn(Schedulers.io()).blockingAwait()
        assertEquals(1, userHeads())
        assertEquals("h1", HeadCreationPrefs.defaultHeadFemaleHead)
        assertEquals("female", HeadCreationPrefs.genderOfLastHead)
    }
}

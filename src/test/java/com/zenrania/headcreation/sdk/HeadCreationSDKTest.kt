package com.zenrania.headcreation.sdk

import com.zenrania.headcreation.model.HeadDB
import com.zenrania.headcreation.model.HeadModel
import com.zenrania.headcreation.prefrences.HeadCreationPrefs
import com.zenrania.headcreation.stickerCreator.CreateHeadStickerTask
import com.zenrania.headcreation.stickerCreator.StickerCreatorUtils
import com.zenrania.headcreation.stickerCreator.stickerModel.FaceDetails
import com.zenrania.headcreation.stickerCreator.stickerModel.StickerModel
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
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

    @Test
    fun aStickerWithoutTextIsCreatedTheFirstTime() {
        val context = RuntimeEnvironment.getApplication()
        val head = HeadModel("a", "{}", "/heads/a.png", "/raw/a.png", 10, 10).apply { gender = "male"; headSource = 0 }
        Thread { HeadDB.getInstance().headDao().insertHead(head) }.apply { start(); join() }
        HeadCreationPrefs.defaultHeadMaleHead = "a"
        val sticker = StickerModel(7, "https://cdn.example.com/7.zip", gender = "male", layers = listOf("background"),
            customFaceDetails = FaceDetails(), stickerWatermarkDetails = null, shouldUseHead = true, packId = 3)
        // its resources are already downloaded, the sticker itself was never made
        File(StickerCreatorUtils.getResourcePath(context, 7, sticker.rawResourcesURL!!, "3"), "layers.txt")
            .apply { parentFile!!.mkdirs(); writeText("") }
        val path = CreateHeadStickerTask.createStickerWith(context, sticker, null).subscribeOn(Schedulers.io()).test()
            .awaitDone(5, TimeUnit.SECONDS).assertNoErrors().values().single()
        assertTrue(File(path).exists())
    }
}

package com.quadarix.bobblesdk.headcreation.pojo

import androidx.work.Configuration
import androidx.work.WorkManager
import com.google.gson.Gson
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.config.BobbleCoreConfig
import com.quadarix.bobblesdk.core.interfaces.CrossAppInterface
import com.quadarix.bobblesdk.headcreation.model.api.ApiHead
import com.quadarix.bobblesdk.headcreation.model.api.HeadResponse
import com.quadarix.bobblesdk.headcreation.prefrences.HeadCreationPrefs
import com.quadarix.bobblesdk.headcreation.sdk.BobbleHeadSDK
import com.quadarix.bobblesdk.headcreation.singletons.HeadManagerImpl
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowSystemClock
import java.io.File
import java.lang.reflect.Proxy
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HeadCreationStateTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUpHost() {
        val host = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(CrossAppInterface::class.java)) { _, m, _ ->
            when (m.returnType) { Boolean::class.javaPrimitiveType -> false; Gson::class.java -> Gson(); else -> null }
        } as CrossAppInterface
        BobbleCoreSDK.applicationContext = app
        BobbleCoreSDK.crossAppInterface = host
        BobbleCoreSDK.config = BobbleCoreConfig(host)
        BobbleHeadSDK.setApplicationContext(app)
        runCatching { WorkManager.initialize(app, Configuration.Builder().build()) }
    }

    /** Gives the state a server response whose head and raw image are app files named [name]. */
    private fun HeadCreationState.respond(serverId: String, name: String) = setResponse(
        HeadResponse(ApiHead("{}", null, serverId, ApiHead.Image("img", 80, 64), HeadCreationPrefs.INSTANCE.getDefaultHeadType())).apply {
            localHeadPath = File(app.filesDir, "$name.png")
            localRawImagePath = File(app.filesDir, "$name.jpeg")
        })

    @Test
    fun aFinishedHeadIsStoredOnceItsChoicesAreMadeAndBecomesTheCurrentHead() {
        val state = HeadCreationState.reset()
        state.respond("srv-1", "head")
        state.setTag("female")
        // Without a relation nothing is stored yet.
        state.save().subscribeOn(Schedulers.io()).blockingAwait()
        assertFalse(state.isSaved)

        state.setRelation("friend")
        state.save().subscribeOn(Schedulers.io()).blockingAwait()
        val head = HeadManagerImpl.getCurrentHead("female", null).subscribeOn(Schedulers.io()).blockingGet()!!
        assertEquals(File(app.filesDir, "head.png").absolutePath, head.headPath)
        assertEquals(head.characterId, HeadCreationPrefs.getLastSelectedHead())
    }

    @Test
    fun aHeadSavedAfterANewerCreationStartedLeavesTheNewerOneInPlace() {
        val older = HeadCreationState.reset()
        older.respond("srv-2", "older")
        older.setTag("male")
        older.setRelation("friend")
        // A day later the flow starts over with a fresh state while the older one is still saving.
        ShadowSystemClock.advanceBy(Duration.ofHours(24))
        val newer = HeadCreationState.current
        val newerHead = File(app.filesDir, "newer.png").apply { writeText("head") }
        newer.respond("srv-3", "newer")

        older.save().subscribeOn(Schedulers.io()).blockingAwait()
        assertTrue(older.isSaved)
        assertSame(newer, HeadCreationState.instance)
        assertTrue(newerHead.exists())
    }
}

package com.quadarix.bobblesdk.headcreation.activity

import android.Manifest
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import android.view.View
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.config.BobbleCoreConfig
import com.quadarix.bobblesdk.core.interfaces.CrossAppInterface
import com.quadarix.bobblesdk.headcreation.R
import com.quadarix.bobblesdk.headcreation.pojo.HeadCreationState
import com.quadarix.bobblesdk.headcreation.sdk.BobbleHeadSDK
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HeadCreationActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        val host = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(CrossAppInterface::class.java)) { _, m, _ ->
            if (m.returnType == Boolean::class.javaPrimitiveType) false else null
        } as CrossAppInterface
        BobbleCoreSDK.applicationContext = app
        BobbleCoreSDK.crossAppInterface = host
        BobbleCoreSDK.config = BobbleCoreConfig(host)
        BobbleHeadSDK.setApplicationContext(app)
        BobbleHeadSDK.scheduler = Schedulers.trampoline()
    }

    private fun HeadCreationActivity.title() = headCreationView.binding.titleText.text.toString()

    @Test
    fun aPhotoWithAGenderAsksWhoItIsAndTheAgeOnlyOfOnesOwnHead() {
        HeadCreationState.reset().apply { setImageUri(Uri.parse("file:///face.jpeg")); setTag("male") }
        val activity = Robolectric.buildActivity(HeadCreationActivity::class.java).create().get()
        assertEquals(app.getString(R.string.relationSelectionTitle), activity.title())

        activity.onTokenReceived("me")
        activity.refreshScreen()
        assertEquals(app.getString(R.string.ageGroupTitle), activity.title())

        // Back from the age step returns to the relation step.
        activity.onBackPressed()
        assertEquals(app.getString(R.string.relationSelectionTitle), activity.title())

        // With every choice made the head is awaited from the server.
        activity.onTokenReceived("friend")
        activity.refreshScreen()
        assertEquals(app.getString(R.string.processingTitle), activity.title())
    }

    @Test
    fun withoutANetworkTheFlowShowsTheNetworkError() {
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        HeadCreationState.reset()
        val activity = Robolectric.buildActivity(HeadCreationActivity::class.java).create().get()
        assertEquals(app.getString(R.string.errorTitle), activity.title())
        assertEquals(View.VISIBLE, activity.headCreationView.binding.errorView.visibility)
    }

    @Test
    fun aNewFlowOpensTheCameraAndAsksForItsPermission() {
        HeadCreationState.reset()
        val activity = Robolectric.buildActivity(HeadCreationActivity::class.java).create().get()
        assertEquals(app.getString(R.string.cameraTitle), activity.title())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(listOf(Manifest.permission.CAMERA), shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
    }
}

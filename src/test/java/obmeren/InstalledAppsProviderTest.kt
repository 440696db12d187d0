package obmeren

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import calsaren.AppListProvider
import calsaren.SuspendLazy
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.smart_suggestions.DirectAdsSDK
import com.quadarix.smart_suggestions.data.enums.AppType
import com.quadarix.smart_suggestions.data.enums.SmartSearchVariant
import com.quadarix.smart_suggestions.data.smart_suggestion.SmartSuggestionItem
import com.quadarix.smart_suggestions.data.utils.ArraySet
import com.quadarix.smart_suggestions.domain.SmartSuggestionActions
import com.quadarix.smart_suggestions.user_preference.model.MediationAlgoSettings
import java.lang.reflect.Proxy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class InstalledAppsProviderTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun install(pkg: String, label: String) {
        val info = PackageInfo().apply {
            packageName = pkg
            applicationInfo = ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = label }
        }
        shadowOf(app.packageManager).installPackage(info)
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg)
        shadowOf(app.packageManager).addResolveInfoForIntent(launcher, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = pkg; name = "$pkg.Main"; applicationInfo = info.applicationInfo }
        })
    }

    private fun typing(text: String) = SuggestionProvider.TypingStateInfo(
        text, SuspendLazy { emptyMap() }, null, SmartSearchVariant.HORIZONTAL, null, emptyList(), emptyList(),
    )

    private fun setUp(termsAccepted: Boolean) {
        AppListProvider.apps = emptyList() // the app list is cached per process; each test installs its own apps
        BobbleCoreSDK.applicationContext = app
        DirectAdsSDK.applicationContext = app
        DirectAdsSDK.adsAppInterface = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(SmartSuggestionActions::class.java)) { _, method, _ ->
            if (method.name == "hasUserAcceptedTermsOfUser") termsAccepted else null
        } as SmartSuggestionActions
    }

    @Test
    fun appsAreFetchedOnlyOnceThePermissionFlowEmits() = runBlocking {
        setUp(termsAccepted = false)
        install("com.chat.app", "WhatsApp Business")
        val config = SuggestionProvider.Config("com.host", "p", "en", 1000L, AppType.LAUNCHER, "launcher", MediationAlgoSettings(), "id")
        val permission = MutableSharedFlow<Boolean>()
        val provider = InstalledAppsProvider(config, CoroutineScope(Dispatchers.Default), permission, "session")
        provider.getFallbackData()
        val before = ArraySet<SmartSuggestionItem>()
        repeat(200) { if (permission.subscriptionCount.value == 0) delay(50) } // the provider listens before the flow emits
        provider.getIntentData(5, typing("busi"), before)
        assertEquals(0, before.size)

        permission.emit(true)
        val after = ArraySet<SmartSuggestionItem>()
        repeat(200) { if (after.size == 0) { delay(50); provider.getIntentData(5, typing("busi"), after) } }
        assertEquals(listOf("com.chat.app"), after.map { it.packageName })
    }

    @Test
    fun typedWordsMatchInstalledAppNames() = runBlocking {
        setUp(termsAccepted = true)
        install("com.chat.app", "WhatsApp Business")
        install("com.maps.app", "Maps Go")
        val config = SuggestionProvider.Config("com.host", "p", "en", 1000L, AppType.LAUNCHER, "launcher", MediationAlgoSettings(), "id")
        val provider = InstalledAppsProvider(config, CoroutineScope(Dispatchers.Default), MutableStateFlow(true), "session")
        provider.getFallbackData()

        val byText = ArraySet<SmartSuggestionItem>()
        provider.getIntentData(5, typing("busi"), byText)
        assertEquals(listOf("com.chat.app"), byText.map { it.packageName })

        val byWord = ArraySet<SmartSuggestionItem>()
        provider.getTypingStateData(typing("x"), listOf("maps: near me"), 5, byWord)
        assertEquals(listOf("com.maps.app"), byWord.map { it.packageName })
    }
}

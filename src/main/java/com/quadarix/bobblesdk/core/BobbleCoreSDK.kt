/*
 * Bootstraps the core SDK and a fixed set of feature modules, then acts as a facade that forwards
 * most calls to the host's CrossAppInterface. initialise stores the application context and
 * config, picks the HTTP clients, sets this object's directories, chains an RxJava error handler,
 * and initialises every module it can resolve; initialiseV2 then also initialises an already-built
 * module map. Each initialised module is appended to the shared modules list, which later fan-out
 * calls (user config, app update, credential reset, periodic updaters) walk in that order. Most
 * members are lateinit or read crossAppInterface, so initialise must run before any other call.
 */
package com.quadarix.bobblesdk.core

import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build

import androidx.core.os.UserManagerCompat
import androidx.work.WorkManager

import com.google.gson.Gson
import com.squareup.moshi.Moshi
import com.quadarix.bobblesdk.core.config.BobbleCoreConfig
import com.quadarix.bobblesdk.core.enums.KeyboardDeepLink
import com.quadarix.bobblesdk.core.field_type_detection.InputFieldDetectionDataStore
import com.quadarix.bobblesdk.core.interfaces.BobbleModule
import com.quadarix.bobblesdk.core.interfaces.ConfigHandler
import com.quadarix.bobblesdk.core.interfaces.CrossAppInterface
import com.quadarix.bobblesdk.core.interfaces.fonts.FontManager
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.core.utils.FileUtil
import com.quadarix.bobblesdk.core.moshi.ColorAdapter
import com.quadarix.bobblesdk.core.moshi.DateTimeAdapter
import com.quadarix.bobblesdk.core.moshi.DateTimeNullableAdapter
import com.quadarix.bobblesdk.core.moshi.DeeplinkLocalAdapter
import com.quadarix.bobblesdk.core.moshi.DeeplinkPreDownloadAdapter
import com.quadarix.bobblesdk.core.moshi.EncryptionAdapterFactory
import com.quadarix.bobblesdk.core.moshi.KotlinRegexAdapter
import com.quadarix.bobblesdk.core.moshi.MoshiDateAdapter
import com.quadarix.bobblesdk.core.moshi.StringWrapperAdapter
import com.quadarix.bobblesdk.core.moshi.TimeAdapter

import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import org.json.JSONObject

import io.reactivex.plugins.RxJavaPlugins

import retrofit2.converter.moshi.MoshiConverterFactory

object BobbleCoreSDK : BobbleModule() {

    /**
     * Set by initialise and handed unchanged to every module's initialise; fontDownloader also
     * reads it.
     */
    lateinit var config: BobbleCoreConfig

    /**
     * Always under credential-protected storage, unlike rootDir and cacheDir, which move to
     * device-protected storage on API 24+ because this object reports boot-aware support.
     */
    lateinit var rootDirNonBootAware: String
    lateinit var cacheDirNonBootAware: String

    /**
     * initModule appends each module before initialising it, so the list follows initialisation
     * order and gains an entry every time initModule runs.
     */
    @JvmStatic
    val modules: MutableList<BobbleModule> = mutableListOf()

    @JvmStatic
    lateinit var applicationContext: Context

    /**
     * Host bridge behind most getters here; reading it before initialise throws
     * UninitializedPropertyAccessException.
     */
    lateinit var crossAppInterface: CrossAppInterface

    lateinit var okHttpClient: OkHttpClient

    /**
     * Falls back to okHttpClient itself when the config supplies no tracker client, so both fields
     * can hold the same instance.
     */
    lateinit var okHttpClientForTrackers: OkHttpClient

    /**
     * Fully qualified names resolved in this order by initBobbleModules; a name that resolves to
     * null is skipped.
     */
    private val listOfBobbleModule = listOf(
        "com.quadarix.bobblesdk.bobble_transliteration.sdk.TransliterationSDK",
        "com.quadarix.bobblesdk.ai_predictions.sdk.BobbleAIPredictionSDK",
        "com.quadarix.bobblesdk.promotional_offers.PromotionalOffersSDK",
        "com.quadarix.bobblesdk.bobble_native_ads.sdk.BobbleNativeAdsSDK",
        "com.quadarix.bobblesdk.default_prompts.sdk.DefaultPromptSDK",
        "com.quadarix.bobblesdk.content.ui.sdk.BobbleContentUiSDK",
        "com.quadarix.bobblesdk.generic_content_card.GenericCardContentSDK",
        "com.quadarix.bobblesdk.content_suggestions.redirectioncontent.RedirectionDetailsModule",
        "com.quadarix.bobblesdk.youmoji.sdk.YoumojiSDK",
        "com.lorlemex.watermark_injection.WatermarkInjectorSDK",
        "com.quadarix.smart_suggestions.DirectAdsSDK",
        "com.quadarix.bobblesdk.lang_sync_service.sdk.LanguageSyncService"
    )

    override val codeName = "bobble-core"

    override fun supportsBootAwareMode() = true

    /**
     * With level NONE this interceptor logs nothing until its level is raised.
     */
    val logging = HttpLoggingInterceptor().apply {
        level = HttpLoggingInterceptor.Level.NONE
    }

    fun Moshi.getConverterFactory(): MoshiConverterFactory {
        return MoshiConverterFactory.create(this)
    }

    /**
     * Built on first access. Moshi consults every add() entry before any addLast() entry, so
     * EncryptionAdapterFactory still takes precedence over DeeplinkLocalAdapter and
     * KotlinJsonAdapterFactory, despite being added after them.
     */
    val moshi: Moshi by lazy {
        Moshi.Builder()
            .addLast(DeeplinkLocalAdapter())
            .add(ColorAdapter())
            .add(DateTimeAdapter())
            .add(DateTimeNullableAdapter())
            .add(KotlinRegexAdapter())
            .add(StringWrapperAdapter())
            .add(TimeAdapter())
            .add(MoshiDateAdapter())
            .addLast(KotlinJsonAdapterFactory())
            .add(EncryptionAdapterFactory())
            .build()
    }

    /**
     * Starts from a copy of moshi's adapters and inserts the pre-download adapter ahead of the
     * addLast entries, so for API parsing it is tried before DeeplinkLocalAdapter and the
     * reflective Kotlin factory.
     */
    val moshiForApi: Moshi by lazy {
        moshi.newBuilder()
            .add(DeeplinkPreDownloadAdapter())
            .build()
    }

    /**
     * SupervisorJob keeps one failed child from cancelling the scope or its other children; work
     * runs on the Default dispatcher.
     */
    val applicationScope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    @JvmStatic
    @TargetApi(Build.VERSION_CODES.N)
    fun getDefaultSharedPreferences(prefName: String?, mode: Int): SharedPreferences {
        // On API 24+ the named file is first moved from credential storage into device-protected
        // storage, so it stays readable before the user unlocks; a false result is only logged.
        // Any exception falls back to the credential-protected preferences of the same name.
        return try {
            val context = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                val deviceProtectedContext = applicationContext.createDeviceProtectedStorageContext()
                if (!deviceProtectedContext.moveSharedPreferencesFrom(applicationContext, prefName)) {
                    BLog.d("BobbleCore", "Failed to migrate shared preferences")
                }
                deviceProtectedContext
            } else {
                applicationContext
            }

            context.getSharedPreferences(prefName, mode)
        } catch (e: Exception) {
            e.printStackTrace()
            applicationContext.getSharedPreferences(prefName, mode)
        }
    }

    @JvmStatic
    fun canLogEvents() = crossAppInterface.canLogEvents()

    @JvmStatic
    fun getApiParamsBuilder() = crossAppInterface.getApiParamsBuilder()

    @JvmStatic
    fun getAppName() = crossAppInterface.getAppName()

    @JvmStatic
    fun getBasicFont(otfText: String) = crossAppInterface.getBasicFont(otfText)

    @JvmStatic
    fun getCurrentPackageName(isKeyboardView: Boolean) =
            crossAppInterface.getCurrentPackageName(isKeyboardView)

    /**
     * Returns the first module whose class equals or extends className, or null if none matches;
     * the cast is unchecked.
     */
    @JvmStatic
    fun <T> getModule(className: Class<T>): T? = modules.find { className.isAssignableFrom(it.javaClass) } as? T

    @JvmStatic
    fun getSessionId(isKeyboardView: Boolean) =
            crossAppInterface.getSessionId(isKeyboardView)

    @JvmStatic
    fun getVersion() = crossAppInterface.getVersion()

    /**
     * Modules that cannot run in boot-aware mode are handed to
     * crossAppInterface.runInBootAwareMode, so the host decides when they are initialised.
     */
    private fun initBobbleModules() {
        listOfBobbleModule.forEach {
            (DependencyResolver.getObjectInstance(it) as BobbleModule?)?.run {
                if (supportsBootAwareMode()) {
                    initModule(this)
                } else {
                    crossAppInterface.runInBootAwareMode {
                        initModule(this)
                    }
                }
            }
        }
    }

    /**
     * Keys are ignored and a null map does nothing; modules are initialised in the map's iteration
     * order.
     */
    private fun initBobbleModulesV2(moduleMap: Map<String, BobbleModule>?) {
        moduleMap?.entries?.forEach {
            val module = it.value
            if (module.supportsBootAwareMode()) {
                initModule(module)
            } else {
                crossAppInterface.runInBootAwareMode {
                    initModule(module)
                }
            }
        }
    }

    /**
     * rootDir and cacheDir are set before initialise and seedDefaultValues run. For example, a
     * boot-aware module with codeName "foo" on API 24+ gets the device-protected filesDir joined
     * with "foo", while initialise still receives the plain application context.
     */
    private fun initModule(module: BobbleModule) {
        modules.add(module)
        val context = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && module.supportsBootAwareMode() == true) {
            applicationContext.createDeviceProtectedStorageContext()
        } else {
            applicationContext
        }
        module.rootDir = FileUtil.join(context.filesDir, module.codeName)
        module.cacheDir = FileUtil.join(context.cacheDir, module.codeName)
        module.initialise(applicationContext, config)
        module.seedDefaultValues()
    }

    /**
     * Keeps whatever handler was installed before and calls it after logging; when there was none,
     * the error is only logged, so RxJava does not pass it on to the thread's uncaught-exception
     * handler.
     */
    private fun initRxJava() {
        val oldErrorHandler = RxJavaPlugins.getErrorHandler()
        RxJavaPlugins.setErrorHandler { throwable ->
            BLog.e("BobbleCoreSDK", "RxCrash", throwable)
            oldErrorHandler?.accept(throwable)
        }
    }

    fun logEvent(eventType: String?, eventAction: String?, screenName: String?, eventLabel: String?, isNewEventFormat: Boolean = false) {
        crossAppInterface.logEvents(eventType, eventAction, screenName, eventLabel, isNewEventFormat)
    }

    @JvmStatic
    fun logException(tag: String, exception: Throwable) {
        crossAppInterface.logException(tag, exception)
    }

    @JvmStatic
    @JvmOverloads
    fun modifyActivityIntentForKeyboard(intent: Intent, @KeyboardDeepLink deepLink: Int? = null) {
        crossAppInterface.modifyActivityIntentForKeyboard(intent, deepLink)
    }

    @JvmStatic
    fun sendOpenKeyboardIntent(intent: Intent?) {
        crossAppInterface.sendOpenKeyboardIntent(intent)
    }

    val appVersion: Int
        @JvmName("appVersion") get() = crossAppInterface.getVersion()

    val advertisingId: String
        get() = crossAppInterface.advertisingId

    val appController: CrossAppInterface
        get() = crossAppInterface

    /**
     * Throws NullPointerException if the config has no fontManager.
     */
    val fontDownloader: FontManager
        get() = config.fontManager!!

    val gson: Gson
        get() = crossAppInterface.getGson()

    /**
     * Returns null while the user is still locked, so callers must handle a missing WorkManager.
     */
    val workManager: WorkManager?
        get() = if (UserManagerCompat.isUserUnlocked(applicationContext)) {
            WorkManager.getInstance(applicationContext)
        } else {
            null
        }

    val allModules: MutableList<BobbleModule>
        get() = modules

    val isLimitAdTrackingEnabled: Boolean
        get() = crossAppInterface.isLimitAdTrackingEnabled

    /**
     * Each module's handler is isolated, so one failure is logged and the rest still run.
     * Registered config handlers and handleCoreConfig run later on applicationScope and may finish
     * after this returns, while input-field detection config is applied synchronously on the
     * caller's thread.
     */
    override fun handleUserConfig(response: JSONObject) {
        modules.forEach {
            try {
                it.handleUserConfig(response)
            } catch (e: Exception) {
                BLog.printStackTrace(e)
            }
        }
        applicationScope.launch {
            configHandlers.forEach {
                it.handleConfig(response)
            }
            handleCoreConfig(response)
        }
        InputFieldDetectionDataStore.handleInputFieldDetectionConfig(response)
    }

    /**
     * The context, config and crossAppInterface are assigned first because everything after reads
     * them. With neither client set in the config, both okHttpClient and okHttpClientForTrackers
     * become the same new OkHttpClient.
     */
    override fun initialise(applicationContext: Context, config: BobbleCoreConfig) {
        this.applicationContext = applicationContext.applicationContext
        this.config = config
        crossAppInterface = this.config.crossAppInterface
        this.config.okHttpClient.let {
            okHttpClient = it ?: OkHttpClient()
        }
        this.config.okHttpClientForTrackers.let {
            okHttpClientForTrackers = it ?: okHttpClient
        }
        val context = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && supportsBootAwareMode() == true) {
            applicationContext.createDeviceProtectedStorageContext()
        } else {
            applicationContext
        }
        rootDir = FileUtil.join(context.filesDir, codeName)
        cacheDir = FileUtil.join(context.cacheDir, codeName)
        rootDirNonBootAware = FileUtil.join(applicationContext.filesDir, codeName)
        cacheDirNonBootAware = FileUtil.join(applicationContext.cacheDir, codeName)
        // The Rx handler is installed before modules start, so errors raised during module
        // initialisation already pass through it.
        initRxJava()
        initBobbleModules()
    }

    /**
     * Modules from the map are initialised and appended after those from the fixed list.
     */
    fun initialiseV2(applicationContext: Context, config: BobbleCoreConfig, moduleMap: Map<String, BobbleModule>?) {
        initialise(applicationContext, config)
        initBobbleModulesV2(moduleMap)
    }

    /**
     * Skips this object if it appears in the list; a module's failure is logged and does not stop
     * the others.
     */
    override fun onAppUpdate() {
        modules.forEach {
            try {
                if (it !is BobbleCoreSDK) {
                    it.onAppUpdate()
                }
            } catch (e: Exception) {
                BLog.printStackTrace(e)
            }
        }
    }

    fun registerConfigHandler(configHandler: ConfigHandler) {
        configHandlers.add(configHandler)
    }

    /**
     * Unlike the other fan-outs there is no per-module catch, so one exception stops the loop and
     * propagates to the caller.
     */
    override fun resetLoginCredentials() {
        modules.forEach {
            it.resetLoginCredentials()
        }
    }

    /**
     * This object's own updaters run first, then every module's in list order.
     */
    override fun runPeriodicUpdaters(isMaterialYou: Boolean) {
        super.runPeriodicUpdaters(isMaterialYou)
        modules.forEach {
            it.runPeriodicUpdaters(isMaterialYou)
        }
    }

    internal fun handleCoreConfig(response: JSONObject) {
    }

    /**
     * Kept in registration order and run on applicationScope by handleUserConfig.
     */
    internal val configHandlers = mutableListOf<ConfigHandler>()
}

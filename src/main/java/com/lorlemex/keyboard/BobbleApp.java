/*
 * Boots the keyboard app process. onCreate sets up the shared singletons (instance, event bus,
 * Gson, HTTP clients) and migrates or resets stored preferences when the installed version code is
 * higher than the stored one. It then starts loggers, native libraries, the content SDK
 * configuration and background work. Work that needs credential-encrypted storage goes through
 * runInBootAwareMode, which runs it at once when storage is ready and otherwise queues it on a
 * UserUnlockReceiver that runs the queue on ACTION_USER_UNLOCKED. The order of steps matters:
 * networking must exist before initBobbleCore hands both OkHttp clients to the core SDK, and
 * isBobbleCoreInit gates the content event logger.
 */
package com.lorlemex.keyboard;

import ai.mint.keyboard.R;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.core.provider.FontRequest;
import androidx.emoji2.text.EmojiCompat;
import androidx.emoji2.text.FontRequestEmojiCompatConfig;
import androidx.multidex.MultiDex;
import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.android.inputmethod.keyboard.emoji.Emoji;
import com.android.inputmethod.keyboard.emoji.EmojiAsyncTask;
import com.bumptech.glide.Glide;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.androidnetworking.AndroidNetworking;
import com.getkeepsafe.relinker.ReLinker;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lorlemex.keyboard.acid.AcidLogger;
import com.lorlemex.keyboard.content.fonts.data.FontPrefs;
import com.lorlemex.keyboard.event.FirebaseEventLogger;
import com.lorlemex.keyboard.helpers.NotificationChannels;
import com.lorlemex.keyboard.model.themeFeatureSubscriptions.FeatureSubscription;
import com.lorlemex.keyboard.networking.periodic.UserDataPeriodicUpdater;
import com.lorlemex.keyboard.preferences.AcdPrefs;
import com.lorlemex.keyboard.preferences.AdPrefs;
import com.lorlemex.keyboard.preferences.AdsPlacementsPrefs;
import com.lorlemex.keyboard.preferences.AiKillSwitchPrefs;
import com.lorlemex.keyboard.preferences.AiPrefs;
import com.lorlemex.keyboard.preferences.ApiCallPrefs;
import com.lorlemex.keyboard.preferences.AppPrefs;
import com.lorlemex.keyboard.preferences.CloudSyncPrefs;
import com.lorlemex.keyboard.preferences.ContentPrefs2;
import com.lorlemex.keyboard.preferences.CricketPrefs;
import com.lorlemex.keyboard.preferences.DevicePrefs;
import com.lorlemex.keyboard.preferences.EmojiAsStickerPrefs;
import com.lorlemex.keyboard.preferences.EmojiPrefs;
import com.lorlemex.keyboard.preferences.FeaturePromptPref;
import com.lorlemex.keyboard.preferences.KeyboardNotificationPrefs;
import com.lorlemex.keyboard.preferences.LanguagePrefs;
import com.lorlemex.keyboard.preferences.SettingPrefs;
import com.lorlemex.keyboard.preferences.SuggestionStripPrefs;
import com.lorlemex.keyboard.preferences.ThemePrefs;
import com.lorlemex.keyboard.preferences.UIPrefs;
import com.lorlemex.keyboard.preferences.UserPrefs;
import com.lorlemex.keyboard.preferences.WebViewSearchPrefs;
import com.lorlemex.keyboard.services.BobbleKeyboard;
import com.lorlemex.keyboard.singletons.BobbleEvent;
import com.lorlemex.keyboard.swipeData.ProximityInfoLogger;
import com.lorlemex.keyboard.swipeData.SwipeLogger;
import com.lorlemex.keyboard.util.AnalyticsKeys;
import com.lorlemex.keyboard.util.AppHelper;
import com.lorlemex.keyboard.util.AppLifecycleTracker;
import com.lorlemex.keyboard.util.BobbleAppWorkUtil;
import com.lorlemex.keyboard.util.BobbleConstants;
import com.lorlemex.keyboard.util.CrashReporter;
import com.lorlemex.keyboard.util.InputMethodUtil;
import com.lorlemex.keyboard.util.Logger;
import com.lorlemex.keyboard.util.ObservableEvents;
import com.lorlemex.keyboard.util.SeedUtil;
import com.lorlemex.keyboard.util.SettingsUtil;
import com.quadarix.blackbox.BlackBox;
import com.quadarix.bobbleapp.nativeapi.api.BobbleAPI;
import com.quadarix.bobblesdk.content_activity.sdk.ContentEventLogger;
import com.quadarix.bobblesdk.content_core.config.BobbleStoryConfig;
import com.quadarix.bobblesdk.content_core.sdk.ContentCoreConfig;
import com.quadarix.bobblesdk.content_core.sdk.ContentCoreSDK;
import com.quadarix.bobblesdk.content_core.util.ContentFontManager;
import com.quadarix.bobblesdk.core.BobbleCoreSDK;
import com.quadarix.bobblesdk.core.config.BigmojiConfig;
import com.quadarix.bobblesdk.core.config.BobbleAnimatedContentConfig;
import com.quadarix.bobblesdk.core.config.BobbleContentUiConfig;
import com.quadarix.bobblesdk.core.config.BobbleCoreConfig;
import com.quadarix.bobblesdk.core.config.BobbleHeadConfig;
import com.quadarix.bobblesdk.core.config.BobbleStaticContentConfig;
import com.quadarix.bobblesdk.core.config.CalsaRenCoreConfig;
import com.quadarix.bobblesdk.core.interfaces.BobbleModule;
import com.quadarix.bobblesdk.core.utils.BLog;
import com.quadarix.smart_suggestions.domain.StoryAdsSource;
import com.xiaomi.miglobaladsdk.MiAdManager;
import com.xiaomi.miglobaladsdk.NewSdkInitializationListener;
import com.zeus.gmc.sdk.mobileads.columbus.ad.AdGlobalSdk;

import dagger.hilt.android.HiltAndroidApp;

import ads.StoryAdsAdapterFactory;
import analytics.AnalyticsLogger;
import analytics2.ErrorEventLogger;
import analytics2.EventLogger;
import analytics2.KbSessionEventLogger;
import analytics2.SessionLogger;
import app.api2.CdnQueryInterceptor;
import app.api2.HostFallbackInterceptor;
import app.api2.TrackableQueryInterceptor;
import app.autofill.AutofillImeManager;
import app.backoff.ExponentialBackoffInterceptor;
import emoji.prefs.EmojiBarHelper;
import app.identity.AnonymousIdManager;
import media.MediaEventBus;
import api.params.CrossAppImpl;
import app.subscription.json.CricketSubscriptionAdapter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import com.bumptech.glide.request.target.ViewTarget;

import okhttp3.Cache;
import okhttp3.CertificatePinner;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

import kotlinx.coroutines.CoroutineScope;

import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

/**
 * Main application class.
 */
@HiltAndroidApp
public class BobbleApp extends Hilt_BobbleApp implements Configuration.Provider {
	public static final String TAG = "BobbleApp";
	/**
	 * Assigned in onCreate, so getInstance returns null to any caller that runs before the
	 * application object is created.
	 */
	private static BobbleApp sAppInstance;
	/**
	 * Becomes true through a boot-aware runnable from setupUserUnlocked: at once when storage is
	 * ready, otherwise when the unlock broadcast arrives.
	 */
	public static boolean isUserUnlocked = false;

	// Register the view tag id used by image loading, once per process: after its first request
	// Glide refuses to take a tag id again.
	static {
		ViewTarget.setTagId(R.id.glide_request);
	}

	/**
	 * Set only by the EmojiCompat init callback on success; it stays false if the emoji font
	 * request fails.
	 */
	public static boolean mIsEmojiCompatInitialised = false;
	public static long userCurrentPhoneNumber;
	/**
	 * Created in onCreate and completed by UserUnlockReceiver after the queued unlock tasks have
	 * run.
	 */
	private ObservableEvents bus;
	private boolean mIsAppInForeground = false, isAppIconHide = false;
	private Gson mGson;
	/**
	 * okHttpClientForTracker has every interceptor except the device query interceptor;
	 * okHttpClient is derived from it with that interceptor added, and updateHttpRequestTimeout
	 * replaces it.
	 */
	private OkHttpClient okHttpClient, okHttpClientForTracker;
	/**
	 * Non-null only while unlock tasks are waiting; onReceive sets it back to null so the next
	 * wait registers a new receiver.
	 */
	UserUnlockReceiver receiver;
	/**
	 * Handed unchanged to BobbleCoreSDK.initialiseV2.
	 */
	Map<String, BobbleModule> subModules;

	/**
	 * Registered for activity callbacks in onCreate; while it is null,
	 * getCurrentActivityNameOfBobbleApp returns null.
	 */
	private AppLifecycleTracker lifecycleHandler;
	private CoroutineScope mainScope;
	/**
	 * Set at the end of initBobbleCore through the boot-aware path, so on a locked device it stays
	 * false until unlock.
	 */
	private boolean isBobbleCoreInit;
	/**
	 * Written only by the ad SDK initialisation listener: true on success, false on failure.
	 */
	private boolean isInitMiAdsSDK;

	// Application methods
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Runs after super.attachBaseContext so that the base context exists when the extra dex
		// files are installed.
		MultiDex.install(this);
	}

	public Context getContext() {
		Context context = null;
		try {
			// On devices that pass the Android T check this returns the context for the app's
			// per-app language; if that throws, it falls back to the plain application instance,
			// which is null before onCreate.
			context = CrashReporter.isAndroidTOrLater() ? ContextCompat.getContextForLanguage(BobbleApp.getInstance()) : BobbleApp.getInstance();
		} catch (Exception e) {
			e.printStackTrace();
			context = BobbleApp.getInstance();
		}
		return context;
	}

	public String getCurrentActivityNameOfBobbleApp() {
		// Reads the field once into a local so the null check and the call use the same object.
		AppLifecycleTracker lifecycleHandler = this.lifecycleHandler;
		if (lifecycleHandler != null) {
			return lifecycleHandler.getCurrentActivityName();
		}
		return null;
	}

	@TargetApi(Build.VERSION_CODES.N)
	public SharedPreferences getDefaultSharedPreferences(Context ctx, String name , int mode) {
		try {
			Context context = null;
			Context cx = ctx;

			// On devices that pass the check, the named preferences are moved into
			// device-protected storage so they can be read before the user unlocks; a failed move
			// is only logged, and reading still uses the device-protected context.
			if (CrashReporter.isAndroidTOrLater()) {
				context = cx.createDeviceProtectedStorageContext();
				if (!context.moveSharedPreferencesFrom(cx, name)) {
					Logger.logDebug("BobbleApp", "Failed to migrate shared preferences");
				}
			} else {
				context = cx;
			}
			return context.getSharedPreferences(name , mode);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Reached only when the lines above throw; it falls back to the caller's own context.
		return ctx.getSharedPreferences(name , mode);
	}

	private void createBobbleDirectory() {
		try {
			// The same internal "sampleapp" directory is recorded as both the private and the
			// sharing directory.
			File mSdCardDirectory   = new File( getFilesDir().getAbsolutePath()
					+ File.separator + "sampleapp");
			mSdCardDirectory.mkdirs();
			AppPrefs.getInstance().setAppPrivateDirectory(mSdCardDirectory.getAbsolutePath());
			AppPrefs.getInstance().setAppSharingDirectory(mSdCardDirectory.getAbsolutePath());
			// A .nomedia file in that directory keeps media scanners from indexing it;
			// createNewFile returns false when the file already exists, and only an IOException is
			// reported.
			File nomediaFile = new File( getFilesDir().getAbsolutePath()
					+ File.separator + "sampleapp" + File.separator + ".nomedia");
			try {
				nomediaFile.createNewFile();
			} catch (IOException e) {
				CrashReporter.logError("BobbleApp", e);
			}

			// The public directory sits under the shared Pictures folder; the result of mkdirs is
			// ignored, and any failure lands in the outer catch.
			File mSdCardDirectory2 = new File( Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_PICTURES ) , "sampleapp" );
			mSdCardDirectory2.mkdirs();
			AppPrefs.getInstance().setAppPublicDirectory(mSdCardDirectory2.getAbsolutePath());
			// A single apply persists all three directory paths set above.
			AppPrefs.getInstance().apply();

		} catch( Exception e ) {
			e.printStackTrace();
		}
	}

	public static BobbleApp getInstance() {
		// The read is synchronized on the class, but onCreate writes sAppInstance without that
		// lock.
		synchronized(BobbleApp.class) {
			return sAppInstance;
		}
	}

	private void getLastAppExitReason() {
		try {
			ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			// With pid 0 and maxNum 1 the platform returns at most one record for the package, and
			// index 0 is the most recent exit. The caller only reaches this on API 30 (R) or
			// later, where the call exists.
			List<ApplicationExitInfo> applicationExitInfoList = activityManager.getHistoricalProcessExitReasons(
					getPackageName(), 0, 1);

			if (!applicationExitInfoList.isEmpty()) {
				// The same reason code, timestamp and description go both to a Crashlytics custom
				// key and to a Firebase event.
				FirebaseCrashlytics.getInstance().setCustomKey("last_app_exit_reason",
						applicationExitInfoList.get(0).getReason() + " - " + applicationExitInfoList.get(0).getTimestamp() + " - " +
						"Details-  " + applicationExitInfoList.get(0).getDescription());

				Bundle bundle = new Bundle();
				bundle.putInt("reason", applicationExitInfoList.get(0).getReason());
				bundle.putString("description", applicationExitInfoList.get(0).getDescription());
				bundle.putLong("time_stamp", applicationExitInfoList.get(0).getTimestamp());
				FirebaseEventLogger.putLog("last_app_exit_reason", bundle);
			}
		} catch (Exception e) {
			// Any failure, including a missing system service, is recorded to Crashlytics and not
			// rethrown.
			FirebaseCrashlytics.getInstance().recordException(e);
		}
	}

	public static WorkManager getWorkManager() {
		// Throws while credential-encrypted storage is unavailable, so callers must catch the
		// exception or only call this after unlock.
		if (!CrashReporter.isStorageReady(BobbleApp.getInstance())) {
			throw new IllegalArgumentException("user phone is locked.");
		}
		return WorkManager.getInstance(BobbleApp.getInstance());
	}

	private void initBobbleCore() {

		// The core configuration takes its request parameters from CrossAppImpl.
		BobbleCoreConfig bobbleCoreConfig = new BobbleCoreConfig(new CrossAppImpl()); // To get params
		ContentCoreConfig contentCoreConfig = new ContentCoreConfig();

		BobbleStoryConfig bobbleStoryConfig = new BobbleStoryConfig();
		bobbleStoryConfig.setAdsAdapterFactory(new StoryAdsAdapterFactory());
		bobbleStoryConfig.setStoryShareAppIconUrl(UIPrefs.getInstance().getSotdShareAppIconUrl());
		bobbleStoryConfig.setViewMoreStoryAutoClick(true);
		bobbleStoryConfig.setCanShowNumberOfShares(false);
		bobbleStoryConfig.setHideHeadIconOnStories(true);

		bobbleCoreConfig.setRetryButtonText(R.string.try_again);
		bobbleCoreConfig.setRetryButtonColor(R.color.bobble_blue);

		contentCoreConfig.setStoryConfig(bobbleStoryConfig);
		// The content configuration is set on ContentCoreSDK both before and after the core SDK is
		// initialised; the story, OTF and watermark settings are applied to the same object in
		// between.
		ContentCoreSDK.INSTANCE.setContentCoreConfig(contentCoreConfig);

		BobbleAnimatedContentConfig bobbleAnimatedContentConfig = new BobbleAnimatedContentConfig();
		// Created here but only attached to the core configuration just before initialisation.
		bobbleAnimatedContentConfig.setEnableAutoDownload(false);

		contentCoreConfig.setHideOtfInEvents(true);
		contentCoreConfig.setSeededWatermark(R.drawable.logo_mint_kb);

		bobbleCoreConfig.setFontManager(new ContentFontManager());
		// Both clients must already be built by setupNetworking; onCreate calls that method before
		// this one, and reversing the order would pass nulls.
		bobbleCoreConfig.setOkHttpClient(okHttpClient);
		bobbleCoreConfig.setOkHttpClientForTrackers(okHttpClientForTracker);

		// Content Ui Config
		BobbleContentUiConfig bobbleContentUiConfig = new BobbleContentUiConfig();

		bobbleCoreConfig.setContentUiConfig(bobbleContentUiConfig);

		// Smart Suggestions Config
		CalsaRenCoreConfig calsaRenCoreConfig = new CalsaRenCoreConfig();
		calsaRenCoreConfig.setEnablePrivacyPolicyDismissDialog(false);
		calsaRenCoreConfig.setEnableLoaderDelay(false);
		bobbleCoreConfig.setCalsaRenCoreConfig(calsaRenCoreConfig);
		// Each smart-suggestion story job gets its own StoryAdsSource.
		calsaRenCoreConfig.setCalsaRenStoryInterface(job -> {
			return new StoryAdsSource(job);
		});

		// Seeded Stickers
		BobbleStaticContentConfig bobbleSeededStickerConfig = new BobbleStaticContentConfig();

		bobbleSeededStickerConfig.setSeededWatermark(R.drawable.logo_mint_kb);
		bobbleSeededStickerConfig.setSeededContentJson(R.raw.seeded_stickers);
		bobbleCoreConfig.setStaticContentConfig(bobbleSeededStickerConfig);
		bobbleSeededStickerConfig.setEnableAutoDownload(false);

		BigmojiConfig bigmojiConfig = new BigmojiConfig();

		bigmojiConfig.setEnableBigmojiAssetManagement(true); // Enable bigmoji asset management.
		bobbleCoreConfig.setBigmojiConfig(bigmojiConfig);

		BobbleHeadConfig bobbleHeadConfig = new BobbleHeadConfig();
		bobbleHeadConfig.setSeededMascotHeads(R.raw.seeded_mascots);
		bobbleCoreConfig.setHeadConfig(bobbleHeadConfig);

		bobbleCoreConfig.setAnimatedContentConfig(bobbleAnimatedContentConfig);

		// Initialises the core SDK with the assembled configuration and the subModules map.
		BobbleCoreSDK.INSTANCE.initialiseV2(this, bobbleCoreConfig, subModules);
		ContentCoreSDK.INSTANCE.setContentCoreConfig(contentCoreConfig);

		BobbleCoreSDK.INSTANCE.registerPeriodicUpdater(UserDataPeriodicUpdater.INSTANCE);

		// The flag is raised through the boot-aware path, so code that checks isBobbleCoreInit
		// waits for unlock on a locked device.
		runInBootAwareMode(new Runnable() {
			@Override
			public void run() {
				isBobbleCoreInit = true;
			}
		});
	}

	private void initMiMediationSDK() {
		// When the remote kill switch disables ads, this returns before any SDK call and
		// isInitMiAdsSDK stays false.
		if(!AiKillSwitchPrefs.getInstance().isMiAdsEnabled()) {
			return;
		}

		// Consent is set on both ad SDKs before applicationInit.
		MiAdManager.setGDPRConsent(true);
		AdGlobalSdk.setGDPRConsent(true);
		// Initialisation reports back through the listener; a failure is logged as a background
		// error event that carries the SDK's message.
		MiAdManager.applicationInit(getContext(), "YOUR_MI_ADS_APP_ID", "miglobaladsdk_commonapp", new NewSdkInitializationListener() {
			@Override
			public void onInitializationFinished() {
				isInitMiAdsSDK = true;
			}

			@Override
			public void onInitializationFailed(String message) {
				isInitMiAdsSDK = false;
				ErrorEventLogger.logError(AnalyticsKeys.BACKGROUND, BobbleKeyboard.packageName, "unknown",
						message, "sample-mediation-ads", "SDK initialization failed");
			}
		});
	}

	private static void logAppEvent(String event, String itemName, String eventType, String eventValue, int value, String eventData) {
		// Forwards an event from an SDK module to BobbleEvent, passing an empty string in place of
		// eventType.
		BobbleEvent.getInstance().logEvent(event, itemName, "", eventValue, value, eventData);
	}

	private void lazyLoadPrefs() {
		// Calls each preference singleton once on an io thread so that their loading happens off
		// the main thread. subscribe has no error consumer, so a failure reaches the RxJava error
		// handler installed by setupRxJava.
		Completable.fromAction(() -> {
			LanguagePrefs.getInstance();
			UserPrefs.getInstance();
			AdPrefs.getInstance();
			AdsPlacementsPrefs.getInstance();
			ApiCallPrefs.getInstance();
			AppPrefs.getInstance();
			CloudSyncPrefs.getInstance();
			ContentPrefs2.getInstance();
			CricketPrefs.getInstance();
			DevicePrefs.getInstance();
			EmojiAsStickerPrefs.getInstance();
			EmojiPrefs.getInstance();
			FeaturePromptPref.getInstance();
			AiKillSwitchPrefs.getInstance();
			SettingPrefs.getInstance();
			SettingPrefs.getInstance();
			SuggestionStripPrefs.getInstance();
			ThemePrefs.getInstance();
			UIPrefs.getInstance();
			WebViewSearchPrefs.Companion.init();
		}).subscribeOn(Schedulers.io()).subscribe();
	}

	private void loadBlackboxNativeLib() {
		try {
			// UnsatisfiedLinkError is an Error rather than an Exception, which is why the catch
			// names it; on failure the library stays unloaded and the error is only printed.
			System.loadLibrary("blackbox");
		} catch (Exception | UnsatisfiedLinkError e) {
			e.printStackTrace();
		}
	}

	public void runInBootAwareMode(final Runnable runnable) {
		// Same as the two-argument form without waiting for the core SDK.
		runInBootAwareMode(runnable, false);
	}

	public void runInBootAwareMode(final Runnable runnable, boolean waitForAIReady) {
		if( android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N ) {
			// Below Android N there is no direct boot, so storage is always usable and the task
			// runs at once.
			runnable.run();
		} else {
			// Run now if the phone is not locked and, when asked for, the core SDK is initialised;
			// otherwise wait for the user to unlock the device.
			if (CrashReporter.isStorageReady(this) && (!waitForAIReady || isBobbleCoreInit)) {
				runnable.run();
			} else {
				// One receiver is shared by all waiting tasks and registered only once; on O and
				// later it is registered with the not-exported flag.
				if( receiver == null ) {
					receiver = new UserUnlockReceiver();
					IntentFilter intentFilter = new IntentFilter( Intent.ACTION_USER_UNLOCKED );
					if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
						registerReceiver( receiver , intentFilter , Context.RECEIVER_NOT_EXPORTED);
					} else {
						registerReceiver( receiver , intentFilter );
					}
				}
				// Tasks run in the order they were queued, on the next ACTION_USER_UNLOCKED
				// broadcast.
				receiver.addPendingRunnable(runnable);
			}
		}
	}

	public ObservableEvents bus() {
		// Returns null before onCreate has created the bus.
		return bus;
	}

	public Gson getGson() {
		return mGson;
	}

	public OkHttpClient getOkHttpClient() {
		// Returns whichever client was built last, so it picks up timeouts from
		// updateHttpRequestTimeout.
		return okHttpClient;
	}

	public boolean isAppIconHidden() {
		return isAppIconHide;
	}

	public boolean isAppInForeground() {
		return mIsAppInForeground;
	}

	public boolean isBobbleCoreInit() {
		return this.isBobbleCoreInit;
	}

	public void setAppInForeground(boolean isAppInForeground) {
		this.mIsAppInForeground = isAppInForeground;
	}

	public void setAppIconHidden(boolean isAppIconHide) {
		this.isAppIconHide = isAppIconHide;
	}

	private void resetPreferences() {

		// A stored version of 0 means no version has been recorded yet. For example, stored 145
		// and installed 146 take the upgrade branch; stored 0 only records 146; stored 146 and
		// installed 146 skip both branches, and only the install date is stored.
		int currentVersionCode = AppHelper.getVersionCode(this);
		int versionCode = AppPrefs.getInstance().getAppVersion();

		if (versionCode != 0 && currentVersionCode > versionCode) {

			// Runs first in the upgrade branch so that the anonymous session is touched before any
			// other preference changes.
			AnonymousIdManager.touchSession();

			// Privacy acceptance carries over if AcdPrefs holds it, or if the app is not
			// prebundled and the keyboard is already enabled.
			if (AcdPrefs.getInstance().isPrivacyPolicyAccepted()) {
				UserPrefs.getInstance().setPrivacyPolicyAccepted(true);
			} else if (!AppPrefs.getInstance().isAppPreBundled()
					&& InputMethodUtil.isKeyboardEnabled(getApplicationContext())) {
				UserPrefs.getInstance().setPrivacyPolicyAccepted(true);
			}
			// Clears registration and the push id so that both are redone after the upgrade.
			UserPrefs.getInstance().setRegistered(false);
			UserPrefs.getInstance().setGcmSent(false);
			UserPrefs.getInstance().setGcmId("");
			UserPrefs.getInstance().applyChanges();
			AppPrefs.getInstance().setIsAppUpdated(true);
			AppPrefs.getInstance().apply();
			LanguagePrefs.getInstance().setShouldSanitisePersonalisedDict(true);
			LanguagePrefs.getInstance().apply();

			// Empties the stored font list and resets the usage counter.
			FontPrefs.getInstance().setFontsList(new ArrayList<>());
			FontPrefs.getInstance().setFontsUsedCount(0);
			FontPrefs.getInstance().apply();

			EmojiBarHelper.setEmojiBarCount(0);
			KeyboardNotificationPrefs.getInstance().setUserDismissed(false);
			// Maps the old boolean pref_emoji_row (default true) to emojiNumberMode "dynamic" or
			// "off"; if the preferences are null, the mapping is skipped.
			SharedPreferences sharedPrefs = AiPrefs.getPreferences(this);
			if (sharedPrefs != null) {
				boolean numberRow = sharedPrefs.getBoolean("pref_emoji_row", true);
				if (numberRow) {
					SettingsUtil.setStringSetting("emojiNumberMode", "dynamic", false);
				} else {
					SettingsUtil.setStringSetting("emojiNumberMode", "off", false);
				}
			}
			// Storing the new version code makes the upgrade branch run only once per upgrade.
			AppHelper.storeAppVersion(this);

			try {
				// Builds the update event payload; any JSON or logging failure is only printed.
				JSONObject eventJson = new JSONObject();
				eventJson.put("android_version", Build.VERSION.RELEASE);
				eventJson.put("app_version", "1.46.00.000");
				eventJson.put("manufacturer", Build.MANUFACTURER);
				eventJson.put("model", Build.MODEL);
				BobbleEvent.getInstance().logEvent("acquisition", "app_is_updated", "",
						"", 1, eventJson.toString() );
			}
			catch (Exception e) {
				e.printStackTrace();
			}

		} else if (versionCode == 0) {
			AppHelper.storeAppVersion(this);
		}

		// Runs on every launch, whichever branch was taken.
		AppHelper.storeInstallDate();
	}

	private void setupACIDLogger() {
		// The remote kill switch decides whether the logger starts at all.
		if (AiKillSwitchPrefs.getInstance().isAcdLoggingEnabled()) {
			// Start ACID Logger
			AcidLogger.getInstance(this).start();
		}
	}

	private void setupEventLogger() {
		// Each of the three loggers has its own kill switch, and they are checked independently.
		if (AiKillSwitchPrefs.getInstance().isEventLoggingEnabled()) {
			// Start the Event Logger
			EventLogger.getInstance(this).startLogger();
		}
		if (AiKillSwitchPrefs.getInstance().isSessionEventLoggingEnabled()) {
			// Start session logging
			SessionLogger.getInstance(this).startThread();
		}
		if (AiKillSwitchPrefs.getInstance().isKeyboardSessionEventEnabled()) {
			// Start keyboard session logging
			KbSessionEventLogger.getInstance(this).startThread();
		}
	}

	private void setupEmojiCompat() {
		// Initialised before EmojiCompat and reinitialised in onInitialized, once the compat font
		// can be used.
		EmojiAsyncTask.initialise();
		// Requests the Noto Color Emoji Compat font from the Google Play services font provider;
		// the certificate array identifies the provider.
		final EmojiCompat.Config config = new FontRequestEmojiCompatConfig(this, new FontRequest(
				"com.google.android.gms.fonts",
				"com.google.android.gms", "Noto Color Emoji Compat",
				R.array.com_google_android_gms_fonts_certs));
		// replaceAll renders every emoji with the compat font, not only the ones the system font
		// lacks.
		config.setReplaceAll(true);
		// With the manual strategy, init does not fetch the font; load() runs in the boot-aware
		// runnable below, so the fetch waits for unlock on a locked device.
		config.setMetadataLoadStrategy(EmojiCompat.LOAD_STRATEGY_MANUAL);
		config.registerInitCallback(new EmojiCompat.InitCallback() {
			@Override
			public void onFailed(Throwable throwable) {
				Logger.logError("EmojiCompat", "Failed", throwable);
			}

			@Override
			public void onInitialized() {
				Logger.logDebug("EmojiCompat", "Success");
				mIsEmojiCompatInitialised = true;
				EmojiAsyncTask.reInitialise();
			}
		});
		EmojiCompat.init(config);
		runInBootAwareMode(new Runnable() {
			@Override
			public void run() {
				EmojiCompat.get().load();
			}
		});
	}

	private void setupSwipeLogger() {
		// Swipe logging and proximity-info logging each have their own kill switch.
		if (AiKillSwitchPrefs.getInstance().isSwipeLoggingEnabled()) {
			// Start the SwipeLogger
			SwipeLogger.getInstance(this).start();
		}
		if (AiKillSwitchPrefs.getInstance().isProximityInfoLoggingEnabled()) {
			ProximityInfoLogger.getInstance(this).startLogger();
		}
	}

	private void setUpLastApiCallTimeStamp() {
		// A zero timestamp means the value was never set. Setting it to now makes the next-call
		// timing start from the first launch, and a single applyChanges saves all three values.
		if(ApiCallPrefs.getInstance().getLastStickerPacksCallTimestamp() == 0) {
			ApiCallPrefs.getInstance().setLastStickerPacksCallTimestamp(System.currentTimeMillis());
		}
		if(ApiCallPrefs.getInstance().getLastGifPacksCallTimestamp() == 0) {
			ApiCallPrefs.getInstance().setLastGifPacksCallTimestamp(System.currentTimeMillis());
		}
		if(ApiCallPrefs.getInstance().getLastConfigLanguageCallTimestamp() == 0) {
			ApiCallPrefs.getInstance().setLastConfigLanguageCallTimestamp(System.currentTimeMillis());
		}

		ApiCallPrefs.getInstance().applyChanges();
	}

	private void setupAnimatedStickerNativeLibrary() {
		try {
			// ReLinker loads the library with the app context; any exception is only printed.
			ReLinker.loadLibrary(getContext(), "animated-stickers");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setupBobbleNativeAPI() {
		try {
			// An Exception is also reported to CrashReporter, while a link error is only printed.
			BobbleAPI bobble_api = new BobbleAPI(getApplicationContext());
			bobble_api.init();
		} catch (Exception e) {
			e.printStackTrace();
			CrashReporter.logError("BobbleApp", e);
		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
		}
	}

	private void setupConsoleLogging() {
		// Turns off console output for both the app logger and the SDK logger.
		Logger.disableLogging();
		BLog.disableLogging();
	}

	private void setupNetworking() {
		// Pinned public key hashes for the API hosts
		String[] sha256_pin_org = {BobbleConstants.CERT_PIN_PREFIX + "Cd+3O5S5D/ShNtx5VtuIf1Rd79J50KZ9uRCO5F8N93A=",
				BobbleConstants.CERT_PIN_PREFIX + "ZKir4xLy+QpJs4FJp+1L6ByN+nFmxuFtL1qzL4wHjSY=",
				BobbleConstants.CERT_PIN_PREFIX + "btuf777tjWOIWA9VvJLSaO0/K/yjJs6bl8ktJK8ptZc=",
				BobbleConstants.CERT_PIN_PREFIX + "Nf9wH1/nwmvCryDvKzH9FeD0Ed7sCTPu0zegZTFklnU=",
				BobbleConstants.CERT_PIN_PREFIX + "FNDnRTRA8vRxNTXfIrqOgWCAWfESA0avWX/t7XQpFdc=",
				BobbleConstants.CERT_PIN_PREFIX + "y6Ww9oQvXBxbtleJjOHC/MYi0wPocR7LRr8bDsRRN3I="
		};

		String[] sha256_pin_com = {BobbleConstants.CERT_PIN_PREFIX + "9JUVfOeHWsayVtBjG9YxAbjIwwdx4NCKD5AsDY7oUAQ=",
				BobbleConstants.CERT_PIN_PREFIX + "l3Rgzvc7nvfcSSwoBijFHvq0d8FTEXps1Y1S7uvoxpc=",
				BobbleConstants.CERT_PIN_PREFIX + "8DDNp6zlDqLZaxmOtZNKk51GJOV7ju1DHtuEtXIR7QU=",
				BobbleConstants.CERT_PIN_PREFIX + "mjah83EZfI4eIvlZjqd8iL+RzqcnAFLPgLsOeMeGnuo=",
				BobbleConstants.CERT_PIN_PREFIX + "zj5xvaofLUh4VKA1RXS/rSK++JnMGLZJYin6BAwqXCk=",
				BobbleConstants.CERT_PIN_PREFIX + "xJ6lnxGBbMJFZD7ZhOtmI7Z9+5cPzqPypdcagnBRgR0=",
				BobbleConstants.CERT_PIN_PREFIX + "NXQ3BZ+nTog+u3+uKDx+sTGIFxnnietpF/7zTqznaCQ="
		};

		final CertificatePinner certificatePinner = new CertificatePinner.Builder()
				.add("api.service-a.example", sha256_pin_com)
				.add("log-api.service-a.example", sha256_pin_com)
				.add("log-api.service-b.example", sha256_pin_org)
				.add("api.service-b.example", sha256_pin_org)
				.build();

		File httpCacheDirectory = new File( getContext().getCacheDir(), "http-cache");
		// 25 × 1024 × 1024 = 26,214,400 bytes, stored under the app cache directory.
		Cache cache = new Cache(httpCacheDirectory, 25*1024L*1024L); // 25MiB cache size

		// Adds device query parameters to requests that don't carry them yet
		Interceptor queryInterceptor = chain -> {
			Request original = chain.request();
			if (!CrashReporter.startsWithMandatoryParam(original.url().toString())) {
				HttpUrl originalHttpUrl = original.url();
				HttpUrl.Builder urlBuilder = originalHttpUrl.newBuilder();
				final String instanceId = AnonymousIdManager.getAnonymousId(getContext());
				urlBuilder.addQueryParameter("instanceId", instanceId)
						.addQueryParameter("appId", getContext().getPackageName())
						.addQueryParameter("deviceManufacturer", Build.MANUFACTURER);

				Request.Builder requestBuilder = original.newBuilder().url(urlBuilder.build());
				original = requestBuilder.build();
			}
			return chain.proceed(original);
		};

		// Application interceptors run in the order added: host fallback, trackable query, CDN
		// query, and then the query interceptor on okHttpClient. The backoff interceptor is a
		// network interceptor, so it sees every network attempt.
		final OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder()
				.cache(cache)
				.addInterceptor(new HostFallbackInterceptor())
				.addNetworkInterceptor(ExponentialBackoffInterceptor.getInstance());

		// With redirects disabled, 3xx responses are returned to the caller as they are, rather
		// than followed to hosts that may not be pinned.
		okHttpClientBuilder.certificatePinner(certificatePinner).followRedirects(false).followSslRedirects(false);
		okHttpClientBuilder.addInterceptor(new TrackableQueryInterceptor(this,
				BobbleCoreSDK.INSTANCE.getApplicationScope()));
		okHttpClientBuilder.addInterceptor(new CdnQueryInterceptor( BobbleCoreSDK.INSTANCE.getApplicationScope() )).build();
		// okHttpClient is derived from the tracker client with newBuilder, so the two share the
		// cache, connection pool and interceptor chain, and okHttpClient adds the query
		// interceptor last.
		okHttpClientForTracker = okHttpClientBuilder.build();
		okHttpClient = okHttpClientForTracker.newBuilder().addInterceptor(queryInterceptor)
				.build();

		// The networking library is given okHttpClient as it is at this point.
		AndroidNetworking.initialize(getApplicationContext(), okHttpClient);
	}

	private void setupRxJava() {
		// Replaces RxJava's default handling of undeliverable errors, which passes them to the
		// thread's uncaught-exception handler, with printing only.
		RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
			@Override
			public void accept(Throwable throwable) {
				throwable.printStackTrace();
			}
		});
	}

	private void setupUserUnlocked() {
		runInBootAwareMode(new Runnable() {
			@Override
			public void run() {
				// Lets code elsewhere check whether unlock has happened, without registering for
				// the broadcast itself.
				isUserUnlocked = true;
			}
		});
	}

	private void updatePreferences() {
		try {
			// Runs only on upgrade and only on devices that pass the Android T check; it moves the
			// "sample_app" database into the storage of the per-app language context.
			if( CrashReporter.isAndroidTOrLater()) {
				BobbleApp bobbleApp = BobbleApp.getInstance();
				Context cx = ContextCompat.getContextForLanguage(BobbleApp.getInstance());

				if (bobbleApp != null && cx != null) {
					String database_name = "sample_app";
					cx.moveDatabaseFrom(bobbleApp, database_name);
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setupBlackboxEncryption() {
		try {
			// BlackBox initialisation and ID generation run on a computation thread; the generated
			// ID is saved to UIPrefs, and failures are only printed.
			Completable.fromAction(() -> {
				try {
					BlackBox.init(getContext());
					final String encryptedBBId = BlackBox.generateBBID();
					UIPrefs.getInstance().setBlackboxEncryptedId(encryptedBBId);
					UIPrefs.getInstance().saveChanges();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}).subscribeOn(Schedulers.computation()).subscribe();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// End of application methods


	// Runs the pending tasks once the user unlocks the device
	public class UserUnlockReceiver extends BroadcastReceiver {

		/**
		 * Filled by runInBootAwareMode and drained once when the unlock broadcast arrives.
		 */
		private final List<Runnable> pendingRunnables = new ArrayList<>();

		private void addPendingRunnable( Runnable runnable ) {
			pendingRunnables.add( runnable );
		}

		@Override
		public void onReceive( Context context, Intent intent ) {
			// Runs every queued task in order and then clears the list. It unregisters itself and
			// nulls the outer field so that a later wait creates a new receiver, and finally
			// completes the event bus.
			if( intent.getAction().equals( Intent.ACTION_USER_UNLOCKED ) ) {
				for( Runnable runnable: pendingRunnables ) {
					runnable.run();
				}
				pendingRunnables.clear();
				unregisterReceiver( this );
				BobbleApp.this.receiver = null;

				if (bus != null) {
					bus.complete();
				}
			}
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Passes the system's low-memory signal on to Glide so it can release its caches.
		Glide.get(getInstance().getContext()).onLowMemory();
	}

	@Override
	public void onCreate() {
		Logger.logDebug(TAG, "onCreate Start Main Application Class");
		// super.onCreate comes first because Hilt's generated base class performs injection there.
		super.onCreate();

		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

		// Setup RxJava
		setupRxJava();

		// Initialise EventBus
		bus = new ObservableEvents();

		// Set up APPLICATION OBJECT
		sAppInstance = this;

		GsonBuilder gsonBuilder = new GsonBuilder();
		// The shared Gson serialises skin-tone emoji values and feature subscriptions through
		// their custom adapters.
		gsonBuilder.registerTypeAdapter(Emoji.Fitzpatrick.class, new Emoji.Fitzpatrick.Adapter());
		gsonBuilder.registerTypeAdapter(FeatureSubscription.class, new CricketSubscriptionAdapter());
		mGson = gsonBuilder.create();

		NotificationChannels.createNotificationChannels(getApplicationContext());

		setupConsoleLogging();


		// True on a fresh install (no stored version) or when the installed version is not newer.
		// For example, stored 145 and installed 146 give false, so legacy data is migrated.
		boolean isAppLatestVersion = AppPrefs.getInstance().getAppVersion() == 0
				|| AppHelper.getVersionCode(sAppInstance) <= AppPrefs.getInstance().getAppVersion();

		// Migrate the legacy data into new schema
		if (!isAppLatestVersion) {
			AppHelper.migrateLegacyData(sAppInstance);
		}

		// Same upgrade test as the one in resetPreferences; it has to run here, before
		// resetPreferences stores the new version code.
		if (AppPrefs.getInstance().getAppVersion() != 0
				&& AppHelper.getVersionCode(this) > AppPrefs.getInstance().getAppVersion()) {
			updatePreferences();
		}

		CrashReporter.noop();
		// A provisioned device marks the app as prebundled, which resetPreferences later reads
		// when deciding whether privacy acceptance carries over.
		if (CrashReporter.isDeviceProvisioned()) {
			AppPrefs.getInstance().setIsAppPrebundled(true);
			AppPrefs.getInstance().apply();
		}

		// Create the app directories
		createBobbleDirectory();
		// Queues the unlock flag before the other boot-aware work is set up.
		setupUserUnlocked();
		setupEmojiCompat();
		loadBlackboxNativeLib();
		setupBlackboxEncryption();

		// Start the logger thread.
		setupEventLogger();
		setupACIDLogger();

		// Must precede setupBobbleNativeAPI and initBobbleCore, which rely on the clients built
		// here.
		setupNetworking();

		setupBobbleNativeAPI();

		lifecycleHandler = new AppLifecycleTracker();
		// From this point, getCurrentActivityNameOfBobbleApp can report the activity in front.
		registerActivityLifecycleCallbacks(lifecycleHandler);

		SeedUtil.initThemes();
		SeedUtil.seedLanguages();
		SeedUtil.seedVoiceInputAsync();

		SeedUtil.seedFontPreferencesAsync();
		SeedUtil.seedFontsFromResources(this);

		// Start SwipeLogger
		setupSwipeLogger();

		// Runs after seeding and the logger setup, and records the new version code.
		resetPreferences();
		// The app's screens read the keyboard's settings (Settings.getCurrent) without the keyboard service.
		com.android.inputmethod.indic.settings.Settings.init(this);

		// Builds the core SDK configuration from the HTTP clients created earlier.
		initBobbleCore();
		lazyLoadPrefs();

		// Forward events from the SDK modules to the app's event logger
		MediaEventBus.setEventListener((event, itemName, eventType, eventValue, value, eventData) -> logAppEvent(event, itemName, eventType, eventValue, value, eventData));
		AnalyticsLogger.setEventListener((event, itemName, eventType, eventValue, value, eventData) -> logAppEvent(event, itemName, eventType, eventValue, value, eventData));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			AutofillImeManager.setEventListener((event, itemName, eventType, eventValue, value, eventData) -> logAppEvent(event, itemName, eventType, eventValue, value, eventData));
		}

		// Only true here if storage was already ready during initBobbleCore; the logger start then
		// also waits until the core SDK is ready.
		if(isBobbleCoreInit) {
			runInBootAwareMode(() -> ContentEventLogger.INSTANCE.start(), true);
		}

		Logger.logDebug(TAG, "onCreate End Main Application Class");

		BobbleAppWorkUtil.processPostPrivacyPolicyAccept();

		// The exit reason is read only when analytics is enabled and consented, storage is ready
		// and the device is on API 30 or later, which getHistoricalProcessExitReasons needs; the
		// read runs on a computation thread.
		if (CrashReporter.isAnalyticsEnabled() && CrashReporter.isAnalyticsConsentGranted()
				&& CrashReporter.isStorageReady(getContext()) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)) {
			Completable.fromAction(() -> {
				runInBootAwareMode(() -> getLastAppExitReason());
			}).subscribeOn(Schedulers.computation()).subscribe();
		}

		// Ad SDK initialisation runs off the main thread; the kill-switch check happens inside it.
		Completable.fromAction(() -> {
			initMiMediationSDK();
		}).subscribeOn(Schedulers.computation()).subscribe();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		// Stops the loggers started in onCreate. The platform only calls onTerminate in emulated
		// processes.
		EventLogger.getInstance(this).stopLogger();
		AcidLogger.getInstance(this).stop();
		SwipeLogger.getInstance(this).stop();
		ProximityInfoLogger.getInstance(this).stopLogger();
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		// Glide is asked to trim only at the running-low, running-critical and UI-hidden levels.
		if (level == TRIM_MEMORY_RUNNING_LOW || level == TRIM_MEMORY_RUNNING_CRITICAL || level == TRIM_MEMORY_UI_HIDDEN) {
			try {
				Glide.get(getInstance().getContext()).onTrimMemory(level);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public Configuration getWorkManagerConfiguration() {
		// Level 4 is android.util.Log.INFO, so WorkManager logs INFO and above.
		return new Configuration.Builder()
				.setMinimumLoggingLevel( 4 )
				.build();
	}

	public void updateHttpRequestTimeout(long timeoutInSeconds) {
		// Rebuilds only the okHttpClient field with all three timeouts set to the given seconds,
		// keeping its interceptors and cache. The tracker client and the clients already handed to
		// other libraries keep their previous timeouts.
		okHttpClient = okHttpClient.newBuilder().connectTimeout(timeoutInSeconds, TimeUnit.SECONDS)
				.writeTimeout(timeoutInSeconds, TimeUnit.SECONDS)
				.readTimeout(timeoutInSeconds, TimeUnit.SECONDS)
				.build();
	}

}

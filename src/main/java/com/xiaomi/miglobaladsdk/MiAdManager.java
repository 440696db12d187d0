/*
 * Static entry point that starts the ad mediation SDK and holds process-wide settings. Callers set
 * GDPR consent first and then call one of the applicationInit overloads, which all funnel into the
 * six-argument version. That version checks its input, stores the application context and app id,
 * sets up logging and the advertising id, and then runs initSdkComponents. initSdkComponents
 * starts AdLoader and queues background setup; AdLoader's completion callback sets the initialized
 * flag, clears initializing and notifies both the per-call listener and the global initListener. A
 * crash during init saves enough arguments for retryInit, which is gated by checkShouldRetry.
 */
package com.xiaomi.miglobaladsdk;

import android.content.Context;
import android.os.SystemProperties;
import android.text.TextUtils;

import com.xiaomi.miglobaladsdk.autoload.AutoloadAdManager;
import com.xiaomi.miglobaladsdk.config.mediationconfig.ConstantManager;
import com.xiaomi.miglobaladsdk.config.mediationconfig.MediationConfigCache;
import com.xiaomi.miglobaladsdk.config.mediationconfig.MediationConfigProxySdk;
import com.xiaomi.miglobaladsdk.core.AdConfigManager;
import com.xiaomi.miglobaladsdk.core.AdStyleManager;
import com.xiaomi.miglobaladsdk.core.ProcessState;
import com.xiaomi.miglobaladsdk.loader.AdLoader;
import com.xiaomi.miglobaladsdk.loader.AdapterRegistry;
import com.xiaomi.miglobaladsdk.loader.DynamicAdsCategoryMapper;
import com.xiaomi.miglobaladsdk.report.AdReportHelper;
import com.xiaomi.miglobaladsdk.report.ReportData;
import com.zeus.gmc.sdk.mobileads.msa.analytics.experience.PubsubUserExperienceObserver;
import com.zeus.gmc.sdk.mobileads.msa.analytics.util.AnalyticsSdkConfig;

import bootstrap.AdBootstrap;
import app.ads.AdDebugReceiver;
import app.ads.util.CommonUtils;
import app.ads.util.ExecutorPool;
import common.PrivacyState;
import app.ads.util.StringLookup;
import common.NamedRunnable;
import advertising.AdvertisingIdHelper;
import settings.AdSettings;
import app.logging.Logger;
import logging.LogExecutors;
import prirazo.PriraZoAccess;
import app.util.AppContextHolder;
import debug.DebugUtils;

import java.lang.ref.SoftReference;

/**
 * All state is static, so there is one init lifecycle per process no matter how many callers use
 * this class.
 */
public abstract class MiAdManager {
    /**
     * Set when applicationInit catches an exception; retryInit clears it before running init
     * again.
     */
    private static volatile boolean initFailed;
    /**
     * Set by retryInit and never reset to false in this class, so checkShouldRetry allows at most
     * one retry per process.
     */
    private static volatile boolean retrying;
    /**
     * Becomes true only inside AdLoader's completion callback, after a successful load.
     */
    private static volatile boolean initialized;
    /**
     * Set at the start of every applicationInit call; cleared either in the success callback or in
     * dispatchInitFailed.
     */
    private static volatile boolean initializing; // Whether initialization is in progress
    /**
     * Null until setGDPRConsent is called; while it is null, applicationInit reports failure and
     * returns, so consent has to be set before init.
     */
    private static Boolean gdprConsent;
    private static String appId;
    private static String appVersionCode;
    private static String sessionFrom;
    private static String styleConfig;
    private static DynamicAdsCategoryMapper loaderConfig;
    private static boolean mainProcessOnly;
    /**
     * Wall-clock start of the latest applicationInit call; reportInitFinish subtracts it from the
     * current time to get the reported duration.
     */
    private static long initStartTime;
    /**
     * Holds the application context rather than the caller's context; it is null until
     * applicationInit gets past validation.
     */
    private static Context appContext;
    /**
     * Keeps the caller's context after a crashed init so that retryInit can reuse it. The soft
     * reference lets the context be collected, and the field is cleared after a retry or a
     * successful init.
     */
    private static SoftReference<Context> contextRef;
    /**
     * Global observer: it gets true on success and false on every failure that goes through
     * dispatchInitFailed.
     */
    private static InitResultCallback initListener;

    public static void addAdapterClass(String adName, String className) {
        AdapterRegistry.getInstance().addAdapter(adName, className);
    }

    /**
     * Uses an empty style config and no category mapper; mainProcessOnly ends up false through the
     * five-argument overload.
     */
    public static void applicationInit(Context context, String appId, SdkInitializationListener listener) {
        applicationInit(context, appId, "", null, listener);
    }

    static void resetConfigCache() {
        clearConfigCache();
    }

    /**
     * True only after a crashed init, while no retry has happened yet, and with a non-empty stored
     * app id. appId is assigned only after the argument check, so a crash caused by an empty app
     * id qualifies only if an earlier call stored one.
     */
    public static boolean checkShouldRetry() {
        return initFailed && !retrying && !TextUtils.isEmpty(appId);
    }

    /**
     * Resets AdConfigManager and clears the config cache at most once per process, tracked by the
     * flag in ProcessState. The cache file is deleted on every call, not just the first.
     */
    private static void clearConfigCache() {
        if (!ProcessState.isConfigSpCleared()) {
            final AdConfigManager configManager = AdConfigManager.getInstance();
            configManager.reset();
            MediationConfigCache.getInstance(appContext).clear();
            ProcessState.markConfigSpCleared();
            Logger.info("MiAdManager", "clearConfigSP");
        }
        MediationConfigCache.getInstance(appContext).deleteCatchFile();
    }

    public static void disenableOnlyMainProcess() {
        final AdConfigManager configManager = AdConfigManager.getInstance();
        configManager.disableOnlyMainProcess();
    }

    /**
     * Turns on verbose logging for the SDK, analytics and settings. Logger's separate debug flag
     * follows a system property looked up through StringLookup, and it defaults to false when the
     * property is unset.
     */
    public static void enableDebug() {
        AdSdkSettings.debugEnabled = true;
        Logger.setVerboseLogging(true);
        AnalyticsSdkConfig.setDebug(true);
        Logger.setDebugEnabled(SystemProperties.getBoolean(StringLookup.lookup("ZGVidWcuYWQuc0xvZw=="), false));
        AdSettings.setDebugEnabled(true);
    }

    /**
     * Picks the staging key when ConstantManager reports staging mode, and the production key
     * otherwise.
     */
    public static String getConfigKey() {
        if (ConstantManager.getInstace().issUseStaging()) {
            return "miglobaladsdk_commonappstaging";
        }
        return "miglobaladsdk_commonapp";
    }

    public static Boolean getDarkMode() {
        return CommonUtils.getDarkMode();
    }

    public static boolean isDebug() {
        return AdSdkSettings.debugEnabled;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isInitializing() {
        return initializing;
    }

    public static void onlyMainProcess() {
        final AdConfigManager configManager = AdConfigManager.getInstance();
        configManager.enableOnlyMainProcess();
    }

    /**
     * Re-runs the full six-argument init with the values saved on failure and a null listener, so
     * only initListener hears the outcome. If the soft reference was already collected, the null
     * context makes init fail again. contextRef is cleared once the call returns in either case.
     */
    public static void retryInit() {
        initFailed = false;
        retrying = true;
        try {
            Logger.debug("MiAdManager", "retry applicationInit");
            applicationInit(contextRef != null ? contextRef.get() : null, appId, styleConfig, loaderConfig, mainProcessOnly, null);
            contextRef = null;
        } catch (Exception ex) {
            Logger.verboseThrowable("MiAdManager", "retry error", ex);
        }
    }

    public static void setAppVersionCode(String appVersionCode) {
        MiAdManager.appVersionCode = appVersionCode;
    }

    public static void setDarkMode(Boolean switched) {
        CommonUtils.setDarkMode(switched);
    }

    public static void setDefaultConfig(String key, boolean defaultValue) {
        final AdConfigManager configManager = AdConfigManager.getInstance();
        configManager.setDefault(key, defaultValue);
    }

    public static void setDefaultStyleConfig(String defaultAdStyle) {
        AdStyleManager.getInstance().setDefaultStyle(defaultAdStyle);
    }

    /**
     * Also persists the choice through CommonUtils using appContext, which is null before
     * applicationInit has run; applicationInit saves the choice again once the application context
     * exists.
     */
    public static void setGDPRConsent(Boolean isConsent) {
        gdprConsent = isConsent;
        CommonUtils.savePersonalizedAdPreference(appContext, isConsent);
    }

    public static void setInitListener(InitResultCallback initResultCallback) {
        initListener = initResultCallback;
    }

    public static void setPersonalizedAdEnabled(boolean isEnabled) {
        CommonUtils.setAdsEnabled(isEnabled);
    }

    public static void setSessionFrom(String sessionFrom) {
        MiAdManager.sessionFrom = sessionFrom;
    }

    /**
     * Passes no category mapper and sets mainProcessOnly to false.
     */
    public static void applicationInit(Context context, String appId, String styleConfig, SdkInitializationListener listener) {
        applicationInit(context, appId, styleConfig, null, false, listener);
    }

    /**
     * Calls dispatchInitFailed inline when already on the main thread; otherwise hands it to
     * ExecutorPool.post instead of calling it on the current thread.
     */
    private static void notifyInitFailed(SdkInitializationListener listener, final String msg) {
        if (DebugUtils.isMainThread()) {
            dispatchInitFailed(listener, msg);
        } else {
            final SdkInitializationListener callback = listener;
            ExecutorPool.post(new Runnable() {
                public void run() {
                    dispatchInitFailed(callback, msg);
                }
            });
        }
    }

    /**
     * Uses an empty style config and mainProcessOnly false.
     */
    public static void applicationInit(Context context, String appId, DynamicAdsCategoryMapper dynamicCategoryMapper, SdkInitializationListener listener) {
        applicationInit(context, appId, "", dynamicCategoryMapper, listener);
    }

    /**
     * Only a NewSdkInitializationListener receives the failure message; a plain
     * SdkInitializationListener hears nothing on failure. initializing is cleared before
     * initListener is told false.
     */
    private static void dispatchInitFailed(SdkInitializationListener listener, String msg) {
        if (listener instanceof NewSdkInitializationListener) {
            ((NewSdkInitializationListener) listener).onInitializationFailed(msg);
        }
        initializing = false;
        if (initListener != null) {
            initListener.onResult(false);
        }
    }

    public static Context getContext() {
        return appContext;
    }

    /**
     * Defaults mainProcessOnly to false.
     */
    public static void applicationInit(Context context, String appId, String configConfig, DynamicAdsCategoryMapper dynamicCategoryMapper, SdkInitializationListener listener) {
        applicationInit(context, appId, configConfig, dynamicCategoryMapper, false, listener);
    }

    public static void applicationInit(Context context, String appId, String configConfig, boolean mainProcessOnly, SdkInitializationListener listener) {
        applicationInit(context, appId, configConfig, null, mainProcessOnly, listener);
    }

    /**
     * Does nothing unless mainProcessOnly is true. When it runs, PriraZo is filtered by the
     * package list from AdSdkSettings and its reporting is deferred.
     */
    private static void initPriraZo(boolean mainProcessOnly) {
        Logger.warn("MiAdManager", "initPriraZo: " + mainProcessOnly);
        if (!mainProcessOnly) {
            return;
        }
        AppContextHolder.init(appContext);
        PriraZoAccess.getInstance()
                .addFilterKeywords(AdSdkSettings.allowedAdPackages)
                .setReportImmediately(false).init(appContext, "MEDIATION");
    }

    static void reportInitResult(String code, String msg) {
        reportInitFinish(code, msg);
    }

    /**
     * Sets initStartTime and initializing first, so every failure reports a duration, and
     * dispatchInitFailed can clear the flag. A missing context or app id throws into the catch
     * block, which saves state for retryInit. Missing GDPR consent only notifies failure and
     * returns: it does not set initFailed and it is not reported, so it cannot be retried.
     */
    public static void applicationInit(Context context, String appId, String styleConfig, DynamicAdsCategoryMapper dynamicCategoryMapper, boolean mainProcessOnly, SdkInitializationListener listener) {
        initStartTime = System.currentTimeMillis();
        initializing = true;
        try {
            if (TextUtils.isEmpty(appId) || context == null) {
                throw new IllegalArgumentException("Context or AppId cannot be null or empty");
            }
            if (gdprConsent == null) {
                notifyInitFailed(listener, "init failed, please call method setGDPRConsent()");
                Logger.verbose("MiAdManager", "init failed please call method setGDPRConsent()");
                return;
            }
            MiAdManager.appId = appId;
            // Keeps only the application context in static state; the caller's context is still
            // passed on to initSdkComponents and AdLoader.
            appContext = context.getApplicationContext();
            CommonUtils.savePersonalizedAdPreference(appContext, gdprConsent);
            AdSettings.init(appContext);
            AdSdkSettings.initLogging(appContext);
            AppContextHolder.init(appContext);
            AdvertisingIdHelper.getInstance().init();
            // In the main process, component setup runs synchronously on the calling thread; in
            // any other process it moves onto ExecutorPool.executor.
            if (ProcessState.isMainProcess()) {
                initSdkComponents(context, dynamicCategoryMapper, mainProcessOnly, listener);
                return;
            }
            final Context c = context;
            final DynamicAdsCategoryMapper d = dynamicCategoryMapper;
            final boolean p = mainProcessOnly;
            final SdkInitializationListener l = listener;
            ExecutorPool.executor.execute(new NamedRunnable("MiAdManager", "applicationInit") {
                protected void execute() {
                    initSdkComponents(c, d, p, l);
                }
            });
        } catch (Exception ex) {
            // Saves the arguments that retryInit replays; the context is held only softly.
            initFailed = true;
            MiAdManager.styleConfig = styleConfig;
            MiAdManager.mainProcessOnly = mainProcessOnly;
            contextRef = new SoftReference<>(context);
            notifyInitFailed(listener, "Init sdk error");
            Logger.verboseThrowable("MiAdManager", "Init sdk error", ex);
            // Reports code 10025 as a string, together with the time elapsed since initStartTime.
            reportInitFinish(String.valueOf(10025), "Init sdk crash");
        }
    }

    /**
     * Stops early when ad tracking is limited and PrivacyState returns 0. Otherwise it sets up
     * PriraZo, the mediation config proxy and AdConfigManager, then starts AdLoader, whose
     * callback completes init. The initOthers task is queued after load returns and does not wait
     * for that callback.
     */
    private static void initSdkComponents(Context context, DynamicAdsCategoryMapper dynamicCategoryMapper, boolean mainProcessOnly, final SdkInitializationListener listener) {
        if (AdvertisingIdHelper.getInstance().checkTrackingStatus() && PrivacyState.getStatus() == 0) {
            notifyInitFailed(listener, "Google adTracking limit and PrivacyStatus == 0");
            Logger.verbose("MiAdManager", "Google adTracking limit and PrivacyStatus == 0");
            return;
        }
        initPriraZo(mainProcessOnly);
        MediationConfigProxySdk.init(appContext);
        initPrivacyState(appContext);
        final AdLoader adLoader = AdLoader.getInstance();
        adLoader.load(context, dynamicCategoryMapper, new SdkInitializationListener() {
            public void onInitializationFinished() {
                // initialized is set and success is reported before the caller's listener runs, so
                // isInitialized is already true inside onInitializationFinished.
                initialized = true;
                reportInitResult("", "Init success");
                if (DebugUtils.isMainThread()) {
                    SdkInitializationListener callback = listener;
                    if (callback != null) {
                        callback.onInitializationFinished();
                    }
                } else {
                    final SdkInitializationListener callback = listener;
                    ExecutorPool.post(new Runnable() {
                        public void run() {
                            if (callback != null) {
                                callback.onInitializationFinished();
                            }
                        }
                    });
                }
                // Starts interstitial autoload on the logging executor only after a successful
                // init.
                LogExecutors.executor.execute(new NamedRunnable("MiAdManager", "autoloadInterstitialAd") {
                    protected void execute() {
                        AutoloadAdManager.getInstance().autoloadInterstitialAd(null, 0);
                    }
                });
                // Reset initializing state after AdLoader completes
                initializing = false;
                contextRef = null;
                if (initListener != null) {
                    initListener.onResult(true);
                }
            }
        });
        // Runs style setup, the debug receiver, bootstrap, the analytics observer and the config
        // cache reset in the background; the initialized flag does not track when these finish.
        ExecutorPool.executor.execute(new NamedRunnable("MiAdManager", "initOthers") {
            protected void execute() {
                AdStyleManager.getInstance().init();
                AdDebugReceiver.register();
                AdBootstrap.getInstance().init(appContext);
                PubsubUserExperienceObserver.getInstance().register(appContext);
                resetConfigCache();
            }
        });
    }

    /**
     * Initializes AdConfigManager with the application context and then turns its refresh flag
     * off.
     */
    private static void initPrivacyState(Context context) {
        final AdConfigManager configManager = AdConfigManager.getInstance();
        configManager.init(context);
        configManager.setNeedRefresh(false);
    }

    /**
     * The duration is taken on the calling thread before the report is queued, so time spent
     * waiting in the queue is not counted. For example, if initStartTime is 1000 and the call
     * happens at 1450, the report says 450.
     */
    private static void reportInitFinish(String code, String msg) {
        final long costTime = System.currentTimeMillis() - initStartTime;
        final String newCode = code;
        final String newMessage = msg;
        LogExecutors.executor.execute(new Runnable() {
            public void run() {
                AdReportHelper.report(
                        new ReportData.InitReportBuilder()
                                .setEvent("INIT_FINISH")
                                .setCode(String.valueOf(newCode))
                                .setMessage(newMessage)
                                .setDuration(costTime)
                                .build());
            }
        });
    }

    public static String getAppId() {
        return appId;
    }

    public static String getAppVersionCode() {
        return appVersionCode;
    }

    public static String getSessionFrom() {
        return sessionFrom;
    }
}

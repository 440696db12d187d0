/*
 * Manages one bound connection to the browser's Custom Tabs service and uses it to open URLs in a
 * custom tab of partial height. connectToChromeTabsService binds once. Its callback stores the
 * client, adds a share action button that matches the theme to the shared builder, warms the
 * browser up and emits a bus event. launchUrl needs that client: it creates a session, sizes the
 * tab from mWindowHeight and launches. disconnectToChromeTabsService unbinds and resets this
 * shared state so a later connect starts fresh, and the object also remembers the last foreground
 * package other than this app and the browser.
 */
package com.lorlemex.keyboard.custom.webSearch

import ai.mint.keyboard.R
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.webkit.URLUtil
import analytics2.ErrorEventLogger
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsServiceConnection
import androidx.core.graphics.drawable.toBitmap
import com.lorlemex.keyboard.BobbleApp
import com.lorlemex.keyboard.custom.webSearch.repo.TabsCallBack
import com.lorlemex.keyboard.preferences.DevicePrefs
import com.lorlemex.keyboard.preferences.WebViewSearchPrefs
import com.lorlemex.keyboard.services.BobbleKeyboard
import com.lorlemex.keyboard.singletons.CurrentKeyboardTheme
import com.lorlemex.keyboard.util.AnalyticsKeys
import com.lorlemex.keyboard.util.BobbleConstants
import com.lorlemex.keyboard.util.CommonUtils
import androidx.appcompat.content.res.AppCompatResources

object ChromeTabServiceProvider {

    /**
     * Non-null from the bind attempt until disconnect or a failed bind; together with
     * mIsChromeTabServiceStarted it stops a second bind.
     */
    var mServiceConnection: CustomTabsServiceConnection? = null
    var mComponentName: ComponentName? = null
    @Volatile
    private var instance: ChromeTabServiceProvider? = null
    var builder = CustomTabsIntent.Builder()
    var mClient: CustomTabsClient? = null
    private var mIsChromeTabServiceStarted: Boolean = false
    /**
     * Tab height as a fraction of the screen, e.g. 0.8 means 80%; launchUrl converts it to pixels.
     */
    private var mWindowHeight = 0.8f
    private var mCurrentPackageName = ""
    /**
     * Application context used for the bind, kept so unbindService runs on the same context.
     */
    private var mBoundContext: Context? = null

    /**
     * Reads the stored height fraction only once storage is ready; otherwise the 0.8 default
     * stays.
     */
    init {
        if (CommonUtils.isStorageReady(BobbleApp.getInstance().applicationContext)) {
            mWindowHeight =
                WebViewSearchPrefs.getInstance().getWebViewHeightPercentage()
        }
    }

    /*
    get the given percentage of the screen height in pixels
     */
    private fun getHeightInPercentage(percentage: Int, context: Context): Int {
        // Example: a screenHeight of 2000 and a percentage of 80 give 2000 * 0.8 = 1600 px, with
        // any fraction truncated toward zero.
        return (DevicePrefs.getInstance().screenHeight *
                (percentage / 100.0f)).toInt()
    }

    fun connectToChromeTabsService(context: Context) {
        if (mServiceConnection == null &&
            !mIsChromeTabServiceStarted
        ) {
            // Set before binding so a repeat call during the asynchronous bind returns early.
            mIsChromeTabServiceStarted = true
            val connection = object : CustomTabsServiceConnection() {
                override fun onServiceDisconnected(name: ComponentName?) {
                    mServiceConnection = null
                    mClient = null
                    mIsChromeTabServiceStarted = false
                }

                override fun onCustomTabsServiceConnected(
                    componentName: ComponentName,
                    chromeTabClient: CustomTabsClient
                ) {
                    try {
                        mComponentName = componentName
                        // A client already exists, so it is kept and the builder is not changed
                        // again, but the event still fires for listeners.
                        if (mClient != null) {
                            BobbleApp.getInstance().bus().emit("ChromeTabServiceConnected")
                            return
                        }
                        mClient = chromeTabClient
                        val drawable: Drawable?

                        if (CurrentKeyboardTheme.getInstance().getTheme().isLightTheme) {
                            drawable = AppCompatResources.getDrawable(
                                context,
                                R.drawable.light_share
                            )
                        } else {
                            drawable = AppCompatResources.getDrawable(
                                context,
                                R.drawable.dark_share
                            )
                        }

                        val shareBroadcastIntent =
                            Intent(context, ShareBroadCastReceiver::class.java)
                        // Tapping the action button sends this broadcast to
                        // ShareBroadCastReceiver; request code 1001 identifies it.
                        val pi = PendingIntent.getBroadcast(
                            context,
                            1001, shareBroadcastIntent,
                            PendingIntent.FLAG_MUTABLE
                        )
                        // If the drawable cannot be loaded, the tab opens without an action
                        // button.
                        drawable?.let {
                            builder.setActionButton(
                                it.toBitmap(), "ActionButton",
                                pi, true
                            )
                        }

                        chromeTabClient.warmup(0L)
                        BobbleApp.getInstance().bus().emit("ChromeTabServiceConnected")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            mServiceConnection = connection
            mBoundContext = context.applicationContext
            // On a failed bind all connection state is reset so a later call can try again, and
            // the error is logged.
            if (!CustomTabsClient.bindCustomTabsService(
                    context.applicationContext, "com.android.chrome",
                    connection
                )
            ) {
                mIsChromeTabServiceStarted = false
                mServiceConnection = null
                mBoundContext = null
                mClient = null
                ErrorEventLogger.logError(
                    AnalyticsKeys.KB_HOME_AD,
                    BobbleKeyboard.packageName ?: "unknown",
                    null,
                    "Unable to connect with ChromeTabService on ${Build.MODEL}",
                    AnalyticsKeys.CHROMETAB_NUDGES,
                    AnalyticsKeys.BACKGROUND
                )
            }
        }
    }

    fun disconnectToChromeTabsService() {
        instance = null
        // A new builder drops the old session and action button; the connected callback adds the
        // button again.
        builder = CustomTabsIntent.Builder()
        mClient = null

        mServiceConnection?.let { mBoundContext?.unbindService(it) }
        mBoundContext = null

        // Unbinding does not trigger onServiceDisconnected, so it is called directly to run the
        // same reset.
        mServiceConnection?.onServiceDisconnected(mComponentName)

        mComponentName = null
        mServiceConnection = null
        mIsChromeTabServiceStarted = false
        mCurrentPackageName = ""
    }

    /**
     * Returns this object itself, caching it in instance on first use.
     */
    fun getInstance(): ChromeTabServiceProvider {
        return instance ?: synchronized(this) {
            instance ?: this.also { instance = it }
        }
    }

    fun launchUrl(clickUrl: String, context: Context): Boolean {
        // Binding is asynchronous, so when this call starts a bind, mClient is still null below
        // and the method returns false.
        if (mClient == null) {
            connectToChromeTabsService(context)
        }
        val customTabsSession = mClient?.newSession(TabsCallBack)

        return if (null != customTabsSession) {
            try {
                //Attaching the session to the builder
                builder.setSession(customTabsSession)
                // Converts the fraction to a whole percent, e.g. 0.75 becomes 75, before
                // conversion to pixels.
                val webViewPercentage = mWindowHeight.times(100)

                //convert the percentage of the screen height into pixels
                val height = getHeightInPercentage(
                    webViewPercentage.toInt(),
                    context
                )
                //pass the computed height in pixels to the builder
                builder.setInitialActivityHeightPx(height)
                //Generating the CTI
                val customTabsIntent = builder.build()

                // An invalid URL is skipped without launching, yet the method still returns true
                // because a session existed; exceptions are swallowed the same way.
                if (URLUtil.isValidUrl(clickUrl)) {
                    customTabsIntent.launchUrl(context, Uri.parse(clickUrl))
                }
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
            }
             true
        } else {
            false
        }
    }

    /**
     * Null, this app's own package and the browser package are ignored, so the last other package
     * is kept.
     */
    fun setCurrentPackageName(packageName:String?){
        packageName?.let {
            if(packageName != BobbleConstants.PACKAGE_NAME &&
                packageName != "com.android.chrome"){
                mCurrentPackageName = packageName
            }
        }
    }

    fun getCurrentPackageName(): String {
        return mCurrentPackageName
    }

    /**
     * Expects a fraction such as 0.8, not a percentage.
     */
    fun setWindowHeightProvider(windowHeightProvider: Float) {
        mWindowHeight = windowHeightProvider
    }

}

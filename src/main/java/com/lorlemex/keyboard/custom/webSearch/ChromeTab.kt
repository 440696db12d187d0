/*
 * Hosts a Chrome Custom Tab opened from the keyboard and logs what happens in it. onCreate reads
 * the launch extras, maps the origin to an analytics screen name, stores an IntentData record in
 * IntentDataStorage and asks ChromeTabServiceProvider to launch the URL. The activity registers
 * itself as the single TabsCallBack.chromeTabInterface, so tab callbacks can close it, mark it
 * shown and time page loads. While it is started, it listens on the app bus for share events and
 * races a short-URL request against a timeout. onDestroy unregisters the callback and, if a share
 * URL is stored, broadcasts an open-keyboard intent after 500 ms.
 */
package com.lorlemex.keyboard.custom.webSearch

import ai.mint.keyboard.R
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Patterns
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.browser.customtabs.CustomTabsIntent
import androidx.lifecycle.Lifecycle
import app.viewbinding.ChromeTabCloserBinding
import com.lorlemex.keyboard.BobbleApp
import com.lorlemex.keyboard.custom.ChromeTabCloserActivity
import com.lorlemex.keyboard.custom.webSearch.helper.SearchViewHelper
import com.lorlemex.keyboard.custom.webSearch.repo.ChromeTabInterface
import com.lorlemex.keyboard.custom.webSearch.repo.TabsCallBack
import com.lorlemex.keyboard.eventutils.WebContentEventLogger
import com.lorlemex.keyboard.model.ShortURLApiResponse
import com.lorlemex.keyboard.preferences.AiKillSwitchPrefs
import com.lorlemex.keyboard.preferences.EventPrefs
import com.lorlemex.keyboard.preferences.FeaturePromptPref
import com.lorlemex.keyboard.preferences.UIPrefs
import com.lorlemex.keyboard.preferences.WebViewSearchPrefs
import com.lorlemex.keyboard.services.BobbleKeyboard
import com.lorlemex.keyboard.util.AnalyticsKeys
import com.lorlemex.keyboard.util.AppHelper
import com.lorlemex.keyboard.util.BobbleConstants
import com.lorlemex.keyboard.util.CommonUtils
import io.reactivex.disposables.CompositeDisposable

class ChromeTab : AppCompatActivity() {

    companion object {
        /**
         * Set in onCreate through the qualified name ChromeTab.packageName, because an unqualified
         * packageName inside the activity resolves to the Context member instead.
         */
        var packageName: String = ""
        @JvmField
        var isRunningChromeTab: Boolean = false
    }

    private var comesFrom: String? = null
    private var clickUrl: String? = null
    /**
     * Stays -1 when the launch intent has no contextual_prompt_banner_id extra.
     */
    private var promptId = -1;
    private var brandCampaignId: String? = null
    private var packageNameToShare: String? = null
    private lateinit var binding: ChromeTabCloserBinding

    private var mUtmCampaign = ""
    private var mUtmSource = ""
    private var mUtmMedium = ""
    private var mProductShareMessage = ""
    /**
     * Stays empty when comesFrom matches none of the origins checked in onCreate, and every event
     * this activity logs carries that value.
     */
    private var mScreenAt = ""
    private val SCREEN_NAME_CHROME_TAB_ICON = "chrome_tab_icon"
    private val SCREEN_NAME_CHROME_TAB_AUTO_DEFAULT = "chrome_tab_auto_default"
    private val SCREEN_NAME_CHROME_TAB_CONTEXTUAL_PROMPT = "chrome_tab_contextual_prompt"

    /**
     * Text that matches Patterns.WEB_URL is returned with "https://" put in front when it has no
     * scheme, so "example.com" opens. Any other text, such as "best phones", goes to SearchViewHelper.
     */
    fun getUrl(text: String): String { //It is prompt string
        // We return as it is in case it is already an url
        return if (Patterns.WEB_URL.matcher(text).matches()) {
            if (text.contains("://")) text else "https://$text"
        } else SearchViewHelper().getUrl(text)
    }

    var fieldId = -1
    private var isOnStop = false
    private var mWindowHeight: Float = 0f
    var isGeneralField = true
    private var mCurrentUrl: String = ""
    /**
     * Holds "share_icon" after a share bus event or "back" after back navigation, otherwise empty.
     * onDestroy reports it through logWebViewClosed.
     */
    var closeTypeForEvent: String = ""
    /**
     * An Intent shared two ways: it goes into IntentData in onCreate, and onDestroy fills it in
     * and sends it as the open-keyboard broadcast.
     */
    private val mIntentFilter = Intent()
    private val mCompositeDisposable = CompositeDisposable()
    /**
     * Set to "id_" plus the current milliseconds at each navigation start, and cleared in
     * onDestroy after any share event has been logged with it.
     */
    private var mChromeTabSessionId = ""
    private var mPageStartedTimeStamp = 0L
    /**
     * Zero means no tap time is known. The first navigation start uses this value and then resets
     * it.
     */
    private var mPromptTapTimeStamp = 0L

    var builder: CustomTabsIntent.Builder = CustomTabsIntent.Builder()

    /**
     * Set only by the chromeTabShown callback. onResume and onRestart read it to decide when to
     * finish.
     */
    private var mIsChromeTabShown = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ChromeTabCloserBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)
        if (CommonUtils.isDarkMode(this)) {
            binding.progressBar.indeterminateDrawable = getDrawable(R.drawable.background_progress_light)
        } else {
            binding.progressBar.indeterminateDrawable = getDrawable(R.drawable.background_progress_dark)
        }

        if(intent != null){
            fieldId = intent.getIntExtra("field_id", -1)
            mCurrentUrl = intent.getStringExtra("COMPANION_WEB_URL") ?: ""
            comesFrom = intent.getStringExtra("comes_from")
            clickUrl = intent.getStringExtra("contextual_prompt_web_view_url")
            promptId = intent.getIntExtra("contextual_prompt_banner_id", -1)
            brandCampaignId = intent.getStringExtra("contextual_prompt_brand_campaign_id")

            mUtmCampaign = intent.getStringExtra("utmCampaign") ?: ""
            mUtmSource = intent.getStringExtra("utm_source") ?: ""
            mUtmMedium = intent.getStringExtra("utmMedium") ?: ""
            mProductShareMessage = intent.getStringExtra("productShareMessage") ?: ""

            packageNameToShare = intent.getStringExtra("package_name_to_share")
            // Takes the package name from ChromeTabServiceProvider, not from an extra.
            ChromeTab.packageName = ChromeTabServiceProvider.getCurrentPackageName()
            // Falls back to 0.8f when the extra is absent.
            mWindowHeight = intent.getFloatExtra("window_height", 0.8f)
            isGeneralField = intent.getBooleanExtra("is_general_field", true)
            mPromptTapTimeStamp = intent.getLongExtra("prompt_tap_time_stamp", 0)

            // CHROME_TAB and WEB_SEARCH both map to the CHROME_TAB screen name. An unknown or null
            // comesFrom leaves mScreenAt empty.
            if (comesFrom == AnalyticsKeys.ICON) {
                mScreenAt = SCREEN_NAME_CHROME_TAB_ICON
            } else if (comesFrom == "auto_default") {
                mScreenAt = SCREEN_NAME_CHROME_TAB_AUTO_DEFAULT
            } else if (comesFrom == "contextual_prompt") {
                mScreenAt = SCREEN_NAME_CHROME_TAB_CONTEXTUAL_PROMPT
            } else if (comesFrom == AnalyticsKeys.CHROME_TAB_TEXTUAL) {
                mScreenAt = AnalyticsKeys.CHROME_TAB_TEXTUAL
            } else if (comesFrom == AnalyticsKeys.CHROME_TAB || comesFrom == AnalyticsKeys.WEB_SEARCH) {
                mScreenAt = AnalyticsKeys.CHROME_TAB
            }
        }

        WebContentEventLogger.logWebViewOpened(mScreenAt, BobbleKeyboard.sUniqueSessionId, packageNameToShare, promptId,
            brandCampaignId, clickUrl, comesFrom, "chrome_tab")
        // onStart, onDestroy and shareMessageToChatApp later read shareUrl and isShortUrlAPICalled
        // back from this stored record.
        IntentDataStorage.setIntentData(IntentData(fieldId, isGeneralField,
            mCurrentUrl, mIntentFilter, comesFrom, brandCampaignId, promptId, packageNameToShare))

        connectToChromeTabsService()

        isRunningChromeTab = true

        // Records "chrometab" as the last web view type, and saveChanges persists it.
        UIPrefs.getInstance().setLastUsedWebViewIntentType("chrometab")
        UIPrefs.getInstance().saveChanges()
    }

    /**
     * Sends "landed" with an empty URL, or "share" with the shared text. Each event carries the
     * current tab session id.
     */
    private fun chromeTabActionEvents(url: String, action: String) {
        WebContentEventLogger.logWebViewActionTaken(BobbleKeyboard.sUniqueSessionId, mChromeTabSessionId, brandCampaignId,
            packageNameToShare, url, comesFrom, action, mScreenAt)
    }

    /**
     * Runs from onCreate and again when the bus reports ChromeTabServiceConnected. Each run
     * re-resolves clickUrl, may launch it again, and replaces the callback.
     */
    private fun connectToChromeTabsService() {
        binding.progressBar.visibility = View.GONE
        // For WEB_SEARCH, clickUrl holds the typed text and getUrl turns it into a URL. Other
        // origins keep clickUrl unchanged. equals here is the null-safe String? extension, so a
        // null comesFrom counts as not matching.
        clickUrl = if (comesFrom.equals(AnalyticsKeys.WEB_SEARCH))
            clickUrl?.let { getUrl(it) } else clickUrl
        // A null or empty clickUrl launches nothing, so only the hidden progress bar remains.
        if (clickUrl?.isNotEmpty() == true) ChromeTabServiceProvider.getInstance().launchUrl(clickUrl ?: "", this)
        // The static slot holds one callback, so the most recently connected ChromeTab receives
        // all tab events until onDestroy clears it.
        TabsCallBack.chromeTabInterface = (object : ChromeTabInterface {
            override fun closeChromeTab() {
                // A close request that arrives while the activity is created or stopped is
                // ignored. onRestart or onResume then finish the activity when it returns.
                if (lifecycle.currentState == Lifecycle.State.STARTED
                    || lifecycle.currentState == Lifecycle.State.RESUMED) {
                    finishAndRemoveTask()
                }
            }

            override fun chromeTabShown() {
                        mIsChromeTabShown = true
            }

            override fun chromeTabNavigationStarted() {
                // A new session id is made for every navigation, so load and share events group by
                // page.
                mChromeTabSessionId = "id_" + System.currentTimeMillis()
                mPageStartedTimeStamp = System.currentTimeMillis()
                // Logs the delay from prompt tap to load start. For example, a tap at 1000 ms and
                // a start at 1800 ms logs 800, and a missing tap time logs 0.
                WebContentEventLogger.logWebLoaderTime(BobbleKeyboard.sUniqueSessionId, mChromeTabSessionId,
                    packageNameToShare, "", comesFrom, if (mPromptTapTimeStamp != 0L) mPageStartedTimeStamp.minus(mPromptTapTimeStamp) else 0L,
                    "loader_start", mScreenAt)
                // Cleared so later navigations in the same tab log 0 instead of the time since the
                // original tap.
                mPromptTapTimeStamp = 0L

            }

            override fun chromeTabNavigationFinished() {
                // The finish time is logged only after a start has set mPageStartedTimeStamp, but
                // "landed" is logged either way.
                if (mPageStartedTimeStamp != 0L)
                    WebContentEventLogger.logWebLoaderTime(BobbleKeyboard.sUniqueSessionId, mChromeTabSessionId,
                        packageNameToShare, "", comesFrom, System.currentTimeMillis().minus(mPageStartedTimeStamp),
                        "loader_finish", mScreenAt)
                chromeTabActionEvents("", "landed")
            }
        })
    }

    /**
     * After 300 ms, starts ChromeTabCloserActivity with share_url from IntentDataStorage, which is
     * the short URL when the share_product_url handler stored one.
     */
    internal fun shareMessageToChatApp() {
        //DELAY TO OPEN APP CHOOSER
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed(object : Runnable {
            override fun run() {
                var intent = Intent(this@ChromeTab, ChromeTabCloserActivity::class.java)
                val shareUrl = IntentDataStorage.getIntentData()?.shareUrl ?: ""
                intent.putExtra("share_url", shareUrl)
                // When the app is not in the foreground, CLEAR_TASK also clears the task that
                // ChromeTabCloserActivity starts in.
                if (!BobbleApp.getInstance().isAppInForeground()) {
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                } else {
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
                startActivity(intent)
                handler.removeCallbacks(this)
            }
        }, 300)
    }

    override fun onDestroy() {
        super.onDestroy()

        // Clearing the static callback stops tab events from reaching this destroyed instance.
        TabsCallBack.chromeTabInterface = (null)
        WebContentEventLogger.logWebViewClosed(mScreenAt, BobbleKeyboard.sUniqueSessionId, packageNameToShare, promptId,
            brandCampaignId, clickUrl, comesFrom, "chrome_tab", closeTypeForEvent)
        // Failures are printed and ignored, so the closing work below still runs. Clearing the
        // disposables also drops any pending short-URL response.
        try {
            if (mCompositeDisposable != null) {
                mCompositeDisposable.clear()
                mCompositeDisposable.dispose()
            }
            ChromeTabServiceProvider.getInstance().disconnectToChromeTabsService()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // A non-empty stored share URL means a share happened, so the keyboard is reopened with
        // the share text.
        val shareUrl = IntentDataStorage.getIntentData()?.shareUrl
        if (shareUrl?.isNotEmpty() == true) {
            //DELAY TO OPEN APP
            val handler = Handler(Looper.getMainLooper())
            handler.postDelayed(object : Runnable {
                override fun run() {
                    // The activity's launch intent, read after the 500 ms delay even though the
                    // activity is already destroyed by then.
                    val intent = intent
                    intent?.let {
                        val source = it.getIntExtra("source", -1)
                        val fieldId = it.getIntExtra("field_id", -1)
                        // Only an int source extra of exactly 0 sends the broadcast. A missing
                        // extra reads as -1 and skips it.
                        if (source == 0) {
                            mIntentFilter.action = BobbleConstants.OPEN_KEYBOARD_ACTION
                            mIntentFilter.putExtra("field_id", fieldId)
                            mIntentFilter.putExtra("source", "search_webView")
                            mIntentFilter.putExtra("search_webView_path", "")
                            // The text is the stored share URL, then " - ", then the share text
                            // from WebViewSearchPrefs.
                            var url = (IntentDataStorage.getIntentData()?.shareUrl) + " - " + WebViewSearchPrefs.getInstance().getShareText()
                            // For non-general fields the broadcast carries only the empty path,
                            // with no share text and no share event.
                            if (isGeneralField) {
                                //add utm parameters only when the short url API has not been called
                                if (IntentDataStorage.getIntentData() != null && IntentDataStorage.getIntentData()?.isShortUrlAPICalled == false) {
                                    url = AppHelper.addUtmsInUrl(url, mUtmSource, mUtmCampaign, mUtmMedium)
                                }
                                mIntentFilter.putExtra("search_webView_path_text", mProductShareMessage + url)
                                chromeTabActionEvents(url ?: "", "share")
                            }
                            mChromeTabSessionId = ""
                            // setPackage keeps the broadcast inside this app's package.
                            mIntentFilter.setPackage(BobbleApp.getInstance().packageName)
                            sendBroadcast(mIntentFilter)
                        }
                    }
                    handler.removeCallbacks(this)
                }
            }, 500)
        } else {
            mChromeTabSessionId = ""
        }

        isRunningChromeTab = false
        // Clears the campaign id, allows a forced event upload, and applies the changes.
        EventPrefs.getInstance().setCampaignId(null)
        EventPrefs.getInstance().setCanForceUploadEvent(true)
        EventPrefs.getInstance().apply()
    }

    /**
     * Once the tab has been shown, coming back to this activity means the user left the tab, so
     * the task is closed.
     */
    override fun onResume() {
        super.onResume()
        if (mIsChromeTabShown)
            finishAndRemoveTask()
    }

    /**
     * A restart before the tab was ever shown also closes the task, so this activity is never left
     * on screen by itself.
     */
    override fun onRestart() {
        super.onRestart()
        if (!mIsChromeTabShown)
            finishAndRemoveTask()
    }

    override fun onStart() {
        super.onStart()
        val subscribable = BobbleApp.getInstance().bus().observe()
        // Bus events are handled only while CommonUtils.isShortCooldownElapsed() returns true.
        // Otherwise the event is dropped.
        val disposable = subscribable?.subscribe { event: Any? ->
            if(CommonUtils.isShortCooldownElapsed()) {
                // The short URL request races the timeout below. If the response arrives first, it
                // sets isShortUrlAPICalled and opens the chooser with the short URL, so the timer
                // skips. A failed request, an empty error handler or a disabled kill switch leaves
                // the flag false, so the timer opens the chooser with the original URL. A response
                // that arrives after the timer has shared is dropped, so only one chooser opens.
                if (event is String && event == "openIntentChooser") {
                    closeTypeForEvent = "share_icon"
                    // A local captured by both the response lambda and the timer runnable, so each
                    // event gets its own race flag.
                    var timedOut = false
                    if (AiKillSwitchPrefs.getInstance().isShortUrlCreationEnabled) {
                        val shareUrl = IntentDataStorage.getIntentData()?.shareUrl ?: ""
                        mCompositeDisposable.add(WebSearchUtils.getShortUrl((shareUrl)).subscribe(
                            { response ->
                                if (response != null && response is ShortURLApiResponse) {
                                    val shortUrl = response.shortURL
                                    if (shortUrl != null && !timedOut) {
                                        IntentDataStorage.getIntentData()?.isShortUrlAPICalled = true
                                        openChooser(shortUrl)
                                    }
                                }
                            },  { })
                        )
                    }
                    //open the chooser with the original url if the short url call has not finished within the timeout
                    val handler = Handler(Looper.getMainLooper())
                    handler.postDelayed(object : Runnable {
                        override fun run() {
                            //DELAY TO OPEN APP CHOOSER
                            if (IntentDataStorage.getIntentData()?.isShortUrlAPICalled == false) {
                                timedOut = true
                                openChooser(IntentDataStorage.getIntentData()?.shareUrl ?: "")
                            }
                            handler.removeCallbacks(this)
                        }
                    }, WebViewSearchPrefs.getInstance().getShortUrlTimeout())
                }
                // Unlike openIntentChooser, a successful short URL overwrites the stored shareUrl,
                // so ChromeTabCloserActivity receives the short link. On timeout it receives the
                // original URL.
                if (event is String && event == "share_product_url") {
                    closeTypeForEvent = "share_icon"
                    var timedOut = false
                    if (AiKillSwitchPrefs.getInstance().isShortUrlCreationEnabled) {
                        val shareUrl = IntentDataStorage.getIntentData()?.shareUrl ?: ""
                        mCompositeDisposable.add(WebSearchUtils.getShortUrl((shareUrl)).subscribe(
                            { response ->
                                if (response != null && response is ShortURLApiResponse) {
                                    val shortUrl = response.shortURL
                                    if (shortUrl != null && !timedOut) {
                                        IntentDataStorage.getIntentData()?.shareUrl = shortUrl
                                        IntentDataStorage.getIntentData()?.isShortUrlAPICalled = true
                                        shareMessageToChatApp()
                                    }
                                }
                            }, { })
                        )
                    }
                    //share the original url if the short url call has not finished within the preference set timeout
                    val handler = Handler(Looper.getMainLooper())
                    handler.postDelayed(object : Runnable {
                        override fun run() {
                            if (IntentDataStorage.getIntentData()?.isShortUrlAPICalled == false) {
                                timedOut = true
                                shareMessageToChatApp()
                            }
                            handler.removeCallbacks(this)
                        }
                    }, WebViewSearchPrefs.getInstance().getShortUrlTimeout())
                }
                if (event is String && event == "ChromeTabServiceConnected") {
                    connectToChromeTabsService()
                }
            }
        }
        // Null when the bus returned no observable, and then nothing is subscribed.
        if (disposable != null) {
            mCompositeDisposable.add(disposable)
        }
        if (isOnStop) {
            try {
                window.setDimAmount(0.8f)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
    /**
     * Sets the animated contextual nudge flag every time the activity stops.
     */
    override fun onStop() {
        super.onStop()
        FeaturePromptPref.getInstance().setShowAnimatedContextualNudgeTopIcon(true)
    }
    fun openChooser(url: String) {
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "text/plain"
        if (IntentDataStorage.getIntentData() != null && IntentDataStorage.getIntentData()?.isShortUrlAPICalled == false) {
            val shareUrl = AppHelper.addUtmsInUrl(url, mUtmSource, mUtmCampaign, mUtmMedium)
            shareIntent.putExtra(Intent.EXTRA_TEXT, mProductShareMessage + shareUrl)
            chromeTabActionEvents(shareUrl ?: "", "share")
        } else {
            shareIntent.putExtra(Intent.EXTRA_TEXT, mProductShareMessage + url)
            chromeTabActionEvents(url, "share")
        }

        //Show chooser dialog box
        val chooserTitle: String = resources.getString(R.string.choose_an_app_to_share)
        val chooserIntent = Intent.createChooser(shareIntent, chooserTitle)
        // The share event is already logged, but the chooser opens only when some activity handles
        // text/plain ACTION_SEND.
        if (shareIntent.resolveActivity(packageManager) != null) {
            startActivity(chooserIntent)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Set after super, yet onDestroy runs later, so the close event still reports "back".
        closeTypeForEvent = "back"
    }

}

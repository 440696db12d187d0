/*
 * Shows a web page in a WebView inside a partly transparent activity that sits over the keyboard,
 * and logs analytics events for how the page is opened, loaded, used and closed. onCreate reads
 * the launch extras, sets up the WebView, its client and the toolbar buttons, then loads the
 * starting URL or shows an offline error view. Sharing runs a short-URL request against a timeout,
 * and whichever finishes first builds urlWithShareMessage. That message either opens a system
 * share chooser or closes the activity. onDestroy then broadcasts ACTION_PUSH_CONTENT with the
 * field id and, after a share, the share text, so the keyboard can push it into the field.
 */
package com.lorlemex.keyboard.custom.webSearch

import ai.mint.keyboard.R
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.format.DateFormat
import android.util.DisplayMetrics
import android.util.Patterns
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.webkit.CookieManager
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.android.inputmethod.keyboard.KeyboardSwitcher
import com.lorlemex.keyboard.BobbleApp
import com.lorlemex.keyboard.activities.BaseActivity
import com.lorlemex.keyboard.custom.webSearch.helper.SearchViewHelper
import com.lorlemex.keyboard.eventutils.WebContentEventLogger
import com.lorlemex.keyboard.preferences.AiKillSwitchPrefs
import com.lorlemex.keyboard.preferences.AppPrefs
import com.lorlemex.keyboard.preferences.EventPrefs
import com.lorlemex.keyboard.preferences.FeaturePromptPref
import com.lorlemex.keyboard.preferences.UIPrefs
import com.lorlemex.keyboard.preferences.WebViewSearchPrefs
import com.lorlemex.keyboard.services.BobbleKeyboard
import com.lorlemex.keyboard.singletons.CurrentKeyboardTheme
import com.lorlemex.keyboard.util.AnalyticsKeys
import com.lorlemex.keyboard.util.AppHelper
import com.lorlemex.keyboard.util.BobbleConstants
import com.lorlemex.keyboard.util.CommonUtils
import com.lorlemex.keyboard.util.ConnectivityUtil
import com.lorlemex.keyboard.util.FileUtil
import com.lorlemex.keyboard.util.InputContentCommitter
import com.lorlemex.keyboard.util.StorageUtils
import com.quadarix.bobblesdk.core.webViewPreCache.processShouldInterceptRequestCallback
import app.viewbinding.ActivityWebSearchBinding
import analytics2.ErrorEventLogger
import io.reactivex.disposables.CompositeDisposable
import java.io.File
import java.io.FileOutputStream
import java.util.Date

/**
 * Everything is set up in onCreate, and most later behaviour is driven by WebView callbacks and
 * click listeners. The fields below carry the launch extras and the analytics state shared among
 * them.
 */
class WebSearchView : BaseActivity() {

    companion object {
        @JvmField
        var isRunningWebView = false
        /**
         * Set to true in onStop and back to false in onDestroy.
         */
        var isOnStop = false
    }

    private var mCurrentUrl = ""
    /**
     * Screen label sent with analytics events. It is derived from comesFrom in onCreate and stays
     * "" when comesFrom matches no branch.
     */
    private var mScreenAt = ""
    private var comesFrom: String? = null
    private var clickUrl: String? = null
    private var brandCampaignId: String? = null
    private var packageNameToShare: String? = null
    /**
     * Fraction of screen height the web panel should cover. It comes from the "window_height"
     * extra, default 0.8.
     */
    private var mWindowHeight: Float = 0.0f
    /**
     * A reused Intent, despite its name. onDestroy fills it with an action and extras and sends it
     * as the broadcast.
     */
    private val mIntentFilter = Intent()
    var fieldId = -1
    private var promptId = -1
    /**
     * Time of the prompt tap that opened this screen. It is cleared after the first onPageStarted,
     * so load time from the tap is measured once.
     */
    private var mPromptTapTimeStamp = 0L
    private var mPageStartedTimeStamp = 0L
    var isGeneralField: Boolean = true
    var chatAppPackageName: String = ""

    private var mUtmCampaign = ""
    private var mUtmMedium = ""
    private var mProductShareMessage = ""
    private val mCompositeDisposable = CompositeDisposable()
    /**
     * Per-page analytics id of the form "id_<millis>". It is renewed on every onPageStarted and
     * cleared in onDestroy.
     */
    private var mWebviewSessionId = ""
    /**
     * The last way the user left or acted, such as "back", "kb_icon", "share_icon" or
     * "clicked_outside". It is reported by logWebViewClosed in onDestroy.
     */
    var closeTypeForEvent = ""
    /**
     * Set only by the share button. onDestroy adds the share text to the broadcast only when this
     * is true.
     */
    private var isShareButtonClick = false
    private var mUtmSource = ""

    var WEB_VIEW_ICON = "web_view_icon"
    var WEB_VIEW_AUTO_DEFAULT = "web_view_auto_default"
    var WEB_VIEW_CONTEXTUAL_PROMPT = "web_view_contextual_prompt"


    private lateinit var webView: WebView
    private lateinit var binding: ActivityWebSearchBinding

    /**
     * Every setup step runs inside one try block. Any exception, including a missing extra, shows
     * a toast, logs an error and closes the activity.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            binding = ActivityWebSearchBinding.inflate(layoutInflater)
            setContentView(binding.root)
            webView = binding.webView
            val chromeTabServiceProvider = ChromeTabServiceProvider
            // The package name held by ChromeTabServiceProvider is captured here and then reset to
            // "". onDestroy compares the captured value with the provider's current one before
            // adding share text.
            chatAppPackageName = chromeTabServiceProvider.getCurrentPackageName()
            // ADJUST_NOTHING keeps the window from resizing when a soft keyboard appears over the
            // address field.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
            chromeTabServiceProvider.getInstance().setCurrentPackageName("")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                window.decorView.importantForAutofill =
                    View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS
            }
            hideKeyboard(this)
            fieldId = intent.getIntExtra("field_id", -1)
            // COMPANION_WEB_URL is required. The !! throws when it is absent, which lands in the
            // catch below and closes the screen.
            mCurrentUrl = intent.getStringExtra("COMPANION_WEB_URL")!!
            comesFrom = intent.getStringExtra("comes_from")
            clickUrl = intent.getStringExtra("contextual_prompt_web_view_url")
            promptId = intent.getIntExtra("contextual_prompt_banner_id", -1)
            brandCampaignId =
                intent.getStringExtra("contextual_prompt_brand_campaign_id")
            packageNameToShare = intent.getStringExtra("package_name_to_share")
            mWindowHeight = intent.getFloatExtra("window_height", 0.8f)
            isGeneralField = intent.getBooleanExtra("is_general_field", true)
            mPromptTapTimeStamp = intent.getLongExtra("prompt_tap_time_stamp", 0)
            /* utm parameters */
            mUtmSource = intent.getStringExtra("utm_source") ?: ""
            mUtmCampaign = intent.getStringExtra("utmCampaign") ?: ""
            mUtmMedium = intent.getStringExtra("utmMedium") ?: ""
            mProductShareMessage = intent.getStringExtra("productShareMessage") ?: ""
            // Maps the launch source to the screen label used in events. WEB_VIEW_SECONDARY is
            // reported as WEB_VIEW, and any other value leaves mScreenAt as "".
            when (comesFrom) {
                AnalyticsKeys.SEARCH_ICON -> mScreenAt = WEB_VIEW_ICON
                "auto_default" -> mScreenAt = WEB_VIEW_AUTO_DEFAULT
                "contextual_prompt" -> mScreenAt = WEB_VIEW_CONTEXTUAL_PROMPT
                AnalyticsKeys.WEB_PAGE_TEXTUAL -> mScreenAt = AnalyticsKeys.WEB_PAGE_TEXTUAL
                AnalyticsKeys.WEB_VIEW -> mScreenAt = AnalyticsKeys.WEB_VIEW
                AnalyticsKeys.WEB_VIEW_SECONDARY -> mScreenAt = AnalyticsKeys.WEB_VIEW
            }
            binding.searchEngine.setText(getUrl(mCurrentUrl))
            // The "opened" event is logged only when a launch source was given.
            comesFrom?.let {
                WebContentEventLogger.logWebViewOpened(
                    mScreenAt,
                    BobbleKeyboard.sUniqueSessionId,
                    packageNameToShare,
                    promptId,
                    brandCampaignId,
                    clickUrl,
                    it,
                    "web_view"
                )
            }
            val webSettings = webView.settings
            webSettings.javaScriptEnabled = true
            webSettings.domStorageEnabled = true
            webSettings.defaultTextEncodingName = "utf-8"
            isRunningWebView = true
            // With no connection the page is never loaded here. The error view's retry button
            // loads it later.
            if (!ConnectivityUtil.isConnected(this)) {
                showErrorView()
            } else {
                hideErrorView()
                webView.loadUrl(getUrl(mCurrentUrl))
            }
            // The top empty container fills the part of the screen the panel does not cover. For
            // example, window_height 0.8 gives (100 - 80) / 100 = 0.2, so on a 2000 px tall
            // display the container is 400 px. A value of 1.0 gives 0, a full-height panel.
            val percentage = if (mWindowHeight == 1.0f) {
                0.0f
            } else {
                (100 - 100 * mWindowHeight) / 100
            }

            val displayMetrics: DisplayMetrics = resources.displayMetrics
            windowManager.defaultDisplay.getMetrics(displayMetrics)
            val containerParam: ViewGroup.LayoutParams = binding.emptyContainer.layoutParams
            containerParam.height = (displayMetrics.heightPixels * percentage).toInt()
            binding.emptyContainer.layoutParams = containerParam
            // Only dark mode recolours the header, footer, search field and icons. The light
            // branch sets just the progress drawable, the error background and the share text
            // colour.
            if (isDarkMode()) {
                binding.editTextParentView.setBackgroundColor(getColor(R.color.bg_content_search_panel_dark))
                binding.webViewHeader.setBackgroundColor(getColor(R.color.bg_content_search_panel_dark))
                binding.switchKeyboard.setImageDrawable(getDrawable(R.drawable.ic_keyboard_clipboard_light))
                binding.searchEngine.background =
                    getDrawable(R.drawable.background_search_edit_text_dark)
                binding.searchEngine.setTextColor(getColor(R.color.white))
                binding.webviewFooter.setBackgroundColor(getColor(R.color.bg_content_search_panel_dark))
                binding.cropImage.setImageDrawable(getDrawable(R.drawable.ic_screenshot_dark_mode))
                binding.captureText.setTextColor(getColor(R.color.white))
                binding.captureText.alpha = 0.8f
                binding.progressIcon.indeterminateDrawable =
                    getDrawable(R.drawable.background_progress_light)
                binding.errorView.setBackgroundColor(getColor(R.color.web_view_dark_mode_color))
                binding.refreshButton.setImageDrawable(getDrawable(R.drawable.ic_refresh_dark_mode))
                binding.btnShare.setTextColor(getColor(R.color.white))
            } else {
                binding.progressIcon.indeterminateDrawable =
                    getDrawable(R.drawable.background_progress_dark)
                binding.errorView.setBackgroundColor(getColor(R.color.head_suggestion_background_color))
                binding.btnShare.setTextColor(getColor(R.color.white))
            }
            // hide the screenshot button when comes from specific channels
            comesFrom?.let { waisFrom ->
                if (waisFrom.contains("contextual_prompt") ||
                    waisFrom.contains(AnalyticsKeys.SEARCH_ICON) || waisFrom.contains(AnalyticsKeys.WEB_PAGE_TEXTUAL) ||
                    waisFrom.contains(AnalyticsKeys.WEB_VIEW)
                ) {
                    binding.takeScreenshot.visibility = View.GONE
                }
            }
            binding.errorView.isClickable = false
            if (ConnectivityUtil.isConnected(this)) {
                webView.settings.cacheMode = WebSettings.LOAD_DEFAULT
            } else {
                webView.settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
            }
            // Tapping the empty area above the panel closes the activity only when this remote
            // preference allows it.
            if (AiKillSwitchPrefs.getInstance().isWebviewDismissedOnClickOutside()) {
                binding.emptyContainer.setOnClickListener {
                    if (!CommonUtils.isClickAllowed()) return@setOnClickListener
                    closeTypeForEvent = "clicked_outside"
                    WebContentEventLogger.logWebViewAction(
                        BobbleKeyboard.sUniqueSessionId,
                        mWebviewSessionId,
                        brandCampaignId,
                        packageNameToShare,
                        clickUrl,
                        comesFrom,
                        "clicked_outside",
                        mScreenAt
                    )
                    hideKeyboard(this)
                    finishAndRemoveTask()
                }
            }

            webView.setWebViewClient(object : WebViewClient() {

                override fun doUpdateVisitedHistory(
                    view: WebView?,
                    url: String?,
                    isReload: Boolean
                ) {
                    super.doUpdateVisitedHistory(view, url, isReload)
                }

                override fun shouldInterceptRequest(
                    view: WebView,
                    request: WebResourceRequest
                ): WebResourceResponse? {
                    // The SDK callback may answer the request itself. A null return lets the
                    // WebView load the resource normally.
                    return processShouldInterceptRequestCallback(request, this@WebSearchView)
                }

                // Runs for each new page. It shows the real URL in the address field and starts a
                // new session id and timer. The first page logs time since the prompt tap (tap at
                // 1000 ms, start at 1600 ms gives 600), and later pages log 0.
                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    binding.searchEngine.setText(url)
                    mWebviewSessionId = "id_${System.currentTimeMillis()}"
                    mPageStartedTimeStamp = System.currentTimeMillis()
                    if (mPromptTapTimeStamp != 0L) {
                        WebContentEventLogger.logWebViewLoadTime(
                            BobbleKeyboard.sUniqueSessionId,
                            mWebviewSessionId,
                            packageNameToShare,
                            url,
                            comesFrom,
                            mPageStartedTimeStamp - mPromptTapTimeStamp,
                            "loader_start",
                            mScreenAt
                        )
                    } else {
                        WebContentEventLogger.logWebViewLoadTime(
                            BobbleKeyboard.sUniqueSessionId,
                            mWebviewSessionId,
                            packageNameToShare,
                            url,
                            comesFrom,
                            0,
                            "loader_start",
                            mScreenAt
                        )
                    }
                    mPromptTapTimeStamp = 0L
                }

                // Hides the progress bar and reveals the WebView. It logs load time since the last
                // onPageStarted (skipped while that timestamp is still 0) and a "landed" action.
                override fun onPageFinished(view: WebView?, url: String?) {
                    binding.webviewProgressBar.visibility = View.GONE
                    webView.visibility = View.VISIBLE
                    if (mPageStartedTimeStamp != 0L)
                        WebContentEventLogger.logWebViewLoadTime(
                            BobbleKeyboard.sUniqueSessionId,
                            mWebviewSessionId,
                            packageNameToShare,
                            url,
                            comesFrom,
                            System.currentTimeMillis() - mPageStartedTimeStamp,
                            "loader_finish",
                            mScreenAt
                        )
                    WebContentEventLogger.logWebViewAction(
                        BobbleKeyboard.sUniqueSessionId,
                        mWebviewSessionId,
                        brandCampaignId,
                        packageNameToShare,
                        clickUrl,
                        comesFrom,
                        "landed",
                        mScreenAt
                    )
                }

                // Returning true tells the WebView the app handled the dead renderer, so the app
                // process is not killed. The broken view is removed and destroyed, the user gets a
                // toast, and the screen closes.
                override fun onRenderProcessGone(
                    view: WebView?,
                    detail: RenderProcessGoneDetail?
                ): Boolean {
                    try {
                        val webViewContainer: ViewGroup =
                            findViewById(R.id.webViewContainer)
                        // The view is detached from its container before destroy(), so the dead
                        // WebView no longer sits in the layout.
                        webViewContainer.removeView(binding.webView)
                        webView.destroy()
                        CommonUtils.showToast(
                            applicationContext,
                            applicationContext.resources.getString(R.string.webview_error_message)
                        )
                        finishAndRemoveTask()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    return true
                }

                // Only http and https links stay in the WebView (returning false lets it load
                // them). Any other scheme is handed to an app through a browsable ACTION_VIEW
                // intent and returns true, even when no app can open it, because that failure is
                // swallowed. A null URL also returns false.
                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                    if (url != null && !url.startsWith("http://") && !url.startsWith("https://")) {
                        try {
                            val uri = Uri.parse(url)
                            val intent = Intent(Intent.ACTION_VIEW, uri)
                            intent.addCategory(Intent.CATEGORY_BROWSABLE)
                            // Clearing the component and selector leaves the target to normal
                            // intent resolution, with no explicit app chosen by the link.
                            intent.component = null
                            intent.selector = null
                            view?.context?.startActivity(intent)
                        } catch (e: Exception) {
                        }
                        return true
                    }
                    return false
                }
            })

            val versionOfAndroidOS: Int = Build.VERSION.SDK_INT
            val modelOfDeviceString: String = Build.MODEL
            // The user agent reports the device's Android version and model in a mobile browser
            // format.
            val USER_AGENT =
                "Mozilla/5.0 (Linux; Android $versionOfAndroidOS; " + "$modelOfDeviceString" + ") AppleWebKit/537.36 (KHTML, like Gecko) Chrome/87.0.4280.66 Mobile Safari/537.36"
            webView.settings.userAgentString = USER_AGENT
            val cookieManager: CookieManager = CookieManager.getInstance()
            cookieManager.setAcceptCookie(true)
            // Third-party cookies must be enabled per WebView instance, unlike the global accept
            // flag set just above.
            cookieManager.setAcceptThirdPartyCookies(binding.webView, true)
            // The cache mode ends up as LOAD_DEFAULT whatever the connectivity branch above chose.
            webView.settings.cacheMode = WebSettings.LOAD_DEFAULT
            webView.settings.setSupportMultipleWindows(false)

            // Enter on key-down loads the field text through getUrl and is consumed. All other
            // keys and actions return false, so the field handles them as usual. A throttled Enter
            // also returns false.
            binding.searchEngine.setOnKeyListener(object : View.OnKeyListener {
                override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                    if (event != null) {
                        if (event.action == KeyEvent.ACTION_DOWN ) {
                            when (keyCode) {
                                KeyEvent.KEYCODE_ENTER -> {
                                    if (!CommonUtils.isClickAllowed()) return false
                                    hideKeyboard(this@WebSearchView)
                                    val isConnected = ConnectivityUtil.isConnected(this@WebSearchView)
                                    if (!isConnected) {
                                        showErrorView()
                                    } else {
                                        hideErrorView()
                                        webView.loadUrl(getUrl(binding.searchEngine.text.toString()))
                                    }
                                    binding.searchEngine.clearFocus()
                                    return true
                                }
                                else -> return false
                            }
                        }
                        return false
                    }
                    return false
                }
            })

            // Reloads by re-resolving the address field text, not by calling webView.reload(). The
            // refresh action is logged before the connectivity check.
            binding.refreshButton.setOnClickListener {
                if (!CommonUtils.isClickAllowed()) return@setOnClickListener
                WebContentEventLogger.logWebViewAction(
                    BobbleKeyboard.sUniqueSessionId,
                    mWebviewSessionId,
                    brandCampaignId,
                    packageNameToShare,
                    clickUrl,
                    comesFrom,
                    "refresh",
                    mScreenAt
                )
                if (!ConnectivityUtil.isConnected(this)) {
                    showErrorView()
                } else {
                    hideErrorView()
                    if (binding.searchEngine.text != null) {
                        // The field text is turned into a URL by getUrl before loading.
                        webView.loadUrl(getUrl(binding.searchEngine.text.toString()))
                    }
                }
            }

            // The short-URL request and a timeout race. The local isChooseIntentCalled flag
            // ensures only the first of them calls openChooserOrChatApp. A short URL shares
            // without UTM parameters, and the fallback shares the full field text with them.
            binding.btnShare.setOnClickListener {
                if (!CommonUtils.isClickAllowed()) return@setOnClickListener
                isShareButtonClick = true
                closeTypeForEvent = "share_icon"
                WebContentEventLogger.logWebViewAction(
                    BobbleKeyboard.sUniqueSessionId,
                    mWebviewSessionId,
                    brandCampaignId,
                    packageNameToShare,
                    binding.searchEngine.text.toString(),
                    comesFrom,
                    "share",
                    mScreenAt
                )
                var isChooseIntentCalled = false
                // When short URLs are disabled, only the delayed fallback below shares, after the
                // preference timeout.
                if (AiKillSwitchPrefs.getInstance().isShortUrlCreationEnabled()) {
                    val disposeable = WebSearchUtils.getShortUrl(binding.searchEngine.text.toString())
                        .subscribe({ response ->
                            if (response != null) {
                                var shortURL: String? = response.shortURL

                                if (shortURL != null) {
                                    if (!isChooseIntentCalled) {
                                        isChooseIntentCalled = true
                                        openChooserOrChatApp(shortURL, true)
                                    }
                                }
                            }
                        }, { throwable ->
                            if (!isChooseIntentCalled) {
                                isChooseIntentCalled = true
                                openChooserOrChatApp(binding.searchEngine.text.toString(), false)
                            }
                        })
                    mCompositeDisposable.add(disposeable)
                }

                // The fallback fires after getShortUrlTimeout() milliseconds. If the short URL
                // already arrived, it does nothing.
                val handler = Handler(Looper.getMainLooper())
                handler.postDelayed(object : Runnable {
                    override fun run() {
                        if (!isChooseIntentCalled) {
                            isChooseIntentCalled = true
                            openChooserOrChatApp(binding.searchEngine.text.toString(), false)
                        }
                        handler.removeCallbacks(this)
                    }
                }, WebViewSearchPrefs.getInstance().getShortUrlTimeout())
            }

            // The button is hidden for several sources in onCreate. When it is visible, it
            // captures the page and moves to the preview screen.
            binding.takeScreenshot.setOnClickListener {
                if (!CommonUtils.isClickAllowed()) return@setOnClickListener
                takeScreenshot()
                WebContentEventLogger.logScreenshotClicked(
                    BobbleKeyboard.sUniqueSessionId,
                    packageNameToShare,
                    promptId,
                    brandCampaignId,
                    clickUrl,
                    comesFrom,
                )
            }
            // switch to chat
            binding.switchKeyboard.setOnClickListener {
                // The close type and the event are set before the click throttle, so a throttled
                // tap is still logged.
                closeTypeForEvent = "kb_icon"
                WebContentEventLogger.logWebViewAction(
                    BobbleKeyboard.sUniqueSessionId,
                    mWebviewSessionId,
                    brandCampaignId,
                    packageNameToShare,
                    clickUrl,
                    comesFrom,
                    "kb_icon",
                    mScreenAt
                )
                if (!CommonUtils.isClickAllowed()) {
                    return@setOnClickListener
                }
                // The keyboard is hidden first, and the activity finishes 500 ms later on the main
                // looper.
                hideKeyboard(this)
                val handler = Handler(Looper.getMainLooper())
                handler.postDelayed(object : Runnable {
                    override fun run() {
                        finishAndRemoveTask()
                        handler.removeCallbacks(this)
                    }
                }, 500)
            }
            UIPrefs.getInstance().setLastUsedWebViewIntentType("webView")
            UIPrefs.getInstance().saveChanges()
        } catch (e: Exception) {
            // Catches every setup failure in onCreate, such as a missing WebView provider or a
            // missing URL extra.
            CommonUtils.showToast(this, "WebView is not supported")
            ErrorEventLogger.logError(
                AnalyticsKeys.KB_HOME_AD,
                BobbleKeyboard.packageName,
                null,
                e.message ?: "WebView is not supported",
                AnalyticsKeys.ERROR_CATEGORY,
                AnalyticsKeys.ERROR_LEVEL,
            )
            finishAndRemoveTask()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    /**
     * Back walks the WebView history first and closes the screen only when there is none. The
     * "back" event and close type are recorded in both cases.
     */
    override fun onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
        closeTypeForEvent = "back"
        WebContentEventLogger.logWebViewAction(
            BobbleKeyboard.sUniqueSessionId,
            mWebviewSessionId,
            brandCampaignId,
            packageNameToShare,
            clickUrl,
            comesFrom,
            "back",
            mScreenAt
        )
    }

    /**
     * Crops the root view's drawing cache to the WebView's rectangle: x from webView.x, y from its
     * position in the window, and size from its measured width and height. It writes the image to
     * the stickers path and opens WebViewPreview with the file path and context extras, then
     * finishes this screen. Any failure is only printed.
     */
    private fun takeScreenshot() {
        val now: CharSequence = DateFormat.format("yyyy-MM-dd_hh:mm:ss", Date())
        try {
            val strDirectory =
                AppPrefs.getInstance().appPrivateDirectory + File.separator + "mintkeyboard"
            val fileDirectory = File(strDirectory)
            fileDirectory.mkdirs()
            val fullPath: String = strDirectory + File.separator + "web_screen_sort.png"
            val downloadedFilePath: String = getStickerFilePath("web_screen_sort.png", false)
            val mRootView: View = getWindow().decorView.rootView
            // The drawing cache must be enabled before getDrawingCache() returns a bitmap. It is
            // disabled again right after the crop.
            mRootView.setDrawingCacheEnabled(true)
            val mWidth: Int = webView.measuredWidth
            val mHeight: Int = webView.measuredHeight

            val webviewPosition = IntArray(2)
            webView.getLocationInWindow(webviewPosition)
            // Vertical position of the WebView inside the window, which skips the header and the
            // empty container above it.
            val offset = webviewPosition[1]
            val webviewHeightPercent =
                WebViewSearchPrefs.getInstance().getWebViewHeightPercentage()
            val displayMetrics = resources.displayMetrics
            val mCompanionWebBitmap: Bitmap = Bitmap.createBitmap(
                mRootView.getDrawingCache(),
                webView.x.toInt(),
                offset,
                mWidth,
                mHeight
            )
            mRootView.setDrawingCacheEnabled(false)
            val imageFile = File(fullPath)
            val mFileOutStream = FileOutputStream(downloadedFilePath)
            // Written as JPEG at quality 100 to the path from getStickerFilePath.
            mCompanionWebBitmap.compress(Bitmap.CompressFormat.JPEG, 100, mFileOutStream)
            mFileOutStream.flush()
            mFileOutStream.close()
            val kit: Intent = Intent(this, WebViewPreview::class.java)
            kit.putExtra("COMPANION_WEB_URI", downloadedFilePath)
            kit.putExtra("package_name_to_share", packageNameToShare)
            // The preview is told it comes from "search_popup", not the original source of this
            // screen.
            kit.putExtra("comes_from", "search_popup")
            kit.putExtra("field_id", fieldId)
            kit.putExtra("COMPANION_WEB_URL", binding.searchEngine.text.toString())
            kit.putExtra("contextual_prompt_banner_id", promptId)
            startActivity(kit)
            finish()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Ensures the resources/stickers directory exists and returns the path for fileName inside it.
     * With isWhatsapp the extension becomes .webp, so "web_screen_sort.png" turns into
     * "web_screen_sort.webp". This screen passes false.
     */
    fun getStickerFilePath(fileName: String, isWhatsapp: Boolean): String {
        StorageUtils.makeDirectory(InputContentCommitter.appContext, "resources", "stickers")
        var fileName = fileName
        if (isWhatsapp) {
            val baseFileName = FileUtil.removeExtension(fileName)
            fileName = "$baseFileName.webp"
        }
        return StorageUtils.getPath(InputContentCommitter.appContext, fileName, "resources", "stickers")
    }

    /**
     * Text that matches Patterns.WEB_URL is returned with "https://" put in front when it has no
     * scheme. Any other text is turned into a URL by SearchViewHelper.
     */
    fun getUrl(text: String): String {
        return if (Patterns.WEB_URL.matcher(text).matches()) {
            if (text.contains("://")) text else "https://$text"
        } else {
            val mSearchViewHelper = SearchViewHelper()
            val newUrl = mSearchViewHelper.getUrl(text)
            return newUrl
        }
    }

    /**
     * Shows the full-panel error layout with the web-view title instead of the generic one. Its
     * retry button reloads the address field text only when a connection exists. Otherwise a tap
     * does nothing and the error stays.
     */
    fun showErrorView() {
        val errorTitle: LinearLayout = binding.customErrorView.findViewById(R.id.error_title_for_web_view)
        val titleErrorView: TextView = binding.customErrorView.findViewById(R.id.error_title)
        titleErrorView.visibility = View.GONE
        val titleIns: TextView = binding.customErrorView.findViewById(R.id.error_view_title)
        val subTitleIns: TextView = binding.customErrorView.findViewById(R.id.error_sub_title_for_web_view)
        errorTitle.visibility = View.VISIBLE
        binding.errorView.visibility = View.VISIBLE
        val retry: Button = binding.customErrorView.findViewById(R.id.retry_btn)
        retry.setOnClickListener {
            if (ConnectivityUtil.isConnected(this)) {
                hideErrorView()
                webView.loadUrl(getUrl(binding.searchEngine.text.toString()))
            }
        }
        val theme = CurrentKeyboardTheme.getInstance().getTheme()
        if (isDarkMode()) {
            titleIns.setTextColor(getColor(R.color.web_view_error_view_dark_text_color))
            subTitleIns.setTextColor(getColor(R.color.web_view_error_view_dark_sub_text_color))
            binding.errorView.setBackgroundColor(getColor(R.color.web_view_error_view_dark_color))
        }
    }

    fun hideErrorView() {
        binding.errorView.visibility = View.GONE
    }

    /**
     * Only the system service comes from the activity parameter. The window token always comes
     * from this activity's own decor view.
     */
    fun hideKeyboard(activity: Activity) {
        val imm: InputMethodManager =
            activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val view =window.decorView.rootView
        if (view != null) {
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    /**
     * Destroys the WebView, logs the close with the last close type and disposes pending short-URL
     * requests. It then clears the static and event state and disconnects the custom tabs service.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            webView.destroy()
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
        isOnStop = false
        WebContentEventLogger.logWebViewClosed(
            mScreenAt,
            BobbleKeyboard.sUniqueSessionId,
            packageNameToShare,
            promptId,
            brandCampaignId,
            clickUrl,
            comesFrom,
            "web_view",
            closeTypeForEvent,
        )
        try {
            mCompositeDisposable?.apply {
                clear()
                dispose()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        //call broadcast after a while
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed(object : Runnable {
            override fun run() {
                intent?.let {
                    KeyboardSwitcher.getInstance().clearTextOnShare()
                    val fieldIdInternal = it.getIntExtra("field_id", -1)
                    mIntentFilter.action = BobbleConstants.ACTION_PUSH_CONTENT
                    mIntentFilter.putExtra("field_id", fieldIdInternal)
                    mIntentFilter.putExtra("source", "search_webView")
                    mIntentFilter.putExtra(
                        "search_webView_path",
                        ""
                    )
                    // Share text is added only after a share tap in a general field, and only when
                    // the package name captured in onCreate equals the provider's current one.
                    if (isShareButtonClick && isGeneralField && (chatAppPackageName.equals(
                            ChromeTabServiceProvider.getInstance().getCurrentPackageName()
                        ))
                    ) {
                        var searchUrlWithText = binding.searchEngine.text.toString()
                        if (comesFrom == "contextual_prompt" || comesFrom == AnalyticsKeys.SEARCH_ICON) {
                            searchUrlWithText =
                                urlWithShareMessage  // here we take share messsage into consideration
                        } else {
                            if (WebViewSearchPrefs.getInstance().getShareText()
                                    .trim().length != 0
                            ) {
                                searchUrlWithText =
                                    searchUrlWithText + " - " + WebViewSearchPrefs.getInstance()
                                        .getShareText()
                            }
                        }
                        mIntentFilter.putExtra(
                            "search_webView_path_text",
                            searchUrlWithText
                        )
                    }
                    mIntentFilter.putExtra("field_id", fieldIdInternal)
                    mIntentFilter.setPackage(BobbleApp.getInstance().applicationContext.packageName)
                    sendBroadcast(mIntentFilter)
                }
                handler.removeCallbacks(this)
            }
        }, 500)
        mWebviewSessionId = ""
        isRunningWebView = false
        // Clears the campaign id and allows a forced event upload once the screen is gone.
        EventPrefs.getInstance().setCampaignId(null)
        EventPrefs.getInstance().setCanForceUploadEvent(true)
        EventPrefs.getInstance().apply()
        (ChromeTabServiceProvider.getInstance()).disconnectToChromeTabsService()
    }

    override fun onStop() {
        super.onStop()
        isOnStop = true
        // Leaving a screen opened from a contextual prompt sets the flag to show the animated
        // contextual nudge icon.
        if (comesFrom?.contains("contextual_prompt") == true) {
            FeaturePromptPref.getInstance().setShowAnimatedContextualNudgeTopIcon(true)
        }
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * The last built share message. openChooserOrChatApp sets it, and the delayed broadcast in
     * onDestroy reads it.
     */
    var urlWithShareMessage = ""

    internal fun openChooserOrChatApp(url: String, isShortUrl: Boolean) {
        if (isShortUrl.not()) {
            urlWithShareMessage = mProductShareMessage + AppHelper.appendUtmParams(
                url, mUtmSource, mUtmCampaign, mUtmMedium
            )
        } else {
            urlWithShareMessage = mProductShareMessage + url
        }

        if (isGeneralField.not() || ChromeTabServiceProvider.getInstance().getCurrentPackageName().isNotEmpty()) {
            val mShareIntent = Intent(Intent.ACTION_SEND)
            mShareIntent.type = "text/plain"
            mShareIntent.putExtra(Intent.EXTRA_TEXT, urlWithShareMessage)
            val title: String = resources.getString(R.string.choose_an_app_to_share)
            val chooser = Intent.createChooser(mShareIntent, title)
            // The chooser opens only when some app can handle text/plain ACTION_SEND. Otherwise
            // nothing happens and the screen stays open.
            if (mShareIntent.resolveActivity(packageManager) != null) {
                startActivity(chooser)
            }
        } else {
            finishAndRemoveTask()
        }
    }
}

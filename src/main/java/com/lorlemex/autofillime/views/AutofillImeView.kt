/*
 * Shows the platform's inline autofill suggestions in a keyboard strip. inlineSuggestionRequest
 * builds a style and presentation specs from the theme colors that init and refreshTheme set, and
 * returns the request. Each response then passes through inlineSuggestionResponse, which posts one
 * runnable to the main handler. That runnable either schedules a 200 ms clear or inflates every
 * suggestion on a background thread and lays the results out on the main thread. mResponseState,
 * mPendingResponse and mDelayedDeletion carry the timing between these steps, and strip visibility
 * and view or click events go to AutofillImeManager's listener and AutofillImeEventLogger.
 */
package com.lorlemex.autofillime.views

import analytics.AutofillImeEventLogger
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Icon
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InlineSuggestion
import android.view.inputmethod.InlineSuggestionsRequest
import android.view.inputmethod.InlineSuggestionsResponse
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.inline.InlineContentView
import android.widget.inline.InlinePresentationSpec
import app.autofill.AutofillImeManager
import ai.mint.keyboard.R
import androidx.autofill.inline.UiVersions
import androidx.autofill.inline.common.ImageViewStyle
import androidx.autofill.inline.common.TextViewStyle
import androidx.autofill.inline.common.ViewStyle
import androidx.autofill.inline.v1.InlineSuggestionUi
import com.lorlemex.autofillime.model.AutofillImeData
import com.lorlemex.autofillime.topbar.InlineSuggestionClipView
import org.json.JSONException
import org.json.JSONObject
import java.util.Collections
import java.util.concurrent.Executors

class AutofillImeView : LinearLayout {

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init()
    }

    /**
     * Kotlin runs the property initializers before this body, so these assignments stick, and they
     * come before init() so that refreshTheme sees the chosen theme and icon color.
     */
    constructor(
        context: Context,
        isLightTheme: Boolean,
        autofillImeData: AutofillImeData?,
        currentPackageName: String,
        bobbleConstantPackageName: String,
        settingIconColor: String?
    ) : super(context) {
        mIsLightTheme = isLightTheme
        mAutofillImeData = autofillImeData
        mCurrentPackageName = currentPackageName
        mBobbleConstantPackageName = bobbleConstantPackageName
        mSettingIconColor = settingIconColor
        init()
    }

    /**
     * The pinned flag alone decides whether updateInlineSuggestionStrip puts the view in a pinned
     * container or in the scrollable row.
     */
    private class SuggestionItem(
        val view: InlineContentView,
        val pinned: Boolean
    )

    private lateinit var style: UiVersions.Style
    private lateinit var inlineSuggestionsRequest: InlineSuggestionsRequest
    private var mResponseState: ResponseState = ResponseState.RESET
    /**
     * The state is START_INPUT after a request until its first response runs, is set to
     * RECEIVE_RESPONSE when any other response is posted, and goes back to RESET after its
     * runnable runs.
     */
    private enum class ResponseState { RESET, RECEIVE_RESPONSE, START_INPUT }

    /**
     * All of these are looked up once in init from the inflated layout and stay null if an id is
     * absent.
     */
    private var mImESuggestionStrip: LinearLayout? = null
    private var mPinnedSuggestionsStart: LinearLayout? = null
    private var mPinnedSuggestionsEnd: LinearLayout? = null
    private var mScrollableSuggestions: LinearLayout? = null
    private var mScrollableSuggestionClip: InlineSuggestionClipView? = null
    private var mSeparatorLine: ImageView? = null

    /**
     * Both runnables are kept so they can be removed from mHandler before they run, which stops a
     * stale response or clear from landing.
     */
    private var mPendingResponse: Runnable? = null
    private var mDelayedDeletion: Runnable? = null
    /**
     * Bound to the main looper, so every posted runnable touches views on the UI thread.
     */
    private val mHandler: Handler = Handler(Looper.getMainLooper())
    private var mIsLightTheme: Boolean = false
    private var mAutofillImeData: AutofillImeData? = null
    /**
     * Gate for updateStripVisibility, set true only when a non-empty strip is shown outside the
     * excluded package.
     */
    private var mImESuggestionStripVisibility: Boolean = false
    private lateinit var mCurrentPackageName: String
    private lateinit var mBobbleConstantPackageName: String
    private var mSettingIconColor : String? = null

    /**
     * Filled by refreshTheme and read by createInlineSuggestionsUi, so a style built before
     * refreshTheme would get default values.
     */
    private var keyIconColor: Int = 0
    private var textColor: Int = 0
    private var subtitleColor: Int = 0
    private lateinit var background: Icon

    /**
     * Marks START_INPUT so that an empty first response defers clearing instead of wiping the
     * strip at once, and returns the request that createInlineSuggestionsUi assigns.
     */
    fun inlineSuggestionRequest(): InlineSuggestionsRequest {
        mImESuggestionStripVisibility = false
        mResponseState = ResponseState.START_INPUT
        createInlineSuggestionsUi()
        return inlineSuggestionsRequest
    }

    /**
     * A new response cancels any pending 200 ms clear first, so suggestions shown now are not
     * wiped by a clear scheduled for an earlier empty response; it always returns true.
     */
    fun inlineSuggestionResponse(response: InlineSuggestionsResponse): Boolean {
        cancelDelayedDeletion()
        postPendingResponse(response)
        return true
    }

    /**
     * Does nothing unless the strip view exists and the visibility flag is true; otherwise each
     * call notifies the listener and logs one view event.
     */
    fun updateStripVisibility(isInputEmpty: Boolean) {
        if (mImESuggestionStrip != null) {
            if (mImESuggestionStripVisibility) {
                AutofillImeManager.INSTANCE.listener?.updateAutoImeStripView(this, isInputEmpty)
                onLogAutofillImeViewed()
            }
        }
    }

    private fun cancelDelayedDeletion() {
        try {
            val deletion = mDelayedDeletion
            if (deletion != null) {
                mHandler.removeCallbacks(deletion)
                mDelayedDeletion = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only the latest response survives: an earlier one that is still queued is dropped here
     * before the new one is posted.
     */
    private fun cancelPendingResponse() {
        val response = mPendingResponse
        if (response != null) {
            mHandler.removeCallbacks(response)
            mPendingResponse = null
        }
    }

    private fun clearInlineSuggestionStrip() {
        updateInlineSuggestionStrip(listOf())
    }

    /**
     * Depends on background, keyIconColor, textColor and subtitleColor from refreshTheme; any
     * exception is printed and leaves style and the request unassigned.
     */
    @SuppressLint("RestrictedApi")
    private fun createInlineSuggestionsUi() {
        try {
            // Builds the inline suggestion UI style from the current theme colors and drawables
            val iconChipBackground = R.drawable.autofill_icon_chip_background
            style = InlineSuggestionUi.newStyleBuilder()
                .setSingleIconChipStyle(
                    ViewStyle.Builder()
                        .setBackground(Icon.createWithResource(context, iconChipBackground))
                        .setLayoutMargin(0, 0, 0, 0)
                        .setPadding(0, 0, 0, 0)
                        .build()
                )
                .setSingleIconChipIconStyle(
                    ImageViewStyle.Builder()
                        .setBackground(Icon.createWithResource(context, iconChipBackground))
                        .setMaxHeight(toPixel(40f))
                        .setPadding(toPixel(10f), 0, toPixel(10f), 0)
                        .setTintList(ColorStateList.valueOf(keyIconColor))
                        .build()
                )
                .setChipStyle(
                    ViewStyle.Builder()
                        .setBackground(background)
                        .setPadding(toPixel(8f), 0, toPixel(8f), 0)
                        .setLayoutMargin(0, 0, 0, 0)
                        .build()
                )
                .setStartIconStyle(
                    ImageViewStyle.Builder()
                        .setLayoutMargin(toPixel(8f), 0, toPixel(2f), 0)
                        .build()
                )
                // title
                .setTitleStyle(
                    TextViewStyle.Builder()
                        .setLayoutMargin(0, 0, 0, 0)
                        .setPadding(0, 0, toPixel(4f), 0)
                        .setTextColor(textColor)
                        .setTextSize(14F)
                        .build()
                )
                // subtitle
                .setSubtitleStyle(
                    TextViewStyle.Builder()
                        .setLayoutMargin(0, 0, 0, 0)
                        .setPadding(0, 0, toPixel(4f), 0)
                        .setTextColor(subtitleColor)
                        .setTextSize(14F)
                        .build()
                )
                .setEndIconStyle(
                    ImageViewStyle.Builder()
                        .setLayoutMargin(0, 0, 0, 0)
                        .build()
                )
                .build()

            // The one v1 style is wrapped into a styles bundle that both presentation specs below
            // share.
            val stylesBuilder = UiVersions.newStylesBuilder()
            stylesBuilder.addStyle(style)
            val bundle = stylesBuilder.build()

            // Both specs fix the height at the strip dimension, and their width runs from a
            // minimum of WRAP_CONTENT's value to 236 dp, which is 472 px at density 2.0.
            val specsModern = ArrayList<InlinePresentationSpec>()
            specsModern.add(
                InlinePresentationSpec.Builder(
                    Size(ViewGroup.LayoutParams.WRAP_CONTENT, getKeyboardStripHeight()),
                    Size(toPixel(236f), getKeyboardStripHeight())
                ).setStyle(bundle).build()
            )
            specsModern.add(
                InlinePresentationSpec.Builder(
                    Size(ViewGroup.LayoutParams.WRAP_CONTENT, getKeyboardStripHeight()),
                    Size(toPixel(236f), getKeyboardStripHeight())
                ).setStyle(bundle).build()
            )
            // Int.MAX_VALUE asks for every suggestion the service offers, with no cap from this
            // side.
            inlineSuggestionsRequest =
                InlineSuggestionsRequest.Builder(specsModern)
                    .setMaxSuggestionCount(Int.MAX_VALUE)
                    .build()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Read from the dimension resource in pixels, so the spec heights follow the device density.
     */
    private fun getKeyboardStripHeight(): Int {
        return context.resources.getDimensionPixelSize(R.dimen.autofill_strip_height)
    }

    /**
     * An empty list clears the strip on the main executor. Otherwise each suggestion is inflated
     * on one new single-thread executor. For example, with three suggestions whose callbacks
     * arrive for indexes 2, 0, 1, the map reaches size 3 on the last callback, and only then is
     * the ordered list handed to the main thread.
     */
    private fun inflateThenShowSuggestions(inlineSuggestions: List<InlineSuggestion>) {
        try {
            val size = inlineSuggestions.size
            if (inlineSuggestions.isEmpty()) {
                context.mainExecutor.execute { updateInlineSuggestionStrip(listOf()) }
                return
            }
            // Keyed by response index so the results can be put back in order; a failed inflation
            // stores null so that the count still reaches size.
            val suggestionsMaps = Collections.synchronizedMap(mutableMapOf<Int, SuggestionItem?>())
            val backgroundExecutor = Executors.newSingleThreadExecutor()
            for (i in 0 until size) {
                val inflateSpec = inlineSuggestions[i]
                inflateSpec.inflate(
                    context,
                    Size(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ),
                    backgroundExecutor
                ) { inlineContentView ->
                    if (inlineContentView != null) {
                        // A tap notifies the listener, logs a click event and hides the whole
                        // strip.
                        inlineContentView.setOnClickListener {
                            AutofillImeManager.INSTANCE.listener?.onClickAutoImeSuggestionItem(true)
                            onLogAutofillImeClicked()
                            mImESuggestionStrip?.visibility = View.GONE
                        }
                        val inlineSuggestion =
                            SuggestionItem(inlineContentView, inflateSpec.info.isPinned)
                        suggestionsMaps[i] = inlineSuggestion
                    } else {
                        // Null entries count toward completion and are skipped when the strip is
                        // laid out.
                        suggestionsMaps[i] = null
                    }
                    // Show the strip once every suggestion has been inflated
                    if (suggestionsMaps.size >= size) {
                        // The values are taken by index, so they keep the response order.
                        val suggestions: MutableList<SuggestionItem?> =
                            ArrayList<SuggestionItem?>((0 until size).map { suggestionsMaps[it] })
                        // Called from the last callback, so no more inflations are queued;
                        // shutdown lets the running task finish.
                        backgroundExecutor.shutdown()
                        context.mainExecutor.execute { updateInlineSuggestionStrip(suggestions) }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Inflates the layout into this view, caches the child containers and then sets theme values,
     * so they are ready before any request is built.
     */
    private fun init() {
        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(R.layout.autofill_ime_view, this, true)
        mImESuggestionStrip =
            findViewById(R.id.ime_suggestion_strip)
        mPinnedSuggestionsStart = findViewById(R.id.pinned_suggestions_start)
        mPinnedSuggestionsEnd = findViewById(R.id.pinned_suggestions_end)
        mScrollableSuggestions = findViewById(R.id.scrollable_suggestions)
        mScrollableSuggestionClip =
            findViewById(R.id.scrollable_suggestion_clip)
        mSeparatorLine = findViewById(R.id.separator_line)
        refreshTheme()
    }

    /**
     * Sends the same four fields as the view event; with mAutofillImeData null every value is
     * null, and org.json treats put with null as removing the key.
     */
    private fun onLogAutofillImeClicked() {
        try {
            val params = JSONObject().apply {
                put("session_id", mAutofillImeData?.sessionId)
                put("package_name", mAutofillImeData?.packageName)
                put("kb_theme", mAutofillImeData?.lightTheme)
                put("kb_height", mAutofillImeData?.keyboardHeight)
            }
            AutofillImeEventLogger.logClickEvent(params, "autofill_ime_clicked")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    private fun onLogAutofillImeViewed() {
        try {
            val params = JSONObject().apply {
                put("session_id", mAutofillImeData?.sessionId)
                put("package_name", mAutofillImeData?.packageName)
                put("kb_theme", mAutofillImeData?.lightTheme)
                put("kb_height", mAutofillImeData?.keyboardHeight)
            }

            AutofillImeEventLogger.logViewEvent(params, "autofill_ime_view")
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    /**
     * START_INPUT is kept if it is already set, so the first response after a request can be told
     * apart from later ones. The runnable resets the state after it acts, so only that first
     * response can defer. For example, request, then an empty response, gives a 200 ms delayed
     * clear; a later empty response clears at once through inflateThenShowSuggestions.
     */
    private fun postPendingResponse(response: InlineSuggestionsResponse) {
        try {
            cancelPendingResponse()
            val inlineSuggestions = response.inlineSuggestions
            if (mResponseState != ResponseState.START_INPUT) {
                mResponseState = ResponseState.RECEIVE_RESPONSE
            }
            val pendingResponse = Runnable {
                mPendingResponse = null
                if (mResponseState == ResponseState.START_INPUT && inlineSuggestions.isEmpty()) {
                    scheduleDelayedDeletion()
                } else {
                    inflateThenShowSuggestions(inlineSuggestions)
                }
                mResponseState = ResponseState.RESET
            }
            mPendingResponse = pendingResponse
            mHandler.post(pendingResponse)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Picks chip background and text colors by mIsLightTheme. The icon tint parses
     * mSettingIconColor, or black for light and white for dark. A string Color.parseColor rejects
     * throws after the other three fields are set, so keyIconColor keeps its previous value.
     */
    private fun refreshTheme() {
        try {
            if (mIsLightTheme) {
                background = Icon.createWithResource(context, R.drawable.autofill_chip_background_light)
                textColor = context.getColor(R.color.autofill_title_light)
                subtitleColor = context.getColor(R.color.autofill_subtitle_light)
                keyIconColor = Color.parseColor(mSettingIconColor ?: "#000000")
            } else {
                background = Icon.createWithResource(context, R.drawable.autofill_chip_background_dark)
                textColor = context.getColor(R.color.autofill_title_dark)
                subtitleColor = context.getColor(R.color.autofill_subtitle_dark)
                keyIconColor = Color.parseColor(mSettingIconColor ?: "#ffffff")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * At most one clear is pending; a second call while one waits does not push back its 200 ms
     * deadline.
     */
    private fun scheduleDelayedDeletion() {
        try {
            if (mDelayedDeletion == null) {
                val delayedDeletion = Runnable {
                    mDelayedDeletion = null
                    clearInlineSuggestionStrip()
                }
                mDelayedDeletion = delayedDeletion
                mHandler.postDelayed(delayedDeletion, 200L)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Converts dp to pixels and rounds half up; 10 dp at density 2.625 gives 26.25 + 0.5 = 26.75,
     * truncated to 26.
     */
    private fun toPixel(dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    /**
     * An empty list sets the flag false before calling updateStripVisibility, so that call reports
     * nothing. A non-empty list shows the strip unless the current package matches the excluded
     * one, ignoring case, and then rebuilds all three containers. The first pinned item goes to
     * the end container and reveals the separator; later pinned items go to the start, and
     * unpinned ones go to the scrollable row. For example, pinned A, unpinned B and pinned C give
     * A at the end, B scrollable and C at the start.
     */
    private fun updateInlineSuggestionStrip(inlineSuggestions: List<SuggestionItem?>) {
        try {
            if (inlineSuggestions.isEmpty()) {
                mImESuggestionStripVisibility = false
                updateStripVisibility(false)
                return
            }
            if (!mCurrentPackageName.equals(mBobbleConstantPackageName, ignoreCase = true)) {
                mImESuggestionStripVisibility = true
                updateStripVisibility(true)
            }
            mPinnedSuggestionsStart?.removeAllViews()
            mPinnedSuggestionsEnd?.removeAllViews()
            mScrollableSuggestions?.removeAllViews()
            for (suggestion in inlineSuggestions) {
                if (suggestion == null) continue
                val view = suggestion.view
                if (suggestion.pinned) {
                    if (mPinnedSuggestionsEnd?.childCount!! == 0) {
                        mPinnedSuggestionsEnd?.addView(view)
                        mSeparatorLine?.visibility = View.VISIBLE
                    } else {
                        mPinnedSuggestionsStart?.addView(view)
                    }
                } else {
                    mScrollableSuggestions?.addView(view)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

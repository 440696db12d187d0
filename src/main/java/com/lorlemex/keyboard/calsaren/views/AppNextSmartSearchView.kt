/*
 * Hosts a quick search panel inside the keyboard by inflating a shared layout into itself. Once
 * initView receives a placement key and config, it builds an ads payload from theme colours,
 * dictionary mappers and the current clipboard, then adds a QuickSearchView to the layout's
 * parent_view container. After that, language changes and typed text reach that child only through
 * onLanguageChange and processCalsaRenModuleText, and only while the child is visible. The
 * three-argument constructor inflates nothing, so callers using it must call initView with a
 * config themselves. The XML constructors inflate without a config, so no quick search view is
 * created.
 */
package com.lorlemex.keyboard.calsaren.views

import ai.mint.keyboard.R

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat

import com.android.inputmethod.keyboard.KeyboardSwitcher
import com.android.inputmethod.keyboard.smart_suggestions.CategoryDictionaryMapperImpl
import com.android.inputmethod.keyboard.smart_suggestions.ObmeRenDictionaryMapperImpl
import com.android.inputmethod.latin.ReadOnlyBinaryDictionary
import com.lorlemex.keyboard.database.room.model.LayoutsModel
import com.lorlemex.keyboard.model.AppStoreAdsSettings
import com.lorlemex.keyboard.preferences.AdPrefs
import com.lorlemex.keyboard.services.BobbleKeyboard
import com.lorlemex.keyboard.singletons.CurrentKeyboardTheme
import com.lorlemex.keyboard.calsaren.ContactsDictionaryMapperImpl
import com.quadarix.bobbleapp.nativeapi.keyboard.BobbleTransliterator
import com.quadarix.bobblesdk.core.utils.ContextUtils
import com.quadarix.smart_suggestions.DirectAdsSDK
import com.quadarix.smart_suggestions.data.ad_models.SmartSuggestionConfig
import com.quadarix.smart_suggestions.data.data_models.ClipBoardData
import com.quadarix.smart_suggestions.presentation.QuickSearchView

import ads.AdsInitPayload

import ads.AdsColors

import io.reactivex.subjects.PublishSubject

import io.reactivex.disposables.Disposable

import java.util.ArrayList
import java.util.regex.Pattern

class AppNextSmartSearchView : LinearLayout {

    private var mLayoutsModel: LayoutsModel? = null

    private var mDisposable: Disposable? = null

    var mCategoriesDict: ReadOnlyBinaryDictionary? = null

    private var mCanShowIt: Boolean = true

    private var mTextOnField: String = ""

    var mLastCategory: ArrayList<String> = ArrayList()

    private var mQuickSearchView: QuickSearchView? = null

    var mCategoriesSmartSearch: BobbleTransliterator? = null

    var mLastTypedText: String = ""

    private var pattern: Pattern? = null

    var mCanShowSmartSearch = true

    /**
     * Read once when the view is built, so later preference changes are not picked up by this
     * instance.
     */
    var SMART_AD_COUNT = AdPrefs.getInstance().smartSuggestionCount

    /**
     * The 3 is only the initial capacity; the list can still grow past three entries.
     */
    val mNativeAds = ArrayList<Any?>(3)

    val mSmartAds = ArrayList<Any?>()

    val mFilterList = ArrayList<Any?>()

    private val mGetCategoryPublishSubject = PublishSubject.create<Any>()

    private val MINIMUM_LENGTH_SMART_SEARCH = 1

    var mAppStoreAdsSettings = AppStoreAdsSettings()

    var mIsAppNExtSmartSearchEnable = false

    private var mCanShowBigIconView = false

    private var mOneAdReceived: Boolean = false

    internal lateinit var mContext: Context

    private lateinit var mParentView: View

    private lateinit var mCurrentPackage: String


    /**
     * Stores the package and field text that initView later puts into the payload. It skips
     * initView, so nothing is inflated until the caller invokes it.
     */
    constructor(context: Context, currentPackageName: String, textOnField: String) : super(context) {
        mContext = context
        mCurrentPackage = currentPackageName
        mTextOnField = textOnField
        mOneAdReceived = false
    }

    /**
     * Fills five colour slots by theme. Light uses white for the first slot and transparent for
     * the fourth. Dark uses the dark search colour for both and adds the dark keyboard background
     * as the fifth, leaving the remaining slots null.
     */
    private fun getAdColors(context: Context): AdsColors {
        return if (CurrentKeyboardTheme.getInstance().theme.isLightTheme) AdsColors(
            Color.WHITE,
            null,
            null,
            ContextCompat.getColor(context, R.color.transparent),
            null
        ) else AdsColors(
            ContextCompat.getColor(context, R.color.smart_search_view_dark),
            null,
            null,
            ContextCompat.getColor(context, R.color.smart_search_view_dark),
            ContextCompat.getColor(context, R.color.kb_dark_bg_color)
        )
    }

    /**
     * XML inflation path: initView runs without a config, so only the layout is inflated and
     * mCurrentPackage, which is never set here, is never read.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        mContext = context
        initView()
    }

    // Inflates the layout; the quick search view is only set up when a placement config is given.
    fun initView(authorisationKeyAndValue: Pair<String, SmartSuggestionConfig>? = null) {
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Passing this as the root attaches the inflated layout directly to this view, which is
        // why parent_view can later be found with findViewById on it.
        mParentView = layoutInflater.inflate(R.layout.layout_quick_search, this)
        val context = context
        val color = getAdColors(context)
        authorisationKeyAndValue?.let {
            val initPayload = AdsInitPayload(
                mCurrentPackage,
                mTextOnField,
                color,
                CategoryDictionaryMapperImpl(
                    it.second.appType,
                    it.second.enableBrowserCtrEnhancements
                ),
                ObmeRenDictionaryMapperImpl(),
                ContactsDictionaryMapperImpl(
                    KeyboardSwitcher.getInstance().bobbleKeyboard.dictionaryFacilitator.contactsBinaryDictionary
                ),
                it.first,
                it.second,
                listOf<String>(),
                false
            )
            // Sets a shared static on the SDK, so the latest initView call decides the clipboard
            // data for every quick search view. The entry is copied from the keyboard's current
            // clipboard, with fixed false and -1 for the last two fields.
            DirectAdsSDK.clipBoardData = (
                ClipBoardData(
                    BobbleKeyboard.sCurrentClipboard.name,
                    BobbleKeyboard.sCurrentClipboard.updatedAt,
                    BobbleKeyboard.sCurrentClipboard.isPinned,
                    BobbleKeyboard.sCurrentClipboard.isHidden,
                    BobbleKeyboard.sCurrentClipboard.note,
                    false,
                    -1
                )
            )

            // The safe calls mean a missing keyboard, resources or configuration yields false, so
            // the view is then treated as not portrait.
            val isPortraitMode: Boolean = KeyboardSwitcher
                .getInstance().bobbleKeyboard?.resources?.configuration?.orientation == Configuration.ORIENTATION_PORTRAIT
            // The context gets dark UI mode whenever the keyboard theme is not light, matching the
            // theme choice made in getAdColors.
            mQuickSearchView = QuickSearchView(
                ContextUtils.Modifier(mContext)
                    .updateUiMode(!CurrentKeyboardTheme.getInstance().theme.isLightTheme)
                    .modify(),
                mCurrentPackage,
                mTextOnField,
                initPayload,
                isPortraitMode
            )
            findViewById<RelativeLayout>(R.id.parent_view).addView(mQuickSearchView)
            val view = mQuickSearchView
            if (view != null) {
                // addView has already given the child default layout params, so they are non-null
                // here; they are then set to full width and content height.
                val layoutParams = view.layoutParams
                layoutParams.height = LayoutParams.WRAP_CONTENT
                layoutParams.width = LayoutParams.MATCH_PARENT
                view.layoutParams = layoutParams
                view.invalidate()
            }
        }
    }

    /**
     * Checks only this view's own visibility flag, so it still returns true while a parent is
     * hidden.
     */
    fun isVisible(): Boolean {
        return visibility == View.VISIBLE
    }

    /**
     * Does nothing when initView ran without a config, since the quick search view is then null.
     */
    fun onLanguageChange(currentInputText: String) {
        val view = mQuickSearchView
        if (view?.isVisible() == true) {
            view?.onLanguageChange(currentInputText)
        }
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        mContext = context
        initView()
    }

    /**
     * Null text is dropped. Other text reaches handleTextInput only while the quick search view
     * exists and is visible.
     */
    fun processCalsaRenModuleText(string: String?) {
        if (string == null) {
            return
        }
        val view = mQuickSearchView
        if (view?.isVisible() == true) {
            mQuickSearchView?.handleTextInput(string)
        }
    }


}

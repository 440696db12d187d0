/*
 * Builds a keyboard drawer view that inflates its layout, reads two stored heads on an IO thread
 * and passes them to the suggestion view, then starts the suggestion request back on the main
 * thread. The request is driven by the initial text, or by searchString when that text is blank.
 * Later typing reaches the view through onTextInput, which normalises and caps the text before
 * updateContentSuggestionView chooses between it and searchString. Content taps and the hide icon
 * are passed on to the listener. Detaching closes the suggestion view, disposes the pending head
 * load and cancels the coroutine scope, and a cancelled scope starts no further launches.
 */
package com.android.inputmethod.keyboard.contentSuggestion

import ai.mint.keyboard.R
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout

import com.zenrania.headcreation.model.HeadDB
import com.zenrania.headcreation.sdk.HeadCreationSDK
import com.lorlemex.keyboard.model.Theme
import com.lorlemex.keyboard.singletons.e_2
import com.quadarix.bobblesdk.content_suggestions.presentation.view.ContentSuggestionView
import com.quadarix.bobblesdk.core.model.BobbleHead

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Keyboard drawer that hosts the content suggestion view and forwards its
 * share and close actions to [ContentSuggestionDrawerListener].
 */
@SuppressLint("ViewConstructor")
class ContentSuggestionDrawer @JvmOverloads constructor(
    val currentText: String?,
    val supportedMime: Array<String>?,
    val actionListener: ContentSuggestionDrawerListener?,
    context: Context,
    val from: String,
    val isPopTextVisible: Boolean,
    val attributeSet: AttributeSet? = null,
    var searchString: String,
    var contentSuggestionDrawerImp: ContentSuggestionDrawerImp?,
    var screenName: String
) : ConstraintLayout(context, attributeSet),
    com.quadarix.bobblesdk.content_suggestions.presentation.a_2 {

    companion object {
        /**
         * Sent as the extra content-type argument whenever suggestions are driven by searchString
         * rather than typed text; being a var, a change here affects every drawer.
         */
        var CONTENT_TYPE_CLIENT = "client"
    }

    /**
     * True while the drawer shows results for searchString; decides whether blank typed text falls
     * back to searchString and whether onDetachedFromWindow reports it.
     */
    private var isAutoOpen: Boolean = false

    private val theme: Theme = e_2.getInstance().theme
    private val currentFontId = kf.b_2.o().e()
    /**
     * Last normalised, possibly truncated text sent to the view; lets onTextInput skip repeating
     * the same truncated update, and a blank value means nothing has been typed yet.
     */
    private var mLastInputText: String = ""

    /**
     * Main.immediate runs a launched block at once when already on the main thread; SupervisorJob
     * keeps one failing child from cancelling the whole scope.
     */
    private var viewScope = CoroutineScope(Dispatchers.Main.immediate + SupervisorJob())
    /**
     * Prints exceptions thrown inside launched blocks, which the try/catch around launch would not
     * catch.
     */
    val coroutineExceptionHandler: CoroutineExceptionHandler =
            CoroutineExceptionHandler { _, exception -> exception.printStackTrace() }

    /**
     * Notified once the suggestion view has been populated and its listeners are set.
     */
    interface ContentSuggestionDrawerImp {
        fun showContentSuggestionView()
    }

    /**
     * Assigned in init; if inflation throws, these stay unset and any later access throws
     * UninitializedPropertyAccessException, which the callers' catch blocks print.
     */
    private lateinit var contentSuggestionDrawerViewParent: ConstraintLayout
    private lateinit var ivHideSuggestionDrawer: AppCompatImageView

    private lateinit var contentSuggestionView: ContentSuggestionView

    /**
     * Holds the head-loading subscription; it is replaced after disposal because a disposed
     * CompositeDisposable immediately disposes anything added to it later.
     */
    private var disposable = CompositeDisposable()

    init {
        try {
            val inflater =
                context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // Inflating with this as root attaches the layout's children directly to the drawer,
            // so the findViewById calls below search inside it.
            inflater.inflate(R.layout.content_suggestion_drawer, this)
            contentSuggestionDrawerViewParent =
                    findViewById(R.id.content_suggestion_drawer_view_parent)
            ivHideSuggestionDrawer = findViewById(R.id.iv_hide_suggestion_drawer)
            contentSuggestionView = findViewById(R.id.content_suggestion_view)

            // parseColor throws IllegalArgumentException for an unparseable colour string, and the
            // catch below prints it.
            contentSuggestionDrawerViewParent.setBackgroundColor(
                    Color.parseColor(theme.keyboardBackgroundColor)
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Load the saved heads off the main thread, then show suggestions either way
        disposable.add(
                Single.fromCallable {
                            // Runs on an IO thread; each head id is looked up in the head
                            // database, and a missing row is simply skipped.
                            val maleHead = HeadCreationSDK.getMaleHeadId()

                            val getHeadByMaleId = HeadDB.getInstance().headDao().getHeadById(maleHead)
                            getHeadByMaleId?.let {
                                // Copies the stored row into a BobbleHead: constructor fields
                                // first, then relation, gender, age group and face tone.
                                val head =
                                        BobbleHead(
                                                it.id,
                                                it.serverId,
                                                it.facePointMap,
                                                it.headPath,
                                                it.rawImagePath,
                                                it.height,
                                                it.width
                                        )
                                head.relation = it.relation
                                head.gender = it.gender
                                head.ageGroup = it.ageGroup
                                head.faceTone = it.faceTone
                                contentSuggestionView.setPrimaryHead(head)
                            }

                            val femaleHead = HeadCreationSDK.getFemaleHeadId()
                            val getHeadByFemaleId =
                                HeadDB.getInstance().headDao().getHeadById(femaleHead)

                            getHeadByFemaleId?.let {
                                val head =
                                        BobbleHead(
                                                it.id,
                                                it.serverId,
                                                it.facePointMap,
                                                it.headPath,
                                                it.rawImagePath,
                                                it.height,
                                                it.width
                                        )
                                head.relation = it.relation
                                head.gender = it.gender
                                head.ageGroup = it.ageGroup
                                head.faceTone = it.faceTone

                                contentSuggestionView.setSecondaryHead(head)
                            }
                            // Emits Unit so the Single completes; both success and error lead to
                            // showContentSuggestionView, so a failed lookup only leaves the heads
                            // unset.
                            Unit
                        }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            { showContentSuggestionView() },
                            { showContentSuggestionView() }
                        )
        )

    }

    private fun showContentSuggestionView() {
        try {
            // Display settings take the theme's action colour and the no-internet drawable.
            val displayConfig = ContentSuggestionView.c_2()
            displayConfig.d(Color.parseColor(theme.actionColor))
            displayConfig.f(-1)
            displayConfig.e(R.drawable.no_internet_image)
            // Running inside viewScope means the work is dropped if the drawer is detached before
            // it runs.
            viewScope.launch(coroutineExceptionHandler) {
                // Text passes through kf.d_2.e().d with the font id and searchString through
                // xg.a_2.a.h; cleanUpThreshold gets the raw text or an empty string.
                val suggestionRequest: ContentSuggestionView.b_2 =
                    ContentSuggestionView.b_2(
                            kf.d_2.e().d(currentText?.trim(), currentFontId),
                            supportedMime,
                            from,
                            isPopTextVisible,
                            "icon_or_poptext_tap",
                            screenName,
                            displayConfig,
                            searchContent = xg.a_2.a.h(searchString),
                            cleanUpThreshold = currentText ?: ""
                        )

                if(currentText?.trim()!=null){
                    isAutoOpen = true
                }
                // Null, empty or blank text sets searchString on the request via m and sends it
                // with CONTENT_TYPE_CLIENT. For example, currentText "  " trims to empty and takes
                // this branch, while "cat" drives the request itself and clears isAutoOpen.
                if (currentText?.trim().isNullOrEmpty()) {
                    isAutoOpen = true
                    suggestionRequest.m(searchString)
                    contentSuggestionView.populateContentSuggestionView(suggestionRequest, CONTENT_TYPE_CLIENT)
                } else {
                    isAutoOpen = false
                    contentSuggestionView.populateContentSuggestionView(suggestionRequest)
                }

                // Set only after the request is sent, so hide taps made before this launch runs do
                // nothing.
                ivHideSuggestionDrawer.setOnClickListener {
                    hideContentSuggestionDrawer(ContentSuggestionDrawerConstant.SD_ICON_ACTION)
                }

                // Registers the drawer so that content taps come back through onContentClick.
                contentSuggestionView.setContentShareListener(this@ContentSuggestionDrawer)
                contentSuggestionDrawerImp?.showContentSuggestionView()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Passes the typed text to the suggestion view. When the drawer was auto-opened and
     * no text has been typed yet, the search string is used instead.
     */
    private fun updateContentSuggestionView(
        prevString: String,
        shouldDelayLoad: Boolean
    ) {

        // For example, with isAutoOpen true and mLastInputText "", every update sends searchString
        // with CONTENT_TYPE_CLIENT; once onTextInput stores non-blank text, prevString is sent
        // instead.
        if (mLastInputText.trim().isEmpty() && isAutoOpen) {
            contentSuggestionView.onTextUpdate(
                    searchString,
                    shouldDelayLoad,CONTENT_TYPE_CLIENT
            )
        } else
            contentSuggestionView.onTextUpdate(prevString, shouldDelayLoad)
    }

    /**
     * Called by the hide icon; the actual closing is left to the listener.
     */
    fun hideContentSuggestionDrawer(from: String) {
        actionListener?.onContentSuggestionDrawerCloseClick()
    }

    override fun onDetachedFromWindow() {
        try {
            super.onDetachedFromWindow()
            // When the drawer was showing search results, searchString is passed to xg.a_2.a.u
            // before teardown.
            if(isAutoOpen){
                xg.a_2.a.u(searchString)
            }
            contentSuggestionView.onCloseEvent()

            // Disposing stops a head load still in flight from calling showContentSuggestionView
            // after detach.
            disposable.dispose()
            disposable = CompositeDisposable()

            viewScope.cancel()

        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    fun onTextInput(text: String) {
        try {

            // Trims characters up to space, turns newlines into spaces and collapses whitespace
            // runs, then passes the result through kf.d_2.e().d with the font id; " hi\n  there "
            // becomes "hi there" before that call.
            val trimmedString = kf.d_2.e().d(text.trim { it <= ' ' }.replace("\n", " ").replace(Regex("\\s+") , " "),currentFontId)
            val cleanedString: String

            // oh.j_2.p().q() is the length cap. With a cap of 5, "hello" is sent whole, while
            // "hello world" becomes "hello..."; further text past the cap gives the same string,
            // so the view is not updated again.
            if (trimmedString.length <= oh.j_2.p().q()) {
                mLastInputText = trimmedString
                updateContentSuggestionView(trimmedString, true)
            } else {
                cleanedString =
                    trimmedString.subSequence(0, oh.j_2.p().q()).toString() + "..."
                if (mLastInputText.equals(cleanedString)) {
                    // No need to update is all
                } else {
                    mLastInputText = cleanedString
                    updateContentSuggestionView(mLastInputText, true)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Called by the suggestion view when content is tapped, and forwards the uri and text to the
     * share callback.
     */
    override fun onContentClick(uri: Uri?, text: String?) {
        actionListener?.onContentSuggestionDrawerShareClick(uri, text)
    }
}

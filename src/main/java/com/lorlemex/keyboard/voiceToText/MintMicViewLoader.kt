/*
 * Decides whether the voice-typing mic may show, and opens one of three voice interfaces: the
 * Google voice-to-text UI, a strip recognizer, or a mic view loaded over the keyboard. One
 * instance is kept in the companion, and creating it starts an asynchronous database read of voice
 * language ids that canShowMicIcon later checks. A strip loader must be supplied through
 * setStripMicViewLoaderView before openMicView can start it, and hideMicView stops and drops both
 * loaders. The session counter and the selected language position live in the companion, so they
 * outlive release().
 */
package com.lorlemex.keyboard.voiceToText

import android.view.View
import app.language.ActiveLanguages
import com.android.inputmethod.indic.settings.Settings
import com.android.inputmethod.keyboard.KeyboardSwitcher
import com.android.inputmethod.keyboard.MainKeyboardView
import com.lorlemex.keyboard.database.room.AppDatabase
import com.lorlemex.keyboard.emojirow.EmojiNumberRowView
import com.lorlemex.keyboard.eventutils.VoiceTypingLogger
import com.lorlemex.keyboard.preferences.AiKillSwitchPrefs
import com.lorlemex.keyboard.preferences.UIPrefs
import com.lorlemex.keyboard.services.BobbleKeyboard
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.Single

class MintMicViewLoader {

    /**
     * Created by openMicView and cleared by hideMicView.
     */
    private var mKeyboardMicViewLoader: KeyboardMicViewLoader? = null
    private var mStripMicViewLoader: StripMicViewLoader? = null

    init {
        getLanguageList()
    }

    private val mCompositeDisposable = CompositeDisposable()
    /**
     * Filled on the main thread once the database read finishes, and empty until then.
     */
    private var languageIdList = ArrayList<Int>()

    /**
     * Needs the Google recognizer switch enabled. It is then true when isContinuousListeningOn is
     * false, or when the current layout's language id is in languageIdList. For example, a pref
     * other than continuous_input with language id 5 missing from the list gives false.
     */
    fun canShowMicIcon(): Boolean {
        if (AiKillSwitchPrefs.getInstance().isGoogleSpeechRecognizerApiEnabled) {
            if (!isContinuousListeningOn()) {
                return true
            }
            if (languageIdList.contains(ActiveLanguages.getInstance().currentLayout.languageId.toInt())) {
                return true
            }
        }
        return false
    }

    fun getLanguageList() {
        // Reads on the io scheduler and stores on the main thread. A failed read is ignored and
        // keeps the previous list.
        Single.fromCallable<List<Int>> {
            AppDatabase.getInstance().voiceToTextDao().allLanguages as List<Int>
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ languageIds ->
                languageIdList = languageIds as ArrayList<Int>
            }, { })
    }

    fun hideMicView() {
        if (mStripMicViewLoader != null) {
            // Stopped before it is dropped, so recognition does not keep running.
            mStripMicViewLoader?.stopRecognition()
            mStripMicViewLoader = null
        }
        if (mKeyboardMicViewLoader != null) {
            mKeyboardMicViewLoader?.unloadView()
            mKeyboardMicViewLoader = null
            // The keyboard height is reset only when a keyboard mic view was present.
            KeyboardSwitcher.getInstance().resetKeyBoardHeight()
        }
        try {
            mCompositeDisposable.clear()
            // After dispose, the CompositeDisposable takes no new work, and anything added later
            // is disposed at once.
            mCompositeDisposable.dispose()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * True for every pref value except exactly continuous_input.
     */
    fun isContinuousListeningOn() =
        !UIPrefs.getInstance().killSwitchVoiceToText.equals("continuous_input")

    fun isMicStripViewShown(): Boolean =
        mStripMicViewLoader?.isRunning ?: false

    fun isVisibleKeyboardMicView(): Boolean {
        return when {
            mKeyboardMicViewLoader == null -> false
            else -> mKeyboardMicViewLoader!!.isViewLoaded
        }
    }

    fun openMicView(
        keyboard: BobbleKeyboard,
        mEmojiNumberViewHolder: EmojiNumberRowView,
        v: Int,
        keyboardView: MainKeyboardView,
        keyboardMicViewLoaderListener: KeyboardMicViewLoader.KeyboardMicViewLoaderListener
    ) {
        // Counted on every call, even when no view opens. getSession reads it, and only
        // resetSessionCount clears it.
        voiceKbSessionCount++
        VoiceLanguageSync().fetchVoiceLanguages(keyboard, false)
        // Branch order sets priority: the voice input key setting comes first, then the strip
        // recognizer, then the keyboard mic view, which loads only if one is not already loaded.
        if(Settings.getInstance().getCurrent().mShowsVoiceInputKey) {
            VoiceTypingLogger.logClickedVoiceOnKbHome(ActiveLanguages.getInstance().currentLayout.id.toString(), "1")
            keyboard.loadGoogleVoiceToTextUi()

        } else if (isContinuousListeningOn()) {
                VoiceTypingLogger.logVoicePanelLanded("3")
                // If no strip loader was set, these calls are skipped, but the events are still
                // logged and the keyboard view is hidden.
                mStripMicViewLoader?.setKeyboardActionListener(keyboard)
                mStripMicViewLoader?.start()
                VoiceTypingLogger.logClickedVoiceOnKbHome(ActiveLanguages.getInstance().currentLayout.id.toString(), "3")
                KeyboardSwitcher.getInstance().showKeyboardView(false)
        } else if (!isVisibleKeyboardMicView()) {
            mEmojiNumberViewHolder.visibility = View.VISIBLE
            mKeyboardMicViewLoader = KeyboardMicViewLoader.getInstance(keyboard)
            mKeyboardMicViewLoader?.loadView(
                v,
                keyboard,
                keyboardView,
                mEmojiNumberViewHolder,
                keyboardMicViewLoaderListener
            )
        }
    }

    fun setStripMicViewLoaderView(stripMicViewLoader: StripMicViewLoader): MintMicViewLoader {
        // The strip loader is kept only while isContinuousListeningOn is true; otherwise any
        // earlier one is dropped. Returning this lets the calls be chained.
        mStripMicViewLoader = when {
            isContinuousListeningOn() -> stripMicViewLoader
            else -> null
        }
        return this
    }

    fun getSession(): Int = voiceKbSessionCount

    /** The companion as Java callers hold it. */
    interface MicViewLoaderAccess {
        fun getInstance(): MintMicViewLoader
        fun getSelectedLanguagePos(): Int
        fun setSelectedLanguagePos(position: Int)
    }

    companion object : MicViewLoaderAccess {
        private var mInstance: MintMicViewLoader? = null
        private var selectedLanguagePos: Int = 0
        /**
         * Kept in the companion, so the count survives release().
         */
        private var voiceKbSessionCount: Int = 0

        override fun getInstance(): MintMicViewLoader {
            if (mInstance == null) {
                // Double-checked locking on the class object: the lock is taken only while no
                // instance exists.
                synchronized(MintMicViewLoader::class.java) {
                    if (mInstance == null) {
                        mInstance = MintMicViewLoader()
                    }
                }
            }
            return mInstance!!
        }

        fun getLanguagePos(): Int {
            return getSelectedLanguagePos()
        }

        override fun getSelectedLanguagePos() = selectedLanguagePos

        fun resetSessionCount() {
            voiceKbSessionCount = 0
        }

        override fun setSelectedLanguagePos(position: Int) {
            selectedLanguagePos = position
        }

        /** The keyboard closed: the mic views are let go and the next use starts afresh. */
        fun release() {
            mInstance?.hideMicView()
            // With the instance cleared, the next getInstance builds a new one, and its init reads
            // the language list again.
            mInstance = null
        }

        /** A voice language was enabled: select position and reload the voice languages. */
        fun updateMicView(position: Int) {
            setSelectedLanguagePos(position)
            // Only an existing instance reloads. With none, the position is kept and the next
            // instance reads the list in its init.
            mInstance?.getLanguageList()
        }

        fun loadMicView(position: Int) = updateMicView(position)
    }

}

/*
 * Dialog-style activity that lets the user choose voice typing languages and saves the choice to
 * the Room database. Two queries run one after the other on the io scheduler: first the DAO list
 * for status false, then the one for status true, each reordered around the current keyboard
 * language. Only after both finish does setupLanguageList build the adapter and attach the Done
 * and Cancel handlers. Done saves on io and finishes through the callback classes, while Cancel
 * and back finish directly. Each exit path sets load_mic_view on the shared resultIntent, which
 * onStop broadcasts only when the launching source is 0.
 */
package com.lorlemex.keyboard.activities

import voice.language.VoiceLanguageAdapter
import ai.mint.keyboard.R
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorlemex.keyboard.BobbleApp
import com.lorlemex.keyboard.database.room.AppDatabase
import com.lorlemex.keyboard.eventutils.VoiceTypingLogger
import com.lorlemex.keyboard.util.BobbleConstants
import com.lorlemex.keyboard.voiceToText.MintMicViewLoader
import com.lorlemex.keyboard.voiceToText.model.VoiceLanguagesModel
import app.viewbinding.VoiceLanguagesChooserBinding
import languages.KeyboardLanguageUtils
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class SelectLanguageActivity : BaseActivity() {
    private lateinit var binding: VoiceLanguagesChooserBinding
    private var isFromKeyboardSwitch = true
    private lateinit var textDoneVoiceLanguagesChooser: TextView
    private var shouldOpenMicView = false
    /**
     * Filled by the Done, Cancel, back and error paths, and sent only by onStop. It is never
     * passed to setResult.
     */
    private val resultIntent = Intent()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = VoiceLanguagesChooserBinding.inflate(layoutInflater)
        setContentView(binding.root)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        isFromKeyboardSwitch = intent.getBooleanExtra("isFromKeyboardSwitch", true)
        shouldOpenMicView =  intent.getBooleanExtra("should_open_mic_view", false)
        textDoneVoiceLanguagesChooser = binding.textDone
        // Only the colours differ between the two branches. The views touched are the same.
        if (this.isDarkMode()) {
            binding.cardViewParent.setCardBackgroundColor(
                this.getColor(R.color.select_language_background_color_dark)
            )
            binding.textHeader.setTextColor(Color.parseColor("#E6FFFFFF"))
            binding.separatorVoice.setBackgroundColor(Color.parseColor("#FF000000"))
            binding.separatorBottom.setBackgroundColor(Color.parseColor("#FF000000"))
            binding.separator.setBackgroundColor(Color.parseColor("#FF000000"))
            binding.textCancel.setTextColor(Color.parseColor("#B3FFFFFF"))
            textDoneVoiceLanguagesChooser.setTextColor(Color.parseColor("#0099FF"))
            binding.layout.setBackgroundColor(resources.getColor(R.color.background_black_dialog))
        } else {
            binding.cardViewParent.setCardBackgroundColor(Color.parseColor("#FFFFFFFF"))
            binding.textHeader.setTextColor(Color.parseColor("#FF000000"))
            binding.separatorVoice.setBackgroundColor(Color.parseColor("#FF000000"))
            binding.separatorBottom.setBackgroundColor(Color.parseColor("#FF000000"))
            binding.separator.setBackgroundColor(Color.parseColor("#FF000000"))
            binding.textCancel.setTextColor(Color.parseColor("#FF000000"))
            textDoneVoiceLanguagesChooser.setTextColor(Color.parseColor("#0099FF"))
            binding.layout.setBackgroundColor(resources.getColor(R.color.dialog_parent_bg_light))
        }

        // The second query starts from this onSuccess, so the list appears only after both loads
        // succeed. Errors are only printed, which leaves the screen without a list or button
        // handlers.
        Single.fromCallable { loadAvailableLanguages() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<MutableList<VoiceLanguagesModel>> {
                override fun onError(e: Throwable) {
                    e.printStackTrace()
                }

                override fun onSubscribe(d: Disposable) {
                    // Kept so onDestroy can cancel a pending load before its onSuccess touches
                    // views.
                    disposables.add(d)
                }

                override fun onSuccess(voiceLanguagesModels: MutableList<VoiceLanguagesModel>) {
                    loadSelectedLanguages(voiceLanguagesModels)
                }
            })
    }

    /**
     * Property initializers run during construction, so this exists before onCreate uses it even
     * though it is declared later.
     */
    private val disposables = CompositeDisposable()

    fun loadSelectedLanguages(voiceLanguagesModels: MutableList<VoiceLanguagesModel>) {
        Single.fromCallable { loadEnabledLanguagesSorted() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<MutableList<VoiceLanguagesModel>> {
                override fun onError(e: Throwable) {
                    e.printStackTrace()
                }

                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }

                override fun onSuccess(selectedLanguageLanguagesModels: MutableList<VoiceLanguagesModel>) {
                    setupLanguageList(voiceLanguagesModels, selectedLanguageLanguagesModels)
                }
            })
    }

    private fun setupLanguageList(
        allLanguages: MutableList<VoiceLanguagesModel>,
        selectedLanguages: MutableList<VoiceLanguagesModel>
    ) {
        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        binding.recyclerView.layoutManager = layoutManager
        val multipleLanguageSelectionAdapter =
            VoiceLanguageAdapter(this, allLanguages, selectedLanguages, isDarkMode())
        binding.recyclerView.adapter = multipleLanguageSelectionAdapter

        // The Done and Cancel handlers are attached only here, after both lists have loaded.
        textDoneVoiceLanguagesChooser.setOnClickListener { view ->
            onDoneClicked(multipleLanguageSelectionAdapter, this, view)
        }
        binding.textCancel.setOnClickListener { view ->
            onCloseClicked(this, view)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // This still takes effect although super has already begun finishing, because onStop,
        // which reads resultIntent, runs later.
        resultIntent.putExtra("load_mic_view", true)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // Disposing cancels pending loads. The save started by onDoneClicked is not in this
            // container.
            disposables.clear()
            disposables.dispose()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Runs on the main thread after saveLanguageSelection returns. It logs the enabled list,
     * resets the mic view's selected position to 0, flags load_mic_view and finishes. The Unit
     * input matches the callable's Unit result.
     */
    private class SaveLanguagesCallback(
        private val adapter: VoiceLanguageAdapter,
        private val activity: SelectLanguageActivity
    ) : (Unit) -> Unit {
        override fun invoke(response: Unit) {
            val enabledLanguages = adapter.getEnabledLanguages()!!
            VoiceTypingLogger.logVoiceInputLanguageSelected("2", enabledLanguages)
            MintMicViewLoader.setSelectedLanguagePos(0)
            activity.resultIntent.putExtra("load_mic_view", true)
            activity.finish()
        }
    }

    /**
     * This also receives the "selected list is empty" exception, so the screen closes with
     * load_mic_view set even when nothing was saved.
     */
    private class SaveLanguagesErrorCallback(
        private val activity: SelectLanguageActivity
    ) : (Throwable) -> Unit {
        override fun invoke(error: Throwable) {
            activity.resultIntent.putExtra("load_mic_view", true)
            activity.finish()
            error.printStackTrace()
        }
    }

    companion object {
        /**
         * Builds the list in two passes. With current id 28 and DAO ids [5, 131, 28], the first
         * pass adds 131 and the second adds only 5, giving [131, 5]. With current id 7 and ids [5,
         * 7, 9], the result is [5, 9]. The current language is always left out.
         */
        private fun loadAvailableLanguages(): MutableList<VoiceLanguagesModel> {
            val languagesList = AppDatabase.getInstance().voiceToTextDao().getLanguagesByStatus(false)
            val reOrderedList = mutableListOf<VoiceLanguagesModel>()
            for (languages in languagesList) {
                // Checked per item, so when the current id is not 28 this pass adds nothing.
                if (KeyboardLanguageUtils.getCurrentLanguageId().toInt() == 28) {
                    val languageId = languages.getKeyboardLanguageId()
                    if (languageId != null) {
                        if (languageId == 131) {
                            reOrderedList.add(languages)
                        }
                    }
                }
            }
            for (languages in languagesList) {
                val languageId = languages.getKeyboardLanguageId()
                val currentLanguageId = KeyboardLanguageUtils.getCurrentLanguageId().toInt()
                // A null id never equals the Int current id, so entries without an id land in this
                // pass.
                if (languageId != currentLanguageId && !(currentLanguageId == 28 && languageId == 131)) {
                    reOrderedList.add(languages)
                }
            }
            return reOrderedList
        }

        /**
         * Puts entries matching the current id first, then the rest in DAO order. For example,
         * with current id 7 and ids [3, 7, 9] the result is [7, 3, 9]. Null ids go to the second
         * pass.
         */
        private fun loadEnabledLanguagesSorted(): MutableList<VoiceLanguagesModel> {
            val languagesList = AppDatabase.getInstance().voiceToTextDao().getLanguagesByStatus(true)
            val reOrderedList = mutableListOf<VoiceLanguagesModel>()
            for (languages in languagesList) {
                val languageId = languages.getKeyboardLanguageId()
                val currentLanguageId = KeyboardLanguageUtils.getCurrentLanguageId().toInt()
                if (languageId != null) {
                    if (languageId == currentLanguageId) {
                        reOrderedList.add(languages)
                    }
                }
            }
            for (languages in languagesList) {
                val languageId = languages.getKeyboardLanguageId()
                val currentLanguageId = KeyboardLanguageUtils.getCurrentLanguageId().toInt()
                if (languageId != currentLanguageId) {
                    reOrderedList.add(languages)
                }
            }
            return reOrderedList
        }

        /**
         * The save runs on io and the callbacks run on the main thread. The subscription is not
         * added to disposables.
         */
        private fun onDoneClicked(
            adapter: VoiceLanguageAdapter,
            activity: SelectLanguageActivity,
            view: View?
        ) {
            val onSaveLanguages = { saveLanguageSelection(adapter) }
            val onSuccess = SaveLanguagesCallback(adapter, activity)
            val onError = SaveLanguagesErrorCallback(activity)
            Single.fromCallable(onSaveLanguages)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onSuccess, onError)
        }

        /**
         * Updates rows one at a time: each selected language is written with voiceEnabled true,
         * then each unselected one with false. An empty selection throws before any write, so the
         * database is left unchanged. A DAO failure partway through keeps the rows already
         * written.
         */
        private fun saveLanguageSelection(adapter: VoiceLanguageAdapter) {
            val enabledLanguages: MutableList<VoiceLanguagesModel> = adapter.getEnabledLanguages()!!
            if (enabledLanguages.size > 0) {
                for (language in enabledLanguages) {
                    if (!language.voiceEnabled) {
                        language.voiceEnabled = true
                    }
                    AppDatabase.getInstance().voiceToTextDao().updateLanguage(language)
                }
            } else {
                // user has not selected any entry
                throw Exception("selected list is empty")
            }
            val disabledLanguages: MutableList<VoiceLanguagesModel> = adapter.getDisabledLanguages()!!
            for (language in disabledLanguages) {
                if (language.voiceEnabled) {
                    language.voiceEnabled = false
                }
                AppDatabase.getInstance().voiceToTextDao().updateLanguage(language)
            }
        }

        /**
         * Only logs and closes, with no database writes.
         */
        private fun onCloseClicked(activity: SelectLanguageActivity, view: View?) {
            VoiceTypingLogger.logVoiceInputLanguageSelectionCancelled("2")
            activity.resultIntent.putExtra("load_mic_view", true)
            activity.finish()
        }
    }

    /**
     * Runs on every stop, including when the screen is backgrounded without finishing, so the
     * broadcast can go out more than once. Nothing is sent unless source is 0, and field_id is -1
     * when absent.
     */
    override fun onStop() {
        super.onStop()
        intent?.let { intent ->
            val source = intent.getIntExtra(
                "source",
                -1
            )
            val fieldId = intent.getIntExtra(
                "field_id",
                -1
            )
            if(source == (0)) {
                resultIntent.action = (BobbleConstants.OPEN_KEYBOARD_ACTION)
                resultIntent.putExtra("field_id", fieldId)
                resultIntent.`package` = (BobbleApp.getInstance().context.packageName)
                sendBroadcast(resultIntent)
            }
        }

    }
}

/*
 * Shows a voice-typing panel over the keyboard and types Android SpeechRecognizer output into the
 * current editor. getInstance creates a single instance from the first context it is given.
 * loadView inflates and binds the panel's views, then loads the voice languages from the app
 * database on an IO thread and starts listening by itself once a default language is found. In
 * each session, startRecognition types partial results as new suffixes, and the final result
 * corrects the typed text before the panel returns to idle. mLastRecognitionResult and
 * mIsRecording are shared across these callbacks. The mic card toggles sessions, the language
 * chips switch the recognition language, and unloadView cancels pending loads, releases the
 * recognizer and removes the overlay; loadView must run before the other methods because it binds
 * the views they use.
 */
package com.lorlemex.keyboard.voiceToText;

import ai.mint.keyboard.R;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.indic.AudioAndHapticFeedbackManager;
import com.android.inputmethod.indic.suggestions.SuggestionStripView;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.KeyboardView;
import com.android.inputmethod.keyboard.emoji.DeleteKeyOnTouchListener;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.activities.SelectLanguageActivity;
import com.lorlemex.keyboard.database.room.AppDatabase;
import com.lorlemex.keyboard.emojirow.EmojiNumberRowView;
import com.lorlemex.keyboard.eventutils.VoiceTypingLogger;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.preferences.AppPrefs;
import com.lorlemex.keyboard.services.BobbleKeyboard;
import com.lorlemex.keyboard.singletons.CurrentKeyboardTheme;
import com.lorlemex.keyboard.util.BobbleConstants;
import com.lorlemex.keyboard.util.NetworkUtils;
import com.lorlemex.keyboard.util.ValueUtils;
import com.lorlemex.keyboard.util.ViewUtil2;
import com.lorlemex.keyboard.voiceToText.model.VoiceLanguagesModel;
import com.lorlemex.keyboard.voiceToText.rippleview.KeyPressListener;
import com.lorlemex.keyboard.voiceToText.rippleview.RippleBackground;
import com.lorlemex.keyboard.voiceToText.rippleview.RippleComponent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import app.language.ActiveLanguages;

import voice.language.ShortLanguageAdapter;

import country.CountryInfo;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Single;
import io.reactivex.SingleObserver;




/**
 * A single panel object that also receives language-chip taps from the adapter and delete-key
 * press and release events through KeyPressListener.
 */
public class KeyboardMicViewLoader extends RelativeLayout implements ShortLanguageAdapter.OnItemClickListener, KeyPressListener {

    /**
     * Flips from false to true on the first getInstance call. No method in this class sets it
     * back, so later calls return the same object.
     */
    private static final AtomicBoolean sIsInstanceAvailable = new AtomicBoolean(false);
    private static KeyboardMicViewLoader sInstance = null;
    private LinearLayout language_view;
    /**
     * Makes setDefaultVoiceLanguages rewrite the database only once for this instance. It is set
     * even when no rewrite was needed.
     */
    private boolean mIsDefaultVoiceSet = false;
    /**
     * True from startRecognition until an error, a final result, stopRecognition or a pause tap.
     * The card click reads it to choose between pausing and starting. setDefaultLanguageList reads
     * it so that it does not restart a live session.
     */
    private boolean mIsRecording;
    private ConstraintLayout mRootMicLayout;
    private View mMainKeyboardFrame;
    private ImageView mMicImage, mMicDelete, mMicKeyboard, mAddLanguageView;
    private RecyclerView mLanguagesRecyclerView;
    private TextView mTextHeader;
    private RippleBackground mMicRipple;
    private CardView cardviewBackground;
    private ShortLanguageAdapter mVoiceLanguagesAdapter;
    private SpeechRecognizer mSpeechRecognizer;
    private Intent mSpeechRecognizerIntent;
    /**
     * Characters after which format capitalizes the next recognized text. Filled in loadView, so
     * format must not run before loadView.
     */
    private Set<Character> mUpperCaseChars;
    KeyboardView mKeyboardView;
    private KeyboardMicViewLoaderListener mKeyboardMicViewLoaderListener;
    private static final String TAG = "MicViewLoader";
    /**
     * Recognizer language tag taken from the selected language model. If that model has no
     * identifier, the previous value (initially empty) is kept and sent.
     */
    private String mVoiceLanguage = "";
    private boolean isViewLoaded = false;
    private View mSeperatorViewImageAddLanguage;
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    /**
     * Raw text of the last partial result already typed in this session. It is used to find the
     * new suffix to type. It is reset to empty on error and after the final result, so the next
     * session's first text is formatted again.
     */
    private String mLastRecognitionResult = "";
    /**
     * Held weakly so the static instance does not keep the context alive. Most UI methods return
     * early once it has been cleared.
     */
    private final WeakReference<Context> mContextWeakRef;
    BobbleKeyboard mKeyboard;
    private final String mInputText;
    private final boolean mShouldContinueType;
    /**
     * onResults clears this right before it replaces typed text. onKeyUp restores it to true after
     * every key release, so at most one release skips its delete event.
     */
    private boolean mSendEvent = true;
    VoiceLanguagesModel mDefaultVoiceLanguagesModels;
    /**
     * numberOfPause counts pause taps and is reset in loadView; its incremented value goes into
     * the pause log. numberOfWords grows in format, and unloadView logs it and then resets it.
     */
    int numberOfPause = 0, numberOfWords = 0;
    /**
     * Starts empty and is replaced by the database list of languages whose status is true. Every
     * read indexes it with MintMicViewLoader.Companion.getSelectedLanguagePos() only after
     * checking that the position is in range.
     */
    List<VoiceLanguagesModel> mVoiceLanguagesModels = new ArrayList<>();


    /**
     * Private so that instances come only from getInstance. The context is kept weakly in
     * mContextWeakRef.
     */
    private KeyboardMicViewLoader(Context context) {
        super(context);
        mInputText = "";
        mShouldContinueType = false;
        mContextWeakRef = new WeakReference<>(context);
    }

    /**
     * The compareAndSet succeeds only on the first call, so the first context wins and contexts
     * passed later are ignored. The method lock makes concurrent first calls wait for the field to
     * be set.
     */
    public static synchronized KeyboardMicViewLoader getInstance(Context context) {
        if (sIsInstanceAvailable.compareAndSet(false, true)) {
            sInstance = new KeyboardMicViewLoader(context);
        }
        return sInstance;
    }

    /**
     * Puts the panel into its listening look, and is called right before startRecognition. The
     * header gets the selected language's pause text, falling back to the default model's text; if
     * neither has one, the header is left as it was. The ripple is shown and animated on the
     * active background colors.
     */
    private void changeMicToPause() {
        Context context = mContextWeakRef.get();
        if (context == null) return;
        try {
            if (mVoiceLanguagesModels != null && mVoiceLanguagesModels.size() > MintMicViewLoader.Companion.getSelectedLanguagePos() && mVoiceLanguagesModels.get(MintMicViewLoader.Companion.getSelectedLanguagePos()).getPause() != null) {
                mTextHeader.setText(mVoiceLanguagesModels.get(MintMicViewLoader.Companion.getSelectedLanguagePos()).getPause());
            } else if (mDefaultVoiceLanguagesModels != null && mDefaultVoiceLanguagesModels.getPause() != null) {
                mTextHeader.setText(mDefaultVoiceLanguagesModels.getPause());
            }

            mMicImage.setVisibility(VISIBLE);
            mMicRipple.setVisibility(VISIBLE);
            micBackgroundColor(false);
            mMicRipple.startRippleAnimation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Error look for failures that need a new attempt. When NetworkUtils reports a connection, the
     * header shows the retry text; otherwise it shows the no-internet text, with the same
     * selected-then-default fallback as changeMicToPause. micBackgroundColor runs before the
     * refresh icon is set, so the refresh icon replaces the mic icon it sets.
     */
    private void changeMicToRestart() {
        Context context = mContextWeakRef.get();
        try {
            Theme theme = CurrentKeyboardTheme.getInstance().getTheme();
            mMicRipple.stopRippleAnimation();
            if (NetworkUtils.isConnected(context)) {
                if (mVoiceLanguagesModels != null && mVoiceLanguagesModels.size() > MintMicViewLoader.Companion.getSelectedLanguagePos() && mVoiceLanguagesModels.get(MintMicViewLoader.Companion.getSelectedLanguagePos()).getRetry() != null) {
                    mTextHeader.setText(mVoiceLanguagesModels.get(MintMicViewLoader.Companion.getSelectedLanguagePos()).getRetry());
                } else if (mDefaultVoiceLanguagesModels != null && mDefaultVoiceLanguagesModels.getRetry() != null) {
                    mTextHeader.setText(mDefaultVoiceLanguagesModels.getRetry());
                }
            } else {
                if (mVoiceLanguagesModels != null && mVoiceLanguagesModels.size() > MintMicViewLoader.Companion.getSelectedLanguagePos() && mVoiceLanguagesModels.get(MintMicViewLoader.Companion.getSelectedLanguagePos()).getNoInternet() != null) {
                    mTextHeader.setText(mVoiceLanguagesModels.get(MintMicViewLoader.Companion.getSelectedLanguagePos()).getNoInternet());
                } else if (mDefaultVoiceLanguagesModels != null && mDefaultVoiceLanguagesModels.getNoInternet() != null) {
                    mTextHeader.setText(mDefaultVoiceLanguagesModels.getNoInternet());
                }

            }
            mMicImage.setVisibility(VISIBLE);
            mMicRipple.setVisibility(GONE);
            micBackgroundColor(true);
            if (theme.isLightTheme()) {
                mMicImage.setImageResource(R.drawable.ic_voice_icon_refresh_press_unpress);
            } else {
                mMicImage.setImageResource(R.drawable.ic_voice_icon_refresh_dark_mode_press_unpress);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adjusts the first recognized chunk of a session. If the preceding character is missing or in
     * mUpperCaseChars, the first letter is uppercased. If it is some other non-whitespace
     * character, a space is prepended and the text is lowercased. inputValue must be non-empty
     * because charAt(0) is read. Example: "hello world" with a null preceding character becomes
     * "Hello world", and numberOfWords grows by 2 from the space split.
     */
    private String format(String inputValue) {
        String existingInputValue = "";
        Character character = ValueUtils.isNotBlank(existingInputValue) ? existingInputValue.charAt(existingInputValue.length() - 1) : null;
        if (character == null || mUpperCaseChars.contains(character)) {
            inputValue = Character.toUpperCase(inputValue.charAt(0)) + inputValue.substring(1);
        } else if (!Character.isWhitespace(character)) {
            inputValue = " " + inputValue.toLowerCase();
        }
        numberOfWords = numberOfWords + inputValue.split(" ").length;
        return inputValue;
    }

    /**
     * Scales only the alpha channel and keeps the RGB values. Example: opaque white 0xFFFFFFFF
     * with ratio 0.7 gives alpha round(255 × 0.7) = 179, which is 0xB3FFFFFF.
     */
    private int getColorWithAlpha(int color, float ratio) {
        int newColor = 0;
        int alpha = Math.round(Color.alpha(color) * ratio);
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        newColor = Color.argb(alpha, r, g, b);
        return newColor;
    }

    /**
     * Creates a fresh recognizer on every call and overwrites the field, so any earlier recognizer
     * must be destroyed first, as setDefaultLanguageList does. Partial results are requested, and
     * they drive onPartialResults. The silence and minimum-length extras are 4000 and 6000 ms.
     */
    private void initializeGoogleIntent() {
        mSpeechRecognizer = SpeechRecognizer.createSpeechRecognizer(mContextWeakRef.get());

        mSpeechRecognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        mSpeechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        mSpeechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
        // Takes the selected model's speech identifier when the position is in range. Otherwise
        // mVoiceLanguage keeps its previous value.
        if (mVoiceLanguagesModels != null && mVoiceLanguagesModels.size() > MintMicViewLoader.Companion.getSelectedLanguagePos() && mVoiceLanguagesModels.get(MintMicViewLoader.Companion.getSelectedLanguagePos()).getGoogleSpeechIdentifier() != null) {
            mVoiceLanguage = mVoiceLanguagesModels.get(MintMicViewLoader.Companion.getSelectedLanguagePos()).getGoogleSpeechIdentifier();
        }
        mSpeechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, mVoiceLanguage);
        mSpeechRecognizerIntent.putExtra("calling_package", BobbleConstants.PACKAGE_NAME);
        mSpeechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS, 4000);
        mSpeechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_MINIMUM_LENGTH_MILLIS, 6000);
    }

    /**
     * Sets up the horizontal language strip. On an IO thread it first runs
     * setDefaultVoiceLanguages, which writes to the database, and then queries the languages whose
     * status is true. On the main thread it installs the adapter, selects and scrolls to
     * MintMicViewLoader.Companion.getLanguagePos(), and then calls setDefaultLanguageList. Does
     * nothing when the context has been cleared.
     */
    private void initializeRecyclerView() {
        Context context = mContextWeakRef.get();
        if (context != null) {
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            mLanguagesRecyclerView.setLayoutManager(mLayoutManager);
            Single.fromCallable(new Callable<List<VoiceLanguagesModel>>() {
                        @Override
                        public List<VoiceLanguagesModel> call() {
                            setDefaultVoiceLanguages();
                            return AppDatabase.getInstance().voiceToTextDao().getLanguagesByStatus(true);
                        }
                    }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<List<VoiceLanguagesModel>>() {
                        @Override
                        public void onSuccess(List<VoiceLanguagesModel> languagesModels) {
                            if (languagesModels != null) {
                                try {
                                    mVoiceLanguagesModels = languagesModels;
                                    mVoiceLanguagesAdapter = new ShortLanguageAdapter(context, languagesModels, MintMicViewLoader.Companion.getLanguagePos());

                                    // With no language or a single language, language_view gets a
                                    // 62 dp left margin.
                                    if (languagesModels.size() == 0 || languagesModels.size() == 1) {
                                        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) language_view.getLayoutParams();
                                        params.leftMargin = ViewUtil2.dpToPxRounded(62.0f, mContextWeakRef.get());
                                        language_view.setLayoutParams(params);
                                    }
                                    // Chip taps arrive in onItemClick(View, String).
                                    mVoiceLanguagesAdapter.setOnItemClickListener(KeyboardMicViewLoader.this);
                                    mLanguagesRecyclerView.setAdapter(mVoiceLanguagesAdapter);

                                    mLanguagesRecyclerView.scrollToPosition(MintMicViewLoader.Companion.getLanguagePos());
                                    // Runs after mVoiceLanguagesModels has been replaced, so the
                                    // auto-start logging in setDefaultLanguageList sees the loaded
                                    // list.
                                    setDefaultLanguageList();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On a failed load the default model is still fetched and listening
                            // can still auto-start. mVoiceLanguagesModels keeps its earlier
                            // contents, which start out empty.
                            setDefaultLanguageList();
                        }


                        @Override
                        public void onSubscribe(Disposable disposable) {
                            // Tracked so that unloadView's clear() cancels a load that has not
                            // finished yet.
                            if (mCompositeDisposable != null)
                                mCompositeDisposable.add(disposable);
                        }
                    });

        }
    }

    /**
     * isViewNormal=true is the idle or retry look: white at 70% alpha on light themes and 30% on
     * dark themes, with the mic icon chosen by theme. false is the active look: the theme's
     * selected icon color, fully opaque, and the ripple at 70% alpha. An unparsable theme color
     * string makes Color.parseColor throw; every caller shown here catches it.
     */
    private void micBackgroundColor(boolean isViewNormal) {
        Context context = mContextWeakRef.get();
        if (context == null) return;

        Theme theme = CurrentKeyboardTheme.getInstance().getTheme();
        if (isViewNormal) {
            if (theme.isLightTheme()) {
                cardviewBackground.setCardBackgroundColor(getColorWithAlpha(context.getColor(R.color.white), 0.7f));
            } else {
                cardviewBackground.setCardBackgroundColor(getColorWithAlpha(context.getColor(R.color.white), 0.3f));
            }
        } else {
            cardviewBackground.setCardBackgroundColor(getColorWithAlpha(Color.parseColor(theme.getSelectedIconColor()), 1f));
            cardviewBackground.setAlpha(1.0f);
            mMicRipple.setRippleColor(getColorWithAlpha(Color.parseColor(theme.getSelectedIconColor()), 0.7f));
        }

        mMicImage.setVisibility(VISIBLE);

        if (!isViewNormal) {
            mMicImage.setImageResource(R.drawable.ic_voice_light_normal);
        } else {
            if (theme.isLightTheme()) {
                mMicImage.setImageResource(R.drawable.ic_voice_light);
            } else {
                mMicImage.setImageResource(R.drawable.ic_voice_light_normal);
            }
        }

        cardviewBackground.setAlpha(1.0f);
    }

    /**
     * Opens SelectLanguageActivity from the keyboard's context. FLAG_ACTIVITY_NEW_TASK is needed
     * when starting an activity from a non-activity context. CLEAR_TASK is added only when
     * BobbleApp reports that the app is not in the foreground. The field id is -1 when the
     * keyboard has no editor info.
     */
    private void openAddLanguageDialog(Context context) {
        VoiceTypingLogger.logVoiceInputSettingClicked("2");
        Intent intent = new Intent(context, SelectLanguageActivity.class);
        if (!BobbleApp.getInstance().isAppInForeground()) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("source", 0);
        intent.putExtra("should_open_mic_view", true);
        intent.putExtra("field_id", getEditorFieldId());
        context.startActivity(intent);
    }

    /**
     * @param primaryCode 用户按下的按键的代码
     */
    private void provideHapticFeedBack(View view, int primaryCode) {
        // Vibrates on the given view and then plays the sound for the given code. In this class,
        // panel buttons and chips pass -1 and the delete key passes -5.
        AudioAndHapticFeedbackManager audioAndHapticFeedbackManager = AudioAndHapticFeedbackManager.getInstance();
        audioAndHapticFeedbackManager.performHapticFeedback(view);
        audioAndHapticFeedbackManager.performAudioFeedback(primaryCode);
    }

    /**
     * Fetches the languages by priority for CountryInfo's default language id on an IO thread. The
     * first result becomes mDefaultVoiceLanguagesModels, the fallback for header texts. An empty
     * or null result leaves the default unset and does not auto-start listening.
     */
    private void setDefaultLanguageList() {

        Single.fromCallable(new Callable<List<VoiceLanguagesModel>>() {
            @Override
            public List<VoiceLanguagesModel> call() {
                return AppDatabase.getInstance().voiceToTextDao().getLanguagesByPriority(CountryInfo.getDefaultLanguageId());
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<VoiceLanguagesModel>>() {
                    @Override
                    public void onSuccess(List<VoiceLanguagesModel> voiceLanguagesModelList) {
                        try {
                            if (voiceLanguagesModelList != null && voiceLanguagesModelList.size() > 0) {
                                mDefaultVoiceLanguagesModels = voiceLanguagesModelList.get(0);
                                // The log reads the selected model before the auto-start. An empty
                                // list or an out-of-range position skips the log, and listening
                                // still starts.
                                if (mVoiceLanguagesModels.size() > MintMicViewLoader.Companion.getSelectedLanguagePos())
                                    VoiceTypingLogger.logClickedVoiceOnKbHome("" + mVoiceLanguagesModels.get(MintMicViewLoader.Companion.getSelectedLanguagePos()).getKeyboardLanguageId().toString(), "2");
                                // Skips the auto-start when a session is already live, for example
                                // when the user tapped the mic before the database answered.
                                if (!mIsRecording) {
                                    changeMicToPause();
                                    // startRecognition builds a new recognizer, so any existing
                                    // one is released first.
                                    destroyRecognition();
                                    startRecognition();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        if (mCompositeDisposable != null)
                            mCompositeDisposable.add(disposable);
                    }

                });
    }

    /**
     * Runs on the IO thread from initializeRecyclerView. It makes the country's default language
     * the voice-enabled one. When the first enabled model is a different language, only that first
     * model is disabled and saved. Then the first model by priority for the default id is enabled
     * and saved.
     */
    private void setDefaultVoiceLanguages() {
        if (mIsDefaultVoiceSet)
            return;

        List<VoiceLanguagesModel> languagesModels = AppDatabase.getInstance().voiceToTextDao().getLanguagesByEnabled(true);
        if (languagesModels.size() != 0 && languagesModels.get(0).getKeyboardLanguageId() == CountryInfo.getDefaultLanguageId()) {
            //Default Keyboard Language Already Selected.No Need to do anything!
        } else {
            // Only reached when the list is empty or its first entry is not the default language,
            // so this checks for the non-empty case.
            if (languagesModels.size() != 0 && languagesModels.get(0).getKeyboardLanguageId() != CountryInfo.getDefaultLanguageId()) {
                languagesModels.get(0).setVoiceEnabled(false);
                AppDatabase.getInstance().voiceToTextDao().insertLanguages(languagesModels);
            }

            List<VoiceLanguagesModel> defaultVoiceEnabledLanguages = AppDatabase.getInstance().voiceToTextDao().getLanguagesByPriority(CountryInfo.getDefaultLanguageId());
            if (defaultVoiceEnabledLanguages.size() != 0) {
                defaultVoiceEnabledLanguages.get(0).setVoiceEnabled(true);
            }
            // Called even when the priority list is empty.
            AppDatabase.getInstance().voiceToTextDao().insertLanguages(defaultVoiceEnabledLanguages);
        }
        mIsDefaultVoiceSet = true;
    }


    /**
     * Idle look shown between sessions. The header gets the speak text, falling back to the
     * default model's text, and the ripple stays visible but stops animating.
     */
    public void changeMicToSpeak() {
        Context context = mContextWeakRef.get();
        if (context == null) return;
        try {
            if (mVoiceLanguagesModels != null && mVoiceLanguagesModels.size() > MintMicViewLoader.Companion.getSelectedLanguagePos() && mVoiceLanguagesModels.get(MintMicViewLoader.Companion.getSelectedLanguagePos()).getSpeak() != null) {
                mTextHeader.setText(mVoiceLanguagesModels.get(MintMicViewLoader.Companion.getSelectedLanguagePos()).getSpeak());
            } else if (mDefaultVoiceLanguagesModels != null && mDefaultVoiceLanguagesModels.getSpeak() != null) {
                mTextHeader.setText(mDefaultVoiceLanguagesModels.getSpeak());
            }
            mMicImage.setVisibility(VISIBLE);
            mMicRipple.setVisibility(VISIBLE);
            micBackgroundColor(true);
            mMicRipple.stopRippleAnimation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases the recognizer without touching mIsRecording or the UI; stopRecognition does those
     * as well. The finally block nulls the field even after an IllegalArgumentException, so the
     * next startRecognition builds a new recognizer.
     */
    public void destroyRecognition() {
        try {
            if (mSpeechRecognizer == null) {
                return;
            }
            mSpeechRecognizer.destroy();
        } catch (IllegalArgumentException ex) {
        } finally {
            mSpeechRecognizer = null;
        }
    }

    /**
     * mKeyboard is assigned in loadView, so this must run after loadView. Returns -1 when no
     * editor info is available.
     */
    public int getEditorFieldId() {
        return null != mKeyboard.getCurrentInputEditorInfo()
                ? mKeyboard.getCurrentInputEditorInfo().fieldId : -1;
    }

    /**
     * Builds and shows the panel. The height comes from the caller, and the number row is hidden
     * in landscape. Views are bound, the uppercase set is filled, the theme is applied, the async
     * language load is started (which can auto-start listening), and the button listeners are
     * wired. Suggestion-strip updates stay off until unloadView.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void loadView(int height, BobbleKeyboard mPreviousKeyboard, KeyboardView keyboardView, EmojiNumberRowView mNumberRow, KeyboardMicViewLoaderListener keyboardMicViewLoaderListener) {
        Context context = mContextWeakRef.get();
        if (context != null) {
            SuggestionStripView.sAllowSuggestionUpdate = false;
            isViewLoaded = true;
            mRootMicLayout = (ConstraintLayout) LayoutInflater.from(context)
                    .inflate(R.layout.layout_mic, null);
            mRootMicLayout.setWillNotDraw(false);
            mKeyboardMicViewLoaderListener = keyboardMicViewLoaderListener;
            mRootMicLayout.setVisibility(VISIBLE);
            VoiceTypingLogger.logVoicePanelLanded("2");
            mRootMicLayout.setTag("mic");
            KeyboardSwitcher.getInstance().showOverlayView(mRootMicLayout);
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mNumberRow.setVisibility(GONE);
            } else {
                mNumberRow.setVisibility(VISIBLE);
            }

            // The layout was inflated without a parent, so its layout params exist only after
            // showOverlayView has attached it. The cast assumes a LinearLayout parent.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mRootMicLayout.getLayoutParams();
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.height = height;
            mRootMicLayout.setLayoutParams(layoutParams);
            mKeyboardView = keyboardView;
            mKeyboard = mPreviousKeyboard;
            // Cleared so that the auto-start in setDefaultLanguageList is allowed for this panel.
            mIsRecording = false;
            DeleteKeyOnTouchListener deleteTouchListener = new DeleteKeyOnTouchListener(context);
            mTextHeader = mRootMicLayout.findViewById(R.id.text_mic);
            mMicRipple = mRootMicLayout.findViewById(R.id.ripple_button_mic);
            mMicImage = mRootMicLayout.findViewById(R.id.image_button_mic);
            mMicKeyboard = mRootMicLayout.findViewById(R.id.image_button_keyboard);
            mMicDelete = mRootMicLayout.findViewById(R.id.image_button_delete);
            mLanguagesRecyclerView = mRootMicLayout.findViewById(R.id.recyclerViewLanguages);
            language_view = mRootMicLayout.findViewById(R.id.language_view);
            mAddLanguageView = mRootMicLayout.findViewById(R.id.imageViewAddLanguage);
            cardviewBackground = mRootMicLayout.findViewById(R.id.cardview_background);
            mSeperatorViewImageAddLanguage = mRootMicLayout.findViewById(R.id.seperatorViewImageAddLanguage);
            mUpperCaseChars = new HashSet<>();
            mUpperCaseChars.add('.');
            mUpperCaseChars.add('!');
            mUpperCaseChars.add('?');
            mUpperCaseChars.add('\n');
            // Needs the views bound just above; updateTheme would otherwise touch null fields.
            updateTheme(context);
            initializeRecyclerView();
            // Keyboard button: gives feedback, resets the suggestion strip, shows the keyboard
            // view again, and unloads the panel.
            mMicKeyboard.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        VoiceTypingLogger.logKbIconOnVoicePanelClicked("2");
                        KeyboardMicViewLoader.this.provideHapticFeedBack(view, -1);
                        KeyboardSwitcher.getInstance().resetSuggestionStripViewUi();
                        KeyboardSwitcher.getInstance().showKeyboardView(true);
                        unloadView();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            numberOfPause = 0;
            // Delete presses are sent to mKeyboard as key actions. This object receives the same
            // presses through onKeyDown and onKeyUp.
            deleteTouchListener.setKeyboardActionListener(mKeyboard);
            mMicDelete.setOnTouchListener(deleteTouchListener);
            deleteTouchListener.setOnBackSpaceEvent(this);
            mAddLanguageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    VoiceTypingLogger.logAddButtonOnVoicePanelClicked("2");
                    openAddLanguageDialog(context);
                }
            });
        }

        // Mic card tap. While recording, it stops the session and logs a pause with the
        // incremented count, so the first pause logs "1". While idle, it logs a start, switches to
        // the listening look, and starts a new session.
        cardviewBackground.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    if (mIsRecording) {
                        mIsRecording = false;
                        //Pause the recording.
                        stopRecognition();
                        if (mVoiceLanguagesModels.size() > MintMicViewLoader.Companion.getSelectedLanguagePos())
                            VoiceTypingLogger.logVoiceRecordingPaused("voice_panel", mVoiceLanguagesModels.get(MintMicViewLoader.Companion.getSelectedLanguagePos()).getKeyboardLanguageId().toString(), mVoiceLanguagesModels, "2", "" + (++numberOfPause));
                    } else {
                        // The start is logged only when the language list is non-empty and the
                        // selected position is inside it. Listening starts either way.
                        if (mVoiceLanguagesModels.size() != 0) {
                            if (mVoiceLanguagesModels.size() > MintMicViewLoader.Companion.getSelectedLanguagePos())
                                VoiceTypingLogger.logVoiceRecordingStarted("" + mVoiceLanguagesModels.get(MintMicViewLoader.Companion.getSelectedLanguagePos()).getKeyboardLanguageId(), mVoiceLanguagesModels, "2");
                        }
                        changeMicToPause();
                        startRecognition();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void onItemClick(View view, RippleComponent rippleComponent, LinkedHashMap<Integer, RippleComponent> rippleList) {

    }

    /**
     * Ends the session on delete press, so no later result is typed into text the user is
     * removing. The UI switches to the speak look.
     */
    @Override
    public void onKeyDown(View view) {
        provideHapticFeedBack(view, -5);
        stopRecognition();
    }

    @Override
    public void onKeyUp() {
        // Chooses between the partial and complete delete events by whether KeyboardSwitcher's
        // current text is blank.
        if (mSendEvent) {
            if (ValueUtils.isNotBlank(KeyboardSwitcher.getInstance().getCurrentText()))
                partialDeleteEvent();
            else
                completeDeleteEvent();
        }
        mSendEvent = true;
    }

    /**
     * Builds a new recognizer and intent, registers the callbacks, marks the panel as recording,
     * and starts listening. A SecurityException from startListening is only printed. Any existing
     * recognizer must be destroyed first, because initializeGoogleIntent replaces the field.
     */
    public void startRecognition() {
        initializeGoogleIntent();
        mSpeechRecognizer.setRecognitionListener(new RecognitionListener() {
            @Override
            public void onReadyForSpeech(Bundle bundle) {

            }

            @Override
            public void onBeginningOfSpeech() {

            }

            @Override
            public void onRmsChanged(float v) {

            }

            @Override
            public void onBufferReceived(byte[] bytes) {

            }

            @Override
            public void onEndOfSpeech() {

            }

            @Override
            public void onError(int errorCode) {
                mIsRecording = false;
                // No-match, busy and client errors return to the speak look so the user can tap
                // again. Every other error shows the retry or no-internet look.
                if (errorCode == SpeechRecognizer.ERROR_NO_MATCH || errorCode == SpeechRecognizer.ERROR_RECOGNIZER_BUSY || errorCode == SpeechRecognizer.ERROR_CLIENT) {
                    changeMicToSpeak();
                } else {
                    changeMicToRestart();
                }
                try {
                    if (mVoiceLanguagesModels != null && mVoiceLanguagesModels.size() != 0) {
                        if (mVoiceLanguagesModels.size() > MintMicViewLoader.Companion.getSelectedLanguagePos() && mVoiceLanguagesModels.get(MintMicViewLoader.Companion.getSelectedLanguagePos()).getKeyboardLanguageId() != null)
                            VoiceTypingLogger.logVoiceTypingPaused("" + mVoiceLanguagesModels.get(MintMicViewLoader.Companion.getSelectedLanguagePos()).getKeyboardLanguageId(), mVoiceLanguagesModels, "2");
                    }
                    // The recognizer ends on error. The last result is cleared so the next
                    // session's first text is formatted and typed in full.
                    destroyRecognition();
                    mLastRecognitionResult = "";
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Final result. Example: after typing the partial "hello wor", the final "hello world"
            // gives diffText "ld". The prefix is "hello world".substring(0, 11 − 2) = "hello wor",
            // which matches, so only "ld" is typed. With "hello word" typed instead, the prefix
            // "hello worl" differs, so the typed text is replaced by the whole formatted result.
            @Override
            public void onResults(Bundle bundle) {
                // Locks on the anonymous listener, not on the view.
                synchronized (this) {
                    try {
                        ArrayList<String> matches = bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                        if (ValueUtils.isListNotEmpty(matches)) {
                            String diffText = "";
                            if (mLastRecognitionResult.length() < matches.get(0).length()) {
                                diffText = matches.get(0).substring(mLastRecognitionResult.length());
                            }
                            // The final result no longer starts with the text typed so far:
                            // select and delete the typed text, then type the whole result again
                            if (!mLastRecognitionResult.trim().equalsIgnoreCase((matches).get(0).substring(0, matches.get(0).trim().length() - diffText.trim().length()).trim())) {
                                mSendEvent = false;
                                // Selects from the end of the current text back over the length
                                // already typed, clamped at 0. This assumes the typed text sits at
                                // the end of the editor's text.
                                int currentLength = KeyboardSwitcher.getInstance().getCurrentText().length();
                                mKeyboard.getInputLogic().mConnection.getActiveInputConnection()
                                        .setSelection(Math.max(0, currentLength - mLastRecognitionResult.length()), currentLength);
                                mMicDelete.performClick();
                                diffText = matches.get(0);
                                mLastRecognitionResult = "";
                            }
                            // Formatting happens only when nothing was typed earlier in the
                            // session, so capitalization and word counting are applied once per
                            // session.
                            if (mLastRecognitionResult.isEmpty())
                                diffText = format(diffText);
                            if (diffText.toLowerCase().trim().equalsIgnoreCase(mLastRecognitionResult.trim().toLowerCase())) {
                                // Same text, nothing to type
                            } else {
                                // Types one character at a time through the keyboard's text input
                                // path.
                                for (int i = 0; i < diffText.length(); i++) {
                                    mKeyboard.onTextInput(String.valueOf(diffText.charAt(i)), 0);
                                }
                            }
                            mLastRecognitionResult = "";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A final result always ends the session: speak look, pause log, recognizer
                    // released. Listening does not restart by itself.
                    mIsRecording = false;
                    try {
                        changeMicToSpeak();
                        if (mVoiceLanguagesModels != null && mVoiceLanguagesModels.size() != 0) {
                            if (MintMicViewLoader.Companion.getSelectedLanguagePos() < mVoiceLanguagesModels.size() && mVoiceLanguagesModels.get(MintMicViewLoader.Companion.getSelectedLanguagePos()).getKeyboardLanguageId() != null)
                                VoiceTypingLogger.logVoiceTypingPaused("" + mVoiceLanguagesModels.get(MintMicViewLoader.Companion.getSelectedLanguagePos()).getKeyboardLanguageId(), mVoiceLanguagesModels, "2");
                        }
                        destroyRecognition();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Types only the part that is new since the last partial. Example: "hello" arrives
            // with nothing typed, is formatted, and "Hello" is typed. "hello wor" then arrives and
            // substring(5) types " wor".
            @Override
            public void onPartialResults(Bundle bundle) {
                ArrayList<String> data = bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                if (data == null || data.size() == 0) {
                    return;
                }
                String internalMatches = data.get(0);
                if (ValueUtils.isBlank(internalMatches)) {
                    return;
                }
                if (ValueUtils.isNotBlank(internalMatches)) {
                    if (ValueUtils.isBlank(mLastRecognitionResult)) {
                        internalMatches = format(internalMatches);
                    } else if (mLastRecognitionResult.trim().equalsIgnoreCase(internalMatches.trim())) {
                        // Do nothing
                    } else if (mLastRecognitionResult.trim().length() < internalMatches.trim().length()) {
                        internalMatches = internalMatches.substring(mLastRecognitionResult.length());
                    } else {
                        // A revised partial that is not longer is not typed; the final result
                        // replaces the typed text.
                        return;
                    }
                    if (mLastRecognitionResult.equalsIgnoreCase(internalMatches)) {
                        // Same text, nothing to type
                    } else {
                        for (int i = 0; i < internalMatches.length(); i++) {
                            mKeyboard.onTextInput(String.valueOf(internalMatches.charAt(i)), 0);
                        }
                    }
                }
                // Stores the raw recognizer text, not the formatted text, so later substring
                // offsets are measured against the recognizer's own output.
                mLastRecognitionResult = data.get(0);
            }

            @Override
            public void onEvent(int i, Bundle bundle) {

            }
        });
        // Set before startListening, so a tap during startup is treated as a pause.
        mIsRecording = true;
        try {
            mSpeechRecognizer.startListening(mSpeechRecognizerIntent);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Implemented by the host of the overlay. unloadView calls removeMicOverlayViewInternal with
     * the root layout and then updateEmojiNumber.
     */
    public interface KeyboardMicViewLoaderListener {
        void removeMicOverlayViewInternal(View view);

        void updateEmojiNumber();
    }

    /**
     * The finally block also runs on the early return. So even without a live recognizer,
     * mIsRecording is cleared and the speak look is shown.
     */
    public void stopRecognition() {
        try {
            if (mSpeechRecognizer == null) {
                return;
            }
            mSpeechRecognizer.destroy();
        } catch (IllegalArgumentException ex) {
        } finally {
            mIsRecording = false;
            mSpeechRecognizer = null;
            changeMicToSpeak();
        }
    }

    /**
     * Tears down the panel only while the context is alive. It detaches the delete listener, hides
     * the overlay, removes it through the listener, and logs the word count and session before
     * resetting the count. It shows the keyboard view again, cancels pending database loads so
     * none can auto-start listening later, releases the recognizer, and drops the layout
     * references.
     */
    public synchronized void unloadView() {
        if (mContextWeakRef.get() != null) {
            isViewLoaded = false;
            SuggestionStripView.sAllowSuggestionUpdate = true;
            if (mRootMicLayout != null) {
                if (mMicDelete != null) {
                    mMicDelete.setOnTouchListener(null);
                    mMicDelete = null;
                }
                mRootMicLayout.setVisibility(GONE);
                if (mKeyboardMicViewLoaderListener != null) {
                    mKeyboardMicViewLoaderListener.removeMicOverlayViewInternal(mRootMicLayout);
                    mKeyboardMicViewLoaderListener.updateEmojiNumber();
                }
                VoiceTypingLogger.logVoiceTypingEnded("voice_panel", "" + numberOfWords, "" + ActiveLanguages.getInstance().getCurrentLayout().getLanguageId(), "2", "" + MintMicViewLoader.Companion.getInstance().getSession());
                numberOfWords = 0;
            }
            if (mKeyboardView != null) {
                mKeyboardView.setVisibility(VISIBLE);
            }
            mCompositeDisposable.clear();
            destroyRecognition();
            if (mMainKeyboardFrame != null) {
                mMainKeyboardFrame.setVisibility(VISIBLE);
            }
            mRootMicLayout = null;
            mMainKeyboardFrame = null;
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    public void updateTheme(Context theme) {
        try {
            int keyTextColor;
            Theme appTheme = CurrentKeyboardTheme.getInstance().getTheme();
            if (appTheme.isLightTheme()) {
                mAddLanguageView.setBackground(theme.getDrawable(R.drawable.ic_voice_add_light));
                mSeperatorViewImageAddLanguage.setBackgroundColor(Color.parseColor("#FFCCCCCC"));
            } else {
                mAddLanguageView.setBackground(theme.getDrawable(R.drawable.ic_voice_add_dark));
                mSeperatorViewImageAddLanguage.setBackgroundColor(Color.parseColor("#FF3E3E3E"));
            }
            keyTextColor = Color.parseColor(appTheme.getKeyTextColor());
            mTextHeader.setTextColor(keyTextColor);
            if (appTheme.isLightTheme()) {
                mMicKeyboard.setImageResource(R.drawable.ic_voice_keyboard_light);
                mMicDelete.setImageResource(R.drawable.ic_voice_delete);
            } else {
                mMicKeyboard.setImageResource(R.drawable.ic_voice_keyboard_dark);
                mMicDelete.setImageResource(R.drawable.ic_voice_delete_dark);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True from loadView until unloadView.
     */
    public boolean isViewLoaded() {
        return this.isViewLoaded;
    }

    /**
     * Chip tap: refreshes the adapter and saves the chosen language in AppPrefs. It then stops the
     * live session, puts the selected model's speech identifier into the existing intent, and
     * shows the speak look without starting to listen. startRecognition rebuilds the intent anyway
     * and reads the language again.
     */
    @Override
    public void onItemClick(View view, String clickedLanguage) {
        provideHapticFeedBack(view, -1);
        if (mVoiceLanguagesAdapter != null) {
            mVoiceLanguagesAdapter.notifyDataSetChanged();

            AppPrefs.getInstance()
                    .putSelectedVoiceLanguage(clickedLanguage);
            AppPrefs.getInstance().apply();

            try {
                stopRecognition();
                if (mVoiceLanguagesModels != null && mVoiceLanguagesModels.size() > MintMicViewLoader.Companion.getSelectedLanguagePos() && mVoiceLanguagesModels.get(MintMicViewLoader.Companion.getSelectedLanguagePos()).getGoogleSpeechIdentifier() != null) {
                    mVoiceLanguage = mVoiceLanguagesModels.get(MintMicViewLoader.Companion.getSelectedLanguagePos()).getGoogleSpeechIdentifier();
                }
                mSpeechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, mVoiceLanguage);
            } catch (Exception e) {
                e.printStackTrace();
            }
            changeMicToSpeak();
        }
    }

    private void partialDeleteEvent() {

    }

    private void completeDeleteEvent() {

    }
}

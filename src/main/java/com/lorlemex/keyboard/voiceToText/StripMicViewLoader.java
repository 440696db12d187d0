/*
 * A voice-typing panel for the keyboard strip that listens through Android's SpeechRecognizer and
 * types what it hears into the input through a KeyboardActionListener. start loads the
 * spoken-language settings for the current keyboard layout off the main thread, then shows the
 * panel and calls startRecognition. Each final result is cased and spaced against the text before
 * the cursor, then typed one character at a time, and listening restarts at once. Music and
 * notification volumes are saved in start, set to zero on results and most errors, and put back by
 * stopRecognition, which also hides the panel and releases the recognizer.
 */
package com.lorlemex.keyboard.voiceToText;

import ai.mint.keyboard.R;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.lorlemex.keyboard.acid.AcidTextHolder;
import com.lorlemex.keyboard.database.room.AppDatabase;
import com.lorlemex.keyboard.eventutils.VoiceTypingLogger;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.singletons.CurrentKeyboardTheme;
import com.lorlemex.keyboard.util.CommonUtils;
import com.lorlemex.keyboard.util.ViewUtil2;
import com.lorlemex.keyboard.util.ValueUtils;
import com.lorlemex.keyboard.voiceToText.model.VoiceLanguagesModel;

import app.language.ActiveLanguages;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Single;
import io.reactivex.SingleObserver;



public class StripMicViewLoader  extends RelativeLayout {

    /**
     * Replaced by a new instance on every startRecognition call; the old one is destroyed first.
     */
    private SpeechRecognizer mSpeechRecognizer;
    private Intent mSpeechRecognizerIntent;
    /**
     * Characters after which the next recognized phrase starts with a capital; filled in start, so
     * format needs start to have run.
     */
    private Set<Character> mUpperCaseChars;
    private Context mContext ;
    /**
     * Snapshot of the text before the cursor from AcidTextHolder, read again on each format call.
     */
    private String mInputText = "";
    /**
     * Earlier result used by sendTextToInputMethod to type only new text; the recognition
     * callbacks reset it to empty.
     */
    private String mLastRecognitionResult = "";
    private TextView voiceStateTextView;
    private WeakReference<Context> mContextWeakRef;
    private KeyboardActionListener mKeyboardActionListener;
    private RelativeLayout voiceView;
    private FrameLayout mVoiceTypeRunning;
    /**
     * Told true when listening starts, when the recognizer is ready and on each level change, and
     * false in stopRecognition.
     */
    SpeechStateListener mSpeechRecognizerStartListening;
    private VoiceLanguagesModel mVoiceLanguagesModel;

    /**
     * Words typed since the panel was last hidden; reported and reset by hideVoiceView.
     */
    int numberOfWords = 0;
    private boolean isRunning = false;
    private AudioManager mAudioManager;
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    /**
     * Counts non-network recognition errors so repeated restarts end by hiding the mic view.
     */
    int mErrorCount = 0;
    /**
     * Music stream volume captured in start and restored by unMuteAudio.
     */
    private int mStreamVolume = 0;
    /**
     * Notification stream volume captured in start and restored by unMuteAudio.
     */
    private int mStreamMusicVolume = 0;
    /**
     * Number of quiet level callbacks in a row, used to switch the prompt back to "speak now".
     */
    int rmsdBCount = 0 ;


    public StripMicViewLoader(Context context) {
        super(context);
        init(context);
    }

    public StripMicViewLoader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StripMicViewLoader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public boolean isRunning() {
        return isRunning ;
    }

    /**
     * Capitalizes and spaces a phrase against the last character already typed, and adds its words
     * to numberOfWords. Example: existing "Hello." and phrase "world" gives " World "; existing
     * "hi" gives " world " in lower case; existing "hi " leaves "world" unchanged apart from a
     * trailing space. Any exception, such as an empty phrase, returns "".
     */
    private String format(final String text) {
        try {
            mInputText = AcidTextHolder.getInstance().getText();
            Character previousChar;
            if (ValueUtils.isNotBlank(mInputText)){
                previousChar =
                        mInputText.charAt(mInputText.length() - 1);
            }else {
                previousChar = null ;
            }

            String newText = text;

            // No earlier text counts as a sentence start, so the first letter is capitalized.
            if (null == previousChar) {
                newText = Character.toUpperCase(text.charAt(0)) + text.substring(1);
            } else if (mUpperCaseChars.contains(previousChar) && !Character.isWhitespace(previousChar)) {
                newText = Character.toUpperCase(text.charAt(0)) + text.substring(1);
            } else if (!Character.isWhitespace(previousChar)){
                newText = text.toLowerCase();
            }
            // A space is added only when the earlier text does not already end in whitespace, so
            // words never run together.
            if (previousChar != null && !Character.isWhitespace(previousChar)) {
                newText = " " + newText;
            }

            char charText ;
            if (ValueUtils.isNotBlank(newText)){
                charText = newText.charAt(newText.length() - 1);
            }else {
                charText = ' ' ;
            }

            if (!Character.isWhitespace(charText)) {
                newText += " ";
            }
            // Counts space-separated tokens of the trimmed phrase, e.g. " World " adds 1.
            numberOfWords += newText.trim().split(" ").length ;

            return newText;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "" ;
    }

    public void setKeyboardActionListener(KeyboardActionListener listener){
        this.mKeyboardActionListener = listener ;
    }

    /**
     * Keeps the RGB channels and scales alpha to 70 percent, e.g. an opaque color with alpha 255
     * gets alpha round(178.5) = 179.
     */
    private int getColorWithAlpha(int originalColor){
        final float alphaPercentage = 0.70f;
        int alpha = Math.round(alphaPercentage * Color.alpha(originalColor));
        int red = Color.red(originalColor);
        int green = Color.green(originalColor);
        int blue = Color.blue(originalColor);
        return Color.argb(alpha, red, green, blue);
    }

    /**
     * Builds a fresh recognizer and free-form request in the chosen language with partial results
     * on and a 20000 ms silence setting; needs mVoiceLanguagesModel, so start must have loaded it
     * first.
     */
    private void initializeGoogleIntent(){
        if (mSpeechRecognizer != null) {
            mSpeechRecognizer.destroy();
        }
        mSpeechRecognizer = SpeechRecognizer.createSpeechRecognizer(mContext);
        mSpeechRecognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        mSpeechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        mSpeechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
        mSpeechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, mVoiceLanguagesModel.getGoogleSpeechIdentifier());
        mSpeechRecognizerIntent.putExtra("calling_package", mContext.getPackageName());
        mSpeechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_POSSIBLY_COMPLETE_SILENCE_LENGTH_MILLIS, 20000);
    }

    /**
     * Types a final result. If no earlier result is held, the text is formatted; if the earlier
     * result is a different, shorter string, only the part past its length is sent, e.g. earlier
     * "hello" and final "hello world" sends " world". Each character goes to the listener as its
     * own text input, and nothing is sent when the text equals the earlier result.
     */
    private void sendTextToInputMethod(final String finalText){
        try {
            String text = finalText;
            if(ValueUtils.isNotBlank(text)){
                if(ValueUtils.isBlank(mLastRecognitionResult)) {
                    text = format(finalText);
                }else if ((!mLastRecognitionResult.trim().equalsIgnoreCase(finalText.trim()))&& mLastRecognitionResult.trim().length() < finalText.trim().length() ) {
                    int length = mLastRecognitionResult.length();
                    text = finalText.substring(length);
                }
                if (!(mLastRecognitionResult.equalsIgnoreCase(text))) {
                    for (int i = 0; i < text.length(); i++) {
                        String mCharacter = String.valueOf(text.charAt(i));
                        if (mKeyboardActionListener != null)
                            mKeyboardActionListener.onTextInput(mCharacter, 0);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void showVoiceView(){
        voiceView.setVisibility(VISIBLE);
    }

    /**
     * Puts back the volumes saved in start; skipped if start never obtained an AudioManager.
     */
    private void unMuteAudio(){
        try{
            if (mAudioManager != null) {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mStreamVolume, 0);
                mAudioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, mStreamMusicVolume, 0);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * clear disposes current subscriptions; dispose also makes the composite dispose any
     * subscription added later straight away, so start's load would be dropped after this call.
     */
    public void disposeDisposable() {
        try {
            if (mCompositeDisposable != null) {
                mCompositeDisposable.clear();
                mCompositeDisposable.dispose();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs the end of a voice session only when the panel was visible, so repeated hides log once,
     * but always marks the view as not running.
     */
    public void hideVoiceView(){
        if(voiceView.getVisibility() == View.VISIBLE){
            voiceView.setVisibility(GONE);
            VoiceTypingLogger.logVoiceTypingEnded("voice_panel" , "" + numberOfWords, "" + ActiveLanguages.getInstance().getCurrentLayout().getLanguageId() , "3" , "" +  MintMicViewLoader.Companion.getInstance().getSession() );
            numberOfWords = 0 ;
        }
        isRunning = false ;
    }

    /**
     * Keeps a weak reference for the recognition callbacks, which stop early once it is cleared,
     * and a strong mContext used to build the recognizer and read system services.
     */
    public void init(final Context context) {
        mContextWeakRef = new WeakReference<>(context);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {

            inflater.inflate(R.layout.custom_view_voice_speech, this);

            voiceView = findViewById(R.id.voice_typing_parent_view);
            ImageView micImage = findViewById(R.id.image_button_mic);
            FrameLayout micLayout = findViewById(R.id.mic_btn);
            voiceStateTextView = findViewById(R.id.voice_state_message);
            mVoiceTypeRunning = findViewById(R.id.voice_typing_running);

            Theme theme = CurrentKeyboardTheme.getInstance().getTheme();
            // Assumes the mic button's background is a LayerDrawable with a shape_round
            // GradientDrawable layer; another background would throw a ClassCastException here.
            GradientDrawable backgroundOutsideDrawable = (GradientDrawable)
                    ((LayerDrawable)micLayout
                            .getBackground()).findDrawableByLayerId(R.id.shape_round);
            backgroundOutsideDrawable.setColor(Color.parseColor(theme.getSelectedIconColor()));

            GradientDrawable backgroundDrawable = (GradientDrawable)
                    ((LayerDrawable)mVoiceTypeRunning
                            .getBackground()).findDrawableByLayerId(R.id.shape_round);
            // The level indicator behind the mic uses the same theme color at 70 percent of its
            // alpha.
            backgroundDrawable.setColor(getColorWithAlpha(Color.parseColor(theme.getSelectedIconColor())));

            micImage.setImageResource(R.drawable.keyboard_menu_voice_light);
            voiceStateTextView.setTextColor(Color.parseColor(theme.getKeyTextColor()));

            // Tapping the mic closes voice typing through the shared MintMicViewLoader instead of
            // stopping this view directly.
            micLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    MintMicViewLoader.Companion.getInstance().hideMicView();
                }
            });
        }

        mContext = context ;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only clears, so the composite still accepts the next start subscription.
        mCompositeDisposable.clear();
    }

    /**
     * Loads the language entry on an IO thread and then starts listening on the main thread. If
     * the entries for the current layout's language id are empty, those found with 1 are used
     * instead, and missing prompt strings get English defaults. A null return from the callable is
     * reported by RxJava as an error, which is only printed, so the panel does not open.
     */
    public void start(){
        Single.fromCallable(new Callable<VoiceLanguagesModel>() {
            @Override
            public VoiceLanguagesModel call() {
                List<VoiceLanguagesModel> voiceLanguagesModels = AppDatabase.getInstance().voiceToTextDao().getLanguagesByPriority((int)ActiveLanguages.getInstance().getCurrentLayout().getLanguageId());
                if (voiceLanguagesModels == null || voiceLanguagesModels.size() <=0){
                    voiceLanguagesModels = AppDatabase.getInstance().voiceToTextDao().getLanguagesByPriority(1);
                }
                if (voiceLanguagesModels != null && voiceLanguagesModels.size() > 0){

                    if (voiceLanguagesModels.get(0).getListening() == null || voiceLanguagesModels.get(0).getListening().isEmpty()){
                        voiceLanguagesModels.get(0).setListening("Listening");
                    }
                    if (voiceLanguagesModels.get(0).getSpeakNow() == null || voiceLanguagesModels.get(0).getSpeakNow().isEmpty()){
                        voiceLanguagesModels.get(0).setSpeakNow("Speak now");
                    }
                    if (voiceLanguagesModels.get(0).getNoInternet() == null || voiceLanguagesModels.get(0).getNoInternet().isEmpty()){
                        voiceLanguagesModels.get(0).setNoInternet("Please connect to internet");
                    }
                    return voiceLanguagesModels.get(0);
                }
                return null ;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<VoiceLanguagesModel>() {
                    @Override
                    public void onSuccess(VoiceLanguagesModel item){
                        if (item != null){
                            mVoiceLanguagesModel = item ;
                            try {
                                // Volumes are read before anything mutes them, so stopRecognition
                                // can restore them later.
                                mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
                                mStreamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                                mStreamMusicVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                            mLastRecognitionResult = "";
                            // Filters for detecting the positions to convert the first character to uppercase
                            mUpperCaseChars = new HashSet<>();
                            mUpperCaseChars.add('.');
                            mUpperCaseChars.add('!');
                            mUpperCaseChars.add('?');
                            mUpperCaseChars.add('\n');
                            mErrorCount = 0 ;
                            // Fresh snapshot of the text before the cursor for the first result's
                            // formatting.
                            mInputText = AcidTextHolder.getInstance().getText();
                            showVoiceView();
                            startRecognition();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        throwable.getMessage();
                        throwable.printStackTrace();
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        if (mCompositeDisposable != null){
                            mCompositeDisposable.add(disposable);
                        }
                    }
                });
    }

    /**
     * Each call replaces the recognizer, so calling it again from the callbacks restarts listening
     * with a new session. The listener is attached after startListening on the same new instance.
     */
    public void startRecognition() {

        initializeGoogleIntent();
        if(mSpeechRecognizerStartListening != null)
            mSpeechRecognizerStartListening.SpeechRecognizerState(true);
        mSpeechRecognizer.startListening(mSpeechRecognizerIntent);

        mSpeechRecognizer.setRecognitionListener(new RecognitionListener() {

            @Override
            public void onReadyForSpeech(Bundle params) {

                if(mContextWeakRef.get()==null)
                    return;

                if(mSpeechRecognizerStartListening != null)
                    mSpeechRecognizerStartListening.SpeechRecognizerState(true);
                showVoiceView();
                voiceStateTextView.setText(mVoiceLanguagesModel.getSpeakNow());

            }

            @Override
            public void onBeginningOfSpeech() {
                if(mContextWeakRef.get()==null)
                    return;
                isRunning = true ;
                showVoiceView();
            }

            // Levels above 7 show the listening prompt and reset the quiet counter; after more
            // than 15 quieter callbacks in a row the speak-now prompt returns.
            @Override
            public void onRmsChanged(float rmsdB) {
                isRunning = true ;
                if (rmsdB > 7){
                    voiceStateTextView.setText(mVoiceLanguagesModel.getListening());
                    rmsdBCount = 0 ;
                }else if (++rmsdBCount  > 15){
                    voiceStateTextView.setText(mVoiceLanguagesModel.getSpeakNow());
                }

                if(mContextWeakRef.get()==null)
                    return;
                if(mSpeechRecognizerStartListening != null)
                    mSpeechRecognizerStartListening.SpeechRecognizerState(true);
                RelativeLayout.LayoutParams layoutParams = (LayoutParams) mVoiceTypeRunning.getLayoutParams();
                // Indicator width grows 3 dp per level unit from a 15 dp base, e.g. rmsdB 5 gives
                // 30 dp and rmsdB -2 gives 9 dp.
                layoutParams.width = ViewUtil2.dpToPxRounded(15 + (rmsdB * 3), mContext);
                mVoiceTypeRunning.setLayoutParams(layoutParams);
            }

            @Override
            public void onBufferReceived(byte[] buffer) {

            }

            @Override
            public void onEndOfSpeech() {

                voiceStateTextView.setText(mVoiceLanguagesModel.getSpeakNow());
            }

            // Network and server errors show the no-internet message and close the mic view. Other
            // errors mute both streams, then restart on no-match, busy or client errors and close
            // on the rest. Once the counter exceeds 5, the mic view closes and the counter resets.
            @Override
            public void onError(int error) {
                final String error_msg = "error_msg"+ error;
                try {

                    if(mContextWeakRef.get()==null)
                        return;

                    if (error == SpeechRecognizer.ERROR_SERVER || error == SpeechRecognizer.ERROR_NETWORK_TIMEOUT || error == SpeechRecognizer.ERROR_NETWORK) {
                        CommonUtils.showToastIfAllowed(getContext(),mVoiceLanguagesModel.getNoInternet());
                        MintMicViewLoader.Companion.getInstance().hideMicView();
                    }else {
                        try{
                            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                            mAudioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 0, 0);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        if (mErrorCount > 5){
                            String errorCode ="error code" + error;
                            MintMicViewLoader.Companion.getInstance().hideMicView();
                            mErrorCount = 0 ;
                            return;
                        }
                        mErrorCount++;
                        switch (error) {
                            case SpeechRecognizer.ERROR_NO_MATCH:
                                startRecognition();
                                break;
                            case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
                                startRecognition();
                                break;
                            case SpeechRecognizer.ERROR_CLIENT:
                                startRecognition();

                                break;
                            default:
                                MintMicViewLoader.Companion.getInstance().hideMicView();
                                break;
                        }
                        mLastRecognitionResult = "";
                        mErrorCount++;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Mutes both streams, restarts listening before typing so the next phrase is captured,
            // then types only the top hypothesis and clears the error counter.
            @Override
            public void onResults(Bundle results) {
                try{
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                    mAudioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 0, 0);
                }catch (Exception e){
                    e.printStackTrace();
                }

                if(mContextWeakRef.get() == null)
                    return;

                // Cleared before typing, so sendTextToInputMethod takes its formatting path for
                // this result.
                mLastRecognitionResult = "";
                ArrayList<String> voiceResults = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                startRecognition();
                if (ValueUtils.isListNotEmpty(voiceResults)){
                    String finalText = voiceResults.get(0) ;
                    sendTextToInputMethod(finalText);
                }
                mErrorCount = 0 ;

            }

            @Override
            public void onPartialResults(Bundle partialResults) {

            }

            @Override
            public void onEvent(int eventType, Bundle params) {
            }
        });

    }

    /**
     * Unmuting and hiding happen even when no recognizer was ever created; the listener is told
     * false only when a recognizer exists.
     */
    public void stopRecognition(){
        try {
            unMuteAudio();
            hideVoiceView();
            if(mSpeechRecognizer == null)
                return;
            if(mSpeechRecognizerStartListening != null)
                mSpeechRecognizerStartListening.SpeechRecognizerState(false);
            mSpeechRecognizer.cancel();
            mSpeechRecognizer.destroy();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public void speechRecognizerStartListening(SpeechStateListener speechRecognizerStartListening) {
        mSpeechRecognizerStartListening = speechRecognizerStartListening;
    }

    /**
     * Callback told whether the recognizer is currently listening.
     */
    public interface SpeechStateListener {
        void SpeechRecognizerState(boolean state);
    }
}

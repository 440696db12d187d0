/*
 * Backs one page of the emoji keyboard grid. It loads a category's emoji list, binds each cell,
 * and turns taps into emoji text and long holds into an emoji-as-sticker share. A cell without
 * skin types sends straight through onEmojiSingleClick; a cell with skin types goes through a
 * single/double click listener that either sends or opens EmojiVariantPopup, whose choice returns
 * through onVariantSelection. A long press shows a growing popup preview while a CountDownTimer
 * raises mEmojiAsStickerCurrentPhase, and on release the touch listener either sends the hold or
 * cancels it, depending on how far the finger moved. All cells share one popup view, one phase
 * counter and one long-press flag, and the constructor applies the sticker settings before any
 * cell is bound.
 */
package com.android.inputmethod.keyboard.emoji;

import ai.mint.keyboard.R;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.emoji.widget.EmojiTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.indic.AudioAndHapticFeedbackManager;
import com.android.inputmethod.indic.SoundManager;
import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.latin.emoji.EmojiByFrequencyLoader;
import com.android.inputmethod.latin.emoji.WordEmojiSuggestionsLoader;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.analytics.AnalyticsLogger;
import com.lorlemex.keyboard.analytics.GifAnalytics;
import com.lorlemex.keyboard.apps.ContentAppValidator;
import com.lorlemex.keyboard.content.emoji.EmojiStickerCache;
import com.lorlemex.keyboard.interfaces.DoubleClickListener;
import com.lorlemex.keyboard.interfaces.GifSharingKeyboard;
import com.lorlemex.keyboard.listeners.GestureClickListener;
import com.lorlemex.keyboard.locale.InputLocaleProvider;
import com.lorlemex.keyboard.model.ImpressionTracker;
import com.lorlemex.keyboard.model.StickerEmojiPrefUpdate;
import com.lorlemex.keyboard.preferences.FeatureConfig;
import com.lorlemex.keyboard.preferences.UserPreferences;
import com.lorlemex.keyboard.utils.AppUtils;
import com.lorlemex.keyboard.utils.BigmojiRenderer;
import com.lorlemex.keyboard.utils.BroadcastActions;
import com.lorlemex.keyboard.utils.DeviceRestrictionChecker;
import com.lorlemex.keyboard.utils.EmojiCheckUtils;
import com.lorlemex.keyboard.utils.FileUtils2;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.b.a_2;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter for one emoji category grid; it also receives the skin-tone choice from its own
 * EmojiVariantPopup through VariantsPopupInterface.
 */
public class EmojiGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        EmojiVariantPopup.VariantsPopupInterface {
    /**
     * Set once a non-recent category has loaded its list, so later updateList calls keep that list
     * instead of reloading it.
     */
    private boolean mIsUpdated = false;
    /**
     * Inflated once in the constructor and reused by every popup window, so all cells share the
     * same preview view and its text child.
     */
    private final View stickerPopupView;
    private final TextView stickerPopupChildTextView;
    private PopupWindow popupWindowEmojiAsSticker;
    /**
     * Number of growth phases in a hold; -1 turns off the whole hold-to-sticker path in
     * setUpViewHolderOne. updatePreferences overwrites this starting value from the constructor.
     */
    private int EMOJI_AS_STICKER_PHASE_COUNT = 3;
    private Point mTouchEmojiPointActionDown = new Point(0, 0), mTouchEmojiPointActionUp = new Point(0, 0);
    /**
     * The phase starts at 1, rises on each timer tick and goes back to 1 on reset. The time factor
     * is the timer's tick interval in ms, and the widths bound the rendered sticker size.
     */
    private int mEmojiAsStickerCurrentPhase = 1, EMOJI_AS_STICKER_TIME_FACTOR = 300, mEmojiMaxWidth = 512, mEmojiMinWidth = 100;
    /**
     * True from an accepted long press until the next reset; sendEmojiAsSticker and the release
     * branches act only while it is set.
     */
    private boolean isLongClickFlag = false;
    /**
     * Time of the last accepted long press; it gates new holds to one per 1200 ms and is the base
     * for the hold_time values in analytics.
     */
    private long mLastOnLongClickTime = 0;
    /**
     * When false, releasing during a hold always sends, however far the finger has moved.
     */
    private boolean shouldEnableBigmojiCancelOperation = true;
    private final int emojiType;
    private final int padding;
    private KeyboardActionListener mListener;
    /**
     * A value of -1 selects the recently-used list in updateList; any other value is a category id
     * passed to the unicode mapper.
     */
    private final int mCategory;
    private List<Emoji> mCurrentItems;
    private EmojiUnicodeMapper mEmojiUnicodeMapper;
    private final EmojiVariantPopup variantPopup;
    private final Context mContext;
    private EmojiViewListener mEmojiViewListener;
    /**
     * Created on the thread that builds the adapter, so runnables posted from onFinish run on that
     * thread's looper.
     */
    private final Handler handler = new Handler();
    /**
     * Receives each render subscription in onSubscribe, and its c() and a() are called in
     * selfDestroy.
     */
    private a_2 mCompositeDisposable = new a_2();

    /**
     * The sticker layout is inflated here with a null parent, and the hold settings are read last,
     * once the popup views exist.
     */
    EmojiGridAdapter(final int category, final KeyboardActionListener listener,
                     final EmojiUnicodeMapper emojiMapper,
                     final Context context, StickerEmojiPrefUpdate stickerEmojiPrefUpdate,
                     final int emojiType,
                     final int padding, EmojiViewListener emojiViewListener) {
        mCategory = category;
        mListener = listener;
        mCurrentItems = new ArrayList<>();
        mEmojiUnicodeMapper = emojiMapper;
        this.emojiType = emojiType;
        this.padding = padding;
        variantPopup = new EmojiVariantPopup(this);
        mContext = context;
        mEmojiViewListener = emojiViewListener;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        stickerPopupView = inflater.inflate(R.layout.popup_emoji_as_sticker, null);
        stickerPopupChildTextView = stickerPopupView.findViewById(R.id.popup_emoji_sticker_view);
        updatePreferences(stickerEmojiPrefUpdate);
    }

    /**
     * Nulls the field after dismissing so later null checks see no popup; a second call does
     * nothing.
     */
    private void dismissPopupWindowEAS() {
        if (popupWindowEmojiAsSticker != null) {
            popupWindowEmojiAsSticker.dismiss();
            popupWindowEmojiAsSticker = null;
        }
    }

    /**
     * Ends a hold: it snaps the preview's scale and vertical offset back with zero-duration
     * animators, closes the popup, clears the long-press flag and sets the phase to 1. Callers run
     * it after sending, at the start of a new hold, and on swipe cancel.
     */
    private void mResetEmojiAnimationsAndOthers(TextView v) {
        v.clearAnimation();
        dismissPopupWindowEAS();
        isLongClickFlag = false;
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(v, "scaleX", 1f);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(v, "scaleY", 1f);
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(v, "translationY", 0.0f);
        animator1.setDuration(0);
        animator2.setDuration(0);
        animator3.setDuration(0);
        AnimatorSet translateSet = new AnimatorSet();
        translateSet.play(animator1).with(animator2).with(animator3);
        translateSet.start();
        mEmojiAsStickerCurrentPhase = 1;
    }

    /**
     * Grows the preview to 4x and lifts it 194 px over TIME_FACTOR × PHASE_COUNT ms (300 × 3 = 900
     * ms with the starting values), so the growth matches the timer. A 50 ms horizontal wobble
     * runs alongside, repeated 50 times in reverse mode, which is 51 runs or about 2550 ms.
     */
    private void mScaleAndTranslatePopupTextView(TextView v) {
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(v, "scaleX", 4f);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(v, "scaleY", 4f);
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(v, "translationY", -194.0f);
        ObjectAnimator animator4 = ObjectAnimator.ofFloat(v, "translationX", 0.0f, 3.0f, 5.0f, 3.0f, 0.0f, -3.0f, -5.0f, -3.0f, 0.0f);

        animator1.setDuration(EMOJI_AS_STICKER_TIME_FACTOR * EMOJI_AS_STICKER_PHASE_COUNT);
        animator2.setDuration(EMOJI_AS_STICKER_TIME_FACTOR * EMOJI_AS_STICKER_PHASE_COUNT);
        animator3.setDuration(EMOJI_AS_STICKER_TIME_FACTOR * EMOJI_AS_STICKER_PHASE_COUNT);

        animator4.setRepeatCount(50);
        animator4.setRepeatMode(ObjectAnimator.REVERSE);
        animator4.setDuration(50);
        AnimatorSet translateSet = new AnimatorSet();
        translateSet.play(animator1).with(animator2).with(animator3).with(animator4);
        translateSet.start();
    }

    /**
     * Shares the cached animated file for this emoji through KeyboardSwitcher. It does nothing if
     * the path fails the validity check, the file is gone, or no content Uri or keyboard is
     * available. The sticker-shared flag is set, and feedback plays on the popup, only when
     * shareGif reports success.
     */
    private void sendBigMojiAnimation(String emoji, String type) {
        String path = EmojiStickerCache.getInstance().getGifPaths().get(emoji);

        if (FileUtils2.isValidFile(mContext, path)) {
            File file = new File(path);

            if (file.exists()) {
                Uri uri = AppUtils.getContentUri(mContext, path);
                GifSharingKeyboard kb = KeyboardSwitcher.getInstance();
                if (uri != null && kb != null) {
                    if (kb.shareGif(uri)) {
                        UserPreferences.getInstance().setStickerShared(true);
                        if (popupWindowEmojiAsSticker != null) {
                            AudioAndHapticFeedbackManager.getInstance()
                                    .performHapticAndAudioFeedback(
                                            -1, popupWindowEmojiAsSticker.getContentView());
                        }
                    }
                }
            }
        }
    }

    /**
     * Called on release or timer end with the cell's current text. It always stops the hold sound
     * first, but sends only if the hold set isLongClickFlag and the phase passed 1, so a release
     * before the first phase increase sends nothing. The animated path is chosen for two fixed
     * package names when a cached animation exists and the feature is on; otherwise a static
     * bitmap is rendered and shared.
     */
    private void sendEmojiAsSticker(final String emoji, final String type, final int position) {
        AudioAndHapticFeedbackManager.getInstance().performEmojiAsStickerSound("Stop", false);
        if (mEmojiAsStickerCurrentPhase > 1 && isLongClickFlag) {

            String packageName = KeyboardSwitcher.getInstance().getCurrentPackageName();
            boolean isBigMojiSharingEnabled = false;

            if (packageName != null && (packageName.equalsIgnoreCase("com.whatsapp")
                    || packageName.equalsIgnoreCase("com.whatsapp.w4b"))) {
                isBigMojiSharingEnabled = true;
            }

            // Looked up once and reused both for choosing the send path and for the matching
            // analytics fields below.
            final boolean containsGif = EmojiStickerCache.getInstance().getGifPaths().containsKey(emoji);

            if (isBigMojiSharingEnabled && containsGif && AppUtils.isFeatureEnabled()) {
                sendBigMojiAnimation(emoji, type);
            } else {
                // Rendering on this path always uses phase 3, whatever phase the hold reached.
                // The phase and the popup's view are kept here, as the reset that follows this
                // call sets the phase back to 1 and drops the popup before the render runs.
                mEmojiAsStickerCurrentPhase = 3;
                final int renderPhase = mEmojiAsStickerCurrentPhase;
                final View popupContentView = popupWindowEmojiAsSticker != null ? popupWindowEmojiAsSticker.getContentView() : null;
                // Builds the sticker inside a Callable. The result is observed on the Android main
                // thread, where the share happens. It uses only the captured phase and popup view,
                // because the caller resets both right after this method returns.
                io.reactivex.n.b(new Callable<Uri>() {
                    @Override
                    public Uri call() {
                        Bitmap localBitmap = null;

                        // A server image listed in the cache is tried first. If it fails to load
                        // (null), the emoji's unicode glyph is drawn instead, and either bitmap is
                        // then scaled with a 512 argument before saving.
                        if (EmojiStickerCache.getInstance().getBigmojiPaths().containsKey(emoji)) {
                            Bitmap imageFromNetwork =
                                    BigmojiRenderer.loadBigmojiBitmap(EmojiStickerCache.getInstance().getBigmojiPaths().get(emoji),
                                            renderPhase,
                                            mEmojiMaxWidth, mEmojiMinWidth, EMOJI_AS_STICKER_PHASE_COUNT);
                            if (imageFromNetwork != null) {
                                localBitmap = BigmojiRenderer.scaleBigmoji(imageFromNetwork,
                                        512, emoji, mContext);
                            } else {
                                Bitmap imageFromLocal =
                                        BigmojiRenderer.renderUnicodeBigmoji(emoji,
                                                renderPhase,
                                                mEmojiMaxWidth, mEmojiMinWidth, EMOJI_AS_STICKER_PHASE_COUNT);
                                localBitmap = BigmojiRenderer.scaleBigmoji(imageFromLocal,
                                        512, emoji, mContext);
                            }
                        } else {
                            Bitmap imageFromLocal =
                                    BigmojiRenderer.renderUnicodeBigmoji(emoji,
                                            renderPhase,
                                            mEmojiMaxWidth, mEmojiMinWidth, EMOJI_AS_STICKER_PHASE_COUNT);
                            localBitmap = BigmojiRenderer.scaleBigmoji(imageFromLocal,
                                    512, emoji, mContext);
                        }
                        // The saved bitmap's Uri becomes onSuccess's argument; a failure anywhere
                        // in the Callable goes to onError instead.
                        return BigmojiRenderer.saveBigmojiToUri(localBitmap, mContext);
                    }

                }).b(io.reactivex.g.a_2.b()).a(AndroidSchedulers.mainThread()).a(new SingleObserver<Uri>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (mCompositeDisposable != null) {
                            mCompositeDisposable.a(d);
                        }
                    }

                    @Override
                    public void onSuccess(Uri uri) {
                        try {
                            AudioAndHapticFeedbackManager.getInstance().performEmojiAsStickerSound(emoji, true);

                            // The share needs a known foreground package and a non-null Uri;
                            // otherwise only the sound, feedback and shared flag still take
                            // effect.
                            if (KeyboardSwitcher.getInstance().getCurrentPackageName() != null &&
                                    uri != null && KeyboardSwitcher.getInstance() != null) {
                                AppUtils.shareSticker(mContext,
                                        KeyboardSwitcher.getInstance().getCurrentPackageName(),
                                        "", uri, KeyboardSwitcher.getInstance());
                            }
                            // The popup's view was captured before the reset, so feedback still
                            // has a view even though the window has been dismissed by now.
                            if (popupContentView != null) {
                                AudioAndHapticFeedbackManager.getInstance()
                                        .performHapticAndAudioFeedback(-1, popupContentView);
                            }
                            UserPreferences.getInstance().setStickerShared(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                });
            }

            // Analytics for big mojis/emojis as stickers
            try {
                // Size is always logged as s3 here, on both paths. Any exception while building or
                // logging, such as a missing cache path, skips the event silently.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("emoji_id", emoji);
                jsonObject.put("type", type);
                jsonObject.put("size", "s3");
                jsonObject.put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName());
                jsonObject.put("hold_time", SystemClock.elapsedRealtime() - mLastOnLongClickTime);
                jsonObject.put("is_sound_on", AudioAndHapticFeedbackManager.getInstance().getIfMediaVolumeOn() ? 1 : 0);
                jsonObject.put("position", position);

                if (isBigMojiSharingEnabled && containsGif && AppUtils.isFeatureEnabled()) {
                    jsonObject.put("image_type", "animated");
                    jsonObject.put("image_source", "server");
                    String gifpath = EmojiStickerCache.getInstance().getGifPaths().get(emoji);
                    // Keeps the last path segment and logs it from index 23 onward; a shorter
                    // segment throws, and the catch below drops the event.
                    String lastSegment = gifpath.split("/")[gifpath.split("/").length - 1];
                    jsonObject.put("image_filename", lastSegment.substring(23));

                    if (EmojiStickerCache.getInstance().getImageIds().containsKey(emoji)) {
                        jsonObject.put("image_id", EmojiStickerCache.getInstance().getImageIds().get(emoji));
                    }
                } else {
                    jsonObject.put("image_type", "static");

                    if (EmojiStickerCache.getInstance().getImageIds().containsKey(emoji)) {
                        jsonObject.put("image_id", EmojiStickerCache.getInstance().getImageIds().get(emoji));
                    }

                    // The image source is server when a bigmoji path is cached for this emoji, and
                    // unicode with an empty file name otherwise. This matches the branch the
                    // renderer took.
                    if (EmojiStickerCache.getInstance().getBigmojiPaths().containsKey(emoji)) {
                        jsonObject.put("image_source", "server");
                        String pngPath = EmojiStickerCache.getInstance().getBigmojiPaths().get(emoji);
                        String lastSegment = pngPath.split("/")[pngPath.split("/").length - 1];
                        jsonObject.put("image_filename", lastSegment.substring(23));
                    } else {
                        jsonObject.put("image_source", "unicode");
                        jsonObject.put("image_filename", "");
                    }
                }
                AnalyticsLogger.logEvent("content_emoji", jsonObject);

                // Impression for Gif'mojis
                if (isBigMojiSharingEnabled && containsGif && AppUtils.isFeatureEnabled()) {
                    ConcurrentHashMap<String, List<ImpressionTracker>> impressionMap = EmojiStickerCache.getInstance().getImpressionMap();
                    if (impressionMap != null) {
                        if (impressionMap.get(emoji) != null) {
                            ImpressionTracker.logMultiple(impressionMap.get(emoji), null);
                        }
                    }
                }
            } catch (Exception e) {
                // Nothing to do with the exception
            }
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 after selfDestroy has nulled the list, so a later layout pass finds no items.
        return mCurrentItems == null ? 0 : mCurrentItems.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Every holder comes from onCreateViewHolder, so the cast to ViewHolderOne holds.
        setUpViewHolderOne((ViewHolderOne) holder, position);
    }

    /**
     * Unicode defaults go to the listener with true; anything else passes the raw emoji value with
     * false.
     */
    private void sendEmojiForSearchPanel(Emoji emoji) {
        if (EmojiCheckUtils.isUnicodeEmoji(emoji.getDefaultEmoji(emojiType))) {
            mEmojiViewListener.onEmojiTap(emoji.getDefaultEmoji(emojiType), true);
        } else {
            mEmojiViewListener.onEmojiTap(emoji.getEmoji(), false);
        }
    }

    /**
     * Replaces all three listeners on each bind, so a recycled cell always acts on the emoji at
     * its new position. The click position is read from getAdapterPosition at click time, while
     * the sticker send uses the position captured at bind.
     */
    private void setUpViewHolderOne(ViewHolderOne holder, final int position) {
        final Emoji emoji = mCurrentItems.get(position);
        final ViewHolderOne viewHolder = holder;
        holder.emojiText.setText(emoji.getDefaultEmoji(emojiType));
        if (emoji.hasSkinTypes(emojiType)) {
            holder.variantIndicator.setVisibility(View.VISIBLE);
            // For an emoji with skin types, a single click with no skin chosen yet opens the
            // variant popup, and a single click with a chosen skin sends the emoji. A double click
            // always opens the popup.
            holder.emojiTextContainer.setOnClickListener(new GestureClickListener(new DoubleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    if (emoji != null && viewHolder != null) {
                        if (!emoji.isSkinSelected()) {
                            onEmojiDoubleClick(emoji, view, viewHolder.getAdapterPosition());
                        } else {
                            onEmojiSingleClick(emoji, viewHolder.getAdapterPosition());
                        }
                    }
                }

                @Override
                public void onDoubleClick(View view) {
                    if (emoji != null && viewHolder != null) {
                        onEmojiDoubleClick(emoji, view, viewHolder.getAdapterPosition());
                    }
                }
            }));
        } else {
            holder.variantIndicator.setVisibility(View.GONE);
            holder.emojiTextContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (emoji != null && viewHolder != null) {
                        onEmojiSingleClick(emoji, viewHolder.getAdapterPosition());
                    }
                }
            });
        }

        // The timer, long-click and touch listeners exist only while hold-to-sticker is enabled;
        // with -1 the cell only handles taps.
        if (EMOJI_AS_STICKER_PHASE_COUNT != -1) {
            // With the starting values, 300 ms × 3 phases = 900 ms, ticking every 300 ms. Each
            // tick whose remaining time is not 1 ms raises the shared phase by one.
            final long totalTime = (EMOJI_AS_STICKER_TIME_FACTOR * EMOJI_AS_STICKER_PHASE_COUNT);
            final CountDownTimer countDownTimer = new CountDownTimer(totalTime, EMOJI_AS_STICKER_TIME_FACTOR) {
                @Override
                public void onTick(long l) {
                    if (l != 1) {
                        mEmojiAsStickerCurrentPhase++;
                    }

                }

                @Override
                public void onFinish() {
                    try {
                        handler.postDelayed(new Runnable() {
                            Runnable runnable = this;

                            @Override
                            public void run() {
                                sendEmojiAsSticker(viewHolder.emojiText.getText().toString(), "global", position);
                                mResetEmojiAnimationsAndOthers(stickerPopupChildTextView);
                                handler.removeCallbacks(runnable);
                            }
                        }, 100);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            };

            viewHolder.emojiTextContainer.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(final View v) {
                    try {
                        if (DeviceRestrictionChecker.isRestricted()) return false;
                        if (!AppUtils.canShareSticker(KeyboardSwitcher.getInstance().getCurrentPackageName(), mContext, KeyboardSwitcher.getInstance())) {
                            return false;
                        }
                        if (!FeatureConfig.getInstance().isStickerEnabled()) {
                            return false;
                        }
                        SoundManager.getInstance().initEmojiSounds(BobbleApp.getInstance().getApplicationContext());

                        // Example: a hold accepted at 10 000 ms blocks any new hold until 11 200
                        // ms.
                        if ((SystemClock.elapsedRealtime() - mLastOnLongClickTime >= 1200)
                                && EMOJI_AS_STICKER_PHASE_COUNT != -1) {
                            if (KeyboardSwitcher.getInstance().getCurrentPackageName() == null)
                                return false;

                            if (!Settings.getInstance().getCurrent().mInputAttributes.canShowGifAndStickerIcon) {
                                return false;
                            }

                            // Rejects packages the content validator does not accept, and the
                            // single excluded package, before any popup appears.
                            if (!ContentAppValidator.getInstance().isValidContentApplication(KeyboardSwitcher.getInstance().getCurrentPackageName()) ||
                                    KeyboardSwitcher.getInstance().getCurrentPackageName().equalsIgnoreCase(BroadcastActions.EXCLUDED_PACKAGE)) {
                                return false;
                            }

                            //Analytics for sticker
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("emoji_id", emoji.getDefaultEmoji(emojiType));
                                jsonObject.put("type", "global");
                                // Logged before the reset below, so the size reflects the phase
                                // left over from the previous hold state.
                                jsonObject.put("size", "s" + mEmojiAsStickerCurrentPhase);
                                jsonObject.put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName());
                                jsonObject.put("hold_time", SystemClock.elapsedRealtime() - mLastOnLongClickTime);
                                jsonObject.put("is_sound_on", AudioAndHapticFeedbackManager.getInstance().getIfMediaVolumeOn() ? 1 : 0);
                                if (EmojiStickerCache.getInstance().getImageIds().containsKey(emoji.getEmoji())) {
                                    jsonObject.put("image_id", EmojiStickerCache.getInstance().getImageIds().get(emoji.getEmoji()));
                                }
                                jsonObject.put("position", mCurrentItems.indexOf(emoji));

                                AnalyticsLogger.logLongPressEvent("content_emoji", jsonObject);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            AudioAndHapticFeedbackManager.getInstance().performEmojiAsStickerSound(viewHolder.emojiText.getText().toString(), false);
                            // Order matters: the timestamp and reset come before the flag is set,
                            // since the reset would otherwise clear it.
                            mLastOnLongClickTime = SystemClock.elapsedRealtime();
                            mResetEmojiAnimationsAndOthers(stickerPopupChildTextView);
                            isLongClickFlag = true;
                            stickerPopupChildTextView.setText(viewHolder.emojiText.getText().toString());

                            Rect rect = new Rect();
                            v.getGlobalVisibleRect(rect);
                            // The popup is 3 cells wide and 9 tall, placed one cell width left and
                            // 5.5 cell heights above the cell's top. For a 100×100 cell at (200,
                            // 1000), that gives a 300×900 popup at (100, 450), centred
                            // horizontally over the cell.
                            popupWindowEmojiAsSticker = new PopupWindow(stickerPopupView, v.getWidth() * 3,
                                    v.getHeight() * 9, false);
                            popupWindowEmojiAsSticker.setAnimationStyle(R.style.popup_window_animation);
                            popupWindowEmojiAsSticker.showAtLocation(v, Gravity.START | Gravity.TOP,
                                    rect.left - v.getWidth(), (int) (rect.top - (v.getHeight() * 5.5)));
                            countDownTimer.start();
                            mScaleAndTranslatePopupTextView(stickerPopupChildTextView);
                            return true;
                        }
                        return false;

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Reached only when an exception was caught; the press is consumed so no tap
                    // fires.
                    return true;
                }
            });

            viewHolder.emojiTextContainer.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent motionEvent) {
                    if (DeviceRestrictionChecker.isRestricted()) return false;
                    if (EMOJI_AS_STICKER_PHASE_COUNT != -1) {
                        final int action = motionEvent.getAction();
                        if (action == MotionEvent.ACTION_DOWN) {
                            mTouchEmojiPointActionDown = new Point((int) motionEvent.getX(), (int) motionEvent.getY());
                        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                            mTouchEmojiPointActionUp = new Point((int) motionEvent.getX(), (int) motionEvent.getY());
                            countDownTimer.cancel();
                            double distance = Math.sqrt((Math.pow((mTouchEmojiPointActionDown.x - mTouchEmojiPointActionUp.x), 2)
                                    + Math.pow((mTouchEmojiPointActionDown.y - mTouchEmojiPointActionUp.y), 2)));
                            // With cancel disabled, any release during a hold sends. Otherwise a
                            // move shorter than the cell width sends and a longer one cancels. For
                            // example, a 150 px swipe on a 100 px cell plays the stop sound, logs
                            // a swipe and resets without sending.
                            if ((!shouldEnableBigmojiCancelOperation) && isLongClickFlag) {
                                countDownTimer.onFinish();
                            } else if ((distance < viewHolder.emojiTextContainer.getWidth()) && isLongClickFlag) {
                                countDownTimer.onFinish();
                            } else if ((distance > viewHolder.emojiTextContainer.getWidth()) && isLongClickFlag) {
                                AudioAndHapticFeedbackManager.getInstance().performEmojiAsStickerSound("Stop", false);
                                //Analytics for sticker
                                try {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("emoji_id", emoji.getDefaultEmoji(emojiType));
                                    jsonObject.put("type", "global");
                                    jsonObject.put("size", "s" + mEmojiAsStickerCurrentPhase);
                                    jsonObject.put("package_name", KeyboardSwitcher.getInstance().getCurrentPackageName());
                                    jsonObject.put("hold_time", SystemClock.elapsedRealtime() - mLastOnLongClickTime);
                                    jsonObject.put("is_sound_on", AudioAndHapticFeedbackManager.getInstance().getIfMediaVolumeOn() ? 1 : 0);
                                    jsonObject.put("position", mCurrentItems.indexOf(emoji));

                                    AnalyticsLogger.logSwipeEvent("content_emoji", jsonObject);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                mResetEmojiAnimationsAndOthers(stickerPopupChildTextView);
                            }
                        }
                    }
                    return false;
                }

            });
        }
    }

    /**
     * Applies the emoji-as-sticker settings.
     *
     * @param stickerEmojiPrefUpdate the object having updated values
     */
    private void updatePreferences(StickerEmojiPrefUpdate stickerEmojiPrefUpdate) {
        // Reads the cancel setting from user preferences and the rest from the passed update. The
        // total-duration value becomes the per-phase tick interval in setUpViewHolderOne.
        shouldEnableBigmojiCancelOperation = UserPreferences.getInstance().isBigmojiCancelEnabled();
        EMOJI_AS_STICKER_PHASE_COUNT = stickerEmojiPrefUpdate.getPhaseCount();
        EMOJI_AS_STICKER_TIME_FACTOR = stickerEmojiPrefUpdate.getTotalDuration();
        mEmojiMaxWidth = stickerEmojiPrefUpdate.getMaxWidth();
        mEmojiMinWidth = stickerEmojiPrefUpdate.getMinWidth();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        final View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.emoticon_grid_item, viewGroup, false);
        return new ViewHolderOne(itemView);
    }

    /**
     * Needs an emoji with skin types and a live listener. It cancels pending input before opening
     * the popup at this cell with the adapter's padding and emoji type.
     */
    public void onEmojiDoubleClick(Emoji emoji, View view, int position) {
        if (emoji != null && mListener != null && emoji.hasSkinTypes(emojiType)) {
            mListener.onCancelInput();
            variantPopup.show(view, emoji, position, padding, emojiType);
        }
    }

    /**
     * Records the base emoji in the frequency list but sends and logs the default variant. It does
     * nothing after selfDestroy has nulled the listener.
     */
    public void onEmojiSingleClick(Emoji emoji, int position) {
        if (emoji != null && mListener != null) {
            if (mEmojiViewListener != null) {
                sendEmojiForSearchPanel(emoji);
            }
            EmojiByFrequencyLoader.getInstance().insertEmoji(emoji.getEmoji());
            mListener.onTapEmoji(emoji.getDefaultEmoji(emojiType));
            GifAnalytics.logEmojiSelected(emoji.getDefaultEmoji(emojiType), "content_emoji", position, "emoji panel");
        }
    }

    @Override
    public void onVariantSelection(Emoji emoji, int position) {
        if (mListener != null && emoji != null) {
            EmojiByFrequencyLoader.getInstance().insertEmoji(emoji.getDefaultEmoji(emojiType));
            try {
                WordEmojiSuggestionsLoader.getInstance().insertWordEmojiTemp(emoji.getDefaultEmoji(emojiType),
                        InputLocaleProvider.getInstance().getLocale());
            } catch (Exception e) {
                e.printStackTrace();
            }
            mListener.onTextInput(emoji.getDefaultEmoji(emojiType), 0);
            if (mEmojiViewListener != null) {
                sendEmojiForSearchPanel(emoji);
            }
            notifyItemChanged(position);
        }

    }

    /**
     * Call order matters: nulling the listener makes every remaining click handler a no-op, and
     * the popups are closed before the subscriptions are released.
     */
    public void selfDestroy() {
        mEmojiUnicodeMapper = null;
        mCurrentItems = null;
        mListener = null;
        EmojiVariantPopup.dismiss();
        dismissPopupWindowEAS();
        try {
            if (mCompositeDisposable != null) {
                mCompositeDisposable.c();
                mCompositeDisposable.a();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The recent list (-1) is fetched again on every call so new picks appear. Other categories
     * fetch once, and any failure, such as a nulled mapper after selfDestroy, is printed and
     * leaves the list unchanged.
     */
    public void updateList(int currentCategoryId) {
        try {
            if (mCategory == -1) {
                mCurrentItems = EmojiByFrequencyLoader.getInstance().getRecentUsedEmojisList(emojiType);
                notifyDataSetChanged();
            } else if (!mIsUpdated) {
                mCurrentItems = mEmojiUnicodeMapper.getEmoticonList(mCategory, emojiType);
                notifyDataSetChanged();
                mIsUpdated = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gets each committed emoji and whether it was sent as its unicode default.
     */
    public interface EmojiViewListener {
        void onEmojiTap(String text, boolean onceEmoji);
    }

    /**
     * Holds the glyph view, its clickable container that carries all listeners, and the indicator
     * shown only for emojis with skin types.
     */
    public static class ViewHolderOne extends RecyclerView.ViewHolder {
        public EmojiTextView emojiText;
        private final RelativeLayout emojiTextContainer;
        private final ImageView variantIndicator;

        ViewHolderOne(View itemView) {
            super(itemView);
            emojiText = (EmojiTextView) itemView.findViewById(R.id.emojiText);
            emojiTextContainer = (RelativeLayout) itemView.findViewById(R.id.emojiTextContiner);
            variantIndicator = (ImageView) itemView.findViewById(R.id.variantAvailable);
        }
    }
}

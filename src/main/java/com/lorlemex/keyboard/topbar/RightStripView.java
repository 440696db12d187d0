/*
 * A strip at the right end of the keyboard's top bar that shows a content icon and, when the typed
 * text qualifies, swaps it for a rendered pop-text image, a sticker or GIF preview from a content
 * dictionary, or a circular indicator. Typed text comes in through onUpdateText and bindPopText,
 * which filter by container package, orientation, length and preference flags. They then draw the
 * circular indicator, schedule a delayed dictionary lookup, or ask the listener's PopTextHandler
 * to render; a rendered result comes back through updatePopText and postUpdatePopText. The flags
 * mIsCircularIndicator, mPopTextLoaded, mIsSuggestionDrawerOpen and mNeedAnimOnAppear decide which
 * visual state wins, and a Float tag on mIconBackground records it for
 * getAvailableContentSuggestion. cleanPopText and clearAndHide return the strip to the plain icon;
 * setActionListener must run before text arrives because several paths call the listener without a
 * null check.
 */
package com.lorlemex.keyboard.topbar;

import ai.mint.keyboard.R;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.android.inputmethod.indic.InputAttributes;
import com.android.inputmethod.indic.NgramContext;
import com.android.inputmethod.indic.SuggestedWords;
import com.android.inputmethod.indic.WordComposer;
import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.indic.settings.SettingsValuesForSuggestion;
import com.android.inputmethod.keyboard.ProximityInfo;
import com.android.inputmethod.latin.ReadOnlyBinaryDictionary;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.acid.AcidTextHolder;
import com.lorlemex.keyboard.content.contentDialog.CommonSearchDialog;
import com.lorlemex.keyboard.content.fonts.data.FontPrefs;
import com.lorlemex.keyboard.content.fonts.data.FontsMapper;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.preferences.ContentPrefs2;
import com.lorlemex.keyboard.services.BobbleKeyboard;
import com.lorlemex.keyboard.singletons.CurrentKeyboardTheme;
import com.lorlemex.keyboard.util.AnalyticsKeys;
import com.lorlemex.keyboard.util.AppHelper;
import com.lorlemex.keyboard.util.BobbleConstants;
import com.lorlemex.keyboard.util.CommonUtils;
import com.lorlemex.keyboard.util.NetworkUtils;
import com.lorlemex.keyboard.util.ValueUtils;
import com.lorlemex.keyboard.util.ViewUtil2;
import com.quadarix.bobblesdk.core.BobbleCoreSDK;
import com.quadarix.bobblesdk.core.utils.Optional;
import com.quadarix.bobblesdk.poptext.listeners.PopTextActionHandler;
import com.quadarix.bobblesdk.poptext.utils.PopTextData;
import com.quadarix.bobblesdk.poptext.utils.PopTextUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;

import analytics2.ErrorEventLogger;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.CompositeDisposable;

import io.reactivex.subjects.PublishSubject;

import kotlin.Pair;

/**
 * Registers itself as the click listener of both the content icon and the pop-text image, so a tap
 * on either reaches the same content action in onClick.
 */
public class RightStripView extends LinearLayout implements View.OnClickListener {

    /**
     * Longest input for which bindPopText asks for a pop text; for example "hello" (5 characters)
     * qualifies and "wonderful" (9) does not.
     */
    private static final int MAX_POPTEXT_LENGTH = 8;
    /**
     * Read once when the class is initialised, so later preference changes are not seen here.
     * Input longer than this clears the strip, and it is also the upper bound for drawing the
     * circular indicator.
     */
    private static final int MAX_SERVER_POPTEXT_LENGTH = ContentPrefs2.getInstance().getMaxServerPopTextLength();
    private final float INDICATOR_HORIZONTAL_MARGIN = 5.5f;
    /**
     * These boxed Float tags on mIconBackground record which indicator is showing.
     * getAvailableContentSuggestion compares them with equals, so the Integer 0 set in
     * updateIconsVisibility matches none of them and maps to an empty string.
     */
    private final float POP_TEXT_TAG = 1.0f;
    private final float SD_INDICATOR_TAG = 2.0f;
    private final float CONTENT_SHAPE_TAG = 3.0f;
    public TopIconView mContentIcon;
    /**
     * Resolved from the application context. When dynamic resizing is enabled it is subtracted
     * from the height passed to the pop-text preview.
     */
    int popTextMargin = (int) BobbleCoreSDK.applicationContext.getResources().getDimension(R.dimen.pop_text_margin);
    /**
     * Value in dp added to the strip's height to get the height of the pop-text image.
     */
    int poptextHeightOffset = 12;
    private String mContainerApp = "";
    private String mCurrentLanguageCode = "";
    /**
     * Main-looper handler for the delayed dictionary lookup and the delayed content-description
     * swap; deallocateMemory drops everything pending on it.
     */
    final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Last text handed to updatePopText. bindPopText compares its trimmed form with new input to
     * skip duplicate requests, and cleanPopText empties it.
     */
    private final StringBuilder mCurrentText = new StringBuilder();
    private final PublishSubject<String> mPopTextPublishSubject = PublishSubject.create();
    private InputAttributes mInputAttributes;
    private View mIconBackground;
    private Animation animZoomIn;
    private Animation animZoomOut;
    private Disposable mPopTextDispose = null;
    private RightMenuListener mRightStripViewListener;
    private ImageView mPoptextView;
    private ImageView mAngledView;
    private boolean mNeedAnimOnAppear;
    private boolean mIsDark;
    /**
     * Bitmap from the latest pop-text result; the posted layout step checks isRecycled again
     * before drawing it.
     */
    private Bitmap bitmap;
    /**
     * Holds pending pop-text subscriptions; both updatePopText and cleanPopText clear it before
     * starting over.
     */
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();


    /**
     * Font-mapped text of the pop text now shown; a non-blank value is what cleanPopText,
     * clearAndHide and onPopTextDismissAnimationEnd treat as a live pop text.
     */
    private String mOtfText;
    private String mLastSharedPopText;
    private WeakReference<Context> mContextWeakReference = null;
    private int mBackgroundColorValue;
    /**
     * Cached on the first non-zero read in getPopTextMaxWidth.
     */
    private int mMaxPopTextWidth = 0;
    /**
     * While true, update and updateIconsVisibility return early, so a shown pop text is not
     * replaced by the plain icon.
     */
    private boolean mPopTextLoaded = false;
    /**
     * True while the circular indicator or a dictionary result is showing; it stops bindPopText
     * from requesting a pop text and keeps updateIconsVisibility from resetting the background.
     */
    private boolean mIsCircularIndicator = false;
    private boolean mIsSuggestionDrawerOpen = false;
    /**
     * Last input seen. onUpdateText uses it to avoid looking up the same text twice, and
     * bindPopText stores input here before its length check.
     */
    private String mCurrentUserInput = "";

    public RightStripView(final Context context) {
        super(context);
        init();
    }

    public RightStripView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RightStripView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflates the layout into this view and binds the child views. If no inflater is returned,
     * the child fields stay null.
     */
    private void init() {
        final LayoutInflater layoutInflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (layoutInflater != null) {
            layoutInflater.inflate(R.layout.layout_right_strip_view, this);
            mContentIcon = findViewById(R.id.content_key);
            mPoptextView = findViewById(R.id.poptextView);
            mAngledView = findViewById(R.id.angledSeparatorView);
            mIconBackground = findViewById(R.id.iconBackground);
            animZoomIn = AnimationUtils.loadAnimation(getContext(), R.anim.zoom_in);
            animZoomOut = AnimationUtils.loadAnimation(getContext(), R.anim.zoom_out);
            // Replaces the zoom animations loaded just above with fresh ones that carry the show
            // and dismiss listeners.
            popTextViewHolder();
            mContentIcon.setOnClickListener(this);
            mPoptextView.setOnClickListener(this);
        }
    }

    /**
     * Queries the content dictionary with the trimmed text as previous-word context, picks one
     * suggestion at random and loads its image into the pop-text view. If there are no hits, it
     * falls back to asking for a pop text.
     */
    private void loadAnimationFromContentDict(String text, ProximityInfo proximityInfo, ReadOnlyBinaryDictionary contentDictionary, boolean isRestarting) {
        try {
            // With a non-default keyboard font, the font-mapped text from the last updatePopText
            // is used instead of the raw text.
            if (FontPrefs.getInstance().getKeyboardSelectedFontId() != 0) {
                text = mOtfText;
            }
            // Single-element array handed to the native suggestion call together with the fixed
            // suggestion settings below.
            float[] languageModelParam = {-1.0f};
            final SettingsValuesForSuggestion settingsValuesForSuggestion = new SettingsValuesForSuggestion(true,
                    false, null, false);

            // Nothing happens without a dictionary and a network connection, because the images
            // are loaded from remote base URLs.
            if (contentDictionary != null && NetworkUtils.isNetworkAvailable(getContext())) {

                final ArrayList<SuggestedWords.SuggestedWordInfo> contentDictSuggestions =
                        contentDictionary.getSuggestions(
                                new WordComposer().getComposedDataSnapshot(),
                                new NgramContext(new NgramContext.WordInfo(text.trim())),
                                proximityInfo.getNativeProximityInfo(),
                                settingsValuesForSuggestion, 0, 1.0f, languageModelParam);
                final String stickerImageBaseUrl = ContentPrefs2.getInstance().getStickerBaseUrl();
                final String gifImageBaseUrl = ContentPrefs2.getInstance().getGifBaseUrl();
                if (ValueUtils.isListNotEmpty(contentDictSuggestions)) {
                    if (ContentPrefs2.getInstance().isContentSuggestionEnabled()) {
                        // The list is shuffled so that the first entry is a random pick among the
                        // hits.
                        Collections.shuffle(contentDictSuggestions);
                        final String suggestion = contentDictSuggestions.get(0).mWord;
                        // A suggestion is split into space-separated tokens, and the last token
                        // ending in .png or .gif wins; for "hi a.png b.gif" the path becomes the
                        // GIF base URL plus "b.gif". If no token matches, imagePath stays empty.
                        final String words[] = suggestion.split(" ");
                        String imagePath = "";
                        for (String word : words) {
                            if (word.endsWith(".png")) {
                                imagePath = stickerImageBaseUrl + word;
                            } else if (word.endsWith(".gif")) {
                                imagePath = gifImageBaseUrl + word;
                            }
                        }
                        if (CommonUtils.isContextUsable(getContext())) {
                            mPoptextView.invalidate();
                            mPoptextView.startAnimation(animZoomIn);
                            mPoptextView.setVisibility(VISIBLE);
                            // The preview fills the whole strip, with 12 px padding on each side.
                            mPoptextView.getLayoutParams().width = LayoutParams.MATCH_PARENT;
                            mPoptextView.getLayoutParams().height = LayoutParams.MATCH_PARENT;
                            mPoptextView.setPadding(12, 12, 12, 12);
                            mIsCircularIndicator = false;
                            // The listener is called here without a null check, so it must already
                            // be set.
                            mRightStripViewListener.onUpdateSDIndicator("sd_indicator");
                            mIconBackground.setTag(SD_INDICATOR_TAG);
                            Glide.with(getContext())
                                    .load(imagePath)
                                    .placeholder(mIsDark ? R.drawable.ic_content_icon_dark : R.drawable.ic_content_icon_light)
                                    .error(mIsDark ? R.drawable.ic_content_icon_dark : R.drawable.ic_content_icon_light)
                                    .listener(new RequestListener<Drawable>() {
                                        // When the load fails, the theme's custom content icon is
                                        // restored if it decodes, and the error is logged.
                                        // Returning false lets Glide show the error drawable.
                                        @Override
                                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                            final Theme currentTheme = CurrentKeyboardTheme.getInstance().getTheme();
                                            if (ValueUtils.isNotBlank(currentTheme.getContentIconImageUri()) &&
                                                    ViewUtil2.decodeDrawableFromPath(currentTheme.getContentIconImageUri()) != null) {
                                                mContentIcon.setImageDrawable(DrawableCompat
                                                        .wrap(ViewUtil2.decodeDrawableFromPath(currentTheme.getContentIconImageUri())));
                                            }
                                            String errorMessage = e != null ? e.getMessage() : "";
                                            ErrorEventLogger.logError(AnalyticsKeys.SETTING, BobbleKeyboard.packageName, "", errorMessage,
                                                    "kb_home", AnalyticsKeys.VIEW);
                                            return false;
                                        }


                                        // Hides the content icon once the preview is ready.
                                        // Returning false lets Glide put the drawable into the
                                        // view.
                                        private boolean hideContentIcon(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource,
                                                                        boolean isFirstResource) {
                                            mContentIcon.setVisibility(GONE);
                                            return false;
                                        }


                                        @Override
                                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                            return hideContentIcon(resource, model, target, dataSource, isFirstResource);
                                        }
                                    })
                                    .into(mPoptextView);
                        }
                    }
                    // Set whenever the dictionary returned hits, even when content suggestion is
                    // disabled and nothing was drawn, so bindPopText will not request a pop text
                    // afterwards.
                    mIsCircularIndicator = true;
                } else {
                    // With no dictionary hit, the same text is offered to the pop-text renderer,
                    // but only while the strip is on screen.
                    if (isShown() && mRightStripViewListener != null) {
                        final PopTextHandler popTextHandler = mRightStripViewListener.getPopTextHandler();
                        if (popTextHandler != null) {
                            popTextHandler.updatePopText(new PopTextHandler.UpdatePopTextData(text, isRestarting));
                        }
                    }
                    mIsCircularIndicator = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a circular indicator in place of the bunny background. clearAndHide only posts its
     * cleanup, which then runs updateIconsVisibility with mIsCircularIndicator already true, so
     * the background set here is not reset.
     */
    private void loadCircularAnimation() {
        mIsCircularIndicator = true;
        clearAndHide();
        mIconBackground.setTag(CONTENT_SHAPE_TAG);
        ((MarginLayoutParams) mIconBackground.getLayoutParams()).rightMargin = ViewUtil2.dpToPxRounded(INDICATOR_HORIZONTAL_MARGIN, getContext());
        mIconBackground.getLayoutParams().width = ViewUtil2.dpToPxRounded(43.64f, getContext());
        mIconBackground.getLayoutParams().height = ViewUtil2.dpToPxRounded(43.64f, getContext());
        mIconBackground.setBackground(getContext().getDrawable(mIsDark ? R.drawable.ic_sd_indicator_background_dark : R.drawable.ic_sd_indicator_background_light));
        mRightStripViewListener.onUpdateSDIndicator("content_shape");
    }

    /**
     * Opens content through the listener. It refuses with a toast when the container is the
     * package named by the constant and the theme activity is in the foreground, because a theme
     * has to be applied first.
     */
    private void onContentTap() {
        final String currentActivityName = AppHelper.getCurrentActivityName(getContext());
        if (ValueUtils.isNotBlank(currentActivityName)) {
            if (mContainerApp != null && mContainerApp.equalsIgnoreCase(BobbleConstants.PACKAGE_NAME) &&
                    currentActivityName.equalsIgnoreCase("com.lorlemex.keyboard.themes.view.ThemeActivity") &&
                    BobbleApp.getInstance().isAppInForeground()) {
                CommonUtils.showToastIfAllowed(getContext(), getContext().getResources().getString(R.string.apply_theme_before_using_this_feature));
                return;
            }
        }

        if (mRightStripViewListener != null) {
            mRightStripViewListener.onRightMenuTap(mContentIcon, IconType.CONTENT);
            // The search dialog state is reset after every tap that reaches the listener.
            CommonSearchDialog.Companion.resetState();
        }
    }

    /**
     * Restores the plain content-icon state unless a pop text is loaded. The wide bunny background
     * is rebuilt only when no circular indicator is shown, or when fromOnCreateInputView forces
     * it.
     */
    private void updateIconsVisibility(final String containerApp, final String locale, final InputAttributes inputAttributes, boolean isDark, boolean fromOnCreateInputView) {
        if (mPopTextLoaded) {
            return;
        }
        mContentIcon.update(containerApp, locale, inputAttributes, isDark);
        Theme currentTheme = CurrentKeyboardTheme.getInstance().getTheme();
        if (!mIsCircularIndicator || fromOnCreateInputView) {
            ((MarginLayoutParams) mIconBackground.getLayoutParams()).rightMargin = ViewUtil2.dpToPxRounded(0, getContext());
            // An Integer 0 tag matches none of the Float tags, so getAvailableContentSuggestion
            // returns an empty string in this state.
            mIconBackground.setTag(0);
            // Full-height background, 55 dp wide.
            mIconBackground.getLayoutParams().width = ViewUtil2.dpToPxRounded(55f, getContext());
            mIconBackground.getLayoutParams().height = LayoutParams.MATCH_PARENT;
            mIconBackground.setBackground(getContext().getDrawable(currentTheme.isLightTheme() ? R.drawable.ic_bunny_background_light : R.drawable.ic_bunny_background_dark));
        }
        mAngledView.setVisibility(GONE);
        // The background follows the visibility that mContentIcon.update just chose for the icon.
        mIconBackground.setVisibility(mContentIcon.getVisibility());
        // The angled separator is tinted with mBackgroundColorValue even while hidden, so
        // setBackgroundColorValue should run before this.
        final Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.keyboard_suggestion_bar_angled_background);
        if (drawable != null) {
            // Set the drawable color dynamically
            DrawableCompat.setTint(drawable, mBackgroundColorValue);
            mAngledView.setImageDrawable(drawable);
        }
        if (mPoptextView != null && mPoptextView.getVisibility() == VISIBLE) {
            mPoptextView.setVisibility(GONE);
        }
    }

    /**
     * Filters typed input and, when it qualifies, asks the listener's PopTextHandler to render a
     * pop text. The order of checks decides which state wins: first package and orientation, then
     * the circular indicator, then length, then the duplicate and storage checks.
     */
    public void bindPopText(final String currentInput, final boolean isRestarting) {
        try {
            if (ValueUtils.isBlank(currentInput)) {
                mIsCircularIndicator = false;
            }

            if (!CommonUtils.isValidContentPackage(BobbleKeyboard.packageName) || Settings.getInstance().getCurrent().mDisplayOrientation == Configuration.ORIENTATION_LANDSCAPE)  {
                clearAndHide();
                return;
            }

            // When content suggestion is off, non-restart input of 2 to MAX_SERVER_POPTEXT_LENGTH
            // characters gets the circular indicator instead of a pop text, unless the suggestion
            // drawer is open; single-character input skips this branch.
            if (!ContentPrefs2.getInstance().isContentSuggestionEnabled() && ValueUtils.isNotBlank(currentInput) && currentInput.length() > 1 && currentInput.length() <= MAX_SERVER_POPTEXT_LENGTH && !isRestarting) {
                if (!mIsSuggestionDrawerOpen) {
                    loadCircularAnimation();
                }
                return;
            }
            mCurrentUserInput = currentInput;
            // Blank input, or input longer than the server limit, resets to the plain icon.
            if (currentInput.length() > MAX_SERVER_POPTEXT_LENGTH || ValueUtils.isBlank(currentInput)) {
                mIsCircularIndicator = false;
                clearAndHide();
                return;
            }
            final String currentText = AcidTextHolder.getInstance().getText();
            // Text ending in a space, with the dictionary enabled, is left to the dictionary
            // lookup scheduled by onUpdateText.
            final boolean isEndingWithSpace = currentText.endsWith(" ") && ContentPrefs2.getInstance().isContentDictEnabled();
            // Requests a pop text only when no indicator is showing, the input changed (or input
            // restarted), it fits MAX_POPTEXT_LENGTH and storage is ready. For example "hey" after
            // "he" passes, while "hey" again does not, unless restarting.
            if (!mIsCircularIndicator && (isRestarting || !mCurrentText.toString().trim().equals(currentInput.trim())) && currentInput.length() <= MAX_POPTEXT_LENGTH && CommonUtils.isStorageReady(getContext()) && !isEndingWithSpace) {
                // The weak context reference is created on first use and recreated once its
                // referent has been collected.
                if (mContextWeakReference != null && mContextWeakReference.get() == null) {
                    mContextWeakReference = new WeakReference<>(getContext());
                } else if (mContextWeakReference == null) {
                    mContextWeakReference = new WeakReference<>(getContext());
                }
                if (mRightStripViewListener != null) {
                    PopTextHandler popTextHandler = mRightStripViewListener.getPopTextHandler();
                    if (popTextHandler != null) {
                        popTextHandler.updatePopText(new PopTextHandler.UpdatePopTextData(currentInput, isRestarting));
                    }
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Removes a shown pop text. avoidDismiss keeps the view as it is (clearAndHide leaves hiding
     * to the zoom-out animation). avoidSetVisibility is passed on as the force flag of
     * updateIconsVisibility. When avoidFont is true, the listener's font update is called.
     */
    public void cleanPopText(final boolean avoidDismiss, final boolean avoidSetVisibility,
                             final boolean avoidFont) {
        try {
            if (ValueUtils.isNotBlank(mOtfText)) {
                mCompositeDisposable.clear();
                mCurrentText.setLength(0);
                if (mPoptextView != null && !avoidDismiss) {
                    mPoptextView.setVisibility(GONE);
                    mPoptextView.setImageBitmap(null);
                    mPoptextView.setImageDrawable(null);
                    // Reported as "user" when the listener says input was restarted, otherwise as
                    // "system"; mOtfText is already known to be non-blank here.
                    final String isInputRestarted = mRightStripViewListener.isInputRestarted() && ValueUtils
                            .isNotBlank(mOtfText) ? "user" : "system";
                    PopTextActionHandler.onDismissEvent(mOtfText, isInputRestarted);
                    mOtfText = "";
                    // The next pop text to appear will zoom in again.
                    mNeedAnimOnAppear = true;
                }
                mPopTextLoaded = false;
                if (avoidFont) {
                    mRightStripViewListener.updatePopTextFont();
                }
            } else {
                mPopTextLoaded = false;
            }

        } catch (Exception e) {
            // Any failure still clears the loaded flag so the finally block can restore the icon.
            mPopTextLoaded = false;
        } finally {
            // Runs on every path, so the icon state is rebuilt even after an exception.
            updateIconsVisibility(mContainerApp, mCurrentLanguageCode, mInputAttributes,
                    mIsDark, avoidSetVisibility);
        }
    }

    /**
     * Posted to the view's queue so the cleanup runs on the UI thread after the current work. Both
     * branches clean up the same way; when something is showing and no animation is running, a
     * zoom-out is started first, and its end hides the view through onPopTextDismissAnimationEnd.
     */
    public void clearAndHide() {
        post(() -> {
            if ((ValueUtils.isNotBlank(mOtfText)) || (mPoptextView != null && mPoptextView.getDrawable() != null)) {
                if (mPoptextView.getAnimation() == null) {
                    mPoptextView.startAnimation(animZoomOut);
                }
                cleanPopText(true, false, true);
            } else {
                cleanPopText(true, false, true);
            }
        });
    }

    /**
     * Drops only the runnables on mHandler, that is, pending dictionary lookups and
     * content-description swaps; runnables queued with the view's own post are not affected.
     */
    public void deallocateMemory() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Maps the current background tag to the name used in analytics; "auto_open" takes priority. A
     * null tag throws, which is caught, and yields an empty string.
     */
    public String getAvailableContentSuggestion(boolean hasAutoOpen) {
        try {
            if (hasAutoOpen) {
                return "auto_open";
            } else if (mIconBackground.getTag().equals(POP_TEXT_TAG)) {
                return "poptext";
            } else if (mIconBackground.getTag().equals(SD_INDICATOR_TAG)) {
                return "sd_indicator";
            } else if (mIconBackground.getTag().equals(CONTENT_SHAPE_TAG)) {
                return "content_shape";
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return "";
    }

    /**
     * Before layout getWidth returns 0, so the cache stays 0 and the width is read again on the
     * next call.
     */
    public int getPopTextMaxWidth() {
        if (mMaxPopTextWidth == 0) {
            mMaxPopTextWidth = getWidth();
        }
        return mMaxPopTextWidth;
    }

    /**
     * Returns the pop-text view only when it has been laid out and holds an image; otherwise it
     * returns null.
     */
    public View getPopTextView() {
        if (mPoptextView != null && mPoptextView.getWidth() > 0 && mPoptextView.getDrawable() != null) {
            return mPoptextView;
        }
        return null;
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        // Taps on the icon or the pop text are rate-limited by the cooldown. A tap inside the
        // cooldown returns early and so gets no haptic feedback either.
        if (id == R.id.content_key || id == R.id.poptextView) {
            if (!CommonUtils.isActionCooldownElapsed()) {
                return;
            }
            onContentTap();
        }
        CommonUtils.performKeyboardHaptic();
    }

    /**
     * Marks the drawer open before hiding, so bindPopText and updatePopText stop showing pop texts
     * until the drawer closes or typed text is cleared.
     */
    public void onOpenSuggestionDrawer() {
        mIsSuggestionDrawerOpen = true;
        clearAndHide();
    }

    /**
     * Completes a dismissal once the zoom-out ends: logs a system dismiss if a pop text was live,
     * empties the view and its tag, and arms the zoom-in for the next pop text.
     */
    public void onPopTextDismissAnimationEnd() {
        if (ValueUtils.isNotBlank(mOtfText)) {
            PopTextActionHandler.onDismissEvent(mOtfText, "system");
        }
        mPoptextView.setVisibility(GONE);
        mPoptextView.setImageBitmap(null);
        mPoptextView.setImageDrawable(null);
        mNeedAnimOnAppear = true;
        mOtfText = "";
        mPoptextView.clearAnimation();
        mPoptextView.setTag("");
    }

    /**
     * Handles each text change. It hides the strip while the drawer is open, applies the same
     * package, orientation and circular-indicator rules as bindPopText, and schedules a dictionary
     * lookup for finished words.
     */
    public void onUpdateText(final String text, final boolean isRestarting, final ProximityInfo proximityInfo, final ReadOnlyBinaryDictionary contentDictionary, final String containerApp) {
        try {

            if (mIsSuggestionDrawerOpen) {
                clearAndHide();
                return;
            }

            if (ValueUtils.isBlank(text)) {
                mIsCircularIndicator = false;
            }

            if (!CommonUtils.isValidContentPackage(containerApp) || Settings.getInstance().getCurrent().mDisplayOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                clearAndHide();
                return;
            }

            if (!ContentPrefs2.getInstance().isContentSuggestionEnabled() && ValueUtils.isNotBlank(text) && text.length() > 1 && text.length() <= MAX_SERVER_POPTEXT_LENGTH && !isRestarting) {
                if (!mIsSuggestionDrawerOpen) {
                    loadCircularAnimation();
                }
                return;
            }

            // Runs when a word is completed (trailing space or a picked suggestion), differs from
            // the last input ignoring case, and the dictionary is enabled. For example typing
            // "love " after "love" schedules a lookup 200 ms later.
            if ((text.endsWith(" ") || AcidTextHolder.getInstance().getIsSuggestionPicked()) && !text.equalsIgnoreCase(mCurrentUserInput) && ContentPrefs2.getInstance().isContentDictEnabled()) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadAnimationFromContentDict(text, proximityInfo, contentDictionary,
                                isRestarting);
                        mHandler.removeCallbacks(this);
                    }
                }, 200);
                // Updated right away, so a repeat of the same text within the delay does not
                // schedule a second lookup.
                mCurrentUserInput = text;
                return;
            }
            mCurrentUserInput = text;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the pop-text view and rebuilds both zoom animations with listeners. Zoom-out ending
     * runs the dismiss cleanup, and zoom-in starting makes the view visible, which pairs with the
     * INVISIBLE state set in postUpdatePopText.
     */
    public void popTextViewHolder() {
        mPoptextView.setVisibility(GONE);
        animZoomIn = AnimationUtils.loadAnimation(getContext(), R.anim.zoom_in);
        animZoomOut = AnimationUtils.loadAnimation(getContext(), R.anim.zoom_out);
        animZoomOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                onPopTextDismissAnimationEnd();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        animZoomIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mPoptextView.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mPoptextView.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    /**
     * Applies a render result. Only an Optional.Value wrapping a Pair of text and a non-null
     * Bitmap is shown. None, null or a null bitmap go through cleanPopText with dismissal and a
     * forced background reset, and an element of another type throws and is caught.
     */
    public void postUpdatePopText(final Optional<?> optional) {
        try {
            if (optional instanceof Optional.Value && ((Pair<String, Bitmap>)
                    ((Optional.Value) optional).getElement()).getSecond() != null) {
                bitmap = ((Pair<String, Bitmap>) ((Optional.Value) optional).getElement()).getSecond();
                if (bitmap != null && !bitmap.isRecycled()) {
                    mOtfText = ((Pair<String, Bitmap>) ((Optional.Value) optional).getElement()).getFirst();
                    // The first pop text after a dismissal starts invisible and zooms in, and its
                    // display event is logged once; later ones only make sure the view is visible.
                    if (mNeedAnimOnAppear) {
                        mPoptextView.setVisibility(INVISIBLE);
                        mPoptextView.startAnimation(animZoomIn);
                        PopTextActionHandler.onDisplayEvent();
                        mNeedAnimOnAppear = false;
                    } else {
                        if (mPoptextView != null && mPoptextView.getVisibility() != VISIBLE) {
                            mPoptextView.setVisibility(VISIBLE);
                        }
                    }

                    // The bitmap is placed only when content suggestion is enabled or the text is
                    // longer than the server limit; otherwise only the visibility and animation
                    // steps above take effect.
                    if (ContentPrefs2.getInstance().isContentSuggestionEnabled() || mOtfText.length() > MAX_SERVER_POPTEXT_LENGTH) {
                        // Posted so that the strip's size is known when the image is sized.
                        mPoptextView.post(()->{
                            try {
                                mLastSharedPopText = "";
                                if (bitmap != null && !bitmap.isRecycled()) {
                                    ((MarginLayoutParams) mIconBackground.getLayoutParams()).rightMargin = ViewUtil2.dpToPxRounded(0, getContext());
                                    mIconBackground.setTag(POP_TEXT_TAG);
                                    mIconBackground.setBackground(mIsDark ? getContext().getDrawable(R.drawable.ic_bunny_background_dark) : getContext().getDrawable(R.drawable.ic_bunny_background_light));
                                    mPoptextView.setImageBitmap(bitmap);
                                    // Width is the cached strip width, and height is the strip
                                    // height plus poptextHeightOffset dp.
                                    mPoptextView.getLayoutParams().width = getPopTextMaxWidth();
                                    mPoptextView.getLayoutParams().height = getHeight() + ViewUtil2.dpToPxRounded(poptextHeightOffset, getContext());
                                    // Locks out update and updateIconsVisibility until
                                    // cleanPopText clears it.
                                    mPopTextLoaded = true;
                                    mPoptextView.setVisibility(VISIBLE);
                                    mContentIcon.setVisibility(GONE);
                                    mIsCircularIndicator = false;
                                    mRightStripViewListener.onUpdateSDIndicator("poptext");
                                } else {
                                    clearAndHide();
                                }
                            } catch (Exception e) {
                                clearAndHide();
                            }

                        });
                    }

                } else {
                    clearAndHide();
                }
            } else {
                cleanPopText(false, true, true);
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    public void removeCurrentSelection() {
        mContentIcon.setSelected(false);
    }

    public void toggleIcon(final IconType iconType) {
        if (iconType == IconType.CONTENT) {
            onContentTap();
        }
    }

    /**
     * Applies a new container app, locale, input attributes and theme, unless a pop text is
     * loaded. State is refreshed only when the app or locale differs ignoring case, or the
     * attributes are a different instance (or null), so a change of isDark alone with the same
     * three is not applied.
     */
    public void update(final String containerApp, final String locale,
                       final InputAttributes inputAttributes, final boolean isDark) {
        if (mPopTextLoaded) {
            return;
        }

        final boolean needCleanup = (mContainerApp != null && mContainerApp.equalsIgnoreCase(containerApp))
                && (mCurrentLanguageCode != null && mCurrentLanguageCode.equalsIgnoreCase(locale))
                && (mInputAttributes != null && inputAttributes != null && mInputAttributes == inputAttributes);
        if (!needCleanup) {
            mContainerApp = containerApp;
            mCurrentLanguageCode = locale;
            mInputAttributes = inputAttributes;
            mIsDark = isDark;
            updateIconsVisibility(containerApp, locale, inputAttributes, isDark, false);
        }
        try {
            // The description announces that the keyboard is shown, then after 1500 ms switches to
            // the content-icon label if that label is not blank.
            mContentIcon.setContentDescription(getContext().getString(R.string.mint_keyboard_shown));
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (ValueUtils.isNotBlank(getContext().getString(R.string.content_icon_label))) {
                        mContentIcon.setContentDescription(getContext().getString(R.string.content_icon_label));
                    }
                    mHandler.removeCallbacks(this);
                }
            }, 1500);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        // A custom content icon from the current theme replaces the default only when its path is
        // set and decodes to a drawable.
        final Theme currentTheme = CurrentKeyboardTheme.getInstance().getTheme();
        if (ValueUtils.isNotBlank(currentTheme.getContentIconImageUri()) &&
                ViewUtil2.decodeDrawableFromPath(currentTheme.getContentIconImageUri()) != null) {
            mContentIcon.setImageDrawable(DrawableCompat
                    .wrap(ViewUtil2.decodeDrawableFromPath(currentTheme.getContentIconImageUri())));
        }
    }

    /**
     * Prepares a pop-text preview for the given text. It returns an Optional.Value with the text
     * and bitmap, Optional.None for empty text or an open drawer, and null when the preview is
     * empty or an exception occurs.
     */
    public Optional updatePopText(PopTextHandler.UpdatePopTextData updatedData) {
        try {
            mCompositeDisposable.clear();
            mCurrentText.setLength(0);
            mCurrentText.append(updatedData.getText());
            if (mCurrentText.length() == 0) {
                return Optional.None.INSTANCE;
            }

            // Whitespace is normalised before font mapping: "hi\n  there " becomes "hi there",
            // which is then mapped with the selected font id.
            mOtfText = FontsMapper.getInstance()
                    .getBasicFont(mCurrentText.toString().trim()
                                    .replace("\n", " ")
                                    .replaceAll("\\s+", " "),
                            FontPrefs.getInstance().getKeyboardSelectedFontId());

            if (!mIsSuggestionDrawerOpen) {
                // The preview height is the strip height, minus popTextMargin when dynamic
                // resizing is enabled.
                final Pair<String, Bitmap> popText = PopTextActionHandler.getPopTextPreview(mOtfText, getPopTextMaxWidth(), getHeight() -
                        (PopTextActionHandler.isDynamicPopTextResizingEnabled() ? popTextMargin : 0), TextUtils.TruncateAt.END, 2).getOrNull();
                return popText != null ? new Optional.Value(popText) : null;
            } else {
                // With the drawer open, nothing is shown, but the style is prepared ahead of time
                // for text within the maximum pop-text length.
                clearAndHide();
                PopTextUtil util = PopTextActionHandler.getMPopTextUtil();
                if (util != null && (mOtfText.length() <= PopTextData.INSTANCE.getPopTextMaxChar())) {
                    util.preparePopTextStyle(mOtfText);
                }
                return Optional.None.INSTANCE;
            }


        } catch (final Exception exception) {
            exception.printStackTrace();
        }
        return null;
    }

    /**
     * Reopens the strip for pop texts and forgets the last input, so the next identical text is
     * handled as new.
     */
    public void clearTypedText() {
        mIsSuggestionDrawerOpen = false;
        mCurrentUserInput = "";
    }

    /**
     * Clears both blocking flags so the next qualifying input can show a pop text again.
     */
    public void onCloseSuggestionDrawer() {
        mIsSuggestionDrawerOpen = false;
        mIsCircularIndicator = false;
    }


    public void setActionListener(RightMenuListener rightStripViewListener) {
        mRightStripViewListener = rightStripViewListener;
    }

    /**
     * Colour used to tint the angled separator the next time updateIconsVisibility runs.
     */
    public void setBackgroundColorValue(int backgroundColorValue) {
        mBackgroundColorValue = backgroundColorValue;
    }

}

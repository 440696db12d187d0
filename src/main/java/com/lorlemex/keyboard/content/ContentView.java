/*
 * Hosts the keyboard's content panel: a row of tab buttons (keyboard, emoji, stickers, GIF/movies,
 * fonts, meme chat) above a container that holds one content screen at a time. The host calls
 * update() with the target app, language and input attributes. setOptions() then decides which
 * tabs are visible and records them in mOptionsList, and loadView() builds the screen for the
 * chosen tab. Tab clicks go through onClick(), which retints icons with deSelectAll() and
 * setSelectedState() around loading the new screen, while lastShownView carries the previous
 * screen's name into the analytics events. Chosen text goes back to the host through
 * ContentCallback, and destroy() and onDetachedFromWindow() release panels and image caches.
 */
package com.lorlemex.keyboard.content;

import ai.mint.keyboard.R;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

import com.android.inputmethod.indic.InputAttributes;
import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.emoji.module.EmojiViewLoader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.acid.AcidTextHolder;
import com.lorlemex.keyboard.content.contentDialog.CommonSearchDialog;
import com.lorlemex.keyboard.content.cre.ContentRecommendationViewContainer;
import com.lorlemex.keyboard.content.fonts.FontsView;
import com.lorlemex.keyboard.content.fonts.data.FontPrefs;
import com.lorlemex.keyboard.content.textual.TextualContentView;
import com.lorlemex.keyboard.eventutils.BuggyTabEventLogger;
import com.lorlemex.keyboard.eventutils.ContentEventLogger2;
import com.lorlemex.keyboard.eventutils.FontEventUtils;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.preferences.AiKillSwitchPrefs;
import com.lorlemex.keyboard.preferences.ContentPrefs2;
import com.lorlemex.keyboard.services.BobbleKeyboard;
import com.lorlemex.keyboard.singletons.ApplicationManager;
import com.lorlemex.keyboard.singletons.CurrentKeyboardTheme;
import com.lorlemex.keyboard.singletons.DiskCache;
import com.lorlemex.keyboard.util.CommonUtils;
import com.lorlemex.keyboard.util.FileUtil;
import com.quadarix.bobblesdk.core.utils.ContextUtils;

import java.util.ArrayList;
import java.util.List;

import app.language.ActiveLanguages;
import io.reactivex.Completable;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import io.reactivex.schedulers.Schedulers;

/**
 * Acts as the click listener for every tab container, as the FontChangeListener handed to each
 * TextualContentView it builds, and as a ViewModelStoreOwner whose store is cleared in destroy().
 */
public class ContentView extends RelativeLayout implements View.OnClickListener, FontsView.FontChangeListener, ViewModelStoreOwner {

    /**
     * Put on the font button by deSelectAll(); setUnselectedState() reads it to give that one icon
     * a stronger unselected tint than the other tabs.
     */
    private static final String FONT_ICON_TAG = "FONT";
    /**
     * Owned by this view and cleared only in destroy(), and there only when a recommendation or
     * emoji panel was live.
     */
    private final ViewModelStore viewModelStore = new ViewModelStore();
    private LinearLayout mContainer, mKeyboardButtonContainer, mEmojiButtonContainer, mStickersButtonContainer,
            mFontsButtonContainer, mGifMoviesContainer, mMemeChatButtonContainer;
    private AppCompatImageView mFontButton, mEmojiButton, mStickersButton, mGifMoviesButton, mMemeChatButton;
    /**
     * Name of the screen shown before the current one. loadView() logs it as the source of each
     * screen-opened event and then overwrites it. It starts as kb_home, which the sticker branch
     * uses to detect the first screen opened in this view.
     */
    private String lastShownView = "kb_home";
    /**
     * Read and reset by updateTextForContent(), where together with isOpenEmojiViewWithOtf it
     * picks which text becomes mCurrentTextForContent.
     */
    private boolean isOtfStickerShared = false;
    private String mCurrentTextForContent = "";
    /**
     * Set when the emoji tab is opened while AcidTextHolder holds non-blank text; consumed and
     * reset in the last branch of updateTextForContent().
     */
    private boolean isOpenEmojiViewWithOtf = false;
    private KeyboardActionListener mKeyboardActionListener;

    /**
     * Must be set for keyboard taps and font picks to reach the host; both paths skip silently
     * while it is null.
     */
    public void setContentViewListener(ContentCallback contentViewListener) {
        this.mContentViewListener = contentViewListener;
    }

    private ContentCallback mContentViewListener;
    /**
     * Content types whose tabs are visible, appended by setOptions() in the fixed order emoji,
     * sticker, GIF/movies, font, meme chat. Tab handlers turn a type into an index with indexOf(),
     * and loadView() turns the index back into a type.
     */
    private List<ContentType> mOptionsList = new ArrayList<>();
    private String mContainerApp, mCurrentLanguageCode;
    private ArrayList<String> mSuggestedEmojis;
    /**
     * Set when update() opens the emoji tab, including its default case; the next GIF/movies load
     * consumes it and resets it.
     */
    private boolean isComeFromComma = false;
    private int mCurrentPage;
    private boolean mIsFontViewed = false;
    private CharSequence mCurrentInputText;
    private InputAttributes mInputAttributes;
    private boolean isFirstTime = false;
    private int mDeepLinkStickerPackId = 0;
    private boolean mForceOpenStickerPack = false;
    private EmojiViewLoader emojiViewLoader;
    private int mDeepLinkGifPackId = 0;
    /**
     * Read from FontPrefs when the view is created and replaceable through
     * setDefaultTextualContentCategory(); passed into each TextualContentView the font tab builds.
     */
    private int defaultTextualContentCategory = FontPrefs.getInstance().getDefaultTextualContentCategoryId();

    /**
     * Values sent with the sticker screen-opened event: mContentIcon is 1 and mContentId holds the
     * deep-link content id only for a deep-linked sticker screen opened first, otherwise both are
     * 0.
     */
    long mContentId = 0;
    int mContentIcon = 0;

    /**
     * Besides storing the pack id this raises mForceOpenStickerPack; setDeepLinkStickerPackId()
     * further down stores the id alone.
     */
    public void setDeepLinkStickerPackIdFromPrompt(int mDeepLinkStickerPackId) {
        this.mDeepLinkStickerPackId = mDeepLinkStickerPackId;
        this.mForceOpenStickerPack = true;
    }

    public void setDefaultTextualContentCategory(int defaultTextualContentCategory) {
        this.defaultTextualContentCategory = defaultTextualContentCategory;
    }

    private ContentRecommendationViewContainer contentRecommendationViewContainer;
    private TextualContentView textualContentView;

    /**
     * Layout-inflation constructor: the container app, suggested emojis and deep-link bundle stay
     * null here. mContainerApp is set later by update(), and while it is null every tab check
     * except emoji fails.
     */
    public ContentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ContentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Programmatic constructor; the fields are assigned before init() and later used by
     * loadView(), where mSuggestedEmojis feeds the emoji panel and mDeeplinkBundle each
     * ContentRecommendationViewContainer.
     */
    public ContentView(Context context, String containerApp,
            ArrayList<String> suggestedEmojis, Bundle deepLinkBundle) {
        super(context);
        this.mContainerApp = containerApp;
        this.mSuggestedEmojis = suggestedEmojis;
        this.mDeeplinkBundle = deepLinkBundle;
        init();
    }

    private Bundle mDeeplinkBundle;

    /**
     * Decides only whether the font tab is visible. Unlike canActuallyShowFonts() it requires a
     * language code but does not look at the keyboard layout, so the tab can appear on non-QWERTY
     * layouts.
     */
    private boolean canIncludeFontIcon() {
        return mContainerApp != null
                && mInputAttributes != null
                && mInputAttributes.mIsGeneralTextInput
                && mCurrentLanguageCode != null
                && ApplicationManager.getInstance().isValidFontApplication(mContainerApp);
    }

    /**
     * Passed to TextualContentView as its flag for showing fonts. Example: a general text field in
     * a font-capable app on a non-QWERTY layout shows the font tab, yet this returns false.
     */
    private boolean canActuallyShowFonts() {
        return mContainerApp != null
                && mInputAttributes != null
                && mInputAttributes.mIsGeneralTextInput
                && ActiveLanguages.getInstance().getCurrentLayout().isQwerty()
                && ApplicationManager.getInstance().isValidFontApplication(mContainerApp);
    }

    private boolean canIncludeEmojiIcon() {
        return true;
    }

    private boolean canIncludeStickerIcon() {
        return mContainerApp != null
                && mInputAttributes != null
                && mInputAttributes.mIsGeneralTextInput
                && ApplicationManager.getInstance().isValidContentApplication(mContainerApp);
    }

    /**
     * Same checks as the sticker tab plus the movie/GIF kill switch in AiKillSwitchPrefs, so
     * turning that switch off hides only this tab.
     */
    private boolean canIncludeMovieGifIcon() {
        return mContainerApp != null
                && mInputAttributes != null
                && mInputAttributes.mIsGeneralTextInput
                && ApplicationManager.getInstance().isValidContentApplication(mContainerApp)
                && AiKillSwitchPrefs.getInstance().isMovieGifEnabled();
    }

    /**
     * Returns true if the MemeChat icon should be visible.
     * Conditions: general text input, a known language code,
     * meme chat enabled and a valid content app.
     */
    private boolean canIncludeMemeChatIcon() {
        return mContainerApp != null
                && mInputAttributes != null
                && mInputAttributes.mIsGeneralTextInput
                && mCurrentLanguageCode != null
                && AiKillSwitchPrefs.getInstance().isMemeChatEnabled()
                && ApplicationManager.getInstance().isValidContentApplication(mContainerApp);
    }

    /**
     * Runs from every constructor: clears stored sticker resources, inflates the layout into this
     * view, finds each tab and routes its clicks to onClick(), then picks icons for the current
     * theme. If no inflater is returned, nothing is inflated and all view fields stay null.
     */
    private void init() {
        isFirstTime = true;
        FileUtil.checkAndDeleteStickerResources();
        LayoutInflater inflater =
                (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            inflater.inflate(R.layout.layout_content_view, this);

            // Starting content text is the trimmed AcidTextHolder text; updateTextForContent()
            // later replaces it with the untrimmed text.
            mCurrentTextForContent = AcidTextHolder.getInstance().getText().trim();
            mContainer = findViewById(R.id.container);
            mKeyboardButtonContainer = findViewById(R.id.keyboardButtonContainer);
            mEmojiButtonContainer = findViewById(R.id.emojiButtonContainer);
            mStickersButtonContainer = findViewById(R.id.stickerButtonContainer);
            mMemeChatButtonContainer = findViewById(R.id.memeChatButtonContainer);
            mFontsButtonContainer = findViewById(R.id.fontButtonContainer);
            mGifMoviesContainer = findViewById(R.id.gifMoviesButtonContainer);
            AppCompatImageView ivKeyboard = findViewById(R.id.keyboardButton);
            View separatorLine = findViewById(R.id.separatorLine);
            mStickersButton = findViewById(R.id.stickersButton);
            mMemeChatButton = findViewById(R.id.memeChatButton);
            mFontButton = findViewById(R.id.fontButton);
            mEmojiButton = findViewById(R.id.emojiButton);
            mGifMoviesButton = findViewById(R.id.gifMoviesButton);
            mKeyboardButtonContainer.setOnClickListener(this);
            mEmojiButtonContainer.setOnClickListener(this);
            mStickersButtonContainer.setOnClickListener(this);
            mMemeChatButtonContainer.setOnClickListener(this);
            mFontsButtonContainer.setOnClickListener(this);
            mGifMoviesContainer.setOnClickListener(this);

            // A null theme takes the light-theme branch, which uses the dark-coloured drawables.
            Theme theme = CurrentKeyboardTheme.getInstance().getTheme();
            if (theme == null || theme.isLightTheme()) {
                ivKeyboard.setImageResource(R.drawable.ic_keyboard_dark);
                separatorLine.setBackgroundColor(getContext().getColor(R.color.divider_color_light));
                mStickersButton.setImageResource(R.drawable.ic_sticker_smylie_dark);
                mMemeChatButton.setImageResource(R.drawable.meme_chat_icon_light);
                // Must run after mFontButton is found above, because the renderer writes into that
                // field. The icon may come from a file path kept in FontPrefs rather than a
                // bundled drawable.
                renderWebViewCampaignTopBarIconLocally(FontPrefs.getInstance().getFontIconLight(), false);
                mGifMoviesButton.setImageResource(R.drawable.ic_gifs_movies);
                mEmojiButton.setImageResource(R.drawable.ic_emoji_normal_light);
            } else {
                ivKeyboard.setImageResource(R.drawable.ic_keyboard_light);
                separatorLine.setBackgroundColor(getContext().getColor(R.color.divider_color_dark));
                mStickersButton.setImageResource(R.drawable.ic_sticker_smylie_light);
                mMemeChatButton.setImageResource(R.drawable.meme_chat_icon_dark);
                renderWebViewCampaignTopBarIconLocally(FontPrefs.getInstance().getFontIconDark(), true);
                mGifMoviesButton.setImageResource(R.drawable.ic_gifs_movies);
                mEmojiButton.setImageResource(R.drawable.ic_emoji_normal_dark);
            }

        }

    }

    /**
     * Forwards a query to whichever panel is live. loadView() nulls both references before
     * building one, so at most one of them receives it.
     */
    public void search(String text) {
        if (emojiViewLoader != null) {
            emojiViewLoader.performSearch(text);
        }
        if (contentRecommendationViewContainer != null) {
            contentRecommendationViewContainer.search(text);
        }
    }

    /**
     * Tints the icon's current drawable with the theme's selected colour in SRC_IN mode, so every
     * opaque pixel takes that colour. A null theme or an unparsable colour string throws inside
     * the try and is only printed, leaving the icon as it was.
     */
    private void setSelectedState(AppCompatImageView view) {
        if (view != null) {
            try {
                Drawable drawable = view.getDrawable();
                Theme theme = CurrentKeyboardTheme.getInstance().getTheme();
                String color = theme.getSelectedIconColor();
                drawable.setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_IN);
                view.setImageDrawable(drawable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Applies the unselected tint. Only the font button carries FONT_ICON_TAG, so on a dark theme
     * it gets #80FFFFFF while other icons get the fainter #4CFFFFFF, and on a light theme
     * #CC000000 against #4C000000.
     */
    private void setUnselectedState(AppCompatImageView view) {
        if (view != null) {
            try {
                Drawable drawable = view.getDrawable();
                boolean isSelected = (view.getTag() != null && view.getTag().equals(FONT_ICON_TAG));
                Theme theme = CurrentKeyboardTheme.getInstance().getTheme();
                if (!theme.isLightTheme()) {
                    drawable.setColorFilter(Color.parseColor(isSelected ? "#80FFFFFF" : "#4CFFFFFF"), PorterDuff.Mode.SRC_IN);
                } else {
                    drawable.setColorFilter(Color.parseColor(isSelected ? "#CC000000" : "#4C000000"), PorterDuff.Mode.SRC_IN);
                }
                view.setImageDrawable(drawable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Clears the selected flag and tint of every content tab; the keyboard button keeps no state.
     * The font button is tagged before its setUnselectedState() call, which is what gives it the
     * stronger tint.
     */
    private void deSelectAll() {

        if (mEmojiButton != null) {
            mEmojiButton.setSelected(false);
            setUnselectedState(mEmojiButton);
        }
        if (mFontButton != null) {
            mFontButton.setSelected(false);
            mFontButton.setTag(FONT_ICON_TAG);
            setUnselectedState(mFontButton);
        }
        if (mStickersButton != null) {
            mStickersButton.setSelected(false);
            setUnselectedState(mStickersButton);
        }
        if (mGifMoviesButton != null) {
            mGifMoviesButton.setSelected(false);
            setUnselectedState(mGifMoviesButton);
        }
        if (mMemeChatButton != null) {
            mMemeChatButton.setSelected(false);
            setUnselectedState(mMemeChatButton);
        }

    }

    /**
     * Logs the tap with the screen being left, then hands control back to the host. Without a
     * listener nothing is logged either.
     */
    private void onKeyboardTap() {
        if (mContentViewListener != null) {
            ContentEventLogger2.logKeyboardTapped(lastShownView);
            mContentViewListener.onKeyboardTap();
        }
    }

    /**
     * Tapping a tab that is already selected returns early, so its screen is not rebuilt and no
     * haptic fires. Every other tap, including the keyboard button, ends with keyboard haptic
     * feedback.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.keyboardButtonContainer:
                onKeyboardTap();
                // Clears text typed into the shared search dialog when going back to the keyboard.
                CommonSearchDialog.Companion.setTypedText("");
                break;
            case R.id.emojiButtonContainer:
                if (mEmojiButton.isSelected())
                    return;
                deSelectAll();
                // Records that the emoji screen opened with pending AcidTextHolder text, for
                // updateTextForContent().
                if (!AcidTextHolder.getInstance().getText().trim().isEmpty()) {
                    isOpenEmojiViewWithOtf = true;
                }
                mEmojiButton.setSelected(true);
                // If the type is missing from mOptionsList, indexOf gives -1 and loadView() leaves
                // the container empty while the button is still marked selected. The other tabs
                // below behave the same way.
                loadView(mContainer, mOptionsList.indexOf(ContentType.EMOJI));
                setSelectedState(mEmojiButton);
                break;
            case R.id.stickerButtonContainer:
                if (mStickersButton.isSelected())
                    return;
                deSelectAll();
                mStickersButton.setSelected(true);
                loadView(mContainer, mOptionsList.indexOf(ContentType.STICKER));
                setSelectedState(mStickersButton);
                break;
            case R.id.fontButtonContainer:
                if (mFontButton.isSelected())
                    return;
                deSelectAll();
                mFontButton.setSelected(true);
                loadView(mContainer, mOptionsList.indexOf(ContentType.FONT));
                setSelectedState(mFontButton);
                break;
            case R.id.gifMoviesButtonContainer:
                if (mGifMoviesButton.isSelected())
                    return;
                deSelectAll();
                mGifMoviesButton.setSelected(true);
                loadView(mContainer, mOptionsList.indexOf(ContentType.GIF_MOVIES));
                setSelectedState(mGifMoviesButton);
                break;
            case R.id.memeChatButtonContainer:
                if (mMemeChatButton.isSelected())
                    return;
                deSelectAll();
                mMemeChatButton.setSelected(true);
                loadView(mContainer, mOptionsList.indexOf(ContentType.MEME_CHAT));
                setSelectedState(mMemeChatButton);
                break;
        }
        CommonUtils.performKeyboardHaptic();
    }

    /**
     * Runs when the view leaves the window. The fonts-viewed event is logged once if the font tab
     * was opened at any point. The sticker directory and Glide's memory cache are cleared, and the
     * disk LRU image cache is cleared on an RxJava io thread so the main thread does not wait on
     * disk work.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        textualContentView = null;
        if (mIsFontViewed) {
            FontEventUtils.logFontsViewed();
        }
        try {
            CommonUtils.clearStickerDirectory();
            // Glide.get needs a live context, so memory clearing is skipped once the context is no
            // longer usable.
            if (CommonUtils.isContextUsable(getContext())) {
                Glide.get(getContext()).clearMemory();
            }
            // Fire-and-forget: nothing here waits for the disk clearing to finish.
            Completable.fromRunnable(new Runnable() {
                @Override
                public void run() {
                    DiskCache.getInstance().clearDiskLruImageCache();
                }
            }).subscribeOn(Schedulers.io()).subscribe();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stored for the next TextualContentView the font tab builds; a font screen already on display
     * keeps the text it was built with.
     */
    public void setCurrentInputText(CharSequence mCurrentInputText) {
        this.mCurrentInputText = mCurrentInputText;
    }

    /**
     * Callback from the font screen: the styled text goes to the host's onTextSelected(), and is
     * dropped if no listener is set.
     */
    @Override
    public void onFontChanged(CharSequence text) {
        if (mContentViewListener != null) {
            mContentViewListener.onTextSelected(text);
        }
    }

    /**
     * Entry point when the panel opens: stores the app, language and input attributes, rebuilds
     * the tab row, clears all selections and opens the tab that adoptContentType asks for. GIF and
     * GIF_MOVIES both open the GIF/movies tab. EMOJI and any type without its own case open the
     * emoji tab.
     */
    public void update(String containerApp, String currentLanguageCode, InputAttributes inputAttributes,
            ContentType adoptContentType) {

        this.mContainerApp = containerApp;
        this.mCurrentLanguageCode = currentLanguageCode;
        this.mInputAttributes = inputAttributes;
        // Must run before the switch, since loadView() resolves tabs through the mOptionsList
        // indexes that setOptions() fills.
        setOptions();

        deSelectAll();
        switch (adoptContentType) {
            case FONT:
                mFontButton.setSelected(true);
                loadView(mContainer, mOptionsList.indexOf(ContentType.FONT));
                setSelectedState(mFontButton);
                break;
            case STICKER:
                mStickersButton.setSelected(true);
                loadView(mContainer, mOptionsList.indexOf(ContentType.STICKER));
                setSelectedState(mStickersButton);
                break;
            case MEME_CHAT:
                mMemeChatButton.setSelected(true);
                loadView(mContainer, mOptionsList.indexOf(ContentType.MEME_CHAT));
                setSelectedState(mMemeChatButton);
                break;
            case GIF:
            case GIF_MOVIES:
                mGifMoviesButton.setSelected(true);
                loadView(mContainer, mOptionsList.indexOf(ContentType.GIF_MOVIES));
                setSelectedState(mGifMoviesButton);
                break;


            // Reached for EMOJI and for every type without a case of its own. It marks the emoji
            // open as coming from update(), so the next GIF/movies load takes fresh AcidTextHolder
            // text.
            default:
            case EMOJI:
                isComeFromComma = true;
                mEmojiButton.setSelected(true);
                loadView(mContainer, mOptionsList.indexOf(ContentType.EMOJI));
                setSelectedState(mEmojiButton);
                break;

        }
    }

    /**
     * Shows or hides each tab container according to its check and appends each visible type to
     * mOptionsList. It then gives every container, the keyboard button included, the same layout
     * weight.
     */
    public void setOptions() {

        if (canIncludeEmojiIcon()) {
            mEmojiButtonContainer.setVisibility(VISIBLE);
            mOptionsList.add(ContentType.EMOJI);
        } else {
            mEmojiButtonContainer.setVisibility(GONE);
        }

        if (canIncludeStickerIcon()) {
            mStickersButtonContainer.setVisibility(VISIBLE);
            mOptionsList.add(ContentType.STICKER);
        } else {
            mStickersButtonContainer.setVisibility(GONE);
        }

        if (canIncludeMovieGifIcon()) {
            mGifMoviesContainer.setVisibility(VISIBLE);
            mOptionsList.add(ContentType.GIF_MOVIES);
        } else {
            mGifMoviesContainer.setVisibility(GONE);
        }

        if (canIncludeFontIcon()) {
            mFontsButtonContainer.setVisibility(VISIBLE);
            mOptionsList.add(ContentType.FONT);
        } else {
            mFontsButtonContainer.setVisibility(GONE);
        }

        if (canIncludeMemeChatIcon()) {
            mMemeChatButtonContainer.setVisibility(VISIBLE);
            mOptionsList.add(ContentType.MEME_CHAT);
        } else {
            mMemeChatButtonContainer.setVisibility(GONE);
        }

        // One share for each listed type plus one for the keyboard button. Example: emoji, sticker
        // and GIF/movies visible gives size 3 and weight 1/4 = 0.25 each. Hidden containers get
        // the weight too, but being GONE they take no space.
        float weight = (1f / (mOptionsList.size() + 1));

        LinearLayout.LayoutParams fontButtonContainerParams = (LinearLayout.LayoutParams) mFontsButtonContainer.getLayoutParams();

        fontButtonContainerParams.weight = weight;
        mFontsButtonContainer.setLayoutParams(fontButtonContainerParams);

        LinearLayout.LayoutParams gifMoviesButtonContainerParams = (LinearLayout.LayoutParams) mGifMoviesContainer.getLayoutParams();

        gifMoviesButtonContainerParams.weight = weight;
        mGifMoviesContainer.setLayoutParams(gifMoviesButtonContainerParams);

        LinearLayout.LayoutParams stickerButtonContainerParams = (LinearLayout.LayoutParams) mStickersButtonContainer.getLayoutParams();
        stickerButtonContainerParams.weight = weight;
        mStickersButtonContainer.setLayoutParams(stickerButtonContainerParams);

        LinearLayout.LayoutParams memeChatButtonContainerParams = (LinearLayout.LayoutParams) mMemeChatButtonContainer.getLayoutParams();
        memeChatButtonContainerParams.weight = weight;
        mMemeChatButtonContainer.setLayoutParams(memeChatButtonContainerParams);

        LinearLayout.LayoutParams emojiButtonContainerParams = (LinearLayout.LayoutParams) mEmojiButtonContainer.getLayoutParams();
        emojiButtonContainerParams.weight = weight;
        mEmojiButtonContainer.setLayoutParams(emojiButtonContainerParams);

        LinearLayout.LayoutParams keyboardButtonContainerParams = (LinearLayout.LayoutParams) mKeyboardButtonContainer.getLayoutParams();
        keyboardButtonContainerParams.weight = weight;
        mKeyboardButtonContainer.setLayoutParams(keyboardButtonContainerParams);
    }

    /**
     * Refreshes mCurrentTextForContent from AcidTextHolder. With isOtfStickerShared false it
     * always copies the current text. With the flag true and non-blank text it copies the text and
     * clears the flag. With the flag true and blank text it copies only non-empty, whitespace-only
     * text, unless an emoji open with pending text was noted; then it copies the text regardless
     * and clears that note.
     */
    private void updateTextForContent() {
        if (isOtfStickerShared && !AcidTextHolder.getInstance().getText().trim().isEmpty()) {
            mCurrentTextForContent = AcidTextHolder.getInstance().getText();
            isOtfStickerShared = false;
        } else if (!isOtfStickerShared) {
            mCurrentTextForContent = AcidTextHolder.getInstance().getText();
        } else {
            if (!AcidTextHolder.getInstance().getText().isEmpty()) {
                mCurrentTextForContent = AcidTextHolder.getInstance().getText();
            }
            if (isOpenEmojiViewWithOtf) {
                mCurrentTextForContent = AcidTextHolder.getInstance().getText();
                isOpenEmojiViewWithOtf = false;
            }
        }
    }

    public void setKeyboardActionListener(KeyboardActionListener keyboardActionListener) {
        this.mKeyboardActionListener = keyboardActionListener;
    }

    /**
     * Replaces the container's content with the screen for the type at mOptionsList[index]. An
     * index outside the list, such as -1 from indexOf on a hidden type, leaves the container
     * empty. Each branch logs its screen with lastShownView as the source before overwriting
     * lastShownView with its own name.
     */
    public void loadView(@NonNull LinearLayout container, int index) {
        if (container.getChildCount() > 0) {
            container.removeAllViews();
        }
        // Drop references to the previously shown views
        if (contentRecommendationViewContainer != null) {
            contentRecommendationViewContainer = null;
        }

        if (emojiViewLoader != null) {
            emojiViewLoader = null;
        }

        // Panels are built on the application context rather than this view's context; the emoji
        // branch wraps it in a theme first. Only references were dropped above: destroy() is where
        // the panels' own teardown is called.
        Context context = BobbleApp.getInstance().getApplicationContext();
        if (index < 0 || index >= mOptionsList.size()) {
        } else {
            switch (mOptionsList.get(index)) {
                case FONT:
                    // Passes canActuallyShowFonts() as the font-display flag and this view as
                    // FontChangeListener, so the text the user picks reaches onFontChanged().
                    textualContentView = new TextualContentView(context, null, mCurrentInputText,
                            ContentView.this, canActuallyShowFonts(), KeyboardSwitcher.getInstance().getBobbleKeyboard()
                            , "content_panel", defaultTextualContentCategory);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.MATCH_PARENT);
                    // Weight 1 lets the font screen take the container's spare space.
                    layoutParams.weight = 1;
                    layoutParams.gravity = Gravity.START;
                    textualContentView.setLayoutParams(layoutParams);
                    container.addView(textualContentView);
                    // Drives the single fonts-viewed event logged in onDetachedFromWindow().
                    mIsFontViewed = true;
                    lastShownView = "kb_font_screen";
                    break;

                case STICKER:
                    // A non-zero deep-link value in ContentPrefs2 replaces the pack id with the
                    // stored deep-link pack id.
                    if (ContentPrefs2.getInstance().getDeepLinkValue() != 0) {
                        mDeepLinkStickerPackId = ContentPrefs2.getInstance().getDeepLinkPackId();
                    }
                    updateTextForContent();
                    // Example: with a deep link pending and this the first screen, lastShownView
                    // is still kb_home, so icon 1 and the stored content id are logged. Opening
                    // stickers after any other screen logs 0 and 0.
                    if (ContentPrefs2.getInstance().getDeepLinkValue() != 0
                            && lastShownView.equalsIgnoreCase("kb_home")) {
                        mContentIcon = 1;
                        mContentId = ContentPrefs2.getInstance().getDeepLinkContentId();
                    } else {
                        mContentIcon = 0;
                        mContentId = 0;
                    }
                    ContentEventLogger2.logContentScreenOpened("content_sticker", lastShownView,
                            BobbleKeyboard.sUniqueSessionId,
                            KeyboardSwitcher.getInstance().getCurrentPackageName(),
                            mDeepLinkStickerPackId, mContentId, "stickers",
                            mContentIcon);
                    ContentEventLogger2.logStickerScreenOpened(lastShownView);
                    ContentEventLogger2.setStickerScreenOpened(true);
                    ContentEventLogger2.setCurrentTab(ContentEventLogger2.TAB_EMOJI);
                    contentRecommendationViewContainer = new ContentRecommendationViewContainer(context,
                            KeyboardSwitcher.getInstance(), "content_sticker", mDeeplinkBundle);
                    container.addView(contentRecommendationViewContainer);
                    lastShownView = "kb_sticker_screen";
                    break;

                case MEME_CHAT:
                    updateTextForContent();
                    contentRecommendationViewContainer = new ContentRecommendationViewContainer(context,
                            KeyboardSwitcher.getInstance(), "meme_chat", mDeeplinkBundle);
                    container.addView(contentRecommendationViewContainer);
                    ContentEventLogger2.logMemeScreenOpened(lastShownView, "kb_meme_screen");
                    lastShownView = "kb_meme_screen";
                    break;

                case GIF_MOVIES:
                    updateTextForContent();
                    // Consumes the flag from update()'s emoji open: it takes the raw
                    // AcidTextHolder text and resets the flag, so only one GIF/movies load is
                    // affected.
                    if (isComeFromComma) {
                        isComeFromComma = false;
                        mCurrentTextForContent = AcidTextHolder.getInstance().getText();
                    }
                    contentRecommendationViewContainer = new ContentRecommendationViewContainer(context,
                            KeyboardSwitcher.getInstance(), "movie_gifs", mDeeplinkBundle);
                    container.addView(contentRecommendationViewContainer);
                    if (ContentPrefs2.getInstance().getDeepLinkValue() != 0) {
                        mDeepLinkStickerPackId = ContentPrefs2.getInstance().getDeepLinkPackId();
                    }
                    updateTextForContent();
                    // Logged as content_buggy with the sticker deep-link pack id, and with content
                    // id and icon both 0.
                    ContentEventLogger2.logContentScreenOpened("content_buggy", lastShownView,
                            BobbleKeyboard.sUniqueSessionId,
                            KeyboardSwitcher.getInstance().getCurrentPackageName(),
                            mDeepLinkStickerPackId, 0, "", 0);
                    BuggyTabEventLogger.logTabOpened(lastShownView);
                    BuggyTabEventLogger.logTabLanded(lastShownView);
                    BuggyTabEventLogger.logTabShown();
                    lastShownView = "kb_movie_gif_screen";
                    break;

                case EMOJI:

                    // Wraps the application context with Theme_AppCompat so the emoji screen is
                    // built under that theme.
                    Context themedContext = new ContextUtils.Modifier(context).updateTheme(R.style.Theme_AppCompat).modify();
                    emojiViewLoader = new EmojiViewLoader(themedContext, KeyboardSwitcher.getInstance(), mSuggestedEmojis);
                    // Hands over the container, the keyboard, page 0, the current AcidTextHolder
                    // text and the suggested emojis. The loader itself is then added as the
                    // container's child.
                    emojiViewLoader.loadView(container, KeyboardSwitcher.getInstance().getBobbleKeyboard(), 0, AcidTextHolder.getInstance().getText(), mSuggestedEmojis);
                    container.addView(emojiViewLoader);
                    ContentEventLogger2.logEmojiScreenOpened(lastShownView);
                    ContentEventLogger2.logEmojiScreenShown();
                    lastShownView = "kb_content_emoji";
                    break;
            }

        }
    }

    /**
     * Unlike the prompt variant above, leaves mForceOpenStickerPack untouched. The sticker and
     * GIF/movies loads may still overwrite this id from ContentPrefs2.
     */
    public void setDeepLinkStickerPackId(int mDeepLinkStickerPackId) {
        this.mDeepLinkStickerPackId = mDeepLinkStickerPackId;
    }

    public void setDeepLinkGifPackId(int mDeepLinkGifPackId) {
        this.mDeepLinkGifPackId = mDeepLinkGifPackId;
    }

    @Override
    public ViewModelStore getViewModelStore() {
        return viewModelStore;
    }

    /**
     * Tears down whichever panel is live and clears the ViewModelStore. With neither panel present
     * the store is left as is. References are nulled, so later search() calls do nothing until
     * loadView() builds a new panel.
     */
    public void destroy() {
        if (contentRecommendationViewContainer != null) {
            contentRecommendationViewContainer.destroy();
            contentRecommendationViewContainer = null;
            viewModelStore.clear();
        }

        if (emojiViewLoader != null) {
            emojiViewLoader.selfDestroy(mContainer);
            emojiViewLoader = null;
            viewModelStore.clear();
        }
    }

    public void setSearchListener(Context context) {
    }

    /**
     * Renders the font button icon from the given local file if it exists,
     * otherwise falls back to a bundled default drawable.
     */
    public void renderWebViewCampaignTopBarIconLocally(String filePath, boolean isDarkTheme) {
        try {
            if (!FileUtil.isFilePresent(getContext(), filePath)) {
                // No campaign file — use the bundled default for the current theme
                mFontButton.setImageResource(isDarkTheme ? R.drawable.ic_font_normal_dark : R.drawable.ic_font_normal_light);
                return;
            }
            // Glide.with needs a usable context. Without one, the bundled default is shown, as
            // when the file is missing.
            if (!CommonUtils.isContextUsable(getContext())) {
                mFontButton.setImageResource(isDarkTheme ? R.drawable.ic_font_normal_dark : R.drawable.ic_font_normal_light);
                return;
            }
            RequestManager glideRequests = Glide.with(getContext());
            // DATA disk caching keeps the file's original data rather than decoded results. The
            // target is bound to mFontButton.
            glideRequests.load(filePath).diskCacheStrategy(DiskCacheStrategy.DATA)
                    .into(new ImageViewTarget<Drawable>(mFontButton) {
                        @Override
                        protected void setResource(Drawable resource) {
                            // Writes through getFontButton() to this view's current mFontButton
                            // field.
                            getFontButton(ContentView.this).setImageDrawable(resource);
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            // Glide load failed — use the bundled default for the current theme
                            getFontButton(ContentView.this).setImageResource(isDarkTheme ? R.drawable.ic_font_normal_dark : R.drawable.ic_font_normal_light);
                        }
                    });
        } catch (Exception ignored) {
            ignored.printStackTrace();
            // File load failed — use the bundled default for the current theme
            mFontButton.setImageResource(isDarkTheme ? R.drawable.ic_font_normal_dark : R.drawable.ic_font_normal_light);
        }
    }

    /**
     * Package-level accessor the Glide target above uses to reach mFontButton.
     */
    static AppCompatImageView getFontButton(ContentView contentView) {
        return contentView.mFontButton;
    }
}

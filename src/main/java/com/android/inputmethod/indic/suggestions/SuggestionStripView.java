package com.android.inputmethod.indic.suggestions;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.indic.SuggestedWords;
import com.android.inputmethod.indic.SuggestedWords.SuggestedWordInfo;
import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.lorlemex.keyboard.content.ContentType;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.singletons.CurrentKeyboardTheme;
import com.lorlemex.keyboard.topbar.CenterStripView;
import com.lorlemex.keyboard.topbar.IconType;
import com.lorlemex.keyboard.topbar.LeftStripView;
import com.lorlemex.keyboard.topbar.PopTextHandler;
import com.lorlemex.keyboard.topbar.RightMenuListener;
import com.lorlemex.keyboard.topbar.RightStripView;
import com.lorlemex.keyboard.topbar.TopBarActionListener;
import com.lorlemex.keyboard.voiceToText.StripMicViewLoader;

import ai.mint.keyboard.R;
import app.language.ActiveLanguages;

/**
 * The strip above the keys. With nothing to suggest it shows the menu bar (the left strip's icons
 * and the right strip's content icon); while typing it shows the suggestions: fixed slots
 * (SuggestionStripLayout), or a scrolling row (SuggestionStripViewAdapter) for transliterating
 * layouts. It also holds the swipe preview, the voice input view and a content category tab row.
 */
public class SuggestionStripView extends RelativeLayout implements TopBarActionListener, RightMenuListener {
    /** What the keyboard does for the strip's words and icons. */
    public interface Listener {
        void pickSuggestionManually(SuggestedWordInfo word, int position);

        void toggleSettings(boolean closeTapped, boolean shouldOpenLocationView);

        void toggleFonts(boolean showInput);

        void toggleSearch();

        void toggleCampaign();

        void togglePayment();

        void toggleVoice();

        void toggleClipboard(boolean closeTapped, boolean openedFromBriefcase);

        void toggleContent(ContentType type);

        void onMusicIconTap();

        void onLanguageSwitcherTap(boolean dismissImmediately);

        void onLanguageSwitcherLabelTap();

        void onLanguageSwitcherLongPress();

        void onLanguageSwitcherLabelLongPress();

        void onWordSuggestionScroll();

        void openPromptForRecordAudioPermission();

        boolean isInputRestarted();

        void updatePopTextFont();

        PopTextHandler getPopTextHandler();

        void onUpdateSDIndicator(String value);
    }

    /** Cleared while voice input writes into the field, so typing suggestions don't replace it. */
    public static boolean sAllowSuggestionUpdate = true;

    public final LeftStripView mLeftStripView;
    public final RightStripView mRightStripView;
    private final CenterStripView mCenterStripView;
    private final FrameLayout mSuggestionsContainer;
    private final FrameLayout mCategoryTabContainer;
    private final View mBackPressImage;
    private StripMicViewLoader mMicView;
    private KeyboardActionListener mKeyboardActionListener;
    private Listener mListener;
    private SuggestionStripLayout mSuggestionStripLayout;
    private RecyclerView mScrollingSuggestions;
    private SuggestionStripViewAdapter mScrollingAdapter;
    private boolean mIsMenuHiddenForSwipe;

    public SuggestionStripView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.suggestion_strip_view, this);
        mLeftStripView = findViewById(R.id.left_strip_view);
        mRightStripView = findViewById(R.id.right_strip_view);
        mCenterStripView = findViewById(R.id.center_strip_view);
        mSuggestionsContainer = findViewById(R.id.suggestions_container);
        mCategoryTabContainer = findViewById(R.id.category_tab_container);
        mBackPressImage = findViewById(R.id.back_press_image);
        mLeftStripView.setActionListener(this);
        mRightStripView.setActionListener(this);
        mBackPressImage.setOnClickListener(v -> hideBackPressImage());
    }

    public void setKeyboardActionListener(final KeyboardActionListener listener) {
        mKeyboardActionListener = listener;
        mLeftStripView.setKeyboardActionListener(listener);
    }

    public void setListener(final Listener listener, final View inputView) {
        mListener = listener;
    }

    public void setSuggestions(final SuggestedWords suggestedWords, final boolean isRtlLanguage) {
        if (!sAllowSuggestionUpdate) return;
        mCenterStripView.setVisibility(GONE);
        if (suggestedWords.isEmpty()) {
            clearSuggestionsStrip();
            showMenuBar();
            return;
        }
        setLayoutDirection(isRtlLanguage ? LAYOUT_DIRECTION_RTL : LAYOUT_DIRECTION_LTR);
        if (ActiveLanguages.getInstance().getCurrentLayout().isTransliterationMode()) {
            showScrollingSuggestions(suggestedWords);
        } else {
            if (mSuggestionStripLayout == null || mSuggestionStripLayout.getParent() == null) {
                mSuggestionsContainer.removeAllViews();
                mScrollingSuggestions = null;
                mSuggestionStripLayout = new SuggestionStripLayout(getContext(), suggestedWords, mListener);
                mSuggestionsContainer.addView(mSuggestionStripLayout, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                mSuggestionStripLayout.updateSuggestionList(suggestedWords);
            }
        }
        showSuggestions();
    }

    private void showScrollingSuggestions(final SuggestedWords suggestedWords) {
        if (mScrollingSuggestions == null) {
            mSuggestionsContainer.removeAllViews();
            mSuggestionStripLayout = null;
            mScrollingSuggestions = new RecyclerView(getContext());
            mScrollingSuggestions.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
            mScrollingAdapter = new SuggestionStripViewAdapter(getContext(), suggestedWords, mListener);
            mScrollingSuggestions.setAdapter(mScrollingAdapter);
            mScrollingSuggestions.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING && mListener != null) {
                        mListener.onWordSuggestionScroll();
                    }
                }
            });
            mSuggestionsContainer.addView(mScrollingSuggestions, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            mScrollingAdapter.updateSuggestionList(suggestedWords);
            mScrollingSuggestions.scrollToPosition(0);
        }
        mScrollingAdapter.addAndResetListRenderTime();
    }

    /** Offers the word just deleted back, as the strip's only entry. */
    public void setDeletedWordAsSuggestion(final SuggestedWords suggestedWords, final boolean isRtlLanguage) {
        setSuggestions(suggestedWords, isRtlLanguage);
    }

    /** Shows the word being swiped in place of the suggestions. */
    public void setSwipeSuggestion(final String suggestion) {
        final Theme theme = CurrentKeyboardTheme.getInstance().getTheme();
        mCenterStripView.updateSwipeSuggestion(suggestion, theme != null && !theme.isLightTheme());
        mCenterStripView.setVisibility(VISIBLE);
        mSuggestionsContainer.setVisibility(GONE);
        mLeftStripView.setVisibility(GONE);
    }

    public void clearSuggestionsStrip() {
        mSuggestionsContainer.removeAllViews();
        mSuggestionStripLayout = null;
        mScrollingSuggestions = null;
        mScrollingAdapter = null;
    }

    /** Frees the strip for a prediction that doesn't fit beside the old text. */
    public void makeSpaceForPrediction(final String oldText) {
        mRightStripView.clearAndHide();
    }

    public void allowSuggestionUpdate(final boolean allow) {
        sAllowSuggestionUpdate = allow;
    }

    public void updateSuggestionStripVisibility(final boolean shouldBeVisible, final boolean isFullscreenMode) {
        setVisibility(shouldBeVisible || isFullscreenMode ? VISIBLE : GONE);
    }

    public void updateSuggestionStripTheme() {
        final Theme theme = CurrentKeyboardTheme.getInstance().getTheme();
        if (theme == null || theme.getTopBarBackgroundColor() == null) return;
        final int color = Color.parseColor(theme.getTopBarBackgroundColor());
        setBackgroundColor(color);
        mRightStripView.setBackgroundColorValue(color);
    }

    public void refreshViewLayout() {
        requestLayout();
        invalidate();
    }

    public void reloadIfVisible() {
        if (getVisibility() == VISIBLE) {
            updateSuggestionStripTheme();
            refreshViewLayout();
        }
    }

    public void removeSelections() {
        mLeftStripView.removeCurrentSelection();
        mRightStripView.removeCurrentSelection();
    }

    public void removeIconSelectionColor() {
        mLeftStripView.removeCurrentSelection();
    }

    public void setVoiceIconSelectedColor() {
        mLeftStripView.setIconSelectedColor();
    }

    public void setClipboardViewVisibility(final boolean isShown) {
        mLeftStripView.setClipboardViewVisibility(isShown);
    }

    public void toggleClipboard(final boolean isFromClipboardLongPress) {
        mLeftStripView.toggleClipboard(isFromClipboardLongPress);
    }

    public boolean isCampaignIconVisible() {
        return mLeftStripView.isCampaignIconVisible();
    }

    /** Shows voice input in place of the strip's contents. */
    public void openMicView() {
        if (mMicView == null) {
            mMicView = new StripMicViewLoader(getContext());
            mMicView.setKeyboardActionListener(mKeyboardActionListener);
            addView(mMicView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mMicView.setVisibility(VISIBLE);
        mMicView.start();
    }

    public void removeMicView() {
        if (mMicView == null) return;
        mMicView.stopRecognition();
        mMicView.disposeDisposable();
        removeView(mMicView);
        mMicView = null;
        sAllowSuggestionUpdate = true;
    }

    /** Takes the voice view away once it stopped listening. */
    public void checkForOpenMicView() {
        if (mMicView != null && !mMicView.isRunning()) removeMicView();
    }

    public void addCategoryTabContainerView(final View tabLayout) {
        removeCategoryTabContainer();
        if (tabLayout.getParent() instanceof ViewGroup) ((ViewGroup) tabLayout.getParent()).removeView(tabLayout);
        mCategoryTabContainer.addView(tabLayout);
        mCategoryTabContainer.setVisibility(VISIBLE);
    }

    public void removeCategoryTabContainer() {
        mCategoryTabContainer.removeAllViews();
        mCategoryTabContainer.setVisibility(GONE);
    }

    public void showBackPressImage() {
        mBackPressImage.setVisibility(VISIBLE);
    }

    public void hideBackPressImage() {
        mBackPressImage.setVisibility(GONE);
    }

    private void showSuggestions() {
        mLeftStripView.setVisibility(GONE);
        mSuggestionsContainer.setVisibility(VISIBLE);
    }

    public void showMenuBar() {
        mSuggestionsContainer.setVisibility(GONE);
        mCenterStripView.setVisibility(GONE);
        mLeftStripView.setVisibility(VISIBLE);
        mRightStripView.setVisibility(VISIBLE);
    }

    public void showMenuBarOnLanguageChange(final boolean isFullscreenMode) {
        clearSuggestionsStrip();
        showMenuBar();
        updateSuggestionStripVisibility(true, isFullscreenMode);
    }

    public void showMenuIcons() {
        mLeftStripView.setVisibility(VISIBLE);
    }

    public void hideMenuWhileSwiping() {
        mIsMenuHiddenForSwipe = true;
        mLeftStripView.setVisibility(GONE);
        mRightStripView.setVisibility(GONE);
    }

    public void showMenuAfterSwiping() {
        if (!mIsMenuHiddenForSwipe) return;
        mIsMenuHiddenForSwipe = false;
        mCenterStripView.setVisibility(GONE);
        showMenuBar();
    }

    public void showBobbleBarAfterSwipe() {
        showMenuAfterSwiping();
    }

    @Override
    public void onLeftMenuTap(final View view, final IconType iconType) {
        if (mListener == null) return;
        switch (iconType) {
            case SETTINGS: mListener.toggleSettings(false, false); break;
            case FONT: mListener.toggleFonts(true); break;
            case SEARCH: mListener.toggleSearch(); break;
            case CAMPAIGN: mListener.toggleCampaign(); break;
            case PAYMENT: mListener.togglePayment(); break;
            case MI_MUSIC: mListener.onMusicIconTap(); break;
            case LANGUAGE_SWITCHER: mListener.onLanguageSwitcherTap(false); break;
            case LANGUAGE_SWITCHER_LABEL: mListener.onLanguageSwitcherLabelTap(); break;
            // LeftStripView reads the selection after this: selected opens the mic, unselected hides it.
            case VOICE: view.setSelected(!view.isSelected()); break;
            default: break;
        }
    }

    @Override
    public void onLeftMenuTapLongPress(final View view, final IconType iconType) {
        if (mListener == null) return;
        if (iconType == IconType.LANGUAGE_SWITCHER) {
            mListener.onLanguageSwitcherLongPress();
        } else if (iconType == IconType.LANGUAGE_SWITCHER_LABEL) {
            mListener.onLanguageSwitcherLabelLongPress();
        }
    }

    /** Types the clipboard text that the strip offers. */
    @Override
    public void onClipboardTextTap(final String text) {
        if (mKeyboardActionListener != null) mKeyboardActionListener.onTextInput(text, 0);
        setClipboardViewVisibility(false);
    }

    @Override
    public void onClipboardIconTap(final View key, final boolean showClipboard) {
        setClipboardViewVisibility(false);
        if (mListener != null) mListener.toggleClipboard(false, false);
    }

    @Override
    public void onVoiceIconTap() {
        if (mListener != null) mListener.toggleVoice();
    }

    @Override
    public void openPromptForRecordAudioPermission() {
        if (mListener != null) mListener.openPromptForRecordAudioPermission();
    }

    @Override
    public boolean isInputRestarted() {
        return mListener != null && mListener.isInputRestarted();
    }

    @Override
    public void onRightMenuTap(final View v, final IconType type) {
        if (mListener != null && type == IconType.CONTENT) mListener.toggleContent(ContentType.STICKER);
    }

    @Override
    public void updatePopTextFont() {
        if (mListener != null) mListener.updatePopTextFont();
    }

    @Override
    public PopTextHandler getPopTextHandler() {
        return mListener == null ? null : mListener.getPopTextHandler();
    }

    @Override
    public void onUpdateSDIndicator(final String value) {
        if (mListener != null) mListener.onUpdateSDIndicator(value);
    }
}

package com.android.inputmethod.keyboard;

import ai.mint.keyboard.R;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import app.language.ActiveLanguages;

import actions.KeyboardActionListener;
import com.android.inputmethod.indic.suggestions.SuggestionStripView;
import com.android.inputmethod.keyboard.internal.KeyboardState;
import com.lorlemex.keyboard.activities.HomeActivity;
import com.lorlemex.keyboard.content.contentDialog.TrendingSearchAdapter;
import com.lorlemex.keyboard.cricketScore.CricketLiveScores;
import com.lorlemex.keyboard.cricketScore.CricketScoreCardView;
import com.lorlemex.keyboard.emojirow.EmojiNumberRowView;
import com.lorlemex.keyboard.eventutils.SettingEvents;
import com.lorlemex.keyboard.football.FootballLiveScore;
import com.lorlemex.keyboard.football.FootballLiveStreamManager;
import com.lorlemex.keyboard.football.FootballScoreCardView;
import com.lorlemex.keyboard.football.model.FootballMatch;
import com.lorlemex.keyboard.login.ui.OnboardingLanguageSelectionView;
import com.lorlemex.keyboard.login.ui.OnboardingPrivatePolicyView;
import com.lorlemex.keyboard.model.CricketMatch.Match;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.preferences.AppPrefs;
import com.lorlemex.keyboard.preferences.UIPrefs;
import com.lorlemex.keyboard.preferences.SslPinningPrefs;
import com.lorlemex.keyboard.services.BobbleKeyboard;
import com.lorlemex.keyboard.singletons.CurrentKeyboardTheme;
import com.lorlemex.keyboard.singletons.LiveStreamManager;
import com.lorlemex.keyboard.topbar.TopIconView;
import com.lorlemex.keyboard.util.CommonUtils;
import com.lorlemex.keyboard.util.ViewUtil2;
import com.lorlemex.keyboard.voiceToText.KeyboardMicViewLoader;

import media.MediaEventBus;

import observers.MatchObserver;

import schedulers.MainScheduler;

import disposables.Disposable;

import banner.analytics.SearchClickListener;

public final class KeyboardSwitcher implements KeyboardState.SwitchActions, HomeActivity.KeyboardStateListener,
        EmojiNumberRowView.EmojiNumberRowInterface, KeyboardActionListener, OnboardingLanguageSelectionView.Listener,
        TrendingSearchAdapter.TrendingSearchListener,
        OnboardingPrivatePolicyView.PrivacyPolicyListener, KeyboardMicViewLoader.KeyboardMicViewLoaderListener,
        MediaEventBus.MediaEventListener, LiveStreamManager.LiveStreamInterface, SearchClickListener {
    private boolean mIsContactSuggestionShown = false;
    private Handler mHandler;
    private EmojiNumberRowView mEmojiNumberViewHolder;
    private MainKeyboardView mKeyboardView;
    private SuggestionStripView mSuggestionStripView;
    private Context mThemeContext;
    private boolean mIsContactSuggestionViewShown;
    private boolean mIsAutoFillMode;
    private CricketScoreCardView cricketScoreCardView;
    private Disposable matchDisposable;
    private MatchObserver matchObserver;
    private long startCricketBarCalledAt;
    private FootballScoreCardView footballScoreCardView;
    private Disposable footballMatchDisposable;
    private MatchObserver footballMatchObserver;
    private long startFootballBarCalledAt;

        /**
         * Shows the adoption prompt and, after a delay, a themed arrow popup pointing at the
         * language selector. Nothing happens unless both views are non-null. The arrow is built in
         * a callback 100 ms after the call. It is positioned in a nested callback 200 ms later, so
         * the anchor's on-screen rect is read about 300 ms after this call.
         */
        private void showAdoptionPrompt(final View adoptionPromptView, TopIconView languageSelectionTextView, final boolean isYES) {
        if (adoptionPromptView != null && languageSelectionTextView != null) {
            // The prompt result is saved before the delayed work runs. It is therefore recorded
            // even when the suggestion strip is gone by then and no arrow is shown.
            UIPrefs.getInstance().setKbPromptShowResult(AppPrefs.getInstance().getKeyboardSessionsInMsgApps());
            UIPrefs.getInstance().saveChanges();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The suggestion strip is checked here and again before positioning, because
                    // it can disappear between the two delayed callbacks.
                    if (getBobbleKeyboard().hasSuggestionStripView()) {
                        try {
                            View promptArrowView = ((LayoutInflater) getThemeContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.prompt_pointer_arrow, null);
                            ImageView mPromptArrowIcon = (ImageView) promptArrowView.findViewById(R.id.promptArrowIcon);
                            Theme currentTheme = CurrentKeyboardTheme.getInstance().getTheme();
                            mPromptArrowIcon.setBackground(getThemeContext().getDrawable(R.drawable.ic_arrow_drop_down_prompt_24dp));
                            mPromptArrowIcon.getBackground().setColorFilter(Color.parseColor(currentTheme.getSelectedIconColor()), PorterDuff.Mode.SRC_IN);
                            popupWindowArrow = new PopupWindow(promptArrowView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
                            // isYES only sets the arrow content's visibility. The popup is still
                            // created and shown in both cases.
                            if (isYES) {
                                promptArrowView.setVisibility(View.VISIBLE);
                            } else {
                                promptArrowView.setVisibility(View.GONE);
                            }
                            popupWindowArrow.setFocusable(false);
                            popupWindowArrow.setOutsideTouchable(false);
                            popupWindowArrow.setBackgroundDrawable(new ColorDrawable());
                            adoptionPromptView.setVisibility(View.VISIBLE);
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                if (getBobbleKeyboard().hasSuggestionStripView()) {
                                    Rect location = new Rect();
                                    if (languageSelectionTextView != null) {
                                        languageSelectionTextView.getGlobalVisibleRect(location);
                                    }
                                    // popupWindowArrow is a field, so a later call can replace it
                                    // before this callback runs. This shows whichever popup is
                                    // current.
                                    if (popupWindowArrow != null) {
                                        // the top bar layout's tag tells which top bar mode is shown
                                        if (mTopBarContainer.getTag().equals(6)) {
                                            popupWindowArrow.showAtLocation(getMainKeyboardView(),
                                                    Gravity.TOP | Gravity.START,
                                                    location.left + ((languageSelectionTextView.getWidth() / 2) - (ViewUtil2.dpToPxRounded(30, getThemeContext()) / 2) - ViewUtil2.dpToPxRounded(9, getThemeContext())),
                                                    location.top - ViewUtil2.dpToPxRounded(40.5f, getThemeContext()));
                                        } else {
                                            popupWindowArrow.showAtLocation(getMainKeyboardView(),
                                                    Gravity.TOP | Gravity.START,
                                                    location.left + ((languageSelectionTextView.getWidth() / 2) - (ViewUtil2.dpToPxRounded(30, getThemeContext()) / 2)),
                                                    (mTopBarContainer.getTag().equals(4) || mTopBarContainer.getTag().equals(7)) ? location.top - 50 : location.top - 40);
                                        }

                                    }
                                }
                                mHandler.removeCallbacks(this);
                                    }
                                    catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            }, 200);
                            popupWindowArrow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    popupWindowArrow.dismiss();
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    mHandler.removeCallbacks(this);
                }
            }, 100);
        }
    }

        private void showClipboardView() {
        mSuggestionStripView.setClipboardViewVisibility(true);
    }

        /**
         * Shows the contacts-permission overlay. It is skipped in autofill mode, while another
         * custom or overlay view is up, or while the keyboard view exists but is not visible. A
         * null keyboard view does not block it.
         */
        private void showContactsPermissionView() {
        if (mIsAutoFillMode) {
            return;
        }

        if (isCustomViewVisible() || isShowingTopOverlay() || isOverlayViewVisible())
            return;

        if (mKeyboardView != null && mKeyboardView.getVisibility() != View.VISIBLE)
            return;

        View contactsPromptView = LayoutInflater.from(mThemeContext).inflate(R.layout.layout_contacts_permission, null);
        TextView contactsPromptTextView = (TextView) contactsPromptView.findViewById(R.id.text_view);
        contactsPromptView.setBackgroundColor(Color.parseColor(CurrentKeyboardTheme.getInstance().getTheme().getTopBarBackgroundColor()));
        contactsPromptTextView.setTextColor(Color.parseColor(CurrentKeyboardTheme.getInstance().getTheme().getSelectedIconColor()));
        showSuggestionOverlayView(contactsPromptView);
        mIsContactSuggestionViewShown = true;
        // Every time the overlay is shown, the shown count goes up and a shown event is logged.
        UIPrefs.getInstance().incrementContactPermissionPopupShownCount();
        SettingEvents.logContactSuggestionShown(BobbleKeyboard.packageName, BobbleKeyboard.sUniqueSessionId,
                contactsPromptTextView.getText().toString(), "contact_suggestion", "kb_home");
        mIsContactSuggestionShown = true;
        contactsPromptView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When getLatinIME() is null, the tap does nothing and the overlay stays on
                // screen.
                if (getLatinIME() != null) {
                    getLatinIME().askForContactPermission();
                    UIPrefs.getInstance().setContactPermissionScreenName("kb_home");
                    removeSuggestionOverlayView();
                    // The strip comes back only if canShowSuggestionStripFor() allows it.
                    // Otherwise it stays gone.
                    getSuggestionStripView().setVisibility(canShowSuggestionStripFor() ? View.VISIBLE : View.GONE);
                    setNotificationViewShown(false);
                    setContactSuggestionClicked(true);
                    setContactSuggestionViewShown(false);
                }
            }
        });

    }

        /**
         * Shows the live cricket card and keeps one stream subscription. An existing card is
         * reused. The observer is created once and kept until onComplete clears it. The stream is
         * subscribed only when there is no live disposable, so repeated calls do not add
         * subscribers.
         */
        private void showCricketScoreCard(final boolean firstTime) {
        if (cricketScoreCardView != null) {
            cricketScoreCardView.handleKBOpen(firstTime);
            // An existing card is re-attached only if it is detached and the keyboard view is
            // visible.
            if (cricketScoreCardView.getParent() == null && getMainKeyboardView().getVisibility() == View.VISIBLE) {
                addTopView(cricketScoreCardView, false, false);
            }
        }
        if (matchObserver == null)
            matchObserver = new MatchObserver<Match>() {

                @Override
                public void onSubscribe(Disposable d) {
                    matchDisposable = d;
                }

                @Override
                public void onNext(Match match) {
                    // The first match builds the card. It is attached only while the keyboard is
                    // visible and neither the contextual prompt nor the adoption prompt is
                    // showing. Later matches only update the card's data.
                    if (cricketScoreCardView == null && getThemeContext() != null) {
                        cricketScoreCardView = new CricketScoreCardView(getThemeContext(), getBobbleKeyboard(), match);
                        cricketScoreCardView.handleKBOpen(firstTime);
                        if (cricketScoreCardView.getParent() == null && getMainKeyboardView().getVisibility() == View.VISIBLE && !isContextualPromptViewActive() && !isAdoptionPromptVisible2()) {
                            if (firstTime && getTopContainer() != null && getThemeContext() != null) {
                                getTopContainer().setVisibility(View.VISIBLE);
                                // On a first-time show, the top container is slid by 48 dp.
                                CommonUtils.animateViewTranslate(getTopContainer(), ViewUtil2.dpToPxRounded(48, getThemeContext()));
                            }
                            addTopView(cricketScoreCardView, false, false);
                        }
                    } else if (cricketScoreCardView != null) {
                        // On a first-time show, sticker events on incoming updates are cleared
                        // before the data is applied.
                        if (firstTime) {
                            match.setStickerEvent(null);
                        }
                        cricketScoreCardView.setMatchData(match);
                    }
                }


                @Override
                public void onError(Throwable e) {
                    stopCricketScoreCard(true);
                    // A rating prompt follows only when the stream fails within 15000 ms of the
                    // last first-time call. startCricketBarCalledAt stays 0 until a first-time
                    // call, so without one the difference is huge and no prompt appears.
                    if (System.currentTimeMillis() - startCricketBarCalledAt < 15000L) {
                        invokeShowRatingPrompt();
                    }
                }

                @Override
                public void onComplete() {
                    // Clearing the card, disposable and observer makes the next call build and
                    // subscribe fresh ones.
                    cricketScoreCardView = null;
                    if (matchDisposable != null) {
                        matchDisposable.dispose();
                    }
                    matchDisposable = null;
                    matchObserver = null;
                    if (System.currentTimeMillis() - startCricketBarCalledAt < 15000L) {
                        invokeShowRatingPrompt();
                    }
                }
            };

        if (matchDisposable == null || matchDisposable.isDisposed()) {
            CricketLiveScores cricketLiveScores = CricketLiveScores.getInstance();
            if (cricketLiveScores != null) {
                cricketLiveScores.getStream().observeOn(MainScheduler.mainThread()).subscribe(matchObserver);
                cricketLiveScores.dispatchLastMatchIfAvailable();
            }
        }
        if (firstTime) {
            startCricketBarCalledAt = System.currentTimeMillis();
        }
        // The HTTP fetch runs on every call, whether or not a new subscription was made.
        LiveStreamManager.getInstance().fetchLiveScoreHttp(firstTime, this);
    }

        private void showEmojiAsStickePopup() {

        if (!SslPinningPrefs.getInstance().migrateSslKeyIfNeeded()) {
            return;
        }

        int sessionCount = AppPrefs.getInstance().getVersionSpecificKBSessionCount();

        mEmojiNumberViewHolder.showEAASTutorialAtPosition(sessionCount);
    }

        /**
         * Football counterpart of showCricketScoreCard. It has no prompt-visibility checks before
         * attaching, no rating prompt, and it clears the source stream on completion.
         */
        private void showFootballScoreCard(final boolean firstTime) {
        if (footballScoreCardView != null) {
            footballScoreCardView.handleKBOpen(firstTime, getBobbleKeyboard());
            if (footballScoreCardView.getParent() == null && getMainKeyboardView().getVisibility() == View.VISIBLE) {
                addTopView(footballScoreCardView, false, false);
            }
        }
        if (footballMatchObserver == null)
            footballMatchObserver = new MatchObserver<FootballMatch>() {

                @Override
                public void onSubscribe(Disposable d) {
                    footballMatchDisposable = d;
                }

                @Override
                public void onNext(FootballMatch footballMatch) {
                    if (footballScoreCardView == null && getThemeContext() != null) {
                        footballScoreCardView = new FootballScoreCardView(getThemeContext(), getBobbleKeyboard(), footballMatch);
                        footballScoreCardView.handleKBOpen(firstTime, getBobbleKeyboard());
                        if (footballScoreCardView.getParent() == null && getMainKeyboardView().getVisibility() == View.VISIBLE) {
                            if (firstTime && getTopContainer() != null && getThemeContext() != null) {
                                getTopContainer().setVisibility(View.VISIBLE);
                                CommonUtils.animateViewTranslate(getTopContainer(), ViewUtil2.dpToPxRounded(48, getThemeContext()));
                            }
                            addTopView(footballScoreCardView, false, false);
                        }
                    } else if (footballScoreCardView != null) {
                        // On a first-time show, both the sticker event and the branded sticker
                        // event are cleared before updating.
                        if (firstTime) {
                            footballMatch.setStickerEvent(null);
                            footballMatch.setBrandedStickerEvent(null);
                        }
                        footballScoreCardView.setMatchData(footballMatch);
                    }
                }


                @Override
                public void onError(Throwable e) {
                    stopFootballScoreCard(true);
                }

                @Override
                public void onComplete() {
                    footballScoreCardView = null;
                    if (footballMatchDisposable != null) {
                        footballMatchDisposable.dispose();
                    }
                    footballMatchDisposable = null;
                    footballMatchObserver = null;
                    FootballLiveScore footballLiveScore = FootballLiveScore.getInstance();
                    if (footballLiveScore != null) {
                        // The shared stream is reset, so the next subscription gets a new one.
                        footballLiveScore.setStreamNull();
                    }
                }
            };

        if (footballMatchDisposable == null || footballMatchDisposable.isDisposed()) {
            FootballLiveScore footballLiveScore = FootballLiveScore.getInstance();
            if (footballLiveScore != null) {
                footballLiveScore.getStream().observeOn(MainScheduler.mainThread()).subscribe(footballMatchObserver);
                footballLiveScore.dispatchLastMatchIfAvailable();
            }


        }
        if (firstTime) {
            startFootballBarCalledAt = System.currentTimeMillis();
        }
        FootballLiveStreamManager.getInstance().fetchLiveScoreHttp(firstTime);
    }

        /**
         * Shows a transliteration tip next to the language switch key. It uses only the first
         * non-Macronian language id and does nothing when there is none.
         */
        private void showLanguageSwitchPopup() {
        if (ActiveLanguages.getInstance().getNonMacronianLanguageIds().size() == 0) {
            return;
        }

        try {
            LayoutInflater inflater = (LayoutInflater) mThemeContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.language_switcher_prompt, null);
            AppCompatImageView imageView = (AppCompatImageView) layout.findViewById(R.id.switcherPromptIconCenter);
            TextView switcherPromptText = (TextView) layout.findViewById(R.id.switcherPromptText);
            switcherPromptText.setText(UIPrefs.getInstance().getKbSwitchKeyboardLayoutPromptSettingsTextEn());
            // An element that is not a Long throws here and is caught below, so no popup is shown.
            long nonMacronianLanguageId = (Long) ActiveLanguages.getInstance().getNonMacronianLanguageIds().get(0);
            // Each listed id loads its own transliteration drawable, and any other id falls back
            // to the Hindi one. When the context is not usable, no image is loaded, but the popup
            // is still shown.
            if (CommonUtils.isContextUsable(mThemeContext) && nonMacronianLanguageId == 2L) {
                com.bumptech.glide.c_2.u(mThemeContext)
                        .d()
                        .D(R.drawable.gujarati_transliteration_light)
                        .centerInside()
                        .diskCacheStrategy(x4.a_2.c)
                        .v(imageView);
            } else if (CommonUtils.isContextUsable(mThemeContext) && nonMacronianLanguageId == 4L) {
                com.bumptech.glide.c_2.u(mThemeContext)
                        .d()
                        .D(R.drawable.kannada_transliteration_light)
                        .centerInside()
                        .diskCacheStrategy(x4.a_2.c)
                        .v(imageView);
            } else if (CommonUtils.isContextUsable(mThemeContext) && nonMacronianLanguageId == 8L) {
                com.bumptech.glide.c_2.u(mThemeContext)
                        .d()
                        .D(R.drawable.bengali_transliteration_light)
                        .centerInside()
                        .diskCacheStrategy(x4.a_2.c)
                        .v(imageView);
            } else if (CommonUtils.isContextUsable(mThemeContext) && nonMacronianLanguageId == 9L) {
                com.bumptech.glide.c_2.u(mThemeContext)
                        .d()
                        .D(R.drawable.malayalam_transliteration_light)
                        .centerInside()
                        .diskCacheStrategy(x4.a_2.c)
                        .v(imageView);
            } else if (CommonUtils.isContextUsable(mThemeContext) && nonMacronianLanguageId == 27L) {
                com.bumptech.glide.c_2.u(mThemeContext)
                        .d()
                        .D(R.drawable.marathi_transliteration_light)
                        .centerInside()
                        .diskCacheStrategy(x4.a_2.c)
                        .v(imageView);
            } else if (CommonUtils.isContextUsable(mThemeContext)) {
                com.bumptech.glide.c_2.u(mThemeContext)
                        .d()
                        .D(R.drawable.hindi_transliteration_light)
                        .centerInside()
                        .diskCacheStrategy(x4.a_2.c)
                        .v(imageView);
            }
            final PopupWindow mTutsPrompt = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            mTutsPrompt.setFocusable(false);
            // Unlike the adoption arrow, this popup accepts outside touches.
            mTutsPrompt.setOutsideTouchable(true);
            mTutsPrompt.setBackgroundDrawable(new ColorDrawable());
            // A missing keyboard or key ends the method with the inflated layout never shown.
            if (getKeyboard() == null) return;
            final Key languageSwitchKey = getKeyboard().getKey(-10);
            if (languageSwitchKey == null) return;
            // The popup is anchored from the bottom-left. It sits one key width left of the key
            // and is raised by half the key height plus the suggestion bar height. For example,
            // key x 500 and width 100 give x 400. Key y 300, height 120 and bar 150 give y 300 -
            // (60 + 150) = 90.
            int x = languageSwitchKey.getX() - languageSwitchKey.getWidth();
            int y = languageSwitchKey.getY() - (languageSwitchKey.getHeight() / 2 + getSuggestionBarHeightInPx(mThemeContext));
            mTutsPrompt.showAtLocation(getMainKeyboardView(), Gravity.BOTTOM | Gravity.START, x, y);
            // Any touch on the tip dismisses it and is consumed.
            layout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (mTutsPrompt != null && mTutsPrompt.isShowing()) {
                        mTutsPrompt.dismiss();
                    }
                    return true;
                }
            });
            // The tip is dismissed automatically after 5 seconds if it is still showing.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mTutsPrompt != null  && mTutsPrompt.isShowing()) {
                        mTutsPrompt.dismiss();
                    }
                    mHandler.removeCallbacks(this);
                }
            }, 5000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    }

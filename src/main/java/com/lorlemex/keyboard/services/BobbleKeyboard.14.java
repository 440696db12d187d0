package com.lorlemex.keyboard.services;

import ai.mint.keyboard.R;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.android.inputmethod.accessibility.AccessibilityUtils;
import com.android.inputmethod.annotations.UsedForTesting;
import com.android.inputmethod.indic.RichInputMethodManager;
import com.android.inputmethod.indic.SuggestedWords;
import com.android.inputmethod.indic.inputlogic.InputLogic;
import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.indic.suggestions.SuggestionStripView;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.android.inputmethod.keyboard.csdv.ContentSuggestionDrawerCompat;
import com.android.inputmethod.latin.utils.ViewLayoutUtils;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.acid.AcidTextHolder;
import com.lorlemex.keyboard.activities.MoreSettingsActivity;
import com.lorlemex.keyboard.content.ContentType;
import com.lorlemex.keyboard.content.fonts.FontsView;
import com.lorlemex.keyboard.content.fonts.data.FontPrefs;
import com.lorlemex.keyboard.content.fonts.data.FontsMapper;
import com.lorlemex.keyboard.eventutils.LanguageEventLogger;
import com.lorlemex.keyboard.eventutils.SettingEvents;
import com.lorlemex.keyboard.keyboardPrompts.models.Prompt;
import com.lorlemex.keyboard.preferences.AiKillSwitchPrefs;
import com.lorlemex.keyboard.preferences.AppPrefs;
import com.lorlemex.keyboard.settings.SettingType;
import com.lorlemex.keyboard.settings.SettingsListener;
import com.lorlemex.keyboard.settings.SettingsView;
import com.lorlemex.keyboard.util.AppHelper;
import com.lorlemex.keyboard.util.BobbleConstants;
import com.lorlemex.keyboard.util.BobbleKeyboardKotlin;
import com.lorlemex.keyboard.util.CommonUtils;
import com.lorlemex.keyboard.util.FileUtil;
import com.lorlemex.keyboard.util.InputContentCommitter;
import com.lorlemex.keyboard.util.KeyboardHelpersKt;
import com.lorlemex.keyboard.util.LocationEventUtil;
import com.lorlemex.keyboard.util.LocationUtils;
import com.lorlemex.keyboard.util.NetworkUtils;
import com.lorlemex.keyboard.util.ValueUtils;
import com.lorlemex.keyboard.voiceToText.MintMicViewLoader;
import app.language.ActiveLanguages;
import app.campaign.CampaignPrefs;
import analytics.AnalyticsEvents;
import app.sticker.StickerShareHelper;
import app.api2.NetworkApi;
import app.feedback.FeedbackMailer;
import app.identity.AnonymousIdManager;
import clipboard.ClipboardHistoryManager;
import campaignevents.CampaignLogger;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Input method service that handles the suggestion strip, overlays, content tabs, location,
 * campaign and rating actions, mostly by handing them to the keyboard switcher or starting
 * activities.
 */
public class BobbleKeyboard extends BobbleKeyboardKotlin {
  @UsedForTesting
  public final KeyboardSwitcher mKeyboardSwitcher;
  private final InputLogic mInputLogic;
  private final Settings mSettings;
  public View mInputView;
  public static String packageName;
  private boolean isInTransliteration;
  private SuggestionStripView mSuggestionStripView;
  private ContentSuggestionDrawerCompat contentSuggestionView;
  public static boolean sCanShowPredictions;
  private AcidTextHolder mTextHolder;
  public boolean mShowGIFsOnRelaunch;
  public boolean mShowStickersOnRelaunch;
  public boolean mShowFontOnRelaunch;
  public boolean mShowEmojiOnRelaunch;
  private int currentFontId;

  private RichInputMethodManager mRichImm;

  /**
   * Without network, this only logs, resets the location icon, shows a toast and returns to the
   * keyboard view. With network, the click is counted and logged before the permission and GPS
   * checks.
   */
  public void shareLocation(SettingsView settingsView, String from) {
    if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
      settingsView.handleShareLocationClick();
      AppPrefs.getInstance().setLocationClickedCounter();
      LocationEventUtil.Companion.logLocationIconClicked();
      if (CommonUtils.hasLocationPermission(getApplicationContext(), true)) {
        if (CommonUtils.isGpsEnabled(getApplicationContext())) {
          LocationEventUtil.Companion.logBackgroundEvent("location_requested");
          LocationUtils.Companion.fetchLocation(new LocationAddressResolver(this, settingsView));
        } else {
          // Permission is already granted on this path, so the never-ask-again flag is cleared
          // before asking for GPS.
          if (AppPrefs.getInstance().getLocationPermissionNeverAskAgain()) {
            AppPrefs.getInstance().setLocationPermissionNeverAskAgain(false);
          }
          Intent gpsLocationOnIntent = new Intent();
          // The editor field id travels with the GPS request.
          gpsLocationOnIntent.putExtra("field_id", getEditorFieldId());
          gpsLocationOnIntent.putExtra("from", "shareLocationView");
          LocationUtils.Companion.requestGpsEnable(gpsLocationOnIntent);
        }
      } else {
        // A toast is shown only when the permission request returns false.
        if (!LocationUtils.Companion.requestLocationPermission(
                this,
                from,
                getEditorFieldId(),
                false)) {
          CommonUtils.showToastIfAllowed(
              getApplicationContext(),
              getApplicationContext().getString(R.string.please_enable_location_permission));
        }
      }
    } else {
      LocationEventUtil.Companion.logNoInternetToastViewed(true);
      settingsView.setLocationIconImageDrawable();
      CommonUtils.showToastIfAllowed(
          getApplicationContext(),
          getApplicationContext().getString(R.string.no_internet_connection));
      KeyboardSwitcher.getInstance().showKeyboardView(true);
    }
  }


  public boolean shareSticker(Uri sticker) {
    return KeyboardHelpersKt.commitStickerImage(this, sticker, null);
  }


  /**
   * Videos go through the same commit path as stickers.
   */
  public boolean shareVideo(Uri sticker) {
    return KeyboardHelpersKt.commitStickerImage(this, sticker, null);
  }

  public void shareWebScreenSort(Uri uri, String text) {
    String extension = FileUtil.getExtension(uri.toString());
    String defaultMimeType = BobbleConstants.DEFAULT_SHARE_MIME_TYPE;
    String currentPackageName = getCurrentPackageName();
    // WhatsApp and WhatsApp Business get WebP files with a dedicated MIME type. Every other app or
    // extension uses the default type.
    String mimeType =
        currentPackageName != null
                && (currentPackageName.equalsIgnoreCase("com.whatsapp")
                    || currentPackageName.equalsIgnoreCase("com.whatsapp.w4b"))
                && extension.equalsIgnoreCase("webp")
            ? BobbleConstants.WHATSAPP_WEBP_MIME_TYPE
            : defaultMimeType;
    // Slack gets the image through a share intent instead of the input connection
    if (currentPackageName != null && currentPackageName.equalsIgnoreCase("com.Slack")) {
      Intent intent = new Intent("android.intent.action.SEND");
      intent.setPackage(currentPackageName);
      if (ValueUtils.isNotBlank(text)) {
        intent.putExtra("android.intent.extra.TEXT", text);
      }
      intent.putExtra("android.intent.extra.STREAM", uri);
      intent.setType("image/*");
      // 268435456 is FLAG_ACTIVITY_NEW_TASK, which is required because the activity is started
      // from the application context and not from an activity.
      intent.setFlags(268435456);
      getApplicationContext().startActivity(intent);
      return;
    }
    // text must be non-null on this path. It is sent to the field before the image is committed.
    if (!text.isEmpty()) {
      sendTextToConnectedInput(text);
    }
    InputContentCommitter.getInstance(getApplicationContext())
        .commitContent("", mimeType, uri, getCurrentInputEditorInfo(), getCurrentInputConnection(), getCurrentInputBinding());
  }

  public boolean shouldShowLanguageSwitchKey() {
    try {
      final boolean enabledWhenPreferenceEnabled =
          mSettings.getCurrent().isLanguageSwitchKeyEnabled();
      // The window token is null until the input window is attached. In that case the preference
      // alone decides.
      final IBinder token = getWindow().getWindow().getAttributes().token;
      if (token == null) {
        return enabledWhenPreferenceEnabled;
      }
      return mRichImm.shouldOfferSwitchingToNextInputMethod(token, enabledWhenPreferenceEnabled);
    } catch (Exception e) {
      // Any failure hides the language switch key.
      e.printStackTrace();
    }

    return false;
  }

  /**
   * All four relaunch flags are cleared and the suggestion overlay is removed before the requested
   * tab opens, so no earlier relaunch request remains set.
   */
  public void showContentTabOnRelaunch(
      ContentType type, int categoryId, Bundle showContentTabOnRelaunch) {
    mShowGIFsOnRelaunch = false;
    mShowStickersOnRelaunch = false;
    mShowFontOnRelaunch = false;
    mShowEmojiOnRelaunch = false;
    KeyboardSwitcher.getInstance().removeSuggestionOverlayView();
    toggleContent(type, categoryId, showContentTabOnRelaunch);
  }

  public final void showCustomView(View customView) {
    showCustomViewInternal(customView);
  }

  public void showDefaultContextualPrompt(Prompt prompt) {
    Settings settings = Settings.getInstance();
    // Contextual prompts are not shown in landscape.
    if (settings.getCurrent().mDisplayOrientation == Configuration.ORIENTATION_LANDSCAPE) {
      return;
    }
    processContextualPromptData(prompt, "", true);
  }

  public final void showKeyboardView() {
    showKeyboardViewInternal();
  }

  public void showMenuAfterSwiping() {
    mSuggestionStripView.showMenuAfterSwiping();
  }

  public void showMenuBarAndHideSuggestion() {
    if (mSuggestionStripView != null) {
      mSuggestionStripView.showMenuBar();
    }
  }

  public void showMenubarOnLanguageChange() {
    if (mSuggestionStripView != null) {
      mSuggestionStripView.showMenuBarOnLanguageChange(isFullscreenMode());
    }
  }

  public final void showOverlayView(View overlayView) {
    showOverlayViewInternal(overlayView);
  }

  public void showSettingsScreen() {
    Intent intent = new Intent(this, MoreSettingsActivity.class);
    intent = intent.setFlags(32768);
    intent = intent.setFlags(268435456);
    this.startActivity(intent);
  }

  /**
   * Shows suggested text near cursor for smart reply/compose visibility
   * @param text suggested text
   */
  @Override
  public void showSmartComposeOnEditText(String text) {

    // Blank text and any orientation other than portrait are ignored.
    if (text.trim().isEmpty()) return;
    if(Settings.getInstance().getCurrent().mDisplayOrientation != Configuration.ORIENTATION_PORTRAIT) return; //show only on portrait

    KeyboardSwitcher keyboardSwitcher = mKeyboardSwitcher;
      if (keyboardSwitcher != null) {
        keyboardSwitcher.setSuggestedTextOnInputField(text, true);
      }
  }

  /* Shows the neutral strip, the user's e-mail accounts, contact numbers or the given
   * suggestions, depending on the input field.
   */
  @Override
  public void showSuggestionStrip(SuggestedWords suggestedWords) {
    // When the switcher vetoes the strip after a swipe, nothing runs, including the accessibility
    // update at the end.
    if(!mKeyboardSwitcher.canShowSuggestionStripAfterSwipe()) return;

    SuggestedWords suggestedWordsToBeShown = suggestedWords;
    // An empty result is replaced by the shared EMPTY instance so that the identity checks below
    // match it.
    if (suggestedWords.isEmpty()) {
      suggestedWordsToBeShown = SuggestedWords.EMPTY;
    }

    // A neutral strip is shown for empty suggestions except in e-mail fields and in phone fields
    // that are not also date fields.
    boolean shouldSetNeutralStrip =
        SuggestedWords.EMPTY == suggestedWordsToBeShown
            && !mSettings.getCurrent().mInputAttributes.mIsEmail
            && (!mSettings.getCurrent().mInputAttributes.mIsPhone
                || mSettings.getCurrent().mInputAttributes.mIsDate);

      if (shouldSetNeutralStrip) {
        setNeutralSuggestionStrip();
      } else if (SuggestedWords.EMPTY == suggestedWordsToBeShown
             && mSettings.getCurrent().mInputAttributes.mIsEmail
             && ValueUtils.isBlank(getExtractedText())) {
      // In an e-mail field with no text, the user's accounts are offered. When none are found, the
      // empty list is shown.
      ArrayList<SuggestedWords.SuggestedWordInfo> emails = shouldFetchUserEmailAccounts();
      if (emails != null && emails.size() > 0) {
        setSuggestedWords(new SuggestedWords(emails, null, true, false, true, 6));
      } else {
        setSuggestedWords(suggestedWordsToBeShown);
      }
    } else if (SuggestedWords.EMPTY == suggestedWordsToBeShown
        && mSettings.getCurrent().mInputAttributes.mIsPhone
          && !mSettings.getCurrent().mInputAttributes.mIsDate) {
      // Phone fields that are not date fields offer contact numbers and fall back to the empty
      // list.
      ArrayList<SuggestedWords.SuggestedWordInfo> numbers = fetchUserContactNumbers();
      if (numbers != null && numbers.size() > 0) {
        setSuggestedWords(new SuggestedWords(numbers, null, false, false, false, 1));
      } else {
        setSuggestedWords(suggestedWordsToBeShown);
      }
    } else {
      Boolean isBigramsEnabled =
          AiKillSwitchPrefs.getInstance().isBigramTransliterationEnabled();
      // Bigram predictions are stored only when transliterating, when no word is being composed,
      // when the committed text is non-blank, and when the kill switch leaves bigram
      // transliteration on.
      if (isInTransliteration
          && this.mInputLogic != null
          && this.mInputLogic.mWordComposer != null
          && !this.mInputLogic.mWordComposer.isComposingWord()
          && this.mInputLogic.mConnection != null
          && this.mInputLogic.mConnection.mCommittedTextBeforeComposingText != null
          && ValueUtils.isNotBlank(this.mInputLogic.mConnection.mCommittedTextBeforeComposingText.toString())
          && isBigramsEnabled) {
        this.mInputLogic.mWordComposer.setBigramPredictions(suggestedWordsToBeShown);
      }
      setSuggestedWords(suggestedWordsToBeShown);
    }

    // The typed word comes from the original argument, not from the possibly substituted EMPTY
    // list.
    AccessibilityUtils.getInstance()
        .setAutoCorrection(suggestedWordsToBeShown, suggestedWords.mTypedWord);
  }

  @Override
  public void showWindow(boolean showInput) {
    // A failure to show the window is logged instead of propagating out of the service.
    try {
      super.showWindow(showInput);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Every startActivity call in this class goes through this override, including the campaign,
   * rating and settings launches. A failing launch is logged here instead of being thrown to the
   * caller.
   */
  @Override
  public void startActivity(Intent intent) {
    try {
      super.startActivity(intent);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * The mode is advanced first and then the new current layout is applied. Failures are only
   * logged.
   */
  public void switchToNextSubtype() {
    try {
      ActiveLanguages.getInstance().advanceCurrentMode();
      setKeyboardLanguage(
          ActiveLanguages.getInstance().getCurrentLayout(), false,
              true);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void toggleActions() {
    this.mKeyboardSwitcher.toggleActions();
  }

  @Override
  public void toggleCampaign() {
    int redirectType = CampaignPrefs.getInstance().getRedirectType();
    Intent intent;
    // Redirect type 2 opens a stored app intent and type 1 opens a browser URL. Any other value
    // launches nothing but still counts and logs the tap.
    if (redirectType == 2) {
      String appIntent = CampaignPrefs.getInstance().getAppIntent();
      // A blank app intent returns before the tap is counted.
      if (ValueUtils.isBlank(appIntent)) {
        return;
      }

      try {
        // Flag 1 is Intent.URI_INTENT_SCHEME, so the stored string is parsed as an intent URI. A
        // malformed string is logged, nothing starts, and the tap is still counted below.
        intent = Intent.parseUri(appIntent, 1);
        // 268468224 is FLAG_ACTIVITY_NEW_TASK combined with FLAG_ACTIVITY_CLEAR_TASK, so the
        // target opens in a fresh task.
        intent.addFlags(268468224);
        startActivity(intent);
      } catch (URISyntaxException e) {
        e.printStackTrace();
      }
    } else if (redirectType == 1) {
      String url = CampaignPrefs.getInstance().getBrowserUrl();
      // A blank URL returns before the tap is counted.
      if (ValueUtils.isBlank(url)) {
        return;
      }

      if (!url.startsWith("http")) {
        url = "http://" + url;
      }

      // When the stock browser and its search intent are both present, the URL is passed to it as
      // a search query rather than as a VIEW intent.
      if (AppHelper.isPackageInstalled("com.android.browser") && AppHelper.isIntentResolvable("com.android.browser.browser_search")) {
        intent = new Intent("android.intent.action.SEARCH");
        intent.putExtra("query", url);
        intent.setComponent(new ComponentName("com.android.browser", "com.android.browser.BrowserActivity"));
        startActivity(intent);
      } else {
        intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        intent.addFlags(268435456);
        intent.addFlags(32768);
        // The VIEW intent is started only if some activity resolves it.
        if (intent.resolveActivity(getPackageManager()) != null) {
          this.startActivity(intent);
        }
      }
    }

    // The tap is counted after the launch attempt, so the logged count includes this tap.
    CampaignPrefs.getInstance().incrementTapCount();
    CampaignLogger.logCampaignEvent(1, CampaignPrefs.getInstance().getTapCount());
  }

  @Override
  public void toggleClipboard(boolean closeTapped, boolean openedFromBriefcase) {
    // Closing re-enables predictions, which opening the clipboard turns off.
    if (closeTapped) {
      sCanShowPredictions = true;
      removeOverlayView();
      return;
    }

    String tab = ClipboardHistoryManager.getInstance().getLastOpenedTab();
    // A briefcase opening is kept only when the last opened tab was "clips". Otherwise the
    // clipboard opens as if from anywhere else.
    if (openedFromBriefcase && tab.equalsIgnoreCase("clips")) {
      openedFromBriefcase = true;
    } else {
      openedFromBriefcase = false;
    }
    sCanShowPredictions = false;
    MintMicViewLoader.Companion.getInstance().hideMicView();
    KeyboardSwitcher.getInstance().toggleClipboard(openedFromBriefcase);
  }

  @Override
  public void toggleContent(ContentType type) {
    toggleContent(type, -1, null);
  }

  @Override
  public void toggleFonts(boolean showInput) {
    // Apps and fields that support fonts get the font content tab at the default category. All
    // others get a standalone FontsView overlay.
    if (StickerShareHelper.isFontSupported(packageName, this.getInputAttributes())) {
      int categoryId = FontPrefs.getInstance().getDefaultTextualContentCategoryId();
      AnalyticsEvents.logIconClicked(categoryId);
      toggleContent(ContentType.FONT, categoryId, null);
    } else {
      FontsView fontsView = new FontsView(this,this.getAllTextForFont(),false,ActiveLanguages.getInstance().getCurrentLayout().isQwerty());
      fontsView.setFontsViewActionListener(new FontsView.FontChangeListener() {
        @Override
        public void onFontChanged(CharSequence sample) {
          // The overlay, strip selections and shared text are cleared before the sample is
          // committed. The current font is then re-read so the indicator and mapper match the
          // stored choice.
          BobbleKeyboard.this.removeOverlayView();
          if (BobbleKeyboard.this.mKeyboardSwitcher != null) {
            BobbleKeyboard.this.mKeyboardSwitcher.resetKeyboardOverlay();
          }
          getSuggestionStripView(BobbleKeyboard.this).removeSelections();
          getSuggestionStripView(BobbleKeyboard.this).removeIconSelectionColor();
          BobbleKeyboard.this.clearTextOnShare();

          BobbleKeyboard.this.commitTextForFont(sample);
          BobbleKeyboard.this.updateCurrentFont();

          KeyboardSwitcher.getInstance().changeFontOrder();
        }
      });
      if (mKeyboardSwitcher != null) {
        // The auto IME mode is reset before the font overlay replaces the keyboard.
        mKeyboardSwitcher.resetAutoIMEMode();
      }
      showOverlayView(fontsView);
    }
  }

  @Override
  public void toggleKeyboard() {
    showKeyboardView();
  }

  @Override
  public void toggleMicViewLoaderState() {
    if(mKeyboardSwitcher == null) return;
    mKeyboardSwitcher.switchToVoiceTOTextView();
  }

  @Override
  public void togglePayment() {
    KeyboardSwitcher.getInstance().togglePayment();
  }

  @Override
  public void toggleRatings(int rate) {
    // Only a five-star rating opens the Play Store and sends a ratings report. Every lower rating
    // goes to the feedback mail.
    if (rate == 5) {
      try {
        Uri uri = Uri.parse("market://details?id=" + BobbleConstants.PACKAGE_NAME);
        Intent goToMarket = new Intent("android.intent.action.VIEW", uri);
        if (!BobbleApp.getInstance().isAppInForeground()) {
          // Outside the foreground the store opens in a cleared new task. In the foreground only
          // FLAG_ACTIVITY_NEW_TASK is set.
          goToMarket.setFlags(268468224);
        } else {
          goToMarket.setFlags(268435456);
        }

        startActivity(goToMarket);
        SettingEvents.logLandedOnGooglePlayRating();
      } catch (ActivityNotFoundException e) {
        // This fallback opens the web store page.
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + BobbleConstants.PACKAGE_NAME));
        startActivity(intent);
      }

      HashMap<String, String> params = new HashMap<>();
      params.put("instanceId", AnonymousIdManager.getAnonymousId(BobbleApp.getInstance().getApplicationContext()));
      params.put("appVersion", String.valueOf(AppPrefs.getInstance().getAppVersion()));
      params.put("sdkVersion", Build.VERSION.RELEASE);
      params.put("type", "ratings");
      params.put("deviceType", "android");
      params.put("ratings", String.valueOf(5));
      NetworkApi.sendFeedback(params, null);
    } else {
      FeedbackMailer.sendFeedback(this, rate, true);
    }
  }

  @Override
  public void toggleSearch() {
          mKeyboardSwitcher.openContentSearchPanel("", "", true);
  }

  @Override
  public void toggleSettings(boolean closeTapped, final boolean shouldOpenLocationView) {
    // Closing only removes the overlay and resets the keyboard overlay state.
    if (closeTapped) {
      removeOverlayView();
      if (mKeyboardSwitcher != null) {
        mKeyboardSwitcher.resetKeyboardOverlay();
      }
      return;
    }

    if (mKeyboardSwitcher != null) {
      mKeyboardSwitcher.resetContextualPromptFlag();
      mKeyboardSwitcher.updateKeyboardOverlay();
    }
    final SettingsView settingsView = new SettingsView(this);
    settingsView.update(this.getCurrentPackageName(), this.getCurrentLanguageCode(), this.getInputAttributes());
    settingsView.setSettingsViewListener(new SettingsListener() {
      @Override
      public void onClose() {
        // The strip UI is reset only while the settings icon is still selected.
        if (BobbleKeyboard.this.mKeyboardSwitcher != null
                && getSuggestionStripView(BobbleKeyboard.this).mLeftStripView != null
                && getSuggestionStripView(BobbleKeyboard.this).mLeftStripView.mSettingsIcon.isSelected()) {
          BobbleKeyboard.this.mKeyboardSwitcher.resetSuggestionStripViewUi();
        }
      }

      @Override
      public void onSettingSelected(SettingType type) {
        switch(type) {
          case USER_PROFILE:
            BobbleKeyboard.callOpenUserProfileActivity(BobbleKeyboard.this);
            break;
          case LOGIN:
            BobbleKeyboard.callOpenLoginActivity(BobbleKeyboard.this);
            break;
          case SETTINGS:
            BobbleKeyboard.this.openSettingsActivity();
            break;
          case LANGUAGES:
            LanguageEventLogger.logLanguagesIconClicked();
            BobbleKeyboard.this.openLanguagesActivity(false, "other", "other", "other");
            break;
          case THEMES:
            BobbleKeyboard.this.openThemeActivity();
            break;
          case CLIPBOARD:
            BobbleKeyboard.this.toggleClipboard(false, false);
                        break;
          case MI_MUSIC:
                        BobbleKeyboard.this.onMusicIconTap();
                        break;
          case LOCATION:
            BobbleKeyboard.this.shareLocation(settingsView, "share_location_icon");
            break;
          case FONTS:
                        getSuggestionStripView(BobbleKeyboard.this).removeSelections();
            getSuggestionStripView(BobbleKeyboard.this).removeIconSelectionColor();
           BobbleKeyboard.this.toggleContent(ContentType.FONT);
            break;
          case STICKERS:
            BobbleKeyboard.callOpenStickerActivity(BobbleKeyboard.this);
            break;
        }
      }

      @Override
      public void onClipboardIconTap(View clipboardIcon, boolean showClipboard) {
        getSuggestionStripView(BobbleKeyboard.this).onClipboardIconTap(clipboardIcon, showClipboard);
      }
    });
    // Location sharing starts before the settings overlay is shown.
    if (shouldOpenLocationView) {
      this.shareLocation(settingsView, "share_location_icon");
    }

    this.showOverlayView(settingsView);
  }

  @Override
  public void toggleVoice() {
    toggleMicViewLoaderState();
  }

  /**
   * Passes the auto IME strip view on to the keyboard switcher
   */
  @Override
  public void updateAutoImeStripView(View autoImeView, boolean shouldUpdate) {
    if (mKeyboardSwitcher != null)
    mKeyboardSwitcher.updateAutoImeStripView(autoImeView, shouldUpdate);
  }

    public void updateContentSuggestion() {
      if(contentSuggestionView != null && mTextHolder != null)
        contentSuggestionView.onTextInput(mTextHolder.getText(), isPoptextVisible(),false);
    }

  public void updateCurrentFont() {
    try {
      // The indicator is visible only for a non-zero font id with a QWERTY layout. The mapper is
      // updated even when the strip view is null.
      currentFontId = FontPrefs.getInstance().getKeyboardSelectedFontId();
      if (mSuggestionStripView != null) {
        if (currentFontId != 0 && ActiveLanguages.getInstance()
            .getCurrentLayout()
            .isQwerty()) {
          mSuggestionStripView.mLeftStripView.mFontIconIndicator.setVisibility(View.VISIBLE);
        } else {
          mSuggestionStripView.mLeftStripView.mFontIconIndicator.setVisibility(View.GONE);
        }
      }

      FontsMapper.getInstance().setCurrentFont(currentFontId);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void updateFullscreenMode() {
    super.updateFullscreenMode();


    try {
      final Window rootView = getWindow().getWindow();

      // In fullscreen mode the input area wraps its content, otherwise it fills the parent.
      int requestedHeight = ViewGroup.LayoutParams.MATCH_PARENT;
      // The window itself always fills its parent. Only the input area and the input view switch
      // height.
      ViewLayoutUtils.updateLayoutHeightOf(rootView, ViewGroup.LayoutParams.MATCH_PARENT);
      if (mInputView != null) {
        if (isFullscreenMode()) {
          requestedHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        final View inputArea = rootView.findViewById(android.R.id.inputArea);
        ViewLayoutUtils.updateLayoutHeightOf(inputArea, requestedHeight);
        // Bottom gravity keeps a wrapped input area at the bottom of the full-height window.
        ViewLayoutUtils.updateLayoutGravityOf(inputArea, Gravity.BOTTOM);
        ViewLayoutUtils.updateLayoutHeightOf(mInputView, requestedHeight);
      }

      // Input logic learns the fullscreen state even when mInputView is null.
      mInputLogic.onUpdateFullscreenMode(isFullscreenMode());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}

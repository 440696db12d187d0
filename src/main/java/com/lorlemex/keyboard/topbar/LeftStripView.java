/*
 * Builds and drives the left half of the keyboard's top bar: a row of TopIconView buttons, plus a
 * clipboard-preview strip that takes the row's place while a copied text is offered. update()
 * caches the container app, language code, input attributes and dark flag, and when they change it
 * runs updateIconsVisibility. That method refreshes every icon, sets each icon's visibility from
 * prefs and the field type, reloads theme drawables and picks the language-switcher form. Taps go
 * through onClick, which throttles each one, forwards most of them to the TopBarActionListener,
 * and then repaints selected icons with setIconSelectedColor. All refresh paths read the cached
 * fields, and most taps reach callers only through the listener given to setActionListener.
 */
package com.lorlemex.keyboard.topbar;

import ai.mint.keyboard.R;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import ad.suggestion.view.AdPlacementChecker;
import campaign.CampaignConfig;
import app.campaign.CampaignPrefs;
import app.clipboard.ClipboardHistoryManager;
import app.language.ActiveLanguages;

import com.android.inputmethod.indic.InputAttributes;
import com.android.inputmethod.indic.settings.Settings;
import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.bumptech.glide.Glide;
import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.activities.HomeActivity;
import com.lorlemex.keyboard.content.fonts.data.FontPrefs;
import com.lorlemex.keyboard.eventutils.ClipboardEventLogger;
import com.lorlemex.keyboard.eventutils.SettingEvents;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.preferences.AiKillSwitchPrefs;
import com.lorlemex.keyboard.preferences.AppPrefs;
import com.lorlemex.keyboard.preferences.LanguagePrefs;
import com.lorlemex.keyboard.preferences.MiMusicPrefs;
import com.lorlemex.keyboard.preferences.UIPrefs;
import com.lorlemex.keyboard.services.BobbleKeyboard;
import com.lorlemex.keyboard.singletons.BobbleEvent;
import com.lorlemex.keyboard.singletons.CurrentKeyboardTheme;
import com.lorlemex.keyboard.util.AnalyticsKeys;
import com.lorlemex.keyboard.util.AppHelper;
import com.lorlemex.keyboard.util.BobbleConstants;
import com.lorlemex.keyboard.util.CommonUtils;
import com.lorlemex.keyboard.util.ValueUtils;
import com.lorlemex.keyboard.util.ViewUtil2;
import com.lorlemex.keyboard.voiceToText.MintMicViewLoader;
import com.quadarix.bobblesdk.content_core.interfaces.stories.StoryUIController;
import com.quadarix.bobblesdk.stories_ui.sdk.BobbleStoryUiSDK;

/**
 * A RelativeLayout that hosts the left top-bar icons and acts as their click listener, their
 * long-click listener, and the LeftStripListener for the font icon.
 */
@SuppressWarnings({"FieldCanBeLocal", "CanBeFinal"})
public class LeftStripView extends RelativeLayout implements View.OnClickListener, View.OnLongClickListener, TopIconView.LeftStripListener {

    //
    // callback to activities and services
    //
    private TopBarActionListener mLeftStripViewListener;
    private KeyboardActionListener mKeyboardActionListener;
    //
    // views
    //
    private Context mContext;
    public TopIconView mSettingsIcon;
    private TopIconView mVoiceIcon;
    public TopIconView mClipboardIcon;
    private TopIconView mPaymentIcon;
    private TopIconView mSearchIcon;
    public TopIconView mSOTDIcon;
    // Container of the icon row. It is always shown or hidden opposite mClipboardView, so only one
    // of the two is visible at a time.
    private View mIconsView;

    // Clipboard preview strip. It is made visible only by setClipboardViewVisibility(true) after
    // the ad placement check passes, and tapping it runs onClipboardTap.
    private View mClipboardView;
    private TextView mClipboardTextView;
    private AppCompatImageView mClipboardIconView;

    public TopIconView mFontIcon;
    // Card whose background is tinted with the theme's action color on every updateIconsVisibility
    // run.
    public CardView mFontIconIndicator;
    // Wrapper around the font key. Its visibility is driven by the font icon through
    // updateFontKeyContainer.
    private View mFontKeyLinearLayout;

    public TopIconView mUpdateIcon;
    // A plain image view rather than a TopIconView, so it has no update(). Glide loads its picture
    // from the campaign URL.
    private AppCompatImageView mCampaignIcon;
    public TopIconView mMiMusicIcon;
    public TopIconView mServerConfigIcon;

    // The language switcher has two forms: the single globe icon mLanguageSwitcherIcon, or
    // mLanguageSwitcherContainer holding a text label and this drop-down arrow.
    // updateIconsVisibility shows at most one of them.
    public TopIconView mSwitcherDropDown;
    public TopIconView mLanguageSwitcherIcon;
    public View mLanguageSwitcherContainer;
    private TextView mLanguageSwitcherLabel;

    public TopIconView mOnlineShoppingCart;

    // Cached state for the last accepted update() call. While mInputAttributes is still null, the
    // reference check in update() can never match, so the first call always triggers a full
    // refresh.
    private String mContainerApp = "";
    private String mCurrentLanguageCode = "";
    private InputAttributes mInputAttributes;
    private boolean mIsDark;

    // All three constructors share init(), so the view is wired the same way whether it is created
    // in code or inflated from XML.
    public LeftStripView(Context context) {
        super(context);
        init(context);
    }

    public LeftStripView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LeftStripView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    // Stores the listener that every forwarded tap and long press goes through. Until it is set,
    // those taps are dropped.
    public void setActionListener(TopBarActionListener topBarActionListener) {
        mLeftStripViewListener = topBarActionListener;
    }

    public void setKeyboardActionListener(KeyboardActionListener keyboardActionListener) {
        mKeyboardActionListener = keyboardActionListener;
    }

    // Inflates layout_left_strip_view into this view, binds every child view, and registers this
    // class as the click listener. If no inflater service is returned, it stops before binding,
    // and no view field is set.
    private void init(Context context) {
        mContext = context;

        // Get the context and initialize the inflater
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (inflater == null) {
            return;
        }

        // Inflate the view
        inflater.inflate(R.layout.layout_left_strip_view, this);

        mSettingsIcon = (TopIconView) findViewById(R.id.settings_key);
        mVoiceIcon = (TopIconView) findViewById(R.id.voice_key);
        mClipboardIcon = (TopIconView) findViewById(R.id.clipboard_key);
        mSearchIcon = (TopIconView) findViewById(R.id.search_key);
        mFontIcon = (TopIconView) findViewById(R.id.font_key);
        mFontKeyLinearLayout = findViewById(R.id.font_key_linear_layout);
        mFontIconIndicator = (CardView) findViewById(R.id.font_key_indicator);
        mLanguageSwitcherIcon = (TopIconView) findViewById(R.id.language_switch_key);
        // The globe icon starts hidden. updateIconsVisibility later decides which switcher form,
        // if any, to show.
        mLanguageSwitcherIcon.setVisibility(View.GONE);
        mLanguageSwitcherLabel = (TextView) findViewById(R.id.language_switch_key_label);
        mSwitcherDropDown = (TopIconView) findViewById(R.id.switcher_drop_down);
        mLanguageSwitcherContainer = findViewById(R.id.language_switch_key_container);
        mCampaignIcon = (AppCompatImageView) findViewById(R.id.campaign_key);
        mPaymentIcon = (TopIconView) findViewById(R.id.payment_key);
        mIconsView = findViewById(R.id.icons_layout);
        mUpdateIcon = (TopIconView) findViewById(R.id.update_key);
        mMiMusicIcon = (TopIconView) findViewById(R.id.mi_music_key);
        mOnlineShoppingCart = (TopIconView) findViewById(R.id.online_shopping_cart);
        mSOTDIcon = (TopIconView) findViewById(R.id.sotd_icon);
        mServerConfigIcon = (TopIconView) findViewById(R.id.server_config_icon);

        mClipboardView = findViewById(R.id.clipboard_view);
        // These lookups are scoped to mClipboardView, so the generic ids textView and
        // clipboardIcon resolve inside the preview strip only.
        mClipboardTextView = mClipboardView.findViewById(R.id.textView);
        mClipboardIconView = mClipboardView.findViewById(R.id.clipboardIcon);

        // Set initial color
        mSearchIcon.setSelected(false);
        // Set the listener for the keys
        mSettingsIcon.setOnClickListener(this);
        mVoiceIcon.setOnClickListener(this);
        mClipboardIcon.setOnClickListener(this);
        mFontIcon.setOnClickListener(this);
        mLanguageSwitcherIcon.setOnClickListener(this);
        mUpdateIcon.setOnClickListener(this);
        mSearchIcon.setOnClickListener(this);
        mPaymentIcon.setOnClickListener(this);
        mCampaignIcon.setOnClickListener(this);
        mClipboardView.setOnClickListener(this);
        mMiMusicIcon.setOnClickListener(this);
        mOnlineShoppingCart.setOnClickListener(this);
        // Long clicks are registered only on the two language-switcher views, matching the two ids
        // onLongClick handles.
        mLanguageSwitcherIcon.setOnLongClickListener(this);

        mLanguageSwitcherContainer.setOnClickListener(this);
        mLanguageSwitcherContainer.setOnLongClickListener(this);

        // Gives the font icon a callback into this view, which it uses to call
        // updateFontKeyContainer.
        mFontIcon.setLeftStripViewListener(this);
        mSOTDIcon.setOnClickListener(this);
        mServerConfigIcon.setOnClickListener(this);
    }

    //
    // UI updates
    //
    public void setIconSelectedColor() {
        // Repaints each selected icon with its selected drawable, and lets each unselected icon
        // reload its normal look from the cached state. It is called at the end of every completed
        // onClick.
        Theme theme = CurrentKeyboardTheme.getInstance().getTheme();
        // Parsed once and used as the fallback tint for any selected icon whose theme has no
        // icon-specific selected color.
        int selectedColor = Color.parseColor(theme.getSelectedIconColor());

        if (mSettingsIcon.isSelected()) {
            // For a selected settings icon, a decodable theme image wins. Otherwise the bundled
            // drawable is tinted with the settings selected color, or failing that with
            // selectedColor. Example: image URI blank and settings color "#FF0000" gives a red
            // tint; both blank gives the generic selected color. The path is decoded once to test
            // for null and again to use.
            if (ValueUtils.isNotBlank(theme.getSettingsSelectedIconImageUri()) && ViewUtil2.decodeDrawableFromPath(theme.getSettingsSelectedIconImageUri()) != null) {
                Drawable iconDrawable = DrawableCompat.wrap(ViewUtil2.decodeDrawableFromPath(theme.getSettingsSelectedIconImageUri()));
                mSettingsIcon.setImageDrawable(iconDrawable);
            } else {
                if(ValueUtils.isNotBlank(theme.getSettingsSelectedIconColor())) {
                    Drawable iconDrawable = DrawableCompat.wrap(AppCompatResources.getDrawable(mContext, R.drawable.keyboard_menu_settings_dark));
                    DrawableCompat.setTint(iconDrawable, Color.parseColor(theme.getSettingsSelectedIconColor()));
                    mSettingsIcon.setImageDrawable(iconDrawable);
                } else {
                    Drawable iconDrawable = DrawableCompat.wrap(AppCompatResources.getDrawable(mContext, R.drawable.keyboard_menu_settings_dark));
                    DrawableCompat.setTint(iconDrawable, selectedColor);
                    mSettingsIcon.setImageDrawable(iconDrawable);
                }
            }
        } else {
            // Unselected icons go back to the look TopIconView.update derives from the cached
            // container app, language, attributes and dark flag.
            mSettingsIcon.update(mContainerApp, mCurrentLanguageCode, mInputAttributes, mIsDark);
        }

        if (mVoiceIcon.isSelected()) {
            // Voice has no icon-specific selected color. Its fallback is always the bundled voice
            // drawable tinted with selectedColor.
            if (ValueUtils.isNotBlank(theme.getVoiceInputIconUri()) && ViewUtil2.decodeDrawableFromPath(theme.getVoiceInputIconUri()) != null) {
                Drawable iconDrawable = DrawableCompat.wrap(ViewUtil2.decodeDrawableFromPath(theme.getVoiceInputIconUri()));
                mVoiceIcon.setImageDrawable(iconDrawable);
            } else {
                Drawable iconDrawable = DrawableCompat.wrap(AppCompatResources.getDrawable(mContext, R.drawable.keyboard_menu_voice_dark));
                DrawableCompat.setTint(iconDrawable, selectedColor);
                mVoiceIcon.setImageDrawable(iconDrawable);
            }
        } else {
            mVoiceIcon.update(mContainerApp, mCurrentLanguageCode, mInputAttributes, mIsDark);
        }

        if (mClipboardIcon.isSelected()) {
            if (ValueUtils.isNotBlank(theme.getClipboardSelectedIconImageUri()) && ViewUtil2.decodeDrawableFromPath(theme.getClipboardSelectedIconImageUri()) != null) {
                Drawable iconDrawable = DrawableCompat.wrap(ViewUtil2.decodeDrawableFromPath(theme.getClipboardSelectedIconImageUri()));
                mClipboardIcon.setImageDrawable(iconDrawable);
            } else {
                if (ValueUtils.isNotBlank(theme.getClipboardSelectedIconColor())) {
                    Drawable iconDrawable = DrawableCompat.wrap(AppCompatResources.getDrawable(mContext, R.drawable.keyboard_menu_clipboard_dark));
                    DrawableCompat.setTint(iconDrawable, Color.parseColor(theme.getClipboardSelectedIconColor()));
                    mClipboardIcon.setImageDrawable(iconDrawable);
                } else {
                    Drawable iconDrawable = DrawableCompat.wrap(AppCompatResources.getDrawable(mContext, R.drawable.keyboard_menu_clipboard_dark));
                    DrawableCompat.setTint(iconDrawable, selectedColor);
                    mClipboardIcon.setImageDrawable(iconDrawable);
                }
            }
        } else {
            mClipboardIcon.update(mContainerApp, mCurrentLanguageCode, mInputAttributes, mIsDark);
        }

        // The font icon is always redrawn from the FontPrefs dark or light icon, chosen by the
        // cached dark flag, whatever its selection state.
        if (mIsDark) {
            mFontIcon.renderWebViewCampaignTopBarIconLocally(FontPrefs.getInstance().getFontIconDark(),true);
        } else {
            mFontIcon.renderWebViewCampaignTopBarIconLocally(FontPrefs.getInstance().getFontIconLight(),false);
        }

        if (mSearchIcon.isSelected()) {
            if (ValueUtils.isNotBlank(theme.getSearchIconUri()) && ViewUtil2.decodeDrawableFromPath(theme.getSearchIconUri()) != null) {
                Drawable iconDrawable = DrawableCompat.wrap(ViewUtil2.decodeDrawableFromPath(theme.getSearchIconUri()));
                mSearchIcon.setImageDrawable(iconDrawable);
            } else {
                Drawable iconDrawable = DrawableCompat.wrap(AppCompatResources.getDrawable(mContext, R.drawable.keyboard_menu_search_dark));
                DrawableCompat.setTint(iconDrawable, selectedColor);
                mSearchIcon.setImageDrawable(iconDrawable);
            }
        } else {
            mSearchIcon.update(mContainerApp, mCurrentLanguageCode, mInputAttributes, mIsDark);
            // Search stays visible only in plain text fields. Visibility is rechecked only while
            // search is unselected, so a selected search icon keeps its current visibility.
            if (AppHelper.isPlainTextField(mInputAttributes, mContext)) {
                mSearchIcon.setVisibility(View.VISIBLE);
            } else {
                mSearchIcon.setVisibility(View.GONE);
            }
        }

        // Server-config visibility is recomputed on every repaint because its condition reads live
        // prefs.
        checkServerConfigIcon();

        //Language Switcher dynamic icon selected behaviour
        if (mLanguageSwitcherIcon.isSelected()) {
            // A decodable theme globe image is used as the selected switcher icon. The other
            // branches set the bundled ic_blue_language_globe_top_bar_ drawable.
            if (ValueUtils.isNotBlank(theme.getLanguagesGlobeIconImageUri()) && ViewUtil2.decodeDrawableFromPath(theme.getLanguagesGlobeIconImageUri()) != null) {
                Drawable iconDrawable = DrawableCompat.wrap(ViewUtil2.decodeDrawableFromPath(theme.getLanguagesGlobeIconImageUri()));
                mLanguageSwitcherIcon.setImageDrawable(iconDrawable);
            } else {
                if (ValueUtils.isNotBlank(theme.getFontSelectedIconColor())) {
                    Drawable iconDrawable = DrawableCompat.wrap(AppCompatResources.getDrawable(mContext, R.drawable.keyboard_menu_language_switcher_light));
                    DrawableCompat.setTint(iconDrawable, Color.parseColor(theme.getFontSelectedIconColor()));
                    mLanguageSwitcherIcon.setImageDrawable(mContext.getDrawable(R.drawable.ic_blue_language_globe_top_bar_));
                } else {
                    Drawable iconDrawable = DrawableCompat.wrap(AppCompatResources.getDrawable(mContext, R.drawable.keyboard_menu_language_switcher_light));
                    DrawableCompat.setTint(iconDrawable, selectedColor);
                    mLanguageSwitcherIcon.setImageDrawable(mContext.getDrawable(R.drawable.ic_blue_language_globe_top_bar_));
                }
            }
        } else {
            Drawable iconDrawable = DrawableCompat.wrap(AppCompatResources.getDrawable(mContext, R.drawable.keyboard_menu_language_switcher_light));
            DrawableCompat.setTint(iconDrawable, Color.parseColor(theme.getKeyTextColor()));
            mLanguageSwitcherIcon.setImageDrawable(mContext.getDrawable(R.drawable.ic_blue_language_globe_top_bar_));
        }

        /*
            Dynamic Music icon updated on basis of theme data
         */
        if (mMiMusicIcon.isSelected()) {
            // For a selected music icon, a decodable theme image wins, then the bundled icon
            // tinted with the music selected color. If both are blank, the icon keeps whatever
            // drawable it already had.
            if (ValueUtils.isNotBlank(theme.getMiMusicSelectedIconUri()) && ViewUtil2.decodeDrawableFromPath(theme.getMiMusicSelectedIconUri()) != null) {
                Drawable iconDrawable = DrawableCompat.wrap(ViewUtil2.decodeDrawableFromPath(theme.getMiMusicSelectedIconUri()));
                mMiMusicIcon.setImageDrawable(iconDrawable);
            } else {
                if (ValueUtils.isNotBlank(theme.getMiMusicSelectedIconColor())) {
                    Drawable iconDrawable = DrawableCompat.wrap(AppCompatResources.getDrawable(mContext, R.drawable.ic_mi_music_icon_dark));
                    DrawableCompat.setTint(iconDrawable, Color.parseColor(theme.getMiMusicSelectedIconColor()));
                    mMiMusicIcon.setImageDrawable(iconDrawable);
                }
            }
        } else {
            mMiMusicIcon.update(mContainerApp, mCurrentLanguageCode, mInputAttributes, mIsDark);

            // Visibility of the unselected music icon follows canShowMusicIcon, which also rules
            // out landscape.
            if (canShowMusicIcon()) {
                mMiMusicIcon.setVisibility(View.VISIBLE);
            } else {
                mMiMusicIcon.setVisibility(View.GONE);
            }
        }

        // Refreshes whichever of the server-config icon and the shopping cart currently applies.
        updateServerConfigOrShoppingIcon(mContainerApp,mCurrentLanguageCode,mInputAttributes,mIsDark);
    }

    // Clears the selected flag on all fifteen selectable views but does not redraw them. Drawables
    // change only on the next setIconSelectedColor or update pass.
    public void removeCurrentSelection() {
        mSettingsIcon.setSelected(false);
        mVoiceIcon.setSelected(false);
        mPaymentIcon.setSelected(false);
        mClipboardIcon.setSelected(false);
        mSearchIcon.setSelected(false);
        mCampaignIcon.setSelected(false);
        mFontIcon.setSelected(false);
        mUpdateIcon.setSelected(false);
        mLanguageSwitcherIcon.setSelected(false);
        mLanguageSwitcherContainer.setSelected(false);
        mSwitcherDropDown.setSelected(false);
        mMiMusicIcon.setSelected(false);
        mOnlineShoppingCart.setSelected(false);
        mSOTDIcon.setSelected(false);
        mServerConfigIcon.setSelected(false);
    }

    // A refresh runs only when the container app, language code or input attributes differ from
    // the cached ones. Names are compared case-insensitively and attributes by reference. The dark
    // flag is not compared: given ("com.x","en",attrsA,false) and then ("COM.X","EN",attrsA,true),
    // nothing refreshes and mIsDark stays false. A null name on either side always counts as a
    // change.
    public void update(String containerApp, String currentLanguageCode, InputAttributes inputAttributes, boolean isDark) {
        boolean equalContainer = mContainerApp != null && containerApp != null && mContainerApp.equalsIgnoreCase(containerApp);
        boolean equalLanguageCode = mCurrentLanguageCode != null && currentLanguageCode != null && mCurrentLanguageCode.equalsIgnoreCase(currentLanguageCode);
        boolean equalInputAttributes = mInputAttributes != null && inputAttributes != null && mInputAttributes == inputAttributes;

        if (!(equalContainer && equalLanguageCode && equalInputAttributes)) {
            mContainerApp = containerApp;
            mCurrentLanguageCode = currentLanguageCode;
            mInputAttributes = inputAttributes;
            mIsDark = isDark;
            updateIconsVisibility(mContainerApp, mCurrentLanguageCode, mInputAttributes, mIsDark);
        }
    }

    // Full refresh: updates each TopIconView, sets search, music, server-config and campaign
    // visibility, restores the icon row over the clipboard strip, reloads theme-specific
    // drawables, and chooses the language-switcher form.
    private void updateIconsVisibility(String containerApp, String currentLanguageCode, InputAttributes inputAttributes,
                                       boolean isDark) {
        mSettingsIcon.update(containerApp, currentLanguageCode, inputAttributes, isDark);
        mVoiceIcon.update(containerApp, currentLanguageCode, inputAttributes, isDark);
        mSearchIcon.update(containerApp, currentLanguageCode, inputAttributes, isDark);
        // This reads the mInputAttributes field rather than the parameter. When called from
        // update(), the two are the same object.
        if (AppHelper.isPlainTextField(mInputAttributes, mContext)) {
            mSearchIcon.setVisibility(View.VISIBLE);
        } else {
            mSearchIcon.setVisibility(View.GONE);
        }
        mFontIcon.update(containerApp, currentLanguageCode, inputAttributes, isDark);
        mUpdateIcon.update(containerApp, currentLanguageCode, inputAttributes, isDark);
        mClipboardIcon.update(containerApp, currentLanguageCode, inputAttributes, isDark);
        mPaymentIcon.update(containerApp, currentLanguageCode, inputAttributes, isDark);
        mMiMusicIcon.update(containerApp, currentLanguageCode, inputAttributes, isDark);
        mSOTDIcon.update(containerApp, currentLanguageCode, inputAttributes, isDark);
        updateServerConfigOrShoppingIcon(containerApp, currentLanguageCode, inputAttributes, isDark);

        if (canShowMusicIcon()) {
            mMiMusicIcon.setVisibility(View.VISIBLE);
        } else {
            mMiMusicIcon.setVisibility(View.GONE);
        }

        //
        // show icons, hide clipboard text
        //
        mIconsView.setVisibility(View.VISIBLE);
        mClipboardView.setVisibility(View.GONE);
        checkServerConfigIcon();

        // Everything from the campaign icon to the language switcher runs inside this block. If
        // any step throws, the exception is printed and the remaining steps are skipped, leaving
        // the drawables applied so far in place.
        try {
            // The campaign icon is hidden in password or incognito fields, when no campaign is
            // active, or when the configured icon URL is blank.
            if (!canShowCampaignIcon()) {
                mCampaignIcon.setVisibility(View.GONE);
            } else {
                String url = CampaignConfig.getCampaignIconUrl();

                if (ValueUtils.isBlank(url)) {
                    mCampaignIcon.setVisibility(View.GONE);
                } else {
                    mCampaignIcon.setVisibility(View.VISIBLE);

                    // The image is loaded only when the context is still valid. The icon has
                    // already been made visible either way.
                    if (CommonUtils.isContextValid(mContext)) {
                        Glide.with(mContext)
                                .load(Uri.parse(url))
                                .into(mCampaignIcon);
                    }

                    // A stored showPoint of exactly 2 puts the red-dot background behind the
                    // campaign icon; any other value clears it.
                    if (CampaignPrefs.getInstance().getShowPoint() == 2) {
                        mCampaignIcon.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ic_red_dot));

                    } else {
                        mCampaignIcon.setBackground(null);
                    }
                }
            }

            //
            // reload icons depending on theme
            //
            Theme theme = CurrentKeyboardTheme.getInstance().getTheme();
            // A drawable stays null when the theme gives neither an image URI nor a color for that
            // icon. Null drawables are skipped below, so the icon keeps the look its
            // TopIconView.update just gave it.
            Drawable Settingsicon = null;
            Drawable microphoneicon = null;
            Drawable clipboardicon = null;
            Drawable miMusicIcon = null;
            Drawable searchIcon = null;
            Drawable updateIcon = null;

            // For each icon, a theme image URI takes precedence over a theme tint color.
            if (ValueUtils.isNotBlank(theme.getSettingsIconUri())) {
                Settingsicon = DrawableCompat.wrap(ViewUtil2.decodeDrawableFromPath(theme.getSettingsIconUri()));
            } else {
                if (ValueUtils.isNotBlank(theme.getSettingsIconColor())) {
                    Settingsicon = DrawableCompat.wrap(AppCompatResources.getDrawable(mContext, R.drawable.keyboard_menu_settings_dark));
                    DrawableCompat.setTint(Settingsicon, Color.parseColor(theme.getSettingsIconColor()));
                }
            }

            if (ValueUtils.isNotBlank(theme.getVoiceInputIconUri())) {
                microphoneicon = DrawableCompat.wrap(ViewUtil2.decodeDrawableFromPath(theme.getVoiceInputIconUri()));
            } else {
                if (ValueUtils.isNotBlank(theme.getVoiceInputIconColor())) {
                    microphoneicon = DrawableCompat.wrap(AppCompatResources.getDrawable(mContext, R.drawable.keyboard_menu_voice_dark));
                    DrawableCompat.setTint(microphoneicon, Color.parseColor(theme.getVoiceInputIconColor()));
                }
            }
            if (ValueUtils.isNotBlank(theme.getClipboardIconImageUri())) {
                clipboardicon = DrawableCompat.wrap(ViewUtil2.decodeDrawableFromPath(theme.getClipboardIconImageUri()));
            } else {
                if (ValueUtils.isNotBlank(theme.getClipboardIconColor())) {
                    clipboardicon = DrawableCompat.wrap(AppCompatResources.getDrawable(mContext, R.drawable.keyboard_menu_clipboard_dark));
                    DrawableCompat.setTint(clipboardicon, Color.parseColor(theme.getClipboardIconColor()));
                }
            }
            if (ValueUtils.isNotBlank(theme.getMiMusicIconUri())) {
                miMusicIcon = DrawableCompat.wrap(ViewUtil2.decodeDrawableFromPath(theme.getMiMusicIconUri()));
            } else {
                if (ValueUtils.isNotBlank(theme.getMiMusicIconColor())) {
                    miMusicIcon = DrawableCompat.wrap(AppCompatResources.getDrawable(mContext, R.drawable.ic_mi_music_icon_dark));
                    DrawableCompat.setTint(miMusicIcon, Color.parseColor(theme.getMiMusicIconColor()));
                }
            }
            if (ValueUtils.isNotBlank(theme.getSearchIconUri())) {
                searchIcon = DrawableCompat.wrap(ViewUtil2.decodeDrawableFromPath(theme.getSearchIconUri()));
            } else {
                if (ValueUtils.isNotBlank(theme.getSearchIconColor())) {
                    searchIcon = DrawableCompat.wrap(AppCompatResources.getDrawable(mContext, R.drawable.keyboard_menu_search_dark));
                    DrawableCompat.setTint(searchIcon, Color.parseColor(theme.getSearchIconColor()));
                }
            }
            // The update icon always ends up with a drawable. It uses the theme image if present;
            // otherwise icon_update on non-partner devices, and on partner devices
            // icon_update_light for a dark system theme or icon_update_dark for a light one.
            if (ValueUtils.isNotBlank(theme.getUpdateIconUri())) {
                updateIcon = DrawableCompat.wrap(ViewUtil2.decodeDrawableFromPath(theme.getUpdateIconUri()));
            } else {
                if (!CommonUtils.isPartnerDevice()) {
                    updateIcon = DrawableCompat.wrap(AppCompatResources.getDrawable(mContext, R.drawable.icon_update));
                } else {
                    if (CommonUtils.isDarkTheme(mContext)) {
                        updateIcon = DrawableCompat.wrap(AppCompatResources.getDrawable(mContext, R.drawable.icon_update_light));
                    } else {
                        updateIcon = DrawableCompat.wrap(AppCompatResources.getDrawable(mContext, R.drawable.icon_update_dark));
                    }
                }
                if (ValueUtils.isNotBlank(theme.getUpdateIconUri())) {
                    DrawableCompat.setTint(updateIcon, Color.parseColor(theme.getUpdateIconUri()));
                }
            }

            if (Settingsicon != null) {
                mSettingsIcon.setImageDrawable(Settingsicon);
            }
            if (clipboardicon != null) {
                mClipboardIcon.setImageDrawable(clipboardicon);
            }
            if (microphoneicon != null) {
                mVoiceIcon.setImageDrawable(microphoneicon);
            }
            // Uses the isDark parameter, which update() has just copied into mIsDark, to pick the
            // FontPrefs dark or light font icon.
            if (isDark) {
                mFontIcon.renderWebViewCampaignTopBarIconLocally(FontPrefs.getInstance().getFontIconDark(),true);
            } else {
                mFontIcon.renderWebViewCampaignTopBarIconLocally(FontPrefs.getInstance().getFontIconLight(),false);
            }
            if (miMusicIcon != null) {
                mMiMusicIcon.setImageDrawable(miMusicIcon);
            }
            if (searchIcon != null) {
                mSearchIcon.setImageDrawable(searchIcon);
            }
            if (updateIcon != null) {
                mUpdateIcon.setImageDrawable(updateIcon);
            }
            // The font indicator card takes the theme action color. The theme string must parse as
            // a color, or the catch below ends the block here.
            if (mFontIconIndicator != null) {
                mFontIconIndicator.setCardBackgroundColor(Color.parseColor(theme.getActionColor()));
            }

            //layout switcher changes
            if (LanguagePrefs.getInstance().getKeyboardLanguageSwitcherMode().equalsIgnoreCase(BobbleConstants.LANGUAGE_SWITCHER_MODE_TOP_BAR) && !Settings.getInstance().getCurrent().mInputAttributes.isSecureField() && !Settings.getInstance().getCurrent().mInputAttributes.mIsPhone) {

                // The switcher appears only in top-bar switcher mode and outside secure and phone
                // fields. Label mode is used when the number of active layouts is not one and the
                // language-updated flag is false. Example: 3 active layouts with the flag false
                // gives label mode; 1 layout, or the flag true, gives the globe icon.
                if (ActiveLanguages.getInstance().getActiveLayouts().size() != 1 && !LanguagePrefs.getInstance().isLanguageUpdated()) {
                    /* Label mode when the number of enabled layouts is other than one */
                    LanguagePrefs.getInstance().setLayoutSwitcherLabelMode(true);
                    // The chosen mode is written to LanguagePrefs and applied, so the rest of the
                    // keyboard can read which switcher form is showing.
                    LanguagePrefs.getInstance().apply();

                    mLanguageSwitcherIcon.setVisibility(View.GONE);
                    mLanguageSwitcherContainer.setVisibility(View.VISIBLE);

                    // The label shows the current layout's language identifier, or "A" when that
                    // identifier is blank.
                    if(ValueUtils.isNotBlank(ActiveLanguages.getInstance().getCurrentLayout().getLanguageIdentifier())) {
                        mLanguageSwitcherLabel.setText(ActiveLanguages.getInstance().getCurrentLayout().getLanguageIdentifier());
                    } else {
                        mLanguageSwitcherLabel.setText("A");
                    }

                    RelativeLayout.LayoutParams langLabelLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                    // Layouts with codes ta, ml_IN and bn_IN get 20sp text, a -5 top margin and a
                    // 20 bottom margin in raw pixels. All other layouts get 22sp with no margins.
                    if (ActiveLanguages.getInstance().getCurrentLayout().getLanguageCode().equalsIgnoreCase("ta") ||
                            ActiveLanguages.getInstance().getCurrentLayout().getLanguageCode().equalsIgnoreCase("ml_IN") ||
                            ActiveLanguages.getInstance().getCurrentLayout().getLanguageCode().equalsIgnoreCase("bn_IN")) {
                        langLabelLayout.setMargins(0, -5, 0, 20);
                        mLanguageSwitcherLabel.setLayoutParams(langLabelLayout);
                        mLanguageSwitcherLabel.setTextSize(20f);
                    } else {
                        langLabelLayout.setMargins(0, 0, 0, 0);
                        mLanguageSwitcherLabel.setLayoutParams(langLabelLayout);
                        mLanguageSwitcherLabel.setTextSize(22f);
                    }

                    // Label and drop-down arrow both take the theme key-text color; the label is
                    // also drawn at 70% opacity.
                    mLanguageSwitcherLabel.setTextColor(Color.parseColor(theme.getKeyTextColor()));
                    mLanguageSwitcherLabel.setAlpha(0.7f);
                    Drawable dropDownIcon = DrawableCompat.wrap(AppCompatResources.getDrawable(mContext, R.drawable.ic_language_switcher_dropdown_dark));
                    DrawableCompat.setTint(dropDownIcon, Color.parseColor(theme.getKeyTextColor()));

                    if (dropDownIcon != null) {
                        mSwitcherDropDown.setImageDrawable(dropDownIcon);
                    }

                } else {
                    // Single-layout or language-updated case: the globe-icon mode is persisted,
                    // and only the tinted globe icon is shown.
                    LanguagePrefs.getInstance().setLayoutSwitcherLabelMode(false);
                    LanguagePrefs.getInstance().apply();

                    mLanguageSwitcherIcon.setVisibility(View.VISIBLE);
                    mLanguageSwitcherContainer.setVisibility(View.GONE);
                    Drawable switcherIcon = DrawableCompat.wrap(AppCompatResources.getDrawable(mContext, R.drawable.ic_language_globe_top_bar_icon_dark));
                    DrawableCompat.setTint(switcherIcon, Color.parseColor(theme.getKeyTextColor()));
                    if (switcherIcon != null) {
                        mLanguageSwitcherIcon.setImageDrawable(switcherIcon);
                    }
                }

            } else {
                // Outside top-bar switcher mode, and in secure or phone fields, both switcher
                // forms are hidden.
                if (mLanguageSwitcherIcon != null) {
                    mLanguageSwitcherIcon.setVisibility(View.GONE);
                }
                if (mLanguageSwitcherContainer != null) {
                    mLanguageSwitcherContainer.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Called by the font icon through LeftStripListener. true shows the font key wrapper and false
    // removes it from layout.
    @Override
    public void updateFontKeyContainer(boolean isObserver) {
        if (mFontKeyLinearLayout != null) {
            mFontKeyLinearLayout.setVisibility(isObserver ? View.VISIBLE : View.GONE);
        }
    }

    // Updates only one of the two: the server-config icon when canShowServerConfigIcon holds and
    // the view exists, otherwise the shopping cart.
    public void updateServerConfigOrShoppingIcon(String containerApp, String currentLanguageCode, InputAttributes inputAttributes,
                                                 boolean isDark) {
        if (canShowServerConfigIcon() && mServerConfigIcon != null) {
            mServerConfigIcon.update(containerApp, currentLanguageCode, inputAttributes, isDark);
        } else if (mOnlineShoppingCart != null) {
            mOnlineShoppingCart.update(containerApp, currentLanguageCode, inputAttributes, isDark);
        }
    }

    // Visibility counterpart to updateServerConfigOrShoppingIcon. It shows the server-config icon
    // exactly when canShowServerConfigIcon is true.
    private void checkServerConfigIcon() {
        if (mServerConfigIcon != null) {
            if (canShowServerConfigIcon()) {
                mServerConfigIcon.setVisibility(View.VISIBLE);
            } else {
                mServerConfigIcon.setVisibility(View.GONE);
            }
        }
    }

    // true swaps the icon row for the clipboard preview, but only if AdPlacementChecker approves
    // the current package. false always restores the icon row. If the views are missing or the
    // check fails, nothing changes.
    public void setClipboardViewVisibility(boolean isShown) {
        if (isShown) {
            if (mClipboardView == null || mClipboardTextView == null || mClipboardIconView == null) {
                return;
            }

            // Whether the device is in portrait orientation
            Resources mResources = getResources();
            Configuration mConfiguration;

            // True in portrait, and also when resources or configuration are unavailable. The
            // value is passed to the ad check as the portrait hint.
            boolean shouldShowClipboardContent = mResources == null || (mConfiguration = mResources.getConfiguration()) == null || mConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT;

            if (BobbleKeyboard.packageName != null &&
                            AdPlacementChecker.INSTANCE.canShowAd(mContext, BobbleKeyboard.packageName, shouldShowClipboardContent)) {
                mIconsView.setVisibility(View.GONE);
                mClipboardView.setVisibility(View.VISIBLE);
                // Marks the current clip as pinned and shows its name, with the clipboard glyph
                // matching the cached dark flag.
                BobbleKeyboard.sCurrentClipboard.isPinned = true;
                mClipboardTextView.setText(BobbleKeyboard.sCurrentClipboard.name);
                mClipboardIconView.setImageResource(mIsDark ? R.drawable.ic_clipboard_icon_dark : R.drawable.ic_clipboard_icon_light);

                // The top-row "shown" event is logged once per clip note. The note is then
                // recorded and applied, so later calls for the same clip skip logging.
                if (!ClipboardHistoryManager.getInstance().isClipShown(BobbleKeyboard.sCurrentClipboard.note)) {
                    ClipboardEventLogger.copiedTextShownInTopRow();
                    ClipboardHistoryManager.getInstance().setClipShown(BobbleKeyboard.sCurrentClipboard.note);
                    ClipboardHistoryManager.getInstance().apply();
                }
            }
        } else {
            mIconsView.setVisibility(View.VISIBLE);
            mClipboardView.setVisibility(View.GONE);
        }
    }

    // Forwards to the listener with the clipboard icon as the anchor. The boolean is passed
    // through unchanged.
    public void toggleClipboard(boolean isFromClipboardLongPress) {
        if (mLeftStripViewListener != null) {
            mLeftStripViewListener.onClipboardIconTap(mClipboardIcon, isFromClipboardLongPress);
        }
    }

    // Asks the listener to start or stop voice input. onClick calls it only after the voice icon
    // has ended up selected.
    public void toggleVoice() {
        if (mLeftStripViewListener != null) {
            mLeftStripViewListener.onVoiceIconTap();
        }
    }

    // Logs the click, then opens HomeActivity in a cleared new task on non-partner devices whose
    // UI prefs ask for it. Otherwise it opens the stored store URL with ACTION_VIEW, but only when
    // the stored store version exceeds the threshold; else nothing opens.
    public void openUpdateScreen() {

        BobbleEvent.getInstance().logEvent(AnalyticsKeys.FEATURE, "clicked_on_update_icon", "", "kb_home", 1, "");

        if (!CommonUtils.isPartnerDevice() && UIPrefs.getInstance().shouldOpenHomeForUpdate()) {
            Intent appBumpIntent = new Intent(mContext, HomeActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is required by Android when starting an activity from a
            // context that is not an Activity. CLEAR_TASK also drops any existing task for
            // HomeActivity.
            appBumpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            mContext.startActivity(appBumpIntent);
        } else if (AppPrefs.getInstance().getPlayStoreAppVersion() > 146000001) {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(AppPrefs.getInstance().getPlayStoreUrl()));
            mContext.startActivity(intent);
        }
    }

    // Handles a tap on the clipboard preview. It needs a listener and a non-blank copied text, and
    // returns silently otherwise. It refreshes every icon, including the globe icon that
    // updateIconsVisibility leaves out, pins and unhides the clip, restores the icon row, and
    // finally hands the text to the listener.
    private void onClipboardTap() {
        if (mLeftStripViewListener == null) {
            return;
        }

        String copiedText = BobbleKeyboard.sCurrentClipboard.name;

        if (ValueUtils.isBlank(copiedText)) {
            return;
        }

        //
        // update icons
        //
        mSettingsIcon.update(mContainerApp, mCurrentLanguageCode, mInputAttributes, mIsDark);
        mVoiceIcon.update(mContainerApp, mCurrentLanguageCode, mInputAttributes, mIsDark);
        mFontIcon.update(mContainerApp, mCurrentLanguageCode, mInputAttributes, mIsDark);
        mUpdateIcon.update(mContainerApp, mCurrentLanguageCode, mInputAttributes, mIsDark);
        mLanguageSwitcherIcon.update(mContainerApp, mCurrentLanguageCode, mInputAttributes, mIsDark);
        mClipboardIcon.update(mContainerApp, mCurrentLanguageCode, mInputAttributes, mIsDark);
        mPaymentIcon.update(mContainerApp, mCurrentLanguageCode, mInputAttributes, mIsDark);
        mSearchIcon.update(mContainerApp, mCurrentLanguageCode, mInputAttributes, mIsDark);
        mMiMusicIcon.update(mContainerApp, mCurrentLanguageCode, mInputAttributes, mIsDark);
        mSOTDIcon.update(mContainerApp, mCurrentLanguageCode, mInputAttributes, mIsDark);
        updateServerConfigOrShoppingIcon(mContainerApp,mCurrentLanguageCode,mInputAttributes,mIsDark);

        if (AppHelper.isPlainTextField(mInputAttributes, mContext)) {
            mSearchIcon.setVisibility(View.VISIBLE);
        } else {
            mSearchIcon.setVisibility(View.GONE);
        }

        if (canShowMusicIcon()) {
            mMiMusicIcon.setVisibility(View.VISIBLE);
        } else {
            mMiMusicIcon.setVisibility(View.GONE);
        }

        checkServerConfigIcon();

        // The clip is marked pinned and not hidden before the listener runs, so listener code
        // already sees the updated flags.
        BobbleKeyboard.sCurrentClipboard.isPinned = true;
        BobbleKeyboard.sCurrentClipboard.isHidden = false;

        mIconsView.setVisibility(View.VISIBLE);
        mClipboardView.setVisibility(View.GONE);
        mLeftStripViewListener.onClipboardTextTap(copiedText);
    }

    // Returns the voice icon only when it is unselected and continuous listening is off; otherwise
    // it returns null.
    public TopIconView getVoiceIcon() {
        if (mVoiceIcon != null && !mVoiceIcon.isSelected() && !MintMicViewLoader.Companion.getInstance().isContinuousListeningOn()) {
            return mVoiceIcon;
        }
        return null;
    }

    /**
     * Handle user taps on the left strip menu icons
     */
    @Override
    public void onClick(View v) {
        // Any tap made while this app's own ThemeActivity is in the foreground and is the editor's
        // container shows a toast and returns without repainting icons.
        boolean isActivityCalled = false;
        String forgroundClassName = AppHelper.getCurrentActivityName(getContext());

        if (ValueUtils.isNotBlank(forgroundClassName)) {
            if (mContainerApp != null && mContainerApp.equalsIgnoreCase(BobbleConstants.PACKAGE_NAME) && forgroundClassName.equalsIgnoreCase("com.lorlemex.keyboard.themes.view.ThemeActivity")
                    && BobbleApp.getInstance().isAppInForeground()) {
                isActivityCalled = true;
            }
        }

        if (isActivityCalled) {
            CommonUtils.showToast(mContext, mContext.getResources().getString(R.string.apply_theme_before_using_this_feature));
            return;
        } else {
            // Every case first asks CommonUtils.isClickAllowed. A refused click returns at once,
            // which also skips setIconSelectedColor and onIconClickHandled below.
            switch (v.getId()) {
                case R.id.clipboard_view:
                    if(!CommonUtils.isClickAllowed())
                        return;
                    onClipboardTap();
                    break;
            case R.id.settings_key:
                if(!CommonUtils.isClickAllowed())
                    return;
                onLeftMenuTap(v, IconType.SETTINGS);
                break;
            case R.id.clipboard_key:
                if(!CommonUtils.isClickAllowed())
                    return;
                // A tap on the clipboard icon calls toggleClipboard with true.
                toggleClipboard(true);
                break;
            case R.id.font_key:
                if(!CommonUtils.isClickAllowed())
                    return;
                onLeftMenuTap(v, IconType.FONT);
                break;
            case R.id.search_key:
                if(!CommonUtils.isClickAllowed())
                    return;
                onLeftMenuTap(v, IconType.SEARCH);
                break;
            case R.id.campaign_key:
                if(!CommonUtils.isClickAllowed())
                    return;
                onLeftMenuTap(v, IconType.CAMPAIGN);
                break;
            case R.id.online_shopping_cart:
                if(!CommonUtils.isClickAllowed())
                    return;
                UIPrefs.getInstance().setOnlineShoppingCartClicked(true);
                UIPrefs.getInstance().apply();
                // The shopping cart and the server-config icon each set and apply their UI pref
                // flag, then bring the app task to the front through KeyboardSwitcher.
                KeyboardSwitcher.getInstance().moveTaskToFront();
                break;
            case R.id.update_key:
                if(!CommonUtils.isClickAllowed())
                    return;
                openUpdateScreen();
                break;
            case R.id.language_switch_key:
                if(!CommonUtils.isClickAllowed())
                    return;
                onLeftMenuTap(v, IconType.LANGUAGE_SWITCHER);
                break;
            case R.id.payment_key:
                if(!CommonUtils.isClickAllowed())
                    return;
                onLeftMenuTap(v, IconType.PAYMENT);
                break;
            case R.id.mi_music_key:
                if(!CommonUtils.isClickAllowed())
                    return;
                onLeftMenuTap(v, IconType.MI_MUSIC);
                break;
            case R.id.language_switch_key_container:
                if(!CommonUtils.isClickAllowed())
                    return;
                // The label switches to the current layout's character identifier before the tap
                // is forwarded.
                mLanguageSwitcherLabel.setText(ActiveLanguages.getInstance().getCurrentLayout().getCharacterIdentifier());

                onLeftMenuTap(v, IconType.LANGUAGE_SWITCHER_LABEL);
                break;
            case R.id.sotd_icon:
                if(!CommonUtils.isClickAllowed())
                    return;
                // Opens the story UI from the keyboard view. The source is ICON when the stories
                // icon pref is on, and VERTICAL_STORIES otherwise.
                BobbleStoryUiSDK.INSTANCE.getStoryUiController()
                        .newBuilder(mContext)
                        .setScreenName("kb_sotd_icon")
                        .setKeyboardView(true)
                        .setSource(UIPrefs.getInstance().isStoriesIconEnabled() ? StoryUIController.Source.ICON : StoryUIController.Source.VERTICAL_STORIES)
                        .startActivity();

                UIPrefs.getInstance().setSotdIconClicked(true);
                SettingEvents.logUserStatsStoryIconClicked(BobbleKeyboard.packageName,
                        BobbleKeyboard.sUniqueSessionId, "kb_home");

                break;
            case R.id.voice_key:
                if(!CommonUtils.isClickAllowed())
                    return;
                // Voice proceeds when the microphone permission is granted or the current settings
                // show a voice input key. The listener runs first, and v.isSelected() is read
                // after it: selected starts voice through toggleVoice, unselected hides the mic
                // view.
                if (checkRecordAudioPermission() ||
                        Settings.getInstance().getCurrent().mShowsVoiceInputKey){
                    //
                    // voice key
                    //
                    onLeftMenuTap(v, IconType.VOICE);
                    if (v.isSelected())
                        toggleVoice();
                    else
                        MintMicViewLoader.Companion.getInstance().hideMicView();
                } else {
                    // notify listener
                    UIPrefs.getInstance().setRecordAudioPermissionRequested(true);
                    UIPrefs.getInstance().apply();
                    mLeftStripViewListener.openPromptForRecordAudioPermission();
                    return;
                }

                // While continuous listening is on, the voice icon is left unselected, so the
                // repaint below draws it in its normal look.
                if (v.isSelected()) {
                    if (MintMicViewLoader.Companion.getInstance().isContinuousListeningOn())
                        v.setSelected(false);
                }
                break;
            case R.id.server_config_icon:
                if(!CommonUtils.isClickAllowed())
                    return;
                UIPrefs.getInstance().setServerConfigIconClicked(true);
                UIPrefs.getInstance().apply();
                KeyboardSwitcher.getInstance().moveTaskToFront();
                break;
            default:
                break;
            }
        }
        // Repaints selection for every tap that reached the switch, including ids the switch does
        // not handle.
        setIconSelectedColor();
        CommonUtils.onIconClickHandled();
    }

    // The music icon shows only in portrait, on a partner device with the music bar kill-switch
    // enabled and music available, with the top-bar pref on, in a known, non-secure field.
    private boolean canShowMusicIcon() {
        final int orientation = getResources().getConfiguration().orientation;

        if (orientation == Configuration.ORIENTATION_LANDSCAPE)
            return false;

        return (CommonUtils.isPartnerDevice() && AiKillSwitchPrefs.getInstance().isMiMusicBarEnabled() && CommonUtils.isMiMusicAvailable(mContext)) &&
                MiMusicPrefs.getInstance().isMiMusicIconOnTopbar() && mInputAttributes != null && !mInputAttributes.isSecureField();
    }

    // Reports the current on-screen state of the campaign icon, not whether a campaign is active.
    public boolean isCampaignIconVisible() {
        return mCampaignIcon != null && mCampaignIcon.getVisibility() == View.VISIBLE;
    }

    // No campaign icon before the first update(), in either password flag, or in incognito fields.
    // Otherwise it depends only on whether a campaign is active.
    private boolean canShowCampaignIcon() {
        if (mInputAttributes == null)
            return false;

        if (mInputAttributes.mIsPasswordField || mInputAttributes.mIsPasswordField2 || mInputAttributes.mIsIncognito)
            return false;

        return CampaignConfig.isCampaignActive();
    }

    // Forwards a menu tap with its icon view and type, and is dropped when no listener is set.
    private void onLeftMenuTap(View iconView, IconType iconType) {
        if (mLeftStripViewListener != null) {
            mLeftStripViewListener.onLeftMenuTap(iconView, iconType);
        }
    }

    // Requires known, non-secure input attributes, the contextual-nudge pref, and a stored last
    // top-bar icon equal to "append" in any letter case.
    private boolean canShowServerConfigIcon() {
        return (mInputAttributes != null && !mInputAttributes.isSecureField()) &&
                UIPrefs.getInstance().isContextualNudgeEnabled() && UIPrefs.getInstance().getLastTopBarIcon().equalsIgnoreCase("append");
    }

    // Returns true for every view, so a long press is always consumed and no click follows it.
    // Only the two switcher ids are forwarded, with their matching icon types.
    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.language_switch_key:
                if (mLeftStripViewListener != null) {
                    mLeftStripViewListener.onLeftMenuTapLongPress(v, IconType.LANGUAGE_SWITCHER);
                }
                break;
            case R.id.language_switch_key_container:
                if (mLeftStripViewListener != null) {
                    mLeftStripViewListener.onLeftMenuTapLongPress(v, IconType.LANGUAGE_SWITCHER_LABEL);
                }
                break;
        }
        return true;
    }

    // Uses Context.checkSelfPermission, which reports the permission state for this app's process
    // without prompting the user.
    public boolean checkRecordAudioPermission() {
        return mContext.checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }
}

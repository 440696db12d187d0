/*
 * Builds the keyboard's side settings menu. It inflates a grid of entries (themes, stickers,
 * languages, fonts, music, clipboard, location, settings and an account header), styles them for
 * the current light or dark keyboard theme, and forwards taps to a SettingsListener as SettingType
 * values. Setup runs once in init, driven by singleton preference stores, and update is called
 * afterwards with the editor's InputAttributes to decide which optional entries show. When a
 * contextual nudge is enabled, the clipboard slot can act as a shopping entry whose icon comes
 * from a remote URL, a local file or a bundled drawable. A background purchase lookup toggles the
 * premium badge; on detach its subscription and Glide memory are released and the listener is told
 * the menu closed.
 */
package com.lorlemex.keyboard.settings;

import ai.mint.keyboard.R;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.android.inputmethod.indic.InputAttributes;
import com.android.inputmethod.keyboard.KeyboardSwitcher;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lorlemex.keyboard.acid.AcidTextHolder;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.preferences.AppPrefs;
import com.lorlemex.keyboard.preferences.FeaturePromptPref;
import com.lorlemex.keyboard.preferences.MiMusicPrefs;
import com.lorlemex.keyboard.preferences.UIPrefs;
import com.lorlemex.keyboard.preferences.CloudSyncPrefs;
import com.lorlemex.keyboard.preferences.AiKillSwitchPrefs;
import com.lorlemex.keyboard.singletons.CurrentKeyboardTheme;
import com.lorlemex.keyboard.util.FileUtil;
import com.lorlemex.keyboard.util.CommonUtils;
import com.lorlemex.keyboard.util.ViewUtil2;
import com.lorlemex.keyboard.util.ValueUtils;
import com.lorlemex.keyboard.eventutils.SettingEvents;
import app.prompts.contextual.ContextualPromptSelector;
import purchases.PurchaseRepository;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.CompositeDisposable;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.util.concurrent.Callable;

import com.bumptech.glide.request.target.ImageViewTarget;

public class SettingsView extends LinearLayout implements View.OnClickListener {

    /**
     * Receives every tap, the clipboard toggle and the close notice. Each call is null-guarded, so
     * events before setSettingsViewListener are silently dropped.
     */
    private SettingsListener mSettingsViewListener;
    /**
     * Assigned in init only after inflation succeeds, and used for string lookups, Glide requests
     * and context usability checks.
     */
    private Context mContext;
    /**
     * Kept as fields, unlike most views found in init, because update changes their visibility
     * each time the input field changes.
     */
    private View mFontView;
    private View mMusicView;
    private View mClipboardView;
    private View shareLocationView;
    /**
     * Same view as the local clipboardIcon in init, since both look up iconClipboard. The campaign
     * render methods draw into it through this field.
     */
    private ImageView mClipboardIcon;
    /**
     * Shown until UIPrefs reports the music bar as viewed; both theme branches apply the same
     * rule, so it does not depend on the theme.
     */
    private AppCompatImageView mRedDotIcon;
    /**
     * Bundled shopping icons used as the fallback in every campaign render path, assigned only in
     * init's shopping branch. The dark-theme id points at the light-variant drawable, matching how
     * every other dark-theme icon here uses a light drawable.
     */
    private int mDarkResourceId;
    private int mLightResourceId;
    private AppCompatImageView mShareLocationIcon;
    /**
     * Purchase status that counts as bought; the Integer from PurchaseRepository is unboxed when
     * compared against it.
     */
    private int successFullyPurchased = 1;
    private @Nullable
    String mContainerApp;
    private @Nullable
    String mCurrentLanguageCode;
    private @Nullable
    InputAttributes mInputAttributes;
    /**
     * Holds the premium lookup subscription so onDetachedFromWindow can cancel it; once disposed
     * there, any disposable added later is disposed immediately.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    private TextView mFontsButton;

    /**
     * Every constructor inflates and wires the layout through init; attrs are passed along but
     * init does not read them.
     */
    public SettingsView(Context context) {
        super(context);
        init(context, null);
    }

    public SettingsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SettingsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Runs the whole setup in one pass: inflate, find views, wire clicks, start the premium
     * lookup, then theme the icons and text, fill the account header and finally configure the
     * clipboard or shopping slot. If the inflater service is null, everything is skipped and the
     * view's children and fields stay unset.
     */
    private void init(Context context, AttributeSet attrs) {
        LayoutInflater layoutInflater = (LayoutInflater)
                getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (layoutInflater != null) {
            layoutInflater.inflate(R.layout.layout_settings_view, this);

            mContext = context;

            final View themesView = findViewById(R.id.themesView);
            final View stickersView = findViewById(R.id.stickersView);
            final View settingView = findViewById(R.id.settingView);
            final View languagesView = findViewById(R.id.languagesView);
            shareLocationView = findViewById(R.id.shareLocationView);
            // The location entry is hidden only at build time; nothing in this class shows it
            // again if the preference later changes.
            if (!AppPrefs.getInstance().canShowShareLocation()) {
                shareLocationView.setVisibility(GONE);
            }
            mFontView = findViewById(R.id.fontView);
            mMusicView = findViewById(R.id.musicView);
            mClipboardView = findViewById(R.id.clipboardView);
            mClipboardIcon = findViewById(R.id.iconClipboard);
            mRedDotIcon = findViewById(R.id.iconRedDot);

            final AppCompatImageView themeIcon = findViewById(R.id.iconTheme);
            final AppCompatImageView stickerIcon = findViewById(R.id.iconSticker);
            final AppCompatImageView settingIcon = findViewById(R.id.iconSetting);
            final AppCompatImageView languageIcon = findViewById(R.id.iconLanguage);
            final AppCompatImageView fontIcon = findViewById(R.id.iconFont);
            final AppCompatImageView premiumIcon = findViewById(R.id.premiumIcon);
            final AppCompatImageView musicIcon = findViewById(R.id.iconMusic);
            final AppCompatImageView clipboardIcon = findViewById(R.id.iconClipboard);
            mShareLocationIcon = findViewById(R.id.iconLocation);
            final TextView themesButton = findViewById(R.id.themesButton);
            final TextView stickersButton = findViewById(R.id.stickersButton);
            final TextView languagesButton = findViewById(R.id.languagesButton);
            mFontsButton = findViewById(R.id.fontButton);
            final TextView settingsButton = findViewById(R.id.settingsButton);
            final TextView loginTextView = findViewById(R.id.loginTextView);
            final TextView loginTextViewDescription = findViewById(R.id.loginTextViewDescription);
            final AppCompatImageView loginImageView = findViewById(R.id.loginImageView);
            final AppCompatImageView moreIcon = findViewById(R.id.moreButton);
            final View dividerView = findViewById(R.id.dividerView);
            final TextView musicButton = findViewById(R.id.musicButton);
            final TextView clipboardButton = findViewById(R.id.clipboardButton);
            final TextView shareLocationButton = findViewById(R.id.shareLocationButton);

            themesView.setOnClickListener(this);
            stickersView.setOnClickListener(this);
            settingView.setOnClickListener(this);
            mFontView.setOnClickListener(this);
            languagesView.setOnClickListener(this);
            mMusicView.setOnClickListener(this);
            mClipboardView.setOnClickListener(this);
            shareLocationView.setOnClickListener(this);
            // The account header shares this listener; onClick routes it by id to login or profile
            // depending on the login state at tap time.
            findViewById(R.id.keyboard_profile_container).setOnClickListener(this);

            // Started before theming so the purchase lookup runs on an IO thread while the rest of
            // init builds the UI on the calling thread.
            initiatePremiumIconVisibility(premiumIcon);

            final Theme keyboardTheme = CurrentKeyboardTheme.getInstance().getTheme();
            // Below, dark themes get light-variant drawables with white text, and light themes get
            // dark-variant drawables with black text.
            final boolean isDarkTheme = !keyboardTheme.isLightTheme();

            Drawable themeIconDrawable = null;
            Drawable stickerIconDrawable = null;
            Drawable settingIconDrawable = null;
            Drawable fontIconDrawable = null;
            Drawable languageIconDrawable = null;
            Drawable musicIconDrawable = null;
            Drawable clipboardIconDrawable = null;
            Drawable shareLocationIconDrawable = null;

            // A theme may supply its own icon path. When the path is non-blank, the icon gets 35
            // pixels of padding on every side and the decoded drawable replaces the bundled one.
            // If decoding returns null, the bundled icon is still chosen below, but the padding
            // remains.
            if (ValueUtils.isNotBlank(keyboardTheme.getThemesIconUri())) {
                themeIcon.setPadding(35, 35, 35, 35);
                themeIconDrawable = ViewUtil2.decodeDrawableFromPath(keyboardTheme.getThemesIconUri());
            }

            if (ValueUtils.isNotBlank(keyboardTheme.getStickersIconUri())) {
                stickerIcon.setPadding(35, 35, 35, 35);
                stickerIconDrawable = ViewUtil2.decodeDrawableFromPath(keyboardTheme.getStickersIconUri());
            }

            // Here the path is decoded once as a check and then again for use. A path that fails
            // to decode therefore leaves both the padding and the icon at their defaults.
            if (ValueUtils.isNotBlank(keyboardTheme.getMoreSettingsIconImageUri()) && ViewUtil2.decodeDrawableFromPath(keyboardTheme.getMoreSettingsIconImageUri()) != null) {
                settingIcon.setPadding(35, 35, 35, 35);
                settingIconDrawable = ViewUtil2.decodeDrawableFromPath(keyboardTheme.getMoreSettingsIconImageUri());
            }

            if (ValueUtils.isNotBlank(keyboardTheme.getFontsIconUri())) {
                fontIcon.setPadding(35, 35, 35, 35);
                fontIconDrawable = ViewUtil2.decodeDrawableFromPath(keyboardTheme.getFontsIconUri());
            }

            if (ValueUtils.isNotBlank(keyboardTheme.getLanguagesIconUri())) {
                languageIcon.setPadding(35, 35, 35, 35);
                languageIconDrawable = ViewUtil2.decodeDrawableFromPath(keyboardTheme.getLanguagesIconUri());
            }

            if (ValueUtils.isNotBlank(keyboardTheme.getMiMusicIconUri())) {
                musicIcon.setPadding(35, 35, 35, 35);
                musicIconDrawable = ViewUtil2.decodeDrawableFromPath(keyboardTheme.getMiMusicIconUri());
            }

            if (ValueUtils.isNotBlank(keyboardTheme.getClipboardIconImageUri())) {
                clipboardIcon.setPadding(35, 35, 35, 35);
                clipboardIconDrawable = ViewUtil2.decodeDrawableFromPath(keyboardTheme.getClipboardIconImageUri());
            }

            if (ValueUtils.isNotBlank(keyboardTheme.getLocationIconUri())) {
                mShareLocationIcon.setPadding(35, 35, 35, 35);
                shareLocationIconDrawable = ViewUtil2.decodeDrawableFromPath(keyboardTheme.getLocationIconUri());
            }

            if (isDarkTheme) {
                // Colours are ARGB strings with alpha first. Labels use white at alpha B3, while
                // the login description uses the lower alpha 66, so it draws more transparent.
                themesButton.setTextColor(Color.parseColor("#B3FFFFFF"));
                stickersButton.setTextColor(Color.parseColor("#B3FFFFFF"));
                languagesButton.setTextColor(Color.parseColor("#B3FFFFFF"));
                mFontsButton.setTextColor(Color.parseColor("#B3FFFFFF"));
                settingsButton.setTextColor(Color.parseColor("#B3FFFFFF"));
                loginTextView.setTextColor(Color.parseColor("#B3FFFFFF"));
                loginTextViewDescription.setTextColor(Color.parseColor("#66FFFFFF"));
                musicButton.setTextColor(Color.parseColor("#B3FFFFFF"));
                clipboardButton.setTextColor(Color.parseColor("#B3FFFFFF"));
                shareLocationButton.setTextColor(Color.parseColor("#B3FFFFFF"));

                // Each icon prefers the theme's decoded drawable and otherwise falls back to the
                // bundled light variant.
                if (themeIconDrawable != null)
                    themeIcon.setImageDrawable(themeIconDrawable);
                else
                    themeIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_theme_icon_setting_menu_light));

                if (stickerIconDrawable != null)
                    stickerIcon.setImageDrawable(stickerIconDrawable);
                else
                    stickerIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_sticker_icon_setting_menu_light));

                if (fontIconDrawable != null)
                    fontIcon.setImageDrawable(fontIconDrawable);
                else
                    fontIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.fonts_icon_light));

                if (languageIconDrawable != null)
                    languageIcon.setImageDrawable(languageIconDrawable);
                else
                    languageIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_language_icon_setting_menu_light));

                if (settingIconDrawable != null)
                    settingIcon.setImageDrawable(settingIconDrawable);
                else
                    settingIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_setting_icon_setting_menu_light));

                if (musicIconDrawable != null)
                    musicIcon.setImageDrawable(musicIconDrawable);
                else
                    musicIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_mi_music_icon_setting_menu_light));

                if (shareLocationIconDrawable != null)
                    mShareLocationIcon.setImageDrawable(shareLocationIconDrawable);
                else
                    mShareLocationIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_location_icon_setting_menu_light));

                // The clipboard icon goes through the helper, which makes the same
                // prefer-or-fallback choice.
                setClipboardIconDrawable(R.drawable.ic_clipboard_icon_setting_menu_light, clipboardIconDrawable, clipboardIcon, context);

                moreIcon.setImageResource(R.drawable.ic_list_icon_dark);

                dividerView.setBackgroundColor(Color.parseColor("#40FFFFFF"));
                mRedDotIcon.setVisibility(UIPrefs.getInstance().isMusicBarViewed() ? GONE : VISIBLE);
            } else {
                mRedDotIcon.setVisibility(UIPrefs.getInstance().isMusicBarViewed() ? GONE : VISIBLE);
                // Light themes use black at the same B3 alpha, except the login title, which is
                // fully opaque black.
                themesButton.setTextColor(Color.parseColor("#B3000000"));
                stickersButton.setTextColor(Color.parseColor("#B3000000"));
                languagesButton.setTextColor(Color.parseColor("#B3000000"));
                mFontsButton.setTextColor(Color.parseColor("#B3000000"));
                settingsButton.setTextColor(Color.parseColor("#B3000000"));
                loginTextView.setTextColor(Color.parseColor("#FF000000"));
                loginTextViewDescription.setTextColor(Color.parseColor("#99000000"));
                musicButton.setTextColor(Color.parseColor("#B3000000"));
                clipboardButton.setTextColor(Color.parseColor("#B3000000"));
                shareLocationButton.setTextColor(Color.parseColor("#B3000000"));

                // Same preference order as the dark branch, but the fallbacks are the bundled dark
                // variants.
                if (themeIconDrawable != null)
                    themeIcon.setImageDrawable(themeIconDrawable);
                else
                    themeIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_theme_icon_setting_menu_dark));

                if (stickerIconDrawable != null)
                    stickerIcon.setImageDrawable(stickerIconDrawable);
                else
                    stickerIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_sticker_icon_setting_menu_dark));

                if (fontIconDrawable != null)
                    fontIcon.setImageDrawable(fontIconDrawable);
                else
                    fontIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.fonts_icon_dark));

                if (languageIconDrawable != null)
                    languageIcon.setImageDrawable(languageIconDrawable);
                else
                    languageIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_language_icon_setting_menu_dark));

                if (settingIconDrawable != null)
                    settingIcon.setImageDrawable(settingIconDrawable);
                else
                    settingIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_setting_icon_setting_menu_dark));

                if (musicIconDrawable != null)
                    musicIcon.setImageDrawable(musicIconDrawable);
                else
                    musicIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_mi_music_icon_setting_menu_dark));

                if (shareLocationIconDrawable != null)
                    mShareLocationIcon.setImageDrawable(shareLocationIconDrawable);
                else
                    mShareLocationIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_location_icon_setting_menu_dark));

                setClipboardIconDrawable(R.drawable.ic_clipboard_icon_setting_menu_dark, clipboardIconDrawable, clipboardIcon, context);

                moreIcon.setImageResource(R.drawable.ic_list_icon_light);

                dividerView.setBackgroundColor(Color.parseColor("#40000000"));
            }

            // Logged-in users see their name or phone with a "manage account" description.
            // Logged-out users see the login title, the intro text and the plain avatar.
            if (CloudSyncPrefs.getInstance().isLoggedIn()) {
                final String name = CloudSyncPrefs.getInstance().getUserName();
                final String phone = CloudSyncPrefs.getInstance().getUserPhoneNumber();

                loginTextViewDescription.setText(mContext.getString(R.string.manage_account));
                loginTextViewDescription.setVisibility(VISIBLE);
                loginTextView.setVisibility(VISIBLE);

                // The avatar source is chosen by prefix. Any value starting with "http", including
                // "https", loads as a URL; any other non-empty value loads as a local file path;
                // empty or null shows the themed placeholder directly. Glide is skipped when the
                // context is not usable, leaving the layout's default image.
                final String avatarUrl = CloudSyncPrefs.getInstance().getImageUri();
                try {
                    if (!TextUtils.isEmpty(avatarUrl)) {
                        if (avatarUrl.startsWith("http")) {
                            if (CommonUtils.isContextUsable(mContext)) {
                                Glide.with(mContext)
                                        .load(Uri.parse(avatarUrl))
                                        .apply(RequestOptions.circleCropTransform())
                                        .placeholder(isDarkTheme ? R.drawable.ic_avatar_large_dark : R.drawable.ic_avatar_large_light)
                                        .into(loginImageView);
                            }
                        } else {
                            if (CommonUtils.isContextUsable(mContext)) {
                                Glide.with(mContext)
                                        .load(Uri.fromFile(new File(avatarUrl)))
                                        .apply(RequestOptions.circleCropTransform())
                                        .placeholder(isDarkTheme ? R.drawable.ic_avatar_large_dark : R.drawable.ic_avatar_large_light)
                                        .into(loginImageView);
                            }
                        }
                    } else {
                        loginImageView.setImageResource(isDarkTheme ? R.drawable.ic_avatar_large_dark : R.drawable.ic_avatar_large_light);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The title prefers the name, then the phone. With neither, the title itself reads
                // "manage account" and the description is hidden so the same text does not appear
                // twice.
                if (ValueUtils.isNotBlank(name)) {
                    loginTextView.setText(name);
                } else if (ValueUtils.isNotBlank(phone)) {
                    loginTextView.setText(phone);
                } else {
                    loginTextView.setText(mContext.getString(R.string.manage_account));
                    loginTextViewDescription.setVisibility(GONE);
                }
            } else {
                loginTextView.setVisibility(VISIBLE);
                loginTextView.setText(mContext.getString(R.string.Login));
                loginTextViewDescription.setVisibility(VISIBLE);
                loginTextViewDescription.setText(mContext.getString(R.string.intro_user_guide));
                loginImageView.setImageResource(isDarkTheme ? R.drawable.ic_avatar_large_dark : R.drawable.ic_avatar_large_light);
            }

            // The clipboard slot turns into the online shopping entry while a contextual nudge is active
            try {
                // Shopping mode needs the nudge enabled and the last top-bar icon not equal to
                // "nudgeIcon", ignoring case. Otherwise the slot keeps its clipboard label and
                // themed icon, and init ends here. onClick tests the same condition, so the label
                // and the tap behaviour agree.
                if (!UIPrefs.getInstance().isContextualNudgeEnabled() || UIPrefs.getInstance().getLastTopBarIcon().equalsIgnoreCase("nudgeIcon")) {
                    clipboardButton.setText(mContext.getString(R.string.clipboard));
                    return;
                }
                // From here the slot acts as the shopping entry. The fallback ids must be set
                // before any render call below, because every failure branch reads them.
                clipboardButton.setText(mContext.getString(R.string.shopping_label));
                mDarkResourceId = R.drawable.ic_online_shopping_icon_setting_menu_light;
                mLightResourceId = R.drawable.ic_online_shopping_icon_setting_menu_dark;

                CommonUtils.flushSessionTracking("left_menu_tap");
                // Whether a nudge is due is judged from the text currently held by AcidTextHolder.
                final ContextualPromptSelector contextualPromptSelector = new ContextualPromptSelector(AcidTextHolder.getInstance().getText());
                boolean isNudgeActive = contextualPromptSelector.isNudgeDue();
                // Worked cases: a light theme with a light URL loads that URL; a light theme with
                // no light URL but a dark URL loads the dark URL; with no URL at all, the bundled
                // shopping icon is set. When no nudge is due, the static icon paths stored in
                // UIPrefs are tried instead.
                if (isNudgeActive) {
                    if (!isDarkTheme && FeaturePromptPref.getInstance().getContextualNudgeLightThemeIconImageUrl() != null)
                        renderWebViewCampaignTopBarIconRemotely(FeaturePromptPref.getInstance().getContextualNudgeLightThemeIconImageUrl(), false);
                    else if (FeaturePromptPref.getInstance().getContextualNudgeDarkThemeIconImageUrl() != null)
                        renderWebViewCampaignTopBarIconRemotely(FeaturePromptPref.getInstance().getContextualNudgeDarkThemeIconImageUrl(), true);
                    else
                        clipboardIcon.setImageResource(isDarkTheme ? mDarkResourceId : mLightResourceId);
                } else {
                    renderStaticOnlineShoppingTopBarIcon(isDarkTheme);
                }
            } catch (Exception e) {
                // Any exception in this block falls back to the bundled shopping icon for the
                // theme and logs the trace.
                clipboardIcon.setImageResource(isDarkTheme ? mDarkResourceId : mLightResourceId);
                e.printStackTrace();
            }
        }
    }

    /**
     * Looks up the purchase status for the premium SKU on an IO thread and applies it on the main
     * thread. The badge shows when the status equals successFullyPurchased or CommonUtils forces
     * it, and is gone otherwise. On error, including a null returned from the callable, which
     * RxJava reports as an error, the badge keeps the layout's visibility.
     */
    private void initiatePremiumIconVisibility(AppCompatImageView premiumIcon) {
        Single.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() {
                return PurchaseRepository.getInstance().getPurchaseStatus((UIPrefs.getInstance().getPremiumSku()));
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (mCompositeDisposable != null)
                            mCompositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(Object o) {
                        updatePremiumIcon((Integer) o);
                    }

                    private void updatePremiumIcon(Integer status) {
                        // status 1 shows the badge; any other value hides it unless
                        // shouldAlwaysShowPremiumIcon returns true.
                        if ((status == successFullyPurchased) || (CommonUtils.shouldAlwaysShowPremiumIcon()))
                            premiumIcon.setVisibility(VISIBLE);
                        else
                            premiumIcon.setVisibility(GONE);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * Because this returns false, update always sets the font entry INVISIBLE, which hides it
     * while still keeping its space in the layout.
     */
    private boolean canIncludeFontIcon() {
        // Currently font view is disabled.
        return false;
    }

    /**
     * Music shows only when every check passes: a supported device, the music bar enabled in the
     * kill-switch prefs, a compatible music app, the music icon not already on the top bar, and
     * known input attributes for a non-secure field. A null mInputAttributes, before update or
     * after update with null, hides it.
     */
    private boolean canIncludeMusicIcon() {
        boolean canIncludeMusicIcon = false;
        if (CommonUtils.isMusicSupportedDevice()
                && AiKillSwitchPrefs.getInstance().isMusicBarEnabled()
                && CommonUtils.isMusicAppCompatible(mContext)
                && !MiMusicPrefs.getInstance().isMiMusicIconOnTopbar()
                && mInputAttributes != null && !mInputAttributes.isSecureField())
            canIncludeMusicIcon = true;

        return canIncludeMusicIcon;
    }

    /**
     * The clipboard entry is hidden for secure fields and whenever no input attributes are known.
     */
    private boolean canIncludeClipboardIcon() {
        if (mInputAttributes != null && !mInputAttributes.isSecureField()) {
            return true;
        }
        return false;
    }

    @Override
    public void onClick(final View view) {
        // The tapped view is disabled straight away so repeated taps are ignored. Only a clipboard
        // tap dropped by the cooldown enables it again, so every other tap fires once per view instance.
        view.setEnabled(false);

        // Routes by view id. An id not listed here reaches no listener call, but it still gets
        // haptic feedback and stays disabled.
        switch (view.getId()) {
            case R.id.fontView:
                onSettingTap(SettingType.FONTS);
                break;

            case R.id.themesView:
                SettingEvents.logThemeClicked();
                onSettingTap(SettingType.THEMES);
                break;

            case R.id.stickersView:
                onSettingTap(SettingType.STICKERS);
                break;

            case R.id.languagesView:
                onSettingTap(SettingType.LANGUAGES);
                break;

            case R.id.settingView:
                SettingEvents.logSettingClicked();
                onSettingTap(SettingType.SETTINGS);
                break;

            case R.id.musicView:
                onSettingTap(SettingType.MI_MUSIC);
                break;

            case R.id.clipboardView:
                // A tap within the cooldown is dropped and the view re-enabled so a later tap can
                // work. Returning here also skips the haptic feedback.
                if (!CommonUtils.isShortCooldownElapsed()) {
                    view.setEnabled(true);
                    return;
                }
                // Same shopping condition as init. The click is recorded in UIPrefs and saved,
                // then KeyboardSwitcher.moveTaskToFront is called instead of notifying the
                // listener.
                if (UIPrefs.getInstance().isContextualNudgeEnabled() && !UIPrefs.getInstance().getLastTopBarIcon().equalsIgnoreCase("nudgeIcon")) {
                    UIPrefs.getInstance().setClickedTopBarShoppingIcon(true);
                    UIPrefs.getInstance().saveChanges();
                    KeyboardSwitcher.getInstance().moveTaskToFront();
                } else {
                    onSettingTap(SettingType.CLIPBOARD);
                }
                break;

            case R.id.shareLocationView:
                onSettingTap(SettingType.LOCATION);
                break;

            case R.id.keyboard_profile_container:
                // Login state is read at tap time, so routing follows changes made after init even
                // though the header text built in init does not.
                if (CloudSyncPrefs.getInstance().isLoggedIn()) {
                    onSettingTap(SettingType.USER_PROFILE);
                    SettingEvents.logManageAccountClicked(true);
                } else {
                    onSettingTap(SettingType.LOGIN);
                    SettingEvents.logManageAccountClicked(false);

                }
                break;
        }
        // Runs for every routed tap; only the clipboard tap dropped by the cooldown skips it.
        CommonUtils.performKeyboardHaptic();
    }

    /**
     * Clears and then disposes the container so a pending premium lookup cannot update the badge
     * after detach, and frees Glide's memory cache when the context is usable. The listener's
     * onClose runs on every detach.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
            mCompositeDisposable.dispose();
            if (CommonUtils.isContextUsable(mContext))
                Glide.get(mContext).clearMemory();
        }
        if (mSettingsViewListener != null) {
            mSettingsViewListener.onClose();
        }
    }

    /**
     * Translates a tap into a SettingType callback; without a listener the tap has no effect
     * beyond disabling the view.
     */
    private void onSettingTap(SettingType type) {
        if (mSettingsViewListener != null) {
            mSettingsViewListener.onSettingSelected(type);
        }
    }

    private void setTextViewDrawableColor(TextView textView, int color) {
        for (Drawable drawable : textView.getCompoundDrawables()) {
            if (drawable != null) {
                drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
            }
        }
    }

    /**
     * Call with each new input field. Stores the arguments and re-evaluates the optional entries:
     * the font entry becomes INVISIBLE, and music or clipboard become GONE when excluded. Passing
     * null inputAttributes hides both music and clipboard.
     */
    public void update(@Nullable String containerApp, @Nullable String currentLanguage, @Nullable final InputAttributes inputAttributes) {
        mContainerApp = containerApp;
        mCurrentLanguageCode = currentLanguage;
        mInputAttributes = inputAttributes;
        mFontView.setVisibility(canIncludeFontIcon() ? VISIBLE : INVISIBLE);
        mMusicView.setVisibility(canIncludeMusicIcon() ? VISIBLE : GONE);
        mClipboardView.setVisibility(!canIncludeClipboardIcon() ? GONE : VISIBLE);
    }

    /**
     * Restores the static location icon for the current theme, for example in place of the spinner
     * that handleShareLocationClick loads. It uses the same light and dark pairing as init, but
     * ignores any theme-supplied location icon.
     */
    public void setLocationIconImageDrawable() {
        if (CurrentKeyboardTheme.getInstance().getTheme().isLightTheme()) {
            mShareLocationIcon.setImageDrawable(ContextCompat.getDrawable(getContext(),
                    R.drawable.ic_location_icon_setting_menu_dark));
        } else {
            mShareLocationIcon.setImageDrawable(ContextCompat.getDrawable(getContext(),
                    R.drawable.ic_location_icon_setting_menu_light));
        }
    }

    /**
     * Only forwards the clipboard view and status to the listener; this class changes nothing
     * itself.
     */
    public void toggleClipboard(boolean status) {
        if (mSettingsViewListener != null) {
            mSettingsViewListener.onClipboardIconTap(mClipboardView, status);
        }
    }

    public void setSettingsViewListener(final SettingsListener settingsViewListener) {
        mSettingsViewListener = settingsViewListener;
    }

    public void handleShareLocationClick() {
        // Loads the animated spinner GIF into the location icon. If Glide fails, it shows the
        // theme's static location icon instead.
        Glide.with(shareLocationView.getContext()).asGif().load(R.drawable.share_location_spinner)
                .error(CurrentKeyboardTheme.getInstance().getTheme().isLightTheme()
                        ? R.drawable.ic_location_icon_setting_menu_dark
                        : R.drawable.ic_location_icon_setting_menu_light)
                .into(mShareLocationIcon);
    }

    /**
     * Loads a campaign icon URL into the clipboard slot. A null URL or an unusable context shows
     * the bundled shopping icon; an exception is only logged and leaves the icon as it was.
     */
    private void renderWebViewCampaignTopBarIconRemotely(String url, boolean isDarkTheme) {
        try {
            if (url != null && CommonUtils.isContextUsable(mContext)) {
                Glide.with(mContext).load(url).fitCenter().into(mClipboardIcon);
            } else {
                mClipboardIcon.setImageResource(isDarkTheme ? mDarkResourceId : mLightResourceId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Public so callers can redraw the slot from a file on disk. It loads only when the file
     * exists and the context is usable, and DATA caching keeps the source data on disk. Every miss
     * shows the bundled shopping icon: a missing file, an unusable context, a failed load or an
     * exception. It therefore relies on init having set mDarkResourceId and mLightResourceId.
     */
    public void renderWebViewCampaignTopBarIconLocally(final String absoluteImagePath, boolean isDarkTheme) {
        try {
            if (FileUtil.isFilePresent(getContext(), absoluteImagePath)) {
                if (CommonUtils.isContextUsable(mContext)) {
                    Glide.with(mContext).load(absoluteImagePath)
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .fitCenter()
                            .into(new ImageViewTarget(mClipboardIcon) {
                                // The custom target sets the drawable itself; the cast holds
                                // because load(String) on Glide.with decodes to a Drawable by
                                // default.
                                @Override
                                protected void setResource(Object resource) {
                                    applyDrawable((Drawable) resource);
                                }

                                protected void applyDrawable(Drawable drawable) {
                                    mClipboardIcon.setImageDrawable(drawable);
                                }

                                @Override
                                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                    // super runs first so the target's normal failure handling
                                    // happens, then the bundled shopping icon overrides it.
                                    super.onLoadFailed(errorDrawable);
                                    mClipboardIcon.setImageResource(isDarkTheme ? mDarkResourceId : mLightResourceId);
                                }
                            });
                } else {
                    mClipboardIcon.setImageResource(isDarkTheme ? mDarkResourceId : mLightResourceId);
                }
            } else {
                mClipboardIcon.setImageResource(isDarkTheme ? mDarkResourceId : mLightResourceId);
            }
        } catch (Exception e) {
            mClipboardIcon.setImageResource(isDarkTheme ? mDarkResourceId : mLightResourceId);
            e.printStackTrace();
        }

    }

    /**
     * Tries the stored static icon paths. A light theme with a light path uses that path;
     * otherwise a stored dark path is used, even on a light theme; with neither, the bundled icon
     * is shown.
     */
    private void renderStaticOnlineShoppingTopBarIcon(boolean isDarkTheme) {
        if (!isDarkTheme && UIPrefs.getInstance().getContextualNudgeIconStaticLightTheme() != null) {
            renderWebViewCampaignTopBarIconLocally(UIPrefs.getInstance().getContextualNudgeIconStaticLightTheme(), false);
        } else if (UIPrefs.getInstance().getContextualNudgeIconStaticDarkTheme() != null) {
            renderWebViewCampaignTopBarIconLocally(UIPrefs.getInstance().getContextualNudgeIconStaticDarkTheme(), true);
        } else {
            mClipboardIcon.setImageResource(isDarkTheme ? mDarkResourceId : mLightResourceId);
        }
    }

    /**
     * Shows the theme-supplied drawable when present, otherwise the given bundled resource.
     */
    private void setClipboardIconDrawable(int defaultIcon, Drawable iconDrawable, AppCompatImageView clipboardIconView, Context context) {
        if (iconDrawable != null)
            clipboardIconView.setImageDrawable(iconDrawable);
        else
            clipboardIconView.setImageDrawable(ContextCompat.getDrawable(context, defaultIcon));
    }
}

/*
 * An image view for one top-bar icon, whose icon type and light and dark drawables come from XML
 * attributes read once in init. The owner calls update with the editor's package, editor name,
 * input attributes and theme mode. update first picks the image: a theme image path, a tinted
 * bundled resource, a Glide or ImageLoader load, the content-icon promo rotation, or an animated
 * contextual-nudge icon that a delayed runnable later swaps for a static one. It then asks
 * canShow, which dispatches on the icon type to predicates over the input attributes and
 * preference singletons, and sets the visibility. mIsDark is written by update and read by
 * handleContentIcon, and mHandler holds the pending nudge reverts until the view is detached.
 */
package com.lorlemex.keyboard.topbar;

import android.content.Context;
import android.content.res.TypedArray;
import ai.mint.keyboard.R;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.android.inputmethod.indic.InputAttributes;
import com.android.inputmethod.indic.settings.Settings;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.lorlemex.keyboard.acid.AcidTextHolder;
import com.lorlemex.keyboard.content.fonts.data.FontPrefs;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.preferences.AiKillSwitchPrefs;
import com.lorlemex.keyboard.preferences.AppPrefs;
import com.lorlemex.keyboard.preferences.ContentPrefs2;
import com.lorlemex.keyboard.preferences.FeaturePromptPref;
import com.lorlemex.keyboard.preferences.LanguagePrefs;
import com.lorlemex.keyboard.preferences.MiMusicPrefs;
import com.lorlemex.keyboard.preferences.UIPrefs;
import com.lorlemex.keyboard.services.BobbleKeyboard;
import com.lorlemex.keyboard.singletons.ApplicationManager;
import com.lorlemex.keyboard.singletons.CurrentKeyboardTheme;
import com.lorlemex.keyboard.util.BobbleConstants;
import com.lorlemex.keyboard.util.CommonUtils;
import com.lorlemex.keyboard.util.DrawableLoadCallback;
import com.lorlemex.keyboard.util.FileUtil;
import com.lorlemex.keyboard.util.ImageLoadListener;
import com.lorlemex.keyboard.util.ImageLoader;
import com.lorlemex.keyboard.util.KeyboardHandler;
import com.lorlemex.keyboard.util.ViewUtil2;
import com.lorlemex.keyboard.voiceToText.MintMicViewLoader;

import analytics2.ErrorEventLogger;
import app.language.ActiveLanguages;
import app.prompts.contextual.ContextualPromptSelector;
import androidx.appcompat.content.res.AppCompatResources;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import androidx.core.graphics.drawable.DrawableCompat;

public class TopIconView extends androidx.appcompat.widget.AppCompatImageView {

    /**
     * Optional listener, null until setLeftStripViewListener is called. update only notifies it
     * for the FONT icon.
     */
    private LeftStripListener mLeftStripViewInterface;
    /**
     * Chosen in init from an ordinal stored in XML. It selects the branch taken in both update and
     * canShow.
     */
    private IconType mIconType;
    /**
     * Bundled drawables for each theme mode. Either is -1 when its attribute is missing; every
     * fallback picks one of them by the current dark flag.
     */
    private int mLightResourceId, mDarkResourceId;
    private Context mContext;
    /**
     * Main-looper handler that runs the delayed end of a nudge animation. onDetachedFromWindow
     * clears everything queued on it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Last theme mode passed to update. handleContentIcon reads it, so a direct call before any
     * update sees false and uses the light paths.
     */
    private boolean mIsDark;


    /**
     * The code-only constructor passes null attributes, so init uses its fallbacks (type ordinal
     * 0, resource ids -1) unless the context's theme defines those attributes.
     */
    public TopIconView(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public TopIconView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TopIconView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Visible for any non-secure field unless the contextual nudge mode is "nudgeIcon"
     * (case-insensitive). Package and editor name are ignored, and null input attributes hide it.
     */
    private boolean canShowClipboardIcon(final String packageName, String editorInfoName, final InputAttributes inputAttributes) {
        return !UIPrefs.getInstance().getContextualNudgeMode().equalsIgnoreCase("nudgeIcon")
                && inputAttributes != null
                && !inputAttributes.isSecureField();
    }

    /**
     * Needs general text input that is neither secure nor a search or web field, inside a package
     * the application manager accepts as a content app. canShowSearchIcon applies exactly the same
     * conditions.
     */
    private boolean canShowContentIcon(final String packageName, String editorInfoName, final InputAttributes inputAttributes) {
        return inputAttributes != null
                && !inputAttributes.isSecureField()
                && !isSearchOrUrlField(inputAttributes) && packageName != null
                && ApplicationManager.getInstance().isValidContentApplication(packageName)
                && inputAttributes.mIsGeneralTextInput;
    }

    /**
     * Needs a package, an editor name and general, non-secure text input.
     */
    private boolean canShowFontIcon(final String packageName, String editorInfoName, final InputAttributes inputAttributes) {
        return packageName != null
                && inputAttributes != null
                && inputAttributes.mIsGeneralTextInput
                && !inputAttributes.isSecureField()
                && editorInfoName != null;
    }

    /**
     * Always visible, whatever the arguments.
     */
    private boolean canShowCampaignIcon(final String packageName, String editorInfoName, final InputAttributes inputAttributes) {
        return true;
    }

    /**
     * Never visible, whatever the arguments.
     */
    private boolean canShowPaymentIcon(final String packageName, String editorInfoName, final InputAttributes inputAttributes) {
        return false;
    }

    /**
     * Every condition must hold: OEM device, music bar kill switch on, compatible music app,
     * top-bar placement preference, and general non-secure input with both package and editor name
     * present.
     */
    private boolean canShowMIMusicIcon(final String packageName, String editorInfoName, final InputAttributes inputAttributes) {
        return packageName != null
                && CommonUtils.isOemDevice() && AiKillSwitchPrefs.getInstance().isMiMusicBarEnabled()
                && CommonUtils.isMusicAppCompatible(mContext)
                && MiMusicPrefs.getInstance().isMiMusicIconOnTopbar()
                && inputAttributes != null
                && inputAttributes.mIsGeneralTextInput
                && !inputAttributes.isSecureField()
                && editorInfoName != null;
    }

    /**
     * Needs nudges enabled and mode "nudgeIcon", the very mode that hides the clipboard icon. So
     * for a given mode value these two icons are never visible together.
     */
    private boolean canShowOnlineShoppingCart(final String packageName, String editorInfoName, final InputAttributes inputAttributes) {
        return inputAttributes != null
                && !inputAttributes.isSecureField()
                && UIPrefs.getInstance().isContextualNudgeEnabled()
                && UIPrefs.getInstance().getContextualNudgeMode().equalsIgnoreCase("nudgeIcon");
    }

    /**
     * Beyond the secure-field check, it also hides in email and phone fields, and it follows the
     * SOTD kill switch.
     */
    private boolean canShowSOTD(final String packageName, String editorInfoName, final InputAttributes inputAttributes) {
        return inputAttributes != null
                && !inputAttributes.mIsEmail
                && !inputAttributes.mIsPhone
                && !inputAttributes.isSecureField()
                && AiKillSwitchPrefs.getInstance().isSotdEnabled();
    }

    private boolean canShowSearchIcon(final String packageName, String editorInfoName, final InputAttributes inputAttributes) {
        return inputAttributes != null
                && !inputAttributes.isSecureField()
                && !isSearchOrUrlField(inputAttributes) && packageName != null
                && ApplicationManager.getInstance().isValidContentApplication(packageName)
                && inputAttributes.mIsGeneralTextInput;
    }

    /**
     * Same shape as the shopping-cart check but for mode "append". A single mode value can
     * therefore show at most one of the two nudge icons.
     */
    private boolean canShowServerConfigIcon(final InputAttributes inputAttributes) {
        return inputAttributes != null
                && !inputAttributes.isSecureField()
                && UIPrefs.getInstance().isContextualNudgeEnabled()
                && UIPrefs.getInstance().getContextualNudgeMode().equalsIgnoreCase("append");
    }

    /**
     * Visible for any non-null, non-secure input.
     */
    private boolean canShowSettingsIcon(final String packageName, String editorInfoName, final InputAttributes inputAttributes) {
        return inputAttributes != null
                && !inputAttributes.isSecureField();
    }

    private boolean canShowShareLocationIcon(final InputAttributes inputAttributes) {
        return AppPrefs.getInstance().canShowShareLocation()
                && inputAttributes != null
                && !ViewUtil2.isPasswordOrIncognito(inputAttributes);
    }

    /**
     * True only when the current layout's identifier is "qwerty", its type is "inscript" and its
     * character identifier is "A". The null checks all run before any equals call, so a missing
     * layout or field simply yields false.
     */
    private boolean isCurrentLayoutQwerty() {
        return ActiveLanguages.getInstance().getCurrentLayout() != null
                && ActiveLanguages.getInstance().getCurrentLayout().getIdentifier() != null
                && ActiveLanguages.getInstance().getCurrentLayout().getType() != null
                && ActiveLanguages.getInstance().getCurrentLayout().getCharacterIdentifier() != null
                && ActiveLanguages.getInstance().getCurrentLayout().getIdentifier().equals("qwerty")
                && ActiveLanguages.getInstance().getCurrentLayout().getType().equals("inscript")
                && ActiveLanguages.getInstance().getCurrentLayout().getCharacterIdentifier().equals("A");
    }

    /**
     * Needs the language switcher mode to equal the top-bar constant (case-insensitive), general
     * text input with package and editor name, and the layout check above.
     */
    private boolean canShowSwitcherIcon(final String packageName, String editorInfoName, final InputAttributes inputAttributes) {
        return packageName != null &&
                LanguagePrefs.getInstance().getKeyboardLanguageSwitcherMode().equalsIgnoreCase(BobbleConstants.TOP_BAR_ICON_ID)
                && inputAttributes != null
                && inputAttributes.mIsGeneralTextInput
                && editorInfoName != null
                && isCurrentLayoutQwerty();
    }

    /**
     * Either of two routes shows it: a non-OEM device with the update icon flag on, or the Play
     * Store flag on with a stored Play Store version greater than 146000001.
     */
    private boolean canShowUpdateIcon() {
        return (!CommonUtils.isOemDevice() && UIPrefs.getInstance().isUpdateIconEnabled())
                || (UIPrefs.getInstance().isPlayStoreUpdateIconEnabled()
                && (AppPrefs.getInstance().getPlayStoreAppVersion() > 146000001));
    }

    /**
     * The early returns come first, so a phone field stays hidden even when the mic loader would
     * allow the icon. Only after null, secure, no-autocorrect and phone all pass does the mic
     * loader get a say; otherwise the current settings' voice key flag decides.
     */
    private boolean canShowVoiceIcon(final String packageName, String editorInfoName, final InputAttributes info) {
        if (info == null) {
            return false;
        }
        if (info.isSecureField()) {
            return false;
        }
        if (info.mInputTypeNoAutoCorrect || info.mIsPhone) {
            return false;
        }

        if (MintMicViewLoader.Companion.getInstance().canShowMicIcon()) {
            return true;
        }
        return Settings.getInstance().getCurrent().mShowsVoiceInputKey;
    }

    /**
     * Reads indices 1 (type ordinal, default 0), 2 (light id) and 0 (dark id) of the TopIconView
     * styleable, with -1 for missing ids. The first image prefers the dark id and falls back to
     * light. recycle comes after all reads because the array must not be used once returned.
     */
    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.TopIconView);
        mIconType = IconType.values()[typedArray.getInt(1, 0)];
        mLightResourceId = typedArray.getResourceId(2, -1);
        mDarkResourceId = typedArray.getResourceId(0, -1);
        setImageResource(mDarkResourceId == -1 ? mLightResourceId : mDarkResourceId);
        typedArray.recycle();
    }

    /**
     * Two outcomes. The promo path (35dp, path from content prefs, shown count +1) runs when
     * forced or when the count is in 1..sessionCount and the destination pack is unviewed. The
     * default path (32dp, URI from UI prefs) resets the count to 0. Example with session count 3:
     * counts 1, 2 and 3 each take the promo path and move to 2, 3 and 4. At 4 the default path
     * resets to 0, and 0 keeps failing the "> 0" test afterwards.
     */
    public void handleContentIcon(boolean lifeTimeShown) {
        String value;
        if (lifeTimeShown || (ContentPrefs2.getInstance().getIconShownCount() > 0 && ContentPrefs2.getInstance().getIconShownCount() <= ContentPrefs2.getInstance().getIconSessionCount() && !ContentPrefs2.getInstance().isViewedDestinationPack())) {
            // Writes straight into the existing layout params, so this view must already have them
            // when it is called.
            getLayoutParams().width = ViewUtil2.dpToPxRounded(35.0f, mContext);
            getLayoutParams().height = ViewUtil2.dpToPxRounded(35.0f, mContext);
            if (mIsDark) {
                value = ContentPrefs2.getInstance().getIconDarkPath();
            } else {
                value = ContentPrefs2.getInstance().getIconLightPath();
            }
            ContentPrefs2.getInstance().setIconShownCount(ContentPrefs2.getInstance().getIconShownCount() + 1);
        } else {
            getLayoutParams().width = ViewUtil2.dpToPxRounded(32.0f, mContext);
            getLayoutParams().height = ViewUtil2.dpToPxRounded(32.0f, mContext);

            if (mIsDark) {
                value = UIPrefs.getInstance().getContentIconDarkUri();
            } else {
                value = UIPrefs.getInstance().getContentIconLightUri();
            }
            ContentPrefs2.getInstance().setIconShownCount(0);
        }
        // Persists the shown-count change before the image load starts.
        ContentPrefs2.getInstance().apply();

        // A blank path or URI shows the bundled resource. Otherwise Glide loads it with that
        // resource as placeholder, and when the context is unusable nothing is set and the
        // previous image stays.
        if (KeyboardHandler.isBlank(value)) {
            setImageResource(mIsDark ? mDarkResourceId : mLightResourceId);
        } else {
            if (CommonUtils.isContextUsable(mContext)) {
                Glide.with(mContext)
                        .load(value).placeholder(mIsDark ? mDarkResourceId : mLightResourceId).into(this);
            }
        }
    }

    /**
     * Types without a case, such as LANGUAGE_SWITCHER_LABEL, reach the final return and are always
     * visible.
     */
    public boolean canShow(final String packageName, String editorInfoName, final InputAttributes inputAttributes) {
        switch (mIconType) {
            case SETTINGS:
                return canShowSettingsIcon(packageName, editorInfoName, inputAttributes);
            case VOICE:
                return canShowVoiceIcon(packageName, editorInfoName, inputAttributes);
            case PAYMENT:
                return canShowPaymentIcon(packageName, editorInfoName, inputAttributes);
            case CAMPAIGN:
                return canShowCampaignIcon(packageName, editorInfoName, inputAttributes);
            case SEARCH:
                return canShowSearchIcon(packageName, editorInfoName, inputAttributes);
            case CLIPBOARD:
                return canShowClipboardIcon(packageName, editorInfoName, inputAttributes);
            case CONTENT:
                return canShowContentIcon(packageName, editorInfoName, inputAttributes);
            case FONT:
                return canShowFontIcon(packageName, editorInfoName, inputAttributes);
            case UPDATE_ICON:
                return canShowUpdateIcon();
            case LANGUAGE_SWITCHER:
                return canShowSwitcherIcon(packageName, editorInfoName, inputAttributes);
            case MI_MUSIC:
                return canShowMIMusicIcon(packageName, editorInfoName, inputAttributes);
            case ONLINE_SHOPPING_CART:
                return canShowOnlineShoppingCart(packageName, editorInfoName, inputAttributes);
            case SOTD:
                return canShowSOTD(packageName, editorInfoName, inputAttributes);
            case SERVER_CONFIG_ICON:
                return canShowServerConfigIcon(inputAttributes);
        }
        return true;
    }

    /**
     * Null-safe: null attributes count as neither search nor web.
     */
    private boolean isSearchOrUrlField(InputAttributes inputAttributes) {
        return inputAttributes != null && (inputAttributes.mIsSearch || inputAttributes.mIsWeb);
    }

    /**
     * mIsDark must be set before handleContentIcon runs, since that method reads it. The image is
     * chosen first and visibility last, so an icon that ends up GONE still gets its image
     * refreshed.
     */
    public void update(final String packageName, String editorInfoName, final InputAttributes inputAttributes, boolean isDark) {

        this.mIsDark = isDark;
        if (this.mIconType == IconType.CONTENT) {
            handleContentIcon(false);
        } else {

            // Loaded once and used by most branches below. The branches that reach it dereference
            // it without a null check.
            final Theme theme = CurrentKeyboardTheme.getInstance().getTheme();
            Drawable d = null;

            // The same rule holds for most icon types: a theme image path wins over a theme
            // colour. With neither, d stays null and the bundled light or dark resource is applied
            // after the chain.
            if (this.mIconType == IconType.SETTINGS) {
                if (KeyboardHandler.isNotBlank(theme.getSettingsIconUri())) {
                    d = ViewUtil2.decodeDrawableFromPath(theme.getSettingsIconUri());
                } else if (KeyboardHandler.isNotBlank(theme.getSettingsIconColor())) {

                    // The wrapped drawable is tinted rather than the shared resource itself.
                    // Color.parseColor accepts strings such as "#RRGGBB" or "#AARRGGBB".
                    d = DrawableCompat.wrap(AppCompatResources.getDrawable(mContext, isDark ? mDarkResourceId : mLightResourceId));
                    DrawableCompat.setTint(d, Color.parseColor(theme.getSettingsIconColor()));
                }
            } else if (this.mIconType == IconType.VOICE) {
                if (KeyboardHandler.isNotBlank(theme.getVoiceInputIconUri())) {
                    d = ViewUtil2.decodeDrawableFromPath(theme.getVoiceInputIconUri());
                } else if (KeyboardHandler.isNotBlank(theme.getVoiceInputIconColor())) {

                    d = DrawableCompat.wrap(AppCompatResources.getDrawable(mContext, isDark ? mDarkResourceId : mLightResourceId));
                    DrawableCompat.setTint(d, Color.parseColor(theme.getVoiceInputIconColor()));
                }
            } else if (this.mIconType == IconType.CLIPBOARD) {
                if (KeyboardHandler.isNotBlank(theme.getClipboardIconImageUri())) {
                    d = ViewUtil2.decodeDrawableFromPath(theme.getClipboardIconImageUri());
                } else if (KeyboardHandler.isNotBlank(theme.getClipboardIconColor())) {

                    d = DrawableCompat.wrap(AppCompatResources.getDrawable(mContext, isDark ? mDarkResourceId : mLightResourceId));
                    DrawableCompat.setTint(d, Color.parseColor(theme.getClipboardIconColor()));
                }
            } else if (this.mIconType == IconType.FONT) {
                // The font icon paths are local files, so the local renderer is used. It falls
                // back to the bundled resource when the file is absent, and d stays null here.
                if (isDark) {
                    renderWebViewCampaignTopBarIconLocally(FontPrefs.getInstance().getFontIconDark(), true);
                } else {
                    renderWebViewCampaignTopBarIconLocally(FontPrefs.getInstance().getFontIconLight(), false);
                }
            } else if (this.mIconType == IconType.SEARCH) {
                if (KeyboardHandler.isNotBlank(theme.getSearchIconUri())) {
                    d = ViewUtil2.decodeDrawableFromPath(theme.getSearchIconUri());
                } else if (KeyboardHandler.isNotBlank(theme.getSearchIconColor())) {

                    d = DrawableCompat.wrap(AppCompatResources.getDrawable(mContext, isDark ? mDarkResourceId : mLightResourceId));
                    DrawableCompat.setTint(d, Color.parseColor(theme.getSearchIconColor()));
                }
            } else if (this.mIconType == IconType.UPDATE_ICON) {
                if (KeyboardHandler.isNotBlank(theme.getUpdateIconUri())) {
                    d = ViewUtil2.decodeDrawableFromPath(theme.getUpdateIconUri());
                } else if (KeyboardHandler.isNotBlank(theme.getUpdateIconUri())) {
                    d = DrawableCompat.wrap(AppCompatResources.getDrawable(mContext, isDark ? mDarkResourceId : mLightResourceId));
                    DrawableCompat.setTint(d, Color.parseColor(theme.getUpdateIconUri()));
                }
            } else if (this.mIconType == IconType.LANGUAGE_SWITCHER || this.mIconType == IconType.LANGUAGE_SWITCHER_LABEL) {
                if (KeyboardHandler.isNotBlank(theme.getLanguagesGlobeIconImageUri())) {
                    d = ViewUtil2.decodeDrawableFromPath(theme.getLanguagesGlobeIconImageUri());
                } else if (KeyboardHandler.isNotBlank(theme.getLanguageGlobeIconColor())) {
                    d = DrawableCompat.wrap(AppCompatResources.getDrawable(mContext, isDark ? mDarkResourceId : mLightResourceId));
                    DrawableCompat.setTint(d, Color.parseColor(theme.getLanguageGlobeIconColor()));
                }
            } else if (this.mIconType == IconType.MI_MUSIC) {
                if (KeyboardHandler.isNotBlank(theme.getMiMusicIconUri())) {
                    d = ViewUtil2.decodeDrawableFromPath(theme.getMiMusicIconUri());
                } else if (KeyboardHandler.isNotBlank(theme.getMiMusicIconColor())) {
                    d = DrawableCompat.wrap(AppCompatResources.getDrawable(mContext, isDark ? mDarkResourceId : mLightResourceId));
                    DrawableCompat.setTint(d, Color.parseColor(theme.getMiMusicIconColor()));
                }
            } else if (this.mIconType == IconType.SOTD) {
                // The URL is chosen by theme mode. When it is blank, the fallback tints with the
                // theme's MI music colour.
                String imageUrl = isDark ? UIPrefs.getInstance().getSotdIconDarkUrl() : UIPrefs.getInstance().getSotdIconLightUrl();
                if (KeyboardHandler.isNotBlank(imageUrl)) {
                    try {
                        if (CommonUtils.isContextUsable(mContext)) {
                            // The first listener only logs failures. The drawable callback sets
                            // the loaded image or clears it, and the whole load is skipped when
                            // the context is unusable.
                            ImageLoader.load(mContext, new ImageLoadListener() {
                                @Override
                                public void onResourceReady() {
                                }

                                @Override
                                public void onLoadFailed() {
                                    ErrorEventLogger.logError("kb_home", BobbleKeyboard.packageName, "", "Failed to load resource", "top_bar", "view");
                                }
                            }, new DrawableLoadCallback() {
                                @Override
                                public void onResourceReady(Drawable resource) {
                                    setImageDrawable(resource);
                                }

                                @Override
                                public void onLoadCleared() {
                                    setImageDrawable(null);
                                }
                            }, imageUrl);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (KeyboardHandler.isNotBlank(theme.getMiMusicIconColor())) {
                    d = DrawableCompat.wrap(AppCompatResources.getDrawable(mContext, isDark ? mDarkResourceId : mLightResourceId));
                    DrawableCompat.setTint(d, Color.parseColor(theme.getMiMusicIconColor()));
                }
            } else if (this.mIconType == IconType.ONLINE_SHOPPING_CART || this.mIconType == IconType.SERVER_CONFIG_ICON) {
                try {
                    // Read before session tracking is flushed; only the non-due path uses it.
                    int currentShownCount = FeaturePromptPref.getInstance().getContextualNudgeAnimatedIconShownCount();
                    CommonUtils.flushSessionTracking("top-bar");
                    // check is contextual prompt nudge is due at the current session
                    if (new ContextualPromptSelector(AcidTextHolder.getInstance().getText()).isNudgeDue()) {
                        // Uses the dark URL in dark mode or whenever no light URL is stored. If
                        // the dark URL is also missing, the bundled resource is shown.
                        if (isDark || FeaturePromptPref.getInstance().getContextualNudgeLightThemeIconImageUrl() == null) {
                            if (FeaturePromptPref.getInstance().getContextualNudgeDarkThemeIconImageUrl() != null) {
                                renderWebViewCampaignTopBarIconRemotely(FeaturePromptPref.getInstance().getContextualNudgeDarkThemeIconImageUrl(), true);
                            } else {
                                setImageResource(isDark ? mDarkResourceId : mLightResourceId);
                            }
                        } else {
                            renderWebViewCampaignTopBarIconRemotely(FeaturePromptPref.getInstance().getContextualNudgeLightThemeIconImageUrl(), false);
                        }

                        // The animating flag stays true until the delayed runnable below clears
                        // it.
                        UIPrefs.getInstance().setContextualPromptNudgeAnimating(true);
                        UIPrefs.getInstance().saveChanges();
                        // Stores the current keyboard session as the last one in which the
                        // contextual prompt was shown.
                        int currentSessionCount = AppPrefs.getInstance().getKeyboardSessions();
                        FeaturePromptPref.getInstance().setLastShownContextualPromptSession(currentSessionCount);

                        // Update the total number of daily session count of the user
                        int currentItcnCount = FeaturePromptPref.getInstance().getTotalNumberOfDailySessionCount();
                        FeaturePromptPref.getInstance().setTotalNumberOfDailySessionCount(currentItcnCount + 1);
                        FeaturePromptPref.getInstance().apply();
                        // Runs on the main looper after the configured duration in milliseconds.
                        // onDetachedFromWindow drops it if the view goes away first.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                renderStaticOnlineShoppingTopBarIcon(isDark);
                                UIPrefs.getInstance().setContextualPromptNudgeAnimating(false);
                                UIPrefs.getInstance().saveChanges();
                                mHandler.removeCallbacks(this);
                            }
                        }, UIPrefs.getInstance().getContextualNudgeAnimationDuration());
                    } else {
                        // Animates only when the animated flag is on, at least one of the two
                        // icons is still unclicked, and the shown count is under the limit.
                        if (FeaturePromptPref.getInstance().shouldShowAnimatedContextualNudgeTopIcon()
                                && (!UIPrefs.getInstance().isClickedTopBarShoppingIcon() || !UIPrefs.getInstance().isClickedServerConfigIcon())
                                && (currentShownCount < UIPrefs.getInstance().getContextualNudgeAnimationCount())) {

                            // Same dark/light choice as above, but with locally stored animated
                            // images.
                            if (isDark || UIPrefs.getInstance().getContextualNudgeIconAnimatedLightTheme() == null) {
                                if (UIPrefs.getInstance().getContextualNudgeIconAnimatedDarkTheme() != null) {
                                    renderWebViewCampaignTopBarIconLocally(UIPrefs.getInstance().getContextualNudgeIconAnimatedDarkTheme(), true);
                                } else {
                                    setImageResource(isDark ? mDarkResourceId : mLightResourceId);
                                }
                            } else {
                                renderWebViewCampaignTopBarIconLocally(UIPrefs.getInstance().getContextualNudgeIconAnimatedLightTheme(), false);
                            }
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    renderStaticOnlineShoppingTopBarIcon(isDark);
                                    UIPrefs.getInstance().setContextualPromptNudgeAnimating(false);
                                    UIPrefs.getInstance().saveChanges();
                                    mHandler.removeCallbacks(this);
                                }
                            }, UIPrefs.getInstance().getContextualNudgeAnimationDuration());
                            UIPrefs.getInstance().setContextualPromptNudgeAnimating(true);
                            UIPrefs.getInstance().saveChanges();
                            // Example with limit 3: a stored count of 2 animates, becomes 3 and,
                            // since 3 >= 3, is reset to 0 and the flag turns off. The next update
                            // then takes the static path until the flag is turned back on.
                            currentShownCount += 1;
                            FeaturePromptPref.getInstance().setContextualNudgeAnimatedIconShownCount(currentShownCount);

                            //  reset the shown count to zero when the animation count is reached
                            if (currentShownCount >= UIPrefs.getInstance().getContextualNudgeAnimationCount()) {
                                FeaturePromptPref.getInstance().setContextualNudgeAnimatedIconShownCount(0);
                                FeaturePromptPref.getInstance().setShowAnimatedContextualNudgeTopIcon(false);
                            }

                        } else {
                            // Static path: no animation is pending, so the flag is cleared right
                            // away.
                            renderStaticOnlineShoppingTopBarIcon(isDark);
                            UIPrefs.getInstance().setContextualPromptNudgeAnimating(false);
                            UIPrefs.getInstance().saveChanges();
                        }
                    }
                } catch (Exception e) {
                    setImageResource(isDark ? mDarkResourceId : mLightResourceId);
                    e.printStackTrace();
                }
            }

            // The nudge types are excluded because their branch already set or started their
            // image, and this line would overwrite it. d also stays null for FONT and SOTD image
            // URLs, so they get the bundled resource here after their loads have started.
            if (d != null) {
                setImageDrawable(d);
            } else if (this.mIconType != IconType.ONLINE_SHOPPING_CART && this.mIconType != IconType.SERVER_CONFIG_ICON) {
                setImageResource(isDark ? mDarkResourceId : mLightResourceId);
            }
        }
        // The same arguments are passed on to the per-type predicates.
        boolean canShow = canShow(packageName, editorInfoName, inputAttributes);

        // Only the FONT icon reports its visibility, so the listener can show or hide the font key
        // container to match.
        if (this.mIconType == IconType.FONT && mLeftStripViewInterface != null) {
            mLeftStripViewInterface.updateFontKeyContainer(canShow);
        }

        setVisibility(!canShow ? GONE : VISIBLE);
    }


    /**
     * Loads the URL with Glide and no placeholder. A null URL or unusable context shows the
     * bundled resource instead, and exceptions are only printed.
     */
    private void renderWebViewCampaignTopBarIconRemotely(String imageUrl, boolean isDarkTheme) {
        try {
            if (imageUrl != null && CommonUtils.isContextUsable(mContext)) {
                Glide.with(mContext)
                        .load(imageUrl).into(this);
            } else {
                setImageResource(isDarkTheme ? mDarkResourceId : mLightResourceId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads only when a file exists at the path. DiskCacheStrategy.DATA caches the source data,
     * and the custom target sets the drawable directly. A missing file, unusable context, failed
     * load or exception all end with the bundled resource for the given mode.
     */
    public void renderWebViewCampaignTopBarIconLocally(final String imagePath, final boolean isDarkTheme) {
        try {
            if (FileUtil.isFilePresent(getContext(), imagePath)) {
                if (CommonUtils.isContextUsable(mContext)) {

                    Glide.with(mContext)
                            .load(imagePath).diskCacheStrategy(DiskCacheStrategy.DATA)
                            .into(new ImageViewTarget<Drawable>(this) {

                        @Override
                        protected void setResource(@Nullable Drawable resource) {
                            setImageDrawable(resource);
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            // The super call runs first so that the bundled resource set next
                            // replaces whatever error drawable Glide applied.
                            super.onLoadFailed(errorDrawable);
                            setImageResource(isDarkTheme ? mDarkResourceId : mLightResourceId);
                        }
                    });

                } else {

                    setImageResource(isDarkTheme ? mDarkResourceId : mLightResourceId);
                }
            } else {
                setImageResource(isDarkTheme ? mDarkResourceId : mLightResourceId);
            }
        } catch (Exception e) {
            setImageResource(isDarkTheme ? mDarkResourceId : mLightResourceId);
            e.printStackTrace();
        }
    }

    /**
     * Chooses like the animated case: the dark static image in dark mode or when no light one is
     * stored. Example: in light mode with no light image but a dark one, the dark static image is
     * rendered with isDarkTheme true.
     */
    private void renderStaticOnlineShoppingTopBarIcon(boolean isDarkTheme) {
        if (isDarkTheme || UIPrefs.getInstance().getContextualNudgeIconStaticLightTheme() == null) {
            if (UIPrefs.getInstance().getContextualNudgeIconStaticDarkTheme() != null) {
                renderWebViewCampaignTopBarIconLocally(UIPrefs.getInstance().getContextualNudgeIconStaticDarkTheme(), true);
            } else {
                setImageResource(isDarkTheme ? mDarkResourceId : mLightResourceId);
            }
        } else {
            renderWebViewCampaignTopBarIconLocally(UIPrefs.getInstance().getContextualNudgeIconStaticLightTheme(), false);
        }
    }

    public void setLeftStripViewListener(LeftStripListener mLeftStripViewInterface) {
        this.mLeftStripViewInterface = mLeftStripViewInterface;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A null token removes every pending runnable, so no nudge revert fires after detach.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Receives the FONT icon's visibility on every update.
     */
    public interface LeftStripListener {
        void updateFontKeyContainer(boolean isEnable);
    }

}

/*
 * Holds one keyboard theme's appearance as strings and a few nested objects, and carries it
 * between Android components through Parcelable. Most core colours are private. Their getters pass
 * a stored value that ValueUtils.isNotBlank accepts through CommonUtils.parseColorOrDefault;
 * otherwise they fall back to a constant picked by isLightTheme. Icon URIs and icon colours are
 * mostly public fields whose accessors return whatever was set, including null. The preview image
 * is stored once per screen density and chosen through DevicePrefs each time it is read. The
 * Parcel constructor and writeToParcel must handle the same members in the same order, because a
 * Parcel carries no field names.
 */
package com.lorlemex.keyboard.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.DisplayMetrics;

import com.lorlemex.keyboard.custom.SelectionPromptDetails;
import com.lorlemex.keyboard.model.themeFeatureSubscriptions.FeatureSubscription;
import com.lorlemex.keyboard.preferences.DevicePrefs;
import com.lorlemex.keyboard.util.CommonUtils;
import com.lorlemex.keyboard.util.ValueUtils;

import java.util.List;

/**
 * Instances are mutable and unsynchronised. Setters store their argument without validation,
 * except the float opacity overload, which converts with Float.toString. Fallback defaults are
 * never stored; getters compute them on each call, so a later change to isLightTheme changes every
 * fallback they return.
 */
public class Theme implements Parcelable {

    /**
     * Android looks up this static field by name when it rebuilds a Theme from a Parcel.
     * createFromParcel hands the Parcel to the protected constructor, which must consume exactly
     * the sequence that writeToParcel produced.
     */
    public static final Parcelable.Creator<Theme> CREATOR = new Parcelable.Creator<Theme>() {
        @Override
        public Theme createFromParcel(Parcel source) {
            return new Theme(source);
        }

        @Override
        public Theme[] newArray(int size) {
            // Only allocates an array of the requested size with every slot null; the framework
            // fills the slots afterwards.
            return new Theme[size];
        }
    };
    //Theme General Properties
    private String keyboardBackgroundColor, keyboardOverlayOpacity, functionalKeyBackgroundColor, keyBackgroundColor, keyTextColor;
    /**
     * This colour and functionalKeyBackgroundColor each occupy two positions in the parcel stream.
     * Both positions carry the same field value, so the constructor's second assignment leaves the
     * value unchanged. Removing either write means removing the matching read as well.
     */
    private String functionalTextColor;
    private String topKeyTextColor, swipeGestureTrailColor, keyPopupSelectionColor;
    private String keyPopupExpandedBackgroundColor, topBarBackgroundColor;
    private String suggestionsColorAutoCorrect, suggestionsColorSuggested, suggestionsColorTypedWord, suggestionsColorValidTypedWord;
    /**
     * contentBarColor is the one core colour whose getter returns the stored text as is, without
     * CommonUtils.parseColorOrDefault. keyPopUpPreviewBackgroundColor falls back to that getter
     * when it is blank.
     */
    private String contentBarColor, actionColor, themePreviewImageHDPIURL, themePreviewImageXHDPIURL, themePreviewImageXXHDPIURL,
            storedThemeBackgroundImage, galleryImageId, keyPopUpPreviewBackgroundColor;
    /**
     * This field, soundEffects and keyboardSettings go through Parcel.writeValue and readValue,
     * resolved with each declared type's class loader and cast back on read.
     */
    private AnimationEffects[] animationEffects;
    private SoundEffects[] soundEffects;
    private KeyboardSettings keyboardSettings;
    /**
     * Public, and also reachable through get/setFeatureSubscriptions. Both paths share this one
     * array reference, because the setter stores it directly.
     */
    public FeatureSubscription[] featureSubscriptions;
    /**
     * Public, and also reachable through its accessor pair. It is parcelled as a generic value
     * just after featureSubscriptions.
     */
    public SelectionPromptDetails selectionPromptDetails;
    /**
     * Neither writeToParcel nor the Parcel constructor touches this list, so a Theme rebuilt from
     * a Parcel has it null.
     */
    public List<ImpressionTracker> impressionTrackers;
    //Common View Icons
    public String moreSettingsIconImageUri, voiceInputIconUri, clipboardIconImageUri, fontsIconUri, searchIconUri, settingsIconUri;
    /**
     * Like the other URI fields, these have no getter defaults: each getter returns null until a
     * value is set or read from a Parcel. They are parcelled in declaration order right after the
     * composite values.
     */
    public String themesIconUri, stickersIconUri, clipboardSelectedIconImageUri, locationIconUri, fontSelectedIconUri, languagesGlobeIconImageUri,
            languagesIconUri, contentIconImageUri;
    //Keyboard Icons
    public String keyBackgroundImageUri, settingsSelectedIconImageUri, spaceBarBackgroundImageUri, functionalKeyBackgroundImageUri,
            backspaceKeyBackgroundImageUri, backspaceKeyIconImageUri;
    /**
     * The enter-key images are parcelled in this order, between the backspace images and the
     * shift-key images.
     */
    public String enterKeyBackgroundImageUri, enterKeyIconImageUri, enterKeyOkIconImageUri, enterKeySearchIconImageUri, enterKeySendIconImageUri;
    /**
     * Read and written last among the image URIs, just before the icon colours begin.
     */
    public String shiftKeyBackgroundImageUri, shiftKeyCapsIconImageUri, shiftKeyCapsPermanentIconImageUri, shiftKeyIconImageUri;
    //Keyboard Icon Color
    public String t9LayoutSwitcherIconColor, spaceKeyBackgroundColor, shiftKeyBackgroundColor, backspaceKeyBackgroundColor,
            enterKeyBackgroundColor, settingsIconColor, settingsSelectedIconColor, voiceInputIconColor, clipboardIconColor,
            clipboardSelectedIconColor, fontIconColor, fontSelectedIconColor, searchIconColor;
    /**
     * These colours have plain accessors with no fallback, unlike the private core colours. A
     * caller that needs a default must supply it itself.
     */
    public String shiftKeyIconColor, shiftKeyCapsIconColor, shiftKeyPermamentCapsIconColor, backspaceKeyIconColor, languageGlobeIconColor;
    /**
     * updateIconUri and emojiRowBackgroundColor sit in the stream after functionalIconColor and
     * before priority. Their getters return the raw field.
     */
    public String languageSwitcherIconColor, emojiShortcutIconColor, _200CIconColor, _200DIconColor, functionalIconColor, updateIconUri, emojiRowBackgroundColor;
    /**
     * All six are parcelled at the tail of the stream. appDownloadURL and appPackageName come
     * before sku, and the four remaining entries follow sku.
     */
    public String appDownloadURL, appPackageName, miMusicIconUri, miMusicSelectedIconUri, miMusicIconColor, miMusicSelectedIconColor;
    /**
     * Private, with get/setSku. It is parcelled between appPackageName and the first of the four
     * trailing music fields.
     */
    private String sku;
    /**
     * Neither writeToParcel nor the Parcel constructor touches this field, so it is null after a
     * parcel round trip.
     */
    public String serverConfigIconUri;
    /**
     * A boxed Integer, so it defaults to null rather than 0. It is not parcelled.
     */
    public Integer brandIdForEvent;
    /**
     * A boxed Integer, null until assigned, and not parcelled. It is separate from the int
     * themeCategoryId below.
     */
    public Integer themeCategoryIdForEvent;
    /**
     * getTopSeparatorColor compares this with "image", ignoring case. Null is handled there and
     * simply counts as not "image".
     */
    private String themeType;
    /**
     * The long id is the first value in the parcel stream, and the int themeId comes second. They
     * are independent fields with separate accessors.
     */
    private long id;
    private int themeId;
    /**
     * Every light/dark fallback in the colour getters reads this flag. It is parcelled as a single
     * byte, 1 for true and 0 for false.
     */
    private boolean isLightTheme;
    /**
     * Both counts start at 0 and are not parcelled, so a Theme rebuilt from a Parcel reports 0 for
     * each.
     */
    private int numberOfResourcesToDownload = 0, numberOfContentsToDownload = 0;
    /**
     * priority is kept as text with no parsing. It is parcelled after emojiRowBackgroundColor,
     * while themeName is parcelled right after the boolean.
     */
    private String themeName, priority;
    /**
     * Starts at 0 and is not parcelled, so it resets to 0 after a parcel round trip.
     */
    private int themeCategoryId = 0;
    /**
     * When blank, getSelectedIconColor returns one fixed value whatever isLightTheme says.
     */
    private String selectedIconColor;

    /**
     * Leaves every reference null, the counters 0 and isLightTheme false. Until configured, colour
     * getters therefore return their dark-theme fallbacks.
     */
    public Theme() {
    }

    /**
     * Parcel values are positional, so reads must follow writeToParcel exactly. If one string were
     * dropped on the write side, each later read would shift by one: for example,
     * keyPopUpPreviewBackgroundColor would receive the keyTextColor text.
     */
    protected Theme(Parcel in) {
        this.id = in.readLong();
        this.themeId = in.readInt();
        // Any nonzero byte maps to true, which matches the 1/0 encoding written by writeToParcel.
        this.isLightTheme = in.readByte() != 0;
        this.themeName = in.readString();
        this.themeType = in.readString();
        this.keyboardBackgroundColor = in.readString();
        this.keyboardOverlayOpacity = in.readString();
        this.keyBackgroundColor = in.readString();
        this.functionalKeyBackgroundColor = in.readString();
        this.keyPopUpPreviewBackgroundColor = in.readString();
        this.keyTextColor = in.readString();
        this.functionalTextColor = in.readString();
        this.topKeyTextColor = in.readString();
        this.swipeGestureTrailColor = in.readString();
        this.keyPopupSelectionColor = in.readString();
        this.keyPopupExpandedBackgroundColor = in.readString();
        this.topBarBackgroundColor = in.readString();
        this.suggestionsColorAutoCorrect = in.readString();
        this.suggestionsColorSuggested = in.readString();
        this.suggestionsColorTypedWord = in.readString();
        this.suggestionsColorValidTypedWord = in.readString();
        this.contentBarColor = in.readString();
        this.actionColor = in.readString();
        this.selectedIconColor = in.readString();
        this.themePreviewImageHDPIURL = in.readString();
        this.themePreviewImageXHDPIURL = in.readString();
        this.themePreviewImageXXHDPIURL = in.readString();
        this.storedThemeBackgroundImage = in.readString();
        this.galleryImageId = in.readString();
        // readValue returns Object, which is cast to the declared type. These five reads sit
        // between galleryImageId and the public icon URIs.
        this.animationEffects = (AnimationEffects[]) in.readValue(AnimationEffects.class.getClassLoader());
        this.soundEffects = (SoundEffects[]) in.readValue(SoundEffects.class.getClassLoader());
        this.keyboardSettings = (KeyboardSettings) in.readValue(KeyboardSettings.class.getClassLoader());
        this.featureSubscriptions = (FeatureSubscription[]) in.readValue(FeatureSubscription.class.getClassLoader());
        this.selectionPromptDetails = (SelectionPromptDetails) in.readValue(SelectionPromptDetails.class.getClassLoader());
        // From here the stream carries the public common-view icon URIs in the same order
        // writeToParcel emits them.
        moreSettingsIconImageUri = in.readString();
        voiceInputIconUri = in.readString();
        clipboardIconImageUri = in.readString();
        fontsIconUri = in.readString();
        searchIconUri = in.readString();
        settingsIconUri = in.readString();
        themesIconUri = in.readString();
        stickersIconUri = in.readString();
        clipboardSelectedIconImageUri = in.readString();
        locationIconUri = in.readString();
        fontSelectedIconUri = in.readString();
        languagesGlobeIconImageUri = in.readString();
        languagesIconUri = in.readString();
        contentIconImageUri = in.readString();
        this.keyBackgroundImageUri = in.readString();
        this.settingsSelectedIconImageUri = in.readString();
        this.spaceBarBackgroundImageUri = in.readString();
        this.functionalKeyBackgroundImageUri = in.readString();
        this.backspaceKeyBackgroundImageUri = in.readString();
        this.backspaceKeyIconImageUri = in.readString();
        this.enterKeyBackgroundImageUri = in.readString();
        this.enterKeyIconImageUri = in.readString();
        this.enterKeyOkIconImageUri = in.readString();
        this.enterKeySearchIconImageUri = in.readString();
        this.enterKeySendIconImageUri = in.readString();
        this.        shiftKeyBackgroundImageUri = in.readString();
        this.        shiftKeyCapsIconImageUri = in.readString();
        this.        shiftKeyCapsPermanentIconImageUri= in.readString();
        this.        shiftKeyIconImageUri = in.readString();
        // The icon-colour block starts here. It includes second copies of the two functional
        // colours already read above.
        this.t9LayoutSwitcherIconColor = in.readString();
        this.spaceKeyBackgroundColor = in.readString();
        // These reassign fields read earlier with the same values, because writeToParcel writes
        // the same two fields at this position.
        this.functionalTextColor = in.readString();
        this.functionalKeyBackgroundColor = in.readString();
        this.shiftKeyBackgroundColor = in.readString();
        this.backspaceKeyBackgroundColor = in.readString();
        this.enterKeyBackgroundColor = in.readString();
        this.settingsIconColor = in.readString();
        this.settingsSelectedIconColor = in.readString();
        this.voiceInputIconColor = in.readString();
        this.clipboardIconColor = in.readString();
        this.clipboardSelectedIconColor = in.readString();
        this.fontIconColor = in.readString();
        this.fontSelectedIconColor = in.readString();
        this.searchIconColor = in.readString();
        this.shiftKeyIconColor = in.readString();
        this.shiftKeyCapsIconColor = in.readString();
        this.shiftKeyPermamentCapsIconColor = in.readString();
        this.backspaceKeyIconColor = in.readString();
        this.languageGlobeIconColor = in.readString();
        this.languageSwitcherIconColor = in.readString();
        this.emojiShortcutIconColor = in.readString();
        this._200CIconColor = in.readString();
        this._200DIconColor = in.readString();
        this.functionalIconColor = in.readString();
        this.updateIconUri = in.readString();
        this.emojiRowBackgroundColor = in.readString();
        // priority is private but is parcelled in the middle of the public fields, after
        // emojiRowBackgroundColor and before appDownloadURL.
        this.priority = in.readString();
        this.appDownloadURL = in.readString();
        this.appPackageName = in.readString();
        this.sku = in.readString();
        this.miMusicIconUri = in.readString();
        this.miMusicSelectedIconUri = in.readString();
        this.miMusicIconColor = in.readString();
        this.miMusicSelectedIconColor = in.readString();
    }

    /**
     * Unlike most colour getters, the fallback here is one constant that does not depend on
     * isLightTheme.
     */
    public String getActionColor() {
        if (ValueUtils.isNotBlank(actionColor)) {
            return CommonUtils.parseColorOrDefault(actionColor);
        }
        return "#0099FF";
    }

    /**
     * Returns the stored text without CommonUtils.parseColorOrDefault, unlike the neighbouring
     * getters. When blank, a light theme gets "#00FFB2" and a dark theme gets "#A18DCEE5".
     */
    public String getContentBarColor() {
        if (ValueUtils.isNotBlank(contentBarColor)) {
            return contentBarColor;
        }
        if (isLightTheme()) {
            return "#00FFB2";
        } else {
            return "#A18DCEE5";
        }
    }

    /**
     * A usable stored value goes through parseColorOrDefault. Otherwise a light theme yields
     * "#FFDFDFDF" and a dark theme yields "#222223".
     */
    public String getFunctionalKeyBackgroundColor() {
        if (ValueUtils.isNotBlank(functionalKeyBackgroundColor)) {
            return CommonUtils.parseColorOrDefault(functionalKeyBackgroundColor);
        }
        if (isLightTheme()) {
            return "#FFDFDFDF";
        } else {
            return "#222223";
        }
    }

    /**
     * A usable stored value goes through parseColorOrDefault. A blank value on a dark theme
     * returns "#FFFFFF", the same default getKeyTextColor and getTopKeyTextColor use.
     */
    public String getFunctionalTextColor() {
        if (ValueUtils.isNotBlank(functionalTextColor)) {
            return CommonUtils.parseColorOrDefault(functionalTextColor);
        }
        if (isLightTheme()) {
            return "#000000";
        } else {
            return "#FFFFFF";
        }
    }

    /**
     * Same pattern as the other parsed colour getters. With no stored value, a light theme gets
     * "#FFFFFF" and a dark theme gets "#000000", matching getKeyboardBackgroundColor.
     */
    public String getKeyBackgroundColor() {
        if (ValueUtils.isNotBlank(keyBackgroundColor)) {
            return CommonUtils.parseColorOrDefault(keyBackgroundColor);
        }
        if (isLightTheme()) {
            return "#FFFFFF";
        } else {
            return "#000000";
        }
    }

    /**
     * A blank value defers to getContentBarColor, so it inherits that getter's light/dark defaults
     * and its unparsed stored text. Example: dark theme, both fields blank, returns "#A18DCEE5".
     */
    public String getKeyPopUpPreviewBackgroundColor() {
        if (ValueUtils.isNotBlank(keyPopUpPreviewBackgroundColor)) {
            return CommonUtils.parseColorOrDefault(keyPopUpPreviewBackgroundColor);
        }
        return getContentBarColor();
    }

    /**
     * A usable stored value goes through parseColorOrDefault. A blank value on a light theme
     * shares "#50bebebe" with getTopBarBackgroundColor.
     */
    public String getKeyPopupExpandedBackgroundColor() {
        if (ValueUtils.isNotBlank(keyPopupExpandedBackgroundColor)) {
            return CommonUtils.parseColorOrDefault(keyPopupExpandedBackgroundColor);
        }
        if (isLightTheme()) {
            return "#50bebebe";
        } else {
            return "#222223";
        }
    }

    /**
     * Light and dark fallbacks differ here, "#0099FF" against "#0077CC". A usable stored value is
     * parsed first.
     */
    public String getKeyPopupSelectionColor() {
        if (ValueUtils.isNotBlank(keyPopupSelectionColor)) {
            return CommonUtils.parseColorOrDefault(keyPopupSelectionColor);
        }
        if (isLightTheme()) {
            return "#0099FF";
        } else {
            return "#0077CC";
        }
    }

    /**
     * A light theme with no stored value gets "#000000".
     */
    public String getKeyTextColor() {
        if (ValueUtils.isNotBlank(keyTextColor)) {
            return CommonUtils.parseColorOrDefault(keyTextColor);
        }
        if (isLightTheme()) {
            return "#000000";
        } else {
            return "#FFFFFF";
        }
    }

    /**
     * Shares its fallback pair with getKeyBackgroundColor, so an unconfigured theme draws keys and
     * background in the same default.
     */
    public String getKeyboardBackgroundColor() {
        if (ValueUtils.isNotBlank(keyboardBackgroundColor)) {
            return CommonUtils.parseColorOrDefault(keyboardBackgroundColor);
        }
        if (isLightTheme()) {
            return "#FFFFFF";
        } else {
            return "#000000";
        }
    }

    /**
     * Float.parseFloat throws NumberFormatException for text that is not a float, and this method
     * does not catch it. A blank field yields 0.2f.
     */
    public float getKeyboardOverlayOpacity() {
        if (ValueUtils.isNotBlank(keyboardOverlayOpacity)) {
            return Float.parseFloat(keyboardOverlayOpacity);
        }
        return Float.parseFloat("0.2");
    }

    /**
     * Stores the text without checking it, so malformed input only fails later, inside
     * getKeyboardOverlayOpacity.
     */
    public void setKeyboardOverlayOpacity(String keyboardOverlayOpacity) {
        this.keyboardOverlayOpacity = keyboardOverlayOpacity;
    }

    /**
     * Float.toString produces text that parses back to the same float: for example, 0.5f is stored
     * as "0.5" and read back as 0.5f.
     */
    public void setKeyboardOverlayOpacity(float keyboardOverlayOpacity) {
        this.keyboardOverlayOpacity = Float.toString(keyboardOverlayOpacity);
    }

    /**
     * The check is inverted compared with the other getters: blank returns the constant directly,
     * and only non-blank text reaches parseColorOrDefault.
     */
    public String getSelectedIconColor() {
        if(ValueUtils.isBlank(selectedIconColor)){
            return "#FF0077CC";
        }
        return CommonUtils.parseColorOrDefault(selectedIconColor);
    }

    /**
     * A usable stored value is parsed. Otherwise a light theme gets "#00bab3" and a dark theme
     * gets "#FF0077CC".
     */
    public String getSuggestionsColorAutoCorrect() {
        if (ValueUtils.isNotBlank(suggestionsColorAutoCorrect)) {
            return CommonUtils.parseColorOrDefault(suggestionsColorAutoCorrect);
        }
        if (isLightTheme()) {
            return "#00bab3";
        } else {
            return "#FF0077CC";
        }
    }

    /**
     * Falls back to "#B337474F" on a light theme and "#B3FFFFFF" on a dark theme.
     */
    public String getSuggestionsColorSuggested() {
        if (ValueUtils.isNotBlank(suggestionsColorSuggested)) {
            return CommonUtils.parseColorOrDefault(suggestionsColorSuggested);
        }
        if (isLightTheme()) {
            return "#B337474F";
        } else {
            return "#B3FFFFFF";
        }
    }

    /**
     * Shares both fallbacks with getSuggestionsColorValidTypedWord, so the two differ only when at
     * least one has a stored value.
     */
    public String getSuggestionsColorTypedWord() {
        if (ValueUtils.isNotBlank(suggestionsColorTypedWord)) {
            return CommonUtils.parseColorOrDefault(suggestionsColorTypedWord);
        }
        if (isLightTheme()) {
            return "#D937474F";
        } else {
            return "#FFFFFF";
        }
    }

    /**
     * Defaults are identical to getSuggestionsColorTypedWord.
     */
    public String getSuggestionsColorValidTypedWord() {
        if (ValueUtils.isNotBlank(suggestionsColorValidTypedWord)) {
            return CommonUtils.parseColorOrDefault(suggestionsColorValidTypedWord);
        }
        if (isLightTheme()) {
            return "#D937474F";
        } else {
            return "#FFFFFF";
        }
    }

    /**
     * A usable stored value is parsed. Otherwise light and dark themes get "#5600FF" and "#0037FF"
     * respectively.
     */
    public String getSwipeGestureTrailColor() {
        if (ValueUtils.isNotBlank(swipeGestureTrailColor)) {
            return CommonUtils.parseColorOrDefault(swipeGestureTrailColor);
        }
        if (isLightTheme()) {
            return "#5600FF";
        } else {
            return "#0037FF";
        }
    }

    /**
     * A light theme without a stored value gets "#50bebebe", and a dark theme gets "#161618".
     */
    public String getTopBarBackgroundColor() {
        if (ValueUtils.isNotBlank(topBarBackgroundColor)) {
            return CommonUtils.parseColorOrDefault(topBarBackgroundColor);
        }
        if (isLightTheme()) {
            return "#50bebebe";
        } else {
            return "#161618";
        }
    }

    /**
     * Uses the same black/white fallback pair as getKeyTextColor.
     */
    public String getTopKeyTextColor() {
        if (ValueUtils.isNotBlank(topKeyTextColor)) {
            return CommonUtils.parseColorOrDefault(topKeyTextColor);
        }
        if (isLightTheme()) {
            return "#000000";
        } else {
            return "#FFFFFF";
        }
    }

    /**
     * The density comes from the DevicePrefs singleton on every call. DENSITY_HIGH (240) maps to
     * the HDPI URL and DENSITY_XHIGH (320) to the XHDPI URL. Every other value, lower or higher,
     * maps to the XXHDPI URL: for example, 160 and 480 both read XXHDPI. The result is null when
     * that slot was never set.
     */
    public String getThemePreviewImage() {
        int dpi = DevicePrefs.getInstance().getMobileDpiCategory();
        if (dpi == DisplayMetrics.DENSITY_HIGH) {
            return getThemePreviewImageHDPIURL();
        } else if (dpi == DisplayMetrics.DENSITY_XHIGH) {
            return getThemePreviewImageXHDPIURL();
        } else {
            return getThemePreviewImageXXHDPIURL();
        }
    }

    /**
     * Writes only the slot for the current density and leaves the other two unchanged. A set
     * followed by a get on the same device therefore returns the same string.
     */
    public void setThemePreviewImage(String themePreviewImage) {
        int dpi = DevicePrefs.getInstance().getMobileDpiCategory();
        if (dpi == DisplayMetrics.DENSITY_HIGH) {
            setThemePreviewImageHDPIURL(themePreviewImage);
        } else if (dpi == DisplayMetrics.DENSITY_XHIGH) {
            setThemePreviewImageXHDPIURL(themePreviewImage);
        } else {
            setThemePreviewImageXXHDPIURL(themePreviewImage);
        }
    }

    /**
     * Depends only on isLightTheme and themeType, never on stored colours. Four outcomes: dark
     * with "image" (any case) gives "#B2FFFFFF", dark otherwise gives "#40FFFFFF", and light gives
     * the "#B2000000"/"#40000000" pair. Example: dark theme with themeType "IMAGE" returns
     * "#B2FFFFFF". A null themeType takes the non-image branch.
     */
    public String getTopSeparatorColor() {
        if (!isLightTheme) {
            if (themeType != null && themeType.equalsIgnoreCase("image")) {
                return "#B2FFFFFF";
            }
            return "#40FFFFFF";
        } else {
            if (themeType != null && themeType.equalsIgnoreCase("image")) {
                return "#B2000000";
            }
            return "#40000000";
        }
    }

    /**
     * 0 tells the framework the parcel holds no special objects such as file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * flags is not consulted. The sequence below defines the wire layout that the Parcel
     * constructor reads back, so any added field needs a write and a read at the same position.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeInt(this.themeId);
        // The boolean is encoded as 1 or 0. The reader treats any nonzero byte as true.
        dest.writeByte(this.isLightTheme ? (byte) 1 : (byte) 0);
        dest.writeString(this.themeName);
        dest.writeString(this.themeType);
        dest.writeString(this.keyboardBackgroundColor);
        dest.writeString(this.keyboardOverlayOpacity);
        dest.writeString(this.keyBackgroundColor);
        dest.writeString(this.functionalKeyBackgroundColor);
        dest.writeString(this.keyPopUpPreviewBackgroundColor);
        dest.writeString(this.keyTextColor);
        dest.writeString(this.functionalTextColor);
        dest.writeString(this.topKeyTextColor);
        dest.writeString(this.swipeGestureTrailColor);
        dest.writeString(this.keyPopupSelectionColor);
        dest.writeString(this.keyPopupExpandedBackgroundColor);
        dest.writeString(this.topBarBackgroundColor);
        dest.writeString(this.suggestionsColorAutoCorrect);
        dest.writeString(this.suggestionsColorSuggested);
        dest.writeString(this.suggestionsColorTypedWord);
        dest.writeString(this.suggestionsColorValidTypedWord);
        dest.writeString(this.contentBarColor);
        dest.writeString(this.actionColor);
        dest.writeString(this.selectedIconColor);
        dest.writeString(this.themePreviewImageHDPIURL);
        dest.writeString(this.themePreviewImageXHDPIURL);
        dest.writeString(this.themePreviewImageXXHDPIURL);
        dest.writeString(this.storedThemeBackgroundImage);
        dest.writeString(this.galleryImageId);
        // The composite members are written generically and read back with readValue and a cast to
        // their declared types. Their position, between galleryImageId and the icon URIs, must
        // stay aligned.
        dest.writeValue(this.animationEffects);
        dest.writeValue(this.soundEffects);
        dest.writeValue(this.keyboardSettings);
        dest.writeValue(this.featureSubscriptions);
        dest.writeValue(this.selectionPromptDetails);
        // Public icon URIs follow in declaration order, mirroring the constructor's reads one for
        // one.
        dest.writeString(this.moreSettingsIconImageUri);
        dest.writeString(this.voiceInputIconUri);
        dest.writeString(this.clipboardIconImageUri);
        dest.writeString(this.fontsIconUri);
        dest.writeString(this.searchIconUri);
        dest.writeString(this.settingsIconUri);
        dest.writeString(this.themesIconUri);
        dest.writeString(this.stickersIconUri);
        dest.writeString(this.clipboardSelectedIconImageUri);
        dest.writeString(this.locationIconUri);
        dest.writeString(this.fontSelectedIconUri);
        dest.writeString(this.languagesGlobeIconImageUri);
        dest.writeString(this.languagesIconUri);
        dest.writeString(this.contentIconImageUri);
        dest.writeString(this.keyBackgroundImageUri);
        dest.writeString(this.settingsSelectedIconImageUri);
        dest.writeString(this.spaceBarBackgroundImageUri);
        dest.writeString(this.functionalKeyBackgroundImageUri);
        dest.writeString(this.backspaceKeyBackgroundImageUri);
        dest.writeString(this.backspaceKeyIconImageUri);
        dest.writeString(this.enterKeyBackgroundImageUri);
        dest.writeString(this.enterKeyIconImageUri);
        dest.writeString(this.enterKeyOkIconImageUri);
        dest.writeString(this.enterKeySearchIconImageUri);
        dest.writeString(this.enterKeySendIconImageUri);
        dest.writeString(this.shiftKeyBackgroundImageUri);
        dest.writeString(this.shiftKeyCapsIconImageUri);
        dest.writeString(this.shiftKeyCapsPermanentIconImageUri);
        dest.writeString(this.shiftKeyIconImageUri);
        // The icon-colour block starts here. It is interleaved with the two repeated functional
        // colours.
        dest.writeString(this.t9LayoutSwitcherIconColor);
        dest.writeString(this.spaceKeyBackgroundColor);
        // The Parcel constructor reads these two colours a second time here.
        dest.writeString(this.functionalTextColor);
        dest.writeString(this.functionalKeyBackgroundColor);
        dest.writeString(this.shiftKeyBackgroundColor);
        dest.writeString(this.backspaceKeyBackgroundColor);
        dest.writeString(this.enterKeyBackgroundColor);
        dest.writeString(this.settingsIconColor);
        dest.writeString(this.settingsSelectedIconColor);
        dest.writeString(this.voiceInputIconColor);
        dest.writeString(this.clipboardIconColor);
        dest.writeString(this.clipboardSelectedIconColor);
        dest.writeString(this.fontIconColor);
        dest.writeString(this.fontSelectedIconColor);
        dest.writeString(this.searchIconColor);
        dest.writeString(this.shiftKeyIconColor);
        dest.writeString(this.shiftKeyCapsIconColor);
        dest.writeString(this.shiftKeyPermamentCapsIconColor);
        dest.writeString(this.backspaceKeyIconColor);
        dest.writeString(this.languageGlobeIconColor);
        dest.writeString(this.languageSwitcherIconColor);
        dest.writeString(this.emojiShortcutIconColor);
        dest.writeString(this._200CIconColor);
        dest.writeString(this._200DIconColor);
        dest.writeString(this.functionalIconColor);
        dest.writeString(this.updateIconUri);
        dest.writeString(this.emojiRowBackgroundColor);
        // priority sits here, after emojiRowBackgroundColor, to match where the constructor reads
        // it.
        dest.writeString(this.priority);
        dest.writeString(this.appDownloadURL);
        dest.writeString(this.appPackageName);
        dest.writeString(this.sku);
        dest.writeString(this.miMusicIconUri);
        dest.writeString(this.miMusicSelectedIconUri);
        dest.writeString(this.miMusicIconColor);
        dest.writeString(this.miMusicSelectedIconColor);
    }

    /**
     * Returns the same static instance held in CREATOR.
     */
    public static Parcelable.Creator<Theme> getCREATOR() {
        return CREATOR;
    }

    public String get_200CIconColor() {
        return _200CIconColor;
    }

    public void set_200CIconColor(String _200CIconColor) {
        this._200CIconColor = _200CIconColor;
    }

    public String get_200DIconColor() {
        return _200DIconColor;
    }

    public void set_200DIconColor(String _200DIconColor) {
        this._200DIconColor = _200DIconColor;
    }

    /**
     * The three per-density getters are private, so outside code reads the preview only through
     * getThemePreviewImage. The matching setters are public and can fill all three slots directly.
     */
    private String getThemePreviewImageHDPIURL() {
        return themePreviewImageHDPIURL;
    }

    public void setThemePreviewImageHDPIURL(String themePreviewImageHDPIURL) {
        this.themePreviewImageHDPIURL = themePreviewImageHDPIURL;
    }

    private String getThemePreviewImageXHDPIURL() {
        return themePreviewImageXHDPIURL;
    }

    public void setThemePreviewImageXHDPIURL(String themePreviewImageXHDPIURL) {
        this.themePreviewImageXHDPIURL = themePreviewImageXHDPIURL;
    }

    private String getThemePreviewImageXXHDPIURL() {
        return themePreviewImageXXHDPIURL;
    }

    public void setThemePreviewImageXXHDPIURL(String themePreviewImageXXHDPIURL) {
        this.themePreviewImageXXHDPIURL = themePreviewImageXXHDPIURL;
    }

    /**
     * Returns the long id parcelled first. It is distinct from the int themeId.
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getThemeId() {
        return themeId;
    }

    public void setThemeId(int themeId) {
        this.themeId = themeId;
    }

    /**
     * Every colour getter with a light/dark fallback calls this, so its value decides which
     * constant appears whenever a stored colour is blank.
     */
    public boolean isLightTheme() {
        return isLightTheme;
    }

    /**
     * Takes effect at once for all fallback getters, because defaults are computed per call and
     * never cached.
     */
    public void setLightTheme(boolean lightTheme) {
        isLightTheme = lightTheme;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getThemeName() {
        return themeName;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    /**
     * Returns the raw field, possibly null. Only getTopSeparatorColor interprets it.
     */
    public String getThemeType() {
        return themeType;
    }

    public void setThemeType(String themeType) {
        this.themeType = themeType;
    }

    public String getAppDownloadURL() {
        return appDownloadURL;
    }

    public void setAppDownloadURL(String appDownloadURL) {
        this.appDownloadURL = appDownloadURL;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }

    public String getMoreSettingsIconImageUri() {
        return moreSettingsIconImageUri;
    }

    public void setMoreSettingsIconImageUri(String moreSettingsIconImageUri) {
        this.moreSettingsIconImageUri = moreSettingsIconImageUri;
    }

    public String getVoiceInputIconUri() {
        return voiceInputIconUri;
    }

    public void setVoiceInputIconUri(String voiceInputIconUri) {
        this.voiceInputIconUri = voiceInputIconUri;
    }

    public String getClipboardIconImageUri() {
        return clipboardIconImageUri;
    }

    public void setClipboardIconImageUri(String clipboardIconImageUri) {
        this.clipboardIconImageUri = clipboardIconImageUri;
    }

    public String getFontsIconUri() {
        return fontsIconUri;
    }

    public void setFontsIconUri(String fontsIconUri) {
        this.fontsIconUri = fontsIconUri;
    }

    public String getSearchIconUri() {
        return searchIconUri;
    }

    public void setSearchIconUri(String searchIconUri) {
        this.searchIconUri = searchIconUri;
    }

    public String getSettingsIconUri() {
        return settingsIconUri;
    }

    public void setSettingsIconUri(String settingsIconUri) {
        this.settingsIconUri = settingsIconUri;
    }

    public String getStickersIconUri() {
        return stickersIconUri;
    }

    public void setStickersIconUri(String stickersIconUri) {
        this.stickersIconUri = stickersIconUri;
    }

    public String getThemesIconUri() {
        return themesIconUri;
    }

    public void setThemesIconUri(String themesIconUri) {
        this.themesIconUri = themesIconUri;
    }

    public void setBackspaceKeyBackgroundColor(String backspaceKeyBackgroundColor) {
        this.backspaceKeyBackgroundColor = backspaceKeyBackgroundColor;
    }

    public String getClipboardSelectedIconImageUri() {
        return clipboardSelectedIconImageUri;
    }

    public void setClipboardSelectedIconImageUri(String clipboardSelectedIconImageUri) {
        this.clipboardSelectedIconImageUri = clipboardSelectedIconImageUri;
    }

    /**
     * Returns the same reference held in the public field.
     */
    public SelectionPromptDetails getSelectionPromptDetails() {
        return selectionPromptDetails;
    }

    public void setSelectionPromptDetails(SelectionPromptDetails selectionPromptDetails) {
        this.selectionPromptDetails = selectionPromptDetails;
    }

    public String getServerConfigIconUri() {
        return serverConfigIconUri;
    }

    public void setServerConfigIconUri(String serverConfigIconUri) {
        this.serverConfigIconUri = serverConfigIconUri;
    }

    public FeatureSubscription[] getFeatureSubscriptions() {
        return featureSubscriptions;
    }

    public void setFeatureSubscriptions(FeatureSubscription[] featureSubscriptions) {
        this.featureSubscriptions = featureSubscriptions;
    }

    /**
     * Returns the raw field, null if unset. It has no light/dark fallback, unlike the private core
     * colours.
     */
    public String getSettingsIconColor() {
        return settingsIconColor;
    }

    public void setSettingsIconColor(String settingsIconColor) {
        this.settingsIconColor = settingsIconColor;
    }

    public String getSettingsSelectedIconImageUri() {
        return settingsSelectedIconImageUri;
    }

    public void setSettingsSelectedIconImageUri(String settingsSelectedIconImageUri) {
        this.settingsSelectedIconImageUri = settingsSelectedIconImageUri;
    }

    /**
     * Returns the stored text unchanged, with no parsing and no default.
     */
    public String getEnterKeyBackgroundColor() {
        return enterKeyBackgroundColor;
    }

    public void setEnterKeyBackgroundColor(String enterKeyBackgroundColor) {
        this.enterKeyBackgroundColor = enterKeyBackgroundColor;
    }

    public String getVoiceInputIconColor() {
        return voiceInputIconColor;
    }

    public void setVoiceInputIconColor(String voiceInputIconColor) {
        this.voiceInputIconColor = voiceInputIconColor;
    }

    public String getClipboardIconColor() {
        return clipboardIconColor;
    }

    public void setClipboardIconColor(String clipboardIconColor) {
        this.clipboardIconColor = clipboardIconColor;
    }

    public String getFontSelectedIconColor() {
        return fontSelectedIconColor;
    }

    public void setFontSelectedIconColor(String fontSelectedIconColor) {
        this.fontSelectedIconColor = fontSelectedIconColor;
    }

    public String getSearchIconColor() {
        return searchIconColor;
    }

    public void setSearchIconColor(String searchIconColor) {
        this.searchIconColor = searchIconColor;
    }

    public String getShiftKeyIconColor() {
        return shiftKeyIconColor;
    }

    public void setShiftKeyIconColor(String shiftKeyIconColor) {
        this.shiftKeyIconColor = shiftKeyIconColor;
    }

    public String getShiftKeyCapsIconColor() {
        return shiftKeyCapsIconColor;
    }

    public void setShiftKeyCapsIconColor(String shiftKeyCapsIconColor) {
        this.shiftKeyCapsIconColor = shiftKeyCapsIconColor;
    }

    public String getBackspaceKeyIconColor() {
        return backspaceKeyIconColor;
    }

    public void setBackspaceKeyIconColor(String backspaceKeyIconColor) {
        this.backspaceKeyIconColor = backspaceKeyIconColor;
    }

    public String getLanguageGlobeIconColor() {
        return languageGlobeIconColor;
    }

    public void setLanguageGlobeIconColor(String languageGlobeIconColor) {
        this.languageGlobeIconColor = languageGlobeIconColor;
    }

    public String getEmojiShortcutIconColor() {
        return emojiShortcutIconColor;
    }

    public void setEmojiShortcutIconColor(String emojiShortcutIconColor) {
        this.emojiShortcutIconColor = emojiShortcutIconColor;
    }

    public String getFunctionalIconColor() {
        return functionalIconColor;
    }

    public void setFunctionalIconColor(String functionalIconColor) {
        this.functionalIconColor = functionalIconColor;
    }

    public String getLocationIconUri() {
        return locationIconUri;
    }

    public void setLocationIconUri(String locationIconUri) {
        this.locationIconUri = locationIconUri;
    }

    public String getFontSelectedIconUri() {
        return fontSelectedIconUri;
    }

    public void setFontSelectedIconUri(String fontSelectedIconUri) {
        this.fontSelectedIconUri = fontSelectedIconUri;
    }

    public String getT9LayoutSwitcherIconColor() {
        return t9LayoutSwitcherIconColor;
    }

    public void setT9LayoutSwitcherIconColor(String t9LayoutSwitcherIconColor) {
        this.t9LayoutSwitcherIconColor = t9LayoutSwitcherIconColor;
    }

    public String getMiMusicIconColor() {
        return miMusicIconColor;
    }

    public void setMiMusicIconColor(String miMusicIconColor) {
        this.miMusicIconColor = miMusicIconColor;
    }

    public String getMiMusicSelectedIconColor() {
        return miMusicSelectedIconColor;
    }

    public void setMiMusicSelectedIconColor(String miMusicSelectedIconColor) {
        this.miMusicSelectedIconColor = miMusicSelectedIconColor;
    }

    public String getMiMusicIconUri() {
        return miMusicIconUri;
    }

    public void setMiMusicIconUri(String miMusicIconUri) {
        this.miMusicIconUri = miMusicIconUri;
    }

    public String getMiMusicSelectedIconUri() {
        return miMusicSelectedIconUri;
    }

    public void setMiMusicSelectedIconUri(String miMusicSelectedIconUri) {
        this.miMusicSelectedIconUri = miMusicSelectedIconUri;
    }

    public String getLanguagesGlobeIconImageUri() {
        return languagesGlobeIconImageUri;
    }

    public void setLanguagesGlobeIconImageUri(String languagesGlobeIconImageUri) {
        this.languagesGlobeIconImageUri = languagesGlobeIconImageUri;
    }

    public String getSpaceBarBackgroundImageUri() {
        return spaceBarBackgroundImageUri;
    }

    public void setSpaceBarBackgroundImageUri(String spaceBarBackgroundImageUri) {
        this.spaceBarBackgroundImageUri = spaceBarBackgroundImageUri;
    }

    public String getShiftKeyBackgroundImageUri() {
        return shiftKeyBackgroundImageUri;
    }

    public String getShiftKeyCapsIconImageUri() {
        return shiftKeyCapsIconImageUri;
    }

    public void setShiftKeyCapsIconImageUri(String shiftKeyCapsIconImageUri) {
        this.shiftKeyCapsIconImageUri = shiftKeyCapsIconImageUri;
    }

    public String getShiftKeyCapsPermanentIconImageUri() {
        return shiftKeyCapsPermanentIconImageUri;
    }

    public void setShiftKeyCapsPermanentIconImageUri(String shiftKeyCapsPermanentIconImageUri) {
        this.shiftKeyCapsPermanentIconImageUri = shiftKeyCapsPermanentIconImageUri;
    }

    public String getBackspaceKeyBackgroundImageUri() {
        return backspaceKeyBackgroundImageUri;
    }

    public void setBackspaceKeyBackgroundImageUri(String backspaceKeyBackgroundImageUri) {
        this.backspaceKeyBackgroundImageUri = backspaceKeyBackgroundImageUri;
    }

    public String getBackspaceKeyIconImageUri() {
        return backspaceKeyIconImageUri;
    }

    public void setBackspaceKeyIconImageUri(String backspaceKeyIconImageUri) {
        this.backspaceKeyIconImageUri = backspaceKeyIconImageUri;
    }

    public String getEnterKeyIconImageUri() {
        return enterKeyIconImageUri;
    }

    public void setEnterKeyIconImageUri(String enterKeyIconImageUri) {
        this.enterKeyIconImageUri = enterKeyIconImageUri;
    }

    public String getEnterKeyBackgroundImageUri() {
        return enterKeyBackgroundImageUri;
    }

    public void setEnterKeyBackgroundImageUri(String enterKeyBackgroundImageUri) {
        this.enterKeyBackgroundImageUri = enterKeyBackgroundImageUri;
    }

    public void setShiftKeyBackgroundImageUri(String shiftKeyBackgroundImageUri) {
        this.shiftKeyBackgroundImageUri = shiftKeyBackgroundImageUri;
    }

    public String getEnterKeyOkIconImageUri() {
        return enterKeyOkIconImageUri;
    }

    public void setEnterKeyOkIconImageUri(String enterKeyOkIconImageUri) {
        this.enterKeyOkIconImageUri = enterKeyOkIconImageUri;
    }

    public String getEnterKeySearchIconImageUri() {
        return enterKeySearchIconImageUri;
    }

    public void setEnterKeySearchIconImageUri(String enterKeySearchIconImageUri) {
        this.enterKeySearchIconImageUri = enterKeySearchIconImageUri;
    }

    public String getEnterKeySendIconImageUri() {
        return enterKeySendIconImageUri;
    }

    public void setEnterKeySendIconImageUri(String enterKeySendIconImageUri) {
        this.enterKeySendIconImageUri = enterKeySendIconImageUri;
    }

    public String getShiftKeyIconImageUri() {
        return shiftKeyIconImageUri;
    }

    public void setShiftKeyIconImageUri(String shiftKeyIconImageUri) {
        this.shiftKeyIconImageUri = shiftKeyIconImageUri;
    }

    public KeyboardSettings getKeyboardSettings() {
        return keyboardSettings;
    }

    public void setKeyboardSettings(KeyboardSettings keyboardSettings) {
        this.keyboardSettings = keyboardSettings;
    }

    public SoundEffects[] getSoundEffects() {
        return soundEffects;
    }

    public void setSoundEffects(SoundEffects[] soundEffects) {
        this.soundEffects = soundEffects;
    }

    public AnimationEffects[] getAnimationEffects() {
        return animationEffects;
    }

    public void setAnimationEffects(AnimationEffects[] animationEffects) {
        this.animationEffects = animationEffects;
    }

    public String getContentIconImageUri() {
        return contentIconImageUri;
    }

    public void setContentIconImageUri(String contentIconImageUri) {
        this.contentIconImageUri = contentIconImageUri;
    }

    /**
     * Null becomes "" so callers need no null check. Any other stored string, empty or not, is
     * returned as is.
     */
    public String getStoredThemeBackgroundImage() {
        if (storedThemeBackgroundImage != null) {
            return storedThemeBackgroundImage;
        }
        return "";
    }

    public void setStoredThemeBackgroundImage(String storedThemeBackgroundImage) {
        this.storedThemeBackgroundImage = storedThemeBackgroundImage;
    }

    public String getSettingsSelectedIconColor() {
        return settingsSelectedIconColor;
    }

    public void setSettingsSelectedIconColor(String settingsSelectedIconColor) {
        this.settingsSelectedIconColor = settingsSelectedIconColor;
    }

    public String getSpaceKeyBackgroundColor() {
        return spaceKeyBackgroundColor;
    }

    public void setSpaceKeyBackgroundColor(String spaceKeyBackgroundColor) {
        this.spaceKeyBackgroundColor = spaceKeyBackgroundColor;
    }

    public String getShiftKeyBackgroundColor() {
        return shiftKeyBackgroundColor;
    }

    public void setShiftKeyBackgroundColor(String shiftKeyBackgroundColor) {
        this.shiftKeyBackgroundColor = shiftKeyBackgroundColor;
    }

    public String getFontIconColor() {
        return fontIconColor;
    }

    public void setFontIconColor(String fontIconColor) {
        this.fontIconColor = fontIconColor;
    }

    /**
     * Defaults to 0, and a parcel round trip resets it to 0 because it is not parcelled.
     */
    public int getThemeCategoryId() {
        return themeCategoryId;
    }

    public void setThemeCategoryId(int themeCategoryId) {
        this.themeCategoryId = themeCategoryId;
    }

    public String getShiftKeyPermamentCapsIconColor() {
        return shiftKeyPermamentCapsIconColor;
    }

    public void setShiftKeyPermamentCapsIconColor(String shiftKeyPermamentCapsIconColor) {
        this.shiftKeyPermamentCapsIconColor = shiftKeyPermamentCapsIconColor;
    }

    /**
     * Neither counter is parcelled, so a Theme rebuilt from a Parcel reports 0 for both.
     */
    public int getNumberOfResourcesToDownload() {
        return numberOfResourcesToDownload;
    }

    public void setNumberOfResourcesToDownload(int numberOfResourcesToDownload) {
        this.numberOfResourcesToDownload = numberOfResourcesToDownload;
    }

    public int getNumberOfContentsToDownload() {
        return numberOfContentsToDownload;
    }

    public void setNumberOfContentsToDownload(int numberOfContentsToDownload) {
        this.numberOfContentsToDownload = numberOfContentsToDownload;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getUpdateIconUri() {
        return updateIconUri;
    }

    public void setUpdateIconUri(String updateIconUri) {
        this.updateIconUri = updateIconUri;
    }

    public String getEmojiRowBackgroundColor() {
        return emojiRowBackgroundColor;
    }

    public void setEmojiRowBackgroundColor(String emojiRowBackgroundColor) {
        this.emojiRowBackgroundColor = emojiRowBackgroundColor;
    }

    /**
     * Returns the raw field with no fallback. setBackspaceKeyBackgroundColor appears earlier in
     * the class.
     */
    public String getBackspaceKeyBackgroundColor() {
        return backspaceKeyBackgroundColor;
    }

    public String getLanguagesIconUri() {
        return languagesIconUri;
    }

    public void setLanguagesIconUri(String languagesIconUri) {
        this.languagesIconUri = languagesIconUri;
    }

    public String getLanguageSwitcherIconColor() {
        return languageSwitcherIconColor;
    }

    public void setLanguageSwitcherIconColor(String languageSwitcherIconColor) {
        this.languageSwitcherIconColor = languageSwitcherIconColor;
    }

    public void setGalleryImageId(String galleryImageId) {
        this.galleryImageId = galleryImageId;
    }

    public String getGalleryImageId() {
        return galleryImageId;
    }

    public String getClipboardSelectedIconColor() {
        return clipboardSelectedIconColor;
    }

    public void setClipboardSelectedIconColor(String clipboardSelectedIconColor) {
        this.clipboardSelectedIconColor = clipboardSelectedIconColor;
    }

    public String getFunctionalKeyBackgroundImageUri() {
        return functionalKeyBackgroundImageUri;
    }

    public void setFunctionalKeyBackgroundImageUri(String functionalKeyBackgroundImageUri) {
        this.functionalKeyBackgroundImageUri = functionalKeyBackgroundImageUri;
    }

    public String getKeyBackgroundImageUri() {
        return keyBackgroundImageUri;
    }

    public void setKeyBackgroundImageUri(String keyBackgroundImageUri) {
        this.keyBackgroundImageUri = keyBackgroundImageUri;
    }

    /**
     * The core-colour setters from here on store text unparsed. Parsing and defaults happen only
     * in the getters, so setting a blank string makes the matching getter return its fallback.
     */
    public void setActionColor(String actionColor) {
        this.actionColor = actionColor;
    }

    /**
     * Whatever is stored here is returned by getContentBarColor without parsing, and also reaches
     * getKeyPopUpPreviewBackgroundColor when that colour is blank.
     */
    public void setContentBarColor(String contentBarColor) {
        this.contentBarColor = contentBarColor;
    }

    public void setFunctionalKeyBackgroundColor(String functionalKeyBackgroundColor) {
        this.functionalKeyBackgroundColor = functionalKeyBackgroundColor;
    }

    public void setFunctionalTextColor(String functionalTextColor) {
        this.functionalTextColor = functionalTextColor;
    }

    public void setKeyBackgroundColor(String keyBackgroundColor) {
        this.keyBackgroundColor = keyBackgroundColor;
    }

    public void setKeyPopUpPreviewBackgroundColor(String keyPopUpPreviewBackgroundColor) {
        this.keyPopUpPreviewBackgroundColor = keyPopUpPreviewBackgroundColor;
    }

    public void setKeyPopupExpandedBackgroundColor(String keyPopupExpandedBackgroundColor) {
        this.keyPopupExpandedBackgroundColor = keyPopupExpandedBackgroundColor;
    }

    public void setKeyPopupSelectionColor(String keyPopupSelectionColor) {
        this.keyPopupSelectionColor = keyPopupSelectionColor;
    }

    public void setKeyTextColor(String keyTextColor) {
        this.keyTextColor = keyTextColor;
    }

    public void setKeyboardBackgroundColor(String keyboardBackgroundColor) {
        this.keyboardBackgroundColor = keyboardBackgroundColor;
    }

    /**
     * Any non-blank text stored here goes through parseColorOrDefault in getSelectedIconColor.
     */
    public void setSelectedIconColor(String selectedIconColor) {
        this.selectedIconColor = selectedIconColor;
    }

    public void setSuggestionsColorAutoCorrect(String suggestionsColorAutoCorrect) {
        this.suggestionsColorAutoCorrect = suggestionsColorAutoCorrect;
    }

    public void setSuggestionsColorSuggested(String suggestionsColorSuggested) {
        this.suggestionsColorSuggested = suggestionsColorSuggested;
    }

    public void setSuggestionsColorTypedWord(String suggestionsColorTypedWord) {
        this.suggestionsColorTypedWord = suggestionsColorTypedWord;
    }

    public void setSuggestionsColorValidTypedWord(String suggestionsColorValidTypedWord) {
        this.suggestionsColorValidTypedWord = suggestionsColorValidTypedWord;
    }

    public void setSwipeGestureTrailColor(String swipeGestureTrailColor) {
        this.swipeGestureTrailColor = swipeGestureTrailColor;
    }

    public void setTopBarBackgroundColor(String topBarBackgroundColor) {
        this.topBarBackgroundColor = topBarBackgroundColor;
    }

    /**
     * A blank value here makes getTopKeyTextColor use its black/white default.
     */
    public void setTopKeyTextColor(String topKeyTextColor) {
        this.topKeyTextColor = topKeyTextColor;
    }
}

package app.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lorlemex.keyboard.database.room.model.ThemeModel;
import com.lorlemex.keyboard.helpers.RoomTypeConverters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room implementation of ThemeDao over the ThemeModel table: the stored themes in id order, and a
 * whole-row update keyed by id.
 */
public final class ThemeDao_Impl implements ThemeDao {
    private final RoomDatabase __db;

    private final EntityDeletionOrUpdateAdapter<ThemeModel> __updateAdapterOfThemeModel;

    private final EntityInsertionAdapter<ThemeModel> __insertionAdapterOfThemeModel;

    private final EntityDeletionOrUpdateAdapter<ThemeModel> __deletionAdapterOfThemeModel;

    private final RoomTypeConverters __roomTypeConverters = new RoomTypeConverters();

    public ThemeDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfThemeModel = new EntityInsertionAdapter<ThemeModel>(__db) {
            @Override
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `ThemeModel` (`id`,`serverThemeId`,`isLightTheme`,`themeName`,`themeType`,`keyboardBackgroundColor`,`keyboardOverlayOpacity`,`contentBarColor`,`keyBackgroundColor`,`functionalKeyBackgroundColor`,`keyPopUpPreviewBackgroundColor`,`keyPopupExpandedBackgroundColor`,`keyPopupSelectionColor`,`topBarBackgroundColor`,`suggestionsColorTypedWord`,`suggestionsColorValidTypedWord`,`suggestionsColorAutoCorrect`,`suggestionsColorSuggested`,`keyTextColor`,`functionalTextColor`,`swipeGestureTrailColor`,`topKeyTextColor`,`actionColor`,`selectedIconColor`,`previewDownloadURI`,`imageDownloadedURI`,`galleryImageId`,`animationEffects`,`soundEffects`,`keyboardSettings`,`moreSettingsIconImageUri`,`voiceInputIconUri`,`clipboardIconImageUri`,`fontsIconUri`,`searchIconUri`,`updateIconUri`,`settingsIconUri`,`themesIconUri`,`stickersIconUri`,`fontSelectedIconUri`,`clipboardSelectedIconImageUri`,`settingsSelectedIconImageUri`,`languagesIconUri`,`contentIconImageUri`,`keyBackgroundImageUri`,`languagesGlobeIconImageUri`,`spaceBarBackgroundImageUri`,`backspaceKeyBackgroundImageUri`,`backspaceKeyIconImageUri`,`shiftKeyBackgroundImageUri`,`shiftKeyIconImageUri`,`shiftKeyCapsIconImageUri`,`shiftKeyCapsPermanentIconImageUri`,`functionalKeyBackgroundImageUri`,`enterKeyBackgroundImageUri`,`enterKeyIconImageUri`,`enterKeySendIconImageUri`,`enterKeyOkIconImageUri`,`enterKeySearchIconImageUri`,`t9LayoutSwitcherIconColor`,`spaceKeyBackgroundColor`,`settingsIconColor`,`settingsSelectedIconColor`,`shiftKeyBackgroundColor`,`backspaceKeyBackgroundColor`,`enterKeyBackgroundColor`,`voiceInputIconColor`,`clipboardIconColor`,`clipboardSelectedIconColor`,`fontIconColor`,`fontSelectedIconColor`,`searchIconColor`,`shiftKeyIconColor`,`shiftKeyCapsIconColor`,`shiftKeyPermamentCapsIconColor`,`backspaceKeyIconColor`,`languageGlobeIconColor`,`languageSwitcherIconColor`,`emojiShortcutIconColor`,`_200CIconColor`,`_200DIconColor`,`functionalIconColor`,`appDownloadURL`,`appPackageName`,`timeStampVisited`,`isThemeViewed`,`featureSubscriptions`,`impressionTrackers`,`brandCampaignId`,`selectionPromptDetails`,`sku`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, ThemeModel value) {
                bindArgs(statement, values(value), 1);
            }
        };
        this.__deletionAdapterOfThemeModel = new EntityDeletionOrUpdateAdapter<ThemeModel>(__db) {
            @Override
            protected String createQuery() {
                return "DELETE FROM `ThemeModel` WHERE `id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, ThemeModel value) {
                statement.bindLong(1, value.id);
            }
        };
        this.__updateAdapterOfThemeModel = new EntityDeletionOrUpdateAdapter<ThemeModel>(__db) {
            @Override
            protected String createQuery() {
                return "UPDATE OR ABORT `ThemeModel` SET `id` = ?,`serverThemeId` = ?,`isLightTheme` = ?,`themeName` = ?,`themeType` = ?,`keyboardBackgroundColor` = ?,`keyboardOverlayOpacity` = ?,`contentBarColor` = ?,`keyBackgroundColor` = ?,`functionalKeyBackgroundColor` = ?,`keyPopUpPreviewBackgroundColor` = ?,`keyPopupExpandedBackgroundColor` = ?,`keyPopupSelectionColor` = ?,`topBarBackgroundColor` = ?,`suggestionsColorTypedWord` = ?,`suggestionsColorValidTypedWord` = ?,`suggestionsColorAutoCorrect` = ?,`suggestionsColorSuggested` = ?,`keyTextColor` = ?,`functionalTextColor` = ?,`swipeGestureTrailColor` = ?,`topKeyTextColor` = ?,`actionColor` = ?,`selectedIconColor` = ?,`previewDownloadURI` = ?,`imageDownloadedURI` = ?,`galleryImageId` = ?,`animationEffects` = ?,`soundEffects` = ?,`keyboardSettings` = ?,`moreSettingsIconImageUri` = ?,`voiceInputIconUri` = ?,`clipboardIconImageUri` = ?,`fontsIconUri` = ?,`searchIconUri` = ?,`updateIconUri` = ?,`settingsIconUri` = ?,`themesIconUri` = ?,`stickersIconUri` = ?,`fontSelectedIconUri` = ?,`clipboardSelectedIconImageUri` = ?,`settingsSelectedIconImageUri` = ?,`languagesIconUri` = ?,`contentIconImageUri` = ?,`keyBackgroundImageUri` = ?,`languagesGlobeIconImageUri` = ?,`spaceBarBackgroundImageUri` = ?,`backspaceKeyBackgroundImageUri` = ?,`backspaceKeyIconImageUri` = ?,`shiftKeyBackgroundImageUri` = ?,`shiftKeyIconImageUri` = ?,`shiftKeyCapsIconImageUri` = ?,`shiftKeyCapsPermanentIconImageUri` = ?,`functionalKeyBackgroundImageUri` = ?,`enterKeyBackgroundImageUri` = ?,`enterKeyIconImageUri` = ?,`enterKeySendIconImageUri` = ?,`enterKeyOkIconImageUri` = ?,`enterKeySearchIconImageUri` = ?,`t9LayoutSwitcherIconColor` = ?,`spaceKeyBackgroundColor` = ?,`settingsIconColor` = ?,`settingsSelectedIconColor` = ?,`shiftKeyBackgroundColor` = ?,`backspaceKeyBackgroundColor` = ?,`enterKeyBackgroundColor` = ?,`voiceInputIconColor` = ?,`clipboardIconColor` = ?,`clipboardSelectedIconColor` = ?,`fontIconColor` = ?,`fontSelectedIconColor` = ?,`searchIconColor` = ?,`shiftKeyIconColor` = ?,`shiftKeyCapsIconColor` = ?,`shiftKeyPermamentCapsIconColor` = ?,`backspaceKeyIconColor` = ?,`languageGlobeIconColor` = ?,`languageSwitcherIconColor` = ?,`emojiShortcutIconColor` = ?,`_200CIconColor` = ?,`_200DIconColor` = ?,`functionalIconColor` = ?,`appDownloadURL` = ?,`appPackageName` = ?,`timeStampVisited` = ?,`isThemeViewed` = ?,`featureSubscriptions` = ?,`impressionTrackers` = ?,`brandCampaignId` = ?,`selectionPromptDetails` = ?,`sku` = ? WHERE `id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, ThemeModel value) {
                bindArgs(statement, values(value), 0);
            }
        };
    }

    /** The column values in table order, then the id again for the WHERE of the update. */
    private Object[] values(ThemeModel value) {
        return new Object[] {
            value.id,
            value.serverThemeId,
            value.isLightTheme ? 1L : 0L,
            value.themeName,
            value.themeType,
            value.keyboardBackgroundColor,
            (double) value.keyboardOverlayOpacity,
            value.contentBarColor,
            value.keyBackgroundColor,
            value.functionalKeyBackgroundColor,
            value.keyPopUpPreviewBackgroundColor,
            value.keyPopupExpandedBackgroundColor,
            value.keyPopupSelectionColor,
            value.topBarBackgroundColor,
            value.suggestionsColorTypedWord,
            value.suggestionsColorValidTypedWord,
            value.suggestionsColorAutoCorrect,
            value.suggestionsColorSuggested,
            value.keyTextColor,
            value.functionalTextColor,
            value.swipeGestureTrailColor,
            value.topKeyTextColor,
            value.actionColor,
            value.selectedIconColor,
            value.previewDownloadURI,
            value.imageDownloadedURI,
            value.galleryImageId,
            value.animationEffects,
            value.soundEffects,
            value.keyboardSettings,
            value.moreSettingsIconImageUri,
            value.voiceInputIconUri,
            value.clipboardIconImageUri,
            value.fontsIconUri,
            value.searchIconUri,
            value.updateIconUri,
            value.settingsIconUri,
            value.themesIconUri,
            value.stickersIconUri,
            value.fontSelectedIconUri,
            value.clipboardSelectedIconImageUri,
            value.settingsSelectedIconImageUri,
            value.languagesIconUri,
            value.contentIconImageUri,
            value.keyBackgroundImageUri,
            value.languagesGlobeIconImageUri,
            value.spaceBarBackgroundImageUri,
            value.backspaceKeyBackgroundImageUri,
            value.backspaceKeyIconImageUri,
            value.shiftKeyBackgroundImageUri,
            value.shiftKeyIconImageUri,
            value.shiftKeyCapsIconImageUri,
            value.shiftKeyCapsPermanentIconImageUri,
            value.functionalKeyBackgroundImageUri,
            value.enterKeyBackgroundImageUri,
            value.enterKeyIconImageUri,
            value.enterKeySendIconImageUri,
            value.enterKeyOkIconImageUri,
            value.enterKeySearchIconImageUri,
            value.t9LayoutSwitcherIconColor,
            value.spaceKeyBackgroundColor,
            value.settingsIconColor,
            value.settingsSelectedIconColor,
            value.shiftKeyBackgroundColor,
            value.backspaceKeyBackgroundColor,
            value.enterKeyBackgroundColor,
            value.voiceInputIconColor,
            value.clipboardIconColor,
            value.clipboardSelectedIconColor,
            value.fontIconColor,
            value.fontSelectedIconColor,
            value.searchIconColor,
            value.shiftKeyIconColor,
            value.shiftKeyCapsIconColor,
            value.shiftKeyPermamentCapsIconColor,
            value.backspaceKeyIconColor,
            value.languageGlobeIconColor,
            value.languageSwitcherIconColor,
            value.emojiShortcutIconColor,
            value._200CIconColor,
            value._200DIconColor,
            value.functionalIconColor,
            value.appDownloadURL,
            value.appPackageName,
            value.timeStampVisited,
            value.isThemeViewed ? 1L : 0L,
            value.featureSubscriptions,
            __roomTypeConverters.listToJson(value.impressionTrackers),
            value.brandCampaignId,
            value.selectionPromptDetails,
            value.sku,
            value.id};
    }

    /** Binds the values, leaving out the last `skipLast` of them. */
    private static void bindArgs(SupportSQLiteStatement statement, Object[] _args, int skipLast) {
        for (int _i = 0; _i < _args.length - skipLast; _i++) {
            final Object _arg = _args[_i];
            if (_arg == null) {
                statement.bindNull(_i + 1);
            } else if (_arg instanceof String) {
                statement.bindString(_i + 1, (String) _arg);
            } else if (_arg instanceof Double) {
                statement.bindDouble(_i + 1, (Double) _arg);
            } else {
                statement.bindLong(_i + 1, ((Number) _arg).longValue());
            }
        }
    }

    @Override
    public long insert(ThemeModel themeModel) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            final long _id = __insertionAdapterOfThemeModel.insertAndReturnId(themeModel);
            __db.setTransactionSuccessful();
            return _id;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int delete(ThemeModel themeModel) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            final int _total = __deletionAdapterOfThemeModel.handle(themeModel);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int update(ThemeModel themeModel) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            final int _total = __updateAdapterOfThemeModel.handle(themeModel);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<ThemeModel> getThemeList() {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM ThemeModel ORDER BY id", 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfServerThemeId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverThemeId");
            final int _cursorIndexOfIsLightTheme = CursorUtil.getColumnIndexOrThrow(_cursor, "isLightTheme");
            final int _cursorIndexOfThemeName = CursorUtil.getColumnIndexOrThrow(_cursor, "themeName");
            final int _cursorIndexOfThemeType = CursorUtil.getColumnIndexOrThrow(_cursor, "themeType");
            final int _cursorIndexOfKeyboardBackgroundColor = CursorUtil.getColumnIndexOrThrow(_cursor, "keyboardBackgroundColor");
            final int _cursorIndexOfKeyboardOverlayOpacity = CursorUtil.getColumnIndexOrThrow(_cursor, "keyboardOverlayOpacity");
            final int _cursorIndexOfContentBarColor = CursorUtil.getColumnIndexOrThrow(_cursor, "contentBarColor");
            final int _cursorIndexOfKeyBackgroundColor = CursorUtil.getColumnIndexOrThrow(_cursor, "keyBackgroundColor");
            final int _cursorIndexOfFunctionalKeyBackgroundColor = CursorUtil.getColumnIndexOrThrow(_cursor, "functionalKeyBackgroundColor");
            final int _cursorIndexOfKeyPopUpPreviewBackgroundColor = CursorUtil.getColumnIndexOrThrow(_cursor, "keyPopUpPreviewBackgroundColor");
            final int _cursorIndexOfKeyPopupExpandedBackgroundColor = CursorUtil.getColumnIndexOrThrow(_cursor, "keyPopupExpandedBackgroundColor");
            final int _cursorIndexOfKeyPopupSelectionColor = CursorUtil.getColumnIndexOrThrow(_cursor, "keyPopupSelectionColor");
            final int _cursorIndexOfTopBarBackgroundColor = CursorUtil.getColumnIndexOrThrow(_cursor, "topBarBackgroundColor");
            final int _cursorIndexOfSuggestionsColorTypedWord = CursorUtil.getColumnIndexOrThrow(_cursor, "suggestionsColorTypedWord");
            final int _cursorIndexOfSuggestionsColorValidTypedWord = CursorUtil.getColumnIndexOrThrow(_cursor, "suggestionsColorValidTypedWord");
            final int _cursorIndexOfSuggestionsColorAutoCorrect = CursorUtil.getColumnIndexOrThrow(_cursor, "suggestionsColorAutoCorrect");
            final int _cursorIndexOfSuggestionsColorSuggested = CursorUtil.getColumnIndexOrThrow(_cursor, "suggestionsColorSuggested");
            final int _cursorIndexOfKeyTextColor = CursorUtil.getColumnIndexOrThrow(_cursor, "keyTextColor");
            final int _cursorIndexOfFunctionalTextColor = CursorUtil.getColumnIndexOrThrow(_cursor, "functionalTextColor");
            final int _cursorIndexOfSwipeGestureTrailColor = CursorUtil.getColumnIndexOrThrow(_cursor, "swipeGestureTrailColor");
            final int _cursorIndexOfTopKeyTextColor = CursorUtil.getColumnIndexOrThrow(_cursor, "topKeyTextColor");
            final int _cursorIndexOfActionColor = CursorUtil.getColumnIndexOrThrow(_cursor, "actionColor");
            final int _cursorIndexOfSelectedIconColor = CursorUtil.getColumnIndexOrThrow(_cursor, "selectedIconColor");
            final int _cursorIndexOfPreviewDownloadURI = CursorUtil.getColumnIndexOrThrow(_cursor, "previewDownloadURI");
            final int _cursorIndexOfImageDownloadedURI = CursorUtil.getColumnIndexOrThrow(_cursor, "imageDownloadedURI");
            final int _cursorIndexOfGalleryImageId = CursorUtil.getColumnIndexOrThrow(_cursor, "galleryImageId");
            final int _cursorIndexOfAnimationEffects = CursorUtil.getColumnIndexOrThrow(_cursor, "animationEffects");
            final int _cursorIndexOfSoundEffects = CursorUtil.getColumnIndexOrThrow(_cursor, "soundEffects");
            final int _cursorIndexOfKeyboardSettings = CursorUtil.getColumnIndexOrThrow(_cursor, "keyboardSettings");
            final int _cursorIndexOfMoreSettingsIconImageUri = CursorUtil.getColumnIndexOrThrow(_cursor, "moreSettingsIconImageUri");
            final int _cursorIndexOfVoiceInputIconUri = CursorUtil.getColumnIndexOrThrow(_cursor, "voiceInputIconUri");
            final int _cursorIndexOfClipboardIconImageUri = CursorUtil.getColumnIndexOrThrow(_cursor, "clipboardIconImageUri");
            final int _cursorIndexOfFontsIconUri = CursorUtil.getColumnIndexOrThrow(_cursor, "fontsIconUri");
            final int _cursorIndexOfSearchIconUri = CursorUtil.getColumnIndexOrThrow(_cursor, "searchIconUri");
            final int _cursorIndexOfUpdateIconUri = CursorUtil.getColumnIndexOrThrow(_cursor, "updateIconUri");
            final int _cursorIndexOfSettingsIconUri = CursorUtil.getColumnIndexOrThrow(_cursor, "settingsIconUri");
            final int _cursorIndexOfThemesIconUri = CursorUtil.getColumnIndexOrThrow(_cursor, "themesIconUri");
            final int _cursorIndexOfStickersIconUri = CursorUtil.getColumnIndexOrThrow(_cursor, "stickersIconUri");
            final int _cursorIndexOfFontSelectedIconUri = CursorUtil.getColumnIndexOrThrow(_cursor, "fontSelectedIconUri");
            final int _cursorIndexOfClipboardSelectedIconImageUri = CursorUtil.getColumnIndexOrThrow(_cursor, "clipboardSelectedIconImageUri");
            final int _cursorIndexOfSettingsSelectedIconImageUri = CursorUtil.getColumnIndexOrThrow(_cursor, "settingsSelectedIconImageUri");
            final int _cursorIndexOfLanguagesIconUri = CursorUtil.getColumnIndexOrThrow(_cursor, "languagesIconUri");
            final int _cursorIndexOfContentIconImageUri = CursorUtil.getColumnIndexOrThrow(_cursor, "contentIconImageUri");
            final int _cursorIndexOfKeyBackgroundImageUri = CursorUtil.getColumnIndexOrThrow(_cursor, "keyBackgroundImageUri");
            final int _cursorIndexOfLanguagesGlobeIconImageUri = CursorUtil.getColumnIndexOrThrow(_cursor, "languagesGlobeIconImageUri");
            final int _cursorIndexOfSpaceBarBackgroundImageUri = CursorUtil.getColumnIndexOrThrow(_cursor, "spaceBarBackgroundImageUri");
            final int _cursorIndexOfBackspaceKeyBackgroundImageUri = CursorUtil.getColumnIndexOrThrow(_cursor, "backspaceKeyBackgroundImageUri");
            final int _cursorIndexOfBackspaceKeyIconImageUri = CursorUtil.getColumnIndexOrThrow(_cursor, "backspaceKeyIconImageUri");
            final int _cursorIndexOfShiftKeyBackgroundImageUri = CursorUtil.getColumnIndexOrThrow(_cursor, "shiftKeyBackgroundImageUri");
            final int _cursorIndexOfShiftKeyIconImageUri = CursorUtil.getColumnIndexOrThrow(_cursor, "shiftKeyIconImageUri");
            final int _cursorIndexOfShiftKeyCapsIconImageUri = CursorUtil.getColumnIndexOrThrow(_cursor, "shiftKeyCapsIconImageUri");
            final int _cursorIndexOfShiftKeyCapsPermanentIconImageUri = CursorUtil.getColumnIndexOrThrow(_cursor, "shiftKeyCapsPermanentIconImageUri");
            final int _cursorIndexOfFunctionalKeyBackgroundImageUri = CursorUtil.getColumnIndexOrThrow(_cursor, "functionalKeyBackgroundImageUri");
            final int _cursorIndexOfEnterKeyBackgroundImageUri = CursorUtil.getColumnIndexOrThrow(_cursor, "enterKeyBackgroundImageUri");
            final int _cursorIndexOfEnterKeyIconImageUri = CursorUtil.getColumnIndexOrThrow(_cursor, "enterKeyIconImageUri");
            final int _cursorIndexOfEnterKeySendIconImageUri = CursorUtil.getColumnIndexOrThrow(_cursor, "enterKeySendIconImageUri");
            final int _cursorIndexOfEnterKeyOkIconImageUri = CursorUtil.getColumnIndexOrThrow(_cursor, "enterKeyOkIconImageUri");
            final int _cursorIndexOfEnterKeySearchIconImageUri = CursorUtil.getColumnIndexOrThrow(_cursor, "enterKeySearchIconImageUri");
            final int _cursorIndexOfT9LayoutSwitcherIconColor = CursorUtil.getColumnIndexOrThrow(_cursor, "t9LayoutSwitcherIconColor");
            final int _cursorIndexOfSpaceKeyBackgroundColor = CursorUtil.getColumnIndexOrThrow(_cursor, "spaceKeyBackgroundColor");
            final int _cursorIndexOfSettingsIconColor = CursorUtil.getColumnIndexOrThrow(_cursor, "settingsIconColor");
            final int _cursorIndexOfSettingsSelectedIconColor = CursorUtil.getColumnIndexOrThrow(_cursor, "settingsSelectedIconColor");
            final int _cursorIndexOfShiftKeyBackgroundColor = CursorUtil.getColumnIndexOrThrow(_cursor, "shiftKeyBackgroundColor");
            final int _cursorIndexOfBackspaceKeyBackgroundColor = CursorUtil.getColumnIndexOrThrow(_cursor, "backspaceKeyBackgroundColor");
            final int _cursorIndexOfEnterKeyBackgroundColor = CursorUtil.getColumnIndexOrThrow(_cursor, "enterKeyBackgroundColor");
            final int _cursorIndexOfVoiceInputIconColor = CursorUtil.getColumnIndexOrThrow(_cursor, "voiceInputIconColor");
            final int _cursorIndexOfClipboardIconColor = CursorUtil.getColumnIndexOrThrow(_cursor, "clipboardIconColor");
            final int _cursorIndexOfClipboardSelectedIconColor = CursorUtil.getColumnIndexOrThrow(_cursor, "clipboardSelectedIconColor");
            final int _cursorIndexOfFontIconColor = CursorUtil.getColumnIndexOrThrow(_cursor, "fontIconColor");
            final int _cursorIndexOfFontSelectedIconColor = CursorUtil.getColumnIndexOrThrow(_cursor, "fontSelectedIconColor");
            final int _cursorIndexOfSearchIconColor = CursorUtil.getColumnIndexOrThrow(_cursor, "searchIconColor");
            final int _cursorIndexOfShiftKeyIconColor = CursorUtil.getColumnIndexOrThrow(_cursor, "shiftKeyIconColor");
            final int _cursorIndexOfShiftKeyCapsIconColor = CursorUtil.getColumnIndexOrThrow(_cursor, "shiftKeyCapsIconColor");
            final int _cursorIndexOfShiftKeyPermamentCapsIconColor = CursorUtil.getColumnIndexOrThrow(_cursor, "shiftKeyPermamentCapsIconColor");
            final int _cursorIndexOfBackspaceKeyIconColor = CursorUtil.getColumnIndexOrThrow(_cursor, "backspaceKeyIconColor");
            final int _cursorIndexOfLanguageGlobeIconColor = CursorUtil.getColumnIndexOrThrow(_cursor, "languageGlobeIconColor");
            final int _cursorIndexOfLanguageSwitcherIconColor = CursorUtil.getColumnIndexOrThrow(_cursor, "languageSwitcherIconColor");
            final int _cursorIndexOfEmojiShortcutIconColor = CursorUtil.getColumnIndexOrThrow(_cursor, "emojiShortcutIconColor");
            final int _cursorIndexOf_200CIconColor = CursorUtil.getColumnIndexOrThrow(_cursor, "_200CIconColor");
            final int _cursorIndexOf_200DIconColor = CursorUtil.getColumnIndexOrThrow(_cursor, "_200DIconColor");
            final int _cursorIndexOfFunctionalIconColor = CursorUtil.getColumnIndexOrThrow(_cursor, "functionalIconColor");
            final int _cursorIndexOfAppDownloadURL = CursorUtil.getColumnIndexOrThrow(_cursor, "appDownloadURL");
            final int _cursorIndexOfAppPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "appPackageName");
            final int _cursorIndexOfTimeStampVisited = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStampVisited");
            final int _cursorIndexOfIsThemeViewed = CursorUtil.getColumnIndexOrThrow(_cursor, "isThemeViewed");
            final int _cursorIndexOfFeatureSubscriptions = CursorUtil.getColumnIndexOrThrow(_cursor, "featureSubscriptions");
            final int _cursorIndexOfImpressionTrackers = CursorUtil.getColumnIndexOrThrow(_cursor, "impressionTrackers");
            final int _cursorIndexOfBrandCampaignId = CursorUtil.getColumnIndexOrThrow(_cursor, "brandCampaignId");
            final int _cursorIndexOfSelectionPromptDetails = CursorUtil.getColumnIndexOrThrow(_cursor, "selectionPromptDetails");
            final int _cursorIndexOfSku = CursorUtil.getColumnIndexOrThrow(_cursor, "sku");
            final List<ThemeModel> _result = new ArrayList<ThemeModel>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ThemeModel _item = new ThemeModel();
                _item.id = _cursor.getLong(_cursorIndexOfId);
                _item.serverThemeId = _cursor.getInt(_cursorIndexOfServerThemeId);
                _item.isLightTheme = _cursor.getInt(_cursorIndexOfIsLightTheme) != 0;
                _item.themeName = _cursor.isNull(_cursorIndexOfThemeName) ? null : _cursor.getString(_cursorIndexOfThemeName);
                _item.themeType = _cursor.isNull(_cursorIndexOfThemeType) ? null : _cursor.getString(_cursorIndexOfThemeType);
                _item.keyboardBackgroundColor = _cursor.isNull(_cursorIndexOfKeyboardBackgroundColor) ? null : _cursor.getString(_cursorIndexOfKeyboardBackgroundColor);
                _item.keyboardOverlayOpacity = _cursor.getFloat(_cursorIndexOfKeyboardOverlayOpacity);
                _item.contentBarColor = _cursor.isNull(_cursorIndexOfContentBarColor) ? null : _cursor.getString(_cursorIndexOfContentBarColor);
                _item.keyBackgroundColor = _cursor.isNull(_cursorIndexOfKeyBackgroundColor) ? null : _cursor.getString(_cursorIndexOfKeyBackgroundColor);
                _item.functionalKeyBackgroundColor = _cursor.isNull(_cursorIndexOfFunctionalKeyBackgroundColor) ? null : _cursor.getString(_cursorIndexOfFunctionalKeyBackgroundColor);
                _item.keyPopUpPreviewBackgroundColor = _cursor.isNull(_cursorIndexOfKeyPopUpPreviewBackgroundColor) ? null : _cursor.getString(_cursorIndexOfKeyPopUpPreviewBackgroundColor);
                _item.keyPopupExpandedBackgroundColor = _cursor.isNull(_cursorIndexOfKeyPopupExpandedBackgroundColor) ? null : _cursor.getString(_cursorIndexOfKeyPopupExpandedBackgroundColor);
                _item.keyPopupSelectionColor = _cursor.isNull(_cursorIndexOfKeyPopupSelectionColor) ? null : _cursor.getString(_cursorIndexOfKeyPopupSelectionColor);
                _item.topBarBackgroundColor = _cursor.isNull(_cursorIndexOfTopBarBackgroundColor) ? null : _cursor.getString(_cursorIndexOfTopBarBackgroundColor);
                _item.suggestionsColorTypedWord = _cursor.isNull(_cursorIndexOfSuggestionsColorTypedWord) ? null : _cursor.getString(_cursorIndexOfSuggestionsColorTypedWord);
                _item.suggestionsColorValidTypedWord = _cursor.isNull(_cursorIndexOfSuggestionsColorValidTypedWord) ? null : _cursor.getString(_cursorIndexOfSuggestionsColorValidTypedWord);
                _item.suggestionsColorAutoCorrect = _cursor.isNull(_cursorIndexOfSuggestionsColorAutoCorrect) ? null : _cursor.getString(_cursorIndexOfSuggestionsColorAutoCorrect);
                _item.suggestionsColorSuggested = _cursor.isNull(_cursorIndexOfSuggestionsColorSuggested) ? null : _cursor.getString(_cursorIndexOfSuggestionsColorSuggested);
                _item.keyTextColor = _cursor.isNull(_cursorIndexOfKeyTextColor) ? null : _cursor.getString(_cursorIndexOfKeyTextColor);
                _item.functionalTextColor = _cursor.isNull(_cursorIndexOfFunctionalTextColor) ? null : _cursor.getString(_cursorIndexOfFunctionalTextColor);
                _item.swipeGestureTrailColor = _cursor.isNull(_cursorIndexOfSwipeGestureTrailColor) ? null : _cursor.getString(_cursorIndexOfSwipeGestureTrailColor);
                _item.topKeyTextColor = _cursor.isNull(_cursorIndexOfTopKeyTextColor) ? null : _cursor.getString(_cursorIndexOfTopKeyTextColor);
                _item.actionColor = _cursor.isNull(_cursorIndexOfActionColor) ? null : _cursor.getString(_cursorIndexOfActionColor);
                _item.selectedIconColor = _cursor.isNull(_cursorIndexOfSelectedIconColor) ? null : _cursor.getString(_cursorIndexOfSelectedIconColor);
                _item.previewDownloadURI = _cursor.isNull(_cursorIndexOfPreviewDownloadURI) ? null : _cursor.getString(_cursorIndexOfPreviewDownloadURI);
                _item.imageDownloadedURI = _cursor.isNull(_cursorIndexOfImageDownloadedURI) ? null : _cursor.getString(_cursorIndexOfImageDownloadedURI);
                _item.galleryImageId = _cursor.isNull(_cursorIndexOfGalleryImageId) ? null : _cursor.getString(_cursorIndexOfGalleryImageId);
                _item.animationEffects = _cursor.isNull(_cursorIndexOfAnimationEffects) ? null : _cursor.getString(_cursorIndexOfAnimationEffects);
                _item.soundEffects = _cursor.isNull(_cursorIndexOfSoundEffects) ? null : _cursor.getString(_cursorIndexOfSoundEffects);
                _item.keyboardSettings = _cursor.isNull(_cursorIndexOfKeyboardSettings) ? null : _cursor.getString(_cursorIndexOfKeyboardSettings);
                _item.moreSettingsIconImageUri = _cursor.isNull(_cursorIndexOfMoreSettingsIconImageUri) ? null : _cursor.getString(_cursorIndexOfMoreSettingsIconImageUri);
                _item.voiceInputIconUri = _cursor.isNull(_cursorIndexOfVoiceInputIconUri) ? null : _cursor.getString(_cursorIndexOfVoiceInputIconUri);
                _item.clipboardIconImageUri = _cursor.isNull(_cursorIndexOfClipboardIconImageUri) ? null : _cursor.getString(_cursorIndexOfClipboardIconImageUri);
                _item.fontsIconUri = _cursor.isNull(_cursorIndexOfFontsIconUri) ? null : _cursor.getString(_cursorIndexOfFontsIconUri);
                _item.searchIconUri = _cursor.isNull(_cursorIndexOfSearchIconUri) ? null : _cursor.getString(_cursorIndexOfSearchIconUri);
                _item.updateIconUri = _cursor.isNull(_cursorIndexOfUpdateIconUri) ? null : _cursor.getString(_cursorIndexOfUpdateIconUri);
                _item.settingsIconUri = _cursor.isNull(_cursorIndexOfSettingsIconUri) ? null : _cursor.getString(_cursorIndexOfSettingsIconUri);
                _item.themesIconUri = _cursor.isNull(_cursorIndexOfThemesIconUri) ? null : _cursor.getString(_cursorIndexOfThemesIconUri);
                _item.stickersIconUri = _cursor.isNull(_cursorIndexOfStickersIconUri) ? null : _cursor.getString(_cursorIndexOfStickersIconUri);
                _item.fontSelectedIconUri = _cursor.isNull(_cursorIndexOfFontSelectedIconUri) ? null : _cursor.getString(_cursorIndexOfFontSelectedIconUri);
                _item.clipboardSelectedIconImageUri = _cursor.isNull(_cursorIndexOfClipboardSelectedIconImageUri) ? null : _cursor.getString(_cursorIndexOfClipboardSelectedIconImageUri);
                _item.settingsSelectedIconImageUri = _cursor.isNull(_cursorIndexOfSettingsSelectedIconImageUri) ? null : _cursor.getString(_cursorIndexOfSettingsSelectedIconImageUri);
                _item.languagesIconUri = _cursor.isNull(_cursorIndexOfLanguagesIconUri) ? null : _cursor.getString(_cursorIndexOfLanguagesIconUri);
                _item.contentIconImageUri = _cursor.isNull(_cursorIndexOfContentIconImageUri) ? null : _cursor.getString(_cursorIndexOfContentIconImageUri);
                _item.keyBackgroundImageUri = _cursor.isNull(_cursorIndexOfKeyBackgroundImageUri) ? null : _cursor.getString(_cursorIndexOfKeyBackgroundImageUri);
                _item.languagesGlobeIconImageUri = _cursor.isNull(_cursorIndexOfLanguagesGlobeIconImageUri) ? null : _cursor.getString(_cursorIndexOfLanguagesGlobeIconImageUri);
                _item.spaceBarBackgroundImageUri = _cursor.isNull(_cursorIndexOfSpaceBarBackgroundImageUri) ? null : _cursor.getString(_cursorIndexOfSpaceBarBackgroundImageUri);
                _item.backspaceKeyBackgroundImageUri = _cursor.isNull(_cursorIndexOfBackspaceKeyBackgroundImageUri) ? null : _cursor.getString(_cursorIndexOfBackspaceKeyBackgroundImageUri);
                _item.backspaceKeyIconImageUri = _cursor.isNull(_cursorIndexOfBackspaceKeyIconImageUri) ? null : _cursor.getString(_cursorIndexOfBackspaceKeyIconImageUri);
                _item.shiftKeyBackgroundImageUri = _cursor.isNull(_cursorIndexOfShiftKeyBackgroundImageUri) ? null : _cursor.getString(_cursorIndexOfShiftKeyBackgroundImageUri);
                _item.shiftKeyIconImageUri = _cursor.isNull(_cursorIndexOfShiftKeyIconImageUri) ? null : _cursor.getString(_cursorIndexOfShiftKeyIconImageUri);
                _item.shiftKeyCapsIconImageUri = _cursor.isNull(_cursorIndexOfShiftKeyCapsIconImageUri) ? null : _cursor.getString(_cursorIndexOfShiftKeyCapsIconImageUri);
                _item.shiftKeyCapsPermanentIconImageUri = _cursor.isNull(_cursorIndexOfShiftKeyCapsPermanentIconImageUri) ? null : _cursor.getString(_cursorIndexOfShiftKeyCapsPermanentIconImageUri);
                _item.functionalKeyBackgroundImageUri = _cursor.isNull(_cursorIndexOfFunctionalKeyBackgroundImageUri) ? null : _cursor.getString(_cursorIndexOfFunctionalKeyBackgroundImageUri);
                _item.enterKeyBackgroundImageUri = _cursor.isNull(_cursorIndexOfEnterKeyBackgroundImageUri) ? null : _cursor.getString(_cursorIndexOfEnterKeyBackgroundImageUri);
                _item.enterKeyIconImageUri = _cursor.isNull(_cursorIndexOfEnterKeyIconImageUri) ? null : _cursor.getString(_cursorIndexOfEnterKeyIconImageUri);
                _item.enterKeySendIconImageUri = _cursor.isNull(_cursorIndexOfEnterKeySendIconImageUri) ? null : _cursor.getString(_cursorIndexOfEnterKeySendIconImageUri);
                _item.enterKeyOkIconImageUri = _cursor.isNull(_cursorIndexOfEnterKeyOkIconImageUri) ? null : _cursor.getString(_cursorIndexOfEnterKeyOkIconImageUri);
                _item.enterKeySearchIconImageUri = _cursor.isNull(_cursorIndexOfEnterKeySearchIconImageUri) ? null : _cursor.getString(_cursorIndexOfEnterKeySearchIconImageUri);
                _item.t9LayoutSwitcherIconColor = _cursor.isNull(_cursorIndexOfT9LayoutSwitcherIconColor) ? null : _cursor.getString(_cursorIndexOfT9LayoutSwitcherIconColor);
                _item.spaceKeyBackgroundColor = _cursor.isNull(_cursorIndexOfSpaceKeyBackgroundColor) ? null : _cursor.getString(_cursorIndexOfSpaceKeyBackgroundColor);
                _item.settingsIconColor = _cursor.isNull(_cursorIndexOfSettingsIconColor) ? null : _cursor.getString(_cursorIndexOfSettingsIconColor);
                _item.settingsSelectedIconColor = _cursor.isNull(_cursorIndexOfSettingsSelectedIconColor) ? null : _cursor.getString(_cursorIndexOfSettingsSelectedIconColor);
                _item.shiftKeyBackgroundColor = _cursor.isNull(_cursorIndexOfShiftKeyBackgroundColor) ? null : _cursor.getString(_cursorIndexOfShiftKeyBackgroundColor);
                _item.backspaceKeyBackgroundColor = _cursor.isNull(_cursorIndexOfBackspaceKeyBackgroundColor) ? null : _cursor.getString(_cursorIndexOfBackspaceKeyBackgroundColor);
                _item.enterKeyBackgroundColor = _cursor.isNull(_cursorIndexOfEnterKeyBackgroundColor) ? null : _cursor.getString(_cursorIndexOfEnterKeyBackgroundColor);
                _item.voiceInputIconColor = _cursor.isNull(_cursorIndexOfVoiceInputIconColor) ? null : _cursor.getString(_cursorIndexOfVoiceInputIconColor);
                _item.clipboardIconColor = _cursor.isNull(_cursorIndexOfClipboardIconColor) ? null : _cursor.getString(_cursorIndexOfClipboardIconColor);
                _item.clipboardSelectedIconColor = _cursor.isNull(_cursorIndexOfClipboardSelectedIconColor) ? null : _cursor.getString(_cursorIndexOfClipboardSelectedIconColor);
                _item.fontIconColor = _cursor.isNull(_cursorIndexOfFontIconColor) ? null : _cursor.getString(_cursorIndexOfFontIconColor);
                _item.fontSelectedIconColor = _cursor.isNull(_cursorIndexOfFontSelectedIconColor) ? null : _cursor.getString(_cursorIndexOfFontSelectedIconColor);
                _item.searchIconColor = _cursor.isNull(_cursorIndexOfSearchIconColor) ? null : _cursor.getString(_cursorIndexOfSearchIconColor);
                _item.shiftKeyIconColor = _cursor.isNull(_cursorIndexOfShiftKeyIconColor) ? null : _cursor.getString(_cursorIndexOfShiftKeyIconColor);
                _item.shiftKeyCapsIconColor = _cursor.isNull(_cursorIndexOfShiftKeyCapsIconColor) ? null : _cursor.getString(_cursorIndexOfShiftKeyCapsIconColor);
                _item.shiftKeyPermamentCapsIconColor = _cursor.isNull(_cursorIndexOfShiftKeyPermamentCapsIconColor) ? null : _cursor.getString(_cursorIndexOfShiftKeyPermamentCapsIconColor);
                _item.backspaceKeyIconColor = _cursor.isNull(_cursorIndexOfBackspaceKeyIconColor) ? null : _cursor.getString(_cursorIndexOfBackspaceKeyIconColor);
                _item.languageGlobeIconColor = _cursor.isNull(_cursorIndexOfLanguageGlobeIconColor) ? null : _cursor.getString(_cursorIndexOfLanguageGlobeIconColor);
                _item.languageSwitcherIconColor = _cursor.isNull(_cursorIndexOfLanguageSwitcherIconColor) ? null : _cursor.getString(_cursorIndexOfLanguageSwitcherIconColor);
                _item.emojiShortcutIconColor = _cursor.isNull(_cursorIndexOfEmojiShortcutIconColor) ? null : _cursor.getString(_cursorIndexOfEmojiShortcutIconColor);
                _item._200CIconColor = _cursor.isNull(_cursorIndexOf_200CIconColor) ? null : _cursor.getString(_cursorIndexOf_200CIconColor);
                _item._200DIconColor = _cursor.isNull(_cursorIndexOf_200DIconColor) ? null : _cursor.getString(_cursorIndexOf_200DIconColor);
                _item.functionalIconColor = _cursor.isNull(_cursorIndexOfFunctionalIconColor) ? null : _cursor.getString(_cursorIndexOfFunctionalIconColor);
                _item.appDownloadURL = _cursor.isNull(_cursorIndexOfAppDownloadURL) ? null : _cursor.getString(_cursorIndexOfAppDownloadURL);
                _item.appPackageName = _cursor.isNull(_cursorIndexOfAppPackageName) ? null : _cursor.getString(_cursorIndexOfAppPackageName);
                _item.timeStampVisited = _cursor.getLong(_cursorIndexOfTimeStampVisited);
                _item.isThemeViewed = _cursor.getInt(_cursorIndexOfIsThemeViewed) != 0;
                _item.featureSubscriptions = _cursor.isNull(_cursorIndexOfFeatureSubscriptions) ? null : _cursor.getString(_cursorIndexOfFeatureSubscriptions);
                _item.impressionTrackers = __roomTypeConverters.jsonToImpressionTrackerList(_cursor.isNull(_cursorIndexOfImpressionTrackers) ? null : _cursor.getString(_cursorIndexOfImpressionTrackers));
                _item.brandCampaignId = _cursor.isNull(_cursorIndexOfBrandCampaignId) ? null : _cursor.getInt(_cursorIndexOfBrandCampaignId);
                _item.selectionPromptDetails = _cursor.isNull(_cursorIndexOfSelectionPromptDetails) ? null : _cursor.getString(_cursorIndexOfSelectionPromptDetails);
                _item.sku = _cursor.isNull(_cursorIndexOfSku) ? null : _cursor.getString(_cursorIndexOfSku);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}

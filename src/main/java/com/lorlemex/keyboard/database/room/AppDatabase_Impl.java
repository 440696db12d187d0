package com.lorlemex.keyboard.database.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;

import com.android.inputmethod.keyboard.roomDB.dao.ContentIconsDao;
import com.android.inputmethod.keyboard.roomDB.dao.ContentIconsDao_Impl;
import com.android.inputmethod.keyboard.roomDB.dao.ServerFontsDao;
import com.android.inputmethod.keyboard.roomDB.dao.ServerFontsDao_Impl;

import d2.f_2;

import f2.g_2;
import f2.h_2;

import app.dao.ClipboardDao;
import app.dao.ClipboardDaoImpl;
import app.dao.ContextualPromptDaoImpl;
import app.dao.GifPackDownloadDao;
import app.dao.GifPackDownloadDaoImpl;
import app.dao.GifSearchDao;
import app.dao.GifSearchDaoImpl;
import app.dao.ItemDao;
import app.dao.LanguageLayoutDao_Impl;
import app.dao.LayoutsDao;
import app.dao.MovieGifDao;
import app.dao.BuggyLocalModelDao;
import app.dao.PersonalisedDictDao;
import app.dao.PersonalisedDictDaoImpl;
import app.dao.PhraseDao;
import app.dao.PhraseDaoImpl;
import app.dao.PlaceholderDaoImpl;
import app.dao.RecentGifDao;
import app.dao.RecentGifsDaoImpl;
import app.dao.RecentMovieGifDao;
import app.dao.RecentMovieGifsDaoImpl;
import app.dao.RecentStickerDao;
import app.dao.RecentStickerDao1;
import app.dao.RecentStickersDaoImpl;
import app.dao.StickerPackDao;
import app.dao.StickerPackDownloadDaoImpl;
import app.dao.SubscriptionStatusDao;
import app.dao.SubscriptionStatusDao_Impl;
import app.dao.SuspendDao;
import app.dao.ThemeDao;
import app.dao.ThemeDao_Impl;
import app.dao.ThemePromptsDaoImpl;
import app.dao.UrlModelDao;
import app.dao.UrlModelDaoImpl;
import app.dao.UserProfileDao;
import app.dao.UserProfileDaoImpl;
import app.dao.VoiceLanguageDao;
import app.dao.VoiceLanguagesDao;

import app.emoji.lottie.LottieUrlDao;
import app.emoji.lottie.LottieUrlDao_Impl;

import emoji.suggestions.EmojiSuggestionsDao;
import emoji.suggestions.EmojiSuggestionsDaoImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * AppDatabase backed by 24 tables and 23 lazily created DAOs. The table list appears in
 * clearAllTables, a, b, g and createInvalidationTracker in the same order, and all five places
 * must change together.
 */
public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Every DAO field is volatile because the getters read it outside the lock. Without volatile,
     * another thread could see a non-null reference to a DAO whose constructor has not finished.
     * Each field stays null until its getter first runs and is never reset afterwards.
     */
    private volatile ThemeDao _themeDao;

    private volatile UserProfileDao _userProfileDao;

    private volatile ClipboardDao _clipBoardDao;

    private volatile PhraseDao _phraseDao;

    private volatile StickerPackDao _stickerPackDao;

    private volatile RecentStickerDao _recentStickersDao;

    private volatile RecentStickerDao1 _recentStickersDao1;

    private volatile GifPackDownloadDao _gifPackDao;

    private volatile RecentGifDao _recentGifsDao;

    private volatile LayoutsDao _languageLayoutDao;

    private volatile PersonalisedDictDao _personalisedDictDao;

    private volatile GifSearchDao _contentSearchDao;

    private volatile MovieGifDao _movieGifDao;

    private volatile RecentMovieGifDao _recentMovieGifDao;

    private volatile UrlModelDao _uRLDao;

    private volatile VoiceLanguagesDao _voiceToTextDao;

    private volatile ItemDao _themePromptsDao;

    private volatile SubscriptionStatusDao _subscriptionStatusDao;

    private volatile EmojiSuggestionsDao _emojiSuggestionsDao;

    private volatile ServerFontsDao _serverFontsDao;

    private volatile ContentIconsDao _contentIconsDao;

    private volatile LottieUrlDao _lottieUrlDao;

    private volatile SuspendDao _contextualPromptDao;

    /**
     * This empties all 24 entity tables but keeps their schema. Its table list must match the
     * CREATE statements in a, the DROP list in b, the tables checked in g and the names given to
     * the InvalidationTracker. A table left out of this list keeps its rows after a clear.
     */
    @Override
    public void clearAllTables() {
        // This clears 24 tables and may rebuild the file, so it blocks on disk work.
        // assertNotMainThread throws when called on the main thread, unless the database was built
        // to allow main-thread queries.
        super.assertNotMainThread();
        // The writable database is fetched once before the transaction. The same object then
        // serves the checkpoint and VACUUM in the finally block after the transaction has ended.
        g_2 _db = super.getOpenHelper().getWritableDatabase();
        try {
            // Every DELETE below shares this one transaction. If any statement throws,
            // setTransactionSuccessful is never reached and endTransaction rolls all of them back,
            // so the tables are left as they were rather than half cleared. The exception still
            // propagates to the caller once the finally block has run.
            super.beginTransaction();
            // Rows are deleted instead of tables being dropped. The schema, the unique index on
            // SubscriptionModel and the room_master_table row therefore stay untouched, and the
            // next open still validates. DELETE does not reset the AUTOINCREMENT counters SQLite
            // keeps in sqlite_sequence. ThemeModel, ClipboardModel, PhraseModel,
            // ContentSearchedModel and SubscriptionModel keep handing out ids above the highest
            // one ever used, even right after a clear. No table declares a foreign key, so the
            // order of these statements does not matter.
            _db.x("DELETE FROM `ThemeModel`");
            _db.x("DELETE FROM `UserProfileModel`");
            _db.x("DELETE FROM `ClipboardModel`");
            _db.x("DELETE FROM `PhraseModel`");
            _db.x("DELETE FROM `StickerPackDownloadModel`");
            _db.x("DELETE FROM `RecentStickersModel`");
            _db.x("DELETE FROM `RecentStickersModel1`");
            _db.x("DELETE FROM `GifPackDownloadModel`");
            _db.x("DELETE FROM `RecentGifsModel`");
            _db.x("DELETE FROM `LayoutsModel`");
            _db.x("DELETE FROM `PersonalisedDictModel`");
            _db.x("DELETE FROM `ContentSearchedModel`");
            _db.x("DELETE FROM `BuggyLocalModel`");
            _db.x("DELETE FROM `RecentBuggyGifsModel`");
            _db.x("DELETE FROM `RecentMovieGifsModel`");
            _db.x("DELETE FROM `URLModel`");
            _db.x("DELETE FROM `VoiceLanguagesModel`");
            _db.x("DELETE FROM `theme_prompts`");
            _db.x("DELETE FROM `SubscriptionModel`");
            _db.x("DELETE FROM `EmojiSuggestionsModel`");
            _db.x("DELETE FROM `ServerFontsModel`");
            _db.x("DELETE FROM `ContentIconsDBModel`");
            _db.x("DELETE FROM `LottieUrlsModel`");
            _db.x("DELETE FROM `contextual_prompt`");
            // This must stay the last step in the try block. Once it has been called,
            // endTransaction commits. A statement placed after it that threw would still leave
            // every DELETE above committed.
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            _db.s0("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside an open transaction, which is why it runs only after
            // endTransaction. It is skipped whenever _db.S0() is true. VACUUM rebuilds the whole
            // file so that pages freed by the DELETEs go back to the file system instead of
            // staying inside the file as free pages. On a large LayoutsModel or ThemeModel table
            // this rebuild can take noticeably longer than the deletes themselves.
            if (!_db.S0()) {
                _db.x("VACUUM");
            }
        }
    }

    /**
     * This getter creates the DAO lazily with double-checked locking. The first, unsynchronised
     * check returns an already published instance without taking the lock. The second check inside
     * the lock stops two racing threads from each building an instance. All getters lock on this
     * same database object, so first-time creation of different DAOs is serialised, while later
     * calls never block. Each DAO receives this database in its constructor, and there is at most
     * one instance per database object.
     */
    @Override
    public ThemeDao themeDao() {
        if (_themeDao != null) {
            return _themeDao;
        } else {
            synchronized(this) {
                if(_themeDao == null) {
                    _themeDao = new ThemeDao_Impl(this);
                }
                return _themeDao;
            }
        }
    }

    /**
     * This uses the same double-checked creation as themeDao(). One UserProfileDaoImpl is built on
     * first call and shared by every later caller.
     */
    @Override
    public UserProfileDao userProfileDao() {
        if (_userProfileDao != null) {
            return _userProfileDao;
        } else {
            synchronized(this) {
                if(_userProfileDao == null) {
                    _userProfileDao = new UserProfileDaoImpl(this);
                }
                return _userProfileDao;
            }
        }
    }

    /**
     * This uses the same double-checked creation. ClipboardDaoImpl is the class paired with
     * ClipboardDao in getRequiredTypeConverters.
     */
    @Override
    public ClipboardDao clipBoardDao() {
        if (_clipBoardDao != null) {
            return _clipBoardDao;
        } else {
            synchronized(this) {
                if(_clipBoardDao == null) {
                    _clipBoardDao = new ClipboardDaoImpl(this);
                }
                return _clipBoardDao;
            }
        }
    }

    /**
     * This uses the same double-checked creation. One PhraseDaoImpl is built per database object.
     */
    @Override
    public PhraseDao phraseDao() {
        if (_phraseDao != null) {
            return _phraseDao;
        } else {
            synchronized(this) {
                if(_phraseDao == null) {
                    _phraseDao = new PhraseDaoImpl(this);
                }
                return _phraseDao;
            }
        }
    }

    /**
     * This uses the same double-checked creation. The field holds a StickerPackDownloadDaoImpl,
     * the class paired with StickerPackDao in getRequiredTypeConverters.
     */
    @Override
    public StickerPackDao stickerPackDao() {
        if (_stickerPackDao != null) {
            return _stickerPackDao;
        } else {
            synchronized(this) {
                if(_stickerPackDao == null) {
                    _stickerPackDao = new StickerPackDownloadDaoImpl(this);
                }
                return _stickerPackDao;
            }
        }
    }

    /**
     * This uses the same double-checked creation. The returned RecentStickerDao is a
     * PlaceholderDaoImpl, and its converter entry names the same class.
     */
    @Override
    public RecentStickerDao recentStickerDao() {
        if (_recentStickersDao != null) {
            return _recentStickersDao;
        } else {
            synchronized(this) {
                if(_recentStickersDao == null) {
                    _recentStickersDao = new PlaceholderDaoImpl(this);
                }
                return _recentStickersDao;
            }
        }
    }

    /**
     * This uses the same double-checked creation. RecentStickerDao1 is built as
     * RecentStickersDaoImpl, and this is a separate instance from the one recentStickerDao()
     * returns.
     */
    @Override
    public RecentStickerDao1 recentStickerDao1() {
        if (_recentStickersDao1 != null) {
            return _recentStickersDao1;
        } else {
            synchronized(this) {
                if(_recentStickersDao1 == null) {
                    _recentStickersDao1 = new RecentStickersDaoImpl(this);
                }
                return _recentStickersDao1;
            }
        }
    }

    /**
     * This uses the same double-checked creation. One GifPackDownloadDaoImpl is built per database
     * object.
     */
    @Override
    public GifPackDownloadDao gifPackDao() {
        if (_gifPackDao != null) {
            return _gifPackDao;
        } else {
            synchronized(this) {
                if(_gifPackDao == null) {
                    _gifPackDao = new GifPackDownloadDaoImpl(this);
                }
                return _gifPackDao;
            }
        }
    }

    /**
     * This uses the same double-checked creation. The field is named _recentGifsDao, and it holds
     * a RecentGifsDaoImpl.
     */
    @Override
    public RecentGifDao recentGifDao() {
        if (_recentGifsDao != null) {
            return _recentGifsDao;
        } else {
            synchronized(this) {
                if(_recentGifsDao == null) {
                    _recentGifsDao = new RecentGifsDaoImpl(this);
                }
                return _recentGifsDao;
            }
        }
    }

    /**
     * This uses the same double-checked creation. The LayoutsDao returned here is a
     * LanguageLayoutDao_Impl, matching its converter entry.
     */
    @Override
    public LayoutsDao languageLayoutDao() {
        if (_languageLayoutDao != null) {
            return _languageLayoutDao;
        } else {
            synchronized(this) {
                if(_languageLayoutDao == null) {
                    _languageLayoutDao = new LanguageLayoutDao_Impl(this);
                }
                return _languageLayoutDao;
            }
        }
    }

    /**
     * This uses the same double-checked creation. One PersonalisedDictDaoImpl is built per
     * database object.
     */
    @Override
    public PersonalisedDictDao personalisedDictDao() {
        if (_personalisedDictDao != null) {
            return _personalisedDictDao;
        } else {
            synchronized(this) {
                if(_personalisedDictDao == null) {
                    _personalisedDictDao = new PersonalisedDictDaoImpl(this);
                }
                return _personalisedDictDao;
            }
        }
    }

    /**
     * This uses the same double-checked creation. contentSearchDao returns a GifSearchDao built as
     * GifSearchDaoImpl.
     */
    @Override
    public GifSearchDao contentSearchDao() {
        if (_contentSearchDao != null) {
            return _contentSearchDao;
        } else {
            synchronized(this) {
                if(_contentSearchDao == null) {
                    _contentSearchDao = new GifSearchDaoImpl(this);
                }
                return _contentSearchDao;
            }
        }
    }

    /**
     * This uses the same double-checked creation. movieGifDao returns a MovieGifDao built as
     * BuggyLocalModelDao, and the converter map pairs these two classes as well.
     */
    @Override
    public MovieGifDao movieGifDao() {
        if (_movieGifDao != null) {
            return _movieGifDao;
        } else {
            synchronized(this) {
                if(_movieGifDao == null) {
                    _movieGifDao = new BuggyLocalModelDao(this);
                }
                return _movieGifDao;
            }
        }
    }

    /**
     * This uses the same double-checked creation. One RecentMovieGifsDaoImpl is built per database
     * object.
     */
    @Override
    public RecentMovieGifDao recentMovieGifDao() {
        if (_recentMovieGifDao != null) {
            return _recentMovieGifDao;
        } else {
            synchronized(this) {
                if(_recentMovieGifDao == null) {
                    _recentMovieGifDao = new RecentMovieGifsDaoImpl(this);
                }
                return _recentMovieGifDao;
            }
        }
    }

    /**
     * This uses the same double-checked creation. The field is named _uRLDao, and it holds a
     * UrlModelDaoImpl.
     */
    @Override
    public UrlModelDao urlDao() {
        if (_uRLDao != null) {
            return _uRLDao;
        } else {
            synchronized(this) {
                if(_uRLDao == null) {
                    _uRLDao = new UrlModelDaoImpl(this);
                }
                return _uRLDao;
            }
        }
    }

    /**
     * This uses the same double-checked creation. voiceToTextDao returns a VoiceLanguagesDao built
     * as VoiceLanguageDao, the same class named in its converter entry.
     */
    @Override
    public VoiceLanguagesDao voiceToTextDao() {
        if (_voiceToTextDao != null) {
            return _voiceToTextDao;
        } else {
            synchronized(this) {
                if(_voiceToTextDao == null) {
                    _voiceToTextDao = new VoiceLanguageDao(this);
                }
                return _voiceToTextDao;
            }
        }
    }

    /**
     * This uses the same double-checked creation. themePromptsDao returns an ItemDao built as
     * ThemePromptsDaoImpl.
     */
    @Override
    public ItemDao themePromptsDao() {
        if (_themePromptsDao != null) {
            return _themePromptsDao;
        } else {
            synchronized(this) {
                if(_themePromptsDao == null) {
                    _themePromptsDao = new ThemePromptsDaoImpl(this);
                }
                return _themePromptsDao;
            }
        }
    }

    /**
     * This uses the same double-checked creation. One SubscriptionStatusDao_Impl is built per
     * database object.
     */
    @Override
    public SubscriptionStatusDao subscriptionStatusDao() {
        if (_subscriptionStatusDao != null) {
            return _subscriptionStatusDao;
        } else {
            synchronized(this) {
                if(_subscriptionStatusDao == null) {
                    _subscriptionStatusDao = new SubscriptionStatusDao_Impl(this);
                }
                return _subscriptionStatusDao;
            }
        }
    }

    /**
     * This uses the same double-checked creation. The getter is named emojiSuggestionsModel, but
     * it returns an EmojiSuggestionsDao built as EmojiSuggestionsDaoImpl.
     */
    @Override
    public EmojiSuggestionsDao emojiSuggestionsModel() {
        if (_emojiSuggestionsDao != null) {
            return _emojiSuggestionsDao;
        } else {
            synchronized(this) {
                if(_emojiSuggestionsDao == null) {
                    _emojiSuggestionsDao = new EmojiSuggestionsDaoImpl(this);
                }
                return _emojiSuggestionsDao;
            }
        }
    }

    /**
     * This uses the same double-checked creation. One ServerFontsDao_Impl is built per database
     * object.
     */
    @Override
    public ServerFontsDao serverFontsDao() {
        if (_serverFontsDao != null) {
            return _serverFontsDao;
        } else {
            synchronized(this) {
                if(_serverFontsDao == null) {
                    _serverFontsDao = new ServerFontsDao_Impl(this);
                }
                return _serverFontsDao;
            }
        }
    }

    /**
     * This uses the same double-checked creation. One ContentIconsDao_Impl is built per database
     * object.
     */
    @Override
    public ContentIconsDao contentIconsDao() {
        if (_contentIconsDao != null) {
            return _contentIconsDao;
        } else {
            synchronized(this) {
                if(_contentIconsDao == null) {
                    _contentIconsDao = new ContentIconsDao_Impl(this);
                }
                return _contentIconsDao;
            }
        }
    }

    /**
     * This uses the same double-checked creation. One LottieUrlDao_Impl is built per database
     * object.
     */
    @Override
    public LottieUrlDao lottieUrlDao() {
        if (_lottieUrlDao != null) {
            return _lottieUrlDao;
        } else {
            synchronized(this) {
                if(_lottieUrlDao == null) {
                    _lottieUrlDao = new LottieUrlDao_Impl(this);
                }
                return _lottieUrlDao;
            }
        }
    }

    /**
     * This uses the same double-checked creation. contextualPromptDao returns a SuspendDao built
     * as ContextualPromptDaoImpl, and the converter map uses the same pairing.
     */
    @Override
    public SuspendDao contextualPromptDao() {
        if (_contextualPromptDao != null) {
            return _contextualPromptDao;
        } else {
            synchronized(this) {
                if(_contextualPromptDao == null) {
                    _contextualPromptDao = new ContextualPromptDaoImpl(this);
                }
                return _contextualPromptDao;
            }
        }
    }

    @Override
    protected h_2 createOpenHelper(DatabaseConfiguration config) {
        // The number given to RoomOpenHelper.Delegate is the schema version number for this
        // layout, and any change to a CREATE statement below must go with a change here. The first
        // of the two hash strings at the end of this constructor call must be the exact literal
        // that a writes into room_master_table. If the stored identity and the expected identity
        // differ, the database no longer matches this class even when every table looks right.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(36) {
            @Override
            public void a(g_2 _db) {
                // Every statement in a uses CREATE TABLE IF NOT EXISTS, so a table that already
                // exists keeps whatever columns it has. A stale layout is not rebuilt here and
                // would only be caught by the comparison in g. ThemeModel's id is INTEGER PRIMARY
                // KEY AUTOINCREMENT NOT NULL, so it aliases the rowid and ids are not reused after
                // deletes. The 91 columns listed here must match the 91 entries put into
                // _columnsThemeModel in g, one for one, in name, type and nullability.
                _db.x("CREATE TABLE IF NOT EXISTS `ThemeModel` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverThemeId` INTEGER NOT NULL, `isLightTheme` INTEGER NOT NULL, `themeName` TEXT, `themeType` TEXT, `keyboardBackgroundColor` TEXT, `keyboardOverlayOpacity` REAL NOT NULL, `contentBarColor` TEXT, `keyBackgroundColor` TEXT, `functionalKeyBackgroundColor` TEXT, `keyPopUpPreviewBackgroundColor` TEXT, `keyPopupExpandedBackgroundColor` TEXT, `keyPopupSelectionColor` TEXT, `topBarBackgroundColor` TEXT, `suggestionsColorTypedWord` TEXT, `suggestionsColorValidTypedWord` TEXT, `suggestionsColorAutoCorrect` TEXT, `suggestionsColorSuggested` TEXT, `keyTextColor` TEXT, `functionalTextColor` TEXT, `swipeGestureTrailColor` TEXT, `topKeyTextColor` TEXT, `actionColor` TEXT, `selectedIconColor` TEXT, `previewDownloadURI` TEXT, `imageDownloadedURI` TEXT, `galleryImageId` TEXT, `animationEffects` TEXT, `soundEffects` TEXT, `keyboardSettings` TEXT, `moreSettingsIconImageUri` TEXT, `voiceInputIconUri` TEXT, `clipboardIconImageUri` TEXT, `fontsIconUri` TEXT, `searchIconUri` TEXT, `updateIconUri` TEXT, `settingsIconUri` TEXT, `themesIconUri` TEXT, `stickersIconUri` TEXT, `fontSelectedIconUri` TEXT, `clipboardSelectedIconImageUri` TEXT, `settingsSelectedIconImageUri` TEXT, `languagesIconUri` TEXT, `contentIconImageUri` TEXT, `keyBackgroundImageUri` TEXT, `languagesGlobeIconImageUri` TEXT, `spaceBarBackgroundImageUri` TEXT, `backspaceKeyBackgroundImageUri` TEXT, `backspaceKeyIconImageUri` TEXT, `shiftKeyBackgroundImageUri` TEXT, `shiftKeyIconImageUri` TEXT, `shiftKeyCapsIconImageUri` TEXT, `shiftKeyCapsPermanentIconImageUri` TEXT, `functionalKeyBackgroundImageUri` TEXT, `enterKeyBackgroundImageUri` TEXT, `enterKeyIconImageUri` TEXT, `enterKeySendIconImageUri` TEXT, `enterKeyOkIconImageUri` TEXT, `enterKeySearchIconImageUri` TEXT, `t9LayoutSwitcherIconColor` TEXT, `spaceKeyBackgroundColor` TEXT, `settingsIconColor` TEXT, `settingsSelectedIconColor` TEXT, `shiftKeyBackgroundColor` TEXT, `backspaceKeyBackgroundColor` TEXT, `enterKeyBackgroundColor` TEXT, `voiceInputIconColor` TEXT, `clipboardIconColor` TEXT, `clipboardSelectedIconColor` TEXT, `fontIconColor` TEXT, `fontSelectedIconColor` TEXT, `searchIconColor` TEXT, `shiftKeyIconColor` TEXT, `shiftKeyCapsIconColor` TEXT, `shiftKeyPermamentCapsIconColor` TEXT, `backspaceKeyIconColor` TEXT, `languageGlobeIconColor` TEXT, `languageSwitcherIconColor` TEXT, `emojiShortcutIconColor` TEXT, `_200CIconColor` TEXT, `_200DIconColor` TEXT, `functionalIconColor` TEXT, `appDownloadURL` TEXT, `appPackageName` TEXT, `timeStampVisited` INTEGER NOT NULL, `isThemeViewed` INTEGER NOT NULL, `featureSubscriptions` TEXT, `impressionTrackers` TEXT, `brandCampaignId` INTEGER, `selectionPromptDetails` TEXT, `sku` TEXT)");
                // UserProfileModel is keyed by cloudAccountId, which is NOT NULL. There is at most
                // one row per cloudAccountId. syncStatus and imageSyncStatus may be NULL.
                _db.x("CREATE TABLE IF NOT EXISTS `UserProfileModel` (`cloudAccountId` INTEGER NOT NULL, `name` TEXT, `gender` TEXT, `birthday` TEXT, `profileImagePath` TEXT, `profileImageURL` TEXT, `syncStatus` INTEGER, `imageSyncStatus` INTEGER, PRIMARY KEY(`cloudAccountId`))");
                _db.x("CREATE TABLE IF NOT EXISTS `ClipboardModel` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `clipboard` TEXT NOT NULL, `temp` INTEGER NOT NULL, `isMarked` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL)");
                _db.x("CREATE TABLE IF NOT EXISTS `PhraseModel` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `phrase` TEXT NOT NULL, `temp` INTEGER NOT NULL, `timestamp` INTEGER)");
                // StickerPackDownloadModel, GifPackDownloadModel, RecentStickersModel,
                // RecentGifsModel, RecentBuggyGifsModel and VoiceLanguagesModel declare a nullable
                // single-column INTEGER primary key. In SQLite such a column aliases the rowid, so
                // inserting NULL there gets a fresh id assigned instead of storing NULL. In g,
                // these key columns appear with false and 1.
                _db.x("CREATE TABLE IF NOT EXISTS `StickerPackDownloadModel` (`ids` INTEGER, `iconUri` TEXT, `name` TEXT, `description` TEXT, `bannerUrl` TEXT, `isAutoDownloaded` INTEGER NOT NULL, `isVisited` INTEGER NOT NULL, `isPackViewed` INTEGER NOT NULL, `timeStampVisited` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `isHeadSupported` INTEGER NOT NULL, `sku` TEXT, PRIMARY KEY(`ids`))");
                _db.x("CREATE TABLE IF NOT EXISTS `RecentStickersModel` (`id` INTEGER, `stickerUrl` TEXT, `stickerPackId` INTEGER, `height` INTEGER, `width` INTEGER, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // RecentStickersModel1 is keyed by the text column stickerId, not by id. Here id
                // is an ordinary nullable column, so two rows may share the same id. stickerId
                // needs NOT NULL because SQLite otherwise accepts NULL in a non-integer primary
                // key. Without it, several rows with a NULL stickerId could coexist.
                _db.x("CREATE TABLE IF NOT EXISTS `RecentStickersModel1` (`stickerId` TEXT NOT NULL, `id` INTEGER, `stickerUrl` TEXT, `stickerPackId` INTEGER, `height` INTEGER, `width` INTEGER, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`stickerId`))");
                _db.x("CREATE TABLE IF NOT EXISTS `GifPackDownloadModel` (`ids` INTEGER, `iconUri` TEXT, `name` TEXT, `description` TEXT, `bannerUrl` TEXT, `timestamp` INTEGER NOT NULL, `isAutoDownloaded` INTEGER NOT NULL, `isVisited` INTEGER NOT NULL, `isPackViewed` INTEGER NOT NULL, `timeStampVisited` INTEGER NOT NULL, `sku` TEXT, PRIMARY KEY(`ids`))");
                _db.x("CREATE TABLE IF NOT EXISTS `RecentGifsModel` (`id` INTEGER, `gifUrl` TEXT, `gifWebp` TEXT, `gifPackId` INTEGER, `height` INTEGER, `width` INTEGER, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // LayoutsModel has 100 columns, keyed by id alone. languageId is NOT NULL but not
                // unique, so several layouts may share one languageId. Only id, languageId,
                // currentVersion, isDownloaded, currentPosition, autoSelect, localTimestamp and
                // isSuggested are NOT NULL.
                _db.x("CREATE TABLE IF NOT EXISTS `LayoutsModel` (`id` INTEGER NOT NULL, `languageId` INTEGER NOT NULL, `languageName` TEXT, `nativeName` TEXT, `languageIdentifier` TEXT, `languageLocale` TEXT, `languageCode` TEXT, `dictionaryURL` TEXT, `swipeDictionaryURL` TEXT, `swipeDictionaryV2URL` TEXT, `keywordEmojiMappingURL` TEXT, `latinKeywordEmojiMappingURL` TEXT, `dictionaryUri` TEXT, `swipeDictionaryUri` TEXT, `swipeDictionaryV2Uri` TEXT, `keywordEmojiMappingUri` TEXT, `latinKeywordEmojiMappingUri` TEXT, `currentVersion` INTEGER NOT NULL, `type` TEXT, `identifier` TEXT, `shortName` TEXT, `longName` TEXT, `description` TEXT, `defaultSuggestions` TEXT, `transliterationRegexMappingURL` TEXT, `transliterationMappingURL` TEXT, `transliterationRegexMappingUri` TEXT, `transliterationMappingUri` TEXT, `mergedDictionaryUri` TEXT, `swipeMergedDictionaryUri` TEXT, `swipeMergedDictionaryV2Uri` TEXT, `isDownloaded` INTEGER NOT NULL, `currentPosition` INTEGER NOT NULL, `previewImageUrl` TEXT, `autoSelect` INTEGER NOT NULL, `shortcuts` TEXT, `localTimestamp` INTEGER NOT NULL, `isSuggested` INTEGER NOT NULL, `characterIdentifier` TEXT, `transliterationDictionaryURL` TEXT, `transliterationDictionaryUri` TEXT, `transliterationCharacterMappingURL` TEXT, `transliterationCharacterMappingUri` TEXT, `transliterationDictionaryV2URL` TEXT, `transliterationDictionaryV2Uri` TEXT, `transliterationModelURL` TEXT, `transliterationModelURI` TEXT, `appnextPlaystoreCategoryMappingURL` TEXT, `appnextPlaystoreCategoryMappingURI` TEXT, `appnextPlaystoreCategoryMappingFileChecksum` TEXT, `appnextBrowserCategoryMappingURL` TEXT, `appnextBrowserCategoryMappingURI` TEXT, `appnextBrowserCategoryMappingFileChecksum` TEXT, `appnextPlaystoreCategoryDictionaryURL` TEXT, `appnextPlaystoreCategoryDictionaryURI` TEXT, `appnextPlaystoreCategoryDictionaryFileChecksum` TEXT, `appnextBrowserCategoryDictionaryURL` TEXT, `appnextBrowserCategoryDictionaryURI` TEXT, `appnextBrowserCategoryDictionaryFileChecksum` TEXT, `calsaRenBrowserCategoryDictionaryV2URL` TEXT, `calsaRenBrowserCategoryDictionaryV2URI` TEXT, `calsaRenBrowserCategoryDictionaryV2FileChecksum` TEXT, `calsaRenPlaystoreCategoryDictionaryV2URL` TEXT, `calsaRenAffiliateAdsResourcesFileURL` TEXT, `calsaRenAffiliateAdsResourcesFileURI` TEXT, `calsaRenAffiliateAdsResourcesFileChecksum` TEXT, `calsaRenPlaystoreCategoryDictionaryV2URI` TEXT, `calsaRenPlaystoreCategoryDictionaryV2FileChecksum` TEXT, `smartComposeModelURL` TEXT, `smartComposeModelChecksum` TEXT, `smartComposeModelURI` TEXT, `wordPredictionModelResourcesFileURL` TEXT, `wordPredictionModelType` TEXT, `wordPredictionModelResourcesFileUri` TEXT, `macronianWordPredictionModelChecksum` TEXT, `inscriptWordPredictionModelURL` TEXT, `inscriptWordPredictionModelUri` TEXT, `inscriptWordPredictionModelChecksum` TEXT, `contentPanelIconMappingDictionaryURL` TEXT, `contentPanelIconMappingDictionaryChecksum` TEXT, `contentPanelIconMappingDictionaryUri` TEXT, `transliterationAlgorithmPreferenceOrder` TEXT, `contentIntentDetectionDictionaryURL` TEXT, `contentIntentDetectionDictionaryURI` TEXT, `contentIntentDetectionDictionaryFileChecksum` TEXT, `mergedContentIntentDetectionDictionaryURI` TEXT, `mergedContentIntentDetectionDictionaryURL` TEXT, `mergedContentIntentDetectionDictionaryChecksum` TEXT, `appnextBrowserCategoryDictionaryV2URL` TEXT, `appnextBrowserCategoryDictionaryV2URI` TEXT, `appnextBrowserCategoryDictionaryV2Checksum` TEXT, `appnextPlaystoreCategoryDictionaryV2URL` TEXT, `appnextPlaystoreCategoryDictionaryV2URI` TEXT, `appnextPlaystoreCategoryDictionaryV2Checksum` TEXT, `latinKeywordEmojiMappingDictionaryURL` TEXT, `latinKeywordEmojiMappingDictionaryURI` TEXT, `latinKeywordEmojiMappingDictionaryChecksum` TEXT, `keywordEmojiMappingDictionaryURL` TEXT, `keywordEmojiMappingDictionaryURI` TEXT, `keywordEmojiMappingDictionaryChecksum` TEXT, PRIMARY KEY(`id`))");
                // PersonalisedDictModel is keyed by a TEXT id with NOT NULL. isUpdated is
                // required, while path and version may be NULL.
                _db.x("CREATE TABLE IF NOT EXISTS `PersonalisedDictModel` (`id` TEXT NOT NULL, `path` TEXT, `isUpdated` INTEGER NOT NULL, `version` INTEGER, PRIMARY KEY(`id`))");
                // ContentSearchedModel's id is AUTOINCREMENT but not NOT NULL, and g records it as
                // nullable to match. Adding NOT NULL here without changing g, or the other way
                // round, makes validation fail for this table. AUTOINCREMENT also means ids of
                // deleted searches are never handed out again.
                _db.x("CREATE TABLE IF NOT EXISTS `ContentSearchedModel` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `gifText` TEXT, `comeFrom` TEXT, `timeStamp` INTEGER NOT NULL)");
                // BuggyLocalModel's id is INTEGER NOT NULL without AUTOINCREMENT. g therefore
                // records it as true and 1, unlike ContentSearchedModel's nullable AUTOINCREMENT
                // id.
                _db.x("CREATE TABLE IF NOT EXISTS `BuggyLocalModel` (`id` INTEGER NOT NULL, `gifText` TEXT, `timeStamp` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                _db.x("CREATE TABLE IF NOT EXISTS `RecentBuggyGifsModel` (`id` INTEGER, `gifUrl` TEXT, `gifPackId` INTEGER, `height` INTEGER, `width` INTEGER, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // RecentMovieGifsModel is keyed by a TEXT id, so NOT NULL is what keeps NULL keys
                // out. Its gifPackId, height and width may be NULL.
                _db.x("CREATE TABLE IF NOT EXISTS `RecentMovieGifsModel` (`id` TEXT NOT NULL, `gifUrl` TEXT, `gifPackId` INTEGER, `height` INTEGER, `width` INTEGER, `impressionURL` TEXT, `shareURL` TEXT, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // URLModel is keyed by the url text itself, so each url maps to at most one
                // localPath. url must be non-null, while localPath may be NULL.
                _db.x("CREATE TABLE IF NOT EXISTS `URLModel` (`url` TEXT NOT NULL, `localPath` TEXT, PRIMARY KEY(`url`))");
                _db.x("CREATE TABLE IF NOT EXISTS `VoiceLanguagesModel` (`ids` INTEGER, `keyboardLayoutIds` TEXT, `shortName` TEXT, `description` TEXT, `googleSpeechIdentifier` TEXT, `keyboardLanguageId` INTEGER, `noInternet` TEXT, `pause` TEXT, `processing` TEXT, `retry` TEXT, `speak` TEXT, `speakNow` TEXT, `isVoiceEnabled` INTEGER, `listening` TEXT, `longName` TEXT, `timestamp` INTEGER, PRIMARY KEY(`ids`))");
                // Unlike the other tables, theme_prompts uses a lower-case name that differs from
                // its entity class name. The same spelling must appear in clearAllTables, b, g and
                // the InvalidationTracker list. text and ctaText are NOT NULL, so SQLite rejects a
                // prompt row without them.
                _db.x("CREATE TABLE IF NOT EXISTS `theme_prompts` (`id` INTEGER NOT NULL, `type` TEXT, `brandCampaignId` INTEGER NOT NULL, `maxCount` INTEGER NOT NULL, `minKBSessionCount` INTEGER NOT NULL, `repeatKBSessionCount` INTEGER NOT NULL, `textMaxLines` INTEGER NOT NULL, `logoURL` TEXT, `backgroundColor` TEXT, `textColor` TEXT, `text` TEXT NOT NULL, `ctaTextColor` TEXT, `ctaBackgroundColor` TEXT, `ctaText` TEXT NOT NULL, `impressionTrackers` TEXT, `countShown` INTEGER NOT NULL, `lastShownKeyboardCount` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // SubscriptionModel's id is INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, so ids
                // keep growing across deletes. sku may be NULL, and only non-null sku values are
                // held unique by the index that follows.
                _db.x("CREATE TABLE IF NOT EXISTS `SubscriptionModel` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sku` TEXT, `skuPrice` TEXT, `skuPriceCurrencyCode` TEXT, `skuTitle` TEXT, `originalPrice` TEXT, `purchased` INTEGER NOT NULL, `skuFromServer` TEXT, `orderId` TEXT)");
                // This must follow the CREATE TABLE for SubscriptionModel, because the index
                // cannot be built on a table that does not yet exist. Being unique, it forbids two
                // rows with the same non-null sku. SQLite treats NULLs as distinct in a unique
                // index, so any number of rows may have a NULL sku. The index name, its uniqueness
                // and its single sku column must match the entry added to
                // _indicesSubscriptionModel in g.
                _db.x("CREATE UNIQUE INDEX IF NOT EXISTS `index_SubscriptionModel_sku` ON `SubscriptionModel` (`sku`)");
                // EmojiSuggestionsModel is keyed by the emojis text, so each emojis string has at
                // most one row and a second insert with the same key conflicts with the primary
                // key. Every column except webpURL and emojiId is NOT NULL, so a row lacking sku,
                // url, gifURL or shareTrackers is rejected by SQLite.
                _db.x("CREATE TABLE IF NOT EXISTS `EmojiSuggestionsModel` (`emojis` TEXT NOT NULL, `sku` TEXT NOT NULL, `url` TEXT NOT NULL, `gifURL` TEXT NOT NULL, `webpURL` TEXT, `shareTrackers` TEXT NOT NULL, `priority` INTEGER NOT NULL, `emojiId` TEXT, `branded` INTEGER NOT NULL, PRIMARY KEY(`emojis`))");
                _db.x("CREATE TABLE IF NOT EXISTS `ServerFontsModel` (`serverFontId` INTEGER NOT NULL, `name` TEXT, `supportedLanguageCodes` TEXT, `characterMappings` TEXT, `timeStamp` INTEGER, `isNew` INTEGER NOT NULL, `isShown` INTEGER NOT NULL, `isSyncedFromServer` INTEGER NOT NULL, `timeStampVisited` INTEGER NOT NULL, `isFontViewed` INTEGER NOT NULL, `sku` TEXT, `priority` INTEGER NOT NULL, PRIMARY KEY(`serverFontId`))");
                _db.x("CREATE TABLE IF NOT EXISTS `ContentIconsDBModel` (`id` INTEGER NOT NULL, `contentID` INTEGER, `contentPackID` INTEGER NOT NULL, `contentPromptID` INTEGER, `contentType` TEXT, `iconURLDark` TEXT, `iconURLLight` TEXT, `repeatedKeyboardSessions` INTEGER, `sessions` INTEGER, `isDefault` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // LottieUrlsModel is also keyed by emojis, and both of its columns are NOT NULL.
                // Each emojis string maps to exactly one non-null lottieUrls value.
                _db.x("CREATE TABLE IF NOT EXISTS `LottieUrlsModel` (`emojis` TEXT NOT NULL, `lottieUrls` TEXT NOT NULL, PRIMARY KEY(`emojis`))");
                // contextual_prompt is also lower-case. actions and packageList are NOT NULL,
                // while every other non-key column may be NULL. brandCampaignId is TEXT here, but
                // INTEGER in ThemeModel and theme_prompts.
                _db.x("CREATE TABLE IF NOT EXISTS `contextual_prompt` (`id` INTEGER NOT NULL, `priority` INTEGER, `type` TEXT, `brandCampaignId` TEXT, `settings` TEXT, `actions` TEXT NOT NULL, `packageList` TEXT NOT NULL, PRIMARY KEY(`id`))");
                // room_master_table is not one of the entity tables. clearAllTables does not empty
                // it, b does not drop it, and createInvalidationTracker does not list it, so its
                // row survives both clearing and dropping.
                _db.x("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE with a fixed id keeps room_master_table at a single row.
                // Running this again overwrites the stored hash instead of failing on the primary
                // key or adding a second row. The hash literal must equal the first hash string
                // passed to the RoomOpenHelper constructor.
                _db.x("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'edda8850952cb93f7151951a48d8de56')");
            }

            @Override
            public void b(g_2 _db) {
                // This drops the 24 entity tables with IF EXISTS, so a table that does not exist
                // is not an error. room_master_table is left in place. The INSERT OR REPLACE in a
                // rewrites its single row either way, so no duplicate row can appear.
                _db.x("DROP TABLE IF EXISTS `ThemeModel`");
                _db.x("DROP TABLE IF EXISTS `UserProfileModel`");
                _db.x("DROP TABLE IF EXISTS `ClipboardModel`");
                _db.x("DROP TABLE IF EXISTS `PhraseModel`");
                _db.x("DROP TABLE IF EXISTS `StickerPackDownloadModel`");
                _db.x("DROP TABLE IF EXISTS `RecentStickersModel`");
                _db.x("DROP TABLE IF EXISTS `RecentStickersModel1`");
                _db.x("DROP TABLE IF EXISTS `GifPackDownloadModel`");
                _db.x("DROP TABLE IF EXISTS `RecentGifsModel`");
                _db.x("DROP TABLE IF EXISTS `LayoutsModel`");
                _db.x("DROP TABLE IF EXISTS `PersonalisedDictModel`");
                _db.x("DROP TABLE IF EXISTS `ContentSearchedModel`");
                _db.x("DROP TABLE IF EXISTS `BuggyLocalModel`");
                _db.x("DROP TABLE IF EXISTS `RecentBuggyGifsModel`");
                _db.x("DROP TABLE IF EXISTS `RecentMovieGifsModel`");
                _db.x("DROP TABLE IF EXISTS `URLModel`");
                _db.x("DROP TABLE IF EXISTS `VoiceLanguagesModel`");
                _db.x("DROP TABLE IF EXISTS `theme_prompts`");
                _db.x("DROP TABLE IF EXISTS `SubscriptionModel`");
                _db.x("DROP TABLE IF EXISTS `EmojiSuggestionsModel`");
                _db.x("DROP TABLE IF EXISTS `ServerFontsModel`");
                _db.x("DROP TABLE IF EXISTS `ContentIconsDBModel`");
                _db.x("DROP TABLE IF EXISTS `LottieUrlsModel`");
                _db.x("DROP TABLE IF EXISTS `contextual_prompt`");
                // mCallbacks is read once into a local, so the loop walks a single list even if
                // the field is reassigned meanwhile. A null field means no callbacks were
                // registered, and the loop is skipped. The callbacks run only after all 24 tables
                // have been dropped.
                List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.b(_db);
                    }
                }
            }

            @Override
            public void c(g_2 _db) {
                // This is the same single read of mCallbacks into a local as in b. A null list
                // means no callbacks, and each callback receives the same _db.
                List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.a(_db);
                    }
                }
            }

            @Override
            public void d(g_2 _db) {
                // mDatabase is assigned, and internalInitInvalidationTracker is called, before any
                // callback runs. Callbacks therefore get a database object whose invalidation
                // tracker is already set up for this connection.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.c(_db);
                    }
                }
            }

            // This body is empty, so nothing runs at this point.
            @Override
            public void e(g_2 _db) {
            }

            @Override
            public void f(g_2 _db) {
                // This only forwards _db to d2.b_2.b. No statement is issued from this class here.
                d2.b_2.b(_db);
            }

            // Compares every expected table schema with the one found in the database
            @Override
            public RoomOpenHelper.ValidationResult g(g_2 _db) {
                // The initial capacity equals the column count, 91. Java's HashMap rounds that to
                // 128 slots with a resize threshold of 96, so all 91 entries fit without a resize.
                // The other tables follow the same rule: the number passed to each HashMap equals
                // the number of put calls after it.
                final HashMap<String, f_2.a_2> _columnsThemeModel = new HashMap<String, f_2.a_2>(91);
                // Each entry mirrors one column of the CREATE TABLE in a. The boolean is true
                // exactly for NOT NULL columns, and the fourth argument is 1 only for the primary
                // key column and 0 elsewhere. A column added, renamed, retyped or made nullable
                // there needs the same change here, and the capacity passed to the HashMap above
                // should follow the new count.
                _columnsThemeModel.put("id", new f_2.a_2("id", "INTEGER", true, 1, null, 1));
                _columnsThemeModel.put("serverThemeId", new f_2.a_2("serverThemeId", "INTEGER", true, 0, null, 1));
                _columnsThemeModel.put("isLightTheme", new f_2.a_2("isLightTheme", "INTEGER", true, 0, null, 1));
                _columnsThemeModel.put("themeName", new f_2.a_2("themeName", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("themeType", new f_2.a_2("themeType", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("keyboardBackgroundColor", new f_2.a_2("keyboardBackgroundColor", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("keyboardOverlayOpacity", new f_2.a_2("keyboardOverlayOpacity", "REAL", true, 0, null, 1));
                _columnsThemeModel.put("contentBarColor", new f_2.a_2("contentBarColor", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("keyBackgroundColor", new f_2.a_2("keyBackgroundColor", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("functionalKeyBackgroundColor", new f_2.a_2("functionalKeyBackgroundColor", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("keyPopUpPreviewBackgroundColor", new f_2.a_2("keyPopUpPreviewBackgroundColor", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("keyPopupExpandedBackgroundColor", new f_2.a_2("keyPopupExpandedBackgroundColor", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("keyPopupSelectionColor", new f_2.a_2("keyPopupSelectionColor", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("topBarBackgroundColor", new f_2.a_2("topBarBackgroundColor", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("suggestionsColorTypedWord", new f_2.a_2("suggestionsColorTypedWord", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("suggestionsColorValidTypedWord", new f_2.a_2("suggestionsColorValidTypedWord", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("suggestionsColorAutoCorrect", new f_2.a_2("suggestionsColorAutoCorrect", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("suggestionsColorSuggested", new f_2.a_2("suggestionsColorSuggested", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("keyTextColor", new f_2.a_2("keyTextColor", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("functionalTextColor", new f_2.a_2("functionalTextColor", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("swipeGestureTrailColor", new f_2.a_2("swipeGestureTrailColor", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("topKeyTextColor", new f_2.a_2("topKeyTextColor", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("actionColor", new f_2.a_2("actionColor", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("selectedIconColor", new f_2.a_2("selectedIconColor", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("previewDownloadURI", new f_2.a_2("previewDownloadURI", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("imageDownloadedURI", new f_2.a_2("imageDownloadedURI", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("galleryImageId", new f_2.a_2("galleryImageId", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("animationEffects", new f_2.a_2("animationEffects", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("soundEffects", new f_2.a_2("soundEffects", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("keyboardSettings", new f_2.a_2("keyboardSettings", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("moreSettingsIconImageUri", new f_2.a_2("moreSettingsIconImageUri", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("voiceInputIconUri", new f_2.a_2("voiceInputIconUri", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("clipboardIconImageUri", new f_2.a_2("clipboardIconImageUri", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("fontsIconUri", new f_2.a_2("fontsIconUri", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("searchIconUri", new f_2.a_2("searchIconUri", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("updateIconUri", new f_2.a_2("updateIconUri", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("settingsIconUri", new f_2.a_2("settingsIconUri", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("themesIconUri", new f_2.a_2("themesIconUri", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("stickersIconUri", new f_2.a_2("stickersIconUri", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("fontSelectedIconUri", new f_2.a_2("fontSelectedIconUri", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("clipboardSelectedIconImageUri", new f_2.a_2("clipboardSelectedIconImageUri", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("settingsSelectedIconImageUri", new f_2.a_2("settingsSelectedIconImageUri", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("languagesIconUri", new f_2.a_2("languagesIconUri", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("contentIconImageUri", new f_2.a_2("contentIconImageUri", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("keyBackgroundImageUri", new f_2.a_2("keyBackgroundImageUri", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("languagesGlobeIconImageUri", new f_2.a_2("languagesGlobeIconImageUri", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("spaceBarBackgroundImageUri", new f_2.a_2("spaceBarBackgroundImageUri", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("backspaceKeyBackgroundImageUri", new f_2.a_2("backspaceKeyBackgroundImageUri", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("backspaceKeyIconImageUri", new f_2.a_2("backspaceKeyIconImageUri", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("shiftKeyBackgroundImageUri", new f_2.a_2("shiftKeyBackgroundImageUri", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("shiftKeyIconImageUri", new f_2.a_2("shiftKeyIconImageUri", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("shiftKeyCapsIconImageUri", new f_2.a_2("shiftKeyCapsIconImageUri", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("shiftKeyCapsPermanentIconImageUri", new f_2.a_2("shiftKeyCapsPermanentIconImageUri", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("functionalKeyBackgroundImageUri", new f_2.a_2("functionalKeyBackgroundImageUri", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("enterKeyBackgroundImageUri", new f_2.a_2("enterKeyBackgroundImageUri", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("enterKeyIconImageUri", new f_2.a_2("enterKeyIconImageUri", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("enterKeySendIconImageUri", new f_2.a_2("enterKeySendIconImageUri", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("enterKeyOkIconImageUri", new f_2.a_2("enterKeyOkIconImageUri", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("enterKeySearchIconImageUri", new f_2.a_2("enterKeySearchIconImageUri", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("t9LayoutSwitcherIconColor", new f_2.a_2("t9LayoutSwitcherIconColor", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("spaceKeyBackgroundColor", new f_2.a_2("spaceKeyBackgroundColor", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("settingsIconColor", new f_2.a_2("settingsIconColor", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("settingsSelectedIconColor", new f_2.a_2("settingsSelectedIconColor", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("shiftKeyBackgroundColor", new f_2.a_2("shiftKeyBackgroundColor", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("backspaceKeyBackgroundColor", new f_2.a_2("backspaceKeyBackgroundColor", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("enterKeyBackgroundColor", new f_2.a_2("enterKeyBackgroundColor", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("voiceInputIconColor", new f_2.a_2("voiceInputIconColor", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("clipboardIconColor", new f_2.a_2("clipboardIconColor", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("clipboardSelectedIconColor", new f_2.a_2("clipboardSelectedIconColor", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("fontIconColor", new f_2.a_2("fontIconColor", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("fontSelectedIconColor", new f_2.a_2("fontSelectedIconColor", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("searchIconColor", new f_2.a_2("searchIconColor", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("shiftKeyIconColor", new f_2.a_2("shiftKeyIconColor", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("shiftKeyCapsIconColor", new f_2.a_2("shiftKeyCapsIconColor", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("shiftKeyPermamentCapsIconColor", new f_2.a_2("shiftKeyPermamentCapsIconColor", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("backspaceKeyIconColor", new f_2.a_2("backspaceKeyIconColor", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("languageGlobeIconColor", new f_2.a_2("languageGlobeIconColor", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("languageSwitcherIconColor", new f_2.a_2("languageSwitcherIconColor", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("emojiShortcutIconColor", new f_2.a_2("emojiShortcutIconColor", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("_200CIconColor", new f_2.a_2("_200CIconColor", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("_200DIconColor", new f_2.a_2("_200DIconColor", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("functionalIconColor", new f_2.a_2("functionalIconColor", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("appDownloadURL", new f_2.a_2("appDownloadURL", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("appPackageName", new f_2.a_2("appPackageName", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("timeStampVisited", new f_2.a_2("timeStampVisited", "INTEGER", true, 0, null, 1));
                _columnsThemeModel.put("isThemeViewed", new f_2.a_2("isThemeViewed", "INTEGER", true, 0, null, 1));
                _columnsThemeModel.put("featureSubscriptions", new f_2.a_2("featureSubscriptions", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("impressionTrackers", new f_2.a_2("impressionTrackers", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("brandCampaignId", new f_2.a_2("brandCampaignId", "INTEGER", false, 0, null, 1));
                _columnsThemeModel.put("selectionPromptDetails", new f_2.a_2("selectionPromptDetails", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("sku", new f_2.a_2("sku", "TEXT", false, 0, null, 1));
                final HashSet _foreignKeysThemeModel = new HashSet<>(0);
                final HashSet<f_2.e_2> _indicesThemeModel = new HashSet<f_2.e_2>(0);
                // The foreign key and index sets are empty because ThemeModel's CREATE statement
                // declares neither. The same holds for every table except SubscriptionModel.
                final f_2 _infoThemeModel = new f_2("ThemeModel", _columnsThemeModel, _foreignKeysThemeModel, _indicesThemeModel);
                final f_2 _existingThemeModel = f_2.a(_db, "ThemeModel");
                // The first table whose expected description differs from the one found ends
                // validation with an invalid result carrying both descriptions. Later tables are
                // not compared, so resolving one mismatch can reveal another further down.
                if (! _infoThemeModel.equals(_existingThemeModel)) {
                    // The class name inside this message is plain text and is never compared. It
                    // only labels the failure, alongside the expected and found descriptions.
                    return new RoomOpenHelper.ValidationResult(false, "ThemeModel(com.lorlemex.keyboard.database.room.model.ThemeModel).\n"
                            + " Expected:\n" + _infoThemeModel + "\n"
                            + " Found:\n" + _existingThemeModel);
                }
                final HashMap<String, f_2.a_2> _columnsUserProfileModel = new HashMap<String, f_2.a_2>(8);
                _columnsUserProfileModel.put("cloudAccountId", new f_2.a_2("cloudAccountId", "INTEGER", true, 1, null, 1));
                _columnsUserProfileModel.put("name", new f_2.a_2("name", "TEXT", false, 0, null, 1));
                _columnsUserProfileModel.put("gender", new f_2.a_2("gender", "TEXT", false, 0, null, 1));
                _columnsUserProfileModel.put("birthday", new f_2.a_2("birthday", "TEXT", false, 0, null, 1));
                _columnsUserProfileModel.put("profileImagePath", new f_2.a_2("profileImagePath", "TEXT", false, 0, null, 1));
                _columnsUserProfileModel.put("profileImageURL", new f_2.a_2("profileImageURL", "TEXT", false, 0, null, 1));
                _columnsUserProfileModel.put("syncStatus", new f_2.a_2("syncStatus", "INTEGER", false, 0, null, 1));
                _columnsUserProfileModel.put("imageSyncStatus", new f_2.a_2("imageSyncStatus", "INTEGER", false, 0, null, 1));
                final HashSet _foreignKeysUserProfileModel = new HashSet<>(0);
                final HashSet<f_2.e_2> _indicesUserProfileModel = new HashSet<f_2.e_2>(0);
                final f_2 _infoUserProfileModel = new f_2("UserProfileModel", _columnsUserProfileModel, _foreignKeysUserProfileModel, _indicesUserProfileModel);
                final f_2 _existingUserProfileModel = f_2.a(_db, "UserProfileModel");
                if (! _infoUserProfileModel.equals(_existingUserProfileModel)) {
                    return new RoomOpenHelper.ValidationResult(false, "UserProfileModel(com.lorlemex.keyboard.database.room.model.UserProfileModel).\n"
                            + " Expected:\n" + _infoUserProfileModel + "\n"
                            + " Found:\n" + _existingUserProfileModel);
                }
                final HashMap<String, f_2.a_2> _columnsClipboardModel = new HashMap<String, f_2.a_2>(5);
                _columnsClipboardModel.put("id", new f_2.a_2("id", "INTEGER", true, 1, null, 1));
                _columnsClipboardModel.put("clipboard", new f_2.a_2("clipboard", "TEXT", true, 0, null, 1));
                _columnsClipboardModel.put("temp", new f_2.a_2("temp", "INTEGER", true, 0, null, 1));
                _columnsClipboardModel.put("isMarked", new f_2.a_2("isMarked", "INTEGER", true, 0, null, 1));
                _columnsClipboardModel.put("timestamp", new f_2.a_2("timestamp", "INTEGER", true, 0, null, 1));
                final HashSet _foreignKeysClipboardModel = new HashSet<>(0);
                final HashSet<f_2.e_2> _indicesClipboardModel = new HashSet<f_2.e_2>(0);
                final f_2 _infoClipboardModel = new f_2("ClipboardModel", _columnsClipboardModel, _foreignKeysClipboardModel, _indicesClipboardModel);
                final f_2 _existingClipboardModel = f_2.a(_db, "ClipboardModel");
                if (! _infoClipboardModel.equals(_existingClipboardModel)) {
                    return new RoomOpenHelper.ValidationResult(false, "ClipboardModel(com.lorlemex.keyboard.clipboard.model.ClipboardModel).\n"
                            + " Expected:\n" + _infoClipboardModel + "\n"
                            + " Found:\n" + _existingClipboardModel);
                }
                final HashMap<String, f_2.a_2> _columnsPhraseModel = new HashMap<String, f_2.a_2>(4);
                _columnsPhraseModel.put("id", new f_2.a_2("id", "INTEGER", true, 1, null, 1));
                _columnsPhraseModel.put("phrase", new f_2.a_2("phrase", "TEXT", true, 0, null, 1));
                _columnsPhraseModel.put("temp", new f_2.a_2("temp", "INTEGER", true, 0, null, 1));
                _columnsPhraseModel.put("timestamp", new f_2.a_2("timestamp", "INTEGER", false, 0, null, 1));
                final HashSet _foreignKeysPhraseModel = new HashSet<>(0);
                final HashSet<f_2.e_2> _indicesPhraseModel = new HashSet<f_2.e_2>(0);
                final f_2 _infoPhraseModel = new f_2("PhraseModel", _columnsPhraseModel, _foreignKeysPhraseModel, _indicesPhraseModel);
                final f_2 _existingPhraseModel = f_2.a(_db, "PhraseModel");
                if (! _infoPhraseModel.equals(_existingPhraseModel)) {
                    return new RoomOpenHelper.ValidationResult(false, "PhraseModel(com.lorlemex.keyboard.clipboard.model.PhraseModel).\n"
                            + " Expected:\n" + _infoPhraseModel + "\n"
                            + " Found:\n" + _existingPhraseModel);
                }
                final HashMap<String, f_2.a_2> _columnsStickerPackDownloadModel = new HashMap<String, f_2.a_2>(12);
                _columnsStickerPackDownloadModel.put("ids", new f_2.a_2("ids", "INTEGER", false, 1, null, 1));
                _columnsStickerPackDownloadModel.put("iconUri", new f_2.a_2("iconUri", "TEXT", false, 0, null, 1));
                _columnsStickerPackDownloadModel.put("name", new f_2.a_2("name", "TEXT", false, 0, null, 1));
                _columnsStickerPackDownloadModel.put("description", new f_2.a_2("description", "TEXT", false, 0, null, 1));
                _columnsStickerPackDownloadModel.put("bannerUrl", new f_2.a_2("bannerUrl", "TEXT", false, 0, null, 1));
                _columnsStickerPackDownloadModel.put("isAutoDownloaded", new f_2.a_2("isAutoDownloaded", "INTEGER", true, 0, null, 1));
                _columnsStickerPackDownloadModel.put("isVisited", new f_2.a_2("isVisited", "INTEGER", true, 0, null, 1));
                _columnsStickerPackDownloadModel.put("isPackViewed", new f_2.a_2("isPackViewed", "INTEGER", true, 0, null, 1));
                _columnsStickerPackDownloadModel.put("timeStampVisited", new f_2.a_2("timeStampVisited", "INTEGER", true, 0, null, 1));
                _columnsStickerPackDownloadModel.put("timestamp", new f_2.a_2("timestamp", "INTEGER", true, 0, null, 1));
                _columnsStickerPackDownloadModel.put("isHeadSupported", new f_2.a_2("isHeadSupported", "INTEGER", true, 0, null, 1));
                _columnsStickerPackDownloadModel.put("sku", new f_2.a_2("sku", "TEXT", false, 0, null, 1));
                final HashSet _foreignKeysStickerPackDownloadModel = new HashSet<>(0);
                final HashSet<f_2.e_2> _indicesStickerPackDownloadModel = new HashSet<f_2.e_2>(0);
                final f_2 _infoStickerPackDownloadModel = new f_2("StickerPackDownloadModel", _columnsStickerPackDownloadModel, _foreignKeysStickerPackDownloadModel, _indicesStickerPackDownloadModel);
                final f_2 _existingStickerPackDownloadModel = f_2.a(_db, "StickerPackDownloadModel");
                if (! _infoStickerPackDownloadModel.equals(_existingStickerPackDownloadModel)) {
                    return new RoomOpenHelper.ValidationResult(false, "StickerPackDownloadModel(com.lorlemex.keyboard.content.stickers.model.StickerPackDownloadModel).\n"
                            + " Expected:\n" + _infoStickerPackDownloadModel + "\n"
                            + " Found:\n" + _existingStickerPackDownloadModel);
                }
                final HashMap<String, f_2.a_2> _columnsRecentStickersModel = new HashMap<String, f_2.a_2>(6);
                _columnsRecentStickersModel.put("id", new f_2.a_2("id", "INTEGER", false, 1, null, 1));
                _columnsRecentStickersModel.put("stickerUrl", new f_2.a_2("stickerUrl", "TEXT", false, 0, null, 1));
                _columnsRecentStickersModel.put("stickerPackId", new f_2.a_2("stickerPackId", "INTEGER", false, 0, null, 1));
                _columnsRecentStickersModel.put("height", new f_2.a_2("height", "INTEGER", false, 0, null, 1));
                _columnsRecentStickersModel.put("width", new f_2.a_2("width", "INTEGER", false, 0, null, 1));
                _columnsRecentStickersModel.put("timestamp", new f_2.a_2("timestamp", "INTEGER", true, 0, null, 1));
                final HashSet _foreignKeysRecentStickersModel = new HashSet<>(0);
                final HashSet<f_2.e_2> _indicesRecentStickersModel = new HashSet<f_2.e_2>(0);
                final f_2 _infoRecentStickersModel = new f_2("RecentStickersModel", _columnsRecentStickersModel, _foreignKeysRecentStickersModel, _indicesRecentStickersModel);
                final f_2 _existingRecentStickersModel = f_2.a(_db, "RecentStickersModel");
                if (! _infoRecentStickersModel.equals(_existingRecentStickersModel)) {
                    return new RoomOpenHelper.ValidationResult(false, "RecentStickersModel(com.lorlemex.keyboard.content.stickers.model.RecentStickersModel).\n"
                            + " Expected:\n" + _infoRecentStickersModel + "\n"
                            + " Found:\n" + _existingRecentStickersModel);
                }
                final HashMap<String, f_2.a_2> _columnsRecentStickersModel1 = new HashMap<String, f_2.a_2>(7);
                _columnsRecentStickersModel1.put("stickerId", new f_2.a_2("stickerId", "TEXT", true, 1, null, 1));
                _columnsRecentStickersModel1.put("id", new f_2.a_2("id", "INTEGER", false, 0, null, 1));
                _columnsRecentStickersModel1.put("stickerUrl", new f_2.a_2("stickerUrl", "TEXT", false, 0, null, 1));
                _columnsRecentStickersModel1.put("stickerPackId", new f_2.a_2("stickerPackId", "INTEGER", false, 0, null, 1));
                _columnsRecentStickersModel1.put("height", new f_2.a_2("height", "INTEGER", false, 0, null, 1));
                _columnsRecentStickersModel1.put("width", new f_2.a_2("width", "INTEGER", false, 0, null, 1));
                _columnsRecentStickersModel1.put("timestamp", new f_2.a_2("timestamp", "INTEGER", true, 0, null, 1));
                final HashSet _foreignKeysRecentStickersModel1 = new HashSet<>(0);
                final HashSet<f_2.e_2> _indicesRecentStickersModel1 = new HashSet<f_2.e_2>(0);
                final f_2 _infoRecentStickersModel1 = new f_2("RecentStickersModel1", _columnsRecentStickersModel1, _foreignKeysRecentStickersModel1, _indicesRecentStickersModel1);
                final f_2 _existingRecentStickersModel1 = f_2.a(_db, "RecentStickersModel1");
                if (! _infoRecentStickersModel1.equals(_existingRecentStickersModel1)) {
                    return new RoomOpenHelper.ValidationResult(false, "RecentStickersModel1(com.lorlemex.keyboard.content.stickers.model.RecentStickersModel1).\n"
                            + " Expected:\n" + _infoRecentStickersModel1 + "\n"
                            + " Found:\n" + _existingRecentStickersModel1);
                }
                final HashMap<String, f_2.a_2> _columnsGifPackDownloadModel = new HashMap<String, f_2.a_2>(11);
                _columnsGifPackDownloadModel.put("ids", new f_2.a_2("ids", "INTEGER", false, 1, null, 1));
                _columnsGifPackDownloadModel.put("iconUri", new f_2.a_2("iconUri", "TEXT", false, 0, null, 1));
                _columnsGifPackDownloadModel.put("name", new f_2.a_2("name", "TEXT", false, 0, null, 1));
                _columnsGifPackDownloadModel.put("description", new f_2.a_2("description", "TEXT", false, 0, null, 1));
                _columnsGifPackDownloadModel.put("bannerUrl", new f_2.a_2("bannerUrl", "TEXT", false, 0, null, 1));
                _columnsGifPackDownloadModel.put("timestamp", new f_2.a_2("timestamp", "INTEGER", true, 0, null, 1));
                _columnsGifPackDownloadModel.put("isAutoDownloaded", new f_2.a_2("isAutoDownloaded", "INTEGER", true, 0, null, 1));
                _columnsGifPackDownloadModel.put("isVisited", new f_2.a_2("isVisited", "INTEGER", true, 0, null, 1));
                _columnsGifPackDownloadModel.put("isPackViewed", new f_2.a_2("isPackViewed", "INTEGER", true, 0, null, 1));
                _columnsGifPackDownloadModel.put("timeStampVisited", new f_2.a_2("timeStampVisited", "INTEGER", true, 0, null, 1));
                _columnsGifPackDownloadModel.put("sku", new f_2.a_2("sku", "TEXT", false, 0, null, 1));
                final HashSet _foreignKeysGifPackDownloadModel = new HashSet<>(0);
                final HashSet<f_2.e_2> _indicesGifPackDownloadModel = new HashSet<f_2.e_2>(0);
                final f_2 _infoGifPackDownloadModel = new f_2("GifPackDownloadModel", _columnsGifPackDownloadModel, _foreignKeysGifPackDownloadModel, _indicesGifPackDownloadModel);
                final f_2 _existingGifPackDownloadModel = f_2.a(_db, "GifPackDownloadModel");
                if (! _infoGifPackDownloadModel.equals(_existingGifPackDownloadModel)) {
                    return new RoomOpenHelper.ValidationResult(false, "GifPackDownloadModel(com.lorlemex.keyboard.content.gifs.model.GifPackDownloadModel).\n"
                            + " Expected:\n" + _infoGifPackDownloadModel + "\n"
                            + " Found:\n" + _existingGifPackDownloadModel);
                }
                final HashMap<String, f_2.a_2> _columnsRecentGifsModel = new HashMap<String, f_2.a_2>(7);
                _columnsRecentGifsModel.put("id", new f_2.a_2("id", "INTEGER", false, 1, null, 1));
                _columnsRecentGifsModel.put("gifUrl", new f_2.a_2("gifUrl", "TEXT", false, 0, null, 1));
                _columnsRecentGifsModel.put("gifWebp", new f_2.a_2("gifWebp", "TEXT", false, 0, null, 1));
                _columnsRecentGifsModel.put("gifPackId", new f_2.a_2("gifPackId", "INTEGER", false, 0, null, 1));
                _columnsRecentGifsModel.put("height", new f_2.a_2("height", "INTEGER", false, 0, null, 1));
                _columnsRecentGifsModel.put("width", new f_2.a_2("width", "INTEGER", false, 0, null, 1));
                _columnsRecentGifsModel.put("timestamp", new f_2.a_2("timestamp", "INTEGER", true, 0, null, 1));
                final HashSet _foreignKeysRecentGifsModel = new HashSet<>(0);
                final HashSet<f_2.e_2> _indicesRecentGifsModel = new HashSet<f_2.e_2>(0);
                final f_2 _infoRecentGifsModel = new f_2("RecentGifsModel", _columnsRecentGifsModel, _foreignKeysRecentGifsModel, _indicesRecentGifsModel);
                final f_2 _existingRecentGifsModel = f_2.a(_db, "RecentGifsModel");
                if (! _infoRecentGifsModel.equals(_existingRecentGifsModel)) {
                    return new RoomOpenHelper.ValidationResult(false, "RecentGifsModel(com.lorlemex.keyboard.content.gifs.model.RecentGifsModel).\n"
                            + " Expected:\n" + _infoRecentGifsModel + "\n"
                            + " Found:\n" + _existingRecentGifsModel);
                }
                // The capacity of 100 is the column count. Java's HashMap rounds it up to a
                // 128-slot table with a resize threshold of 96, so this map resizes once while the
                // 100 entries are added. That costs a little time but changes nothing about the
                // result.
                final HashMap<String, f_2.a_2> _columnsLayoutsModel = new HashMap<String, f_2.a_2>(100);
                _columnsLayoutsModel.put("id", new f_2.a_2("id", "INTEGER", true, 1, null, 1));
                _columnsLayoutsModel.put("languageId", new f_2.a_2("languageId", "INTEGER", true, 0, null, 1));
                _columnsLayoutsModel.put("languageName", new f_2.a_2("languageName", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("nativeName", new f_2.a_2("nativeName", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("languageIdentifier", new f_2.a_2("languageIdentifier", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("languageLocale", new f_2.a_2("languageLocale", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("languageCode", new f_2.a_2("languageCode", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("dictionaryURL", new f_2.a_2("dictionaryURL", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("swipeDictionaryURL", new f_2.a_2("swipeDictionaryURL", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("swipeDictionaryV2URL", new f_2.a_2("swipeDictionaryV2URL", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("keywordEmojiMappingURL", new f_2.a_2("keywordEmojiMappingURL", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("latinKeywordEmojiMappingURL", new f_2.a_2("latinKeywordEmojiMappingURL", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("dictionaryUri", new f_2.a_2("dictionaryUri", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("swipeDictionaryUri", new f_2.a_2("swipeDictionaryUri", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("swipeDictionaryV2Uri", new f_2.a_2("swipeDictionaryV2Uri", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("keywordEmojiMappingUri", new f_2.a_2("keywordEmojiMappingUri", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("latinKeywordEmojiMappingUri", new f_2.a_2("latinKeywordEmojiMappingUri", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("currentVersion", new f_2.a_2("currentVersion", "INTEGER", true, 0, null, 1));
                _columnsLayoutsModel.put("type", new f_2.a_2("type", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("identifier", new f_2.a_2("identifier", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("shortName", new f_2.a_2("shortName", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("longName", new f_2.a_2("longName", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("description", new f_2.a_2("description", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("defaultSuggestions", new f_2.a_2("defaultSuggestions", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("transliterationRegexMappingURL", new f_2.a_2("transliterationRegexMappingURL", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("transliterationMappingURL", new f_2.a_2("transliterationMappingURL", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("transliterationRegexMappingUri", new f_2.a_2("transliterationRegexMappingUri", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("transliterationMappingUri", new f_2.a_2("transliterationMappingUri", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("mergedDictionaryUri", new f_2.a_2("mergedDictionaryUri", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("swipeMergedDictionaryUri", new f_2.a_2("swipeMergedDictionaryUri", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("swipeMergedDictionaryV2Uri", new f_2.a_2("swipeMergedDictionaryV2Uri", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("isDownloaded", new f_2.a_2("isDownloaded", "INTEGER", true, 0, null, 1));
                _columnsLayoutsModel.put("currentPosition", new f_2.a_2("currentPosition", "INTEGER", true, 0, null, 1));
                _columnsLayoutsModel.put("previewImageUrl", new f_2.a_2("previewImageUrl", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("autoSelect", new f_2.a_2("autoSelect", "INTEGER", true, 0, null, 1));
                _columnsLayoutsModel.put("shortcuts", new f_2.a_2("shortcuts", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("localTimestamp", new f_2.a_2("localTimestamp", "INTEGER", true, 0, null, 1));
                _columnsLayoutsModel.put("isSuggested", new f_2.a_2("isSuggested", "INTEGER", true, 0, null, 1));
                _columnsLayoutsModel.put("characterIdentifier", new f_2.a_2("characterIdentifier", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("transliterationDictionaryURL", new f_2.a_2("transliterationDictionaryURL", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("transliterationDictionaryUri", new f_2.a_2("transliterationDictionaryUri", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("transliterationCharacterMappingURL", new f_2.a_2("transliterationCharacterMappingURL", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("transliterationCharacterMappingUri", new f_2.a_2("transliterationCharacterMappingUri", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("transliterationDictionaryV2URL", new f_2.a_2("transliterationDictionaryV2URL", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("transliterationDictionaryV2Uri", new f_2.a_2("transliterationDictionaryV2Uri", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("transliterationModelURL", new f_2.a_2("transliterationModelURL", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("transliterationModelURI", new f_2.a_2("transliterationModelURI", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("appnextPlaystoreCategoryMappingURL", new f_2.a_2("appnextPlaystoreCategoryMappingURL", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("appnextPlaystoreCategoryMappingURI", new f_2.a_2("appnextPlaystoreCategoryMappingURI", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("appnextPlaystoreCategoryMappingFileChecksum", new f_2.a_2("appnextPlaystoreCategoryMappingFileChecksum", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("appnextBrowserCategoryMappingURL", new f_2.a_2("appnextBrowserCategoryMappingURL", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("appnextBrowserCategoryMappingURI", new f_2.a_2("appnextBrowserCategoryMappingURI", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("appnextBrowserCategoryMappingFileChecksum", new f_2.a_2("appnextBrowserCategoryMappingFileChecksum", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("appnextPlaystoreCategoryDictionaryURL", new f_2.a_2("appnextPlaystoreCategoryDictionaryURL", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("appnextPlaystoreCategoryDictionaryURI", new f_2.a_2("appnextPlaystoreCategoryDictionaryURI", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("appnextPlaystoreCategoryDictionaryFileChecksum", new f_2.a_2("appnextPlaystoreCategoryDictionaryFileChecksum", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("appnextBrowserCategoryDictionaryURL", new f_2.a_2("appnextBrowserCategoryDictionaryURL", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("appnextBrowserCategoryDictionaryURI", new f_2.a_2("appnextBrowserCategoryDictionaryURI", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("appnextBrowserCategoryDictionaryFileChecksum", new f_2.a_2("appnextBrowserCategoryDictionaryFileChecksum", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("smartSuggestionsBrowserCategoryDictionaryV2URL", new f_2.a_2("smartSuggestionsBrowserCategoryDictionaryV2URL", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("smartSuggestionsBrowserCategoryDictionaryV2URI", new f_2.a_2("smartSuggestionsBrowserCategoryDictionaryV2URI", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("smartSuggestionsBrowserCategoryDictionaryV2FileChecksum", new f_2.a_2("smartSuggestionsBrowserCategoryDictionaryV2FileChecksum", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("smartSuggestionsPlaystoreCategoryDictionaryV2URL", new f_2.a_2("smartSuggestionsPlaystoreCategoryDictionaryV2URL", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("calsaRenAffiliateAdsResourcesFileURL", new f_2.a_2("calsaRenAffiliateAdsResourcesFileURL", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("calsaRenAffiliateAdsResourcesFileURI", new f_2.a_2("calsaRenAffiliateAdsResourcesFileURI", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("calsaRenAffiliateAdsResourcesFileChecksum", new f_2.a_2("calsaRenAffiliateAdsResourcesFileChecksum", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("smartSuggestionsPlaystoreCategoryDictionaryV2URI", new f_2.a_2("smartSuggestionsPlaystoreCategoryDictionaryV2URI", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("smartSuggestionsPlaystoreCategoryDictionaryV2FileChecksum", new f_2.a_2("smartSuggestionsPlaystoreCategoryDictionaryV2FileChecksum", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("smartComposeModelURL", new f_2.a_2("smartComposeModelURL", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("smartComposeModelChecksum", new f_2.a_2("smartComposeModelChecksum", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("smartComposeModelURI", new f_2.a_2("smartComposeModelURI", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("wordPredictionModelResourcesFileURL", new f_2.a_2("wordPredictionModelResourcesFileURL", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("wordPredictionModelType", new f_2.a_2("wordPredictionModelType", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("wordPredictionModelResourcesFileUri", new f_2.a_2("wordPredictionModelResourcesFileUri", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("macronianWordPredictionModelChecksum", new f_2.a_2("macronianWordPredictionModelChecksum", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("inscriptWordPredictionModelURL", new f_2.a_2("inscriptWordPredictionModelURL", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("inscriptWordPredictionModelUri", new f_2.a_2("inscriptWordPredictionModelUri", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("inscriptWordPredictionModelChecksum", new f_2.a_2("inscriptWordPredictionModelChecksum", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("contentPanelIconMappingDictionaryURL", new f_2.a_2("contentPanelIconMappingDictionaryURL", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("contentPanelIconMappingDictionaryChecksum", new f_2.a_2("contentPanelIconMappingDictionaryChecksum", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("contentPanelIconMappingDictionaryUri", new f_2.a_2("contentPanelIconMappingDictionaryUri", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("transliterationAlgorithmPreferenceOrder", new f_2.a_2("transliterationAlgorithmPreferenceOrder", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("contentIntentDetectionDictionaryURL", new f_2.a_2("contentIntentDetectionDictionaryURL", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("contentIntentDetectionDictionaryURI", new f_2.a_2("contentIntentDetectionDictionaryURI", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("contentIntentDetectionDictionaryFileChecksum", new f_2.a_2("contentIntentDetectionDictionaryFileChecksum", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("mergedContentIntentDetectionDictionaryURI", new f_2.a_2("mergedContentIntentDetectionDictionaryURI", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("mergedContentIntentDetectionDictionaryURL", new f_2.a_2("mergedContentIntentDetectionDictionaryURL", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("mergedContentIntentDetectionDictionaryChecksum", new f_2.a_2("mergedContentIntentDetectionDictionaryChecksum", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("appnextBrowserCategoryDictionaryV2URL", new f_2.a_2("appnextBrowserCategoryDictionaryV2URL", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("appnextBrowserCategoryDictionaryV2URI", new f_2.a_2("appnextBrowserCategoryDictionaryV2URI", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("appnextBrowserCategoryDictionaryV2Checksum", new f_2.a_2("appnextBrowserCategoryDictionaryV2Checksum", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("appnextPlaystoreCategoryDictionaryV2URL", new f_2.a_2("appnextPlaystoreCategoryDictionaryV2URL", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("appnextPlaystoreCategoryDictionaryV2URI", new f_2.a_2("appnextPlaystoreCategoryDictionaryV2URI", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("appnextPlaystoreCategoryDictionaryV2Checksum", new f_2.a_2("appnextPlaystoreCategoryDictionaryV2Checksum", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("latinKeywordEmojiMappingDictionaryURL", new f_2.a_2("latinKeywordEmojiMappingDictionaryURL", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("latinKeywordEmojiMappingDictionaryURI", new f_2.a_2("latinKeywordEmojiMappingDictionaryURI", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("latinKeywordEmojiMappingDictionaryChecksum", new f_2.a_2("latinKeywordEmojiMappingDictionaryChecksum", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("keywordEmojiMappingDictionaryURL", new f_2.a_2("keywordEmojiMappingDictionaryURL", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("keywordEmojiMappingDictionaryURI", new f_2.a_2("keywordEmojiMappingDictionaryURI", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("keywordEmojiMappingDictionaryChecksum", new f_2.a_2("keywordEmojiMappingDictionaryChecksum", "TEXT", false, 0, null, 1));
                final HashSet _foreignKeysLayoutsModel = new HashSet<>(0);
                final HashSet<f_2.e_2> _indicesLayoutsModel = new HashSet<f_2.e_2>(0);
                final f_2 _infoLayoutsModel = new f_2("LayoutsModel", _columnsLayoutsModel, _foreignKeysLayoutsModel, _indicesLayoutsModel);
                final f_2 _existingLayoutsModel = f_2.a(_db, "LayoutsModel");
                if (! _infoLayoutsModel.equals(_existingLayoutsModel)) {
                    return new RoomOpenHelper.ValidationResult(false, "LayoutsModel(com.lorlemex.keyboard.database.room.model.LayoutsModel).\n"
                            + " Expected:\n" + _infoLayoutsModel + "\n"
                            + " Found:\n" + _existingLayoutsModel);
                }
                final HashMap<String, f_2.a_2> _columnsPersonalisedDictModel = new HashMap<String, f_2.a_2>(4);
                _columnsPersonalisedDictModel.put("id", new f_2.a_2("id", "TEXT", true, 1, null, 1));
                _columnsPersonalisedDictModel.put("path", new f_2.a_2("path", "TEXT", false, 0, null, 1));
                _columnsPersonalisedDictModel.put("isUpdated", new f_2.a_2("isUpdated", "INTEGER", true, 0, null, 1));
                _columnsPersonalisedDictModel.put("version", new f_2.a_2("version", "INTEGER", false, 0, null, 1));
                final HashSet _foreignKeysPersonalisedDictModel = new HashSet<>(0);
                final HashSet<f_2.e_2> _indicesPersonalisedDictModel = new HashSet<f_2.e_2>(0);
                final f_2 _infoPersonalisedDictModel = new f_2("PersonalisedDictModel", _columnsPersonalisedDictModel, _foreignKeysPersonalisedDictModel, _indicesPersonalisedDictModel);
                final f_2 _existingPersonalisedDictModel = f_2.a(_db, "PersonalisedDictModel");
                if (! _infoPersonalisedDictModel.equals(_existingPersonalisedDictModel)) {
                    return new RoomOpenHelper.ValidationResult(false, "PersonalisedDictModel(com.lorlemex.keyboard.database.room.model.PersonalisedDictModel).\n"
                            + " Expected:\n" + _infoPersonalisedDictModel + "\n"
                            + " Found:\n" + _existingPersonalisedDictModel);
                }
                final HashMap<String, f_2.a_2> _columnsContentSearchedModel = new HashMap<String, f_2.a_2>(4);
                _columnsContentSearchedModel.put("id", new f_2.a_2("id", "INTEGER", false, 1, null, 1));
                _columnsContentSearchedModel.put("gifText", new f_2.a_2("gifText", "TEXT", false, 0, null, 1));
                _columnsContentSearchedModel.put("comeFrom", new f_2.a_2("comeFrom", "TEXT", false, 0, null, 1));
                _columnsContentSearchedModel.put("timeStamp", new f_2.a_2("timeStamp", "INTEGER", true, 0, null, 1));
                final HashSet _foreignKeysContentSearchedModel = new HashSet<>(0);
                final HashSet<f_2.e_2> _indicesContentSearchedModel = new HashSet<f_2.e_2>(0);
                final f_2 _infoContentSearchedModel = new f_2("ContentSearchedModel", _columnsContentSearchedModel, _foreignKeysContentSearchedModel, _indicesContentSearchedModel);
                final f_2 _existingContentSearchedModel = f_2.a(_db, "ContentSearchedModel");
                if (! _infoContentSearchedModel.equals(_existingContentSearchedModel)) {
                    return new RoomOpenHelper.ValidationResult(false, "ContentSearchedModel(com.lorlemex.keyboard.content.gifMovies.data.models.ContentSearchedModel).\n"
                            + " Expected:\n" + _infoContentSearchedModel + "\n"
                            + " Found:\n" + _existingContentSearchedModel);
                }
                final HashMap<String, f_2.a_2> _columnsBuggyLocalModel = new HashMap<String, f_2.a_2>(3);
                _columnsBuggyLocalModel.put("id", new f_2.a_2("id", "INTEGER", true, 1, null, 1));
                _columnsBuggyLocalModel.put("gifText", new f_2.a_2("gifText", "TEXT", false, 0, null, 1));
                _columnsBuggyLocalModel.put("timeStamp", new f_2.a_2("timeStamp", "INTEGER", true, 0, null, 1));
                final HashSet _foreignKeysBuggyLocalModel = new HashSet<>(0);
                final HashSet<f_2.e_2> _indicesBuggyLocalModel = new HashSet<f_2.e_2>(0);
                final f_2 _infoBuggyLocalModel = new f_2("BuggyLocalModel", _columnsBuggyLocalModel, _foreignKeysBuggyLocalModel, _indicesBuggyLocalModel);
                final f_2 _existingBuggyLocalModel = f_2.a(_db, "BuggyLocalModel");
                if (! _infoBuggyLocalModel.equals(_existingBuggyLocalModel)) {
                    return new RoomOpenHelper.ValidationResult(false, "BuggyLocalModel(com.lorlemex.keyboard.content.gifMovies.data.models.BuggyLocalModel).\n"
                            + " Expected:\n" + _infoBuggyLocalModel + "\n"
                            + " Found:\n" + _existingBuggyLocalModel);
                }
                final HashMap<String, f_2.a_2> _columnsRecentBuggyGifsModel = new HashMap<String, f_2.a_2>(6);
                _columnsRecentBuggyGifsModel.put("id", new f_2.a_2("id", "INTEGER", false, 1, null, 1));
                _columnsRecentBuggyGifsModel.put("gifUrl", new f_2.a_2("gifUrl", "TEXT", false, 0, null, 1));
                _columnsRecentBuggyGifsModel.put("gifPackId", new f_2.a_2("gifPackId", "INTEGER", false, 0, null, 1));
                _columnsRecentBuggyGifsModel.put("height", new f_2.a_2("height", "INTEGER", false, 0, null, 1));
                _columnsRecentBuggyGifsModel.put("width", new f_2.a_2("width", "INTEGER", false, 0, null, 1));
                _columnsRecentBuggyGifsModel.put("timestamp", new f_2.a_2("timestamp", "INTEGER", true, 0, null, 1));
                final HashSet _foreignKeysRecentBuggyGifsModel = new HashSet<>(0);
                final HashSet<f_2.e_2> _indicesRecentBuggyGifsModel = new HashSet<f_2.e_2>(0);
                final f_2 _infoRecentBuggyGifsModel = new f_2("RecentBuggyGifsModel", _columnsRecentBuggyGifsModel, _foreignKeysRecentBuggyGifsModel, _indicesRecentBuggyGifsModel);
                final f_2 _existingRecentBuggyGifsModel = f_2.a(_db, "RecentBuggyGifsModel");
                if (! _infoRecentBuggyGifsModel.equals(_existingRecentBuggyGifsModel)) {
                    return new RoomOpenHelper.ValidationResult(false, "RecentBuggyGifsModel(com.lorlemex.keyboard.content.gifs.model.RecentBuggyGifsModel).\n"
                            + " Expected:\n" + _infoRecentBuggyGifsModel + "\n"
                            + " Found:\n" + _existingRecentBuggyGifsModel);
                }
                final HashMap<String, f_2.a_2> _columnsRecentMovieGifsModel = new HashMap<String, f_2.a_2>(8);
                _columnsRecentMovieGifsModel.put("id", new f_2.a_2("id", "TEXT", true, 1, null, 1));
                _columnsRecentMovieGifsModel.put("gifUrl", new f_2.a_2("gifUrl", "TEXT", false, 0, null, 1));
                _columnsRecentMovieGifsModel.put("gifPackId", new f_2.a_2("gifPackId", "INTEGER", false, 0, null, 1));
                _columnsRecentMovieGifsModel.put("height", new f_2.a_2("height", "INTEGER", false, 0, null, 1));
                _columnsRecentMovieGifsModel.put("width", new f_2.a_2("width", "INTEGER", false, 0, null, 1));
                _columnsRecentMovieGifsModel.put("impressionURL", new f_2.a_2("impressionURL", "TEXT", false, 0, null, 1));
                _columnsRecentMovieGifsModel.put("shareURL", new f_2.a_2("shareURL", "TEXT", false, 0, null, 1));
                _columnsRecentMovieGifsModel.put("timestamp", new f_2.a_2("timestamp", "INTEGER", true, 0, null, 1));
                final HashSet _foreignKeysRecentMovieGifsModel = new HashSet<>(0);
                final HashSet<f_2.e_2> _indicesRecentMovieGifsModel = new HashSet<f_2.e_2>(0);
                final f_2 _infoRecentMovieGifsModel = new f_2("RecentMovieGifsModel", _columnsRecentMovieGifsModel, _foreignKeysRecentMovieGifsModel, _indicesRecentMovieGifsModel);
                final f_2 _existingRecentMovieGifsModel = f_2.a(_db, "RecentMovieGifsModel");
                if (! _infoRecentMovieGifsModel.equals(_existingRecentMovieGifsModel)) {
                    return new RoomOpenHelper.ValidationResult(false, "RecentMovieGifsModel(com.lorlemex.keyboard.content.gifs.model.RecentMovieGifsModel).\n"
                            + " Expected:\n" + _infoRecentMovieGifsModel + "\n"
                            + " Found:\n" + _existingRecentMovieGifsModel);
                }
                final HashMap<String, f_2.a_2> _columnsURLModel = new HashMap<String, f_2.a_2>(2);
                _columnsURLModel.put("url", new f_2.a_2("url", "TEXT", true, 1, null, 1));
                _columnsURLModel.put("localPath", new f_2.a_2("localPath", "TEXT", false, 0, null, 1));
                final HashSet _foreignKeysURLModel = new HashSet<>(0);
                final HashSet<f_2.e_2> _indicesURLModel = new HashSet<f_2.e_2>(0);
                final f_2 _infoURLModel = new f_2("URLModel", _columnsURLModel, _foreignKeysURLModel, _indicesURLModel);
                final f_2 _existingURLModel = f_2.a(_db, "URLModel");
                if (! _infoURLModel.equals(_existingURLModel)) {
                    return new RoomOpenHelper.ValidationResult(false, "URLModel(com.lorlemex.keyboard.database.room.model.URLModel).\n"
                            + " Expected:\n" + _infoURLModel + "\n"
                            + " Found:\n" + _existingURLModel);
                }
                final HashMap<String, f_2.a_2> _columnsVoiceLanguagesModel = new HashMap<String, f_2.a_2>(16);
                _columnsVoiceLanguagesModel.put("ids", new f_2.a_2("ids", "INTEGER", false, 1, null, 1));
                _columnsVoiceLanguagesModel.put("keyboardLayoutIds", new f_2.a_2("keyboardLayoutIds", "TEXT", false, 0, null, 1));
                _columnsVoiceLanguagesModel.put("shortName", new f_2.a_2("shortName", "TEXT", false, 0, null, 1));
                _columnsVoiceLanguagesModel.put("description", new f_2.a_2("description", "TEXT", false, 0, null, 1));
                _columnsVoiceLanguagesModel.put("googleSpeechIdentifier", new f_2.a_2("googleSpeechIdentifier", "TEXT", false, 0, null, 1));
                _columnsVoiceLanguagesModel.put("keyboardLanguageId", new f_2.a_2("keyboardLanguageId", "INTEGER", false, 0, null, 1));
                _columnsVoiceLanguagesModel.put("noInternet", new f_2.a_2("noInternet", "TEXT", false, 0, null, 1));
                _columnsVoiceLanguagesModel.put("pause", new f_2.a_2("pause", "TEXT", false, 0, null, 1));
                _columnsVoiceLanguagesModel.put("processing", new f_2.a_2("processing", "TEXT", false, 0, null, 1));
                _columnsVoiceLanguagesModel.put("retry", new f_2.a_2("retry", "TEXT", false, 0, null, 1));
                _columnsVoiceLanguagesModel.put("speak", new f_2.a_2("speak", "TEXT", false, 0, null, 1));
                _columnsVoiceLanguagesModel.put("speakNow", new f_2.a_2("speakNow", "TEXT", false, 0, null, 1));
                _columnsVoiceLanguagesModel.put("isVoiceEnabled", new f_2.a_2("isVoiceEnabled", "INTEGER", false, 0, null, 1));
                _columnsVoiceLanguagesModel.put("listening", new f_2.a_2("listening", "TEXT", false, 0, null, 1));
                _columnsVoiceLanguagesModel.put("longName", new f_2.a_2("longName", "TEXT", false, 0, null, 1));
                _columnsVoiceLanguagesModel.put("timestamp", new f_2.a_2("timestamp", "INTEGER", false, 0, null, 1));
                final HashSet _foreignKeysVoiceLanguagesModel = new HashSet<>(0);
                final HashSet<f_2.e_2> _indicesVoiceLanguagesModel = new HashSet<f_2.e_2>(0);
                final f_2 _infoVoiceLanguagesModel = new f_2("VoiceLanguagesModel", _columnsVoiceLanguagesModel, _foreignKeysVoiceLanguagesModel, _indicesVoiceLanguagesModel);
                final f_2 _existingVoiceLanguagesModel = f_2.a(_db, "VoiceLanguagesModel");
                if (! _infoVoiceLanguagesModel.equals(_existingVoiceLanguagesModel)) {
                    return new RoomOpenHelper.ValidationResult(false, "VoiceLanguagesModel(com.lorlemex.keyboard.voiceToText.model.VoiceLanguagesModel).\n"
                            + " Expected:\n" + _infoVoiceLanguagesModel + "\n"
                            + " Found:\n" + _existingVoiceLanguagesModel);
                }
                final HashMap<String, f_2.a_2> _columnsThemePrompts = new HashMap<String, f_2.a_2>(17);
                _columnsThemePrompts.put("id", new f_2.a_2("id", "INTEGER", true, 1, null, 1));
                _columnsThemePrompts.put("type", new f_2.a_2("type", "TEXT", false, 0, null, 1));
                _columnsThemePrompts.put("brandCampaignId", new f_2.a_2("brandCampaignId", "INTEGER", true, 0, null, 1));
                _columnsThemePrompts.put("maxCount", new f_2.a_2("maxCount", "INTEGER", true, 0, null, 1));
                _columnsThemePrompts.put("minKBSessionCount", new f_2.a_2("minKBSessionCount", "INTEGER", true, 0, null, 1));
                _columnsThemePrompts.put("repeatKBSessionCount", new f_2.a_2("repeatKBSessionCount", "INTEGER", true, 0, null, 1));
                _columnsThemePrompts.put("textMaxLines", new f_2.a_2("textMaxLines", "INTEGER", true, 0, null, 1));
                _columnsThemePrompts.put("logoURL", new f_2.a_2("logoURL", "TEXT", false, 0, null, 1));
                _columnsThemePrompts.put("backgroundColor", new f_2.a_2("backgroundColor", "TEXT", false, 0, null, 1));
                _columnsThemePrompts.put("textColor", new f_2.a_2("textColor", "TEXT", false, 0, null, 1));
                _columnsThemePrompts.put("text", new f_2.a_2("text", "TEXT", true, 0, null, 1));
                _columnsThemePrompts.put("ctaTextColor", new f_2.a_2("ctaTextColor", "TEXT", false, 0, null, 1));
                _columnsThemePrompts.put("ctaBackgroundColor", new f_2.a_2("ctaBackgroundColor", "TEXT", false, 0, null, 1));
                _columnsThemePrompts.put("ctaText", new f_2.a_2("ctaText", "TEXT", true, 0, null, 1));
                _columnsThemePrompts.put("impressionTrackers", new f_2.a_2("impressionTrackers", "TEXT", false, 0, null, 1));
                _columnsThemePrompts.put("countShown", new f_2.a_2("countShown", "INTEGER", true, 0, null, 1));
                _columnsThemePrompts.put("lastShownKeyboardCount", new f_2.a_2("lastShownKeyboardCount", "INTEGER", true, 0, null, 1));
                final HashSet _foreignKeysThemePrompts = new HashSet<>(0);
                final HashSet<f_2.e_2> _indicesThemePrompts = new HashSet<f_2.e_2>(0);
                final f_2 _infoThemePrompts = new f_2("theme_prompts", _columnsThemePrompts, _foreignKeysThemePrompts, _indicesThemePrompts);
                final f_2 _existingThemePrompts = f_2.a(_db, "theme_prompts");
                if (! _infoThemePrompts.equals(_existingThemePrompts)) {
                    return new RoomOpenHelper.ValidationResult(false, "theme_prompts(com.lorlemex.keyboard.database.room.model.ThemePrompts).\n"
                            + " Expected:\n" + _infoThemePrompts + "\n"
                            + " Found:\n" + _existingThemePrompts);
                }
                final HashMap<String, f_2.a_2> _columnsSubscriptionModel = new HashMap<String, f_2.a_2>(9);
                _columnsSubscriptionModel.put("id", new f_2.a_2("id", "INTEGER", true, 1, null, 1));
                _columnsSubscriptionModel.put("sku", new f_2.a_2("sku", "TEXT", false, 0, null, 1));
                _columnsSubscriptionModel.put("skuPrice", new f_2.a_2("skuPrice", "TEXT", false, 0, null, 1));
                _columnsSubscriptionModel.put("skuPriceCurrencyCode", new f_2.a_2("skuPriceCurrencyCode", "TEXT", false, 0, null, 1));
                _columnsSubscriptionModel.put("skuTitle", new f_2.a_2("skuTitle", "TEXT", false, 0, null, 1));
                _columnsSubscriptionModel.put("originalPrice", new f_2.a_2("originalPrice", "TEXT", false, 0, null, 1));
                _columnsSubscriptionModel.put("purchased", new f_2.a_2("purchased", "INTEGER", true, 0, null, 1));
                _columnsSubscriptionModel.put("skuFromServer", new f_2.a_2("skuFromServer", "TEXT", false, 0, null, 1));
                _columnsSubscriptionModel.put("orderId", new f_2.a_2("orderId", "TEXT", false, 0, null, 1));
                final HashSet _foreignKeysSubscriptionModel = new HashSet<>(0);
                final HashSet<f_2.e_2> _indicesSubscriptionModel = new HashSet<f_2.e_2>(1);
                // The index name, the true flag, the single sku column and ASC line up with the
                // CREATE UNIQUE INDEX in a. A difference in any of them fails validation for
                // SubscriptionModel. This is the only table whose index set is not empty.
                _indicesSubscriptionModel.add(new f_2.e_2("index_SubscriptionModel_sku", true, Arrays.asList("sku"), Arrays.asList("ASC")));
                final f_2 _infoSubscriptionModel = new f_2("SubscriptionModel", _columnsSubscriptionModel, _foreignKeysSubscriptionModel, _indicesSubscriptionModel);
                final f_2 _existingSubscriptionModel = f_2.a(_db, "SubscriptionModel");
                if (! _infoSubscriptionModel.equals(_existingSubscriptionModel)) {
                    return new RoomOpenHelper.ValidationResult(false, "SubscriptionModel(com.lorlemex.keyboard.database.room.model.SubscriptionModel).\n"
                            + " Expected:\n" + _infoSubscriptionModel + "\n"
                            + " Found:\n" + _existingSubscriptionModel);
                }
                final HashMap<String, f_2.a_2> _columnsEmojiSuggestionsModel = new HashMap<String, f_2.a_2>(9);
                _columnsEmojiSuggestionsModel.put("emojis", new f_2.a_2("emojis", "TEXT", true, 1, null, 1));
                _columnsEmojiSuggestionsModel.put("sku", new f_2.a_2("sku", "TEXT", true, 0, null, 1));
                _columnsEmojiSuggestionsModel.put("url", new f_2.a_2("url", "TEXT", true, 0, null, 1));
                _columnsEmojiSuggestionsModel.put("gifURL", new f_2.a_2("gifURL", "TEXT", true, 0, null, 1));
                _columnsEmojiSuggestionsModel.put("webpURL", new f_2.a_2("webpURL", "TEXT", false, 0, null, 1));
                _columnsEmojiSuggestionsModel.put("shareTrackers", new f_2.a_2("shareTrackers", "TEXT", true, 0, null, 1));
                _columnsEmojiSuggestionsModel.put("priority", new f_2.a_2("priority", "INTEGER", true, 0, null, 1));
                _columnsEmojiSuggestionsModel.put("emojiId", new f_2.a_2("emojiId", "TEXT", false, 0, null, 1));
                _columnsEmojiSuggestionsModel.put("branded", new f_2.a_2("branded", "INTEGER", true, 0, null, 1));
                final HashSet _foreignKeysEmojiSuggestionsModel = new HashSet<>(0);
                final HashSet<f_2.e_2> _indicesEmojiSuggestionsModel = new HashSet<f_2.e_2>(0);
                final f_2 _infoEmojiSuggestionsModel = new f_2("EmojiSuggestionsModel", _columnsEmojiSuggestionsModel, _foreignKeysEmojiSuggestionsModel, _indicesEmojiSuggestionsModel);
                final f_2 _existingEmojiSuggestionsModel = f_2.a(_db, "EmojiSuggestionsModel");
                if (! _infoEmojiSuggestionsModel.equals(_existingEmojiSuggestionsModel)) {
                    return new RoomOpenHelper.ValidationResult(false, "EmojiSuggestionsModel(com.lorlemex.keyboard.content.bigmoji.EmojiSuggestionsModel).\n"
                            + " Expected:\n" + _infoEmojiSuggestionsModel + "\n"
                            + " Found:\n" + _existingEmojiSuggestionsModel);
                }
                final HashMap<String, f_2.a_2> _columnsServerFontsModel = new HashMap<String, f_2.a_2>(12);
                _columnsServerFontsModel.put("serverFontId", new f_2.a_2("serverFontId", "INTEGER", true, 1, null, 1));
                _columnsServerFontsModel.put("name", new f_2.a_2("name", "TEXT", false, 0, null, 1));
                _columnsServerFontsModel.put("supportedLanguageCodes", new f_2.a_2("supportedLanguageCodes", "TEXT", false, 0, null, 1));
                _columnsServerFontsModel.put("characterMappings", new f_2.a_2("characterMappings", "TEXT", false, 0, null, 1));
                _columnsServerFontsModel.put("timeStamp", new f_2.a_2("timeStamp", "INTEGER", false, 0, null, 1));
                _columnsServerFontsModel.put("isNew", new f_2.a_2("isNew", "INTEGER", true, 0, null, 1));
                _columnsServerFontsModel.put("isShown", new f_2.a_2("isShown", "INTEGER", true, 0, null, 1));
                _columnsServerFontsModel.put("isSyncedFromServer", new f_2.a_2("isSyncedFromServer", "INTEGER", true, 0, null, 1));
                _columnsServerFontsModel.put("timeStampVisited", new f_2.a_2("timeStampVisited", "INTEGER", true, 0, null, 1));
                _columnsServerFontsModel.put("isFontViewed", new f_2.a_2("isFontViewed", "INTEGER", true, 0, null, 1));
                _columnsServerFontsModel.put("sku", new f_2.a_2("sku", "TEXT", false, 0, null, 1));
                _columnsServerFontsModel.put("priority", new f_2.a_2("priority", "INTEGER", true, 0, null, 1));
                final HashSet _foreignKeysServerFontsModel = new HashSet<>(0);
                final HashSet<f_2.e_2> _indicesServerFontsModel = new HashSet<f_2.e_2>(0);
                final f_2 _infoServerFontsModel = new f_2("ServerFontsModel", _columnsServerFontsModel, _foreignKeysServerFontsModel, _indicesServerFontsModel);
                final f_2 _existingServerFontsModel = f_2.a(_db, "ServerFontsModel");
                if (! _infoServerFontsModel.equals(_existingServerFontsModel)) {
                    return new RoomOpenHelper.ValidationResult(false, "ServerFontsModel(com.lorlemex.keyboard.content.fonts.data.model.ServerFontsModel).\n"
                            + " Expected:\n" + _infoServerFontsModel + "\n"
                            + " Found:\n" + _existingServerFontsModel);
                }
                final HashMap<String, f_2.a_2> _columnsContentIconsDBModel = new HashMap<String, f_2.a_2>(10);
                _columnsContentIconsDBModel.put("id", new f_2.a_2("id", "INTEGER", true, 1, null, 1));
                _columnsContentIconsDBModel.put("contentID", new f_2.a_2("contentID", "INTEGER", false, 0, null, 1));
                _columnsContentIconsDBModel.put("contentPackID", new f_2.a_2("contentPackID", "INTEGER", true, 0, null, 1));
                _columnsContentIconsDBModel.put("contentPromptID", new f_2.a_2("contentPromptID", "INTEGER", false, 0, null, 1));
                _columnsContentIconsDBModel.put("contentType", new f_2.a_2("contentType", "TEXT", false, 0, null, 1));
                _columnsContentIconsDBModel.put("iconURLDark", new f_2.a_2("iconURLDark", "TEXT", false, 0, null, 1));
                _columnsContentIconsDBModel.put("iconURLLight", new f_2.a_2("iconURLLight", "TEXT", false, 0, null, 1));
                _columnsContentIconsDBModel.put("repeatedKeyboardSessions", new f_2.a_2("repeatedKeyboardSessions", "INTEGER", false, 0, null, 1));
                _columnsContentIconsDBModel.put("sessions", new f_2.a_2("sessions", "INTEGER", false, 0, null, 1));
                _columnsContentIconsDBModel.put("isDefault", new f_2.a_2("isDefault", "INTEGER", true, 0, null, 1));
                final HashSet _foreignKeysContentIconsDBModel = new HashSet<>(0);
                final HashSet<f_2.e_2> _indicesContentIconsDBModel = new HashSet<f_2.e_2>(0);
                final f_2 _infoContentIconsDBModel = new f_2("ContentIconsDBModel", _columnsContentIconsDBModel, _foreignKeysContentIconsDBModel, _indicesContentIconsDBModel);
                final f_2 _existingContentIconsDBModel = f_2.a(_db, "ContentIconsDBModel");
                if (! _infoContentIconsDBModel.equals(_existingContentIconsDBModel)) {
                    return new RoomOpenHelper.ValidationResult(false, "ContentIconsDBModel(com.lorlemex.keyboard.content.contentIcon.model.ContentIconsDBModel).\n"
                            + " Expected:\n" + _infoContentIconsDBModel + "\n"
                            + " Found:\n" + _existingContentIconsDBModel);
                }
                final HashMap<String, f_2.a_2> _columnsLottieUrlsModel = new HashMap<String, f_2.a_2>(2);
                _columnsLottieUrlsModel.put("emojis", new f_2.a_2("emojis", "TEXT", true, 1, null, 1));
                _columnsLottieUrlsModel.put("lottieUrls", new f_2.a_2("lottieUrls", "TEXT", true, 0, null, 1));
                final HashSet _foreignKeysLottieUrlsModel = new HashSet<>(0);
                final HashSet<f_2.e_2> _indicesLottieUrlsModel = new HashSet<f_2.e_2>(0);
                final f_2 _infoLottieUrlsModel = new f_2("LottieUrlsModel", _columnsLottieUrlsModel, _foreignKeysLottieUrlsModel, _indicesLottieUrlsModel);
                final f_2 _existingLottieUrlsModel = f_2.a(_db, "LottieUrlsModel");
                if (! _infoLottieUrlsModel.equals(_existingLottieUrlsModel)) {
                    return new RoomOpenHelper.ValidationResult(false, "LottieUrlsModel(com.drasator.LottieUrlsModel).\n"
                            + " Expected:\n" + _infoLottieUrlsModel + "\n"
                            + " Found:\n" + _existingLottieUrlsModel);
                }
                final HashMap<String, f_2.a_2> _columnsContextualPrompt = new HashMap<String, f_2.a_2>(7);
                _columnsContextualPrompt.put("id", new f_2.a_2("id", "INTEGER", true, 1, null, 1));
                _columnsContextualPrompt.put("priority", new f_2.a_2("priority", "INTEGER", false, 0, null, 1));
                _columnsContextualPrompt.put("type", new f_2.a_2("type", "TEXT", false, 0, null, 1));
                _columnsContextualPrompt.put("brandCampaignId", new f_2.a_2("brandCampaignId", "TEXT", false, 0, null, 1));
                _columnsContextualPrompt.put("settings", new f_2.a_2("settings", "TEXT", false, 0, null, 1));
                _columnsContextualPrompt.put("actions", new f_2.a_2("actions", "TEXT", true, 0, null, 1));
                _columnsContextualPrompt.put("packageList", new f_2.a_2("packageList", "TEXT", true, 0, null, 1));
                final HashSet _foreignKeysContextualPrompt = new HashSet<>(0);
                final HashSet<f_2.e_2> _indicesContextualPrompt = new HashSet<f_2.e_2>(0);
                final f_2 _infoContextualPrompt = new f_2("contextual_prompt", _columnsContextualPrompt, _foreignKeysContextualPrompt, _indicesContextualPrompt);
                final f_2 _existingContextualPrompt = f_2.a(_db, "contextual_prompt");
                if (! _infoContextualPrompt.equals(_existingContextualPrompt)) {
                    return new RoomOpenHelper.ValidationResult(false, "contextual_prompt(com.lorlemex.keyboard.keyboardPrompts.models.Prompt).\n"
                            + " Expected:\n" + _infoContextualPrompt + "\n"
                            + " Found:\n" + _existingContextualPrompt);
                }
                // This is reached only when all 24 tables compared equal. Tables beyond these 24
                // are not part of the check.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "edda8850952cb93f7151951a48d8de56", "fe8bf775acd670d1f05170b9650e3e83");
        // _openCallback goes into the helper configuration here, together with values taken from
        // config. The helper itself comes from config.c.
        final h_2.b_2 _sqliteConfig = h_2.b_2.a(config.a).d(config.b).c(_openCallback).b();
        final h_2 _helper = config.c.a(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Both maps are empty because the schema creates no FTS tables and no views, so no shadow
        // tables and no view-to-table mapping exist.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // These names must be spelled exactly as in the CREATE statements, including the
        // lower-case theme_prompts and contextual_prompt. A table left out here is not tracked by
        // this InvalidationTracker, so observers of that table are not told about its writes. The
        // list holds the same 24 tables, in the same order, as clearAllTables, a, b and g.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "ThemeModel","UserProfileModel","ClipboardModel","PhraseModel","StickerPackDownloadModel","RecentStickersModel","RecentStickersModel1","GifPackDownloadModel","RecentGifsModel","LayoutsModel","PersonalisedDictModel","ContentSearchedModel","BuggyLocalModel","RecentBuggyGifsModel","RecentMovieGifsModel","URLModel","VoiceLanguagesModel","theme_prompts","SubscriptionModel","EmojiSuggestionsModel","ServerFontsModel","ContentIconsDBModel","LottieUrlsModel","contextual_prompt");
    }

    @Override
    public List<c2.b_2> getAutoMigrations(
            Map<Class<? extends c2.a_2>, c2.a_2> autoMigrationSpecs) {
        // No auto-migrations are declared, so the returned list is always empty. The spec set in
        // getRequiredAutoMigrationSpecs must stay empty to match.
        return new ArrayList<>();
    }

    @Override
    public Set<Class<? extends c2.a_2>> getRequiredAutoMigrationSpecs(
            ) {
        // This set is empty because getAutoMigrations declares no migration that would need a spec
        // class.
        final HashSet<Class<? extends c2.a_2>> _autoMigrationSpecsSet = new HashSet<Class<? extends c2.a_2>>();
        return _autoMigrationSpecsSet;
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Keys are the DAO interface types returned by the getters. Values come from the
        // implementation class each getter instantiates. For example, MovieGifDao pairs with
        // BuggyLocalModelDao and RecentStickerDao with PlaceholderDaoImpl, exactly as in
        // movieGifDao() and recentStickerDao(). If a getter starts building a different class, its
        // entry here must change with it, or the converter list describes the wrong class. The
        // insertion order differs from the getters' order; in a HashMap that order carries no
        // meaning.
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(ThemeDao.class, ThemeDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(UrlModelDao.class, UrlModelDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(UserProfileDao.class, UserProfileDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(PhraseDao.class, PhraseDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(ClipboardDao.class, ClipboardDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(LayoutsDao.class, LanguageLayoutDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(StickerPackDao.class, StickerPackDownloadDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(RecentStickerDao.class, PlaceholderDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(RecentStickerDao1.class, RecentStickersDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(GifPackDownloadDao.class, GifPackDownloadDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(RecentGifDao.class, RecentGifsDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(PersonalisedDictDao.class, PersonalisedDictDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(MovieGifDao.class, BuggyLocalModelDao.getRequiredConverters());
        _typeConvertersMap.put(GifSearchDao.class, GifSearchDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(RecentMovieGifDao.class, RecentMovieGifsDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(VoiceLanguagesDao.class, VoiceLanguageDao.getRequiredConverters());
        _typeConvertersMap.put(ItemDao.class, ThemePromptsDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(SubscriptionStatusDao.class, SubscriptionStatusDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(EmojiSuggestionsDao.class, EmojiSuggestionsDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(ServerFontsDao.class, ServerFontsDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(ContentIconsDao.class, ContentIconsDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(LottieUrlDao.class, LottieUrlDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(SuspendDao.class, ContextualPromptDaoImpl.getRequiredConverters());
        return _typeConvertersMap;
    }
}

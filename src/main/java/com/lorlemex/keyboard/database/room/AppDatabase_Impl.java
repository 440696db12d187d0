/*
 * Implements a Room database over 24 SQLite tables and supplies 23 data-access objects for them.
 * createOpenHelper builds a RoomOpenHelper whose delegate does several jobs: it creates the tables
 * and writes an identity hash into room_master_table, it drops them on request, and in
 * onValidateSchema it compares each live table with an expected layout, returning at the first
 * difference. Each DAO getter reads a volatile field without locking. Only when that field is null
 * does it check again inside synchronized(this), so each interface gets one implementation bound
 * to this database. clearAllTables empties the same tables in one transaction,
 * createInvalidationTracker registers them for change notification, and getRequiredTypeConverters
 * maps each DAO interface to the converters its implementation reports.
 */
package com.lorlemex.keyboard.database.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;

import com.android.inputmethod.keyboard.roomDB.dao.ContentIconsDao;
import com.android.inputmethod.keyboard.roomDB.dao.ContentIconsDao_Impl;
import com.android.inputmethod.keyboard.roomDB.dao.ServerFontsDao;
import com.android.inputmethod.keyboard.roomDB.dao.ServerFontsDao_Impl;

import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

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
import app.dao.BuggyLocalModelDaoImpl;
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
 * clearAllTables, createAllTables, dropAllTables, onValidateSchema and createInvalidationTracker in the same order, and all five places
 * must change together.
 */
public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Stays null until themeDao() first runs and is never reset afterwards. Being volatile lets a
     * thread that skips the lock still see the fully built ThemeDao_Impl that another thread
     * published inside synchronized(this).
     */
    private volatile ThemeDao _themeDao;

    /**
     * Written only by userProfileDao(), which stores a UserProfileDaoImpl here. The same instance
     * is returned for every later call on this database object.
     */
    private volatile UserProfileDao _userProfileDao;

    /**
     * Filled by clipBoardDao() with a ClipboardDaoImpl. The field name and the getter keep a
     * capital B, while the interface type is ClipboardDao.
     */
    private volatile ClipboardDao _clipBoardDao;

    /**
     * Holds the PhraseDaoImpl created on the first phraseDao() call. Like every DAO field here it
     * is read outside the lock, which is why it must stay volatile.
     */
    private volatile PhraseDao _phraseDao;

    /**
     * Declared as StickerPackDao but filled by stickerPackDao() with a StickerPackDownloadDaoImpl.
     * getRequiredTypeConverters lists that same class's converters under StickerPackDao.
     */
    private volatile StickerPackDao _stickerPackDao;

    /**
     * Declared as RecentStickerDao and filled by recentStickerDao() with a PlaceholderDaoImpl. It
     * does not hold a RecentStickersDaoImpl, which belongs to the next field.
     */
    private volatile RecentStickerDao _recentStickersDao;

    /**
     * Holds the RecentStickersDaoImpl built by recentStickerDao1(). The trailing 1 in the field,
     * getter and interface names is what keeps it apart from _recentStickersDao, and the two are
     * created and cached independently.
     */
    private volatile RecentStickerDao1 _recentStickersDao1;

    /**
     * Set by gifPackDao() to a GifPackDownloadDaoImpl on first use and null before that.
     */
    private volatile GifPackDownloadDao _gifPackDao;

    /**
     * Set by recentGifDao() to a RecentGifsDaoImpl. The field name is plural while the interface
     * is RecentGifDao.
     */
    private volatile RecentGifDao _recentGifsDao;

    /**
     * Typed LayoutsDao, named after the languageLayoutDao() getter, and filled with a
     * LanguageLayoutDao_Impl. The converter map pairs LayoutsDao with that same implementation
     * class.
     */
    private volatile LayoutsDao _languageLayoutDao;

    /**
     * Holds the PersonalisedDictDaoImpl created by personalisedDictDao() and reused for every
     * later call.
     */
    private volatile PersonalisedDictDao _personalisedDictDao;

    /**
     * Typed GifSearchDao but reached through contentSearchDao(), which stores a GifSearchDaoImpl
     * here.
     */
    private volatile GifSearchDao _contentSearchDao;

    /**
     * Typed MovieGifDao and filled by movieGifDao() with a BuggyLocalModelDaoImpl.
     */
    private volatile MovieGifDao _movieGifDao;

    /**
     * Holds the RecentMovieGifsDaoImpl built by recentMovieGifDao().
     */
    private volatile RecentMovieGifDao _recentMovieGifDao;

    /**
     * Reached through urlDao() and filled with a UrlModelDaoImpl. The field keeps its mixed-case
     * name _uRLDao, so a search for urlDao finds only the getter.
     */
    private volatile UrlModelDao _uRLDao;

    /**
     * Typed VoiceLanguagesDao and filled by voiceToTextDao() with an instance of the class
     * VoiceLanguageDao. getRequiredTypeConverters also asks that class for its converters.
     */
    private volatile VoiceLanguagesDao _voiceToTextDao;

    /**
     * Typed ItemDao, reached through themePromptsDao(), and filled with a ThemePromptsDaoImpl.
     */
    private volatile ItemDao _themePromptsDao;

    /**
     * Holds the SubscriptionStatusDao_Impl built by subscriptionStatusDao().
     */
    private volatile SubscriptionStatusDao _subscriptionStatusDao;

    /**
     * Reached through emojiSuggestionsModel(), a getter whose name ends in Model although what it
     * returns and caches here is the EmojiSuggestionsDao.
     */
    private volatile EmojiSuggestionsDao _emojiSuggestionsDao;

    /**
     * Holds the ServerFontsDao_Impl built by serverFontsDao(), created the first time that getter
     * runs.
     */
    private volatile ServerFontsDao _serverFontsDao;

    /**
     * Holds the ContentIconsDao_Impl built by contentIconsDao(), created the first time that
     * getter runs.
     */
    private volatile ContentIconsDao _contentIconsDao;

    /**
     * Holds the LottieUrlDao_Impl built by lottieUrlDao(), created the first time that getter
     * runs.
     */
    private volatile LottieUrlDao _lottieUrlDao;

    /**
     * Typed SuspendDao, reached through contextualPromptDao(), and filled with a
     * ContextualPromptDaoImpl.
     */
    private volatile SuspendDao _contextualPromptDao;

    /**
     * This empties all 24 entity tables but keeps their schema. Its table list must match the
     * CREATE statements in createAllTables, the DROP list in dropAllTables, the tables checked in onValidateSchema and the names given to
     * the InvalidationTracker. A table left out of this list keeps its rows after a clear.
     */
    @Override
    public void clearAllTables() {
        // assertNotMainThread belongs to RoomDatabase. It throws on the main thread unless
        // main-thread queries were allowed for this database. Because it runs first, a
        // wrong-thread call fails before any handle is opened or any row is deleted.
        super.assertNotMainThread();
        // The handle is fetched before the transaction starts because the finally block needs the
        // same _db object for the checkpoint and VACUUM after the transaction has ended.
        SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        // The try covers only the deletes and the success mark. Everything in finally runs whether
        // they complete or throw.
        try {
            // The 24 deletes share one transaction, so they commit together, or they are all
            // rolled back if any of them throws. A caller never sees some tables emptied and
            // others untouched.
            super.beginTransaction();
            // None of the tables declares a foreign key, so the order of these deletes has no
            // constraint to satisfy. ThemeModel simply comes first, as it does in every other
            // table list in this class.
            _db.execSQL("DELETE FROM `ThemeModel`");
            _db.execSQL("DELETE FROM `UserProfileModel`");
            _db.execSQL("DELETE FROM `ClipboardModel`");
            _db.execSQL("DELETE FROM `PhraseModel`");
            _db.execSQL("DELETE FROM `StickerPackDownloadModel`");
            _db.execSQL("DELETE FROM `RecentStickersModel`");
            _db.execSQL("DELETE FROM `RecentStickersModel1`");
            _db.execSQL("DELETE FROM `GifPackDownloadModel`");
            _db.execSQL("DELETE FROM `RecentGifsModel`");
            _db.execSQL("DELETE FROM `LayoutsModel`");
            _db.execSQL("DELETE FROM `PersonalisedDictModel`");
            _db.execSQL("DELETE FROM `ContentSearchedModel`");
            _db.execSQL("DELETE FROM `BuggyLocalModel`");
            _db.execSQL("DELETE FROM `RecentBuggyGifsModel`");
            _db.execSQL("DELETE FROM `RecentMovieGifsModel`");
            _db.execSQL("DELETE FROM `URLModel`");
            _db.execSQL("DELETE FROM `VoiceLanguagesModel`");
            // theme_prompts and contextual_prompt are the two lower-case names. A name SQLite
            // cannot find makes execSQL throw, which skips the success mark and rolls back every
            // delete already issued in this transaction.
            _db.execSQL("DELETE FROM `theme_prompts`");
            _db.execSQL("DELETE FROM `SubscriptionModel`");
            _db.execSQL("DELETE FROM `EmojiSuggestionsModel`");
            _db.execSQL("DELETE FROM `ServerFontsModel`");
            _db.execSQL("DELETE FROM `ContentIconsDBModel`");
            _db.execSQL("DELETE FROM `LottieUrlsModel`");
            _db.execSQL("DELETE FROM `contextual_prompt`");
            // Being last in the try, the success mark is reached only after all 24 DELETEs have
            // returned. An exception from any of them jumps to finally with the transaction still
            // unmarked.
            super.setTransactionSuccessful();
        } finally {
            // endTransaction commits when the mark was set and rolls back otherwise. Because it
            // sits in finally, the transaction is closed even after a failed DELETE, and that
            // exception propagates only once the rest of this block has run.
            super.endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside an open transaction, which is why it runs only after
            // endTransaction. It is skipped whenever _db.inTransaction() is true. VACUUM rebuilds the whole
            // file so that pages freed by the DELETEs go back to the file system instead of
            // staying inside the file as free pages. On a large LayoutsModel or ThemeModel table
            // this rebuild can take noticeably longer than the deletes themselves.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    /**
     * The first read of _themeDao takes no lock. Only while it is null does a caller enter
     * synchronized(this) and check again. For example, if threads A and B both see null, A builds
     * the object inside the lock and B, entering after A, finds it set and returns A's instance.
     */
    @Override
    public ThemeDao themeDao() {
        // This is the fast path. Once the field is set, every call returns here without touching
        // the monitor.
        if (_themeDao != null) {
            return _themeDao;
        } else {
            // The lock is this database object, the same monitor that all 23 getters use. So
            // first-time creation of two different DAOs on two threads is also serialized, though
            // only briefly.
            synchronized(this) {
                // The second check prevents a duplicate. A thread that waited for the lock finds
                // the field already set by the winner and skips construction.
                if(_themeDao == null) {
                    // Because the field is volatile, the constructor's writes happen before this
                    // assignment becomes visible. So the unlocked read at the top never returns a
                    // half-built ThemeDao_Impl.
                    _themeDao = new ThemeDao_Impl(this);
                }
                // Returning from inside the block hands back the value just checked or set without
                // a third read.
                return _themeDao;
            }
        }
    }

    /**
     * Uses the same double-checked creation as themeDao(), producing a UserProfileDaoImpl that is
     * cached in _userProfileDao for all later calls.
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
     * Returns the cached ClipboardDaoImpl and creates it under the database monitor only on the
     * first call. A caller can block here only while another thread is inside one of the 23
     * creation blocks.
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
     * Lazily builds PhraseDaoImpl. If its constructor throws, the assignment never happens and the
     * field stays null, so the next call simply tries again.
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
     * Returns the StickerPackDao interface while building a StickerPackDownloadDaoImpl. Callers
     * see only the interface type.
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
     * Builds a PlaceholderDaoImpl for the RecentStickerDao interface. getRequiredTypeConverters
     * asks the same class for its converters under the RecentStickerDao key.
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
     * Builds RecentStickersDaoImpl for RecentStickerDao1. It shares no field with
     * recentStickerDao(), so both DAOs can exist at the same time as separate objects.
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
     * Creates GifPackDownloadDaoImpl on first use and afterwards returns it without locking.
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
     * Creates RecentGifsDaoImpl once. Repeated calls on any thread then return that same object.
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
     * The getter, field and interface carry different names: languageLayoutDao() returns a
     * LayoutsDao built as LanguageLayoutDao_Impl.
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
     * Creates PersonalisedDictDaoImpl on the first call. Until then no object exists for it, so a
     * DAO that is never requested is never constructed.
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
     * Returns a GifSearchDao built as GifSearchDaoImpl, even though the getter is named
     * contentSearchDao.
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
     * BuggyLocalModelDaoImpl, and the converter map pairs these two classes as well.
     */
    @Override
    public MovieGifDao movieGifDao() {
        if (_movieGifDao != null) {
            return _movieGifDao;
        } else {
            synchronized(this) {
                if(_movieGifDao == null) {
                    _movieGifDao = new BuggyLocalModelDaoImpl(this);
                }
                return _movieGifDao;
            }
        }
    }

    /**
     * Builds RecentMovieGifsDaoImpl once and caches it in _recentMovieGifDao.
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
     * Returns the UrlModelDao built as UrlModelDaoImpl and cached in _uRLDao.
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
     * Instantiates the class VoiceLanguageDao directly as the VoiceLanguagesDao implementation.
     * Unlike most pairs here, its class name carries no Impl suffix.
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
     * Returns an ItemDao built as ThemePromptsDaoImpl. The converter map keys this pair by
     * ItemDao.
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
     * Builds SubscriptionStatusDao_Impl on the first call and afterwards returns it from the
     * volatile field.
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
     * Despite its name, this getter returns a DAO: an EmojiSuggestionsDaoImpl created once and
     * kept in _emojiSuggestionsDao.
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
     * Creates ServerFontsDao_Impl lazily, with the same unlocked read followed by a locked
     * recheck.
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
     * Creates ContentIconsDao_Impl lazily. The instance then lives as long as this database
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
     * Creates LottieUrlDao_Impl lazily and caches it for every later call.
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
     * Returns a SuspendDao built as ContextualPromptDaoImpl. The converter map uses SuspendDao as
     * the key for that class.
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

    /**
     * Room calls this to obtain the helper behind all database access. The RoomOpenHelper built
     * below is installed as the helper's callback, so its create, drop, open and validation hooks
     * run when the underlying helper opens or upgrades the file.
     */
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // The number given to RoomOpenHelper.Delegate is the schema version number for this
        // layout, and any change to a CREATE statement below must go with a change here. The first
        // of the two hash strings at the end of this constructor call must be the exact literal
        // that createAllTables writes into room_master_table. If the stored identity and the expected identity
        // differ, the database no longer matches this class even when every table looks right.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(36) {
            // The statements run top to bottom, so each table exists before anything refers to it.
            // The unique index comes after SubscriptionModel, and the identity row is written only
            // after all 24 tables.
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Every statement in createAllTables uses CREATE TABLE IF NOT EXISTS, so a table that already
                // exists keeps whatever columns it has. A stale layout is not rebuilt here and
                // would only be caught by the comparison in onValidateSchema. ThemeModel's id is INTEGER PRIMARY
                // KEY AUTOINCREMENT NOT NULL, so it aliases the rowid and ids are not reused after
                // deletes. The 91 columns listed here must match the 91 entries put into
                // _columnsThemeModel in onValidateSchema, one for one, in name, type and nullability.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `ThemeModel` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serverThemeId` INTEGER NOT NULL, `isLightTheme` INTEGER NOT NULL, `themeName` TEXT, `themeType` TEXT, `keyboardBackgroundColor` TEXT, `keyboardOverlayOpacity` REAL NOT NULL, `contentBarColor` TEXT, `keyBackgroundColor` TEXT, `functionalKeyBackgroundColor` TEXT, `keyPopUpPreviewBackgroundColor` TEXT, `keyPopupExpandedBackgroundColor` TEXT, `keyPopupSelectionColor` TEXT, `topBarBackgroundColor` TEXT, `suggestionsColorTypedWord` TEXT, `suggestionsColorValidTypedWord` TEXT, `suggestionsColorAutoCorrect` TEXT, `suggestionsColorSuggested` TEXT, `keyTextColor` TEXT, `functionalTextColor` TEXT, `swipeGestureTrailColor` TEXT, `topKeyTextColor` TEXT, `actionColor` TEXT, `selectedIconColor` TEXT, `previewDownloadURI` TEXT, `imageDownloadedURI` TEXT, `galleryImageId` TEXT, `animationEffects` TEXT, `soundEffects` TEXT, `keyboardSettings` TEXT, `moreSettingsIconImageUri` TEXT, `voiceInputIconUri` TEXT, `clipboardIconImageUri` TEXT, `fontsIconUri` TEXT, `searchIconUri` TEXT, `updateIconUri` TEXT, `settingsIconUri` TEXT, `themesIconUri` TEXT, `stickersIconUri` TEXT, `fontSelectedIconUri` TEXT, `clipboardSelectedIconImageUri` TEXT, `settingsSelectedIconImageUri` TEXT, `languagesIconUri` TEXT, `contentIconImageUri` TEXT, `keyBackgroundImageUri` TEXT, `languagesGlobeIconImageUri` TEXT, `spaceBarBackgroundImageUri` TEXT, `backspaceKeyBackgroundImageUri` TEXT, `backspaceKeyIconImageUri` TEXT, `shiftKeyBackgroundImageUri` TEXT, `shiftKeyIconImageUri` TEXT, `shiftKeyCapsIconImageUri` TEXT, `shiftKeyCapsPermanentIconImageUri` TEXT, `functionalKeyBackgroundImageUri` TEXT, `enterKeyBackgroundImageUri` TEXT, `enterKeyIconImageUri` TEXT, `enterKeySendIconImageUri` TEXT, `enterKeyOkIconImageUri` TEXT, `enterKeySearchIconImageUri` TEXT, `t9LayoutSwitcherIconColor` TEXT, `spaceKeyBackgroundColor` TEXT, `settingsIconColor` TEXT, `settingsSelectedIconColor` TEXT, `shiftKeyBackgroundColor` TEXT, `backspaceKeyBackgroundColor` TEXT, `enterKeyBackgroundColor` TEXT, `voiceInputIconColor` TEXT, `clipboardIconColor` TEXT, `clipboardSelectedIconColor` TEXT, `fontIconColor` TEXT, `fontSelectedIconColor` TEXT, `searchIconColor` TEXT, `shiftKeyIconColor` TEXT, `shiftKeyCapsIconColor` TEXT, `shiftKeyPermamentCapsIconColor` TEXT, `backspaceKeyIconColor` TEXT, `languageGlobeIconColor` TEXT, `languageSwitcherIconColor` TEXT, `emojiShortcutIconColor` TEXT, `_200CIconColor` TEXT, `_200DIconColor` TEXT, `functionalIconColor` TEXT, `appDownloadURL` TEXT, `appPackageName` TEXT, `timeStampVisited` INTEGER NOT NULL, `isThemeViewed` INTEGER NOT NULL, `featureSubscriptions` TEXT, `impressionTrackers` TEXT, `brandCampaignId` INTEGER, `selectionPromptDetails` TEXT, `sku` TEXT)");
                // UserProfileModel's key is declared as a table constraint, but it sits on a
                // single INTEGER column. SQLite still treats that column as the rowid alias, so
                // lookups by cloudAccountId use the table's own b-tree and need no separate index.
                // syncStatus and imageSyncStatus are nullable integers.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `UserProfileModel` (`cloudAccountId` INTEGER NOT NULL, `name` TEXT, `gender` TEXT, `birthday` TEXT, `profileImagePath` TEXT, `profileImageURL` TEXT, `syncStatus` INTEGER, `imageSyncStatus` INTEGER, PRIMARY KEY(`cloudAccountId`))");
                // ClipboardModel's AUTOINCREMENT id is tracked in SQLite's sqlite_sequence table,
                // which clearAllTables does not touch. If rows 1 to 5 existed before a clear, the
                // next clipboard row gets id 6, not 1. clipboard and timestamp must be supplied on
                // every insert.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `ClipboardModel` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `clipboard` TEXT NOT NULL, `temp` INTEGER NOT NULL, `isMarked` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL)");
                // PhraseModel mirrors ClipboardModel but has no isMarked column and allows a NULL
                // timestamp, which onValidateSchema records with false for that column. Its
                // AUTOINCREMENT counter also survives clearAllTables.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `PhraseModel` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `phrase` TEXT NOT NULL, `temp` INTEGER NOT NULL, `timestamp` INTEGER)");
                // StickerPackDownloadModel, GifPackDownloadModel, RecentStickersModel,
                // RecentGifsModel, RecentBuggyGifsModel and VoiceLanguagesModel declare a nullable
                // single-column INTEGER primary key. In SQLite such a column aliases the rowid, so
                // inserting NULL there gets a fresh id assigned instead of storing NULL. In onValidateSchema,
                // these key columns appear with false and 1.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `StickerPackDownloadModel` (`ids` INTEGER, `iconUri` TEXT, `name` TEXT, `description` TEXT, `bannerUrl` TEXT, `isAutoDownloaded` INTEGER NOT NULL, `isVisited` INTEGER NOT NULL, `isPackViewed` INTEGER NOT NULL, `timeStampVisited` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `isHeadSupported` INTEGER NOT NULL, `sku` TEXT, PRIMARY KEY(`ids`))");
                // RecentStickersModel demands only a timestamp. stickerUrl, stickerPackId, height
                // and width may all be NULL, so a row carrying just a time is valid. If the
                // highest id is 7, an insert with a NULL id normally receives 8.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `RecentStickersModel` (`id` INTEGER, `stickerUrl` TEXT, `stickerPackId` INTEGER, `height` INTEGER, `width` INTEGER, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // RecentStickersModel1 keys on a NOT NULL TEXT stickerId. A TEXT key does not
                // alias the rowid, so SQLite keeps a separate unique index for it, and a second
                // row with the same stickerId violates the key. Here id is an ordinary nullable
                // integer, not the key.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `RecentStickersModel1` (`stickerId` TEXT NOT NULL, `id` INTEGER, `stickerUrl` TEXT, `stickerPackId` INTEGER, `height` INTEGER, `width` INTEGER, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`stickerId`))");
                // GifPackDownloadModel has the same columns as StickerPackDownloadModel except
                // isHeadSupported, with timestamp placed earlier. onValidateSchema puts columns
                // into a map keyed by name, so only names, types, nullability and key positions
                // are checked there.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `GifPackDownloadModel` (`ids` INTEGER, `iconUri` TEXT, `name` TEXT, `description` TEXT, `bannerUrl` TEXT, `timestamp` INTEGER NOT NULL, `isAutoDownloaded` INTEGER NOT NULL, `isVisited` INTEGER NOT NULL, `isPackViewed` INTEGER NOT NULL, `timeStampVisited` INTEGER NOT NULL, `sku` TEXT, PRIMARY KEY(`ids`))");
                // RecentGifsModel differs from RecentBuggyGifsModel only by its extra gifWebp
                // column. Both key on a nullable INTEGER id.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `RecentGifsModel` (`id` INTEGER, `gifUrl` TEXT, `gifWebp` TEXT, `gifPackId` INTEGER, `height` INTEGER, `width` INTEGER, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // LayoutsModel holds one row per id. The NOT NULL columns are id, languageId,
                // currentVersion, isDownloaded, currentPosition, autoSelect, localTimestamp and
                // isSuggested. Every other column is nullable TEXT, so a row with only those eight
                // values set is accepted.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `LayoutsModel` (`id` INTEGER NOT NULL, `languageId` INTEGER NOT NULL, `languageName` TEXT, `nativeName` TEXT, `languageIdentifier` TEXT, `languageLocale` TEXT, `languageCode` TEXT, `dictionaryURL` TEXT, `swipeDictionaryURL` TEXT, `swipeDictionaryV2URL` TEXT, `keywordEmojiMappingURL` TEXT, `latinKeywordEmojiMappingURL` TEXT, `dictionaryUri` TEXT, `swipeDictionaryUri` TEXT, `swipeDictionaryV2Uri` TEXT, `keywordEmojiMappingUri` TEXT, `latinKeywordEmojiMappingUri` TEXT, `currentVersion` INTEGER NOT NULL, `type` TEXT, `identifier` TEXT, `shortName` TEXT, `longName` TEXT, `description` TEXT, `defaultSuggestions` TEXT, `transliterationRegexMappingURL` TEXT, `transliterationMappingURL` TEXT, `transliterationRegexMappingUri` TEXT, `transliterationMappingUri` TEXT, `mergedDictionaryUri` TEXT, `swipeMergedDictionaryUri` TEXT, `swipeMergedDictionaryV2Uri` TEXT, `isDownloaded` INTEGER NOT NULL, `currentPosition` INTEGER NOT NULL, `previewImageUrl` TEXT, `autoSelect` INTEGER NOT NULL, `shortcuts` TEXT, `localTimestamp` INTEGER NOT NULL, `isSuggested` INTEGER NOT NULL, `characterIdentifier` TEXT, `transliterationDictionaryURL` TEXT, `transliterationDictionaryUri` TEXT, `transliterationCharacterMappingURL` TEXT, `transliterationCharacterMappingUri` TEXT, `transliterationDictionaryV2URL` TEXT, `transliterationDictionaryV2Uri` TEXT, `transliterationModelURL` TEXT, `transliterationModelURI` TEXT, `appnextPlaystoreCategoryMappingURL` TEXT, `appnextPlaystoreCategoryMappingURI` TEXT, `appnextPlaystoreCategoryMappingFileChecksum` TEXT, `appnextBrowserCategoryMappingURL` TEXT, `appnextBrowserCategoryMappingURI` TEXT, `appnextBrowserCategoryMappingFileChecksum` TEXT, `appnextPlaystoreCategoryDictionaryURL` TEXT, `appnextPlaystoreCategoryDictionaryURI` TEXT, `appnextPlaystoreCategoryDictionaryFileChecksum` TEXT, `appnextBrowserCategoryDictionaryURL` TEXT, `appnextBrowserCategoryDictionaryURI` TEXT, `appnextBrowserCategoryDictionaryFileChecksum` TEXT, `calsaRenBrowserCategoryDictionaryV2URL` TEXT, `calsaRenBrowserCategoryDictionaryV2URI` TEXT, `calsaRenBrowserCategoryDictionaryV2FileChecksum` TEXT, `calsaRenPlaystoreCategoryDictionaryV2URL` TEXT, `calsaRenAffiliateAdsResourcesFileURL` TEXT, `calsaRenAffiliateAdsResourcesFileURI` TEXT, `calsaRenAffiliateAdsResourcesFileChecksum` TEXT, `calsaRenPlaystoreCategoryDictionaryV2URI` TEXT, `calsaRenPlaystoreCategoryDictionaryV2FileChecksum` TEXT, `smartComposeModelURL` TEXT, `smartComposeModelChecksum` TEXT, `smartComposeModelURI` TEXT, `wordPredictionModelResourcesFileURL` TEXT, `wordPredictionModelType` TEXT, `wordPredictionModelResourcesFileUri` TEXT, `macronianWordPredictionModelChecksum` TEXT, `inscriptWordPredictionModelURL` TEXT, `inscriptWordPredictionModelUri` TEXT, `inscriptWordPredictionModelChecksum` TEXT, `contentPanelIconMappingDictionaryURL` TEXT, `contentPanelIconMappingDictionaryChecksum` TEXT, `contentPanelIconMappingDictionaryUri` TEXT, `transliterationAlgorithmPreferenceOrder` TEXT, `contentIntentDetectionDictionaryURL` TEXT, `contentIntentDetectionDictionaryURI` TEXT, `contentIntentDetectionDictionaryFileChecksum` TEXT, `mergedContentIntentDetectionDictionaryURI` TEXT, `mergedContentIntentDetectionDictionaryURL` TEXT, `mergedContentIntentDetectionDictionaryChecksum` TEXT, `appnextBrowserCategoryDictionaryV2URL` TEXT, `appnextBrowserCategoryDictionaryV2URI` TEXT, `appnextBrowserCategoryDictionaryV2Checksum` TEXT, `appnextPlaystoreCategoryDictionaryV2URL` TEXT, `appnextPlaystoreCategoryDictionaryV2URI` TEXT, `appnextPlaystoreCategoryDictionaryV2Checksum` TEXT, `latinKeywordEmojiMappingDictionaryURL` TEXT, `latinKeywordEmojiMappingDictionaryURI` TEXT, `latinKeywordEmojiMappingDictionaryChecksum` TEXT, `keywordEmojiMappingDictionaryURL` TEXT, `keywordEmojiMappingDictionaryURI` TEXT, `keywordEmojiMappingDictionaryChecksum` TEXT, PRIMARY KEY(`id`))");
                // PersonalisedDictModel keys on a TEXT id that must be present. isUpdated is
                // required, while path and version may be NULL, so a row can exist before a file
                // path is known.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `PersonalisedDictModel` (`id` TEXT NOT NULL, `path` TEXT, `isUpdated` INTEGER NOT NULL, `version` INTEGER, PRIMARY KEY(`id`))");
                // ContentSearchedModel's id is AUTOINCREMENT but not NOT NULL, and onValidateSchema records it as
                // nullable to match. Adding NOT NULL here without changing g, or the other way
                // round, makes validation fail for this table. AUTOINCREMENT also means ids of
                // deleted searches are never handed out again.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `ContentSearchedModel` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `gifText` TEXT, `comeFrom` TEXT, `timeStamp` INTEGER NOT NULL)");
                // BuggyLocalModel's id is INTEGER NOT NULL without AUTOINCREMENT. onValidateSchema therefore
                // records it as true and 1, unlike ContentSearchedModel's nullable AUTOINCREMENT
                // id.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `BuggyLocalModel` (`id` INTEGER NOT NULL, `gifText` TEXT, `timeStamp` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // RecentBuggyGifsModel keys on a nullable INTEGER id, while RecentMovieGifsModel
                // below keys on a NOT NULL TEXT id. Only the first of these gets its ids assigned
                // by SQLite when none is supplied.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `RecentBuggyGifsModel` (`id` INTEGER, `gifUrl` TEXT, `gifPackId` INTEGER, `height` INTEGER, `width` INTEGER, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // RecentMovieGifsModel adds impressionURL and shareURL to the usual gif columns.
                // Its TEXT key has to be supplied by the caller, and a repeated id conflicts with
                // the existing row.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `RecentMovieGifsModel` (`id` TEXT NOT NULL, `gifUrl` TEXT, `gifPackId` INTEGER, `height` INTEGER, `width` INTEGER, `impressionURL` TEXT, `shareURL` TEXT, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // URLModel maps each url to at most one localPath. The url key is TEXT NOT NULL,
                // so a second insert of the same url conflicts, and localPath may be NULL, for
                // example before anything has been stored locally.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `URLModel` (`url` TEXT NOT NULL, `localPath` TEXT, PRIMARY KEY(`url`))");
                // No column in VoiceLanguagesModel is NOT NULL, not even timestamp or
                // isVoiceEnabled. Any subset of fields may be stored, and onValidateSchema records
                // all 16 columns with false.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `VoiceLanguagesModel` (`ids` INTEGER, `keyboardLayoutIds` TEXT, `shortName` TEXT, `description` TEXT, `googleSpeechIdentifier` TEXT, `keyboardLanguageId` INTEGER, `noInternet` TEXT, `pause` TEXT, `processing` TEXT, `retry` TEXT, `speak` TEXT, `speakNow` TEXT, `isVoiceEnabled` INTEGER, `listening` TEXT, `longName` TEXT, `timestamp` INTEGER, PRIMARY KEY(`ids`))");
                // Unlike the other tables, theme_prompts uses a lower-case name that differs from
                // its entity class name. The same spelling must appear in clearAllTables, dropAllTables, onValidateSchema and
                // the InvalidationTracker list. text and ctaText are NOT NULL, so SQLite rejects a
                // prompt row without them.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `theme_prompts` (`id` INTEGER NOT NULL, `type` TEXT, `brandCampaignId` INTEGER NOT NULL, `maxCount` INTEGER NOT NULL, `minKBSessionCount` INTEGER NOT NULL, `repeatKBSessionCount` INTEGER NOT NULL, `textMaxLines` INTEGER NOT NULL, `logoURL` TEXT, `backgroundColor` TEXT, `textColor` TEXT, `text` TEXT NOT NULL, `ctaTextColor` TEXT, `ctaBackgroundColor` TEXT, `ctaText` TEXT NOT NULL, `impressionTrackers` TEXT, `countShown` INTEGER NOT NULL, `lastShownKeyboardCount` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // SubscriptionModel's id is AUTOINCREMENT NOT NULL, and purchased is its only
                // other required column. sku is nullable here, and the unique index that follows
                // governs duplicates in it.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `SubscriptionModel` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sku` TEXT, `skuPrice` TEXT, `skuPriceCurrencyCode` TEXT, `skuTitle` TEXT, `originalPrice` TEXT, `purchased` INTEGER NOT NULL, `skuFromServer` TEXT, `orderId` TEXT)");
                // This must follow the CREATE TABLE for SubscriptionModel, because the index
                // cannot be built on a table that does not yet exist. Being unique, it forbids two
                // rows with the same non-null sku. SQLite treats NULLs as distinct in a unique
                // index, so any number of rows may have a NULL sku. The index name, its uniqueness
                // and its single sku column must match the entry added to
                // _indicesSubscriptionModel in onValidateSchema.
                _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_SubscriptionModel_sku` ON `SubscriptionModel` (`sku`)");
                // EmojiSuggestionsModel keys on the TEXT emojis column, so each emojis value has
                // at most one row. Every other column is NOT NULL except webpURL and emojiId.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `EmojiSuggestionsModel` (`emojis` TEXT NOT NULL, `sku` TEXT NOT NULL, `url` TEXT NOT NULL, `gifURL` TEXT NOT NULL, `webpURL` TEXT, `shareTrackers` TEXT NOT NULL, `priority` INTEGER NOT NULL, `emojiId` TEXT, `branded` INTEGER NOT NULL, PRIMARY KEY(`emojis`))");
                // ServerFontsModel keys on a NOT NULL INTEGER serverFontId. timeStamp is nullable
                // while timeStampVisited is not, so the two time columns behave differently on
                // insert.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `ServerFontsModel` (`serverFontId` INTEGER NOT NULL, `name` TEXT, `supportedLanguageCodes` TEXT, `characterMappings` TEXT, `timeStamp` INTEGER, `isNew` INTEGER NOT NULL, `isShown` INTEGER NOT NULL, `isSyncedFromServer` INTEGER NOT NULL, `timeStampVisited` INTEGER NOT NULL, `isFontViewed` INTEGER NOT NULL, `sku` TEXT, `priority` INTEGER NOT NULL, PRIMARY KEY(`serverFontId`))");
                // ContentIconsDBModel requires id, contentPackID and isDefault. contentID and
                // contentPromptID may be NULL, as may both icon URLs and the two session counts.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `ContentIconsDBModel` (`id` INTEGER NOT NULL, `contentID` INTEGER, `contentPackID` INTEGER NOT NULL, `contentPromptID` INTEGER, `contentType` TEXT, `iconURLDark` TEXT, `iconURLLight` TEXT, `repeatedKeyboardSessions` INTEGER, `sessions` INTEGER, `isDefault` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // LottieUrlsModel has exactly two TEXT columns, both NOT NULL, with emojis as the
                // key. A row without lottieUrls is rejected by SQLite.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `LottieUrlsModel` (`emojis` TEXT NOT NULL, `lottieUrls` TEXT NOT NULL, PRIMARY KEY(`emojis`))");
                // contextual_prompt stores brandCampaignId as nullable TEXT, unlike the INTEGER
                // brandCampaignId in ThemeModel and theme_prompts. actions and packageList are
                // required.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `contextual_prompt` (`id` INTEGER NOT NULL, `priority` INTEGER, `type` TEXT, `brandCampaignId` TEXT, `settings` TEXT, `actions` TEXT NOT NULL, `packageList` TEXT NOT NULL, PRIMARY KEY(`id`))");
                // room_master_table is not one of the entity tables. clearAllTables does not empty
                // it, dropAllTables does not drop it, and createInvalidationTracker does not list it, so its
                // row survives both clearing and dropping.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Because the id is fixed and the insert is INSERT OR REPLACE, room_master_table
                // holds a single row. A rerun replaces the row with that id instead of adding a
                // second one.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'edda8850952cb93f7151951a48d8de56')");
            }

            // Removes every entity table so the schema can be rebuilt from nothing. The rows of
            // all 24 tables are lost, which is why callbacks are told through
            // onDestructiveMigration once the drops are done.
            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // This drops the 24 entity tables with IF EXISTS, so a table that does not exist
                // is not an error. room_master_table is left in place. The INSERT OR REPLACE in createAllTables
                // rewrites its single row either way, so no duplicate row can appear.
                _db.execSQL("DROP TABLE IF EXISTS `ThemeModel`");
                _db.execSQL("DROP TABLE IF EXISTS `UserProfileModel`");
                _db.execSQL("DROP TABLE IF EXISTS `ClipboardModel`");
                _db.execSQL("DROP TABLE IF EXISTS `PhraseModel`");
                _db.execSQL("DROP TABLE IF EXISTS `StickerPackDownloadModel`");
                _db.execSQL("DROP TABLE IF EXISTS `RecentStickersModel`");
                _db.execSQL("DROP TABLE IF EXISTS `RecentStickersModel1`");
                _db.execSQL("DROP TABLE IF EXISTS `GifPackDownloadModel`");
                _db.execSQL("DROP TABLE IF EXISTS `RecentGifsModel`");
                _db.execSQL("DROP TABLE IF EXISTS `LayoutsModel`");
                _db.execSQL("DROP TABLE IF EXISTS `PersonalisedDictModel`");
                _db.execSQL("DROP TABLE IF EXISTS `ContentSearchedModel`");
                _db.execSQL("DROP TABLE IF EXISTS `BuggyLocalModel`");
                _db.execSQL("DROP TABLE IF EXISTS `RecentBuggyGifsModel`");
                _db.execSQL("DROP TABLE IF EXISTS `RecentMovieGifsModel`");
                _db.execSQL("DROP TABLE IF EXISTS `URLModel`");
                _db.execSQL("DROP TABLE IF EXISTS `VoiceLanguagesModel`");
                // theme_prompts is dropped under its lower-case name. SQLite matches table names
                // without regard to ASCII case, but every list in this class spells it
                // identically.
                _db.execSQL("DROP TABLE IF EXISTS `theme_prompts`");
                _db.execSQL("DROP TABLE IF EXISTS `SubscriptionModel`");
                _db.execSQL("DROP TABLE IF EXISTS `EmojiSuggestionsModel`");
                _db.execSQL("DROP TABLE IF EXISTS `ServerFontsModel`");
                _db.execSQL("DROP TABLE IF EXISTS `ContentIconsDBModel`");
                _db.execSQL("DROP TABLE IF EXISTS `LottieUrlsModel`");
                _db.execSQL("DROP TABLE IF EXISTS `contextual_prompt`");
                // Reading mCallbacks once into _callbacks means the null check and the loop work
                // on the same list, even if the field is reassigned meanwhile.
                List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        // Each callback hears of the destructive drop only after the last DROP has
                        // run, so it sees a database with none of the 24 tables present.
                        _callback.onDestructiveMigration(_db);
                    }
                }
            }

            // Issues no SQL of its own. It only lets each registered callback react to a newly
            // created database.
            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                // This is the same single read of mCallbacks into a local as in dropAllTables. A null list
                // means no callbacks, and each callback receives the same _db.
                List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onCreate(_db);
                    }
                }
            }

            // Runs each time the database is opened, and the order inside matters: first the
            // handle is stored, then the invalidation tracker is prepared, then callbacks run.
            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // Storing _db in mDatabase before anything else means the tracker setup and the
                // callbacks below run while this object already refers to the open database.
                mDatabase = _db;
                // internalInitInvalidationTracker prepares the tracker returned by
                // createInvalidationTracker on this handle. It runs before any onOpen callback, so
                // a callback never meets an unprepared tracker.
                internalInitInvalidationTracker(_db);
                List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onOpen(_db);
                    }
                }
            }

            // Left empty, so nothing extra runs after migrations. Only the pre-migration hook
            // below does any work.
            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // This only forwards _db to DBUtil.dropFtsSyncTriggers. No statement is issued from this class here.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            // Compares every expected table schema with the one found in the database
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // The column map is keyed by name, so the order of the puts below has no effect on
                // the comparison. The capacity passed is a sizing hint for the HashMap and neither
                // limits nor checks the count.
                final HashMap<String, TableInfo.Column> _columnsThemeModel = new HashMap<String, TableInfo.Column>(91);
                // Each entry mirrors one column of the CREATE TABLE in createAllTables. The boolean is true
                // exactly for NOT NULL columns, and the fourth argument is 1 only for the primary
                // key column and 0 elsewhere. A column added, renamed, retyped or made nullable
                // there needs the same change here, and the capacity passed to the HashMap above
                // should follow the new count.
                _columnsThemeModel.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsThemeModel.put("serverThemeId", new TableInfo.Column("serverThemeId", "INTEGER", true, 0, null, 1));
                _columnsThemeModel.put("isLightTheme", new TableInfo.Column("isLightTheme", "INTEGER", true, 0, null, 1));
                _columnsThemeModel.put("themeName", new TableInfo.Column("themeName", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("themeType", new TableInfo.Column("themeType", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("keyboardBackgroundColor", new TableInfo.Column("keyboardBackgroundColor", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("keyboardOverlayOpacity", new TableInfo.Column("keyboardOverlayOpacity", "REAL", true, 0, null, 1));
                _columnsThemeModel.put("contentBarColor", new TableInfo.Column("contentBarColor", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("keyBackgroundColor", new TableInfo.Column("keyBackgroundColor", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("functionalKeyBackgroundColor", new TableInfo.Column("functionalKeyBackgroundColor", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("keyPopUpPreviewBackgroundColor", new TableInfo.Column("keyPopUpPreviewBackgroundColor", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("keyPopupExpandedBackgroundColor", new TableInfo.Column("keyPopupExpandedBackgroundColor", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("keyPopupSelectionColor", new TableInfo.Column("keyPopupSelectionColor", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("topBarBackgroundColor", new TableInfo.Column("topBarBackgroundColor", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("suggestionsColorTypedWord", new TableInfo.Column("suggestionsColorTypedWord", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("suggestionsColorValidTypedWord", new TableInfo.Column("suggestionsColorValidTypedWord", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("suggestionsColorAutoCorrect", new TableInfo.Column("suggestionsColorAutoCorrect", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("suggestionsColorSuggested", new TableInfo.Column("suggestionsColorSuggested", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("keyTextColor", new TableInfo.Column("keyTextColor", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("functionalTextColor", new TableInfo.Column("functionalTextColor", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("swipeGestureTrailColor", new TableInfo.Column("swipeGestureTrailColor", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("topKeyTextColor", new TableInfo.Column("topKeyTextColor", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("actionColor", new TableInfo.Column("actionColor", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("selectedIconColor", new TableInfo.Column("selectedIconColor", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("previewDownloadURI", new TableInfo.Column("previewDownloadURI", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("imageDownloadedURI", new TableInfo.Column("imageDownloadedURI", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("galleryImageId", new TableInfo.Column("galleryImageId", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("animationEffects", new TableInfo.Column("animationEffects", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("soundEffects", new TableInfo.Column("soundEffects", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("keyboardSettings", new TableInfo.Column("keyboardSettings", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("moreSettingsIconImageUri", new TableInfo.Column("moreSettingsIconImageUri", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("voiceInputIconUri", new TableInfo.Column("voiceInputIconUri", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("clipboardIconImageUri", new TableInfo.Column("clipboardIconImageUri", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("fontsIconUri", new TableInfo.Column("fontsIconUri", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("searchIconUri", new TableInfo.Column("searchIconUri", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("updateIconUri", new TableInfo.Column("updateIconUri", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("settingsIconUri", new TableInfo.Column("settingsIconUri", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("themesIconUri", new TableInfo.Column("themesIconUri", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("stickersIconUri", new TableInfo.Column("stickersIconUri", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("fontSelectedIconUri", new TableInfo.Column("fontSelectedIconUri", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("clipboardSelectedIconImageUri", new TableInfo.Column("clipboardSelectedIconImageUri", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("settingsSelectedIconImageUri", new TableInfo.Column("settingsSelectedIconImageUri", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("languagesIconUri", new TableInfo.Column("languagesIconUri", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("contentIconImageUri", new TableInfo.Column("contentIconImageUri", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("keyBackgroundImageUri", new TableInfo.Column("keyBackgroundImageUri", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("languagesGlobeIconImageUri", new TableInfo.Column("languagesGlobeIconImageUri", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("spaceBarBackgroundImageUri", new TableInfo.Column("spaceBarBackgroundImageUri", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("backspaceKeyBackgroundImageUri", new TableInfo.Column("backspaceKeyBackgroundImageUri", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("backspaceKeyIconImageUri", new TableInfo.Column("backspaceKeyIconImageUri", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("shiftKeyBackgroundImageUri", new TableInfo.Column("shiftKeyBackgroundImageUri", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("shiftKeyIconImageUri", new TableInfo.Column("shiftKeyIconImageUri", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("shiftKeyCapsIconImageUri", new TableInfo.Column("shiftKeyCapsIconImageUri", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("shiftKeyCapsPermanentIconImageUri", new TableInfo.Column("shiftKeyCapsPermanentIconImageUri", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("functionalKeyBackgroundImageUri", new TableInfo.Column("functionalKeyBackgroundImageUri", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("enterKeyBackgroundImageUri", new TableInfo.Column("enterKeyBackgroundImageUri", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("enterKeyIconImageUri", new TableInfo.Column("enterKeyIconImageUri", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("enterKeySendIconImageUri", new TableInfo.Column("enterKeySendIconImageUri", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("enterKeyOkIconImageUri", new TableInfo.Column("enterKeyOkIconImageUri", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("enterKeySearchIconImageUri", new TableInfo.Column("enterKeySearchIconImageUri", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("t9LayoutSwitcherIconColor", new TableInfo.Column("t9LayoutSwitcherIconColor", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("spaceKeyBackgroundColor", new TableInfo.Column("spaceKeyBackgroundColor", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("settingsIconColor", new TableInfo.Column("settingsIconColor", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("settingsSelectedIconColor", new TableInfo.Column("settingsSelectedIconColor", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("shiftKeyBackgroundColor", new TableInfo.Column("shiftKeyBackgroundColor", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("backspaceKeyBackgroundColor", new TableInfo.Column("backspaceKeyBackgroundColor", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("enterKeyBackgroundColor", new TableInfo.Column("enterKeyBackgroundColor", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("voiceInputIconColor", new TableInfo.Column("voiceInputIconColor", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("clipboardIconColor", new TableInfo.Column("clipboardIconColor", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("clipboardSelectedIconColor", new TableInfo.Column("clipboardSelectedIconColor", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("fontIconColor", new TableInfo.Column("fontIconColor", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("fontSelectedIconColor", new TableInfo.Column("fontSelectedIconColor", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("searchIconColor", new TableInfo.Column("searchIconColor", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("shiftKeyIconColor", new TableInfo.Column("shiftKeyIconColor", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("shiftKeyCapsIconColor", new TableInfo.Column("shiftKeyCapsIconColor", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("shiftKeyPermamentCapsIconColor", new TableInfo.Column("shiftKeyPermamentCapsIconColor", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("backspaceKeyIconColor", new TableInfo.Column("backspaceKeyIconColor", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("languageGlobeIconColor", new TableInfo.Column("languageGlobeIconColor", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("languageSwitcherIconColor", new TableInfo.Column("languageSwitcherIconColor", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("emojiShortcutIconColor", new TableInfo.Column("emojiShortcutIconColor", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("_200CIconColor", new TableInfo.Column("_200CIconColor", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("_200DIconColor", new TableInfo.Column("_200DIconColor", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("functionalIconColor", new TableInfo.Column("functionalIconColor", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("appDownloadURL", new TableInfo.Column("appDownloadURL", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("appPackageName", new TableInfo.Column("appPackageName", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("timeStampVisited", new TableInfo.Column("timeStampVisited", "INTEGER", true, 0, null, 1));
                _columnsThemeModel.put("isThemeViewed", new TableInfo.Column("isThemeViewed", "INTEGER", true, 0, null, 1));
                _columnsThemeModel.put("featureSubscriptions", new TableInfo.Column("featureSubscriptions", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("impressionTrackers", new TableInfo.Column("impressionTrackers", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("brandCampaignId", new TableInfo.Column("brandCampaignId", "INTEGER", false, 0, null, 1));
                _columnsThemeModel.put("selectionPromptDetails", new TableInfo.Column("selectionPromptDetails", "TEXT", false, 0, null, 1));
                _columnsThemeModel.put("sku", new TableInfo.Column("sku", "TEXT", false, 0, null, 1));
                // This is a raw HashSet with no entries. ThemeModel has no REFERENCES clause, so
                // no foreign key is expected, and every table checked below uses an empty set the
                // same way.
                final HashSet _foreignKeysThemeModel = new HashSet<>(0);
                // createAllTables builds no index on ThemeModel, so the expected index set is
                // empty.
                final HashSet<TableInfo.Index> _indicesThemeModel = new HashSet<TableInfo.Index>(0);
                // The name given here is the one TableInfo.read receives next, so both TableInfo
                // objects describe the same table and can be compared.
                final TableInfo _infoThemeModel = new TableInfo("ThemeModel", _columnsThemeModel, _foreignKeysThemeModel, _indicesThemeModel);
                // TableInfo.read asks SQLite on _db for the live table's columns, foreign keys and
                // indices. A table missing an expected column, or with a different type or
                // nullability, yields a TableInfo that does not equal the expected one.
                final TableInfo _existingThemeModel = TableInfo.read(_db, "ThemeModel");
                // The first mismatch ends validation at once. If ThemeModel differs, none of the
                // other 23 tables is examined, and only ThemeModel's difference is reported.
                if (! _infoThemeModel.equals(_existingThemeModel)) {
                    // The message names the table and a class in parentheses, then prints the
                    // expected layout followed by the found layout, so both full descriptions
                    // appear in the failure text.
                    return new RoomOpenHelper.ValidationResult(false, "ThemeModel(com.lorlemex.keyboard.database.room.model.ThemeModel).\n"
                            + " Expected:\n" + _infoThemeModel + "\n"
                            + " Found:\n" + _existingThemeModel);
                }
                // In UserProfileModel, cloudAccountId carries true and key position 1. The other
                // seven entries carry false, matching the nullable columns of the CREATE
                // statement.
                final HashMap<String, TableInfo.Column> _columnsUserProfileModel = new HashMap<String, TableInfo.Column>(8);
                _columnsUserProfileModel.put("cloudAccountId", new TableInfo.Column("cloudAccountId", "INTEGER", true, 1, null, 1));
                _columnsUserProfileModel.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
                _columnsUserProfileModel.put("gender", new TableInfo.Column("gender", "TEXT", false, 0, null, 1));
                _columnsUserProfileModel.put("birthday", new TableInfo.Column("birthday", "TEXT", false, 0, null, 1));
                _columnsUserProfileModel.put("profileImagePath", new TableInfo.Column("profileImagePath", "TEXT", false, 0, null, 1));
                _columnsUserProfileModel.put("profileImageURL", new TableInfo.Column("profileImageURL", "TEXT", false, 0, null, 1));
                _columnsUserProfileModel.put("syncStatus", new TableInfo.Column("syncStatus", "INTEGER", false, 0, null, 1));
                _columnsUserProfileModel.put("imageSyncStatus", new TableInfo.Column("imageSyncStatus", "INTEGER", false, 0, null, 1));
                final HashSet _foreignKeysUserProfileModel = new HashSet<>(0);
                final HashSet<TableInfo.Index> _indicesUserProfileModel = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoUserProfileModel = new TableInfo("UserProfileModel", _columnsUserProfileModel, _foreignKeysUserProfileModel, _indicesUserProfileModel);
                final TableInfo _existingUserProfileModel = TableInfo.read(_db, "UserProfileModel");
                if (! _infoUserProfileModel.equals(_existingUserProfileModel)) {
                    return new RoomOpenHelper.ValidationResult(false, "UserProfileModel(com.lorlemex.keyboard.database.room.model.UserProfileModel).\n"
                            + " Expected:\n" + _infoUserProfileModel + "\n"
                            + " Found:\n" + _existingUserProfileModel);
                }
                // All five ClipboardModel columns are NOT NULL in the CREATE statement, so all
                // five entries carry true. id alone has key position 1.
                final HashMap<String, TableInfo.Column> _columnsClipboardModel = new HashMap<String, TableInfo.Column>(5);
                _columnsClipboardModel.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsClipboardModel.put("clipboard", new TableInfo.Column("clipboard", "TEXT", true, 0, null, 1));
                _columnsClipboardModel.put("temp", new TableInfo.Column("temp", "INTEGER", true, 0, null, 1));
                _columnsClipboardModel.put("isMarked", new TableInfo.Column("isMarked", "INTEGER", true, 0, null, 1));
                _columnsClipboardModel.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
                final HashSet _foreignKeysClipboardModel = new HashSet<>(0);
                final HashSet<TableInfo.Index> _indicesClipboardModel = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoClipboardModel = new TableInfo("ClipboardModel", _columnsClipboardModel, _foreignKeysClipboardModel, _indicesClipboardModel);
                final TableInfo _existingClipboardModel = TableInfo.read(_db, "ClipboardModel");
                if (! _infoClipboardModel.equals(_existingClipboardModel)) {
                    return new RoomOpenHelper.ValidationResult(false, "ClipboardModel(com.lorlemex.keyboard.clipboard.model.ClipboardModel).\n"
                            + " Expected:\n" + _infoClipboardModel + "\n"
                            + " Found:\n" + _existingClipboardModel);
                }
                // timestamp is the one nullable PhraseModel column, so it carries false, while id,
                // phrase and temp carry true.
                final HashMap<String, TableInfo.Column> _columnsPhraseModel = new HashMap<String, TableInfo.Column>(4);
                _columnsPhraseModel.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsPhraseModel.put("phrase", new TableInfo.Column("phrase", "TEXT", true, 0, null, 1));
                _columnsPhraseModel.put("temp", new TableInfo.Column("temp", "INTEGER", true, 0, null, 1));
                _columnsPhraseModel.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", false, 0, null, 1));
                final HashSet _foreignKeysPhraseModel = new HashSet<>(0);
                final HashSet<TableInfo.Index> _indicesPhraseModel = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoPhraseModel = new TableInfo("PhraseModel", _columnsPhraseModel, _foreignKeysPhraseModel, _indicesPhraseModel);
                final TableInfo _existingPhraseModel = TableInfo.read(_db, "PhraseModel");
                if (! _infoPhraseModel.equals(_existingPhraseModel)) {
                    return new RoomOpenHelper.ValidationResult(false, "PhraseModel(com.lorlemex.keyboard.clipboard.model.PhraseModel).\n"
                            + " Expected:\n" + _infoPhraseModel + "\n"
                            + " Found:\n" + _existingPhraseModel);
                }
                // Of the twelve StickerPackDownloadModel entries, six carry true: the four INTEGER
                // flags, timeStampVisited and timestamp. The key ids and the five TEXT columns
                // carry false.
                final HashMap<String, TableInfo.Column> _columnsStickerPackDownloadModel = new HashMap<String, TableInfo.Column>(12);
                _columnsStickerPackDownloadModel.put("ids", new TableInfo.Column("ids", "INTEGER", false, 1, null, 1));
                _columnsStickerPackDownloadModel.put("iconUri", new TableInfo.Column("iconUri", "TEXT", false, 0, null, 1));
                _columnsStickerPackDownloadModel.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
                _columnsStickerPackDownloadModel.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
                _columnsStickerPackDownloadModel.put("bannerUrl", new TableInfo.Column("bannerUrl", "TEXT", false, 0, null, 1));
                _columnsStickerPackDownloadModel.put("isAutoDownloaded", new TableInfo.Column("isAutoDownloaded", "INTEGER", true, 0, null, 1));
                _columnsStickerPackDownloadModel.put("isVisited", new TableInfo.Column("isVisited", "INTEGER", true, 0, null, 1));
                _columnsStickerPackDownloadModel.put("isPackViewed", new TableInfo.Column("isPackViewed", "INTEGER", true, 0, null, 1));
                _columnsStickerPackDownloadModel.put("timeStampVisited", new TableInfo.Column("timeStampVisited", "INTEGER", true, 0, null, 1));
                _columnsStickerPackDownloadModel.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
                _columnsStickerPackDownloadModel.put("isHeadSupported", new TableInfo.Column("isHeadSupported", "INTEGER", true, 0, null, 1));
                _columnsStickerPackDownloadModel.put("sku", new TableInfo.Column("sku", "TEXT", false, 0, null, 1));
                final HashSet _foreignKeysStickerPackDownloadModel = new HashSet<>(0);
                final HashSet<TableInfo.Index> _indicesStickerPackDownloadModel = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoStickerPackDownloadModel = new TableInfo("StickerPackDownloadModel", _columnsStickerPackDownloadModel, _foreignKeysStickerPackDownloadModel, _indicesStickerPackDownloadModel);
                final TableInfo _existingStickerPackDownloadModel = TableInfo.read(_db, "StickerPackDownloadModel");
                if (! _infoStickerPackDownloadModel.equals(_existingStickerPackDownloadModel)) {
                    return new RoomOpenHelper.ValidationResult(false, "StickerPackDownloadModel(com.lorlemex.keyboard.content.stickers.model.StickerPackDownloadModel).\n"
                            + " Expected:\n" + _infoStickerPackDownloadModel + "\n"
                            + " Found:\n" + _existingStickerPackDownloadModel);
                }
                // In RecentStickersModel only timestamp carries true. The key id, stickerUrl,
                // stickerPackId, height and width all carry false.
                final HashMap<String, TableInfo.Column> _columnsRecentStickersModel = new HashMap<String, TableInfo.Column>(6);
                _columnsRecentStickersModel.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
                _columnsRecentStickersModel.put("stickerUrl", new TableInfo.Column("stickerUrl", "TEXT", false, 0, null, 1));
                _columnsRecentStickersModel.put("stickerPackId", new TableInfo.Column("stickerPackId", "INTEGER", false, 0, null, 1));
                _columnsRecentStickersModel.put("height", new TableInfo.Column("height", "INTEGER", false, 0, null, 1));
                _columnsRecentStickersModel.put("width", new TableInfo.Column("width", "INTEGER", false, 0, null, 1));
                _columnsRecentStickersModel.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
                final HashSet _foreignKeysRecentStickersModel = new HashSet<>(0);
                final HashSet<TableInfo.Index> _indicesRecentStickersModel = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoRecentStickersModel = new TableInfo("RecentStickersModel", _columnsRecentStickersModel, _foreignKeysRecentStickersModel, _indicesRecentStickersModel);
                final TableInfo _existingRecentStickersModel = TableInfo.read(_db, "RecentStickersModel");
                if (! _infoRecentStickersModel.equals(_existingRecentStickersModel)) {
                    return new RoomOpenHelper.ValidationResult(false, "RecentStickersModel(com.lorlemex.keyboard.content.stickers.model.RecentStickersModel).\n"
                            + " Expected:\n" + _infoRecentStickersModel + "\n"
                            + " Found:\n" + _existingRecentStickersModel);
                }
                // Here the key moves to the TEXT column stickerId, which carries true and position
                // 1. id becomes an ordinary column with position 0, unlike in RecentStickersModel.
                final HashMap<String, TableInfo.Column> _columnsRecentStickersModel1 = new HashMap<String, TableInfo.Column>(7);
                _columnsRecentStickersModel1.put("stickerId", new TableInfo.Column("stickerId", "TEXT", true, 1, null, 1));
                _columnsRecentStickersModel1.put("id", new TableInfo.Column("id", "INTEGER", false, 0, null, 1));
                _columnsRecentStickersModel1.put("stickerUrl", new TableInfo.Column("stickerUrl", "TEXT", false, 0, null, 1));
                _columnsRecentStickersModel1.put("stickerPackId", new TableInfo.Column("stickerPackId", "INTEGER", false, 0, null, 1));
                _columnsRecentStickersModel1.put("height", new TableInfo.Column("height", "INTEGER", false, 0, null, 1));
                _columnsRecentStickersModel1.put("width", new TableInfo.Column("width", "INTEGER", false, 0, null, 1));
                _columnsRecentStickersModel1.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
                final HashSet _foreignKeysRecentStickersModel1 = new HashSet<>(0);
                final HashSet<TableInfo.Index> _indicesRecentStickersModel1 = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoRecentStickersModel1 = new TableInfo("RecentStickersModel1", _columnsRecentStickersModel1, _foreignKeysRecentStickersModel1, _indicesRecentStickersModel1);
                final TableInfo _existingRecentStickersModel1 = TableInfo.read(_db, "RecentStickersModel1");
                if (! _infoRecentStickersModel1.equals(_existingRecentStickersModel1)) {
                    return new RoomOpenHelper.ValidationResult(false, "RecentStickersModel1(com.lorlemex.keyboard.content.stickers.model.RecentStickersModel1).\n"
                            + " Expected:\n" + _infoRecentStickersModel1 + "\n"
                            + " Found:\n" + _existingRecentStickersModel1);
                }
                // GifPackDownloadModel expects eleven columns, one fewer than
                // StickerPackDownloadModel because isHeadSupported is absent. timestamp, the three
                // flags and timeStampVisited carry true.
                final HashMap<String, TableInfo.Column> _columnsGifPackDownloadModel = new HashMap<String, TableInfo.Column>(11);
                _columnsGifPackDownloadModel.put("ids", new TableInfo.Column("ids", "INTEGER", false, 1, null, 1));
                _columnsGifPackDownloadModel.put("iconUri", new TableInfo.Column("iconUri", "TEXT", false, 0, null, 1));
                _columnsGifPackDownloadModel.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
                _columnsGifPackDownloadModel.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
                _columnsGifPackDownloadModel.put("bannerUrl", new TableInfo.Column("bannerUrl", "TEXT", false, 0, null, 1));
                _columnsGifPackDownloadModel.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
                _columnsGifPackDownloadModel.put("isAutoDownloaded", new TableInfo.Column("isAutoDownloaded", "INTEGER", true, 0, null, 1));
                _columnsGifPackDownloadModel.put("isVisited", new TableInfo.Column("isVisited", "INTEGER", true, 0, null, 1));
                _columnsGifPackDownloadModel.put("isPackViewed", new TableInfo.Column("isPackViewed", "INTEGER", true, 0, null, 1));
                _columnsGifPackDownloadModel.put("timeStampVisited", new TableInfo.Column("timeStampVisited", "INTEGER", true, 0, null, 1));
                _columnsGifPackDownloadModel.put("sku", new TableInfo.Column("sku", "TEXT", false, 0, null, 1));
                final HashSet _foreignKeysGifPackDownloadModel = new HashSet<>(0);
                final HashSet<TableInfo.Index> _indicesGifPackDownloadModel = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoGifPackDownloadModel = new TableInfo("GifPackDownloadModel", _columnsGifPackDownloadModel, _foreignKeysGifPackDownloadModel, _indicesGifPackDownloadModel);
                final TableInfo _existingGifPackDownloadModel = TableInfo.read(_db, "GifPackDownloadModel");
                if (! _infoGifPackDownloadModel.equals(_existingGifPackDownloadModel)) {
                    return new RoomOpenHelper.ValidationResult(false, "GifPackDownloadModel(com.lorlemex.keyboard.content.gifs.model.GifPackDownloadModel).\n"
                            + " Expected:\n" + _infoGifPackDownloadModel + "\n"
                            + " Found:\n" + _existingGifPackDownloadModel);
                }
                // RecentGifsModel expects seven columns, including gifWebp, which the
                // RecentBuggyGifsModel check further down does not expect. timestamp is the only
                // true entry.
                final HashMap<String, TableInfo.Column> _columnsRecentGifsModel = new HashMap<String, TableInfo.Column>(7);
                _columnsRecentGifsModel.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
                _columnsRecentGifsModel.put("gifUrl", new TableInfo.Column("gifUrl", "TEXT", false, 0, null, 1));
                _columnsRecentGifsModel.put("gifWebp", new TableInfo.Column("gifWebp", "TEXT", false, 0, null, 1));
                _columnsRecentGifsModel.put("gifPackId", new TableInfo.Column("gifPackId", "INTEGER", false, 0, null, 1));
                _columnsRecentGifsModel.put("height", new TableInfo.Column("height", "INTEGER", false, 0, null, 1));
                _columnsRecentGifsModel.put("width", new TableInfo.Column("width", "INTEGER", false, 0, null, 1));
                _columnsRecentGifsModel.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
                final HashSet _foreignKeysRecentGifsModel = new HashSet<>(0);
                final HashSet<TableInfo.Index> _indicesRecentGifsModel = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoRecentGifsModel = new TableInfo("RecentGifsModel", _columnsRecentGifsModel, _foreignKeysRecentGifsModel, _indicesRecentGifsModel);
                final TableInfo _existingRecentGifsModel = TableInfo.read(_db, "RecentGifsModel");
                if (! _infoRecentGifsModel.equals(_existingRecentGifsModel)) {
                    return new RoomOpenHelper.ValidationResult(false, "RecentGifsModel(com.lorlemex.keyboard.content.gifs.model.RecentGifsModel).\n"
                            + " Expected:\n" + _infoRecentGifsModel + "\n"
                            + " Found:\n" + _existingRecentGifsModel);
                }
                // In LayoutsModel, id takes key position 1. id, languageId, currentVersion,
                // isDownloaded, currentPosition, autoSelect, localTimestamp and isSuggested carry
                // true, and every other entry is TEXT with false.
                final HashMap<String, TableInfo.Column> _columnsLayoutsModel = new HashMap<String, TableInfo.Column>(100);
                _columnsLayoutsModel.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsLayoutsModel.put("languageId", new TableInfo.Column("languageId", "INTEGER", true, 0, null, 1));
                _columnsLayoutsModel.put("languageName", new TableInfo.Column("languageName", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("nativeName", new TableInfo.Column("nativeName", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("languageIdentifier", new TableInfo.Column("languageIdentifier", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("languageLocale", new TableInfo.Column("languageLocale", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("languageCode", new TableInfo.Column("languageCode", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("dictionaryURL", new TableInfo.Column("dictionaryURL", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("swipeDictionaryURL", new TableInfo.Column("swipeDictionaryURL", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("swipeDictionaryV2URL", new TableInfo.Column("swipeDictionaryV2URL", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("keywordEmojiMappingURL", new TableInfo.Column("keywordEmojiMappingURL", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("latinKeywordEmojiMappingURL", new TableInfo.Column("latinKeywordEmojiMappingURL", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("dictionaryUri", new TableInfo.Column("dictionaryUri", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("swipeDictionaryUri", new TableInfo.Column("swipeDictionaryUri", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("swipeDictionaryV2Uri", new TableInfo.Column("swipeDictionaryV2Uri", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("keywordEmojiMappingUri", new TableInfo.Column("keywordEmojiMappingUri", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("latinKeywordEmojiMappingUri", new TableInfo.Column("latinKeywordEmojiMappingUri", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("currentVersion", new TableInfo.Column("currentVersion", "INTEGER", true, 0, null, 1));
                _columnsLayoutsModel.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("identifier", new TableInfo.Column("identifier", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("shortName", new TableInfo.Column("shortName", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("longName", new TableInfo.Column("longName", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("defaultSuggestions", new TableInfo.Column("defaultSuggestions", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("transliterationRegexMappingURL", new TableInfo.Column("transliterationRegexMappingURL", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("transliterationMappingURL", new TableInfo.Column("transliterationMappingURL", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("transliterationRegexMappingUri", new TableInfo.Column("transliterationRegexMappingUri", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("transliterationMappingUri", new TableInfo.Column("transliterationMappingUri", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("mergedDictionaryUri", new TableInfo.Column("mergedDictionaryUri", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("swipeMergedDictionaryUri", new TableInfo.Column("swipeMergedDictionaryUri", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("swipeMergedDictionaryV2Uri", new TableInfo.Column("swipeMergedDictionaryV2Uri", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("isDownloaded", new TableInfo.Column("isDownloaded", "INTEGER", true, 0, null, 1));
                _columnsLayoutsModel.put("currentPosition", new TableInfo.Column("currentPosition", "INTEGER", true, 0, null, 1));
                _columnsLayoutsModel.put("previewImageUrl", new TableInfo.Column("previewImageUrl", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("autoSelect", new TableInfo.Column("autoSelect", "INTEGER", true, 0, null, 1));
                _columnsLayoutsModel.put("shortcuts", new TableInfo.Column("shortcuts", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("localTimestamp", new TableInfo.Column("localTimestamp", "INTEGER", true, 0, null, 1));
                _columnsLayoutsModel.put("isSuggested", new TableInfo.Column("isSuggested", "INTEGER", true, 0, null, 1));
                _columnsLayoutsModel.put("characterIdentifier", new TableInfo.Column("characterIdentifier", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("transliterationDictionaryURL", new TableInfo.Column("transliterationDictionaryURL", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("transliterationDictionaryUri", new TableInfo.Column("transliterationDictionaryUri", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("transliterationCharacterMappingURL", new TableInfo.Column("transliterationCharacterMappingURL", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("transliterationCharacterMappingUri", new TableInfo.Column("transliterationCharacterMappingUri", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("transliterationDictionaryV2URL", new TableInfo.Column("transliterationDictionaryV2URL", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("transliterationDictionaryV2Uri", new TableInfo.Column("transliterationDictionaryV2Uri", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("transliterationModelURL", new TableInfo.Column("transliterationModelURL", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("transliterationModelURI", new TableInfo.Column("transliterationModelURI", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("appnextPlaystoreCategoryMappingURL", new TableInfo.Column("appnextPlaystoreCategoryMappingURL", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("appnextPlaystoreCategoryMappingURI", new TableInfo.Column("appnextPlaystoreCategoryMappingURI", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("appnextPlaystoreCategoryMappingFileChecksum", new TableInfo.Column("appnextPlaystoreCategoryMappingFileChecksum", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("appnextBrowserCategoryMappingURL", new TableInfo.Column("appnextBrowserCategoryMappingURL", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("appnextBrowserCategoryMappingURI", new TableInfo.Column("appnextBrowserCategoryMappingURI", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("appnextBrowserCategoryMappingFileChecksum", new TableInfo.Column("appnextBrowserCategoryMappingFileChecksum", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("appnextPlaystoreCategoryDictionaryURL", new TableInfo.Column("appnextPlaystoreCategoryDictionaryURL", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("appnextPlaystoreCategoryDictionaryURI", new TableInfo.Column("appnextPlaystoreCategoryDictionaryURI", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("appnextPlaystoreCategoryDictionaryFileChecksum", new TableInfo.Column("appnextPlaystoreCategoryDictionaryFileChecksum", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("appnextBrowserCategoryDictionaryURL", new TableInfo.Column("appnextBrowserCategoryDictionaryURL", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("appnextBrowserCategoryDictionaryURI", new TableInfo.Column("appnextBrowserCategoryDictionaryURI", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("appnextBrowserCategoryDictionaryFileChecksum", new TableInfo.Column("appnextBrowserCategoryDictionaryFileChecksum", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("smartSuggestionsBrowserCategoryDictionaryV2URL", new TableInfo.Column("smartSuggestionsBrowserCategoryDictionaryV2URL", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("smartSuggestionsBrowserCategoryDictionaryV2URI", new TableInfo.Column("smartSuggestionsBrowserCategoryDictionaryV2URI", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("smartSuggestionsBrowserCategoryDictionaryV2FileChecksum", new TableInfo.Column("smartSuggestionsBrowserCategoryDictionaryV2FileChecksum", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("smartSuggestionsPlaystoreCategoryDictionaryV2URL", new TableInfo.Column("smartSuggestionsPlaystoreCategoryDictionaryV2URL", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("calsaRenAffiliateAdsResourcesFileURL", new TableInfo.Column("calsaRenAffiliateAdsResourcesFileURL", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("calsaRenAffiliateAdsResourcesFileURI", new TableInfo.Column("calsaRenAffiliateAdsResourcesFileURI", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("calsaRenAffiliateAdsResourcesFileChecksum", new TableInfo.Column("calsaRenAffiliateAdsResourcesFileChecksum", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("smartSuggestionsPlaystoreCategoryDictionaryV2URI", new TableInfo.Column("smartSuggestionsPlaystoreCategoryDictionaryV2URI", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("smartSuggestionsPlaystoreCategoryDictionaryV2FileChecksum", new TableInfo.Column("smartSuggestionsPlaystoreCategoryDictionaryV2FileChecksum", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("smartComposeModelURL", new TableInfo.Column("smartComposeModelURL", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("smartComposeModelChecksum", new TableInfo.Column("smartComposeModelChecksum", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("smartComposeModelURI", new TableInfo.Column("smartComposeModelURI", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("wordPredictionModelResourcesFileURL", new TableInfo.Column("wordPredictionModelResourcesFileURL", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("wordPredictionModelType", new TableInfo.Column("wordPredictionModelType", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("wordPredictionModelResourcesFileUri", new TableInfo.Column("wordPredictionModelResourcesFileUri", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("macronianWordPredictionModelChecksum", new TableInfo.Column("macronianWordPredictionModelChecksum", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("inscriptWordPredictionModelURL", new TableInfo.Column("inscriptWordPredictionModelURL", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("inscriptWordPredictionModelUri", new TableInfo.Column("inscriptWordPredictionModelUri", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("inscriptWordPredictionModelChecksum", new TableInfo.Column("inscriptWordPredictionModelChecksum", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("contentPanelIconMappingDictionaryURL", new TableInfo.Column("contentPanelIconMappingDictionaryURL", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("contentPanelIconMappingDictionaryChecksum", new TableInfo.Column("contentPanelIconMappingDictionaryChecksum", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("contentPanelIconMappingDictionaryUri", new TableInfo.Column("contentPanelIconMappingDictionaryUri", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("transliterationAlgorithmPreferenceOrder", new TableInfo.Column("transliterationAlgorithmPreferenceOrder", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("contentIntentDetectionDictionaryURL", new TableInfo.Column("contentIntentDetectionDictionaryURL", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("contentIntentDetectionDictionaryURI", new TableInfo.Column("contentIntentDetectionDictionaryURI", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("contentIntentDetectionDictionaryFileChecksum", new TableInfo.Column("contentIntentDetectionDictionaryFileChecksum", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("mergedContentIntentDetectionDictionaryURI", new TableInfo.Column("mergedContentIntentDetectionDictionaryURI", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("mergedContentIntentDetectionDictionaryURL", new TableInfo.Column("mergedContentIntentDetectionDictionaryURL", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("mergedContentIntentDetectionDictionaryChecksum", new TableInfo.Column("mergedContentIntentDetectionDictionaryChecksum", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("appnextBrowserCategoryDictionaryV2URL", new TableInfo.Column("appnextBrowserCategoryDictionaryV2URL", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("appnextBrowserCategoryDictionaryV2URI", new TableInfo.Column("appnextBrowserCategoryDictionaryV2URI", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("appnextBrowserCategoryDictionaryV2Checksum", new TableInfo.Column("appnextBrowserCategoryDictionaryV2Checksum", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("appnextPlaystoreCategoryDictionaryV2URL", new TableInfo.Column("appnextPlaystoreCategoryDictionaryV2URL", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("appnextPlaystoreCategoryDictionaryV2URI", new TableInfo.Column("appnextPlaystoreCategoryDictionaryV2URI", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("appnextPlaystoreCategoryDictionaryV2Checksum", new TableInfo.Column("appnextPlaystoreCategoryDictionaryV2Checksum", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("latinKeywordEmojiMappingDictionaryURL", new TableInfo.Column("latinKeywordEmojiMappingDictionaryURL", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("latinKeywordEmojiMappingDictionaryURI", new TableInfo.Column("latinKeywordEmojiMappingDictionaryURI", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("latinKeywordEmojiMappingDictionaryChecksum", new TableInfo.Column("latinKeywordEmojiMappingDictionaryChecksum", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("keywordEmojiMappingDictionaryURL", new TableInfo.Column("keywordEmojiMappingDictionaryURL", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("keywordEmojiMappingDictionaryURI", new TableInfo.Column("keywordEmojiMappingDictionaryURI", "TEXT", false, 0, null, 1));
                _columnsLayoutsModel.put("keywordEmojiMappingDictionaryChecksum", new TableInfo.Column("keywordEmojiMappingDictionaryChecksum", "TEXT", false, 0, null, 1));
                final HashSet _foreignKeysLayoutsModel = new HashSet<>(0);
                final HashSet<TableInfo.Index> _indicesLayoutsModel = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoLayoutsModel = new TableInfo("LayoutsModel", _columnsLayoutsModel, _foreignKeysLayoutsModel, _indicesLayoutsModel);
                final TableInfo _existingLayoutsModel = TableInfo.read(_db, "LayoutsModel");
                if (! _infoLayoutsModel.equals(_existingLayoutsModel)) {
                    return new RoomOpenHelper.ValidationResult(false, "LayoutsModel(com.lorlemex.keyboard.database.room.model.LayoutsModel).\n"
                            + " Expected:\n" + _infoLayoutsModel + "\n"
                            + " Found:\n" + _existingLayoutsModel);
                }
                // PersonalisedDictModel's key id is TEXT and carries true. isUpdated is the only
                // other true entry, and path and version may be null.
                final HashMap<String, TableInfo.Column> _columnsPersonalisedDictModel = new HashMap<String, TableInfo.Column>(4);
                _columnsPersonalisedDictModel.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                _columnsPersonalisedDictModel.put("path", new TableInfo.Column("path", "TEXT", false, 0, null, 1));
                _columnsPersonalisedDictModel.put("isUpdated", new TableInfo.Column("isUpdated", "INTEGER", true, 0, null, 1));
                _columnsPersonalisedDictModel.put("version", new TableInfo.Column("version", "INTEGER", false, 0, null, 1));
                final HashSet _foreignKeysPersonalisedDictModel = new HashSet<>(0);
                final HashSet<TableInfo.Index> _indicesPersonalisedDictModel = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoPersonalisedDictModel = new TableInfo("PersonalisedDictModel", _columnsPersonalisedDictModel, _foreignKeysPersonalisedDictModel, _indicesPersonalisedDictModel);
                final TableInfo _existingPersonalisedDictModel = TableInfo.read(_db, "PersonalisedDictModel");
                if (! _infoPersonalisedDictModel.equals(_existingPersonalisedDictModel)) {
                    return new RoomOpenHelper.ValidationResult(false, "PersonalisedDictModel(com.lorlemex.keyboard.database.room.model.PersonalisedDictModel).\n"
                            + " Expected:\n" + _infoPersonalisedDictModel + "\n"
                            + " Found:\n" + _existingPersonalisedDictModel);
                }
                // timeStamp, spelled with a capital S, is the only entry besides the key that
                // mentions NOT NULL behavior; it carries true, while gifText and comeFrom carry
                // false.
                final HashMap<String, TableInfo.Column> _columnsContentSearchedModel = new HashMap<String, TableInfo.Column>(4);
                _columnsContentSearchedModel.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
                _columnsContentSearchedModel.put("gifText", new TableInfo.Column("gifText", "TEXT", false, 0, null, 1));
                _columnsContentSearchedModel.put("comeFrom", new TableInfo.Column("comeFrom", "TEXT", false, 0, null, 1));
                _columnsContentSearchedModel.put("timeStamp", new TableInfo.Column("timeStamp", "INTEGER", true, 0, null, 1));
                final HashSet _foreignKeysContentSearchedModel = new HashSet<>(0);
                final HashSet<TableInfo.Index> _indicesContentSearchedModel = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoContentSearchedModel = new TableInfo("ContentSearchedModel", _columnsContentSearchedModel, _foreignKeysContentSearchedModel, _indicesContentSearchedModel);
                final TableInfo _existingContentSearchedModel = TableInfo.read(_db, "ContentSearchedModel");
                if (! _infoContentSearchedModel.equals(_existingContentSearchedModel)) {
                    return new RoomOpenHelper.ValidationResult(false, "ContentSearchedModel(com.lorlemex.keyboard.content.gifMovies.data.models.ContentSearchedModel).\n"
                            + " Expected:\n" + _infoContentSearchedModel + "\n"
                            + " Found:\n" + _existingContentSearchedModel);
                }
                // BuggyLocalModel shares gifText and timeStamp with ContentSearchedModel but has
                // no comeFrom column, and it expects three entries instead of four.
                final HashMap<String, TableInfo.Column> _columnsBuggyLocalModel = new HashMap<String, TableInfo.Column>(3);
                _columnsBuggyLocalModel.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsBuggyLocalModel.put("gifText", new TableInfo.Column("gifText", "TEXT", false, 0, null, 1));
                _columnsBuggyLocalModel.put("timeStamp", new TableInfo.Column("timeStamp", "INTEGER", true, 0, null, 1));
                final HashSet _foreignKeysBuggyLocalModel = new HashSet<>(0);
                final HashSet<TableInfo.Index> _indicesBuggyLocalModel = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoBuggyLocalModel = new TableInfo("BuggyLocalModel", _columnsBuggyLocalModel, _foreignKeysBuggyLocalModel, _indicesBuggyLocalModel);
                final TableInfo _existingBuggyLocalModel = TableInfo.read(_db, "BuggyLocalModel");
                if (! _infoBuggyLocalModel.equals(_existingBuggyLocalModel)) {
                    return new RoomOpenHelper.ValidationResult(false, "BuggyLocalModel(com.lorlemex.keyboard.content.gifMovies.data.models.BuggyLocalModel).\n"
                            + " Expected:\n" + _infoBuggyLocalModel + "\n"
                            + " Found:\n" + _existingBuggyLocalModel);
                }
                // RecentBuggyGifsModel expects six columns, with timestamp as the only true entry.
                // The key id carries false and position 1.
                final HashMap<String, TableInfo.Column> _columnsRecentBuggyGifsModel = new HashMap<String, TableInfo.Column>(6);
                _columnsRecentBuggyGifsModel.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
                _columnsRecentBuggyGifsModel.put("gifUrl", new TableInfo.Column("gifUrl", "TEXT", false, 0, null, 1));
                _columnsRecentBuggyGifsModel.put("gifPackId", new TableInfo.Column("gifPackId", "INTEGER", false, 0, null, 1));
                _columnsRecentBuggyGifsModel.put("height", new TableInfo.Column("height", "INTEGER", false, 0, null, 1));
                _columnsRecentBuggyGifsModel.put("width", new TableInfo.Column("width", "INTEGER", false, 0, null, 1));
                _columnsRecentBuggyGifsModel.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
                final HashSet _foreignKeysRecentBuggyGifsModel = new HashSet<>(0);
                final HashSet<TableInfo.Index> _indicesRecentBuggyGifsModel = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoRecentBuggyGifsModel = new TableInfo("RecentBuggyGifsModel", _columnsRecentBuggyGifsModel, _foreignKeysRecentBuggyGifsModel, _indicesRecentBuggyGifsModel);
                final TableInfo _existingRecentBuggyGifsModel = TableInfo.read(_db, "RecentBuggyGifsModel");
                if (! _infoRecentBuggyGifsModel.equals(_existingRecentBuggyGifsModel)) {
                    return new RoomOpenHelper.ValidationResult(false, "RecentBuggyGifsModel(com.lorlemex.keyboard.content.gifs.model.RecentBuggyGifsModel).\n"
                            + " Expected:\n" + _infoRecentBuggyGifsModel + "\n"
                            + " Found:\n" + _existingRecentBuggyGifsModel);
                }
                // RecentMovieGifsModel's TEXT key id carries true and position 1. impressionURL
                // and shareURL are nullable TEXT, and timestamp is the only other true entry.
                final HashMap<String, TableInfo.Column> _columnsRecentMovieGifsModel = new HashMap<String, TableInfo.Column>(8);
                _columnsRecentMovieGifsModel.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                _columnsRecentMovieGifsModel.put("gifUrl", new TableInfo.Column("gifUrl", "TEXT", false, 0, null, 1));
                _columnsRecentMovieGifsModel.put("gifPackId", new TableInfo.Column("gifPackId", "INTEGER", false, 0, null, 1));
                _columnsRecentMovieGifsModel.put("height", new TableInfo.Column("height", "INTEGER", false, 0, null, 1));
                _columnsRecentMovieGifsModel.put("width", new TableInfo.Column("width", "INTEGER", false, 0, null, 1));
                _columnsRecentMovieGifsModel.put("impressionURL", new TableInfo.Column("impressionURL", "TEXT", false, 0, null, 1));
                _columnsRecentMovieGifsModel.put("shareURL", new TableInfo.Column("shareURL", "TEXT", false, 0, null, 1));
                _columnsRecentMovieGifsModel.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
                final HashSet _foreignKeysRecentMovieGifsModel = new HashSet<>(0);
                final HashSet<TableInfo.Index> _indicesRecentMovieGifsModel = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoRecentMovieGifsModel = new TableInfo("RecentMovieGifsModel", _columnsRecentMovieGifsModel, _foreignKeysRecentMovieGifsModel, _indicesRecentMovieGifsModel);
                final TableInfo _existingRecentMovieGifsModel = TableInfo.read(_db, "RecentMovieGifsModel");
                if (! _infoRecentMovieGifsModel.equals(_existingRecentMovieGifsModel)) {
                    return new RoomOpenHelper.ValidationResult(false, "RecentMovieGifsModel(com.lorlemex.keyboard.content.gifs.model.RecentMovieGifsModel).\n"
                            + " Expected:\n" + _infoRecentMovieGifsModel + "\n"
                            + " Found:\n" + _existingRecentMovieGifsModel);
                }
                // URLModel expects two entries: the TEXT url key, which carries true, and
                // localPath, which may be null.
                final HashMap<String, TableInfo.Column> _columnsURLModel = new HashMap<String, TableInfo.Column>(2);
                _columnsURLModel.put("url", new TableInfo.Column("url", "TEXT", true, 1, null, 1));
                _columnsURLModel.put("localPath", new TableInfo.Column("localPath", "TEXT", false, 0, null, 1));
                final HashSet _foreignKeysURLModel = new HashSet<>(0);
                final HashSet<TableInfo.Index> _indicesURLModel = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoURLModel = new TableInfo("URLModel", _columnsURLModel, _foreignKeysURLModel, _indicesURLModel);
                final TableInfo _existingURLModel = TableInfo.read(_db, "URLModel");
                if (! _infoURLModel.equals(_existingURLModel)) {
                    return new RoomOpenHelper.ValidationResult(false, "URLModel(com.lorlemex.keyboard.database.room.model.URLModel).\n"
                            + " Expected:\n" + _infoURLModel + "\n"
                            + " Found:\n" + _existingURLModel);
                }
                // All 16 VoiceLanguagesModel entries carry false, matching a CREATE statement with
                // no NOT NULL anywhere. ids is the key at position 1.
                final HashMap<String, TableInfo.Column> _columnsVoiceLanguagesModel = new HashMap<String, TableInfo.Column>(16);
                _columnsVoiceLanguagesModel.put("ids", new TableInfo.Column("ids", "INTEGER", false, 1, null, 1));
                _columnsVoiceLanguagesModel.put("keyboardLayoutIds", new TableInfo.Column("keyboardLayoutIds", "TEXT", false, 0, null, 1));
                _columnsVoiceLanguagesModel.put("shortName", new TableInfo.Column("shortName", "TEXT", false, 0, null, 1));
                _columnsVoiceLanguagesModel.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
                _columnsVoiceLanguagesModel.put("googleSpeechIdentifier", new TableInfo.Column("googleSpeechIdentifier", "TEXT", false, 0, null, 1));
                _columnsVoiceLanguagesModel.put("keyboardLanguageId", new TableInfo.Column("keyboardLanguageId", "INTEGER", false, 0, null, 1));
                _columnsVoiceLanguagesModel.put("noInternet", new TableInfo.Column("noInternet", "TEXT", false, 0, null, 1));
                _columnsVoiceLanguagesModel.put("pause", new TableInfo.Column("pause", "TEXT", false, 0, null, 1));
                _columnsVoiceLanguagesModel.put("processing", new TableInfo.Column("processing", "TEXT", false, 0, null, 1));
                _columnsVoiceLanguagesModel.put("retry", new TableInfo.Column("retry", "TEXT", false, 0, null, 1));
                _columnsVoiceLanguagesModel.put("speak", new TableInfo.Column("speak", "TEXT", false, 0, null, 1));
                _columnsVoiceLanguagesModel.put("speakNow", new TableInfo.Column("speakNow", "TEXT", false, 0, null, 1));
                _columnsVoiceLanguagesModel.put("isVoiceEnabled", new TableInfo.Column("isVoiceEnabled", "INTEGER", false, 0, null, 1));
                _columnsVoiceLanguagesModel.put("listening", new TableInfo.Column("listening", "TEXT", false, 0, null, 1));
                _columnsVoiceLanguagesModel.put("longName", new TableInfo.Column("longName", "TEXT", false, 0, null, 1));
                _columnsVoiceLanguagesModel.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", false, 0, null, 1));
                final HashSet _foreignKeysVoiceLanguagesModel = new HashSet<>(0);
                final HashSet<TableInfo.Index> _indicesVoiceLanguagesModel = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoVoiceLanguagesModel = new TableInfo("VoiceLanguagesModel", _columnsVoiceLanguagesModel, _foreignKeysVoiceLanguagesModel, _indicesVoiceLanguagesModel);
                final TableInfo _existingVoiceLanguagesModel = TableInfo.read(_db, "VoiceLanguagesModel");
                if (! _infoVoiceLanguagesModel.equals(_existingVoiceLanguagesModel)) {
                    return new RoomOpenHelper.ValidationResult(false, "VoiceLanguagesModel(com.lorlemex.keyboard.voiceToText.model.VoiceLanguagesModel).\n"
                            + " Expected:\n" + _infoVoiceLanguagesModel + "\n"
                            + " Found:\n" + _existingVoiceLanguagesModel);
                }
                // Ten of the 17 theme_prompts entries carry true: id, brandCampaignId, maxCount,
                // the two session counts, textMaxLines, text, ctaText, countShown and
                // lastShownKeyboardCount.
                final HashMap<String, TableInfo.Column> _columnsThemePrompts = new HashMap<String, TableInfo.Column>(17);
                _columnsThemePrompts.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsThemePrompts.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, 1));
                _columnsThemePrompts.put("brandCampaignId", new TableInfo.Column("brandCampaignId", "INTEGER", true, 0, null, 1));
                _columnsThemePrompts.put("maxCount", new TableInfo.Column("maxCount", "INTEGER", true, 0, null, 1));
                _columnsThemePrompts.put("minKBSessionCount", new TableInfo.Column("minKBSessionCount", "INTEGER", true, 0, null, 1));
                _columnsThemePrompts.put("repeatKBSessionCount", new TableInfo.Column("repeatKBSessionCount", "INTEGER", true, 0, null, 1));
                _columnsThemePrompts.put("textMaxLines", new TableInfo.Column("textMaxLines", "INTEGER", true, 0, null, 1));
                _columnsThemePrompts.put("logoURL", new TableInfo.Column("logoURL", "TEXT", false, 0, null, 1));
                _columnsThemePrompts.put("backgroundColor", new TableInfo.Column("backgroundColor", "TEXT", false, 0, null, 1));
                _columnsThemePrompts.put("textColor", new TableInfo.Column("textColor", "TEXT", false, 0, null, 1));
                _columnsThemePrompts.put("text", new TableInfo.Column("text", "TEXT", true, 0, null, 1));
                _columnsThemePrompts.put("ctaTextColor", new TableInfo.Column("ctaTextColor", "TEXT", false, 0, null, 1));
                _columnsThemePrompts.put("ctaBackgroundColor", new TableInfo.Column("ctaBackgroundColor", "TEXT", false, 0, null, 1));
                _columnsThemePrompts.put("ctaText", new TableInfo.Column("ctaText", "TEXT", true, 0, null, 1));
                _columnsThemePrompts.put("impressionTrackers", new TableInfo.Column("impressionTrackers", "TEXT", false, 0, null, 1));
                _columnsThemePrompts.put("countShown", new TableInfo.Column("countShown", "INTEGER", true, 0, null, 1));
                _columnsThemePrompts.put("lastShownKeyboardCount", new TableInfo.Column("lastShownKeyboardCount", "INTEGER", true, 0, null, 1));
                final HashSet _foreignKeysThemePrompts = new HashSet<>(0);
                final HashSet<TableInfo.Index> _indicesThemePrompts = new HashSet<TableInfo.Index>(0);
                // The TableInfo name and the read below both use the lower-case theme_prompts,
                // while the error message pairs that name with a class named ThemePrompts.
                final TableInfo _infoThemePrompts = new TableInfo("theme_prompts", _columnsThemePrompts, _foreignKeysThemePrompts, _indicesThemePrompts);
                final TableInfo _existingThemePrompts = TableInfo.read(_db, "theme_prompts");
                if (! _infoThemePrompts.equals(_existingThemePrompts)) {
                    return new RoomOpenHelper.ValidationResult(false, "theme_prompts(com.lorlemex.keyboard.database.room.model.ThemePrompts).\n"
                            + " Expected:\n" + _infoThemePrompts + "\n"
                            + " Found:\n" + _existingThemePrompts);
                }
                // In SubscriptionModel, id and purchased carry true. sku carries false even though
                // the unique index below covers it, so a NULL sku remains valid.
                final HashMap<String, TableInfo.Column> _columnsSubscriptionModel = new HashMap<String, TableInfo.Column>(9);
                _columnsSubscriptionModel.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsSubscriptionModel.put("sku", new TableInfo.Column("sku", "TEXT", false, 0, null, 1));
                _columnsSubscriptionModel.put("skuPrice", new TableInfo.Column("skuPrice", "TEXT", false, 0, null, 1));
                _columnsSubscriptionModel.put("skuPriceCurrencyCode", new TableInfo.Column("skuPriceCurrencyCode", "TEXT", false, 0, null, 1));
                _columnsSubscriptionModel.put("skuTitle", new TableInfo.Column("skuTitle", "TEXT", false, 0, null, 1));
                _columnsSubscriptionModel.put("originalPrice", new TableInfo.Column("originalPrice", "TEXT", false, 0, null, 1));
                _columnsSubscriptionModel.put("purchased", new TableInfo.Column("purchased", "INTEGER", true, 0, null, 1));
                _columnsSubscriptionModel.put("skuFromServer", new TableInfo.Column("skuFromServer", "TEXT", false, 0, null, 1));
                _columnsSubscriptionModel.put("orderId", new TableInfo.Column("orderId", "TEXT", false, 0, null, 1));
                final HashSet _foreignKeysSubscriptionModel = new HashSet<>(0);
                final HashSet<TableInfo.Index> _indicesSubscriptionModel = new HashSet<TableInfo.Index>(1);
                // The index name, the true flag, the single sku column and ASC line up with the
                // CREATE UNIQUE INDEX in createAllTables. A difference in any of them fails validation for
                // SubscriptionModel. This is the only table whose index set is not empty.
                _indicesSubscriptionModel.add(new TableInfo.Index("index_SubscriptionModel_sku", true, Arrays.asList("sku"), Arrays.asList("ASC")));
                final TableInfo _infoSubscriptionModel = new TableInfo("SubscriptionModel", _columnsSubscriptionModel, _foreignKeysSubscriptionModel, _indicesSubscriptionModel);
                final TableInfo _existingSubscriptionModel = TableInfo.read(_db, "SubscriptionModel");
                if (! _infoSubscriptionModel.equals(_existingSubscriptionModel)) {
                    return new RoomOpenHelper.ValidationResult(false, "SubscriptionModel(com.lorlemex.keyboard.database.room.model.SubscriptionModel).\n"
                            + " Expected:\n" + _infoSubscriptionModel + "\n"
                            + " Found:\n" + _existingSubscriptionModel);
                }
                // EmojiSuggestionsModel's key is the TEXT column emojis. webpURL and emojiId are
                // the only entries that carry false.
                final HashMap<String, TableInfo.Column> _columnsEmojiSuggestionsModel = new HashMap<String, TableInfo.Column>(9);
                _columnsEmojiSuggestionsModel.put("emojis", new TableInfo.Column("emojis", "TEXT", true, 1, null, 1));
                _columnsEmojiSuggestionsModel.put("sku", new TableInfo.Column("sku", "TEXT", true, 0, null, 1));
                _columnsEmojiSuggestionsModel.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, 1));
                _columnsEmojiSuggestionsModel.put("gifURL", new TableInfo.Column("gifURL", "TEXT", true, 0, null, 1));
                _columnsEmojiSuggestionsModel.put("webpURL", new TableInfo.Column("webpURL", "TEXT", false, 0, null, 1));
                _columnsEmojiSuggestionsModel.put("shareTrackers", new TableInfo.Column("shareTrackers", "TEXT", true, 0, null, 1));
                _columnsEmojiSuggestionsModel.put("priority", new TableInfo.Column("priority", "INTEGER", true, 0, null, 1));
                _columnsEmojiSuggestionsModel.put("emojiId", new TableInfo.Column("emojiId", "TEXT", false, 0, null, 1));
                _columnsEmojiSuggestionsModel.put("branded", new TableInfo.Column("branded", "INTEGER", true, 0, null, 1));
                final HashSet _foreignKeysEmojiSuggestionsModel = new HashSet<>(0);
                final HashSet<TableInfo.Index> _indicesEmojiSuggestionsModel = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoEmojiSuggestionsModel = new TableInfo("EmojiSuggestionsModel", _columnsEmojiSuggestionsModel, _foreignKeysEmojiSuggestionsModel, _indicesEmojiSuggestionsModel);
                final TableInfo _existingEmojiSuggestionsModel = TableInfo.read(_db, "EmojiSuggestionsModel");
                if (! _infoEmojiSuggestionsModel.equals(_existingEmojiSuggestionsModel)) {
                    return new RoomOpenHelper.ValidationResult(false, "EmojiSuggestionsModel(com.lorlemex.keyboard.content.bigmoji.EmojiSuggestionsModel).\n"
                            + " Expected:\n" + _infoEmojiSuggestionsModel + "\n"
                            + " Found:\n" + _existingEmojiSuggestionsModel);
                }
                // In ServerFontsModel, timeStamp carries false while timeStampVisited carries
                // true, mirroring the CREATE statement. serverFontId is the key.
                final HashMap<String, TableInfo.Column> _columnsServerFontsModel = new HashMap<String, TableInfo.Column>(12);
                _columnsServerFontsModel.put("serverFontId", new TableInfo.Column("serverFontId", "INTEGER", true, 1, null, 1));
                _columnsServerFontsModel.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
                _columnsServerFontsModel.put("supportedLanguageCodes", new TableInfo.Column("supportedLanguageCodes", "TEXT", false, 0, null, 1));
                _columnsServerFontsModel.put("characterMappings", new TableInfo.Column("characterMappings", "TEXT", false, 0, null, 1));
                _columnsServerFontsModel.put("timeStamp", new TableInfo.Column("timeStamp", "INTEGER", false, 0, null, 1));
                _columnsServerFontsModel.put("isNew", new TableInfo.Column("isNew", "INTEGER", true, 0, null, 1));
                _columnsServerFontsModel.put("isShown", new TableInfo.Column("isShown", "INTEGER", true, 0, null, 1));
                _columnsServerFontsModel.put("isSyncedFromServer", new TableInfo.Column("isSyncedFromServer", "INTEGER", true, 0, null, 1));
                _columnsServerFontsModel.put("timeStampVisited", new TableInfo.Column("timeStampVisited", "INTEGER", true, 0, null, 1));
                _columnsServerFontsModel.put("isFontViewed", new TableInfo.Column("isFontViewed", "INTEGER", true, 0, null, 1));
                _columnsServerFontsModel.put("sku", new TableInfo.Column("sku", "TEXT", false, 0, null, 1));
                _columnsServerFontsModel.put("priority", new TableInfo.Column("priority", "INTEGER", true, 0, null, 1));
                final HashSet _foreignKeysServerFontsModel = new HashSet<>(0);
                final HashSet<TableInfo.Index> _indicesServerFontsModel = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoServerFontsModel = new TableInfo("ServerFontsModel", _columnsServerFontsModel, _foreignKeysServerFontsModel, _indicesServerFontsModel);
                final TableInfo _existingServerFontsModel = TableInfo.read(_db, "ServerFontsModel");
                if (! _infoServerFontsModel.equals(_existingServerFontsModel)) {
                    return new RoomOpenHelper.ValidationResult(false, "ServerFontsModel(com.lorlemex.keyboard.content.fonts.data.model.ServerFontsModel).\n"
                            + " Expected:\n" + _infoServerFontsModel + "\n"
                            + " Found:\n" + _existingServerFontsModel);
                }
                // In ContentIconsDBModel, id, contentPackID and isDefault carry true. contentID,
                // contentPromptID, the two icon URLs and both session counts carry false.
                final HashMap<String, TableInfo.Column> _columnsContentIconsDBModel = new HashMap<String, TableInfo.Column>(10);
                _columnsContentIconsDBModel.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsContentIconsDBModel.put("contentID", new TableInfo.Column("contentID", "INTEGER", false, 0, null, 1));
                _columnsContentIconsDBModel.put("contentPackID", new TableInfo.Column("contentPackID", "INTEGER", true, 0, null, 1));
                _columnsContentIconsDBModel.put("contentPromptID", new TableInfo.Column("contentPromptID", "INTEGER", false, 0, null, 1));
                _columnsContentIconsDBModel.put("contentType", new TableInfo.Column("contentType", "TEXT", false, 0, null, 1));
                _columnsContentIconsDBModel.put("iconURLDark", new TableInfo.Column("iconURLDark", "TEXT", false, 0, null, 1));
                _columnsContentIconsDBModel.put("iconURLLight", new TableInfo.Column("iconURLLight", "TEXT", false, 0, null, 1));
                _columnsContentIconsDBModel.put("repeatedKeyboardSessions", new TableInfo.Column("repeatedKeyboardSessions", "INTEGER", false, 0, null, 1));
                _columnsContentIconsDBModel.put("sessions", new TableInfo.Column("sessions", "INTEGER", false, 0, null, 1));
                _columnsContentIconsDBModel.put("isDefault", new TableInfo.Column("isDefault", "INTEGER", true, 0, null, 1));
                final HashSet _foreignKeysContentIconsDBModel = new HashSet<>(0);
                final HashSet<TableInfo.Index> _indicesContentIconsDBModel = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoContentIconsDBModel = new TableInfo("ContentIconsDBModel", _columnsContentIconsDBModel, _foreignKeysContentIconsDBModel, _indicesContentIconsDBModel);
                final TableInfo _existingContentIconsDBModel = TableInfo.read(_db, "ContentIconsDBModel");
                if (! _infoContentIconsDBModel.equals(_existingContentIconsDBModel)) {
                    return new RoomOpenHelper.ValidationResult(false, "ContentIconsDBModel(com.lorlemex.keyboard.content.contentIcon.model.ContentIconsDBModel).\n"
                            + " Expected:\n" + _infoContentIconsDBModel + "\n"
                            + " Found:\n" + _existingContentIconsDBModel);
                }
                // Both LottieUrlsModel entries carry true, and emojis is the key at position 1.
                final HashMap<String, TableInfo.Column> _columnsLottieUrlsModel = new HashMap<String, TableInfo.Column>(2);
                _columnsLottieUrlsModel.put("emojis", new TableInfo.Column("emojis", "TEXT", true, 1, null, 1));
                _columnsLottieUrlsModel.put("lottieUrls", new TableInfo.Column("lottieUrls", "TEXT", true, 0, null, 1));
                final HashSet _foreignKeysLottieUrlsModel = new HashSet<>(0);
                final HashSet<TableInfo.Index> _indicesLottieUrlsModel = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoLottieUrlsModel = new TableInfo("LottieUrlsModel", _columnsLottieUrlsModel, _foreignKeysLottieUrlsModel, _indicesLottieUrlsModel);
                final TableInfo _existingLottieUrlsModel = TableInfo.read(_db, "LottieUrlsModel");
                if (! _infoLottieUrlsModel.equals(_existingLottieUrlsModel)) {
                    return new RoomOpenHelper.ValidationResult(false, "LottieUrlsModel(com.drasator.LottieUrlsModel).\n"
                            + " Expected:\n" + _infoLottieUrlsModel + "\n"
                            + " Found:\n" + _existingLottieUrlsModel);
                }
                // In contextual_prompt, brandCampaignId is expected as TEXT. Besides the key id,
                // only actions and packageList carry true.
                final HashMap<String, TableInfo.Column> _columnsContextualPrompt = new HashMap<String, TableInfo.Column>(7);
                _columnsContextualPrompt.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsContextualPrompt.put("priority", new TableInfo.Column("priority", "INTEGER", false, 0, null, 1));
                _columnsContextualPrompt.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, 1));
                _columnsContextualPrompt.put("brandCampaignId", new TableInfo.Column("brandCampaignId", "TEXT", false, 0, null, 1));
                _columnsContextualPrompt.put("settings", new TableInfo.Column("settings", "TEXT", false, 0, null, 1));
                _columnsContextualPrompt.put("actions", new TableInfo.Column("actions", "TEXT", true, 0, null, 1));
                _columnsContextualPrompt.put("packageList", new TableInfo.Column("packageList", "TEXT", true, 0, null, 1));
                final HashSet _foreignKeysContextualPrompt = new HashSet<>(0);
                final HashSet<TableInfo.Index> _indicesContextualPrompt = new HashSet<TableInfo.Index>(0);
                // Both the expected TableInfo and the read use the lower-case contextual_prompt,
                // which is the last of the 24 tables checked.
                final TableInfo _infoContextualPrompt = new TableInfo("contextual_prompt", _columnsContextualPrompt, _foreignKeysContextualPrompt, _indicesContextualPrompt);
                final TableInfo _existingContextualPrompt = TableInfo.read(_db, "contextual_prompt");
                if (! _infoContextualPrompt.equals(_existingContextualPrompt)) {
                    return new RoomOpenHelper.ValidationResult(false, "contextual_prompt(com.lorlemex.keyboard.keyboardPrompts.models.Prompt).\n"
                            + " Expected:\n" + _infoContextualPrompt + "\n"
                            + " Found:\n" + _existingContextualPrompt);
                }
                // Reaching this line means all 24 comparisons matched. The valid result carries no
                // message.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "edda8850952cb93f7151951a48d8de56", "fe8bf775acd670d1f05170b9650e3e83");
        // _openCallback goes into the helper configuration here, together with values taken from
        // config. The helper itself comes from config.sqliteOpenHelperFactory.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
        // The factory supplied in config decides which SQLite helper implementation is used. This
        // method only hands it the configuration built from config's context and name together
        // with the callback.
        final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
        // The helper is returned without being opened. The delegate's hooks run later, when a
        // database is first requested from it.
        return _helper;
    }

    /**
     * Builds the tracker that onOpen later prepares, giving it this database and the 24 table
     * names to watch.
     */
    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // An empty map means no table's changes are reported under another table's name, so each
        // listed name stands only for itself.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        // No views are declared, so there is no view-to-tables mapping to supply.
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // These names must be spelled exactly as in the CREATE statements, including the
        // lower-case theme_prompts and contextual_prompt. A table left out here is not tracked by
        // this InvalidationTracker, so observers of that table are not told about its writes. The
        // list holds the same 24 tables, in the same order, as clearAllTables, createAllTables, dropAllTables and onValidateSchema.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "ThemeModel","UserProfileModel","ClipboardModel","PhraseModel","StickerPackDownloadModel","RecentStickersModel","RecentStickersModel1","GifPackDownloadModel","RecentGifsModel","LayoutsModel","PersonalisedDictModel","ContentSearchedModel","BuggyLocalModel","RecentBuggyGifsModel","RecentMovieGifsModel","URLModel","VoiceLanguagesModel","theme_prompts","SubscriptionModel","EmojiSuggestionsModel","ServerFontsModel","ContentIconsDBModel","LottieUrlsModel","contextual_prompt");
    }

    /**
     * Returns a new empty list on each call, so Room receives no automatic migrations from this
     * class.
     */
    @Override
    public List<Migration> getAutoMigrations(
            Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        return new ArrayList<>();
    }

    /**
     * Returns an empty set, matching getAutoMigrations: with no automatic migrations, no
     * AutoMigrationSpec instance has to be supplied.
     */
    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs(
            ) {
        // A fresh mutable set is built on each call, so a caller that adds to it does not affect
        // the next call.
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    /**
     * Builds a new map on each call, with one entry per DAO getter, 23 in all.
     */
    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Keys are the DAO interface types returned by the getters. Values come from the
        // implementation class each getter instantiates. For example, MovieGifDao pairs with
        // BuggyLocalModelDaoImpl and RecentStickerDao with PlaceholderDaoImpl, exactly as in
        // movieGifDao() and recentStickerDao(). If a getter starts building a different class, its
        // entry here must change with it, or the converter list describes the wrong class. The
        // insertion order differs from the getters' order; in a HashMap that order carries no
        // meaning.
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // The map is keyed by interface class, so a repeated key would silently overwrite an
        // earlier entry. Each of the 23 keys here is distinct.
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
        _typeConvertersMap.put(MovieGifDao.class, BuggyLocalModelDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(GifSearchDao.class, GifSearchDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(RecentMovieGifDao.class, RecentMovieGifsDaoImpl.getRequiredConverters());
        // VoiceLanguageDao is asked directly because it is the class that voiceToTextDao()
        // instantiates.
        _typeConvertersMap.put(VoiceLanguagesDao.class, VoiceLanguageDao.getRequiredConverters());
        _typeConvertersMap.put(ItemDao.class, ThemePromptsDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(SubscriptionStatusDao.class, SubscriptionStatusDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(EmojiSuggestionsDao.class, EmojiSuggestionsDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(ServerFontsDao.class, ServerFontsDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(ContentIconsDao.class, ContentIconsDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(LottieUrlDao.class, LottieUrlDao_Impl.getRequiredConverters());
        // The last entry pairs SuspendDao with ContextualPromptDaoImpl, matching what
        // contextualPromptDao() builds.
        _typeConvertersMap.put(SuspendDao.class, ContextualPromptDaoImpl.getRequiredConverters());
        // The caller receives this map itself, not a copy.
        return _typeConvertersMap;
    }
}

/*
 * Provides the app's single Room database, built lazily from the application context under the
 * file name mint_keyboard with migrations 1 through 35 from DatabaseMigrations registered. Callers
 * obtain it through getInstance and then ask it for one of the abstract DAO accessors, whose
 * bodies Room generates. The cached instance is the only state: getInstance is synchronized so
 * that concurrent first calls build it once, and destroy clears it so that the next call builds a
 * new one.
 */
package com.lorlemex.keyboard.database.room;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.android.inputmethod.keyboard.roomDB.dao.ContentIconsDao;
import com.android.inputmethod.keyboard.roomDB.dao.ServerFontsDao;
import com.lorlemex.keyboard.BobbleApp;

import app.dao.ClipboardDao;
import app.dao.GifSearchDao;
import app.dao.GifPackDownloadDao;
import app.dao.ItemDao;
import app.dao.LayoutsDao;
import app.dao.MovieGifDao;
import app.dao.PersonalisedDictDao;
import app.dao.PhraseDao;
import app.dao.RecentGifDao;
import app.dao.RecentMovieGifDao;
import app.dao.RecentStickerDao;
import app.dao.RecentStickerDao1;
import app.dao.StickerPackDao;
import app.dao.SubscriptionStatusDao;
import app.dao.SuspendDao;
import app.dao.ThemeDao;
import app.dao.UrlModelDao;
import app.dao.UserProfileDao;
import app.dao.VoiceLanguagesDao;
import app.emoji.lottie.LottieUrlDao;
import emoji.suggestions.EmojiSuggestionsDao;

public abstract class AppDatabase extends RoomDatabase {
    /**
     * Cached singleton, null until the first getInstance call and null again after destroy.
     */
    private static AppDatabase instance;

    /**
     * Gets database instance.
     *
     * @return the instance
     */
    public static synchronized AppDatabase getInstance() {
        // The database is built only on the first call, and later calls return the same object.
        // build() does not open the file, so schema migration runs on the first real database
        // access.
        if (instance == null) {
            // Changing the name mint_keyboard would point at a different file and leave existing
            // user data behind. Room chooses the migration path by start and end version, so the
            // descending order of these addMigrations calls does not decide which runs first. If
            // no path covers the stored version, Room fails when the database is opened.
            instance = Room.databaseBuilder(BobbleApp.getInstance().getContext(),
                    AppDatabase.class, "mint_keyboard")
                    .addMigrations(DatabaseMigrations.MIGRATION_35)
                    .addMigrations(DatabaseMigrations.MIGRATION_34)
                    .addMigrations(DatabaseMigrations.MIGRATION_33)
                    .addMigrations(DatabaseMigrations.MIGRATION_32)
                    .addMigrations(DatabaseMigrations.MIGRATION_31)
                    .addMigrations(DatabaseMigrations.MIGRATION_30)
                    .addMigrations(DatabaseMigrations.MIGRATION_29)
                    .addMigrations(DatabaseMigrations.MIGRATION_28)
                    .addMigrations(DatabaseMigrations.MIGRATION_27)
                    .addMigrations(DatabaseMigrations.MIGRATION_26)
                    .addMigrations(DatabaseMigrations.MIGRATION_25)
                    .addMigrations(DatabaseMigrations.MIGRATION_24)
                    .addMigrations(DatabaseMigrations.MIGRATION_23)
                    .addMigrations(DatabaseMigrations.MIGRATION_22)
                    .addMigrations(DatabaseMigrations.MIGRATION_21)
                    .addMigrations(DatabaseMigrations.MIGRATION_20)
                    .addMigrations(DatabaseMigrations.MIGRATION_19)
                    .addMigrations(DatabaseMigrations.MIGRATION_18)
                    .addMigrations(DatabaseMigrations.MIGRATION_17)
                    .addMigrations(DatabaseMigrations.MIGRATION_16)
                    .addMigrations(DatabaseMigrations.MIGRATION_15)
                    .addMigrations(DatabaseMigrations.MIGRATION_14)
                    .addMigrations(DatabaseMigrations.MIGRATION_13)
                    .addMigrations(DatabaseMigrations.MIGRATION_12)
                    .addMigrations(DatabaseMigrations.MIGRATION_11)
                    .addMigrations(DatabaseMigrations.MIGRATION_10)
                    .addMigrations(DatabaseMigrations.MIGRATION_9)
                    .addMigrations(DatabaseMigrations.MIGRATION_8)
                    .addMigrations(DatabaseMigrations.MIGRATION_7)
                    .addMigrations(DatabaseMigrations.MIGRATION_6)
                    .addMigrations(DatabaseMigrations.MIGRATION_5)
                    .addMigrations(DatabaseMigrations.MIGRATION_4)
                    .addMigrations(DatabaseMigrations.MIGRATION_3)
                    .addMigrations(DatabaseMigrations.MIGRATION_2)
                    .addMigrations(DatabaseMigrations.MIGRATION_1)
                    .build();
        }
        return instance;
    }


    /**
     * Destroy.
     */
    public static void destroy() {
        // Only drops the cached reference: objects that already hold the old database keep using
        // it, and the next getInstance call builds a fresh one.
        instance = null;
    }




    /**
     * Recent sticker dao.
     *
     * @return the recent sticker dao
     */
    public abstract RecentStickerDao recentStickerDao();


    /**
     * Movie gif dao.
     *
     * @return the movie gif dao
     */
    public abstract MovieGifDao movieGifDao();

    /**
     * Each abstract accessor from here down returns a DAO implemented by Room's generated code.
     * Several names differ from their return types, for example contextualPromptDao returns
     * SuspendDao and themePromptsDao returns ItemDao, so go by the type.
     */
    public abstract RecentMovieGifDao recentMovieGifDao();

    public abstract RecentGifDao recentGifDao();

    public abstract UserProfileDao userProfileDao();

    public abstract SubscriptionStatusDao subscriptionStatusDao();

    /**
     * A separate DAO type from RecentStickerDao above; the two are not interchangeable.
     */
    public abstract RecentStickerDao1 recentStickerDao1();

    public abstract SuspendDao contextualPromptDao();

    public abstract PhraseDao phraseDao();

    public abstract ClipboardDao clipBoardDao();


    public abstract EmojiSuggestionsDao emojiSuggestionsModel();

    public abstract VoiceLanguagesDao voiceToTextDao();

    public abstract UrlModelDao urlDao();

    public abstract ThemeDao themeDao();

    public abstract LayoutsDao languageLayoutDao();

    public abstract ItemDao themePromptsDao();

    public abstract StickerPackDao stickerPackDao();

    public abstract GifPackDownloadDao gifPackDao();

    public abstract LottieUrlDao lottieUrlDao();

    public abstract GifSearchDao contentSearchDao();

    public abstract ServerFontsDao serverFontsDao();

    public abstract ContentIconsDao contentIconsDao();
    public abstract PersonalisedDictDao personalisedDictDao();

}

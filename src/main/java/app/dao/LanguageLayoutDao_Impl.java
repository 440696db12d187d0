package app.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.EntityUpsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lorlemex.keyboard.database.room.model.LayoutsModel;
import com.lorlemex.keyboard.helpers.RoomTypeConverters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room implementation of LayoutsDao over the LayoutsModel table: entity adapters for insert, update,
 * delete and upsert, one shared statement per update query, and cursor reads that map every column
 * back through the setters. Every write runs in its own transaction.
 */
public final class LanguageLayoutDao_Impl implements LayoutsDao {
    private static final String SELECT_ALL = "SELECT * FROM LayoutsModel";

    /** The 100 columns in table order, as the insert and update statements list them. */
    private static final String COLUMNS = "`id`,`languageId`,`languageName`,`nativeName`,`languageIdentifier`,`languageLocale`,`languageCode`,`dictionaryURL`,`swipeDictionaryURL`,`swipeDictionaryV2URL`,`keywordEmojiMappingURL`,`latinKeywordEmojiMappingURL`,`dictionaryUri`,`swipeDictionaryUri`,`swipeDictionaryV2Uri`,`keywordEmojiMappingUri`,`latinKeywordEmojiMappingUri`,`currentVersion`,`type`,`identifier`,`shortName`,`longName`,`description`,`defaultSuggestions`,`transliterationRegexMappingURL`,`transliterationMappingURL`,`transliterationRegexMappingUri`,`transliterationMappingUri`,`mergedDictionaryUri`,`swipeMergedDictionaryUri`,`swipeMergedDictionaryV2Uri`,`isDownloaded`,`currentPosition`,`previewImageUrl`,`autoSelect`,`shortcuts`,`localTimestamp`,`isSuggested`,`characterIdentifier`,`transliterationDictionaryURL`,`transliterationDictionaryUri`,`transliterationCharacterMappingURL`,`transliterationCharacterMappingUri`,`transliterationDictionaryV2URL`,`transliterationDictionaryV2Uri`,`transliterationModelURL`,`transliterationModelURI`,`appnextPlaystoreCategoryMappingURL`,`appnextPlaystoreCategoryMappingURI`,`appnextPlaystoreCategoryMappingFileChecksum`,`appnextBrowserCategoryMappingURL`,`appnextBrowserCategoryMappingURI`,`appnextBrowserCategoryMappingFileChecksum`,`appnextPlaystoreCategoryDictionaryURL`,`appnextPlaystoreCategoryDictionaryURI`,`appnextPlaystoreCategoryDictionaryFileChecksum`,`appnextBrowserCategoryDictionaryURL`,`appnextBrowserCategoryDictionaryURI`,`appnextBrowserCategoryDictionaryFileChecksum`,`calsaRenBrowserCategoryDictionaryV2URL`,`calsaRenBrowserCategoryDictionaryV2URI`,`calsaRenBrowserCategoryDictionaryV2FileChecksum`,`calsaRenPlaystoreCategoryDictionaryV2URL`,`calsaRenAffiliateAdsResourcesFileURL`,`calsaRenAffiliateAdsResourcesFileURI`,`calsaRenAffiliateAdsResourcesFileChecksum`,`calsaRenPlaystoreCategoryDictionaryV2URI`,`calsaRenPlaystoreCategoryDictionaryV2FileChecksum`,`smartComposeModelURL`,`smartComposeModelChecksum`,`smartComposeModelURI`,`wordPredictionModelResourcesFileURL`,`wordPredictionModelType`,`wordPredictionModelResourcesFileUri`,`macronianWordPredictionModelChecksum`,`inscriptWordPredictionModelURL`,`inscriptWordPredictionModelUri`,`inscriptWordPredictionModelChecksum`,`contentPanelIconMappingDictionaryURL`,`contentPanelIconMappingDictionaryChecksum`,`contentPanelIconMappingDictionaryUri`,`transliterationAlgorithmPreferenceOrder`,`contentIntentDetectionDictionaryURL`,`contentIntentDetectionDictionaryURI`,`contentIntentDetectionDictionaryFileChecksum`,`mergedContentIntentDetectionDictionaryURI`,`mergedContentIntentDetectionDictionaryURL`,`mergedContentIntentDetectionDictionaryChecksum`,`appnextBrowserCategoryDictionaryV2URL`,`appnextBrowserCategoryDictionaryV2URI`,`appnextBrowserCategoryDictionaryV2Checksum`,`appnextPlaystoreCategoryDictionaryV2URL`,`appnextPlaystoreCategoryDictionaryV2URI`,`appnextPlaystoreCategoryDictionaryV2Checksum`,`latinKeywordEmojiMappingDictionaryURL`,`latinKeywordEmojiMappingDictionaryURI`,`latinKeywordEmojiMappingDictionaryChecksum`,`keywordEmojiMappingDictionaryURL`,`keywordEmojiMappingDictionaryURI`,`keywordEmojiMappingDictionaryChecksum`";

    private static final String PLACEHOLDERS = "?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?";

    private static final String SET_COLUMNS = "`id` = ?,`languageId` = ?,`languageName` = ?,`nativeName` = ?,`languageIdentifier` = ?,`languageLocale` = ?,`languageCode` = ?,`dictionaryURL` = ?,`swipeDictionaryURL` = ?,`swipeDictionaryV2URL` = ?,`keywordEmojiMappingURL` = ?,`latinKeywordEmojiMappingURL` = ?,`dictionaryUri` = ?,`swipeDictionaryUri` = ?,`swipeDictionaryV2Uri` = ?,`keywordEmojiMappingUri` = ?,`latinKeywordEmojiMappingUri` = ?,`currentVersion` = ?,`type` = ?,`identifier` = ?,`shortName` = ?,`longName` = ?,`description` = ?,`defaultSuggestions` = ?,`transliterationRegexMappingURL` = ?,`transliterationMappingURL` = ?,`transliterationRegexMappingUri` = ?,`transliterationMappingUri` = ?,`mergedDictionaryUri` = ?,`swipeMergedDictionaryUri` = ?,`swipeMergedDictionaryV2Uri` = ?,`isDownloaded` = ?,`currentPosition` = ?,`previewImageUrl` = ?,`autoSelect` = ?,`shortcuts` = ?,`localTimestamp` = ?,`isSuggested` = ?,`characterIdentifier` = ?,`transliterationDictionaryURL` = ?,`transliterationDictionaryUri` = ?,`transliterationCharacterMappingURL` = ?,`transliterationCharacterMappingUri` = ?,`transliterationDictionaryV2URL` = ?,`transliterationDictionaryV2Uri` = ?,`transliterationModelURL` = ?,`transliterationModelURI` = ?,`appnextPlaystoreCategoryMappingURL` = ?,`appnextPlaystoreCategoryMappingURI` = ?,`appnextPlaystoreCategoryMappingFileChecksum` = ?,`appnextBrowserCategoryMappingURL` = ?,`appnextBrowserCategoryMappingURI` = ?,`appnextBrowserCategoryMappingFileChecksum` = ?,`appnextPlaystoreCategoryDictionaryURL` = ?,`appnextPlaystoreCategoryDictionaryURI` = ?,`appnextPlaystoreCategoryDictionaryFileChecksum` = ?,`appnextBrowserCategoryDictionaryURL` = ?,`appnextBrowserCategoryDictionaryURI` = ?,`appnextBrowserCategoryDictionaryFileChecksum` = ?,`calsaRenBrowserCategoryDictionaryV2URL` = ?,`calsaRenBrowserCategoryDictionaryV2URI` = ?,`calsaRenBrowserCategoryDictionaryV2FileChecksum` = ?,`calsaRenPlaystoreCategoryDictionaryV2URL` = ?,`calsaRenAffiliateAdsResourcesFileURL` = ?,`calsaRenAffiliateAdsResourcesFileURI` = ?,`calsaRenAffiliateAdsResourcesFileChecksum` = ?,`calsaRenPlaystoreCategoryDictionaryV2URI` = ?,`calsaRenPlaystoreCategoryDictionaryV2FileChecksum` = ?,`smartComposeModelURL` = ?,`smartComposeModelChecksum` = ?,`smartComposeModelURI` = ?,`wordPredictionModelResourcesFileURL` = ?,`wordPredictionModelType` = ?,`wordPredictionModelResourcesFileUri` = ?,`macronianWordPredictionModelChecksum` = ?,`inscriptWordPredictionModelURL` = ?,`inscriptWordPredictionModelUri` = ?,`inscriptWordPredictionModelChecksum` = ?,`contentPanelIconMappingDictionaryURL` = ?,`contentPanelIconMappingDictionaryChecksum` = ?,`contentPanelIconMappingDictionaryUri` = ?,`transliterationAlgorithmPreferenceOrder` = ?,`contentIntentDetectionDictionaryURL` = ?,`contentIntentDetectionDictionaryURI` = ?,`contentIntentDetectionDictionaryFileChecksum` = ?,`mergedContentIntentDetectionDictionaryURI` = ?,`mergedContentIntentDetectionDictionaryURL` = ?,`mergedContentIntentDetectionDictionaryChecksum` = ?,`appnextBrowserCategoryDictionaryV2URL` = ?,`appnextBrowserCategoryDictionaryV2URI` = ?,`appnextBrowserCategoryDictionaryV2Checksum` = ?,`appnextPlaystoreCategoryDictionaryV2URL` = ?,`appnextPlaystoreCategoryDictionaryV2URI` = ?,`appnextPlaystoreCategoryDictionaryV2Checksum` = ?,`latinKeywordEmojiMappingDictionaryURL` = ?,`latinKeywordEmojiMappingDictionaryURI` = ?,`latinKeywordEmojiMappingDictionaryChecksum` = ?,`keywordEmojiMappingDictionaryURL` = ?,`keywordEmojiMappingDictionaryURI` = ?,`keywordEmojiMappingDictionaryChecksum` = ?";

    private final RoomDatabase __db;

    private final EntityInsertionAdapter<LayoutsModel> __insertionAdapterOfLayoutsModel;

    private final EntityDeletionOrUpdateAdapter<LayoutsModel> __deletionAdapterOfLayoutsModel;

    private final EntityDeletionOrUpdateAdapter<LayoutsModel> __updateAdapterOfLayoutsModel;

    private final EntityUpsertionAdapter<LayoutsModel> __upsertionAdapterOfLayoutsModel;

    private final RoomTypeConverters __roomTypeConverters = new RoomTypeConverters();

    private final SharedSQLiteStatement __preparedStmtOfUpdateDictionaryPath;
    private final SharedSQLiteStatement __preparedStmtOfUpdateTransliterationCharacterMappingPath;
    private final SharedSQLiteStatement __preparedStmtOfUpdateMergedDictionaryPath;
    private final SharedSQLiteStatement __preparedStmtOfUpdateLatinEmojiMappingPath;
    private final SharedSQLiteStatement __preparedStmtOfUpdateEmojiMappingPath;
    private final SharedSQLiteStatement __preparedStmtOfUpdateSwipeDictionaryPath;
    private final SharedSQLiteStatement __preparedStmtOfUpdateSwipeV2DictionaryPath;
    private final SharedSQLiteStatement __preparedStmtOfUpdateSwipeMergedDictionaryPath;
    private final SharedSQLiteStatement __preparedStmtOfUpdateSwipeMergedV2DictionaryPath;
    private final SharedSQLiteStatement __preparedStmtOfUpdateTransliterationDictionaryPath;
    private final SharedSQLiteStatement __preparedStmtOfUpdateKeywordEmojiMappingDictionaryPath;
    private final SharedSQLiteStatement __preparedStmtOfUpdateLatinKeywordEmojiMappingDictionaryPath;
    private final SharedSQLiteStatement __preparedStmtOfUpdateAppnextBrowserMappingPath;
    private final SharedSQLiteStatement __preparedStmtOfUpdateAppnextPlaystoreMappingPath;
    private final SharedSQLiteStatement __preparedStmtOfUpdateAppnextBrowserDictionaryPath;
    private final SharedSQLiteStatement __preparedStmtOfUpdateAppnextPlaystoreDictionaryPath;
    private final SharedSQLiteStatement __preparedStmtOfUpdateAppnextBrowserDictionaryV2Path;
    private final SharedSQLiteStatement __preparedStmtOfUpdateAppnextPlaystoreDictionaryV2Path;
    private final SharedSQLiteStatement __preparedStmtOfUpdateContentIconMappingModelResourcesPath;
    private final SharedSQLiteStatement __preparedStmtOfUpdateTransliterationModelPath;
    private final SharedSQLiteStatement __preparedStmtOfUpdateContentIntentDetectionResourcePath;
    private final SharedSQLiteStatement __preparedStmtOfUpdateMergedContentIntentDetectionResourcePath;
    private final SharedSQLiteStatement __preparedStmtOfUpdateCalsaRenBrowserDictionaryV2Path;
    private final SharedSQLiteStatement __preparedStmtOfUpdateCalsaRenPlaystoreDictionaryV2Path;
    private final SharedSQLiteStatement __preparedStmtOfUpdateCalsaRenAffiliateAssetsPath;
    private final SharedSQLiteStatement __preparedStmtOfUpdateTransliterationDictionaryV2Path;
    private final SharedSQLiteStatement __preparedStmtOfUpdateSmartComposeModelURI;
    private final SharedSQLiteStatement __preparedStmtOfUpdateAiPredictionUri;
    private final SharedSQLiteStatement __preparedStmtOfUpdateTransliterationMappingPath;
    private final SharedSQLiteStatement __preparedStmtOfUpdateTransliterationRegexMappingPath;
    private final SharedSQLiteStatement __preparedStmtOfUpdateLayoutField;
    private final SharedSQLiteStatement __preparedStmtOfUpdateSmartComposeModelUri;
    private final SharedSQLiteStatement __preparedStmtOfUpdateWordPredictionModelUri;
    private final SharedSQLiteStatement __preparedStmtOfSetLayoutEnabled;

    public LanguageLayoutDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfLayoutsModel = new EntityInsertionAdapter<LayoutsModel>(__db) {
            @Override
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `LayoutsModel` (" + COLUMNS + ") VALUES (" + PLACEHOLDERS + ")";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, LayoutsModel value) {
                bindLayout(statement, value);
            }
        };
        this.__deletionAdapterOfLayoutsModel = new EntityDeletionOrUpdateAdapter<LayoutsModel>(__db) {
            @Override
            protected String createQuery() {
                return "DELETE FROM `LayoutsModel` WHERE `id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, LayoutsModel value) {
                statement.bindLong(1, value.getId());
            }
        };
        this.__updateAdapterOfLayoutsModel = new EntityDeletionOrUpdateAdapter<LayoutsModel>(__db) {
            @Override
            protected String createQuery() {
                return "UPDATE OR ABORT `LayoutsModel` SET " + SET_COLUMNS + " WHERE `id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, LayoutsModel value) {
                bindLayout(statement, value);
                statement.bindLong(101, value.getId());
            }
        };
        this.__upsertionAdapterOfLayoutsModel = new EntityUpsertionAdapter<LayoutsModel>(new EntityInsertionAdapter<LayoutsModel>(__db) {
            @Override
            protected String createQuery() {
                return "INSERT INTO `LayoutsModel` (" + COLUMNS + ") VALUES (" + PLACEHOLDERS + ")";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, LayoutsModel value) {
                bindLayout(statement, value);
            }
        }, new EntityDeletionOrUpdateAdapter<LayoutsModel>(__db) {
            @Override
            protected String createQuery() {
                return "UPDATE `LayoutsModel` SET " + SET_COLUMNS + " WHERE `id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, LayoutsModel value) {
                bindLayout(statement, value);
                statement.bindLong(101, value.getId());
            }
        });
        this.__preparedStmtOfUpdateDictionaryPath = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE LayoutsModel SET dictionaryUri = ? WHERE languageId = ?";
            }
        };
        this.__preparedStmtOfUpdateTransliterationCharacterMappingPath = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE LayoutsModel SET transliterationCharacterMappingUri = ? WHERE languageId = ?";
            }
        };
        this.__preparedStmtOfUpdateMergedDictionaryPath = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE LayoutsModel SET mergedDictionaryUri = ? WHERE languageId = ?";
            }
        };
        this.__preparedStmtOfUpdateLatinEmojiMappingPath = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE LayoutsModel SET latinKeywordEmojiMappingUri = ? WHERE languageId = ?";
            }
        };
        this.__preparedStmtOfUpdateEmojiMappingPath = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE LayoutsModel SET keywordEmojiMappingUri = ? WHERE languageId = ?";
            }
        };
        this.__preparedStmtOfUpdateSwipeDictionaryPath = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE LayoutsModel SET swipeDictionaryUri = ? WHERE languageId = ?";
            }
        };
        this.__preparedStmtOfUpdateSwipeV2DictionaryPath = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE LayoutsModel SET swipeDictionaryV2Uri = ? WHERE languageId = ?";
            }
        };
        this.__preparedStmtOfUpdateSwipeMergedDictionaryPath = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE LayoutsModel SET swipeMergedDictionaryUri = ? WHERE languageId = ?";
            }
        };
        this.__preparedStmtOfUpdateSwipeMergedV2DictionaryPath = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE LayoutsModel SET swipeMergedDictionaryV2Uri = ? WHERE languageId = ?";
            }
        };
        this.__preparedStmtOfUpdateTransliterationDictionaryPath = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE LayoutsModel SET transliterationDictionaryUri = ? WHERE languageId = ?";
            }
        };
        this.__preparedStmtOfUpdateKeywordEmojiMappingDictionaryPath = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE LayoutsModel SET keywordEmojiMappingDictionaryURI = ? WHERE languageId = ?";
            }
        };
        this.__preparedStmtOfUpdateLatinKeywordEmojiMappingDictionaryPath = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE LayoutsModel SET latinKeywordEmojiMappingDictionaryURI = ? WHERE languageId = ?";
            }
        };
        this.__preparedStmtOfUpdateAppnextBrowserMappingPath = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE LayoutsModel SET appnextBrowserCategoryMappingURI = ? WHERE languageId = ?";
            }
        };
        this.__preparedStmtOfUpdateAppnextPlaystoreMappingPath = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE LayoutsModel SET appnextPlaystoreCategoryMappingURI = ? WHERE languageId = ?";
            }
        };
        this.__preparedStmtOfUpdateAppnextBrowserDictionaryPath = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE LayoutsModel SET appnextBrowserCategoryDictionaryURI = ? WHERE languageId = ?";
            }
        };
        this.__preparedStmtOfUpdateAppnextPlaystoreDictionaryPath = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE LayoutsModel SET appnextPlaystoreCategoryDictionaryURI = ? WHERE languageId = ?";
            }
        };
        this.__preparedStmtOfUpdateAppnextBrowserDictionaryV2Path = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE LayoutsModel SET appnextBrowserCategoryDictionaryV2URI = ? WHERE languageId = ?";
            }
        };
        this.__preparedStmtOfUpdateAppnextPlaystoreDictionaryV2Path = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE LayoutsModel SET appnextPlaystoreCategoryDictionaryV2URI = ? WHERE languageId = ?";
            }
        };
        this.__preparedStmtOfUpdateContentIconMappingModelResourcesPath = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE LayoutsModel SET contentPanelIconMappingDictionaryUri = ? WHERE languageId = ?";
            }
        };
        this.__preparedStmtOfUpdateTransliterationModelPath = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE LayoutsModel SET transliterationModelURI = ? WHERE languageId = ?";
            }
        };
        this.__preparedStmtOfUpdateContentIntentDetectionResourcePath = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE LayoutsModel SET contentIntentDetectionDictionaryURI = ? WHERE languageId = ?";
            }
        };
        this.__preparedStmtOfUpdateMergedContentIntentDetectionResourcePath = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE LayoutsModel SET mergedContentIntentDetectionDictionaryURI = ? WHERE languageId = ?";
            }
        };
        this.__preparedStmtOfUpdateCalsaRenBrowserDictionaryV2Path = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE LayoutsModel SET calsaRenBrowserCategoryDictionaryV2URI = ? WHERE languageId = ?";
            }
        };
        this.__preparedStmtOfUpdateCalsaRenPlaystoreDictionaryV2Path = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE LayoutsModel SET calsaRenPlaystoreCategoryDictionaryV2URI = ? WHERE languageId = ?";
            }
        };
        this.__preparedStmtOfUpdateCalsaRenAffiliateAssetsPath = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE LayoutsModel SET calsaRenAffiliateAdsResourcesFileURI = ? WHERE languageId = ?";
            }
        };
        this.__preparedStmtOfUpdateTransliterationDictionaryV2Path = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE LayoutsModel SET transliterationDictionaryV2Uri = ? WHERE languageId = ?";
            }
        };
        this.__preparedStmtOfUpdateSmartComposeModelURI = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE LayoutsModel SET smartComposeModelURI = ? WHERE id = ?";
            }
        };
        this.__preparedStmtOfUpdateAiPredictionUri = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE LayoutsModel SET wordPredictionModelResourcesFileUri = ? WHERE id = ?";
            }
        };
        this.__preparedStmtOfUpdateTransliterationMappingPath = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE LayoutsModel SET transliterationMappingUri = ? WHERE languageId = ? AND type = ?";
            }
        };
        this.__preparedStmtOfUpdateTransliterationRegexMappingPath = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE LayoutsModel SET transliterationRegexMappingUri = ? WHERE languageId = ? AND type = ?";
            }
        };
        this.__preparedStmtOfUpdateLayoutField = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE LayoutsModel SET nativeName = ?, characterIdentifier = ? WHERE languageId = ?";
            }
        };
        this.__preparedStmtOfUpdateSmartComposeModelUri = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE LayoutsModel SET smartComposeModelURI = ?";
            }
        };
        this.__preparedStmtOfUpdateWordPredictionModelUri = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE LayoutsModel SET wordPredictionModelResourcesFileUri = ?";
            }
        };
        this.__preparedStmtOfSetLayoutEnabled = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE LayoutsModel SET isDownloaded = ? WHERE languageId = ?";
            }
        };
    }

    @Override
    public LayoutsModel findById(Long id) {
        final List<LayoutsModel> _result = query(SELECT_ALL + " WHERE id = ? LIMIT 1", id);
        return _result.isEmpty() ? null : _result.get(0);
    }

    @Override
    public int updateDictionaryPath(long languageId, String path) {
        return execute(__preparedStmtOfUpdateDictionaryPath, path, languageId);
    }

    @Override
    public void updateTransliterationCharacterMappingPath(long languageId, String path) {
        execute(__preparedStmtOfUpdateTransliterationCharacterMappingPath, path, languageId);
    }

    @Override
    public void updateMergedDictionaryPath(long languageId, String path) {
        execute(__preparedStmtOfUpdateMergedDictionaryPath, path, languageId);
    }

    @Override
    public List getLayoutsByLanguage(long languageId, boolean isDownloaded) {
        return query(SELECT_ALL + " WHERE languageId = ? AND isDownloaded = ? ORDER BY localTimestamp", languageId, isDownloaded ? 1L : 0L);
    }

    @Override
    public int updateLatinEmojiMappingPath(long languageId, String path) {
        return execute(__preparedStmtOfUpdateLatinEmojiMappingPath, path, languageId);
    }

    @Override
    public void updateEmojiMappingPath(long languageId, String path) {
        execute(__preparedStmtOfUpdateEmojiMappingPath, path, languageId);
    }

    @Override
    public List getLayouts(boolean isDownloaded) {
        return query(SELECT_ALL + " WHERE isDownloaded = ? ORDER BY localTimestamp", isDownloaded ? 1L : 0L);
    }

    @Override
    public List getFilteredLayouts(boolean isSuggested) {
        return query(SELECT_ALL + " WHERE isSuggested = ? ORDER BY localTimestamp", isSuggested ? 1L : 0L);
    }

    @Override
    public List getAll() {
        return query(SELECT_ALL + " ORDER BY localTimestamp");
    }

    @Override
    public void updateSwipeDictionaryPath(long languageId, String path) {
        execute(__preparedStmtOfUpdateSwipeDictionaryPath, path, languageId);
    }

    @Override
    public void updateSwipeV2DictionaryPath(long languageId, String path) {
        execute(__preparedStmtOfUpdateSwipeV2DictionaryPath, path, languageId);
    }

    @Override
    public void updateSwipeMergedDictionaryPath(long languageId, String path) {
        execute(__preparedStmtOfUpdateSwipeMergedDictionaryPath, path, languageId);
    }

    @Override
    public void updateSwipeMergedV2DictionaryPath(long languageId, String path) {
        execute(__preparedStmtOfUpdateSwipeMergedV2DictionaryPath, path, languageId);
    }

    @Override
    public List getLayoutsByIds(List layoutIds) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM LayoutsModel WHERE id IN (");
        StringUtil.appendPlaceholders(_stringBuilder, layoutIds.size());
        _stringBuilder.append(")");
        final Object[] _args = new Object[layoutIds.size()];
        int _argIndex = 0;
        for (Object _item : layoutIds) {
            _args[_argIndex++] = _item;
        }
        return query(_stringBuilder.toString(), _args);
    }

    @Override
    public int updateLayouts(List layoutIds, boolean isDownloaded) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("UPDATE LayoutsModel SET isDownloaded = ? WHERE id IN (");
        StringUtil.appendPlaceholders(_stringBuilder, layoutIds.size());
        _stringBuilder.append(")");
        final Object[] _args = new Object[layoutIds.size() + 1];
        _args[0] = isDownloaded ? 1L : 0L;
        int _argIndex = 1;
        for (Object _item : layoutIds) {
            _args[_argIndex++] = _item;
        }
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_stringBuilder.toString());
        bindArgs(_stmt, _args);
        __db.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int updateTransliterationDictionaryPath(long languageId, String path) {
        return execute(__preparedStmtOfUpdateTransliterationDictionaryPath, path, languageId);
    }

    @Override
    public int updateLayoutField(long languageId, String nativeName, String characterIdentifier) {
        return execute(__preparedStmtOfUpdateLayoutField, nativeName, characterIdentifier, languageId);
    }

    @Override
    public int updateKeywordEmojiMappingDictionaryPath(long languageId, String path) {
        return execute(__preparedStmtOfUpdateKeywordEmojiMappingDictionaryPath, path, languageId);
    }

    @Override
    public int updateTransliterationMappingPath(long languageId, String path, String type) {
        return execute(__preparedStmtOfUpdateTransliterationMappingPath, path, languageId, type);
    }

    @Override
    public int updateLatinKeywordEmojiMappingDictionaryPath(long languageId, String path) {
        return execute(__preparedStmtOfUpdateLatinKeywordEmojiMappingDictionaryPath, path, languageId);
    }

    @Override
    public long insert(LayoutsModel layoutsModel) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            final long _result = __insertionAdapterOfLayoutsModel.insertAndReturnId(layoutsModel);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void updateAppnextBrowserMappingPath(long languageId, String path) {
        execute(__preparedStmtOfUpdateAppnextBrowserMappingPath, path, languageId);
    }

    @Override
    public void updateAppnextPlaystoreMappingPath(long languageId, String path) {
        execute(__preparedStmtOfUpdateAppnextPlaystoreMappingPath, path, languageId);
    }

    @Override
    public int updateAppnextBrowserDictionaryPath(long languageId, String path) {
        return execute(__preparedStmtOfUpdateAppnextBrowserDictionaryPath, path, languageId);
    }

    @Override
    public void updateAppnextPlaystoreDictionaryPath(long languageId, String path) {
        execute(__preparedStmtOfUpdateAppnextPlaystoreDictionaryPath, path, languageId);
    }

    @Override
    public void updateSmartComposeModelUri(String path) {
        execute(__preparedStmtOfUpdateSmartComposeModelUri, path);
    }

    @Override
    public int setLayoutEnabled(long languageId, boolean isDownloaded) {
        return execute(__preparedStmtOfSetLayoutEnabled, isDownloaded ? 1L : 0L, languageId);
    }

    @Override
    public void updateAppnextBrowserDictionaryV2Path(long languageId, String path) {
        execute(__preparedStmtOfUpdateAppnextBrowserDictionaryV2Path, path, languageId);
    }

    @Override
    public long[] insertLayouts(List layoutsModels) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            final long[] _result = __insertionAdapterOfLayoutsModel.insertAndReturnIdsArray(layoutsModels);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int update(LayoutsModel layoutsModel) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            final int _result = __updateAdapterOfLayoutsModel.handle(layoutsModel);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void updateAppnextPlaystoreDictionaryV2Path(long languageId, String path) {
        execute(__preparedStmtOfUpdateAppnextPlaystoreDictionaryV2Path, path, languageId);
    }

    @Override
    public void updateContentIconMappingModelResourcesPath(long languageId, String path) {
        execute(__preparedStmtOfUpdateContentIconMappingModelResourcesPath, path, languageId);
    }

    @Override
    public void updateWordPredictionModelUri(String path) {
        execute(__preparedStmtOfUpdateWordPredictionModelUri, path);
    }

    @Override
    public int updateTransliterationModelPath(long languageId, String path) {
        return execute(__preparedStmtOfUpdateTransliterationModelPath, path, languageId);
    }

    @Override
    public void updateContentIntentDetectionResourcePath(long languageId, String path) {
        execute(__preparedStmtOfUpdateContentIntentDetectionResourcePath, path, languageId);
    }

    @Override
    public int delete(LayoutsModel layoutsModel) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            final int _result = __deletionAdapterOfLayoutsModel.handle(layoutsModel);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List getLayoutById(long id) {
        return query(SELECT_ALL + " WHERE id = ?", id);
    }

    @Override
    public int updateMergedContentIntentDetectionResourcePath(long languageId, String path) {
        return execute(__preparedStmtOfUpdateMergedContentIntentDetectionResourcePath, path, languageId);
    }

    @Override
    public int reorderLayouts(List layoutIds, boolean isDownloaded) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("UPDATE LayoutsModel SET isDownloaded = ? WHERE id IN (");
        StringUtil.appendPlaceholders(_stringBuilder, layoutIds.size());
        _stringBuilder.append(")");
        final Object[] _args = new Object[layoutIds.size() + 1];
        _args[0] = isDownloaded ? 1L : 0L;
        int _argIndex = 1;
        for (Object _item : layoutIds) {
            _args[_argIndex++] = _item;
        }
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_stringBuilder.toString());
        bindArgs(_stmt, _args);
        __db.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void updateCalsaRenBrowserDictionaryV2Path(long languageId, String path) {
        execute(__preparedStmtOfUpdateCalsaRenBrowserDictionaryV2Path, path, languageId);
    }

    @Override
    public int updateCalsaRenPlaystoreDictionaryV2Path(long languageId, String path) {
        return execute(__preparedStmtOfUpdateCalsaRenPlaystoreDictionaryV2Path, path, languageId);
    }

    @Override
    public int updateCalsaRenAffiliateAssetsPath(long languageId, String path) {
        return execute(__preparedStmtOfUpdateCalsaRenAffiliateAssetsPath, path, languageId);
    }

    @Override
    public int updateTransliterationDictionaryV2Path(long languageId, String path) {
        return execute(__preparedStmtOfUpdateTransliterationDictionaryV2Path, path, languageId);
    }

    @Override
    public int updateTransliterationRegexMappingPath(long languageId, String path, String type) {
        return execute(__preparedStmtOfUpdateTransliterationRegexMappingPath, path, languageId, type);
    }

    @Override
    public int updateSmartComposeModelURI(long layoutId, String path) {
        return execute(__preparedStmtOfUpdateSmartComposeModelURI, path, layoutId);
    }

    @Override
    public int updateAiPredictionUri(long layoutId, String path) {
        return execute(__preparedStmtOfUpdateAiPredictionUri, path, layoutId);
    }

    @Override
    public List<LayoutsModel> fetchAllLayouts() {
        return query(SELECT_ALL + " ORDER BY localTimestamp");
    }

    @Override
    public List<LayoutsModel> getLayoutsForDownload(boolean isDownloaded) {
        return query(SELECT_ALL + " WHERE isDownloaded = ? ORDER BY localTimestamp", isDownloaded ? 1L : 0L);
    }

    @Override
    public void upsert(LayoutsModel layoutsModel) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __upsertionAdapterOfLayoutsModel.upsert(layoutsModel);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /** Binds each argument by position: null, a String, or a number as a long. */
    private static void bindArgs(SupportSQLiteProgram _program, Object... _args) {
        for (int _i = 0; _i < _args.length; _i++) {
            final Object _arg = _args[_i];
            if (_arg == null) {
                _program.bindNull(_i + 1);
            } else if (_arg instanceof String) {
                _program.bindString(_i + 1, (String) _arg);
            } else {
                _program.bindLong(_i + 1, ((Number) _arg).longValue());
            }
        }
    }

    private int execute(SharedSQLiteStatement _shared, Object... _args) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = _shared.acquire();
        bindArgs(_stmt, _args);
        try {
            __db.beginTransaction();
            try {
                final int _result = _stmt.executeUpdateDelete();
                __db.setTransactionSuccessful();
                return _result;
            } finally {
                __db.endTransaction();
            }
        } finally {
            _shared.release(_stmt);
        }
    }

    private List<LayoutsModel> query(String _sql, Object... _args) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _args.length);
        bindArgs(_statement, _args);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfLanguageId = CursorUtil.getColumnIndexOrThrow(_cursor, "languageId");
            final int _cursorIndexOfLanguageName = CursorUtil.getColumnIndexOrThrow(_cursor, "languageName");
            final int _cursorIndexOfNativeName = CursorUtil.getColumnIndexOrThrow(_cursor, "nativeName");
            final int _cursorIndexOfLanguageIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "languageIdentifier");
            final int _cursorIndexOfLanguageLocale = CursorUtil.getColumnIndexOrThrow(_cursor, "languageLocale");
            final int _cursorIndexOfLanguageCode = CursorUtil.getColumnIndexOrThrow(_cursor, "languageCode");
            final int _cursorIndexOfDictionaryURL = CursorUtil.getColumnIndexOrThrow(_cursor, "dictionaryURL");
            final int _cursorIndexOfSwipeDictionaryURL = CursorUtil.getColumnIndexOrThrow(_cursor, "swipeDictionaryURL");
            final int _cursorIndexOfSwipeDictionaryV2URL = CursorUtil.getColumnIndexOrThrow(_cursor, "swipeDictionaryV2URL");
            final int _cursorIndexOfKeywordEmojiMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "keywordEmojiMappingURL");
            final int _cursorIndexOfLatinKeywordEmojiMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "latinKeywordEmojiMappingURL");
            final int _cursorIndexOfDictionaryUri = CursorUtil.getColumnIndexOrThrow(_cursor, "dictionaryUri");
            final int _cursorIndexOfSwipeDictionaryUri = CursorUtil.getColumnIndexOrThrow(_cursor, "swipeDictionaryUri");
            final int _cursorIndexOfSwipeDictionaryV2Uri = CursorUtil.getColumnIndexOrThrow(_cursor, "swipeDictionaryV2Uri");
            final int _cursorIndexOfKeywordEmojiMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "keywordEmojiMappingUri");
            final int _cursorIndexOfLatinKeywordEmojiMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "latinKeywordEmojiMappingUri");
            final int _cursorIndexOfCurrentVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "currentVersion");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "identifier");
            final int _cursorIndexOfShortName = CursorUtil.getColumnIndexOrThrow(_cursor, "shortName");
            final int _cursorIndexOfLongName = CursorUtil.getColumnIndexOrThrow(_cursor, "longName");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfDefaultSuggestions = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultSuggestions");
            final int _cursorIndexOfTransliterationRegexMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationRegexMappingURL");
            final int _cursorIndexOfTransliterationMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationMappingURL");
            final int _cursorIndexOfTransliterationRegexMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationRegexMappingUri");
            final int _cursorIndexOfTransliterationMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationMappingUri");
            final int _cursorIndexOfMergedDictionaryUri = CursorUtil.getColumnIndexOrThrow(_cursor, "mergedDictionaryUri");
            final int _cursorIndexOfSwipeMergedDictionaryUri = CursorUtil.getColumnIndexOrThrow(_cursor, "swipeMergedDictionaryUri");
            final int _cursorIndexOfSwipeMergedDictionaryV2Uri = CursorUtil.getColumnIndexOrThrow(_cursor, "swipeMergedDictionaryV2Uri");
            final int _cursorIndexOfIsDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isDownloaded");
            final int _cursorIndexOfCurrentPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "currentPosition");
            final int _cursorIndexOfPreviewImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "previewImageUrl");
            final int _cursorIndexOfAutoSelect = CursorUtil.getColumnIndexOrThrow(_cursor, "autoSelect");
            final int _cursorIndexOfShortcuts = CursorUtil.getColumnIndexOrThrow(_cursor, "shortcuts");
            final int _cursorIndexOfLocalTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "localTimestamp");
            final int _cursorIndexOfIsSuggested = CursorUtil.getColumnIndexOrThrow(_cursor, "isSuggested");
            final int _cursorIndexOfCharacterIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "characterIdentifier");
            final int _cursorIndexOfTransliterationDictionaryURL = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationDictionaryURL");
            final int _cursorIndexOfTransliterationDictionaryUri = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationDictionaryUri");
            final int _cursorIndexOfTransliterationCharacterMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationCharacterMappingURL");
            final int _cursorIndexOfTransliterationCharacterMappingUri = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationCharacterMappingUri");
            final int _cursorIndexOfTransliterationDictionaryV2URL = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationDictionaryV2URL");
            final int _cursorIndexOfTransliterationDictionaryV2Uri = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationDictionaryV2Uri");
            final int _cursorIndexOfTransliterationModelURL = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationModelURL");
            final int _cursorIndexOfTransliterationModelURI = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationModelURI");
            final int _cursorIndexOfAppnextPlaystoreCategoryMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryMappingURL");
            final int _cursorIndexOfAppnextPlaystoreCategoryMappingURI = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryMappingURI");
            final int _cursorIndexOfAppnextPlaystoreCategoryMappingFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryMappingFileChecksum");
            final int _cursorIndexOfAppnextBrowserCategoryMappingURL = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryMappingURL");
            final int _cursorIndexOfAppnextBrowserCategoryMappingURI = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryMappingURI");
            final int _cursorIndexOfAppnextBrowserCategoryMappingFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryMappingFileChecksum");
            final int _cursorIndexOfAppnextPlaystoreCategoryDictionaryURL = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryDictionaryURL");
            final int _cursorIndexOfAppnextPlaystoreCategoryDictionaryURI = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryDictionaryURI");
            final int _cursorIndexOfAppnextPlaystoreCategoryDictionaryFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryDictionaryFileChecksum");
            final int _cursorIndexOfAppnextBrowserCategoryDictionaryURL = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryDictionaryURL");
            final int _cursorIndexOfAppnextBrowserCategoryDictionaryURI = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryDictionaryURI");
            final int _cursorIndexOfAppnextBrowserCategoryDictionaryFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryDictionaryFileChecksum");
            final int _cursorIndexOfCalsaRenBrowserCategoryDictionaryV2URL = CursorUtil.getColumnIndexOrThrow(_cursor, "calsaRenBrowserCategoryDictionaryV2URL");
            final int _cursorIndexOfCalsaRenBrowserCategoryDictionaryV2URI = CursorUtil.getColumnIndexOrThrow(_cursor, "calsaRenBrowserCategoryDictionaryV2URI");
            final int _cursorIndexOfCalsaRenBrowserCategoryDictionaryV2FileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "calsaRenBrowserCategoryDictionaryV2FileChecksum");
            final int _cursorIndexOfCalsaRenPlaystoreCategoryDictionaryV2URL = CursorUtil.getColumnIndexOrThrow(_cursor, "calsaRenPlaystoreCategoryDictionaryV2URL");
            final int _cursorIndexOfCalsaRenAffiliateAdsResourcesFileURL = CursorUtil.getColumnIndexOrThrow(_cursor, "calsaRenAffiliateAdsResourcesFileURL");
            final int _cursorIndexOfCalsaRenAffiliateAdsResourcesFileURI = CursorUtil.getColumnIndexOrThrow(_cursor, "calsaRenAffiliateAdsResourcesFileURI");
            final int _cursorIndexOfCalsaRenAffiliateAdsResourcesFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "calsaRenAffiliateAdsResourcesFileChecksum");
            final int _cursorIndexOfCalsaRenPlaystoreCategoryDictionaryV2URI = CursorUtil.getColumnIndexOrThrow(_cursor, "calsaRenPlaystoreCategoryDictionaryV2URI");
            final int _cursorIndexOfCalsaRenPlaystoreCategoryDictionaryV2FileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "calsaRenPlaystoreCategoryDictionaryV2FileChecksum");
            final int _cursorIndexOfSmartComposeModelURL = CursorUtil.getColumnIndexOrThrow(_cursor, "smartComposeModelURL");
            final int _cursorIndexOfSmartComposeModelChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "smartComposeModelChecksum");
            final int _cursorIndexOfSmartComposeModelURI = CursorUtil.getColumnIndexOrThrow(_cursor, "smartComposeModelURI");
            final int _cursorIndexOfWordPredictionModelResourcesFileURL = CursorUtil.getColumnIndexOrThrow(_cursor, "wordPredictionModelResourcesFileURL");
            final int _cursorIndexOfWordPredictionModelType = CursorUtil.getColumnIndexOrThrow(_cursor, "wordPredictionModelType");
            final int _cursorIndexOfWordPredictionModelResourcesFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "wordPredictionModelResourcesFileUri");
            final int _cursorIndexOfMacronianWordPredictionModelChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "macronianWordPredictionModelChecksum");
            final int _cursorIndexOfInscriptWordPredictionModelURL = CursorUtil.getColumnIndexOrThrow(_cursor, "inscriptWordPredictionModelURL");
            final int _cursorIndexOfInscriptWordPredictionModelUri = CursorUtil.getColumnIndexOrThrow(_cursor, "inscriptWordPredictionModelUri");
            final int _cursorIndexOfInscriptWordPredictionModelChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "inscriptWordPredictionModelChecksum");
            final int _cursorIndexOfContentPanelIconMappingDictionaryURL = CursorUtil.getColumnIndexOrThrow(_cursor, "contentPanelIconMappingDictionaryURL");
            final int _cursorIndexOfContentPanelIconMappingDictionaryChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "contentPanelIconMappingDictionaryChecksum");
            final int _cursorIndexOfContentPanelIconMappingDictionaryUri = CursorUtil.getColumnIndexOrThrow(_cursor, "contentPanelIconMappingDictionaryUri");
            final int _cursorIndexOfTransliterationAlgorithmPreferenceOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "transliterationAlgorithmPreferenceOrder");
            final int _cursorIndexOfContentIntentDetectionDictionaryURL = CursorUtil.getColumnIndexOrThrow(_cursor, "contentIntentDetectionDictionaryURL");
            final int _cursorIndexOfContentIntentDetectionDictionaryURI = CursorUtil.getColumnIndexOrThrow(_cursor, "contentIntentDetectionDictionaryURI");
            final int _cursorIndexOfContentIntentDetectionDictionaryFileChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "contentIntentDetectionDictionaryFileChecksum");
            final int _cursorIndexOfMergedContentIntentDetectionDictionaryURI = CursorUtil.getColumnIndexOrThrow(_cursor, "mergedContentIntentDetectionDictionaryURI");
            final int _cursorIndexOfMergedContentIntentDetectionDictionaryURL = CursorUtil.getColumnIndexOrThrow(_cursor, "mergedContentIntentDetectionDictionaryURL");
            final int _cursorIndexOfMergedContentIntentDetectionDictionaryChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "mergedContentIntentDetectionDictionaryChecksum");
            final int _cursorIndexOfAppnextBrowserCategoryDictionaryV2URL = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryDictionaryV2URL");
            final int _cursorIndexOfAppnextBrowserCategoryDictionaryV2URI = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryDictionaryV2URI");
            final int _cursorIndexOfAppnextBrowserCategoryDictionaryV2Checksum = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextBrowserCategoryDictionaryV2Checksum");
            final int _cursorIndexOfAppnextPlaystoreCategoryDictionaryV2URL = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryDictionaryV2URL");
            final int _cursorIndexOfAppnextPlaystoreCategoryDictionaryV2URI = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryDictionaryV2URI");
            final int _cursorIndexOfAppnextPlaystoreCategoryDictionaryV2Checksum = CursorUtil.getColumnIndexOrThrow(_cursor, "appnextPlaystoreCategoryDictionaryV2Checksum");
            final int _cursorIndexOfLatinKeywordEmojiMappingDictionaryURL = CursorUtil.getColumnIndexOrThrow(_cursor, "latinKeywordEmojiMappingDictionaryURL");
            final int _cursorIndexOfLatinKeywordEmojiMappingDictionaryURI = CursorUtil.getColumnIndexOrThrow(_cursor, "latinKeywordEmojiMappingDictionaryURI");
            final int _cursorIndexOfLatinKeywordEmojiMappingDictionaryChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "latinKeywordEmojiMappingDictionaryChecksum");
            final int _cursorIndexOfKeywordEmojiMappingDictionaryURL = CursorUtil.getColumnIndexOrThrow(_cursor, "keywordEmojiMappingDictionaryURL");
            final int _cursorIndexOfKeywordEmojiMappingDictionaryURI = CursorUtil.getColumnIndexOrThrow(_cursor, "keywordEmojiMappingDictionaryURI");
            final int _cursorIndexOfKeywordEmojiMappingDictionaryChecksum = CursorUtil.getColumnIndexOrThrow(_cursor, "keywordEmojiMappingDictionaryChecksum");
            final List<LayoutsModel> _result = new ArrayList<LayoutsModel>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final LayoutsModel _item = new LayoutsModel();
                _item.setId(_cursor.getLong(_cursorIndexOfId));
                _item.setLanguageId(_cursor.getLong(_cursorIndexOfLanguageId));
                _item.setLanguageName(_cursor.isNull(_cursorIndexOfLanguageName) ? null : _cursor.getString(_cursorIndexOfLanguageName));
                _item.setNativeName(_cursor.isNull(_cursorIndexOfNativeName) ? null : _cursor.getString(_cursorIndexOfNativeName));
                _item.setLanguageIdentifier(_cursor.isNull(_cursorIndexOfLanguageIdentifier) ? null : _cursor.getString(_cursorIndexOfLanguageIdentifier));
                _item.setLanguageLocale(_cursor.isNull(_cursorIndexOfLanguageLocale) ? null : _cursor.getString(_cursorIndexOfLanguageLocale));
                _item.setLanguageCode(_cursor.isNull(_cursorIndexOfLanguageCode) ? null : _cursor.getString(_cursorIndexOfLanguageCode));
                _item.setDictionaryURL(_cursor.isNull(_cursorIndexOfDictionaryURL) ? null : _cursor.getString(_cursorIndexOfDictionaryURL));
                _item.setSwipeDictionaryURL(_cursor.isNull(_cursorIndexOfSwipeDictionaryURL) ? null : _cursor.getString(_cursorIndexOfSwipeDictionaryURL));
                _item.setSwipeDictionaryV2URL(_cursor.isNull(_cursorIndexOfSwipeDictionaryV2URL) ? null : _cursor.getString(_cursorIndexOfSwipeDictionaryV2URL));
                _item.setKeywordEmojiMappingURL(_cursor.isNull(_cursorIndexOfKeywordEmojiMappingURL) ? null : _cursor.getString(_cursorIndexOfKeywordEmojiMappingURL));
                _item.setLatinKeywordEmojiMappingURL(_cursor.isNull(_cursorIndexOfLatinKeywordEmojiMappingURL) ? null : _cursor.getString(_cursorIndexOfLatinKeywordEmojiMappingURL));
                _item.setDictionaryUri(_cursor.isNull(_cursorIndexOfDictionaryUri) ? null : _cursor.getString(_cursorIndexOfDictionaryUri));
                _item.setSwipeDictionaryUri(_cursor.isNull(_cursorIndexOfSwipeDictionaryUri) ? null : _cursor.getString(_cursorIndexOfSwipeDictionaryUri));
                _item.setSwipeDictionaryV2Uri(_cursor.isNull(_cursorIndexOfSwipeDictionaryV2Uri) ? null : _cursor.getString(_cursorIndexOfSwipeDictionaryV2Uri));
                _item.setKeywordEmojiMappingUri(_cursor.isNull(_cursorIndexOfKeywordEmojiMappingUri) ? null : _cursor.getString(_cursorIndexOfKeywordEmojiMappingUri));
                _item.setLatinKeywordEmojiMappingUri(_cursor.isNull(_cursorIndexOfLatinKeywordEmojiMappingUri) ? null : _cursor.getString(_cursorIndexOfLatinKeywordEmojiMappingUri));
                _item.setCurrentVersion(_cursor.getInt(_cursorIndexOfCurrentVersion));
                _item.setType(_cursor.isNull(_cursorIndexOfType) ? null : _cursor.getString(_cursorIndexOfType));
                _item.setIdentifier(_cursor.isNull(_cursorIndexOfIdentifier) ? null : _cursor.getString(_cursorIndexOfIdentifier));
                _item.setShortName(_cursor.isNull(_cursorIndexOfShortName) ? null : _cursor.getString(_cursorIndexOfShortName));
                _item.setLongName(_cursor.isNull(_cursorIndexOfLongName) ? null : _cursor.getString(_cursorIndexOfLongName));
                _item.setDescription(_cursor.isNull(_cursorIndexOfDescription) ? null : _cursor.getString(_cursorIndexOfDescription));
                _item.setDefaultSuggestions(_cursor.isNull(_cursorIndexOfDefaultSuggestions) ? null : _cursor.getString(_cursorIndexOfDefaultSuggestions));
                _item.setTransliterationRegexMappingURL(_cursor.isNull(_cursorIndexOfTransliterationRegexMappingURL) ? null : _cursor.getString(_cursorIndexOfTransliterationRegexMappingURL));
                _item.setTransliterationMappingURL(_cursor.isNull(_cursorIndexOfTransliterationMappingURL) ? null : _cursor.getString(_cursorIndexOfTransliterationMappingURL));
                _item.setTransliterationRegexMappingUri(_cursor.isNull(_cursorIndexOfTransliterationRegexMappingUri) ? null : _cursor.getString(_cursorIndexOfTransliterationRegexMappingUri));
                _item.setTransliterationMappingUri(_cursor.isNull(_cursorIndexOfTransliterationMappingUri) ? null : _cursor.getString(_cursorIndexOfTransliterationMappingUri));
                _item.setMergedDictionaryUri(_cursor.isNull(_cursorIndexOfMergedDictionaryUri) ? null : _cursor.getString(_cursorIndexOfMergedDictionaryUri));
                _item.setSwipeMergedDictionaryUri(_cursor.isNull(_cursorIndexOfSwipeMergedDictionaryUri) ? null : _cursor.getString(_cursorIndexOfSwipeMergedDictionaryUri));
                _item.setSwipeMergedDictionaryV2Uri(_cursor.isNull(_cursorIndexOfSwipeMergedDictionaryV2Uri) ? null : _cursor.getString(_cursorIndexOfSwipeMergedDictionaryV2Uri));
                _item.setDownloaded(_cursor.getInt(_cursorIndexOfIsDownloaded) != 0);
                _item.setCurrentPosition(_cursor.getInt(_cursorIndexOfCurrentPosition));
                _item.setPreviewImageUrl(_cursor.isNull(_cursorIndexOfPreviewImageUrl) ? null : _cursor.getString(_cursorIndexOfPreviewImageUrl));
                _item.setAutoSelect(_cursor.getInt(_cursorIndexOfAutoSelect) != 0);
                _item.setShortcuts(_cursor.isNull(_cursorIndexOfShortcuts) ? null : _cursor.getString(_cursorIndexOfShortcuts));
                _item.setLocalTimestamp(_cursor.getLong(_cursorIndexOfLocalTimestamp));
                _item.setSuggested(_cursor.getInt(_cursorIndexOfIsSuggested) != 0);
                _item.setCharacterIdentifier(_cursor.isNull(_cursorIndexOfCharacterIdentifier) ? null : _cursor.getString(_cursorIndexOfCharacterIdentifier));
                _item.setTransliterationDictionaryURL(_cursor.isNull(_cursorIndexOfTransliterationDictionaryURL) ? null : _cursor.getString(_cursorIndexOfTransliterationDictionaryURL));
                _item.setTransliterationDictionaryUri(_cursor.isNull(_cursorIndexOfTransliterationDictionaryUri) ? null : _cursor.getString(_cursorIndexOfTransliterationDictionaryUri));
                _item.setTransliterationCharacterMappingURL(_cursor.isNull(_cursorIndexOfTransliterationCharacterMappingURL) ? null : _cursor.getString(_cursorIndexOfTransliterationCharacterMappingURL));
                _item.setTransliterationCharacterMappingUri(_cursor.isNull(_cursorIndexOfTransliterationCharacterMappingUri) ? null : _cursor.getString(_cursorIndexOfTransliterationCharacterMappingUri));
                _item.setTransliterationDictionaryV2URL(_cursor.isNull(_cursorIndexOfTransliterationDictionaryV2URL) ? null : _cursor.getString(_cursorIndexOfTransliterationDictionaryV2URL));
                _item.setTransliterationDictionaryV2Uri(_cursor.isNull(_cursorIndexOfTransliterationDictionaryV2Uri) ? null : _cursor.getString(_cursorIndexOfTransliterationDictionaryV2Uri));
                _item.setTransliterationModelURL(_cursor.isNull(_cursorIndexOfTransliterationModelURL) ? null : _cursor.getString(_cursorIndexOfTransliterationModelURL));
                _item.setTransliterationModelURI(_cursor.isNull(_cursorIndexOfTransliterationModelURI) ? null : _cursor.getString(_cursorIndexOfTransliterationModelURI));
                _item.setAppnextPlaystoreCategoryMappingURL(_cursor.isNull(_cursorIndexOfAppnextPlaystoreCategoryMappingURL) ? null : _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryMappingURL));
                _item.setAppnextPlaystoreCategoryMappingURI(_cursor.isNull(_cursorIndexOfAppnextPlaystoreCategoryMappingURI) ? null : _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryMappingURI));
                _item.setAppnextPlaystoreCategoryMappingFileChecksum(_cursor.isNull(_cursorIndexOfAppnextPlaystoreCategoryMappingFileChecksum) ? null : _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryMappingFileChecksum));
                _item.setAppnextBrowserCategoryMappingURL(_cursor.isNull(_cursorIndexOfAppnextBrowserCategoryMappingURL) ? null : _cursor.getString(_cursorIndexOfAppnextBrowserCategoryMappingURL));
                _item.setAppnextBrowserCategoryMappingURI(_cursor.isNull(_cursorIndexOfAppnextBrowserCategoryMappingURI) ? null : _cursor.getString(_cursorIndexOfAppnextBrowserCategoryMappingURI));
                _item.setAppnextBrowserCategoryMappingFileChecksum(_cursor.isNull(_cursorIndexOfAppnextBrowserCategoryMappingFileChecksum) ? null : _cursor.getString(_cursorIndexOfAppnextBrowserCategoryMappingFileChecksum));
                _item.setAppnextPlaystoreCategoryDictionaryURL(_cursor.isNull(_cursorIndexOfAppnextPlaystoreCategoryDictionaryURL) ? null : _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryDictionaryURL));
                _item.setAppnextPlaystoreCategoryDictionaryURI(_cursor.isNull(_cursorIndexOfAppnextPlaystoreCategoryDictionaryURI) ? null : _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryDictionaryURI));
                _item.setAppnextPlaystoreCategoryDictionaryFileChecksum(_cursor.isNull(_cursorIndexOfAppnextPlaystoreCategoryDictionaryFileChecksum) ? null : _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryDictionaryFileChecksum));
                _item.setAppnextBrowserCategoryDictionaryURL(_cursor.isNull(_cursorIndexOfAppnextBrowserCategoryDictionaryURL) ? null : _cursor.getString(_cursorIndexOfAppnextBrowserCategoryDictionaryURL));
                _item.setAppnextBrowserCategoryDictionaryURI(_cursor.isNull(_cursorIndexOfAppnextBrowserCategoryDictionaryURI) ? null : _cursor.getString(_cursorIndexOfAppnextBrowserCategoryDictionaryURI));
                _item.setAppnextBrowserCategoryDictionaryFileChecksum(_cursor.isNull(_cursorIndexOfAppnextBrowserCategoryDictionaryFileChecksum) ? null : _cursor.getString(_cursorIndexOfAppnextBrowserCategoryDictionaryFileChecksum));
                _item.setCalsaRenBrowserCategoryDictionaryV2URL(_cursor.isNull(_cursorIndexOfCalsaRenBrowserCategoryDictionaryV2URL) ? null : _cursor.getString(_cursorIndexOfCalsaRenBrowserCategoryDictionaryV2URL));
                _item.setCalsaRenBrowserCategoryDictionaryV2URI(_cursor.isNull(_cursorIndexOfCalsaRenBrowserCategoryDictionaryV2URI) ? null : _cursor.getString(_cursorIndexOfCalsaRenBrowserCategoryDictionaryV2URI));
                _item.setCalsaRenBrowserCategoryDictionaryV2FileChecksum(_cursor.isNull(_cursorIndexOfCalsaRenBrowserCategoryDictionaryV2FileChecksum) ? null : _cursor.getString(_cursorIndexOfCalsaRenBrowserCategoryDictionaryV2FileChecksum));
                _item.setCalsaRenPlaystoreCategoryDictionaryV2URL(_cursor.isNull(_cursorIndexOfCalsaRenPlaystoreCategoryDictionaryV2URL) ? null : _cursor.getString(_cursorIndexOfCalsaRenPlaystoreCategoryDictionaryV2URL));
                _item.setCalsaRenAffiliateAdsResourcesFileURL(_cursor.isNull(_cursorIndexOfCalsaRenAffiliateAdsResourcesFileURL) ? null : _cursor.getString(_cursorIndexOfCalsaRenAffiliateAdsResourcesFileURL));
                _item.setCalsaRenAffiliateAdsResourcesFileURI(_cursor.isNull(_cursorIndexOfCalsaRenAffiliateAdsResourcesFileURI) ? null : _cursor.getString(_cursorIndexOfCalsaRenAffiliateAdsResourcesFileURI));
                _item.setCalsaRenAffiliateAdsResourcesFileChecksum(_cursor.isNull(_cursorIndexOfCalsaRenAffiliateAdsResourcesFileChecksum) ? null : _cursor.getString(_cursorIndexOfCalsaRenAffiliateAdsResourcesFileChecksum));
                _item.setCalsaRenPlaystoreCategoryDictionaryV2URI(_cursor.isNull(_cursorIndexOfCalsaRenPlaystoreCategoryDictionaryV2URI) ? null : _cursor.getString(_cursorIndexOfCalsaRenPlaystoreCategoryDictionaryV2URI));
                _item.setCalsaRenPlaystoreCategoryDictionaryV2FileChecksum(_cursor.isNull(_cursorIndexOfCalsaRenPlaystoreCategoryDictionaryV2FileChecksum) ? null : _cursor.getString(_cursorIndexOfCalsaRenPlaystoreCategoryDictionaryV2FileChecksum));
                _item.setSmartComposeModelURL(_cursor.isNull(_cursorIndexOfSmartComposeModelURL) ? null : _cursor.getString(_cursorIndexOfSmartComposeModelURL));
                _item.setSmartComposeModelChecksum(_cursor.isNull(_cursorIndexOfSmartComposeModelChecksum) ? null : _cursor.getString(_cursorIndexOfSmartComposeModelChecksum));
                _item.setSmartComposeModelURI(_cursor.isNull(_cursorIndexOfSmartComposeModelURI) ? null : _cursor.getString(_cursorIndexOfSmartComposeModelURI));
                _item.setWordPredictionModelResourcesFileURL(_cursor.isNull(_cursorIndexOfWordPredictionModelResourcesFileURL) ? null : _cursor.getString(_cursorIndexOfWordPredictionModelResourcesFileURL));
                _item.setWordPredictionModelType(_cursor.isNull(_cursorIndexOfWordPredictionModelType) ? null : _cursor.getString(_cursorIndexOfWordPredictionModelType));
                _item.setWordPredictionModelResourcesFileUri(_cursor.isNull(_cursorIndexOfWordPredictionModelResourcesFileUri) ? null : _cursor.getString(_cursorIndexOfWordPredictionModelResourcesFileUri));
                _item.setMacronianWordPredictionModelChecksum(_cursor.isNull(_cursorIndexOfMacronianWordPredictionModelChecksum) ? null : _cursor.getString(_cursorIndexOfMacronianWordPredictionModelChecksum));
                _item.setInscriptWordPredictionModelURL(_cursor.isNull(_cursorIndexOfInscriptWordPredictionModelURL) ? null : _cursor.getString(_cursorIndexOfInscriptWordPredictionModelURL));
                _item.setInscriptWordPredictionModelUri(_cursor.isNull(_cursorIndexOfInscriptWordPredictionModelUri) ? null : _cursor.getString(_cursorIndexOfInscriptWordPredictionModelUri));
                _item.setInscriptWordPredictionModelChecksum(_cursor.isNull(_cursorIndexOfInscriptWordPredictionModelChecksum) ? null : _cursor.getString(_cursorIndexOfInscriptWordPredictionModelChecksum));
                _item.setContentPanelIconMappingDictionaryURL(_cursor.isNull(_cursorIndexOfContentPanelIconMappingDictionaryURL) ? null : _cursor.getString(_cursorIndexOfContentPanelIconMappingDictionaryURL));
                _item.setContentPanelIconMappingDictionaryChecksum(_cursor.isNull(_cursorIndexOfContentPanelIconMappingDictionaryChecksum) ? null : _cursor.getString(_cursorIndexOfContentPanelIconMappingDictionaryChecksum));
                _item.setContentPanelIconMappingDictionaryUri(_cursor.isNull(_cursorIndexOfContentPanelIconMappingDictionaryUri) ? null : _cursor.getString(_cursorIndexOfContentPanelIconMappingDictionaryUri));
                _item.setTransliterationAlgorithmPreferenceOrder(__roomTypeConverters.jsonToStringList(_cursor.isNull(_cursorIndexOfTransliterationAlgorithmPreferenceOrder) ? null : _cursor.getString(_cursorIndexOfTransliterationAlgorithmPreferenceOrder)));
                _item.setContentIntentDetectionDictionaryURL(_cursor.isNull(_cursorIndexOfContentIntentDetectionDictionaryURL) ? null : _cursor.getString(_cursorIndexOfContentIntentDetectionDictionaryURL));
                _item.setContentIntentDetectionDictionaryURI(_cursor.isNull(_cursorIndexOfContentIntentDetectionDictionaryURI) ? null : _cursor.getString(_cursorIndexOfContentIntentDetectionDictionaryURI));
                _item.setContentIntentDetectionDictionaryFileChecksum(_cursor.isNull(_cursorIndexOfContentIntentDetectionDictionaryFileChecksum) ? null : _cursor.getString(_cursorIndexOfContentIntentDetectionDictionaryFileChecksum));
                _item.setMergedContentIntentDetectionDictionaryURI(_cursor.isNull(_cursorIndexOfMergedContentIntentDetectionDictionaryURI) ? null : _cursor.getString(_cursorIndexOfMergedContentIntentDetectionDictionaryURI));
                _item.setMergedContentIntentDetectionDictionaryURL(_cursor.isNull(_cursorIndexOfMergedContentIntentDetectionDictionaryURL) ? null : _cursor.getString(_cursorIndexOfMergedContentIntentDetectionDictionaryURL));
                _item.setMergedContentIntentDetectionDictionaryChecksum(_cursor.isNull(_cursorIndexOfMergedContentIntentDetectionDictionaryChecksum) ? null : _cursor.getString(_cursorIndexOfMergedContentIntentDetectionDictionaryChecksum));
                _item.setAppnextBrowserCategoryDictionaryV2URL(_cursor.isNull(_cursorIndexOfAppnextBrowserCategoryDictionaryV2URL) ? null : _cursor.getString(_cursorIndexOfAppnextBrowserCategoryDictionaryV2URL));
                _item.setAppnextBrowserCategoryDictionaryV2URI(_cursor.isNull(_cursorIndexOfAppnextBrowserCategoryDictionaryV2URI) ? null : _cursor.getString(_cursorIndexOfAppnextBrowserCategoryDictionaryV2URI));
                _item.setAppnextBrowserCategoryDictionaryV2Checksum(_cursor.isNull(_cursorIndexOfAppnextBrowserCategoryDictionaryV2Checksum) ? null : _cursor.getString(_cursorIndexOfAppnextBrowserCategoryDictionaryV2Checksum));
                _item.setAppnextPlaystoreCategoryDictionaryV2URL(_cursor.isNull(_cursorIndexOfAppnextPlaystoreCategoryDictionaryV2URL) ? null : _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryDictionaryV2URL));
                _item.setAppnextPlaystoreCategoryDictionaryV2URI(_cursor.isNull(_cursorIndexOfAppnextPlaystoreCategoryDictionaryV2URI) ? null : _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryDictionaryV2URI));
                _item.setAppnextPlaystoreCategoryDictionaryV2Checksum(_cursor.isNull(_cursorIndexOfAppnextPlaystoreCategoryDictionaryV2Checksum) ? null : _cursor.getString(_cursorIndexOfAppnextPlaystoreCategoryDictionaryV2Checksum));
                _item.setLatinKeywordEmojiMappingDictionaryURL(_cursor.isNull(_cursorIndexOfLatinKeywordEmojiMappingDictionaryURL) ? null : _cursor.getString(_cursorIndexOfLatinKeywordEmojiMappingDictionaryURL));
                _item.setLatinKeywordEmojiMappingDictionaryURI(_cursor.isNull(_cursorIndexOfLatinKeywordEmojiMappingDictionaryURI) ? null : _cursor.getString(_cursorIndexOfLatinKeywordEmojiMappingDictionaryURI));
                _item.setLatinKeywordEmojiMappingDictionaryChecksum(_cursor.isNull(_cursorIndexOfLatinKeywordEmojiMappingDictionaryChecksum) ? null : _cursor.getString(_cursorIndexOfLatinKeywordEmojiMappingDictionaryChecksum));
                _item.setKeywordEmojiMappingDictionaryURL(_cursor.isNull(_cursorIndexOfKeywordEmojiMappingDictionaryURL) ? null : _cursor.getString(_cursorIndexOfKeywordEmojiMappingDictionaryURL));
                _item.setKeywordEmojiMappingDictionaryURI(_cursor.isNull(_cursorIndexOfKeywordEmojiMappingDictionaryURI) ? null : _cursor.getString(_cursorIndexOfKeywordEmojiMappingDictionaryURI));
                _item.setKeywordEmojiMappingDictionaryChecksum(_cursor.isNull(_cursorIndexOfKeywordEmojiMappingDictionaryChecksum) ? null : _cursor.getString(_cursorIndexOfKeywordEmojiMappingDictionaryChecksum));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /** Binds the columns in table order, from 1 to 100. */
    private void bindLayout(SupportSQLiteStatement statement, LayoutsModel value) {
        bindArgs(statement,
                value.getId(),
                value.getLanguageId(),
                value.getLanguageName(),
                value.getNativeName(),
                value.getLanguageIdentifier(),
                value.getLanguageLocale(),
                value.getLanguageCode(),
                value.getDictionaryURL(),
                value.getSwipeDictionaryURL(),
                value.getSwipeDictionaryV2URL(),
                value.getKeywordEmojiMappingURL(),
                value.getLatinKeywordEmojiMappingURL(),
                value.getDictionaryUri(),
                value.getSwipeDictionaryUri(),
                value.getSwipeDictionaryV2Uri(),
                value.getKeywordEmojiMappingUri(),
                value.getLatinKeywordEmojiMappingUri(),
                value.getCurrentVersion(),
                value.getType(),
                value.getIdentifier(),
                value.getShortName(),
                value.getLongName(),
                value.getDescription(),
                value.getDefaultSuggestions(),
                value.getTransliterationRegexMappingURL(),
                value.getTransliterationMappingURL(),
                value.getTransliterationRegexMappingUri(),
                value.getTransliterationMappingUri(),
                value.getMergedDictionaryUri(),
                value.getSwipeMergedDictionaryUri(),
                value.getSwipeMergedDictionaryV2Uri(),
                value.isDownloaded() ? 1L : 0L,
                value.getCurrentPosition(),
                value.getPreviewImageUrl(),
                value.isAutoSelect() ? 1L : 0L,
                value.getShortcuts(),
                value.getLocalTimestamp(),
                value.isSuggested() ? 1L : 0L,
                value.getCharacterIdentifier(),
                value.getTransliterationDictionaryURL(),
                value.getTransliterationDictionaryUri(),
                value.getTransliterationCharacterMappingURL(),
                value.getTransliterationCharacterMappingUri(),
                value.getTransliterationDictionaryV2URL(),
                value.getTransliterationDictionaryV2Uri(),
                value.getTransliterationModelURL(),
                value.getTransliterationModelURI(),
                value.getAppnextPlaystoreCategoryMappingURL(),
                value.getAppnextPlaystoreCategoryMappingURI(),
                value.getAppnextPlaystoreCategoryMappingFileChecksum(),
                value.getAppnextBrowserCategoryMappingURL(),
                value.getAppnextBrowserCategoryMappingURI(),
                value.getAppnextBrowserCategoryMappingFileChecksum(),
                value.getAppnextPlaystoreCategoryDictionaryURL(),
                value.getAppnextPlaystoreCategoryDictionaryURI(),
                value.getAppnextPlaystoreCategoryDictionaryFileChecksum(),
                value.getAppnextBrowserCategoryDictionaryURL(),
                value.getAppnextBrowserCategoryDictionaryURI(),
                value.getAppnextBrowserCategoryDictionaryFileChecksum(),
                value.getCalsaRenBrowserCategoryDictionaryV2URL(),
                value.getCalsaRenBrowserCategoryDictionaryV2URI(),
                value.getCalsaRenBrowserCategoryDictionaryV2FileChecksum(),
                value.getCalsaRenPlaystoreCategoryDictionaryV2URL(),
                value.getCalsaRenAffiliateAdsResourcesFileURL(),
                value.getCalsaRenAffiliateAdsResourcesFileURI(),
                value.getCalsaRenAffiliateAdsResourcesFileChecksum(),
                value.getCalsaRenPlaystoreCategoryDictionaryV2URI(),
                value.getCalsaRenPlaystoreCategoryDictionaryV2FileChecksum(),
                value.getSmartComposeModelURL(),
                value.getSmartComposeModelChecksum(),
                value.getSmartComposeModelURI(),
                value.getWordPredictionModelResourcesFileURL(),
                value.getWordPredictionModelType(),
                value.getWordPredictionModelResourcesFileUri(),
                value.getMacronianWordPredictionModelChecksum(),
                value.getInscriptWordPredictionModelURL(),
                value.getInscriptWordPredictionModelUri(),
                value.getInscriptWordPredictionModelChecksum(),
                value.getContentPanelIconMappingDictionaryURL(),
                value.getContentPanelIconMappingDictionaryChecksum(),
                value.getContentPanelIconMappingDictionaryUri(),
                __roomTypeConverters.listToJson(value.getTransliterationAlgorithmPreferenceOrder()),
                value.getContentIntentDetectionDictionaryURL(),
                value.getContentIntentDetectionDictionaryURI(),
                value.getContentIntentDetectionDictionaryFileChecksum(),
                value.getMergedContentIntentDetectionDictionaryURI(),
                value.getMergedContentIntentDetectionDictionaryURL(),
                value.getMergedContentIntentDetectionDictionaryChecksum(),
                value.getAppnextBrowserCategoryDictionaryV2URL(),
                value.getAppnextBrowserCategoryDictionaryV2URI(),
                value.getAppnextBrowserCategoryDictionaryV2Checksum(),
                value.getAppnextPlaystoreCategoryDictionaryV2URL(),
                value.getAppnextPlaystoreCategoryDictionaryV2URI(),
                value.getAppnextPlaystoreCategoryDictionaryV2Checksum(),
                value.getLatinKeywordEmojiMappingDictionaryURL(),
                value.getLatinKeywordEmojiMappingDictionaryURI(),
                value.getLatinKeywordEmojiMappingDictionaryChecksum(),
                value.getKeywordEmojiMappingDictionaryURL(),
                value.getKeywordEmojiMappingDictionaryURI(),
                value.getKeywordEmojiMappingDictionaryChecksum());
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}

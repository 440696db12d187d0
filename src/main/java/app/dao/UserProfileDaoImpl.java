/*
 * Room data-access object for UserProfileModel rows, located by cloudAccountId, with one
 * RoomDatabase shared by all its adapters. The constructor sets up an insert that aborts on a
 * constraint conflict, a delete and a full update that both match the row by cloudAccountId, and a
 * reusable delete-by-id statement. Each adapter binds model getters to positional placeholders in
 * the SQL's column order, turning null text or status values into SQL NULL.
 */
package app.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lorlemex.keyboard.database.room.model.UserProfileModel;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class UserProfileDaoImpl implements UserProfileDao {
    // Database handle shared by all the adapters and the prepared statement.
    private final RoomDatabase __db;

    // INSERT OR ABORT: a row that breaks a constraint stops the statement and raises an error
    // instead of replacing or skipping the existing row.
    private final EntityInsertionAdapter<UserProfileModel> __insertionAdapterOfUserProfileModel;

    // Matches on cloudAccountId only; the model's other fields do not affect which row is removed.
    private final EntityDeletionOrUpdateAdapter<UserProfileModel> __deletionAdapterOfUserProfileModel;

    // Rewrites all eight columns of the row that matches the model's cloudAccountId.
    private final EntityDeletionOrUpdateAdapter<UserProfileModel> __updateAdapterOfUserProfileModel;

    // Deletes by account id alone, for callers that hold the id but no model.
    private final SharedSQLiteStatement __preparedStmtOfDeleteByCloudAccountId;

    public UserProfileDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfUserProfileModel = new EntityInsertionAdapter<UserProfileModel>(__db) {
            @Override
            protected String createQuery() {
                return "INSERT OR ABORT INTO `UserProfileModel` (`cloudAccountId`,`name`,`gender`,`birthday`,`profileImagePath`,`profileImageURL`,`syncStatus`,`imageSyncStatus`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, UserProfileModel value) {
                // cloudAccountId is bound with no null branch, unlike every other column here.
                statement.bindLong(1, value.getCloudAccountId());
                if (value.getName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getName());
                }
                if (value.getGender() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getGender());
                }
                if (value.getBirthday() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getBirthday());
                }
                if (value.getProfileImagePath() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getProfileImagePath());
                }
                if (value.getProfileImageURL() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.getProfileImageURL());
                }
                // syncStatus and imageSyncStatus are nullable numbers: null becomes SQL NULL, any
                // other value is bound as a long.
                if (value.getSyncStatus() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindLong(7, value.getSyncStatus());
                }
                if (value.getImageSyncStatus() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindLong(8, value.getImageSyncStatus());
                }
            }
        };
        this.__deletionAdapterOfUserProfileModel = new EntityDeletionOrUpdateAdapter<UserProfileModel>(__db) {
            @Override
            protected String createQuery() {
                return "DELETE FROM `UserProfileModel` WHERE `cloudAccountId` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, UserProfileModel value) {
                statement.bindLong(1, value.getCloudAccountId());
            }
        };
        this.__updateAdapterOfUserProfileModel = new EntityDeletionOrUpdateAdapter<UserProfileModel>(__db) {
            @Override
            protected String createQuery() {
                return "UPDATE OR ABORT `UserProfileModel` SET `cloudAccountId` = ?,`name` = ?,`gender` = ?,`birthday` = ?,`profileImagePath` = ?,`profileImageURL` = ?,`syncStatus` = ?,`imageSyncStatus` = ? WHERE `cloudAccountId` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, UserProfileModel value) {
                // Parameters 1 and 9 both take getCloudAccountId(), so the SET writes the key the
                // WHERE matched and an update keeps the row's account id unchanged.
                statement.bindLong(1, value.getCloudAccountId());
                if (value.getName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getName());
                }
                if (value.getGender() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getGender());
                }
                if (value.getBirthday() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getBirthday());
                }
                if (value.getProfileImagePath() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getProfileImagePath());
                }
                if (value.getProfileImageURL() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.getProfileImageURL());
                }
                if (value.getSyncStatus() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindLong(7, value.getSyncStatus());
                }
                if (value.getImageSyncStatus() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindLong(8, value.getImageSyncStatus());
                }
                // argument of the WHERE `cloudAccountId` = ? clause
                statement.bindLong(9, value.getCloudAccountId());
            }
        };
        this.__preparedStmtOfDeleteByCloudAccountId = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Same effect as the deletion adapter, but the caller binds the id directly.
                final String _query = "DELETE FROM UserProfileModel WHERE cloudAccountId = ?";
                return _query;
            }
        };
    }

    // Empty list: every column maps to a string or a number, so no TypeConverter classes are
    // needed.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

}

package app.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lorlemex.keyboard.database.room.model.SubscriptionModel;

import java.util.Collections;
import java.util.List;

/**
 * Room implementation of SubscriptionStatusDao. A row whose sku is already stored replaces the old
 * one (the sku index is unique); id 0 lets SQLite hand out the next id.
 */
public final class SubscriptionStatusDao_Impl implements SubscriptionStatusDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<SubscriptionModel> __insertionAdapterOfSubscriptionModel;

    public SubscriptionStatusDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfSubscriptionModel = new EntityInsertionAdapter<SubscriptionModel>(__db) {
            @Override
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `SubscriptionModel` (`id`,`sku`,`skuPrice`,`skuPriceCurrencyCode`,`skuTitle`,`originalPrice`,`purchased`,`skuFromServer`,`orderId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, SubscriptionModel value) {
                statement.bindLong(1, value.id);
                bindText(statement, 2, value.sku);
                bindText(statement, 3, value.skuPrice);
                bindText(statement, 4, value.skuPriceCurrencyCode);
                bindText(statement, 5, value.skuTitle);
                bindText(statement, 6, value.originalPrice);
                statement.bindLong(7, value.purchased ? 1 : 0);
                bindText(statement, 8, value.skuFromServer);
                bindText(statement, 9, value.orderId);
            }
        };
    }

    private static void bindText(SupportSQLiteStatement statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }

    @Override
    public void insertAll(List<SubscriptionModel> subscriptions) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfSubscriptionModel.insert(subscriptions);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}

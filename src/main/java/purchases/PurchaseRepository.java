package purchases;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.sqlite.db.SupportSQLiteDatabase;

import com.lorlemex.keyboard.database.room.AppDatabase;

/**
 * Purchase state of the store products, read from and written to the SubscriptionModel rows that
 * the billing flow stores: 1 once a product is bought, 0 otherwise (also for a product not stored).
 */
public class PurchaseRepository {
    private static PurchaseRepository instance;

    public static synchronized PurchaseRepository getInstance() {
        if (instance == null) {
            instance = new PurchaseRepository();
        }
        return instance;
    }

    private SupportSQLiteDatabase db() {
        return AppDatabase.getInstance().getOpenHelper().getWritableDatabase();
    }

    public int getPurchaseState(String sku) {
        try (Cursor cursor = db().query("SELECT purchased FROM SubscriptionModel WHERE sku = ?", new Object[]{sku})) {
            return cursor.moveToFirst() && cursor.getInt(0) == 1 ? 1 : 0;
        }
    }

    public int getPurchaseStatus(String sku) {
        return getPurchaseState(sku);
    }

    public boolean isSkuPresent(String sku) {
        try (Cursor cursor = db().query("SELECT 1 FROM SubscriptionModel WHERE sku = ?", new Object[]{sku})) {
            return cursor.moveToFirst();
        }
    }

    public void updatePurchase(boolean purchased, String orderId, String sku) {
        ContentValues values = new ContentValues();
        values.put("purchased", purchased ? 1 : 0);
        values.put("orderId", orderId);
        db().update("SubscriptionModel", SQLiteDatabase.CONFLICT_NONE, values, "sku = ?", new Object[]{sku});
    }
}

package app.dao;

import com.lorlemex.keyboard.database.room.model.SubscriptionModel;

import java.util.List;

/** Room DAO of the store subscriptions and their purchase state (SubscriptionModel). */
public interface SubscriptionStatusDao {
    void insertAll(List<SubscriptionModel> subscriptions);
}

package purchases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.lorlemex.keyboard.database.room.AppDatabase;
import com.lorlemex.keyboard.database.room.model.SubscriptionModel;

import java.util.Collections;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PurchaseRepositoryTest {
    @Test
    public void aProductCountsAsBoughtOnlyOnceItsPurchaseIsStored() throws Exception {
        PurchaseRepository repository = PurchaseRepository.getInstance();
        assertFalse(repository.isSkuPresent("theme_pack"));
        // Room refuses DAO calls on the main thread.
        Executors.newSingleThreadExecutor().submit(() -> AppDatabase.getInstance().subscriptionStatusDao().insertAll(Collections.singletonList(
                new SubscriptionModel("theme_pack", "1", "USD", "Themes", "1", false, "theme_pack", null)))).get();
        assertEquals(0, repository.getPurchaseState("theme_pack"));
        repository.updatePurchase(true, "order-1", "theme_pack");
        assertEquals(1, repository.getPurchaseState("theme_pack"));
        assertEquals(0, repository.getPurchaseStatus("unknown_sku"));
    }
}

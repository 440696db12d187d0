package ads.sorting

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.smart_suggestions.data.ad_models.CampaignAdModel
import com.quadarix.smart_suggestions.data.ad_models.FixedPosition
import com.quadarix.smart_suggestions.data.smart_suggestion.BobbleAdItem
import com.quadarix.smart_suggestions.user_preference.model.MediationAlgoSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.emptyFlow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AdSortingEngineTest {
    private fun ad(id: Int, eCpm: Float, impressions: Float = 500f, fixedPosition: Int? = null) = BobbleAdItem(
        CampaignAdModel(
            bannerURL = null, clickURL = null, ctaText = null, description = null, actionType = null, iconURL = null,
            id = id, packageFilters = null, appPackageName = "app.$id", trackers = null, appPackageCategory = null,
            chatbotSettings = null, eCpm = eCpm, impressions = impressions, oneBasedFixedPositionIndex = fixedPosition,
        ),
        0, "placement", "request",
    )

    private fun engine(): AdSortingEngine {
        BobbleCoreSDK.applicationContext = RuntimeEnvironment.getApplication()
        return AdSortingEngine(UserPreferenceEngine(RuntimeEnvironment.getApplication(), CoroutineScope(Dispatchers.Unconfined), emptyFlow()))
    }

    @Test
    fun persistedThenFixedSlotThenHighestEcpmFirstAndEachAdOnce() {
        val sorting = engine()
        val persisted = ad(9, 1f)
        sorting.loadAds(
            listOf(ad(1, 2f), ad(2, 7f), ad(3, 4f, fixedPosition = 2)),
            false,
            MediationAlgoSettings(enableEcpmOrdering = true, maxImpressionForExploration = 100L),
            listOf(FixedPosition(1)),
            0 to persisted,
        )

        assertEquals(9, sorting.popAd(0)?.internalAdId)
        assertEquals(3, sorting.popAd(1)?.internalAdId)
        assertEquals(listOf(2, 3, 1), (2..4).map { sorting.popAd(it)?.internalAdId })
        assertNull(sorting.popAd(5))
    }

    @Test
    fun adsLoadedAgainAfterAResetAreStillServedHighestEcpmFirst() {
        val sorting = engine()
        val settings = MediationAlgoSettings(enableEcpmOrdering = true, maxImpressionForExploration = 100L)
        sorting.loadAds(listOf(ad(1, 2f)), false, settings, emptyList(), null)
        assertEquals(1, sorting.popAd(0)?.internalAdId)
        sorting.reset()
        sorting.loadAds(listOf(ad(2, 1f), ad(3, 5f)), false, settings, emptyList(), null)
        assertEquals(listOf(3, 2), (0..1).map { sorting.popAd(it)?.internalAdId })
    }

    @Test
    fun withoutOrderingNothingIsSorted() {
        val sorting = engine()
        sorting.loadAds(listOf(ad(1, 2f)), true, MediationAlgoSettings(), emptyList(), null)
        assertEquals(false, sorting.isSortingEnabled())
        assertNull(sorting.popAd(0))
    }
}

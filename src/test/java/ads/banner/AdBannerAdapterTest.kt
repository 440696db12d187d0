package ads.banner

import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import android.view.View.MeasureSpec
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorlemex.keyboard.content.textual.enum_.AdBannerType
import com.lorlemex.keyboard.content.textual.model.AdBanner
import com.lorlemex.keyboard.services.BobbleKeyboard
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AdBannerAdapterTest {
    @Test
    fun aVerticalBannerTapWhoseDeeplinkFailsLetsTheNextTapThrough() {
        val app = RuntimeEnvironment.getApplication()
        BobbleKeyboard.packageName = "com.chat"
        val scope = CoroutineScope(Dispatchers.Main.immediate + SupervisorJob() + CoroutineExceptionHandler { _, _ -> })
        val banner = AdBanner(id = 1, staticBannerUrl = "https://example.com/b.png", deeplink = "app://share?text=50% off")
        val adapter = AdBannerAdapter("s", "src", app, mutableListOf(banner), scope, AdBannerType.VIEW_TYPE_VERTICAL_BANNER_AD)
        val holder = adapter.onCreateViewHolder(FrameLayout(app), adapter.getItemViewType(0)) as AdBannerAdapter.VerticalViewHolder
        adapter.onBindViewHolder(holder, 0)

        holder.binding.bannerAdImageView.performClick() // the handler throws on the bare "%"
        repeat(100) { if (AdBannerAdapter.isClickInProgress) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() } }
        assertFalse(AdBannerAdapter.isClickInProgress)
    }

    @Test
    fun aVerticalBannerTappedBeforeAnyFieldHadAPackageStillOpensItsDeeplink() {
        val app = RuntimeEnvironment.getApplication()
        BobbleKeyboard.packageName = null
        val errors = mutableListOf<Throwable>()
        val scope = CoroutineScope(Dispatchers.Main.immediate + SupervisorJob() + CoroutineExceptionHandler { _, e -> errors.add(e) })
        val banner = AdBanner(id = 2, staticBannerUrl = "https://example.com/b.png", deeplink = "clipboard?text=hello")
        val adapter = AdBannerAdapter("s", "src", app, mutableListOf(banner), scope, AdBannerType.VIEW_TYPE_VERTICAL_BANNER_AD)
        val holder = adapter.onCreateViewHolder(FrameLayout(app), adapter.getItemViewType(0)) as AdBannerAdapter.VerticalViewHolder
        adapter.onBindViewHolder(holder, 0)

        holder.binding.bannerAdImageView.performClick()
        repeat(100) { if (AdBannerAdapter.isClickInProgress) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() } }
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(emptyList<Throwable>(), errors)
        assertEquals("hello", clipboard.primaryClip?.getItemAt(0)?.text?.toString())
    }

    @Test
    fun bannersSetAgainOnAShownListAreLaidOutInPlaceOfTheOldOnes() {
        val app = RuntimeEnvironment.getApplication()
        val scope = CoroutineScope(Dispatchers.Main.immediate + SupervisorJob())
        val adapter = AdBannerAdapter("s", "src", app, mutableListOf(), scope, AdBannerType.VIEW_TYPE_VERTICAL_BANNER_AD)
        val list = RecyclerView(app).apply { layoutManager = LinearLayoutManager(app, LinearLayoutManager.HORIZONTAL, false) }
        list.adapter = adapter
        val banners = listOf(AdBanner(id = 1, staticBannerUrl = "https://example.com/1.png"), AdBanner(id = 2, staticBannerUrl = "https://example.com/2.png"))
        repeat(2) { // the second time is the banner row bound again
            adapter.updateBanners(banners)
            list.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY))
            list.layout(0, 0, 1000, 400)
        }
        assertEquals(2, list.childCount)
    }
}

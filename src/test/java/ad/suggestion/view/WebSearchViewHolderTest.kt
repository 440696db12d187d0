package ad.suggestion.view

import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.view.ContextThemeWrapper
import com.quadarix.smart_suggestions.data.ad_models.WebSearchResult
import com.quadarix.smart_suggestions.data.enums.WebSearchTypes
import com.quadarix.smart_suggestions.data.smart_suggestion.WebSearchItem
import com.quadarix.smart_suggestions.databinding.BrowserV2SuggestionBinding
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class WebSearchViewHolderTest {
    @Test
    fun webSearchRowShowsTheSearchCentredAndReportsItsPositionOnClick() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), com.google.android.material.R.style.Theme_MaterialComponents_Light)
        val binding = BrowserV2SuggestionBinding.inflate(LayoutInflater.from(context))
        val clicks = mutableListOf<Int>()
        val holder = WebSearchViewHolder(binding, { clicks += it }, null)

        holder.bindWebSearch(WebSearchItem(WebSearchResult.Suggestion("pizza near me"), WebSearchTypes.TRENDING_WEB_SEARCH, null), "Pizza,")

        assertEquals("pizza near me", binding.titleCenter.text.toString())
        assertEquals(View.VISIBLE, binding.titleCenter.visibility)
        assertEquals(View.INVISIBLE, binding.title.visibility)
        binding.impressionParentLayout.performClick()
        assertEquals(listOf(-1), clicks)
    }
}

package com.lorlemex.keyboard.content.textual

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ads.banner.TextualContentAdapter
import app.callbacks.LoadFailureListener
import app.callbacks.RecyclerHost
import app.viewbinding.TextualContentViewBinding
import com.androidnetworking.AndroidNetworking
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lorlemex.keyboard.content.fonts.FontsView
import com.lorlemex.keyboard.content.fonts.data.FontPrefs
import com.lorlemex.keyboard.content.textual.model.AdBanners
import com.lorlemex.keyboard.content.textual.model.TabCategory
import com.lorlemex.keyboard.content.textual.model.TextualContent
import com.lorlemex.keyboard.services.BobbleKeyboard
import com.lorlemex.keyboard.singletons.CurrentKeyboardTheme
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * The font panel of the content bar: a "Fonts" tab with the font list when fonts can be used here,
 * then one tab per textual content category from the server, whose cards load page by page.
 */
class TextualContentView(
    context: Context,
    attrs: AttributeSet?,
    private val inputText: CharSequence?,
    private val fontChangeListener: FontsView.FontChangeListener?,
    private val canShowFonts: Boolean,
    private val keyboard: BobbleKeyboard?,
    private val screenName: String,
    private val defaultCategoryId: Int,
) : FrameLayout(context, attrs), RecyclerHost {

    companion object {
        private const val CATEGORIES_URL = "https://api.textual.example/v1/textualContent/categories"
        private const val CONTENTS_URL = "https://api.textual.example/v1/textualContent/contents"
        private var loadFailureListener: LoadFailureListener? = null

        /** The loading footer of the list, told when a page fails to load. */
        @JvmStatic
        fun setLoadFailureListener(listener: LoadFailureListener?) {
            loadFailureListener = listener
        }
    }

    private val binding = TextualContentViewBinding.inflate(LayoutInflater.from(context), this, true)
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    private var categories: List<TabCategory> = emptyList()
    private var category: TabCategory? = null
    private var adapter: TextualContentAdapter? = null
    private var nextToken: String? = null
    private var loading = false

    init {
        binding.recyclerViewTextualContent.layoutManager = LinearLayoutManager(context)
        binding.recyclerViewTextualContent.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (!recyclerView.canScrollVertically(1)) loadPage()
            }
        })
        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = showTab(tab.tag)
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        binding.noInternetRetryButton.setOnClickListener { loadCategories() }
        loadCategories()
    }

    override fun getRecyclerView(): RecyclerView = binding.recyclerViewTextualContent

    override fun isContentLoading(): Boolean = loading

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        scope.cancel()
    }

    private fun loadCategories() {
        binding.noInternetContainer.visibility = View.GONE
        binding.loadingShimmer.visibility = View.VISIBLE
        scope.launch {
            val loaded = runCatching { withContext(Dispatchers.IO) { fetchCategories() } }
            binding.loadingShimmer.visibility = View.GONE
            categories = loaded.getOrDefault(emptyList())
            binding.tabLayout.removeAllTabs()
            if (canShowFonts) binding.tabLayout.addTab(binding.tabLayout.newTab().setText("Fonts").setTag(null), false)
            categories.forEach { binding.tabLayout.addTab(binding.tabLayout.newTab().setText(it.name).setTag(it), false) }
            if (loaded.isFailure && !canShowFonts) {
                binding.noInternetContainer.visibility = View.VISIBLE
                return@launch
            }
            val preferred = categories.indexOfFirst { it.id == defaultCategoryId }
            val index = if (preferred >= 0) preferred + (if (canShowFonts) 1 else 0) else 0
            binding.tabLayout.getTabAt(index)?.select()
        }
    }

    /** The fonts tab (tag null) shows the font list; a category tab starts its card list over. */
    private fun showTab(tag: Any?) {
        val selected = tag as? TabCategory
        binding.fontContainer.visibility = if (selected == null) View.VISIBLE else View.GONE
        binding.recyclerViewTextualContent.visibility = if (selected == null) View.GONE else View.VISIBLE
        if (selected == null) {
            if (binding.fontContainer.childCount == 0) {
                val fontsView = FontsView(context, inputText ?: "", true, canShowFonts)
                fontsView.setFontsViewActionListener(fontChangeListener)
                binding.fontContainer.addView(fontsView)
            }
            return
        }
        category = selected
        nextToken = null
        adapter = TextualContentAdapter(
            context, ArrayList(), CurrentKeyboardTheme.getInstance().theme, selected.id,
            categories.indexOf(selected), selected.providerName, selected.name, screenName, this, selected.bannerSettings,
        )
        binding.recyclerViewTextualContent.adapter = adapter
        loadPage()
    }

    /** The next page of the current category; a page without a next token is the last one. */
    private fun loadPage() {
        val current = category ?: return
        val list = adapter ?: return
        if (loading || (nextToken != null && nextToken!!.isEmpty())) return
        loading = true
        scope.launch {
            val page = runCatching { withContext(Dispatchers.IO) { fetchContents(current, nextToken) } }
            loading = false
            if (current != category) return@launch
            page.onSuccess { contents ->
                nextToken = contents.filterIsInstance<TextualContent>().lastOrNull()?.nextToken ?: ""
                val start = list.textualContentItems.size
                list.textualContentItems.addAll(contents)
                list.notifyItemRangeInserted(start, contents.size)
                // The last old row showed the loading footer: bind its item again, even when the page is empty
                if (start > 0) list.notifyItemChanged(start - 1)
            }.onFailure {
                loadFailureListener?.onLoadFailed()
                if (list.textualContentItems.isEmpty()) binding.noInternetContainer.visibility = View.VISIBLE
            }
        }
    }

    private fun fetchCategories(): List<TabCategory> {
        val response = AndroidNetworking.get(CATEGORIES_URL).build().executeForString()
        if (!response.isSuccess) throw response.error
        val json = JSONObject(response.result as String).getJSONArray("categories").toString()
        return Gson().fromJson(json, object : TypeToken<List<TabCategory>>() {}.type)
    }

    /**
     * The page's cards, with the page's "adBanners" (each holding a banner per orientation) put in
     * as one row per orientation at that orientation's startIndex, the map the adapter reads.
     */
    private fun fetchContents(category: TabCategory, token: String?): List<Any> {
        val request = AndroidNetworking.get(CONTENTS_URL)
            .addQueryParameter("categoryId", category.id.toString())
            .addQueryParameter("limit", FontPrefs.getInstance().textualContentPaginationLimit.toString())
        if (!token.isNullOrEmpty()) request.addQueryParameter("nextToken", token)
        val response = request.build().executeForString()
        if (!response.isSuccess) throw response.error
        val body = JSONObject(response.result as String)
        val json = body.getJSONArray("textualContents").toString()
        val rows = Gson().fromJson<List<TextualContent>>(json, object : TypeToken<List<TextualContent>>() {}.type).toMutableList<Any>()
        val banners: List<AdBanners> = Gson().fromJson(body.optJSONArray("adBanners")?.toString() ?: "[]", object : TypeToken<List<AdBanners>>() {}.type)
        var verticalAt = -1
        banners.mapNotNull { it.vertical }.takeIf { it.isNotEmpty() }?.let {
            verticalAt = (category.bannerSettings?.vertical?.startIndex ?: 0).coerceIn(0, rows.size)
            rows.add(verticalAt, mutableMapOf("vertical" to it))
        }
        banners.mapNotNull { it.horizontal }.takeIf { it.isNotEmpty() }?.let {
            val horizontalAt = (category.bannerSettings?.horizontal?.startIndex ?: 0).coerceIn(0, rows.size)
            rows.add(horizontalAt, mutableMapOf("horizontal" to it))
            if (verticalAt >= horizontalAt) rows.add(verticalAt, rows.removeAt(verticalAt + 1))
        }
        return rows
    }
}

/*
 * Turns QuickSearchView.AdListItem entries into at most three themed suggestion rows and handles
 * taps on them. getItemViewType sorts each item into a type, and onBindViewHolder applies dark or
 * light styling. It then fills the title and icon for that type and reports every bind and click
 * to the SuggestionListener. Popular ads open the installed app, a click URL or the Play Store.
 * Web searches commit their query, and campaign ads go to handleBobbleAdClick. Every click draws a
 * fresh UUID as clickId for onSmartSuggestionClicked.
 */
package com.quadarix.smart_suggestions.presentation

import com.quadarix.smart_suggestions.R

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.quadarix.bobblesdk.core.utils.BLog
import com.quadarix.bobblesdk.core.utils.DebounceOnClickListener
import com.quadarix.bobblesdk.core.utils.GeneralUtils
import com.quadarix.smart_suggestions.DirectAdsSDK
import com.quadarix.smart_suggestions.data.ad_models.AppInfo
import com.quadarix.smart_suggestions.data.ad_models.CampaignAdModel
import com.quadarix.smart_suggestions.data.ad_models.DummyAdData
import com.quadarix.smart_suggestions.data.smart_suggestion.BobbleAdItem
import com.quadarix.smart_suggestions.data.smart_suggestion.WebSearchItem
import com.quadarix.smart_suggestions.databinding.SuggestionItemBinding
import calsaren.openPlayStore
import calsaren.openUrlWithPreferredApp
import suggestions.PopularAdItem
import java.util.UUID
import java.util.regex.Matcher
import java.util.regex.Pattern

class SuggestionAdapter(
    private val mContext: Context,
    private val isDarkMode: Boolean,
    private var itemList: List<QuickSearchView.AdListItem>,
    private val mPackage: String,
    private var installedApps: List<AppInfo?>,
    private val verticalAdapterInterface: SuggestionListener,
) : RecyclerView.Adapter<SuggestionAdapter.SuggestionViewHolder>() {
    /**
     * Matches a hyphen, backslash, pipe or colon, and popular-ad titles are cut at the first
     * match. For example, "Foo - Bar" is shown as "Foo " with its trailing space kept.
     */
    private val separatorPattern: Pattern = Pattern.compile("[-\\\\|:]")

    /**
     * Never changed in this class, so the title lookup below always asks for the "en" entry first.
     */
    private var languageCode = "en"

    // 2: web search, 4: campaign ad, 3: popular ad
    override fun getItemViewType(position: Int): Int =
        when {
            // The checks run in order, and any item that is neither WebSearchItem nor BobbleAdItem
            // gets type 3, which is later cast to PopularAdItem.
            itemList[position].smartSuggestionItem is WebSearchItem -> 2
            itemList[position].smartSuggestionItem is BobbleAdItem -> 4
            else -> 3
        }

    class SuggestionViewHolder(
        val binding: SuggestionItemBinding,
    ) : RecyclerView.ViewHolder(binding.root)

    /**
     * Scans installedApps one by one, comparing pName. A null or empty name returns false without
     * scanning, and null entries never match.
     */
    fun isAppInstalled(packageName: String?): Boolean {
        if (!packageName.isNullOrEmpty()) {
            for (app in installedApps) {
                if (packageName == app?.pName) {
                    return true
                }
            }
        }
        return false
    }

    override fun onBindViewHolder(
        holder: SuggestionViewHolder,
        position: Int,
    ) {
        // Any exception while binding, such as a failed cast below, is caught at the end and only
        // printed, leaving the row with whatever styling was already set.
        try {
            val suggestionItem = itemList[position]
            val item = suggestionItem.smartSuggestionItem
            val binding = holder.binding

            // Theme styling runs for every row before the type switch. Ad rows later replace the
            // arrowView image with their Glide-loaded icon.
            binding.iconView.setImageResource(
                if (isDarkMode) {
                    R.drawable.icon_dark_mode
                } else {
                    R.drawable.icon_light_mode
                },
            )
            binding.titleView.setTextColor(
                if (isDarkMode) {
                    ContextCompat.getColor(mContext, R.color.text_dark_mode)
                } else {
                    ContextCompat.getColor(mContext, R.color.text_light_mode)
                },
            )
            binding.arrowView.setImageResource(
                if (isDarkMode) {
                    R.drawable.arrow_dark_mode
                } else {
                    R.drawable.arrow_light_mode
                },
            )
            binding.titleView.alpha = 0.8f

            // Fires on every bind, so each rebind, for example after updateList, reports the row
            // as viewed again.
            verticalAdapterInterface.onSmartSuggestionViewed(suggestionItem, position)

            when (getItemViewType(position)) {
                3 -> {
                    item as PopularAdItem
                    val ad = item.getDummyAd()

                    // Checked once at bind time, and the click handler below uses this result
                    // instead of checking again.
                    val isInstalled = isAppInstalled(ad.appId)
                    // A random colour from GeneralUtils stands in until the icon loads into
                    // arrowView.
                    if (GeneralUtils.isValidContextForGlide(mContext)) {
                        Glide
                            .with(mContext)
                            .load(ad.iconURL)
                            .placeholder(ColorDrawable(GeneralUtils.getRandomDrawableColor(mContext)))
                            .into(binding.arrowView)
                    }

                    val title = ad.name[languageCode]
                    // Falls back to the "en" entry when the languageCode entry is null or empty.
                    var titleToShow: String = if (!title.isNullOrEmpty()) title else ad.name["en"].toString()

                    val matcher: Matcher = separatorPattern.matcher(titleToShow)

                    // Only the text before the first separator is shown, and with no separator the
                    // full title is used.
                    if (matcher.find()) {
                        titleToShow = titleToShow.subSequence(0, matcher.start()).toString()
                        binding.titleView.text = titleToShow
                    } else {
                        binding.titleView.text = titleToShow
                    }
                    binding.actionView.requestFocus()
                    binding.actionView.visibility = View.VISIBLE

                    // Picks one destination. An installed app opens via openApp. Otherwise the
                    // click URL opens when appId is null or empty, and the Play Store page opens
                    // when appId is set. For example, appId "com.x" that is not installed goes to
                    // the Play Store.
                    binding.actionView.setOnClickListener {
                        val clickId = UUID.randomUUID().toString()

                        if (isInstalled) {
                            openApp(ad)
                        } else {
                            if (ad.appId.isNullOrEmpty()) {
                                openUrlWithPreferredApp(
                                    null,
                                    null,
                                    ad.clickURL,
                                    mPackage,
                                    mContext,
                                    clickId,
                                )
                            } else {
                                openPlayStore(ad.appId, mContext)
                            }
                        }

                        // Reports holder.adapterPosition as read at click time, with the same
                        // clickId that the URL branch passed to openUrlWithPreferredApp.
                        verticalAdapterInterface.onSmartSuggestionClicked(suggestionItem, holder.adapterPosition, clickId)
                    }
                }

                2 -> {
                    item as WebSearchItem
                    val query = item.suggestion.searchString
                    binding.titleView.text = query

                    // A tap anywhere on the row commits the query through
                    // DirectAdsSDK.adsAppInterface.commitTextBullet, then reports the click.
                    binding.root.setOnClickListener {
                        val clickId = UUID.randomUUID().toString()
                        DirectAdsSDK.adsAppInterface.commitTextBullet(query)
                        // Reports the position captured at bind time, while the other two row
                        // types read holder.adapterPosition when clicked.
                        verticalAdapterInterface.onSmartSuggestionClicked(suggestionItem, position, clickId)
                    }
                }

                4 -> {
                    item as BobbleAdItem
                    val ad = item.campaignAdModel

                    if (GeneralUtils.isValidContextForGlide(mContext)) {
                        Glide
                            .with(mContext)
                            .load(ad.iconURL)
                            .placeholder(ColorDrawable(GeneralUtils.getRandomDrawableColor(mContext)))
                            .into(binding.arrowView)
                    }

                    // Prefers titleLong, then title, then an empty string, so a campaign ad with
                    // neither still binds.
                    val title = ad.titleLong ?: ad.title ?: ""
                    binding.titleView.text = title

                    // Only campaign-ad rows use DebounceOnClickListener, with 2000L passed in.
                    // onDebounceClick hands the ad to handleBobbleAdClick before reporting the
                    // click, and both calls get the same clickId.
                    binding.root.setOnClickListener(
                        object : DebounceOnClickListener(2000L) {
                            override fun onDebounceClick(view: View) {
                                val clickId = UUID.randomUUID().toString()
                                verticalAdapterInterface.handleBobbleAdClick(ad, clickId)
                                verticalAdapterInterface.onSmartSuggestionClicked(suggestionItem, holder.adapterPosition, clickId)
                            }
                        },
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Caps the rows at three: a list of 5 items shows 3, and a list of 2 shows 2.
     */
    override fun getItemCount(): Int = if (itemList.size > 3) 3 else itemList.size

    /**
     * All view types share one SuggestionItemBinding layout. viewType is ignored here, so rows
     * differ only by what onBindViewHolder sets.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): SuggestionViewHolder =
        SuggestionViewHolder(
            SuggestionItemBinding.inflate(LayoutInflater.from(parent.context), parent, false),
        )

    /**
     * Acts only on DummyAdData. Any other type, an empty appId or a package with no launch intent
     * does nothing, and a failed launch is logged with the appId.
     */
    fun openApp(ad: Any) {
        (ad as? DummyAdData)?.let {
            if (it.appId.isNullOrEmpty()) {
                return
            }
            try {
                val manager = mContext.packageManager
                val intent = manager.getLaunchIntentForPackage(it.appId)
                if (intent != null) {
                    mContext.startActivity(intent)
                }
            } catch (e: Exception) {
                BLog.e("Error in opening app ${it.appId}")
            }
        }
    }

    /**
     * Replaces the list reference and redraws every row, while getItemCount still shows only the
     * first three.
     */
    fun updateList(adList: List<QuickSearchView.AdListItem>) {
        itemList = adList
        notifyDataSetChanged()
    }

    /**
     * onSmartSuggestionViewed runs on each bind and onSmartSuggestionClicked on each tap with its
     * clickId. handleBobbleAdClick runs only for campaign-ad rows.
     */
    interface SuggestionListener {
        fun onSmartSuggestionViewed(
            item: QuickSearchView.AdListItem,
            position: Int,
        )

        fun onSmartSuggestionClicked(
            item: QuickSearchView.AdListItem,
            position: Int,
            clickId: String,
        )

        fun handleBobbleAdClick(
            ad: CampaignAdModel,
            clickId: String,
        )
    }
}

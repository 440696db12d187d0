/*
 * Feeds a RecyclerView with one mixed list whose elements may be NativeAd, Ads, DummyAdData, a_2
 * or pe.a_2 objects, and can add one contact-permission banner after the last element. updateList
 * swaps in a new list and typed text, then rebinds everything. getItemViewType maps each element's
 * runtime class to a SmartSuggestionType ordinal, onCreateViewHolder inflates the holder for that
 * ordinal, and onBindViewHolder sends the banner to its own setup and every other item through
 * setupNativeAdHolder. Binding loads icons with Glide over a placeholder colour picked by
 * position, limits titles to one or two lines by font scale, logs a view event through
 * CalsaRenEventUtils and sets a click handler that opens a target and logs a click. Every holder
 * sizes itself from itemWidth and sets white or black text depending on d1_2.u0.
 */
package com.lorlemex.keyboard.calsaren.adapters

import ai.mint.keyboard.R
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.appnext.nativeads.NativeAd
import com.appnext.nativeads.NativeAdView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.lorlemex.keyboard.BobbleApp
import com.lorlemex.keyboard.model.ads.Ads
import com.lorlemex.keyboard.services.o_2
import com.lorlemex.keyboard.calsaren.cache.RecentContactsCache
import com.lorlemex.keyboard.calsaren.enums.SmartSuggestionType
import com.lorlemex.keyboard.calsaren.models.DummyAdData
import com.lorlemex.keyboard.calsaren.utility.CalsaRenEventUtils
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.model.Tracker
import com.quadarix.bobblesdk.core.utils.DebounceOnClickListener
import ef.a_2
import ef.b_2
import ef.c_2
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import oh.m_2
import oh.q0_2
import java.util.ArrayList
import java.util.Collections
import java.util.UUID
import java.util.regex.Pattern
import mi.d1_2
import mi.d_2
import mi.f1_2
import mi.y_2

/**
 * placementId, apiRequestIdentifier and canShowContactSuggestionBanner are copied into private
 * fields in init. The banner flag is never changed afterwards, so whether one extra position
 * exists is fixed for the adapter's lifetime. contactLoadingTime is passed unchanged as the last
 * argument of every contact view event.
 */
class CalsaRenBigIconAdapter(
    private val mContext: Context,
    private val mSmartSuggestionInterface: CalsaRenAdapter.SmartSuggestionInterface?,
    placementId: String,
    apiRequestIdentifier: String,
    val currentPackage: String,
    canShowContactSuggestionBanner: Boolean,
    val contactLoadingTime: Long
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds the list given to updateList, not a copy, so element types can differ from one
     * position to the next. Its size decides the item count, the view types and the banner width.
     */
    private var nativeAds: List<Any?> = ArrayList()
    /**
     * Number of item widths one row is split into. itemWidth divides by it, and the banner width
     * is a multiple of itemWidth computed from it.
     */
    private val MAX_ITEM_SPAN_COUNT: Int = 5
    /**
     * Number of extra positions getItemCount adds after the list when the banner may be shown.
     */
    private val BANNER_DISPLAY_SIZE: Int = 1
    /**
     * Banner height, converted through f1_2.c before it is applied; the banner holder adds a 6f
     * value converted the same way.
     */
    private val CONTANT_BANNER_DEFAULT_HEIGHT: Float = 72f
    /**
     * Lazy, so gf.b_2.a runs only when the first non-PHONE contact click awaits it. Later clicks
     * reuse the same result, so the lookup happens at most once per adapter. A null o_2.J1 is
     * replaced by "unknown"; a null result makes the click coroutine end without opening anything.
     */
    private val whatsAppPreferredPackageNameDeferred: Deferred<String?> =
        BobbleCoreSDK.applicationScope.async(start = CoroutineStart.LAZY) {
            gf.b_2.a(
                o_2.J1
                    ?: "unknown"
            )
        }

    /**
     * The Kotlin literal gives the regex character class [-\\|:], which matches a hyphen, a
     * backslash, a pipe or a colon. setAdNameInTextView keeps only the text before the first such
     * character, so "Foo: Bar" becomes "Foo " with the trailing space kept.
     */
    var pattern: Pattern = Pattern.compile("[-\\\\|:]")
    private var mPlacementId = ""
    private var mTypedText = ""
    private var mApiRequestIdentifier = ""
    /**
     * Placeholder colours for content icons, indexed by position modulo the list size; init
     * shuffles this list.
     */
    private var mBackgroundPlaceholderColorList: MutableList<Int> = ArrayList()
    /**
     * Placeholder colours for contact photos; they keep resource order because only the content
     * list is shuffled.
     */
    private var mBackgroundPlaceholderProfileColorList: MutableList<Int> = ArrayList()
    /**
     * Fixed at construction; read by getItemCount, getItemViewType and onCreateViewHolder.
     */
    private var mCanShowContactSuggestionBanner: Boolean

    /**
     * Variables related to screen
     */
    private val itemWidth: Int
    /**
     * Read once in init, so font-size changes made after the adapter exists do not affect
     * setMaxLine.
     */
    private var fontScale: Float

    /**
     * Initialise list of placeholder variables like
     * itemwidth, colorList
     */
    init {
        mPlacementId = placementId
        nativeAds = ArrayList()
        mApiRequestIdentifier = apiRequestIdentifier
        mCanShowContactSuggestionBanner = canShowContactSuggestionBanner

        // Integer division drops the remainder. For example, if m_2.j().g() returns 1082,
        // itemWidth is 216, and five items take 1080.
        itemWidth = m_2.j().g() / MAX_ITEM_SPAN_COUNT

        // If reading either resource array or d1_2.B throws, both lists keep their empty initial
        // value and the exception is only printed.
        try {
            mBackgroundPlaceholderColorList = d1_2.B(
                mContext.resources.getIntArray(R.array.bobble_content_placeholder_colors)
            )
            mBackgroundPlaceholderProfileColorList = d1_2.B(
                mContext.resources.getIntArray(R.array.bobble_profile_placeholder_colors)
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Shuffled per adapter instance, so two adapters may assign different colours to the same
        // position.
        Collections.shuffle(mBackgroundPlaceholderColorList)
        fontScale = mContext.resources.configuration.fontScale
    }

    /**
     * Function to get Ads Title without subtitle.
     */
    private fun getAdsWithoutSubtitle(ad: NativeAd): String {
        // Cuts the title at its first '-' or, only when it has no '-', at its first ':'. It then
        // trims characters whose code is at most a space from both ends. For example, "  Maps -
        // Directions" is cut to "  Maps " and returned as "Maps".
        var title = ad.adTitle
        try {
            if (title.contains("-")) {
                title = title.substring(0, title.indexOf("-"))
            } else if (title.contains(":")) {
                title = title.substring(0, title.indexOf(":"))
            }
            var startIndex = 0
            var endIndex = title.length - 1
            var startFlag = false
            // The loop first moves startIndex forward past leading whitespace, then switches to
            // moving endIndex back past trailing whitespace. An all-whitespace title ends with
            // startIndex past endIndex and yields an empty string. An empty title starts with
            // endIndex at -1, so the loop is skipped and subSequence(0, 0) also gives an empty
            // string.
            while (startIndex <= endIndex) {
                val index = if (startFlag) endIndex else startIndex
                val match = title[index].code <= ' '.code
                if (!startFlag) {
                    if (!match) {
                        startFlag = true
                    } else {
                        startIndex++
                    }
                } else {
                    if (!match) {
                        break
                    } else {
                        endIndex--
                    }
                }
            }
            return title.subSequence(startIndex, endIndex + 1).toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Reached only when trimming throws; returns the title as far as it was cut, without
        // trimming.
        return title
    }

    /**
     * Function to open App Link URL
     */
    private fun openAppLinkUrl(dappId: String, ctaURL: String?, context: Context) {
        // dappId is used with d1_2.J0 when y_2.e accepts it; otherwise ctaURL and currentPackage
        // go to mi.m_2.j, with dappId not passed.
        if (y_2.e(dappId)) {
            d1_2.J0(dappId, context)
        } else {
            mi.m_2.j(null, null, ctaURL, currentPackage, context)
        }
    }

    /**
     * Function to set the name of advertisement in TextView.
     */
    private fun setAdNameInTextView(textView: TextView, `val`: String?) {
        // When y_2.e rejects the value, the matcher runs on an empty string, so find fails and the
        // value is shown unchanged.
        val matcher =
            if (y_2.e(`val`)) pattern.matcher(if (`val` == null) "" else `val`) else pattern.matcher(
                ""
            )
        if (matcher.find()) {
            val newText = `val`?.subSequence(0, matcher.start()).toString()
            // The cut prefix replaces the title only when y_2.e accepts both the value and the
            // prefix; otherwise the whole value is shown.
            if (y_2.e(`val`) && y_2.e(newText)) {
                textView.text = newText
            } else {
                textView.text = `val`
            }
        } else {
            textView.text = `val`
        }
    }

    /**
     * Binds one DummyAdData into a DummyAdViewHolder. It logs a view every time it binds, because
     * unlike campaign ads it has no viewed flag, and it sets a click listener that either launches
     * an app or follows a link.
     */
    private fun setDummyDataAd(data: DummyAdData?, holder: DummyAdViewHolder, position: Int) {
        try {
            // The icon is loaded only when d1_2.z0 accepts the context and the entry has a
            // non-empty iconURL; otherwise the image view is not touched here.
            if (d1_2.z0(mContext) && data != null && data.iconURL.isNotEmpty()) {
                Glide.with(mContext)
                    .load(data.iconURL)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .placeholder(ColorDrawable(mBackgroundPlaceholderColorList[position % mBackgroundPlaceholderColorList.size]))
                    .into(holder.mDummyIcon)
            }

            // The shown name is the "en" entry of the name map, cut by the separator pattern.
            setAdNameInTextView(holder.mDummyTitle, data?.name?.get("en"))
            setMaxLine(holder.mDummyTitle)
            // The id for the view log is the appId when y_2.e accepts it, else the clickURL.
            val dappId = if (y_2.e(data?.appId)) {
                data?.appId
            } else {
                data?.clickURL
            }
            // The source label is "installed_apps" when isInstalledApps is true, else "local". The
            // third-from-last argument is 1 when y_2.e accepts the current typed text.
            CalsaRenEventUtils.logViewSmartADs(
                dappId,
                "",
                if (data?.isInstalledApps == true) "installed_apps" else "local",
                CalsaRenEventUtils.TYPE_SMART_SUGGESTION_ADS,
                "",
                "",
                if (y_2.e(mTypedText)) 1 else 0,
                -1,
                0
            )

            holder.itemView.setOnClickListener {
                val ctaURL = data?.clickURL
                // Unlike the view log, this id comes from appId only and defaults to "" when it is
                // missing.
                val dappId = data?.appId ?: ""
                try {
                    // A launch intent is used only when y_2.e and d_2.z both accept the id; every
                    // other case goes through openAppLinkUrl.
                    if (y_2.e(dappId) && d_2.z(dappId)) {
                        val intent = mContext.packageManager.getLaunchIntentForPackage(dappId)
                        mContext.startActivity(intent)
                    } else {
                        openAppLinkUrl(dappId, ctaURL, mContext)
                    }
                    // The click log runs after the launch in the same try. If starting the
                    // activity throws, the catch opens the link instead and no click is logged.
                    if (data?.isInstalledApps == true) {
                        // The logged id is dappId when y_2.e accepts it, else ctaURL; the two
                        // branches differ only in the source label.
                        CalsaRenEventUtils.logClickOnSmartADs(
                            if (y_2.e(dappId)) dappId else ctaURL,
                            "",
                            "installed_apps",
                            CalsaRenEventUtils.TYPE_SMART_SUGGESTION_ADS,
                            "",
                            "",
                            if (y_2.e(mTypedText)) 1 else 0,
                            -1
                        )

                    } else {
                        CalsaRenEventUtils.logClickOnSmartADs(
                            if (y_2.e(dappId)) dappId else ctaURL,
                            "",
                            "local",
                            CalsaRenEventUtils.TYPE_SMART_SUGGESTION_ADS,
                            "",
                            "",
                            if (y_2.e(mTypedText)) 1 else 0,
                            -1
                        )

                    }
                } catch (e: Exception) {
                    // Fallback when the launch path throws, for example when starting the activity
                    // fails.
                    openAppLinkUrl(dappId, ctaURL, mContext)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A font scale above 1.25 gives one line, and anything else two. For example, 1.3 gives 1 and
     * exactly 1.25 gives 2. A null view is ignored.
     */
    private fun setMaxLine(textView: TextView?) {
        textView?.run {
            if (fontScale > 1.25) {
                maxLines = 1
            } else {
                maxLines = 2
            }
        }
    }

    /**
     * Binds a recent contact suggestion and logs its view and click events.
     */
    private fun setupContactSuggestionViewHolder(
        holder: ContactSuggestionViewHolder,
        position: Int
    ) {
        // Any failure here, including a cast error when the element is not an a_2, is caught and
        // printed, leaving the holder as it was.
        try {
            val recentContactData = nativeAds[position] as a_2

            if (d1_2.z0(mContext)) {
                // Loads as a Bitmap into a CustomTarget so the profile icon can be toggled. A
                // loaded photo hides mContactProfileIcon, and a failed load shows it over a plain
                // colour fill.
                Glide.with(mContext).asBitmap().diskCacheStrategy(DiskCacheStrategy.DATA)
                    .placeholder(ColorDrawable(mBackgroundPlaceholderProfileColorList[position % mBackgroundPlaceholderColorList.size]))
                    .load(recentContactData.c()).into(object : CustomTarget<Bitmap>() {
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {
                            holder.mContactSuggestion.setImageBitmap(resource)
                            holder.mContactProfileIcon.visibility = View.GONE
                        }

                        // Nothing is done on clear, so the image view keeps whatever it last
                        // showed.
                        override fun onLoadCleared(errorDrawable: Drawable?) {}

                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            holder.mContactProfileIcon.visibility = View.VISIBLE;
                            holder.mContactSuggestion.setImageDrawable(
                                ColorDrawable(
                                    mBackgroundPlaceholderProfileColorList[position % mBackgroundPlaceholderColorList.size]
                                )
                            )
                        }
                    })

                // The provider badge is phone_icon for b_2.PHONE and whatsapp_icon for every other
                // b() value.
                Glide.with(mContext)
                    .load(if (recentContactData.b() == b_2.PHONE) R.drawable.phone_icon else R.drawable.whatsapp_icon)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .into(holder.mContactProvider)
            }

            holder.mContactPermissionTitle.text = recentContactData.d()

            setMaxLine(holder.mContactPermissionTitle)

            // Kept as var because the click listener below assigns them again before its own click
            // log. The view log here uses the values computed from b().
            var dappId: String
            val categories = "contact"
            var typeAds: String

            if (recentContactData.b() == b_2.PHONE) {
                // PHONE entries are logged as "local_com.android.contacts" with type
                // "phone_contact"; all others as "local_com.whatsapp" with "whatsapp_contact".
                dappId = "local_" + "com.android.contacts"
                typeAds = "phone_contact"
            } else {
                dappId = "local_" + "com.whatsapp"
                typeAds = "whatsapp_contact"
            }

            // The final argument passes contactLoadingTime, which the other view logs in this
            // adapter leave at 0.
            CalsaRenEventUtils.logViewSmartADs(
                dappId,
                categories,
                typeAds,
                CalsaRenEventUtils.TYPE_CONTACT_SUGGESTION,
                mPlacementId,
                "",
                if (y_2.e(mTypedText)) 1 else 0,
                -1, contactLoadingTime
            )

            // Only the photo view is clickable. Each click first records the contact in
            // RecentContactsCache, then opens it by provider and logs the click.
            holder.mContactSuggestion.setOnClickListener {
                RecentContactsCache.addToRecent(recentContactData)
                if (recentContactData.b() == b_2.PHONE) {
                    // PHONE contacts are handed to gf.b_2.c with a() as a string, synchronously on
                    // the click.
                    gf.b_2.c(recentContactData.a().toString(), mContext)
                    dappId = "local_" + "com.android.contacts"
                    typeAds = "phone_contact"
                } else {
                    dappId = "local_" + "com.whatsapp"
                    typeAds = "whatsapp_contact"

                    // Runs on the application-wide scope, so it can finish after the holder is
                    // rebound. The click log below is written at once, before the coroutine ends.
                    BobbleCoreSDK.applicationScope.launch {
                        // The first await starts the lazy lookup; a null package name ends the
                        // coroutine without calling gf.b_2.d.
                        val packageName = whatsAppPreferredPackageNameDeferred.await() ?: return@launch
                        gf.b_2.d(
                            recentContactData.d(),
                            packageName
                        )
                    }
                }
                CalsaRenEventUtils.logClickOnSmartADs(
                    dappId,
                    categories,
                    typeAds,
                    CalsaRenEventUtils.TYPE_CONTACT_SUGGESTION,
                    mPlacementId,
                    "",
                    if (y_2.e(mTypedText)) 1 else 0,
                    -1
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Function for setting the data in the holder for [Ads].
     */
    private fun setupNativeAdHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        // Chooses the bind path from the holder's class, not from the element. With an empty list
        // nothing is bound, and any exception, such as a failed cast, is printed and the holder is
        // left as it was.
        try {
            if (nativeAds != null && nativeAds!!.size > 0) {
                if (holder is NativeAdViewHolder) {
                    val nativeAd = nativeAds!![position] as NativeAd?
                    if (nativeAd != null) {
                        // A colour fill is loaded first, and then the NativeAd's own
                        // downloadAndDisplayImage fills the same icon view from iconURL.
                        if (d1_2.z0(mContext)) {
                            Glide.with(mContext)
                                .load(ColorDrawable(mBackgroundPlaceholderColorList[position % mBackgroundPlaceholderColorList.size]))
                                .diskCacheStrategy(DiskCacheStrategy.DATA)
                                .into(holder.mSuggestionIcon)
                        }
                        nativeAd.downloadAndDisplayImage(
                            mContext,
                            holder.mSuggestionIcon,
                            nativeAd.iconURL
                        )
                        nativeAd.setPrivacyPolicyVisibility(1)
                        holder.mSuggestionTitle.text = getAdsWithoutSubtitle(nativeAd)
                        setMaxLine(holder.mSuggestionTitle)
                        // Clicks for this type are handled through these NativeAd registrations on
                        // nativeAdView. No listener is set here and no CalsaRenEventUtils event is
                        // logged.
                        nativeAd.registerClickableViews(holder.nativeAdView)
                        nativeAd.setNativeAdView(holder.nativeAdView)
                    }
                    // Both visibilities are set on every bind, so a reused holder always shows
                    // nativeAdView and hides the overlay.
                    holder.view_dummyClick.visibility = View.GONE
                    holder.nativeAdView.visibility = View.VISIBLE
                } else if (holder is MiAdViewHolder) {
                    // The pe.a_2 element is unwrapped through b() to reach the ad object whose
                    // fields are shown here.
                    val nativeAd = (nativeAds!![position] as pe.a_2).b()
                    val sb = StringBuilder()
                    sb.append("CategoryName: ").append(nativeAd.categoryName)
                    sb.append("  !  AdType: ").append(nativeAd.adTypeName)
                    sb.append(" ! IsNative ").append(nativeAd.adTitle)
                    sb.append("package ").append(nativeAd.adPackageName)
                    if (d1_2.z0(mContext)) {
                        Glide.with(mContext)
                            .load(nativeAd.adIconUrl)
                            .placeholder(ColorDrawable(mBackgroundPlaceholderColorList[position % mBackgroundPlaceholderColorList.size]))
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .into(holder.mSuggestionIcon)
                    }
                    holder.view_dummyClick.visibility = View.GONE
                    holder.mSuggestionTitle.text = nativeAd.adTitle

                    setMaxLine(holder.mSuggestionTitle)

                    // Only the icon view is passed as a clickable child, so the title area is not
                    // registered.
                    val clickChildViews: MutableList<View> = ArrayList()
                    clickChildViews.add(holder.mSuggestionIcon)
                    nativeAd.registerViewForInteraction(holder.mSuggestionIcon, clickChildViews)
                } else if (holder is CampaignAdViewHolder) {
                    // Bounds check on the list before the cast to Ads.
                    if (nativeAds!!.size != 0 && nativeAds!!.size > position) {
                        val dummyData = nativeAds!![position] as Ads?
                        if (dummyData != null) {
                            // The title is replaced only when it is non-null; then it is cut at
                            // the first separator the pattern matches.
                            if (dummyData.title != null) {
                                setAdNameInTextView(holder.mDummyTitle, dummyData.title)
                            }

                            setMaxLine(holder.mDummyTitle)


                            // The provider badge is decided only inside this branch. It is shown
                            // when chatbotSettings exists and set INVISIBLE otherwise, which keeps
                            // its space in the layout.
                            if (dummyData.iconURL != null && d1_2.z0(mContext)) {
                                Glide.with(mContext)
                                    .load(dummyData.iconURL)
                                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                                    .placeholder(
                                        ColorDrawable(
                                            mBackgroundPlaceholderColorList[position % mBackgroundPlaceholderColorList.size]
                                        )
                                    )
                                    .into(holder.mDummyIcon)
                                if (dummyData.chatbotSettings != null) {
                                    holder.mProviderIcon.visibility = View.VISIBLE
                                    Glide.with(mContext)
                                        .load(dummyData.providerIconURL)
                                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                                        .placeholder(
                                            ColorDrawable(
                                                mBackgroundPlaceholderColorList[position % mBackgroundPlaceholderColorList.size]
                                            )
                                        )
                                        .into(holder.mProviderIcon)
                                } else {
                                    holder.mProviderIcon.visibility = View.INVISIBLE
                                }
                            }
                            // isViewed lives on the Ads object, so impression trackers and the
                            // view log fire once per object. Rebinding the same object, or passing
                            // it again through updateList, does not repeat them.
                            if (!dummyData.isViewed) {
                                // hit impression tracker
                                dummyData.trackers?.impression?.let {
                                    Tracker.logMultiple(it)
                                }
                                // The category string comes from BobbleApp.w().v().s(categories),
                                // and a null id is logged as 0.
                                CalsaRenEventUtils.logViewSmartADs(
                                    dummyData.appPackageName,
                                    BobbleApp.w().v().s(dummyData.categories),
                                    "internal_ad",
                                    CalsaRenEventUtils.TYPE_SMART_SUGGESTION_ADS,
                                    dummyData.placementId,
                                    dummyData.apiRequestIdentifier,
                                    if (y_2.e(mTypedText)) 1 else 0,
                                    dummyData.id ?: 0,
                                    0
                                )
                                dummyData.isViewed = true
                            }
                            // The click work runs in onDebounceClick of a DebounceOnClickListener
                            // built with 2000.
                            holder.itemView.setOnClickListener(object :
                                DebounceOnClickListener(2000) {
                                override fun onDebounceClick(view: View) {
                                    try {
                                        // A new id is made for each click and shared by the click
                                        // trackers and mi.m_2.i, so both carry the same value.
                                        val trackerId = UUID.randomUUID().toString()
                                        // With a null actionType a click does nothing: no
                                        // trackers, no open and no log.
                                        if (dummyData.actionType != null) {
                                            if (dummyData.chatbotSettings != null) {
                                                // Direct-sharing attributes are built and sent to
                                                // mSmartSuggestionInterface only when
                                                // chatbotSettings has packages. They carry the
                                                // message, the timeout, the id (0 when null),
                                                // o_2.J1, and the current time passed to both l and
                                                // i.
                                                val directSharingAttributes =
                                                    c_2()
                                                dummyData.chatbotSettings.packages?.let {
                                                    directSharingAttributes.h(
                                                        it
                                                    )
                                                    directSharingAttributes.k(dummyData.chatbotSettings.textMessage)
                                                    directSharingAttributes.l(System.currentTimeMillis())
                                                    directSharingAttributes.m(dummyData.chatbotSettings.triggerTimeoutInMs)
                                                    directSharingAttributes.g(dummyData.id ?: 0)
                                                    directSharingAttributes.i(System.currentTimeMillis())
                                                    directSharingAttributes.j(o_2.J1)
                                                    mSmartSuggestionInterface?.setDirectSharingAttributes(
                                                        directSharingAttributes
                                                    )
                                                }
                                            }

                                            // Order of steps on a click: click trackers, then
                                            // mi.m_2.i opens the target with actionType and
                                            // clickURL, then the click is logged.
                                            dummyData.trackers?.click?.let {
                                                Tracker.logMultiple(it, trackerId)
                                            }

                                            mi.m_2.i(
                                                dummyData.appPackageName,
                                                dummyData.actionType, dummyData.clickURL,
                                                currentPackage,
                                                mContext, trackerId
                                            )

                                            CalsaRenEventUtils.logClickOnSmartADs(
                                                dummyData.appPackageName,
                                                BobbleApp.w().v().s(dummyData.categories),
                                                "internal_ad",
                                                CalsaRenEventUtils.TYPE_SMART_SUGGESTION_ADS,
                                                dummyData.placementId,
                                                dummyData.apiRequestIdentifier,
                                                if (y_2.e(mTypedText)) 1 else 0,
                                                dummyData.id ?: 0
                                            )
                                        }

                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                            })
                        }
                    }
                } else if (holder is ContactSuggestionViewHolder) {
                    // Contact suggestions delegate to their own setup with the same position.
                    setupContactSuggestionViewHolder(holder, position)
                } else {
                    // Every holder reaching this branch is treated as a DummyAdViewHolder and its
                    // element as DummyAdData.
                    if (nativeAds!!.size != 0 && nativeAds!!.size > position) {
                        setDummyDataAd(nativeAds!![position] as DummyAdData?, holder as DummyAdViewHolder, position)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The holder for DummyAdData entries, which onCreateViewHolder also returns for any view type
     * it does not list. Its click overlay is widened to itemWidth.
     */
    private inner class DummyAdViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val mDummyIcon: AppCompatImageView = v.findViewById(R.id.dummy_icon)
        val mDummyTitle: TextView = v.findViewById(R.id.dummy_title)

        init {
            val view_dummyClick = v.findViewById<View>(R.id.view_dummyClick)
            val layoutParams = view_dummyClick.layoutParams
            layoutParams.width = itemWidth
            view_dummyClick.layoutParams = layoutParams
            // Text is white when d1_2.u0 accepts the context, else black; a failure there leaves
            // the layout's colour.
            try {
                if (d1_2.u0(mContext)) {
                    mDummyTitle.setTextColor(Color.WHITE)
                } else {
                    mDummyTitle.setTextColor(Color.BLACK)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The holder for Ads campaign entries. It uses the same layout as DummyAdViewHolder and adds
     * the contact_icon view, used as the provider badge.
     */
    private inner class CampaignAdViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val mDummyIcon: AppCompatImageView = v.findViewById(R.id.dummy_icon)
        val mDummyTitle: TextView = v.findViewById(R.id.dummy_title)
        val mProviderIcon: AppCompatImageView = v.findViewById(R.id.contact_icon)

        init {
            val view_dummyClick = v.findViewById<View>(R.id.view_dummyClick)
            val layoutParams = view_dummyClick.layoutParams
            layoutParams.width = itemWidth
            view_dummyClick.layoutParams = layoutParams

            try {
                if (d1_2.u0(mContext)) {
                    mDummyTitle.setTextColor(Color.WHITE)
                } else {
                    mDummyTitle.setTextColor(Color.BLACK)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The holder for a_2 contact entries; its parent_view_contact is widened to itemWidth.
     */
    inner class ContactSuggestionViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val mContactSuggestion: AppCompatImageView = v.findViewById(R.id.contact_suggestion_icon)
        val mContactProvider: AppCompatImageView = v.findViewById(R.id.contact_provider_icon)
        val mContactPermissionTitle: TextView = v.findViewById(R.id.suggestion_title)
        val mContactProfileIcon: AppCompatImageView = v.findViewById(R.id.contact_profile_icon)

        init {
            val parentViewContact = v.findViewById<ConstraintLayout>(R.id.parent_view_contact)
            val layoutParams = parentViewContact.layoutParams
            layoutParams.width = itemWidth
            parentViewContact.layoutParams = layoutParams
            try {
                if (d1_2.u0(mContext)) {
                    mContactPermissionTitle.setTextColor(Color.WHITE)
                } else {
                    mContactPermissionTitle.setTextColor(Color.BLACK)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The holder for the contact-permission banner. Its size is computed once, from the list size
     * at creation, and binding does not change it.
     */
    private inner class ContactPermissionBannerViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        val mContactPermissionBanner = view.findViewById<AppCompatImageView>(
            R.id.contact_permission_banner
        )!!
        private val mContactPermissionTitle = view.findViewById<TextView>(R.id.contact_permission_title)!!

        init {

            // Uses the fontScale read in init, like every other title.
            setMaxLine(mContactPermissionTitle)
            val parentView = view.findViewById<ConstraintLayout>(
                R.id.parent_view_contact
            )
            try {
                val parentContactLayoutParams = parentView!!.layoutParams
                val contactSuggestionLayoutParams =
                    view.layoutParams as RecyclerView.LayoutParams

                // Gives the item an end margin of f1_2.c(8f) and a height of f1_2.c(72f) plus
                // f1_2.c(6f).
                contactSuggestionLayoutParams.marginEnd = f1_2.c(
                    8f,
                    mContext
                ).toInt()

                val paddingTop = f1_2.c(6f, mContext).toInt()
                parentContactLayoutParams.height =
                    f1_2.c(CONTANT_BANNER_DEFAULT_HEIGHT, mContext).toInt() + paddingTop
                // With no items the banner spans five item widths minus f1_2.c(8f) and gets a
                // bottom margin of paddingTop. With items, for itemWidth 216, one item gives 216 ×
                // 4 = 864, and five items give the capped 216 × 3 = 648.
                if (nativeAds!!.isEmpty()) {
                    parentContactLayoutParams.width =
                        itemWidth * MAX_ITEM_SPAN_COUNT - f1_2.c(8f, mContext).toInt()
                    contactSuggestionLayoutParams.setMargins(0, 0, 0, paddingTop)
                } else {
                    if (nativeAds!!.size < MAX_ITEM_SPAN_COUNT - 1) {
                        parentContactLayoutParams.width =
                            itemWidth * (MAX_ITEM_SPAN_COUNT - nativeAds!!.size)
                    } else parentContactLayoutParams.width =
                        itemWidth * (MAX_ITEM_SPAN_COUNT - 2)
                }
                parentView.layoutParams = parentContactLayoutParams

                // Dark mode pairs the dark placeholder image with the light dotted border, and the
                // other mode pairs the plain image with the dark border.
                if (d1_2.u0(mContext)) {
                    mContactPermissionTitle.setTextColor(Color.WHITE)
                    mContactPermissionBanner.setImageDrawable(
                        ContextCompat.getDrawable(
                            mContext,
                            R.drawable.contacts_placeholder_image_dark
                        )
                    )
                    parentView.background =
                        ContextCompat.getDrawable(
                            mContext,
                            R.drawable.dotted_contact_permission_border_light
                        )
                } else {
                    mContactPermissionTitle.setTextColor(Color.BLACK)
                    mContactPermissionBanner.setImageDrawable(
                        ContextCompat.getDrawable(mContext, R.drawable.contacts_placeholder_image)
                    )
                    parentView.background =
                        ContextCompat.getDrawable(
                            mContext,
                            R.drawable.dotted_contact_permission_border_dark
                        )
                }
                // This event is sent when a banner holder is created, not on each bind.
                qg.m_2.R(
                    o_2.J1, o_2.T1,
                    "",
                    "contact_suggestion",
                    "kb_smart_suggestions"
                )
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }


    /**
     * The holder for pe.a_2 entries, sharing the NativeAd item layout. The !! calls make a missing
     * view id throw a NullPointerException when the holder is built.
     */
    private inner class MiAdViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val mSuggestionIcon: AppCompatImageView = this.itemView.findViewById(R.id.suggestion_icon)!!
        val mSuggestionTitle: TextView = this.itemView.findViewById(R.id.suggestion_title)!!
        val view_dummyClick: View = this.itemView.findViewById(R.id.view_dummyClick)!!

        init {
            val view_parentview = v.findViewById<RelativeLayout>(R.id.parent_view)
            val layoutParams = view_parentview!!.layoutParams
            layoutParams.width = itemWidth
            view_parentview.layoutParams = layoutParams
            try {
                if (d1_2.u0(mContext)) {
                    mSuggestionTitle.setTextColor(Color.WHITE)
                } else {
                    mSuggestionTitle.setTextColor(Color.BLACK)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The holder for NativeAd entries. It also finds the native_ad container that
     * setupNativeAdHolder registers with the ad and shows on bind.
     */
    private inner class NativeAdViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val mSuggestionIcon: AppCompatImageView
        val mSuggestionTitle: TextView
        val nativeAdView: NativeAdView
        val view_dummyClick: View

        init {
            mSuggestionIcon = this.itemView.findViewById(R.id.suggestion_icon)!!
            mSuggestionTitle = this.itemView.findViewById(R.id.suggestion_title)!!
            view_dummyClick = this.itemView.findViewById(R.id.view_dummyClick)!!
            nativeAdView = this.itemView.findViewById(R.id.native_ad)!!
            val view_parentview = this.itemView.findViewById<RelativeLayout>(R.id.parent_view)
            val layoutParams = view_parentview.layoutParams
            layoutParams.width = itemWidth
            view_parentview.layoutParams = layoutParams
            try {
                if (d1_2.u0(mContext)) {
                    mSuggestionTitle.setTextColor(Color.WHITE)
                } else {
                    mSuggestionTitle.setTextColor(Color.BLACK)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Total item count on the Smart Suggestion strip, plus the contact
     * permission banner when it can be shown.
     */
    override fun getItemCount(): Int {
        // For example, three items with the banner enabled give four positions, and the banner
        // sits at index 3.
        return if (nativeAds == null) {
            0
        } else if (mCanShowContactSuggestionBanner) {
            nativeAds!!.size + BANNER_DISPLAY_SIZE
        } else {
            nativeAds!!.size
        }
    }

    /**
     * Function for getting the ItemType for the different ads, contact
     * suggestions and the contact permission banner.
     */
    override fun getItemViewType(position: Int): Int {
        // Positions inside the list map by runtime class in the order NativeAd, Ads, DummyAdData,
        // a_2, pe.a_2. An unmatched element, or a position past the list when the banner is off,
        // returns -1.
        if (nativeAds!!.size > position) {
            if (nativeAds!![position] is NativeAd) {
                return SmartSuggestionType.TYPE_NATIVE_AD.ordinal
            } else if (nativeAds!![position] is Ads) {
                return SmartSuggestionType.TYPE_BOBBLE_AD.ordinal
            } else if (nativeAds!![position] is DummyAdData) {
                return SmartSuggestionType.TYPE_DUMMY_AD.ordinal
            } else if (nativeAds!![position] is a_2) {
                return SmartSuggestionType.TYPE_CONTACT_SUGGESTION.ordinal
            } else if (nativeAds!![position] is pe.a_2) {
                return SmartSuggestionType.TYPE_MI_ADS.ordinal
            }
        } else if (mCanShowContactSuggestionBanner) {
            return SmartSuggestionType.TYPE_CONTACT_PERMISSION_BANNER.ordinal
        }
        return -1
    }

    /**
     * Function will be call to bind the item view with given data.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only the banner ordinal is routed separately; every other type, including -1, goes
        // through setupNativeAdHolder.
        if (holder.itemViewType == SmartSuggestionType.TYPE_CONTACT_PERMISSION_BANNER.ordinal) {
            setupContactPermissionBannerViewHolder(
                holder as ContactPermissionBannerViewHolder,
                position
            )
        } else {
            setupNativeAdHolder(holder, position)

        }
    }

    /**
     * Function will be called to create view holder for binding.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // NativeAd and pe.a_2 items share one layout, and Ads and DummyAdData items share another.
        // Any other value, including -1, or the banner ordinal with the flag off, gets a
        // DummyAdViewHolder.
        val inflater = LayoutInflater.from(parent.context)
        var holder: RecyclerView.ViewHolder? = null
        if (viewType == SmartSuggestionType.TYPE_NATIVE_AD.ordinal) {
            val suggestionLayout =
                inflater.inflate(R.layout.smart_suggestion_layout_big_icon_item, parent, false)
            holder = NativeAdViewHolder(suggestionLayout)
        } else if (viewType == SmartSuggestionType.TYPE_MI_ADS.ordinal) {
            val suggestionLayout =
                inflater.inflate(R.layout.smart_suggestion_layout_big_icon_item, parent, false)
            holder = MiAdViewHolder(suggestionLayout)
        } else if (viewType == SmartSuggestionType.TYPE_BOBBLE_AD.ordinal) {
            val dummyLayout =
                inflater.inflate(R.layout.layout_smart_search_big_icon, parent, false)
            holder = CampaignAdViewHolder(dummyLayout)
        } else if (viewType == SmartSuggestionType.TYPE_CONTACT_SUGGESTION.ordinal) {
            val dummyLayout =
                inflater.inflate(
                    R.layout.contact_suggestion_layout_big_icon_item,
                    parent,
                    false
                )
            holder = ContactSuggestionViewHolder(dummyLayout)
        } else if (viewType == SmartSuggestionType.TYPE_CONTACT_PERMISSION_BANNER.ordinal
            && mCanShowContactSuggestionBanner
        ) {
            val contactBanner = inflater.inflate(
                R.layout.layout_contact_permission_banner,
                parent,
                false
            )
            holder = ContactPermissionBannerViewHolder(contactBanner)
        } else {
            val dummyLayout =
                inflater.inflate(R.layout.layout_smart_search_big_icon, parent, false)
            holder = DummyAdViewHolder(dummyLayout)

        }
        return holder!!
    }

    /**
     * Function for updating the ads in the list.
     */
    fun updateList(nativeAd: ArrayList<Any?>, typedText: String) {
        // Stores the caller's list itself and the typed text read by every log call. It rebinds
        // all items, then calls showViewOnAdsLoad with three trues on every update, even with an
        // empty list.
        nativeAds = nativeAd
        mTypedText = typedText
        notifyDataSetChanged()
        mSmartSuggestionInterface?.showViewOnAdsLoad(
            true,
            true,
            true
        )
    }

    /**
     * Only the banner image gets a listener. A tap asks the interface to open the contact
     * permission, passes "kb_smart_suggestions" to q0_2.N().n1 and sends a qg.m_2.Q event.
     */
    private fun setupContactPermissionBannerViewHolder(
        holder: ContactPermissionBannerViewHolder,
        position: Int
    ) {
        holder.mContactPermissionBanner.setOnClickListener { v: View? ->
            mSmartSuggestionInterface?.openContactPermission()
            q0_2.N().n1("kb_smart_suggestions")
            qg.m_2.Q(
                o_2.J1, o_2.T1,
                "",
                "contact_suggestion", -1,
                "kb_smart_suggestions"
            )
        }
    }
}

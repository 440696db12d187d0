/*
 * Shows a horizontal strip of emoji, sticker and GIF suggestions from a BigMojiData holder, and
 * fetches more items in pages from ContentLoader. Setup fills the display list with the initial
 * items and attaches a scroll listener. The first scroll-state change asks for page 0. Each
 * arrival in onContentLoad looks up purchase details for items with a SKU, merges the result into
 * pagingItems and displayItems, and pushes the data to the adapter. Once the adapter reports the
 * last position, each later arrival asks for the next page until the limit of start plus length is
 * reached. onEmojiDataLoad swaps in new data and lets the next scroll fetch page 0 again for the
 * newest typed text.
 */
package com.zenrania.emojisuggestions.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import adapter.EmojiStickerAdapter
import loader.ContentLoader
import com.zenrania.emojisuggestions.model.gifs.Gif
import data.BigMojiData
import model.Sticker
import billing.BillingManager
import res.R

/**
 * Acts as content, billing and adapter listener itself, so loader results, BillingManager data and
 * end-of-list events all land here and share these fields.
 */
class EmojiSuggestionsView : LinearLayout, ContentLoader.ContentListener, BillingManager.Listener,
    EmojiStickerAdapter.Listener {
    /**
     * Only ever set to false here; onEmojiDataLoad copies it into the incoming data's
     * isScrolledOnce.
     */
    private var mIsScrolledOnce = false
    private var mEmojiStickerAdapter: EmojiStickerAdapter? = null
    /**
     * Passed to the adapter's updateData: true when displayItems was rebuilt from scratch, false
     * when new content was only appended.
     */
    private var mUpdateMode = false
    private var mTypedText = ""
    private lateinit var mBigMojiData: BigMojiData
    private var mPackageName = ""
    private lateinit var mContext: Context
    /**
     * Counts next-page requests. It starts at 0 because the scroll listener fetches page 0 itself,
     * so the first paging call asks for page 1.
     */
    private var mResponsePageCount: Int = 0
    private var mIsLoadedAllData: Boolean = false
    /**
     * loadNextPagingData is only reached from onContentLoad after this is assigned, so it is
     * always set when passed to the loader.
     */
    private lateinit var mScrollListenerInterface: ScrollLoadListener
    /**
     * Set once the adapter reports the last position and never cleared in this class, so every
     * later content arrival asks for another page.
     */
    private var mOnScrolledToLastPosition = false
    /**
     * Tells onContentLoad whether a result extends pagingItems (true) or replaces them as a fresh
     * page 0 (false).
     */
    private var mIsComingFromPaging = false
    private var mContentLimit: Int = 0
    private var mDefaultPageLimit: Int = 0
    private var mContentAPI = ""

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(
        context: Context,
        bigmojiData: BigMojiData,
        packageName: String
    ) : super(context) {
        mContext = context
        mTypedText = bigmojiData.typedText
        mBigMojiData = bigmojiData
        mPackageName = packageName
        // Highest item count paging may reach; for example, start 10 and length 40 give a limit of
        // 50.
        mContentLimit = bigmojiData.start + mBigMojiData.length
        mDefaultPageLimit = mBigMojiData.defaultPageLimit
        mContentAPI = bigmojiData.contentApi
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init()
    }

    private fun init() {
        val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.emoji_suggestions, this)
        val recyclerView = findViewById<View>(R.id.recyclerViewemojiSticker) as RecyclerView
        BillingManager.registerListener(this)
        // Starts the view from the initial items only, dropping any paged items left in the shared
        // data.
        mBigMojiData.pagingItems.clear()
        mBigMojiData.displayItems.clear()
        mBigMojiData.displayItems.addAll(mBigMojiData.initialItems)
        mEmojiStickerAdapter = EmojiStickerAdapter(
            mContext, mBigMojiData, mPackageName,
            findViewById<RecyclerView>(R.id.recyclerViewemojiSticker), this
        )
        recyclerView.adapter = mEmojiStickerAdapter
        recyclerView.layoutManager =
            LinearLayoutManager(context, HORIZONTAL, false)

        mIsScrolledOnce = false
        mUpdateMode = false
        mResponsePageCount = 0
        mIsLoadedAllData = false
        mOnScrolledToLastPosition = false
        mIsComingFromPaging = false
        // The listener gets a snapshot of the API, app version and page size, plus this view as
        // the receiver of results.
        recyclerView.addOnScrollListener(
            ScrollPagingListener(
                mContentAPI,
                mContext,
                mTypedText,
                mBigMojiData.appVersion,
                mDefaultPageLimit, this
            )
        )
    }

    // Requests the next page while further pages fit within the content limit
    private fun loadNextPagingData() {
        try {
            mResponsePageCount += 1
            // Rounded-up division caps the page count. With a limit of 60 and page size 20, pages 1
            // and 2 load and page 3 returns here. A page size of zero throws, and the catch below
            // only logs it.
            if (mResponsePageCount == 0 || ((mContentLimit + mDefaultPageLimit - 1) / mDefaultPageLimit) <= mResponsePageCount)
                return
            if (!mIsLoadedAllData && mContentLimit > mDefaultPageLimit) {
                // The last page asks only for the remainder. With 50 and 20, page 2 requests 10
                // items and marks everything as loaded.
                val itemCount =
                    if ((mResponsePageCount + 1) * mDefaultPageLimit <= mContentLimit) mDefaultPageLimit else mContentLimit - mResponsePageCount * mDefaultPageLimit
                if (itemCount < mDefaultPageLimit) {
                    mIsLoadedAllData = true
                }
                ContentLoader.loadContent(
                    mContentAPI,
                    (mResponsePageCount),
                    mContext,
                    mTypedText,
                    mBigMojiData.appVersion,
                    itemCount,
                    this,
                    mScrollListenerInterface
                )
                mIsComingFromPaging = true
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    override fun onContentLoad(
        contentList: Array<Any>,
        scrollListenerInterface: ScrollLoadListener
    ) {
        try {
            for (content in contentList) {
                // For an item with a SKU, the billing checker's callback writes the owned count
                // into the item, and the error callback discards the message.
                if (content is Sticker) {
                    if (!content.sku.isNullOrEmpty()) {
                        BillingManager.getPurchaseDetailChecker()?.onPurchaseDetailCheck(
                            content.sku,
                            { purchases -> content.quantity = purchases },
                            { error -> error?.message }
                        )
                    }
                } else if (content is Gif) {
                    if (!content.sku.isNullOrEmpty()) {
                        BillingManager.getPurchaseDetailChecker()?.onPurchaseDetailCheck(
                            content.sku,
                            { purchases -> content.gifCount = purchases },
                            { error -> error?.message }
                        )
                    }
                }
            }
            mScrollListenerInterface = scrollListenerInterface
            // Marks the listener done so further scroll-state changes do not request page 0 again.
            scrollListenerInterface.setLoadComplete(true)
            mBigMojiData.isScrolledOnce = true
            // A page-0 result replaces earlier paged items, while a next-page result is appended
            // to them.
            if (!mIsComingFromPaging)
                mBigMojiData.pagingItems.clear()
            mBigMojiData.pagingItems.addAll(contentList)
            val oldItemCount = mBigMojiData.oldItemCount
            // When the display already holds more than oldItemCount entries, it is rebuilt as the
            // initial items plus all paged items, so a replaced page 0 leaves no stale entries.
            // For example, with oldItemCount 10 and 30 items shown, the list is rebuilt. Otherwise
            // only the new items are appended.
            if (mBigMojiData.displayItems.size > oldItemCount) {
                mUpdateMode = true
                mBigMojiData.displayItems.clear()
                mBigMojiData.displayItems.addAll(mBigMojiData.initialItems)
                mBigMojiData.displayItems.addAll(mBigMojiData.pagingItems)
            } else {
                mUpdateMode = false
                mBigMojiData.displayItems.addAll(contentList)
            }
            mEmojiStickerAdapter?.updateData(mBigMojiData, mUpdateMode)
            // The next page is chained only after the user has reached the end of the list.
            if (mOnScrolledToLastPosition)
                loadNextPagingData()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Lets the adapter free its resources when the view leaves the window.
        mEmojiStickerAdapter?.release()
    }

    override fun onEmojiDataLoad(mBigmojiData: BigMojiData) {
        val recyclerView = findViewById<View>(R.id.recyclerViewemojiSticker) as RecyclerView
        // Returns to the start because the list is rebuilt below from the new data's initial and
        // paged items.
        recyclerView.scrollToPosition(0)
        mUpdateMode = true
        mBigMojiData = mBigmojiData
        mBigmojiData.isScrolledOnce = mIsScrolledOnce
        mBigmojiData.displayItems.clear()
        mBigmojiData.displayItems.addAll(mBigmojiData.initialItems)
        if (!mBigmojiData.pagingItems.isEmpty())
            mBigmojiData.displayItems.addAll(mBigmojiData.pagingItems)
        mEmojiStickerAdapter?.updateData(mBigmojiData, mUpdateMode)
        // The lateinit listener is set in onContentLoad, so it is reset only after one has arrived.
        // Clearing the flag lets the next scroll-state change fetch page 0 again.
        mIsComingFromPaging = false
        if (::mScrollListenerInterface.isInitialized)
            mScrollListenerInterface.setLoadComplete(false)
        // The scroll listener reads this field from the view, not its own constructor copy, so the
        // next page-0 fetch uses the latest text.
        mTypedText = mBigmojiData.latestTypedText
    }

    override fun onScrolledToLastPosition(position: Int) {
        // Only the fact that the end was reached is kept; the position is not used.
        mOnScrolledToLastPosition = true
    }

    /**
     * Lets a loaded result, or new emoji data, turn the scroll-triggered page-0 fetch off or back
     * on.
     */
    interface ScrollLoadListener {
        fun setLoadComplete(isLoadComplete: Boolean)
    }


    private class ScrollPagingListener(
        private val contentApi: String,
        private val context: Context,
        private val typedText: String,
        private val appVersion: String,
        private val defaultPageLimit: Int,
        private val emojiSuggestionsView: EmojiSuggestionsView
    ) : RecyclerView.OnScrollListener(), ScrollLoadListener {
        /**
         * False at first, so the first scroll-state change of any kind starts a fetch.
         */
        private var isLoadComplete = false

        override fun setLoadComplete(isLoadComplete: Boolean) {
            this.isLoadComplete = isLoadComplete
        }

        override fun onScrollStateChanged(rv: RecyclerView, newState: Int) {
            super.onScrollStateChanged(rv, newState)
            if (!isLoadComplete) {
                // Always requests page 0 at the full page size with the view's current typed text,
                // and passes itself as the scroll listener argument.
                ContentLoader.loadContent(
                    contentApi,
                    0,
                    context,
                    emojiSuggestionsView.mTypedText,
                    appVersion,
                    defaultPageLimit,
                    emojiSuggestionsView,
                    this
                )
                // Set at once so further state changes in the same scroll do not start duplicate
                // requests before the result arrives.
                isLoadComplete = true
            }
        }
    }
}

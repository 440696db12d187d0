/*
 * Builds a tag chip from the view_single_dummy_tagged_item layout, with its card kept fully
 * transparent, showing tag text and a cancel icon. Both constructors call initViews, which
 * inflates the layout into this view, binds the text and icon and routes icon clicks to
 * onCleanClicked. A click clears the enabled flag kept in TaggedItemView's companion, then hands
 * the current tag text to the listener stored by setListener.
 */
package com.lorlemex.keyboard.content.gifMovies.customView

import ai.mint.keyboard.R
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.lorlemex.keyboard.IdResources

class TaggedItemDummyView : RelativeLayout {
    interface TaggedTextListener {
        fun onTagSelected(search: String)
    }

    companion object {
        // Whether the tag is enabled
        private var tagEnabled = true
    }

    private lateinit var taggedText: TextView
    private lateinit var cleanIcon: ImageView

    // Listeners
    private var listener: TaggedTextListener? = null

    // Cache of views looked up by id.
    val viewCache = mutableMapOf<Int, View>()

    private var context: Context? = null

    constructor(context: Context) : super(context) {
        this.context = context
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        this.context = context
        initViews()
    }

    /**
     * The flag is already false when onTagSelected runs, so a listener that reads
     * TaggedItemView.isTagEnabled() sees the cancelled state. With no listener set, a click only
     * clears the flag.
     */
    private fun onCleanClicked(taggedView: TaggedItemDummyView, view: View) {
        TaggedItemView.setTagEnabled(false)
        listener?.onTagSelected(taggedText.text.toString())
    }

    /**
     * The return inside the lambda exits findCachedViewById with null. A missing id is therefore
     * never cached and is looked up again on the next call.
     */
    fun findCachedViewById(id: Int): View? = viewCache.getOrPut(id) {
        findViewById<View>(id) ?: return null
    }

    /**
     * Initialize view and views
     */
    fun initViews() {
        val li: LayoutInflater =
            getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        // Inflating with this as root attaches the layout's views as children of this view, so
        // later lookups on this view find them. The card looked up next must exist and be a
        // CardView, or the cast throws.
        val view: View = li.inflate(R.layout.view_single_dummy_tagged_item, this)
        taggedText = view.findViewById(R.id.tagged_text)
        cleanIcon = view.findViewById(R.id.cancel_tagged)
        (findCachedViewById(IdResources.AppIds.card_view) as CardView).alpha = 0f
        cleanIcon.setOnClickListener {
            onCleanClicked(this, it)
        }
    }

    /**
     * Set listener
     */
    fun setListener(listener: TaggedTextListener?) {
        this.listener = listener
    }

    /**
     * Set text in tagged text
     */
    fun setTextInTaggedText(text: String) {
        // Unlike TaggedItemView, this sets the text as given, with no font mapping and no length
        // cut.
        taggedText.text = text
    }
}

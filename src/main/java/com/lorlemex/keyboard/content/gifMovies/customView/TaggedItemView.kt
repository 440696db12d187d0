package com.lorlemex.keyboard.content.gifMovies.customView

import ai.mint.keyboard.R
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.lorlemex.keyboard.content.fonts.data.FontPrefs
import com.lorlemex.keyboard.content.fonts.data.FontsMapper
import com.lorlemex.keyboard.preferences.TextLimitSettings

class TaggedItemView : RelativeLayout {
    interface TaggedTextListener {
        fun onTagSelected(search: String)
    }

    /**
     * The flag lives in the companion, so every instance shares it, and TaggedItemDummyView
     * changes it too.
     */
    companion object {
        // Whether the tag is enabled; cleared when the tag is cancelled
        private var tagEnabled = true
        fun setTagEnabled(isTagEnabled: Boolean) {
            tagEnabled = isTagEnabled
        }

        fun isTagEnabled() = tagEnabled
        /**
         * This is the only way back to enabled apart from setTagEnabled(true), since cancelling a
         * tag sets the flag to false.
         */
        fun enableTag() {
            setTagEnabled(true)
        }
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

    private fun onCleanClicked(taggedView: TaggedItemView, view: View) {
        // The flag is cleared before notifying, so the listener already sees isTagEnabled() as
        // false.
        tagEnabled = false
        listener?.onTagSelected(taggedText.text.toString())
    }

    /**
     * Initialize view and views
     */
    fun initViews() {
        val li: LayoutInflater =
            getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        // Inflating with this as root attaches the layout's children here, so tagged_text and
        // cancel_tagged must exist in it.
        val view: View = li.inflate(R.layout.view_single_tagged_item, this)
        taggedText = view.findViewById(R.id.tagged_text)
        cleanIcon = view.findViewById(R.id.cancel_tagged)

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
        // The length limit is measured on the text after font conversion, not on the input.
        var displayText: String =
            FontsMapper.getInstance().getBasicFont(text, FontPrefs.getInstance().keyboardSelectedFontId)

        // Shorten the text to the configured limit, ending with an ellipsis
        if (displayText.length - 3 > 0 && displayText.length > TextLimitSettings.getInstance()
                .getMaxTagTextLength() && TextLimitSettings.getInstance().getMaxTagTextLength() > 3) {
            // With a limit of 10, a 12-character text becomes its first 7 characters plus "...",
            // 10 in all. A text of exactly 10 is left as it is. The limit > 3 check keeps the
            // substring end above zero.
            displayText = displayText.substring(0, TextLimitSettings.getInstance().getMaxTagTextLength() - 3) + "..."
        }
        taggedText.text = displayText
    }
}

/*
 * Custom layout that wraps a RecyclerView of head option icons. The constructor inflates the
 * layout and finds the list. init then builds an adapter and attaches it, and the host sets the
 * layout manager through setLayoutManager. The data setter and setOptionSelectedListener pass
 * their values only to the current adapter, so they take effect only when called after init.
 */
package com.zenrania.headcreation.screens.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.zenrania.headcreation.R
import com.zenrania.headcreation.adapter.HeadOptionsIconAdapter
import com.zenrania.headcreation.databinding.ScreenHeadOptionsBinding
import com.zenrania.headcreation.model.HeadOptionsData

class HeadOptionsView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0)  : ConstraintLayout(context, attrs, defStyle) {

    var binding: ScreenHeadOptionsBinding
    var adapter: HeadOptionsIconAdapter? = null
    var recyclerView: RecyclerView
    /**
     * This keeps its own copy of the listener, but init builds a fresh adapter and does not hand
     * this copy to it.
     */
    var listener: ((String, String) -> Any)? = null
    var data: HeadOptionsData? = null
        set(value) {
            field = value
            if (value != null) {
                adapter?.relationsData = value
            }
        }

    init {
        val inflater = LayoutInflater.from(context)
        binding = ScreenHeadOptionsBinding.inflate(inflater, this)
        recyclerView = findViewById(R.id.recycler_view)
    }

    fun init(showEyes: Boolean, showCharacter: Boolean) {
        adapter = HeadOptionsIconAdapter(context, showEyes, showCharacter)
        // setHasFixedSize tells RecyclerView that item changes do not alter the list's own size,
        // so it can skip a relayout.
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = adapter
    }

    fun setLayoutManager(layoutManager: RecyclerView.LayoutManager) {
        recyclerView.layoutManager = layoutManager
    }

    fun setOptionSelectedListener(relationListener: (String, String) -> Any) {
        this.listener = relationListener
        adapter?.listener = relationListener
    }
}

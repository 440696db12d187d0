/*
 * Shows a horizontal list of relationship options whose content depends on the gender chosen
 * earlier in the flow. On start it logs the landing, builds the HeadOptionsView once, and reloads
 * the options only when the gender read from listener.headInCreation differs from the one it last
 * used. Picking an option logs a click, passes the option id to the listener and then asks it to
 * advance.
 */
package com.zenrania.headcreation.screens

import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zenrania.headcreation.R
import com.zenrania.headcreation.custom.HeadCreationView
import com.zenrania.headcreation.events.HeadEvents
import com.zenrania.headcreation.model.HeadOptionsData
import com.zenrania.headcreation.screens.view.HeadOptionsView

internal class RelationshipScreen : HeadCreationScreen {

    private lateinit var headOptionsView: HeadOptionsView

    override val context: AppCompatActivity
    override val headCreationView: HeadCreationView
    override val listener: ActionListener
    override val isDarkTheme: Boolean

    /**
     * Gender last used to build the options. It is null until the first onStart, so the first
     * comparison there always differs and loads the data.
     */
    var mIsMale: Boolean? = null


    constructor(
        context: AppCompatActivity,
        headCreationView: HeadCreationView,
        listener: ActionListener,
        isDarkTheme: Boolean
    ) : super(context, headCreationView, listener, isDarkTheme) {
        this.context = context
        this.headCreationView = headCreationView
        this.listener = listener
        this.isDarkTheme = isDarkTheme
    }

    private fun setupViews() {
        headOptionsView = HeadOptionsView(context)
        headOptionsView.init(isDarkTheme, false)
        headOptionsView.setLayoutManager(LinearLayoutManager(context, RecyclerView.HORIZONTAL, false))
        // The second callback argument is ignored; only the option id is handed to the listener.
        headOptionsView.setOptionSelectedListener { id, _ ->
            HeadEvents.onClickedEvent("head_creation_relation_selection", "relation_selected")
            listener.onRelationshipSelected(id)
            listener.onNextScreen()
        }
    }

    override fun onStart() {
        super.onStart("head_creation_relation_selection", listener.headInCreation.headResponse?.head?.id ?: "")
        if (!this::headOptionsView.isInitialized) {
            setupViews()
        }
        // Relation options depend on gender, so they are only rebuilt when it changes
        val isMale = listener.headInCreation.gender == "male"
        if (mIsMale != isMale) {
            mIsMale = isMale
            headOptionsView.data = HeadOptionsData.createRelationsData(context,  mIsMale == true, isDarkTheme)
        }

        headCreationView.setTitleText(R.string.screen_title_relation)
        headCreationView.showBackButton()

        headCreationView.clearPreviewLoading()
    }

    override fun getView(): View = headOptionsView

    override fun onEnd() {}
}

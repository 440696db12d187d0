/*
 * Shows age-group options in a four-column grid as one step of head creation. Choosing an option
 * stores the age through the listener, logs an event and moves to the next screen.
 */
package com.zenrania.headcreation.screens

import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager

import com.zenrania.headcreation.R
import com.zenrania.headcreation.custom.HeadCreationView
import com.zenrania.headcreation.events.HeadEvents
import com.zenrania.headcreation.model.HeadOptionsData
import com.zenrania.headcreation.screens.view.HeadOptionsView

class AgeScreen(
    override val context: AppCompatActivity,
    override val headCreationView: HeadCreationView,
    override val listener: ActionListener,
    override val isDarkTheme: Boolean
) : HeadCreationScreen(context, headCreationView, listener, isDarkTheme) {

    private lateinit var headOptionsView: HeadOptionsView
    /**
     * Gender the options were last built for; null until the first onStart, so the first start
     * always builds them.
     */
    var mIsMale: Boolean? = null

    override fun getView(): View = headOptionsView

    private fun setupViews() {
        headOptionsView = HeadOptionsView(context)
        headOptionsView.init(isDarkTheme,true)
        headOptionsView.setLayoutManager(GridLayoutManager(context, 4))
        // The age is recorded before onNextScreen so the next screen sees it.
        headOptionsView.setOptionSelectedListener { value, _ ->
            listener.onAgeSelected(value)
            HeadEvents.onClickedEvent("head_creation_agegroup_selection", "agegroup_selected")
            listener.onNextScreen()
        }
    }

    override fun onStart() {
        // Passes the pending head's id, or an empty string when there is none, with this screen's
        // event name.
        val whId = if (listener.headInCreation.headResponse?.head?.id == null) "" else listener.headInCreation.headResponse?.head?.id!!
        super.onStart("head_creation_agegroup_selection", whId)
        if (!::headOptionsView.isInitialized) {
            setupViews()
        }
        val isMale = listener.headInCreation.gender == "male"
        // Rebuilds the options only when the gender changed since the last build, e.g. after going
        // back and switching from male; any gender other than "male" counts as not male.
        if (isMale != mIsMale) {
            mIsMale = isMale
            headOptionsView.data = HeadOptionsData.createAgeData(context,isMale,isDarkTheme)
        }
        headCreationView.setTitleText(R.string.screen_title_age)
        headCreationView.showBackButton()
        headCreationView.clearPreviewLoading()
    }

    override fun onEnd() {}
}

/*
 * Shows the gender-selection step of head creation and reuses one ScreenGenderView across visits.
 * On start it logs a landing event with the current head id (or an empty id when none exists yet),
 * then sets the title, shows the back button and clears the preview loading. A gender tap logs a
 * click, hands the choice to the listener and only then asks it to advance.
 */
package com.zenrania.headcreation.screens

import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.zenrania.headcreation.R
import com.zenrania.headcreation.custom.HeadCreationView
import com.zenrania.headcreation.events.HeadEvents
import com.zenrania.headcreation.screens.view.ScreenGenderView

internal class GenderScreen: HeadCreationScreen {

    private lateinit var genderView: ScreenGenderView

    constructor(
        context: AppCompatActivity,
        headCreationView: HeadCreationView,
        listener: ActionListener,
        isDarkTheme: Boolean
    ) : super(context, headCreationView, listener, isDarkTheme)

    private fun setupViews() {
        genderView = ScreenGenderView(context)
        genderView.setTheme(isDarkTheme)
        genderView.setGenderClickListener {
            HeadEvents.onClickedEvent("head_creation_gender_selection", "gender_selected")
            listener.onGenderSelected(it)
            listener.onNextScreen()
        }
    }

    override fun onStart() {
        super.onStart("head_creation_gender_selection", listener.headInCreation.headResponse?.head?.id ?: "")
        headCreationView.setTitleText(R.string.screen_title_gender)
        headCreationView.showBackButton()

        headCreationView.clearPreviewLoading()

        // The view is built on the first start only, so getView must not be called before onStart
        // has run once.
        if (!this::genderView.isInitialized) {
            setupViews()
        }
    }

    override fun getView(): View = genderView

    override fun onEnd() {}
}

/*
 * Each emitted pair triggers onRefresh on the view model's add-on injector callback, and nothing
 * happens when the injector or its callback is null.
 */
package com.quadarix.bobblesdk.cre_ui.presentation.view_model

import kotlinx.coroutines.flow.FlowCollector
import com.quadarix.bobblesdk.core.enums.Gender
import kotlin.Pair

internal class AddOnRefreshCollector(
    private val viewModel: ContentRecommendationViewModel
) : FlowCollector<Pair<Gender, Long?>> {

    override suspend fun emit(value: Pair<Gender, Long?>) {
        refreshAddOn(value)
    }

    private suspend fun refreshAddOn(value: Pair<Gender, Long?>) {
        viewModel.addOnInjector?.callback?.onRefresh()
    }

}

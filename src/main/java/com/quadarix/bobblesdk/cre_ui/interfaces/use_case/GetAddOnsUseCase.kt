/*
 * Contract returning add-on items for given categories as nested integer-keyed maps.
 */
package com.quadarix.bobblesdk.cre_ui.interfaces.use_case

import com.quadarix.bobblesdk.cre_ui.model.category.CreCategory

abstract class GetAddOnsUseCase {
    abstract suspend fun getAddOns(categoryList: List<CreCategory>): Map<Int, Map<Int, Any>>
}

/*
 * Builds the option-icon adapter for head creation. In the constructor it picks either relation
 * options or age options from HeadOptionsBuilder, based on gender and the dark flag. It then loads
 * the chosen options through setRelationsData.
 */
package com.quadarix.bobblesdk.headcreation.sdk.adapters

import android.content.Context
import com.quadarix.bobblesdk.core.utils.ContextUtils
import com.quadarix.bobblesdk.headcreation.adapter.HeadOptionsIconAdapter
import com.quadarix.bobblesdk.headcreation.pojo.HeadOptionsBuilder

class HeadOptionsAdapter(context: Context, isItemsPacked: Boolean, headOptionType: Int, isMale: Boolean) :
    HeadOptionsIconAdapter(context, ContextUtils.isDarkMode(context), isItemsPacked) {

    override var listener: Function2<Int, HeadOption, kotlin.Unit>? = null

    companion object {
        const val HEAD_OPTION_TYPE_RELATION = 0
        const val HEAD_OPTION_TYPE_AGE = 1
    }

    init {
        // Any headOptionType other than 0 or 1 matches neither branch, so no data is loaded.
        when (headOptionType) {
            HEAD_OPTION_TYPE_RELATION -> {
                setRelationsData(HeadOptionsBuilder.getRelationOptions(context, isMale, isDark))
            }
            HEAD_OPTION_TYPE_AGE -> {
                setRelationsData(HeadOptionsBuilder.getAgeOptions(context, isMale, isDark))
            }
        }
    }

}

/*
 * Keeps parallel arrays of option ids, display names and drawable resource ids, indexed by
 * position for a list adapter. The factories read string arrays and typed arrays from resources
 * and pick the icon set by gender and theme. They throw if the three arrays differ in length, so
 * each position has an id, a name and an icon. getName maps an id back to its name with a linear
 * search.
 */
package com.zenrania.headcreation.model

import android.content.Context

import com.zenrania.headcreation.R

/**
 * Holder class to show the head options drawer.
 * Used to feed data into the Adapter.
 *
 * Do these thing to add an option:
 * 1. Add drawable to their respective res/drawable.
 * 2. Add the id and name to their respective res/values/
 * 3. Add the corresponding drawable to res/values/
 */
class HeadOptionsData(val ids: Array<String>, val names: Array<String>, val icons: IntArray) {

    /**
     * There is no bounds check, so a position out of range throws ArrayIndexOutOfBoundsException;
     * id and name behave the same way.
     */
    fun icon(pos: Int): Int {
        return icons[pos]
    }

    fun id(pos: Int): String {
        return ids[pos]
    }

    fun name(pos: Int): String {
        return names[pos]
    }

    /**
     * Linear search in which a null or unknown id gives index -1 and so returns null. With
     * duplicate ids, the first match wins.
     */
    fun getName(id: String?): String? {
        val index = ids.indexOf(id)
        if (index == -1) {
            return null
        }
        return name(index)
    }

    /**
     * The size comes from ids alone; the factories make the other arrays match, but the primary
     * constructor does not check this.
     */
    fun size(): Int {
        return ids.size
    }

    companion object {
        /**
         * Zero options, for an adapter that has nothing to show yet.
         */
        fun empty(): HeadOptionsData {
            return HeadOptionsData(arrayOf(), arrayOf(), intArrayOf())
        }

        /**
         * Resolves each entry of a typed array resource to its resource id, using 0 for an entry
         * that is not a resource. It recycles the TypedArray after the last read, so the array
         * must not be used afterwards.
         */
        private fun getDrawableResourceIdArray(context: Context, id: Int): IntArray {
            val ta = context.resources.obtainTypedArray(id)
            val len = ta.length()
            val resIds = IntArray(len)
            for (i in 0 until len) {
                resIds[i] = ta.getResourceId(i, 0)
            }
            ta.recycle()
            return resIds
        }

        /**
         * Age ids and names are shared by both genders; only the icon set changes with gender and
         * theme.
         */
        @JvmStatic
        fun createAgeData(context: Context, isMale: Boolean, isDarkTheme: Boolean): HeadOptionsData {
            val ageIds = context.resources.getStringArray(R.array.age_id)
            val ageNames = context.resources.getStringArray(R.array.age_name)
            val selectedDrawableCollection = if (isMale) {
                if (isDarkTheme)
                    R.array.age_drawable_male_dark
                else
                    R.array.age_drawable_male_light
            } else {
                if (isDarkTheme)
                    R.array.age_drawable_female_dark
                else
                    R.array.age_drawable_female_light
            }
            val ageDrawables = getDrawableResourceIdArray(context, selectedDrawableCollection)
            // Example: 5 ids, 5 names and 4 icons fail the first comparison and throw.
            if (ageDrawables.size != ageIds.size || ageIds.size != ageNames.size) {
                throw Exception("Invalid relationship details found, please check age_details.xml")
            }
            return HeadOptionsData(ageIds, ageNames, ageDrawables)
        }

        /**
         * Unlike ages, the relation ids and names also differ by gender, so all three arrays
         * switch on isMale.
         */
        @JvmStatic
        fun createRelationsData(context: Context, isMale: Boolean, isDarkTheme: Boolean): HeadOptionsData {
            // Choose the id and names according to gender.
            val relationIds = context.resources.getStringArray(if (isMale) R.array.relationship_male_id else R.array.relationship_female_id)
            val relationNames = context.resources.getStringArray(if (isMale) R.array.relationship_male_text else R.array.relationship_female_text)
            val selectedDrawableCollection = if (isMale) {
                if (isDarkTheme)
                    R.array.relationship_male_drawable_dark
                else
                    R.array.relationship_male_drawable_light
            } else {
                if (isDarkTheme)
                    R.array.relationship_female_drawable_dark
                else
                    R.array.relationship_female_drawable_light
            }
            val relationDrawables = getDrawableResourceIdArray(context, selectedDrawableCollection)
            // Same length check as in createAgeData, applied to all three arrays.
            if (relationDrawables.size != relationIds.size || relationIds.size != relationNames.size) {
                throw Exception("Invalid relationship details found, please check relationship_details.xml")
            }
            return HeadOptionsData(relationIds, relationNames, relationDrawables)
        }
    }
}

/*
 * Supplies the option lists for head creation, age groups and relationships, as three parallel
 * arrays of ids, display names and icons that share one index. Factories build it from bundled
 * string and typed arrays, or from age groups held in HeadCreationDataStore, and fall back to the
 * bundled arrays when that data is unusable. icons is either an IntArray of drawable resource ids
 * or an array of icon URL strings, depending on the factory, so callers must handle both. The
 * accessors take an index into these arrays.
 */
package com.quadarix.bobblesdk.headcreation.pojo

import com.quadarix.bobblesdk.headcreation.R

import android.content.Context
import androidx.annotation.ArrayRes
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.headcreation.HeadCreationDataStore
import kotlinx.coroutines.runBlocking

internal class HeadOptionsBuilder(
    private val ids: Array<String?>,
    private val names: Array<String?>,
    val icons: Any
) {

    /**
     * A null entry reads as an empty string; an index outside 0 until size throws
     * ArrayIndexOutOfBoundsException.
     */
    fun getId(id: Int) = ids[id] ?: ""
    fun getName(id: Int) = names[id] ?: ""
    /**
     * Finds the first matching id and returns its name; it returns null when the id is absent, or
     * an empty string when that entry's name is null.
     */
    fun getName(id: String?): String? {
        val index = ids.indexOf(id)
        if (index == -1) return null
        return getName(index)
    }

    /**
     * Counts ids only; the factories check that names and icons match this length.
     */
    val size: Int
        get() {
            return ids.size
        }

    companion object {
        fun empty() = HeadOptionsBuilder(emptyArray(), emptyArray(), emptyArray<Any>())

        fun fromResources(
            context: Context,
            isMale: Boolean,
            isDarkTheme: Boolean,
        ): HeadOptionsBuilder {
            val ids = context.resources.getStringArray(
                R.array.ageGroupIds
            )
            val names: Array<String?> =
                context.resources.getStringArray(R.array.ageGroupNames)
            val icons = resourceIds(
                context, when {
                    isMale -> {
                        when {
                            isDarkTheme -> R.array.ageIconsMaleDark
                            else -> R.array.ageIconsMaleLight
                        }
                    }
                    else -> {
                        when {
                            isDarkTheme -> R.array.ageIconsFemaleDark
                            else -> R.array.ageIconsFemaleLight
                        }
                    }
                }
            )
            // With, say, five ids and five names but four icons, the mismatch is logged and an
            // empty builder of size 0 is returned instead of throwing.
            if (icons.size != ids.size || ids.size != names.size) {
                BobbleCoreSDK.appController.logException(
                    "Age Group",
                    Exception(
                        "Invalid relationship details found, please check age_details.xml"
                    )
                )
                return HeadOptionsBuilder(emptyArray(), emptyArray(), emptyArray<Any>())
            }
            return HeadOptionsBuilder(ids, names, icons)
        }

        fun fromAgeGroups(
            context: Context,
            isMale: Boolean,
            isDarkTheme: Boolean,
        ): HeadOptionsBuilder {
            // runBlocking blocks the calling thread until the stored age groups have been read
            // once; a null result is treated as an empty list.
            val ageGroups = runBlocking {
                HeadCreationDataStore.ageGroups.getOnce() ?: emptyList()
            }
            // Falls back to bundled resources when any group lacks a title or an icon
            if (ageGroups.isEmpty() || ageGroups.any {
                    it.title?.trim().isNullOrEmpty() || when {
                        isMale -> when {
                            isDarkTheme -> it.iconURL?.male?.dark?.trim()
                            else -> it.iconURL?.male?.light?.trim()
                        }
                        else -> when {
                            isDarkTheme -> it.iconURL?.female?.dark?.trim()
                            else -> it.iconURL?.female?.light?.trim()
                        }
                    }.isNullOrEmpty()
                }) {
                return fromResources(context, isMale, isDarkTheme)
            }
            // ids take each group's value, which is not checked above and may be null, in which
            // case getId returns an empty string for it.
            val ids = ageGroups.map { it.value?.trim() }.toTypedArray()
            val names = ageGroups.map { it.title?.trim() }.toTypedArray()
            val icons = ageGroups.map {
                when {
                    isMale -> when {
                        isDarkTheme -> it.iconURL?.male?.dark?.trim()
                        else -> it.iconURL?.male?.light?.trim()
                    }
                    else -> when {
                        isDarkTheme -> it.iconURL?.female?.dark?.trim()
                        else -> it.iconURL?.female?.light?.trim()
                    }
                }
            }.toTypedArray()
            if (icons.size != ids.size || ids.size != names.size) {
                BobbleCoreSDK.appController.logException(
                    "Age Group",
                    Exception(
                        "Invalid relationship details found, please check age_details.xml"
                    )
                )
                return HeadOptionsBuilder(
                    emptyArray(),
                    emptyArray(),
                    emptyArray<Any>()
                )
            }
            return HeadOptionsBuilder(ids, names, icons)
        }

        fun fromRelationships(
            context: Context,
            isMale: Boolean,
            isDarkTheme: Boolean,
        ): HeadOptionsBuilder {
            val ids = context.resources.getStringArray(
                when {
                    isMale -> R.array.relationshipIdsMale
                    else -> R.array.relationshipIdsFemale
                }
            )
            val names: Array<String?> = context.resources.getStringArray(
                when {
                    isMale -> R.array.relationshipNamesMale
                    else -> R.array.relationshipNamesFemale
                }
            )
            val icons = resourceIds(
                context, when {
                    isMale -> {
                        when {
                            isDarkTheme -> R.array.relationshipIconsMaleDark
                            else -> R.array.relationshipIconsMaleLight
                        }
                    }
                    else -> {
                        when {
                            isDarkTheme -> R.array.relationshipIconsFemaleDark
                            else -> R.array.relationshipIconsFemaleLight
                        }
                    }
                }
            )
            // Unlike the age-group factories, a size mismatch here throws rather than returning an
            // empty builder.
            if (icons.size != ids.size || ids.size != names.size) {
                throw Exception("Invalid relationship details found, please check relationship_details.xml")
            }
            return HeadOptionsBuilder(ids, names, icons)
        }

        private fun resourceIds(context: Context, @ArrayRes resId: Int): IntArray {
            // getResourceId gives 0 for an entry that is not a resource reference. The TypedArray
            // is read fully before recycle, after which it must not be used.
            val array = context.resources.obtainTypedArray(resId)
            val ids = IntArray(array.length())
            for (i in ids.indices) {
                ids[i] = array.getResourceId(i, 0)
            }
            array.recycle()
            return ids
        }
    }
}

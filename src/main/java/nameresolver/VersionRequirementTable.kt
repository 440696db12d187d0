/*
 * Wraps a requirement list from a w_2 table. When v() returns 0, it returns one shared empty
 * instance. Otherwise it wraps the list from w().
 */
package nameresolver

import qo.w_2

/**
 * Holds the version requirements read from a requirement table.
 */
class VersionRequirementTable private constructor(private val requirements: List<*>) {


    companion object {
        private val EMPTY = VersionRequirementTable(emptyList<Any>())

        fun getEmpty(): VersionRequirementTable = EMPTY

        fun create(table: w_2): VersionRequirementTable =
            if (table.v() == 0)
                getEmpty()
            else
                VersionRequirementTable(table.w())
    }
}

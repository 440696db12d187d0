/*
 * Keeps list order but skips any element already equal to one present, so each add runs a linear
 * contains scan.
 */
package com.quadarix.smart_suggestions.data.utils

import java.util.ArrayList

class ArraySet<T : Any> : ArrayList<T>() {
    override fun add(element: T): Boolean = if (contains(element)) false else super.add(element)

    /**
     * Returns true if at least one element was new; repeats within the input are dropped too.
     */
    override fun addAll(elements: Collection<T>): Boolean {
        var modified = false
        for (element in elements) {
            if (add(element)) modified = true
        }
        return modified
    }

    override fun add(index: Int, element: T) {
        if (contains(element)) return
        super.add(index, element)
    }
}

package com.quadarix.bobblesdk.cre_ui.sdk

/**
 * Holds callbacks until the view is ready for them: doOnTabLayout until the tabs are set up
 * (setPlaceholder), doOnRecyclerViewLayout until a list has been populated, and
 * doWhenRecyclerViewUpdated until no list update is in progress. A callback whose condition
 * already holds runs at once. reset drops the held callbacks and waits for the next list.
 */
internal class CallbackSync {
    private var tabLayoutReady = false
    private var listPopulated = false
    private var updateInProgress = false
    private val tabLayoutCallbacks = mutableListOf<() -> Unit>()
    private val layoutCallbacks = mutableListOf<() -> Unit>()
    private val updatedCallbacks = mutableListOf<() -> Unit>()

    fun reset() {
        tabLayoutReady = false
        listPopulated = false
        tabLayoutCallbacks.clear()
        layoutCallbacks.clear()
        updatedCallbacks.clear()
    }

    fun setPlaceholder() {
        tabLayoutReady = true
        runAll(tabLayoutCallbacks)
    }

    fun onItemListPopulated() {
        listPopulated = true
        runAll(layoutCallbacks)
    }

    fun setRecyclerViewUpdateInProgress(inProgress: Boolean) {
        updateInProgress = inProgress
        if (!inProgress) runAll(updatedCallbacks)
    }

    fun doOnTabLayout(callback: () -> Unit) {
        if (tabLayoutReady) callback() else tabLayoutCallbacks += callback
    }

    fun doOnRecyclerViewLayout(callback: () -> Unit) {
        if (listPopulated) callback() else layoutCallbacks += callback
    }

    fun doWhenRecyclerViewUpdated(callback: () -> Unit) {
        if (!updateInProgress) callback() else updatedCallbacks += callback
    }

    private fun runAll(callbacks: MutableList<() -> Unit>) {
        val pending = callbacks.toList()
        callbacks.clear()
        pending.forEach { it() }
    }
}

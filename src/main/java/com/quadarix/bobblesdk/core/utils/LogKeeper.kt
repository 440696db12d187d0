/*
 * Keeps an in-memory list of at most 1000 log entries behind one lock, and runs each add and clear
 * as a coroutine in the application scope. After each change it emits an empty signal on
 * logListener. The enabled flag is loaded from the data store at startup and saved back on change.
 */
package com.quadarix.bobblesdk.core.utils

import com.squareup.moshi.JsonClass
import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.prefs.BobbleCoreDataStore
import java.util.LinkedList
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

object LogKeeper {
    var enabled: Boolean = false
        private set

    init {
        BobbleCoreSDK.applicationScope.launch {
            // Until this read finishes, enabled reads false, and a missing stored value also gives
            // false.
            enabled = BobbleCoreDataStore.enableLogging.getOnce() ?: false
        }
    }


    private val logs = LinkedList<Log>()
    private val lock = Any()

    val logListener = MutableSharedFlow<Any>()

    @JsonClass(generateAdapter = true)
    data class Log(
        val tag: String,
        val message: String,
        @Transient val throwable: Throwable? = null,
        val timestamp: Long = System.currentTimeMillis()
    )

    fun addLog(
        log:Log
    ){
        BobbleCoreSDK.applicationScope.launch {
            synchronized(lock){
                logs.add(log)
                // When an add makes 1001 entries, the oldest is dropped, so the list never holds
                // more than 1000.
                if(logs.size>1000){
                    logs.removeFirst()
                }
            }
            // The emit happens outside synchronized because it can suspend. The signal carries no
            // data, so collectors re-read getAllLogs.
            logListener.emit(Any())
        }
    }

    fun clearLogs(){
        BobbleCoreSDK.applicationScope.launch {
            synchronized(lock){
                logs.clear()
            }
            logListener.emit(Any())
        }
    }

    /**
     * Returns a copy so callers can iterate without the lock. Because adds are launched, a log
     * passed to addLog just before may not be present yet.
     */
    fun getAllLogs():List<Log>{
        val result= mutableListOf<Log>()
        synchronized(lock){
            result.addAll(logs)
        }
        return result
    }

    fun setEnabled(enabled: Boolean){
        this.enabled = enabled
        BobbleCoreSDK.applicationScope.launch {
            BobbleCoreDataStore.enableLogging.put(enabled)
        }
    }
}

/*
 * Estimates how many threads to run in parallel from the core count and the total RAM. It reads
 * memory through the SDK's application context and always returns at least two.
 */
package com.quadarix.bobblesdk.core.executor

import android.app.ActivityManager
import android.content.Context

import com.quadarix.bobblesdk.core.BobbleCoreSDK
import com.quadarix.bobblesdk.core.utils.BLog

import kotlin.math.ceil

/**
 * Here threading capacity is estimated by checking number of cores and RAM size.
 */
fun optimalThreadCountForComputationalParallelism(): Int {
    val numberOfCores = Runtime.getRuntime().availableProcessors()
    BLog.d("Multithreading", "No of cores: $numberOfCores")
    // Starts from half the cores, so 8 cores gives 4.
    var threadCount = numberOfCores / 2
    val actManager =
        BobbleCoreSDK.applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    val memInfo = ActivityManager.MemoryInfo()
    actManager.getMemoryInfo(memInfo)
    // Converts total bytes to gibibytes by dividing by 2^30. The next line rounds this up to whole
    // gigabytes.
    val availableMegs = (memInfo.totalMem / 1073741824f)
    val ramSize = ceil(availableMegs.toDouble()).toFloat()
    BLog.d("Multithreading", "RAM size: ${ramSize}GB")
    // When the threads outnumber the gigabytes, the count is halved and rounded up, so 4 threads
    // on 3 GB becomes 2.
    threadCount = if (threadCount.toFloat() > ramSize) {
        ceil((threadCount.toFloat() / 2.0f).toDouble()).toFloat().toInt()
    } else {
        threadCount
    }
    // A 2-core device computes 1 here and is raised to 2.
    return threadCount.coerceAtLeast(2)
}

package com.quadarix.bobblesdk.core.executor

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object BobbleSchedulers {
    @JvmStatic
    fun io(): Scheduler = Schedulers.io()

    @JvmStatic
    fun main(): Scheduler = AndroidSchedulers.mainThread()
}

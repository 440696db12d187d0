/*
 * Adds Context extensions that get a LayoutInflater, find the hosting AppCompatActivity and test
 * for landscape orientation.
 */
@file:JvmName("ContextUtilsKt")

package com.quadarix.bobblesdk.core.utils

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity

val Context.layoutInflater: LayoutInflater
    get() {
        return LayoutInflater.from(this)
    }

val Context.parentActivity: AppCompatActivity?
    get() {
        // Walks the chain of baseContext wrappers and yields null when it ends without reaching an
        // AppCompatActivity.
        var context: Context = this
        while (context is ContextWrapper && context !is AppCompatActivity &&
            (this as ContextWrapper).baseContext != this
        ) {
            context = context.baseContext
        }
        return context as? AppCompatActivity
    }
/**
 * Only an explicit landscape value counts; undefined orientation gives false.
 */
fun Context.isLandscape(): Boolean =
    this.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

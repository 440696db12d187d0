/*
 * Callbacks a host implements for the error screen's two buttons.
 */
package com.zenrania.headcreation.screens.view

interface ErrorActionListener {
    fun onTryNowClick()
    fun onLaterClick()
}

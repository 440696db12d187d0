package com.quadarix.bobblesdk.content_suggestion

/**
 * Style resources of the suggestion module that its views read by name.
 */
object Styles {
    val redirectionTextTheme: Int get() = R.style.RedirectionTextTheme
}

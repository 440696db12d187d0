package com.quadarix.bobblesdk.core.constants

object CommonConstants {
    /**
     * Browser user agent sent with tracker hits.
     */
    const val CHROME_USER_AGENT =
        "Mozilla/5.0 (Linux; Android 10; K) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Mobile Safari/537.36"
}

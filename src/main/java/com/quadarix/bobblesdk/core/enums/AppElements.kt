package com.quadarix.bobblesdk.core.enums

/**
 * Values of the host app that SDKs may ask for through CrossAppInterface.getAppElement.
 */
enum class AppElements {
    DEVICE_ID,
    FACEBOOK_ID,
    GAID,
    KB_LANGUAGE_CODE
}

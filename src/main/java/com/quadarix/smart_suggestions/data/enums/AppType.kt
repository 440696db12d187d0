/*
 * Five plain app kind constants, none carrying extra data.
 */
package com.quadarix.smart_suggestions.data.enums

enum class AppType {
    PLAY_STORE, APP_STORE, BROWSER, LAUNCHER, CONTACT
}

package com.quadarix.bobblesdk.core.enums

enum class PermissionName {
    SETTINGS_PAGE
}

package com.quadarix.bobblesdk.core.enums

enum class PermissionState {
    ACCEPTED
}

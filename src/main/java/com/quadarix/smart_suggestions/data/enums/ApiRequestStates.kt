/*
 * Three constants naming request states: called, received and failed.
 */
package com.quadarix.smart_suggestions.data.enums

enum class ApiRequestStates {
    CALLED, RECEIVED, FAILED
}

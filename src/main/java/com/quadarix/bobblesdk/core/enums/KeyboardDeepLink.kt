package com.quadarix.bobblesdk.core.enums

/**
 * Int ids of keyboard screens an activity can ask to reopen on; 1 opens the content panel.
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FIELD, AnnotationTarget.PROPERTY)
annotation class KeyboardDeepLink

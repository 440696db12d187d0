/*
 * Holds one switch, enableDirectShare, which is on unless a caller passes false.
 */
package com.quadarix.bobblesdk.genericcontent.model

data class GenericContentSetting(
    val enableDirectShare: Boolean = true
)

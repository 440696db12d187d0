package com.quadarix.bobblesdk.core.model

/**
 * What the native head processor puts on a head: the accessories and wig (JSON info array with
 * asset paths) and the expression (JSON), each null when absent.
 */
class HeadAttributes(val addOnsInfo: String?, val expressionInfo: String?)

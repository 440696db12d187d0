package com.quadarix.bobblesdk.core.utils

data class Dimension(val width: Float, val height: Float)

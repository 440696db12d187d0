package com.quadarix.bobblesdk.core.interfaces.ai_predictions

/**
 * A native dictionary, created through DependencyResolver when its module is present.
 */
interface NativeDictionary

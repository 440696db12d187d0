package com.quadarix.bobblesdk.core.interfaces

/**
 * Transliteration engine of the transliteration module, created through DependencyResolver when
 * that module is present.
 */
interface BobbleFSTTransliterator

package com.quadarix.bobblesdk.moviegif.domain;

/** Marker for the debug-only movie GIF classes (MovieGifInitializer). */
public interface DebugLog {
}

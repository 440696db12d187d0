package com.quadarix.bobblesdk.cre_ui;

/** Id of the recolourable layer inside the button background layer lists. */
public abstract class DebugLog {
    public static final int backgroundLayerId = R.id.cre_background_layer;
}

package com.lorlemex.keyboard;

import ai.mint.keyboard.R;

/** View ids of the app's layouts, looked up by id in views that inflate them. */
public final class IdResources {
    public static final class AppIds {
        public static final int card_view = R.id.card_view;
    }
}

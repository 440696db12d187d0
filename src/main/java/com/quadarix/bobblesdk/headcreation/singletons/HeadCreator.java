package com.quadarix.bobblesdk.headcreation.singletons;

import android.content.Context;

import com.quadarix.bobblesdk.core.interfaces.head.BobbleHeadCreator;

/**
 * Single shared entry point. Every newBuilder call returns a fresh builder bound to the given
 * context.
 */
public final class HeadCreator extends BobbleHeadCreator {

    public static final HeadCreator INSTANCE = new HeadCreator();

    private HeadCreator() {
    }

    /**
     * Returns Head Creation builder with context attached inside which can be used to configure and activate head creation screen
     *
     * @return HeadCreationBuilder
     */
    @Override
    public Builder newBuilder(Context context) {
        return new HeadCreationBuilder(context);
    }


}

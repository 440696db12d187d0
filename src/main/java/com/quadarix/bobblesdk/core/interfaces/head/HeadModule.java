package com.quadarix.bobblesdk.core.interfaces.head;

/**
 * The head module as other modules find it through BobbleCoreSDK.getModule(HeadModule.class).
 */
public interface HeadModule {
    boolean isEnabled();

    BobbleHeadManager getHeadManager();
}

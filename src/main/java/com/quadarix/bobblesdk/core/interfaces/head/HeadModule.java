package com.quadarix.bobblesdk.core.interfaces.head;

/**
 * The head module as the other modules find it through BobbleCoreSDK.getModule.
 */
public interface HeadModule {
    BobbleHeadCompatibilityManager getCompatibilityManager();

    BobbleHeadCreator getHeadCreator();

    BobbleHeadManager getHeadManager();

    BobbleHeadSyncManager getHeadSyncManager();

    boolean isEnabled();

    boolean isAnyHeadCreated();

    boolean isHeadCreated();
}

/*
 * Declares the single injection call that Hilt_BobbleApp makes on the generated component.
 */
package com.lorlemex.keyboard;

public interface BobbleApp_GeneratedInjector {
    void injectBobbleApp(BobbleApp bobbleApp);
}

/*
 * Assigns the given map to the app's subModules field, replacing any earlier value.
 */
package com.lorlemex.keyboard;

import java.util.Map;

public abstract class SubModuleInjector {
    public static void injectSubModules(BobbleApp bobbleApp, Map map) {
        bobbleApp.subModules = map;
    }
}

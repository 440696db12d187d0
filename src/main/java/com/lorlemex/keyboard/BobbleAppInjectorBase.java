/*
 * Abstract base that ties the component to the injector interface; ComponentImpl extends it and
 * implements injectBobbleApp.
 */
package com.lorlemex.keyboard;

public abstract class BobbleAppInjectorBase implements BobbleApp_GeneratedInjector {
}

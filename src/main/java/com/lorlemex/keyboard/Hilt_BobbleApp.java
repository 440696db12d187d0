/*
 * Base application class that creates the dependency component on demand and injects the app
 * before its onCreate work. The supplier given to ApplicationComponentManager builds a component
 * the first time one is requested. generatedComponent returns that component, and
 * hiltInternalInject casts it to the injector interface to fill in the app's fields.
 */
package com.lorlemex.keyboard;

import android.app.Application;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

abstract class Hilt_BobbleApp extends Application implements GeneratedComponentManagerHolder {
    private final ApplicationComponentManager componentManager;
    private boolean injected;

    Hilt_BobbleApp() {
        componentManager = new ApplicationComponentManager(new ComponentSupplier() {
            @Override
            public Object get() {
                return BobbleAppComponent.builder()
                        .setAppModule(new ApplicationContextModule(Hilt_BobbleApp.this))
                        .build();
            }
        });
        injected = false;
    }

    public final ApplicationComponentManager componentManager() {
        return componentManager;
    }

    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    // Injects the application's dependencies only once.
    protected void hiltInternalInject() {
        if (!injected) {
            // The flag is set before the injection call, so any later call skips injection.
            injected = true;
            ((BobbleApp_GeneratedInjector) generatedComponent()).injectBobbleApp((BobbleApp) UnsafeCasts.<BobbleApp>unsafeCast(this));
        }
    }

    @Override // android.app.Application
    public void onCreate() {
        // Injection happens before the platform onCreate, so subModules is already set when
        // subclass code after super.onCreate() runs.
        hiltInternalInject();
        super.onCreate();
    }
}

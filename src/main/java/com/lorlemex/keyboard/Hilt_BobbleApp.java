package com.lorlemex.keyboard;

import android.app.Application;

abstract class Hilt_BobbleApp extends Application implements ol.a_2 {
    private final dagger.hilt.android.internal.managers.a_2 componentManager;
    private boolean injected;

    Hilt_BobbleApp() {
        componentManager = new dagger.hilt.android.internal.managers.a_2(new dagger.hilt.android.internal.managers.b_2() {
            @Override
            public Object get() {
                return BobbleAppComponent.builder()
                        .setAppModule(new nl.a_2(Hilt_BobbleApp.this))
                        .build();
            }
        });
        injected = false;
    }

    public final dagger.hilt.android.internal.managers.a_2 componentManager() {
        return componentManager;
    }

    public final Object generatedComponent() {
        return componentManager().a();
    }

    // Injects the application's dependencies only once.
    protected void hiltInternalInject() {
        // The flag turns repeat calls into no-ops, so subModules is set once per app instance.
        if (!injected) {
            injected = true;
            ((BobbleApp_GeneratedInjector) generatedComponent()).injectBobbleApp((BobbleApp) ol.b_2.a(this));
        }
    }

    @Override // android.app.Application
    public void onCreate() {
        // Injection runs before Application.onCreate, so a subclass that calls super.onCreate()
        // first already has subModules set.
        hiltInternalInject();
        super.onCreate();
    }
}

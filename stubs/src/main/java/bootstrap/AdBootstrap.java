package bootstrap;

import android.content.Context;

/** Stand-in for the Mi ads SDK's bootstrap of its remote modules: there are none here. */
public final class AdBootstrap {
    private static final AdBootstrap INSTANCE = new AdBootstrap();

    public static AdBootstrap getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }
}

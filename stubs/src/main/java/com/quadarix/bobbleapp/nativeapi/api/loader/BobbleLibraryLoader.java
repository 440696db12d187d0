// Stand-in for the native API library's loader (shipped with its .so, which no registry serves). It loads the
// named library from the system path, else from the app's own native library folder; a missing .so throws.
package com.quadarix.bobbleapp.nativeapi.api.loader;

import android.content.Context;

import java.io.File;

public final class BobbleLibraryLoader {
    private BobbleLibraryLoader() {
    }

    public static void loadLibrary(Context context, String name) {
        try {
            System.loadLibrary(name);
        } catch (UnsatisfiedLinkError e) {
            System.load(new File(context.getApplicationInfo().nativeLibraryDir, System.mapLibraryName(name)).getPath());
        }
    }
}

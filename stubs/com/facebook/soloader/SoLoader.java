// Stand-in for SoLoader (native library loading): only the member OverridingUtil calls.
package com.facebook.soloader;

public final class SoLoader {
    private SoLoader() {}

    /** Loads the named native library; flags are not used here. */
    public static boolean l(int flags, String name) {
        System.loadLibrary(name);
        return true;
    }
}

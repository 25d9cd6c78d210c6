// Stand-in for the desugar runtime's ThrowableExtension (Android build tooling): printStackTrace only.
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {
    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable t) {
        t.printStackTrace();
    }
}

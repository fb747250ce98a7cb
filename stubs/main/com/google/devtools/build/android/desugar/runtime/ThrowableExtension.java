package com.google.devtools.build.android.desugar.runtime;

/**
 * Stand-in for the desugaring runtime that the Android build tools add: only the member the app
 * calls.
 */
public final class ThrowableExtension {

    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}

package com.amazon.android.framework.util;

import android.util.Log;

/**
 * Kiwi's log. Trace messages are built only where TRACE_ON is checked first.
 */
public final class KiwiLogger {
    private static final String TAG = "Kiwi";

    /** On when the "Kiwi" tag is loggable at verbose level. */
    public static final boolean TRACE_ON = Log.isLoggable(TAG, Log.VERBOSE);

    public void trace(final String message) {
        Log.v(TAG, message);
    }
}

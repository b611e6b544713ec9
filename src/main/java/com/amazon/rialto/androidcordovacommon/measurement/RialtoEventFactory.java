/*
 * Creates the event objects that the measurement proxy exposes to callers.
 */
package com.amazon.rialto.androidcordovacommon.measurement;

import com.amazon.android.webkit.AmazonConsoleMessage;

public class RialtoEventFactory {
    public JavascriptCrashReport createJavascriptCrashReport(AmazonConsoleMessage msg) {
        return new JavascriptCrashReport(msg);
    }
}

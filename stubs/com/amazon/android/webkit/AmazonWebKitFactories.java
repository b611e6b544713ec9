/*
 * Stand-in for the web view SDK's AmazonWebKitFactories (see AmazonWebView): the default factory: here always the stock Android one.
 */
package com.amazon.android.webkit;

import com.amazon.android.webkit.android.AndroidWebKitFactory;

public final class AmazonWebKitFactories {
    /** The class name of the SDK's embedded engine factory, which is not part of this stand-in. */
    public static final String EMBEDDED_FACTORY = "com.amazon.android.webkit.embedded.EmbeddedWebKitFactory";

    /**
     * The host web view is Chromium-based and newer than the v34 engine that API level 5 stands
     * for, so the stand-in reports that level.
     */
    private static final int MAX_API_LEVEL_SUPPORTED = 5;

    private static AmazonWebKitFactory defaultFactory;

    private AmazonWebKitFactories() {
    }

    public static synchronized AmazonWebKitFactory getDefaultFactory() {
        if (defaultFactory == null) {
            defaultFactory = new AndroidWebKitFactory();
        }
        return defaultFactory;
    }

    public static int getDefaultFactoryMaxApiLevelSupported() {
        return MAX_API_LEVEL_SUPPORTED;
    }
}

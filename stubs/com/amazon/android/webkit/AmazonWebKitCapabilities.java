/*
 * Stand-in for the web view SDK's AmazonWebKitCapabilities (see AmazonWebView): what a factory's engine supports.
 */
package com.amazon.android.webkit;

public class AmazonWebKitCapabilities {
    private final boolean developerToolsSupported;

    public AmazonWebKitCapabilities(boolean developerToolsSupported) {
        this.developerToolsSupported = developerToolsSupported;
    }

    public boolean isDeveloperToolsSupported() {
        return developerToolsSupported;
    }
}

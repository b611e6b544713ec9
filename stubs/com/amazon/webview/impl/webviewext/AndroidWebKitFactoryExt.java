/*
 * Stand-in for the engine factory of the installed web view package (com.amazon.webview): the same
 * web view over android.webkit.WebView as the stock factory, but it reports developer tools as
 * supported.
 */
package com.amazon.webview.impl.webviewext;

import com.amazon.android.webkit.AmazonWebKitCapabilities;
import com.amazon.android.webkit.android.AndroidWebKitFactory;

public class AndroidWebKitFactoryExt extends AndroidWebKitFactory {

    @Override
    public AmazonWebKitCapabilities getWebKitCapabilities() {
        return new AmazonWebKitCapabilities(true);
    }
}

package com.amazon.atlas.cordova.plugins;

import com.amazon.android.webkit.AmazonWebView;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Data structure for storing information regarding the ssl security of current browsed page.
 * It exposes the SSL certificate validity and the resource SSL state.
 * If isCertificateValid() returns false, the web view has no certificate for the
 * current page or an SSL error was reported for it.
 * If getResourceSslState() returns {@link ResourceSSLState#INSECURE INSECURE}, a resource
 * loaded over an insecure scheme was encountered.
 * These values only make sense for the currently accessed page and have to be reset
 * when the content changes.
 */
public class SecurityInfo {

    private AmazonWebView mWebView;

    /**
     * Interface for notifying listeners when an insecure resource is encountered on
     * page currently being loaded
     */
    public interface InsecureResourceListener {
        /**
         * Called with the URL which was detected as insecure.
         * @param insecureUrl The URL which was detected as insecure.
         */
        public void onInsecureResource(String insecureUrl);
    }

    /**
     * Enumeration describing the different states for the security of resources
     */
    public enum ResourceSSLState {
        ALL_SECURED,
        UNCACHED_SECURED,
        INSECURE
    }

    private Queue<InsecureResourceListener> mInsecureResourceListeners
            = new LinkedList<InsecureResourceListener>();

    private boolean mIsCertificateValid = true;
    private ResourceSSLState mResourceSslState = ResourceSSLState.ALL_SECURED;

    public SecurityInfo(AmazonWebView wv) {
        mWebView = wv;
    }

    /**
     * If an ssl certificate is invalid, set false to this by calling this method.
     *
     * @param isValid whether the ssl certificate is valid, 'true' if it's valid.
     */
    void setCertificateValidity(boolean isValid) {
        mIsCertificateValid = isValid;
    }

    void setResourceSslState(ResourceSSLState resourceSslState) {
        mResourceSslState = resourceSslState;
    }

    public void onInsecureResource(String insecureUrl) {
        setResourceSslState(ResourceSSLState.INSECURE);
        for (InsecureResourceListener insecureResourceListener : mInsecureResourceListeners) {
            insecureResourceListener.onInsecureResource(insecureUrl);
        }
    }

    public boolean isCertificateValid() {
        return mWebView.getCertificate() != null && mIsCertificateValid;
    }

    public ResourceSSLState getResourceSslState() {
        return mResourceSslState;
    }

    public void addInsecureResourceListener(InsecureResourceListener insecureResourceListener) {
        if (!mInsecureResourceListeners.contains(insecureResourceListener)) {
            mInsecureResourceListeners.add(insecureResourceListener);
        }
    }
}

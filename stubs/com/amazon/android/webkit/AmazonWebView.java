/*
 * Stand-in for the web view SDK's AmazonWebView. The SDK's renderer is not rebuilt here: this view
 * holds a real android.webkit.WebView, hands the calls the project and Cordova make on to it, and
 * forwards what that web view reports (its WebViewClient, WebChromeClient and DownloadListener
 * callbacks) to the Amazon clients and the download delegate.
 */
package com.amazon.android.webkit;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.HttpAuthHandler;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

public class AmazonWebView extends FrameLayout {
    private WebView webView;
    private AmazonWebSettings settings;
    private AmazonWebViewClient webViewClient = new AmazonWebViewClient();
    private AmazonWebChromeClient webChromeClient = new AmazonWebChromeClient();
    private AmazonDownloadDelegate downloadDelegate;

    public AmazonWebView(Context context) {
        super(context);
    }

    public AmazonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AmazonWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Called by the factory's initializeWebView: the host web view becomes this view's only child.
     */
    public void attachWebView(WebView hostView) {
        webView = hostView;
        settings = new AmazonWebSettings(hostView.getSettings());
        addView(hostView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        hostView.setWebViewClient(new HostWebViewClient());
        hostView.setWebChromeClient(new HostChromeClient());
        hostView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            if (downloadDelegate != null) {
                downloadDelegate.requestHttpGetDownload(url, userAgent, contentDisposition, mimetype,
                        orEmpty(CookieManager.getInstance().getCookie(url)), orEmpty(webView.getUrl()), contentLength);
            }
        });
    }

    /**
     * The delegate gets an empty string, not null, for a header the request does not have.
     */
    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    public AmazonWebSettings getSettings() {
        return settings;
    }

    public void setWebViewClient(AmazonWebViewClient client) {
        webViewClient = client;
    }

    public void setWebChromeClient(AmazonWebChromeClient client) {
        webChromeClient = client;
    }

    public void setDownloadDelegate(AmazonDownloadDelegate delegate) {
        downloadDelegate = delegate;
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void evaluateJavascript(String script, final AmazonValueCallback<String> resultCallback) {
        webView.evaluateJavascript(script, resultCallback == null ? null : resultCallback::onReceiveValue);
    }

    public void reload() {
        webView.reload();
    }

    public void stopLoading() {
        webView.stopLoading();
    }

    public String getUrl() {
        return webView.getUrl();
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public boolean canGoForward() {
        return webView.canGoForward();
    }

    public void goBack() {
        webView.goBack();
    }

    public void clearHistory() {
        webView.clearHistory();
    }

    public void clearCache(boolean includeDiskFiles) {
        webView.clearCache(includeDiskFiles);
    }

    public AmazonWebBackForwardList copyBackForwardList() {
        return new AmazonWebBackForwardList(webView.copyBackForwardList());
    }

    public AmazonWebBackForwardList restoreState(Bundle inState) {
        return webView.restoreState(inState) == null ? null : copyBackForwardList();
    }

    public void addJavascriptInterface(Object object, String name) {
        webView.addJavascriptInterface(object, name);
    }

    public void removeJavascriptInterface(String name) {
        webView.removeJavascriptInterface(name);
    }

    public void setInitialScale(int scaleInPercent) {
        webView.setInitialScale(scaleInPercent);
    }

    public SslCertificate getCertificate() {
        return webView.getCertificate();
    }

    public void setNetworkAvailable(boolean networkUp) {
        webView.setNetworkAvailable(networkUp);
    }

    public void pauseTimers() {
        webView.pauseTimers();
    }

    public void resumeTimers() {
        webView.resumeTimers();
    }

    public void onPause() {
        webView.onPause();
    }

    public void onResume() {
        webView.onResume();
    }

    public void destroy() {
        webView.destroy();
    }

    private final class HostWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return webViewClient.shouldOverrideUrlLoading(AmazonWebView.this, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            webViewClient.onPageStarted(AmazonWebView.this, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            webViewClient.onPageFinished(AmazonWebView.this, url);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            webViewClient.onLoadResource(AmazonWebView.this, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            AmazonWebResourceResponse response = webViewClient.shouldInterceptRequest(AmazonWebView.this, url);
            return response == null ? null : response.toHostResponse();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            webViewClient.onReceivedError(AmazonWebView.this, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            webViewClient.onReceivedSslError(AmazonWebView.this, new AmazonSslErrorHandler(handler), error);
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            webViewClient.onReceivedHttpAuthRequest(AmazonWebView.this, new AmazonHttpAuthHandler(handler), host, realm);
        }

        @Override
        public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
            webViewClient.onUnhandledKeyEvent(AmazonWebView.this, event);
        }
    }

    private final class HostChromeClient extends WebChromeClient {
        @Override
        public boolean onConsoleMessage(ConsoleMessage message) {
            return webChromeClient.onConsoleMessage(new AmazonConsoleMessage(message.message(), message.sourceId(),
                    message.lineNumber(), AmazonConsoleMessage.MessageLevel.valueOf(message.messageLevel().name())));
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return webChromeClient.onJsAlert(AmazonWebView.this, url, message, new AmazonJsResult(result));
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return webChromeClient.onJsConfirm(AmazonWebView.this, url, message, new AmazonJsResult(result));
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return webChromeClient.onJsPrompt(AmazonWebView.this, url, message, defaultValue, new AmazonJsPromptResult(result));
        }

        @Override
        public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
            return webChromeClient.onJsBeforeUnload(AmazonWebView.this, url, message, new AmazonJsResult(result));
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            webChromeClient.onGeolocationPermissionsShowPrompt(origin, callback::invoke);
        }

        @Override
        public void onPermissionRequest(final PermissionRequest request) {
            webChromeClient.onMediaDevicePermissionsShowPrompt(request.getOrigin().toString(), (allow, retain) -> {
                if (allow) {
                    request.grant(request.getResources());
                } else {
                    request.deny();
                }
            });
        }

        /**
         * The new window's opaque data travels in the message's Bundle; the callback hands the
         * new view's host web view back to the message.
         */
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, final Message resultMsg) {
            return webChromeClient.onCreateWindow(AmazonWebView.this, isDialog, isUserGesture, resultMsg.getData(),
                    newView -> {
                        ((WebView.WebViewTransport) resultMsg.obj).setWebView(newView.webView);
                        resultMsg.sendToTarget();
                    });
        }

        @Override
        public void onCloseWindow(WebView window) {
            webChromeClient.onCloseWindow(AmazonWebView.this);
        }

        @Override
        public boolean onShowFileChooser(WebView view, final ValueCallback<Uri[]> filePathCallback,
                FileChooserParams params) {
            webChromeClient.openFileChooser(uri -> filePathCallback.onReceiveValue(uri == null ? null : new Uri[] {uri}),
                    TextUtils.join(",", params.getAcceptTypes()));
            return true;
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            webChromeClient.onShowCustomView(view, callback::onCustomViewHidden);
        }

        @Override
        public void onHideCustomView() {
            webChromeClient.onHideCustomView();
        }

        @Override
        public View getVideoLoadingProgressView() {
            return webChromeClient.getVideoLoadingProgressView();
        }
    }
}

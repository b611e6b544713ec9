/*
 * Stand-in for the web view SDK's AmazonWebChromeClient (see AmazonWebView): the callbacks the view forwards from the host web view, with the stock defaults.
 */
package com.amazon.android.webkit;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

public class AmazonWebChromeClient {

    public interface CustomViewCallback {
        void onCustomViewHidden();
    }

    /**
     * Hands the view that is to show the new window back to the web view that asked for it.
     */
    public interface OnCreateWindowCallback {
        void onCreateWindow(AmazonWebView newWebView);
    }

    public boolean onConsoleMessage(AmazonConsoleMessage consoleMessage) {
        onConsoleMessage(consoleMessage.message(), consoleMessage.lineNumber(), consoleMessage.sourceId());
        return false;
    }

    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
    }

    public boolean onJsAlert(AmazonWebView view, String url, String message, AmazonJsResult result) {
        return false;
    }

    public boolean onJsConfirm(AmazonWebView view, String url, String message, AmazonJsResult result) {
        return false;
    }

    public boolean onJsPrompt(AmazonWebView view, String url, String message, String defaultValue,
            AmazonJsPromptResult result) {
        return false;
    }

    public boolean onJsBeforeUnload(AmazonWebView view, String url, String message, AmazonJsResult result) {
        return false;
    }

    public void onGeolocationPermissionsShowPrompt(String origin, AmazonGeolocationPermissions.Callback callback) {
    }

    public void onMediaDevicePermissionsShowPrompt(String origin, AmazonMediaDeviceSettings.Callback callback) {
        callback.invoke(false, false);
    }

    public boolean onCreateWindow(AmazonWebView view, boolean dialog, boolean userGesture, Bundle extraData,
            OnCreateWindowCallback callback) {
        return false;
    }

    public void onCloseWindow(AmazonWebView window) {
    }

    /**
     * The stock answer is no file: the page's callback gets null.
     */
    public void openFileChooser(AmazonValueCallback<Uri> uploadMsg, String acceptType) {
        uploadMsg.onReceiveValue(null);
    }

    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota,
            long estimatedSize, long totalUsedQuota, AmazonWebStorage.QuotaUpdater quotaUpdater) {
        quotaUpdater.updateQuota(currentQuota);
    }

    public void onShowCustomView(View view, CustomViewCallback callback) {
    }

    public void onHideCustomView() {
    }

    public View getVideoLoadingProgressView() {
        return null;
    }
}

/*
 * Stand-in for the web view SDK's AmazonDownloadDelegate (see AmazonWebView): told of the downloads the web view asks for.
 */
package com.amazon.android.webkit;

public interface AmazonDownloadDelegate {
    void requestHttpGetDownload(String url, String userAgent, String contentDisposition, String mimetype,
            String cookie, String referer, long contentLength);

    void onHttpPostDownloadStarted();

    void onHttpPostDownloadCompleted(String url, String userAgent, String path, long contentLength,
            boolean successful);
}

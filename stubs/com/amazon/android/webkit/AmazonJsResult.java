/*
 * Stand-in for the web view SDK's AmazonJsResult (see AmazonWebView): the answer to a JavaScript dialog, handed on to the host's JsResult.
 */
package com.amazon.android.webkit;

import android.webkit.JsResult;

public class AmazonJsResult {
    private final JsResult result;

    AmazonJsResult(JsResult result) {
        this.result = result;
    }

    public void confirm() {
        result.confirm();
    }

    public void cancel() {
        result.cancel();
    }
}

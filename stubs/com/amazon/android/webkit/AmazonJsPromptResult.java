/*
 * Stand-in for the web view SDK's AmazonJsPromptResult (see AmazonWebView): the answer to a JavaScript prompt, handed on to the host's JsPromptResult.
 */
package com.amazon.android.webkit;

import android.webkit.JsPromptResult;

public class AmazonJsPromptResult extends AmazonJsResult {
    private final JsPromptResult result;

    AmazonJsPromptResult(JsPromptResult result) {
        super(result);
        this.result = result;
    }

    public void confirm(String value) {
        result.confirm(value);
    }
}

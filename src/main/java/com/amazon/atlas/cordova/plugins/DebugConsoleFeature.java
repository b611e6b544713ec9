/*
 * Implements DebugConsole for web engines that lack developer tools: in that case a DebugServer is
 * created and console messages from the page are routed to registered listeners. JavaScript passed
 * to evaluate is run through eval inside a console.log call whose output starts with a marker, so
 * the resulting console message can be told apart and delivered as a result rather than a log
 * line. Start and stop intents toggle the server, and start, pause and destroy keep its
 * notification in step with whether it is running. When developer tools are supported, this is
 * skipped and messages go straight to the superclass.
 */
package com.amazon.atlas.cordova.plugins;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.amazon.android.webkit.AmazonConsoleMessage;
import com.amazon.android.webkit.AmazonWebKitFactory;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;

/**
 * This class will handle JS console messages as appropriate, routing console
 * output to the registered debug console listeners.
 */
public class DebugConsoleFeature extends CordovaPlugin implements DebugConsole {

    private static final String TAG = "DebugConsoleFeature";

    /**
     * Prefixed to evaluation output and stripped before listeners see the result; the trailing
     * space is part of the marker.
     */
    private static final String DEBUG_RESPONSE_KEY = "!:ATLAS:! ";
    private static final String DEBUG_OUTLET = "console.log";

    // Settings for debug server
    private static boolean isDevToolsSupported = false;
    private DebugServer mDebugServer = null;
    private Activity mActivity;
    private CordovaWebView mWebView;
    private AmazonWebKitFactory mFactory;

    // Debug console output
    private final List<DebugConsole.Listener> mDebugListeners = new ArrayList<>();

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        mActivity = cordova.getActivity();
        mWebView = webView;
        mFactory = cordova.getFactory();
        // Decided once here; every later handler checks it, so when tools are supported no server
        // exists and no console routing happens.
        isDevToolsSupported = mFactory.getWebKitCapabilities().isDeveloperToolsSupported();

        if(!isDevToolsSupported){
            mDebugServer = new DebugServer(mActivity, mActivity.getResources(), this);
        }
    }

    /**
     * Maps web console levels to Android log letters: LOG becomes 'I' and TIP becomes 'V'; any
     * other level gives 'U'.
     */
    private char logLevelToChar(final AmazonConsoleMessage.MessageLevel lvl) {
        char logLevelChar;
        switch (lvl) {
            case ERROR:
                logLevelChar = 'E';
                break;
            case WARNING:
                logLevelChar = 'W';
               break;
            case LOG:
                logLevelChar = 'I';
                break;
            case DEBUG:
                logLevelChar = 'D';
                break;
            case TIP:
                logLevelChar = 'V';
                break;
            default:
                logLevelChar = 'U';
        }
        return logLevelChar;
    }

    @Override
    public Object onMessage(String id, Object data) {
        if(!isDevToolsSupported){
            if(id.equals("onConsoleMessage")){
                onConsoleMessage((AmazonConsoleMessage) data);
            } else if(id.equals("onStart")){
                onStart();
            }
        }
        return super.onMessage(id, data);
    }

    private void onConsoleMessage(final AmazonConsoleMessage m) {
        String msg = m.message();
        final char logLevelChar;

        // A marked message counts as an evaluation result only when a listener exists; otherwise
        // it falls through to the log branch, which then has no listener to reach. Example:
        // evaluating "2+2" logs "!:ATLAS:! 4", and listeners receive the result "4".
        if (!mDebugListeners.isEmpty() && msg.startsWith(DEBUG_RESPONSE_KEY)) {
            msg = msg.substring(DEBUG_RESPONSE_KEY.length());

            for (final DebugConsole.Listener listener : mDebugListeners) {
                listener.appendResult(msg);
            }
        } else {
            // Uses the shared "text at source:line" format from ConsoleMessageFeature.
            msg = ConsoleMessageFeature.formatLogMessage(m);
            logLevelChar = logLevelToChar(m.messageLevel());

            for (final DebugConsole.Listener listener : mDebugListeners) {
                listener.appendLog(logLevelChar, msg);
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Without a debug server (the platform has developer tools), these intents are passed on.
        if ("com.amazon.atlas.debugserver.start".equals(intent.getAction()) && mDebugServer != null) {
            Log.d(TAG, "Starting debug server due to user request");
            mDebugServer.start();

        }else if("com.amazon.atlas.debugserver.stop".equals(intent.getAction()) && mDebugServer != null) {
            Log.d(TAG, "Stopping debug server due to user request");
            mDebugServer.stop();
        } else {
            super.onNewIntent(intent);
        }
    }

    private void onStart() {
        if(mDebugServer != null){
            // Refreshes the server's notification each time the activity starts.
            mDebugServer.updateNotification();
        }
    }

    @Override
    public void onPause(boolean multitasking) {
        if(!isDevToolsSupported) {
            // If there is no debug server present or the server is running, no-op.
            if (mDebugServer == null || mDebugServer.isRunning()) {
            } else {  // Otherwise hide the notification.
                // A stopped server's notification is hidden on pause; a running server keeps its
                // notification.
                mDebugServer.hideNotification();
            }
        }
        super.onPause(multitasking);
    }

    @Override
    public void onDestroy() {
        if(!isDevToolsSupported) {
            if (mDebugServer != null) {
                // If the debug server is running then stop it.
                if (mDebugServer.isRunning()) {
                    Log.d(TAG, "Stopping debug server because app was closed");
                    // Only a running server is stopped here; a stopped one already had its
                    // notification hidden in onPause.
                    mDebugServer.stop();
                    mDebugServer.hideNotification();
                }
            }
        }
        super.onDestroy();
    }

    @Override
    public void evaluate(final String js) {
        /**
         * Turn the JS string into a JSONArray, and then loadUrl it.
         */
        final JSONArray json = new JSONArray();
        // Putting the code into a JSON array and serialising it escapes quotes, backslashes and
        // newlines, so it can be embedded as a literal, and "[0]" reads it back before eval.
        // Example: evaluate("1+1") loads javascript:console.log('!:ATLAS:! ' + eval(["1+1"][0]));
        // which logs "!:ATLAS:! 2".
        json.put(js);
        final StringBuilder b = new StringBuilder("javascript:");

        b.append(DEBUG_OUTLET);
        b.append("('");
        b.append(DEBUG_RESPONSE_KEY);
        b.append("' + eval(");
        b.append(json.toString());
        b.append("[0]));\n");

        // loadUrl is posted to the web view's queue, so evaluate can be called from a thread other
        // than the UI thread.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl(b.toString());
            }
        });
    }

    @Override
    public void addListener(final DebugConsole.Listener listener) {
        // Null listeners are rejected with a warning, so the loops in onConsoleMessage never see
        // null; a duplicate is kept and gets each message twice.
        if (listener == null) {
            Log.w(TAG, "Ignoring request to add null DebugConsole.Listener");
        } else {
            mDebugListeners.add(listener);
        }
    }
}

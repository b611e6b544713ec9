package com.amazon.rialto.cordova.feature.plugins;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.amazon.android.webkit.AmazonConsoleMessage;
import com.amazon.rialto.androidcordovacommon.measurement.JavascriptCrashReport;
import com.amazon.rialto.androidcordovacommon.measurement.MeasurementManagerProxy;
import com.amazon.rialto.androidcordovacommon.measurement.RialtoEventFactory;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;

/**
 * Intercepts javascript crashes reported as console messages
 * and records them as measurement events.
 */
public class CrashReportingFeature extends CordovaPlugin {

    private static final String TAG = "CrashReportingPlugin";

    // Identifies this application.
    private static final String MEASUREMENT_CLIENT_ID = "html5";
    private static final String MEASUREMENT_CLIENT_VERSION = "1.0";

    protected MeasurementManagerProxy managerProxy;
    protected RialtoEventFactory eventFactory;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        // The cast requires the CordovaInterface to also be a Context, or a ClassCastException is
        // thrown.
        managerProxy = new MeasurementManagerProxy((Context) cordova, MEASUREMENT_CLIENT_ID, MEASUREMENT_CLIENT_VERSION);
        eventFactory = managerProxy.getEventFactory();
    }

    @Override
    public Object onMessage(String id, Object data) {
        // Only console messages are inspected. Every message, handled or not, returns null.
        if (id.equals("onConsoleMessage") && data instanceof AmazonConsoleMessage) {
            AmazonConsoleMessage m = (AmazonConsoleMessage) data;

            /* The console message is checked and reported off the UI thread */
            OnConsoleMessageAsyncTask c = new OnConsoleMessageAsyncTask();
            // An AsyncTask can execute only once, so each console message gets a new task.
            c.execute(m);
        }
        return null;
    }

    /**
     * Async task to log crash report
     */
    protected class OnConsoleMessageAsyncTask extends AsyncTask<AmazonConsoleMessage, Void, Void> {
        @Override
        protected Void doInBackground(AmazonConsoleMessage... args) {
            // onMessage always passes exactly one message.
            AmazonConsoleMessage m = args[0];
            if (isJavascriptCrash(m)) {
                // This is a javascript crash so log the report
                Log.d(TAG, "Log crash report for javascript error with message:" + m.message());
                // eventFactory and managerProxy are set in initialize, so they must exist before
                // any console message arrives.
                JavascriptCrashReport r = eventFactory.createJavascriptCrashReport(m);
                managerProxy.putEvent(r);
            }
            return null;
        }

        /**
         * Filters out javascript crashes
         *
         * @param m the web console message to check
         * @return true if the message starts with one of the canonical javascript errors
         */
        protected boolean isJavascriptCrash(AmazonConsoleMessage m) {
            // A null message never counts as a crash. The match is a case-sensitive prefix test
            // against each canonical error, and the loop stops at the first match.
            boolean r = false;
            if ((m.message() != null)) {
                for (String error : JavascriptCrashReport.CANONICAL_ERRORS) {
                    if (m.message().startsWith(error)) {
                        r = true;
                        break;
                    }
                }
            }
            return r;
        }
    }
}

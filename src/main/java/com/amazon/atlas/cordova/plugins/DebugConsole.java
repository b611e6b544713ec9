package com.amazon.atlas.cordova.plugins;

/**
 * Console for evaluating JavaScript in the web app and receiving its output.
 */
public interface DebugConsole {

    /**
     * Add an object to receive debug output from the web app.
     *
     * @param listener The object that wants to receive output.
     */
    void addListener(Listener listener);

    /**
     * Request that JavaScript be evaluated in current Cordova HTML page.
     *
     * @param js The JavaScript to evaluate
     */
    void evaluate(String js);

    interface Listener {

        /**
         * Receive incoming logs from web app.
         *
         * @param level As defined by Android (e.g., 'I' for INFO, 'D' for DEBUG)
         * @param message The output produced via console.log.
         */
        void appendLog(char level, String message);

        /**
         * Receive response to evaluated JavaScript.
         *
         * @param response The successful response from evaluating JS.
         */
        void appendResult(String response);
    }
}

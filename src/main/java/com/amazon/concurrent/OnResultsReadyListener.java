package com.amazon.concurrent;

/**
 * If you request a long running operation, you should be prepared to handle callbacks for where it must return
 * either a value or an exception. We use this interface to simplify that process by providing exactly 2 callback
 * methods.
 *
 * @param <T> the type of the result
 */
public interface OnResultsReadyListener<T> {
    /**
     * This method is called when it has a result ready for you.
     *
     * @param result the result
     */
    void onResultReady(T result);

    /**
     * When this method is called, there is some problem obtaining your data.
     *
     * @param exception the cause of the failure
     */
    void onResultException(Throwable exception);
}

package com.amazon.mas.client.security.broadcast;

/**
 * Custom exception thrown when broadcast operations are attempted without
 * the secure broadcast permission being granted.
 */
public class BroadcastInsecureException extends RuntimeException {
    private static final long serialVersionUID = 2146663376143995481L;

    /**
     * Unchecked, so SecureBroadcastManager callers need not declare or catch it.
     */
    public BroadcastInsecureException(String message) {
        super(message);
    }
}

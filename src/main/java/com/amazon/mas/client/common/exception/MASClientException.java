/*
 * Unchecked exception that attaches a MASClientErrorCode to a failure; its four constructors
 * mirror RuntimeException's message and cause forms, each also storing the error code.
 */
package com.amazon.mas.client.common.exception;

/**
 * An exception that represents a mas-client-specific error.
 */
public class MASClientException extends RuntimeException {

    private static final long serialVersionUID = 5652464190301223158L;

    /**
     * Stored as passed; no constructor checks it, so getMASClientErrorCode returns null if null
     * was given.
     */
    private final MASClientErrorCode error;

    public MASClientException(final MASClientErrorCode error) {
        super();
        this.error = error;
    }

    public MASClientException(final String message, final MASClientErrorCode error) {
        super(message);
        this.error = error;
    }
    
    public MASClientException(final Throwable t, final MASClientErrorCode error) {
        super(t);
        this.error = error;
    }
    
    public MASClientException(final String message, final Throwable t,
            final MASClientErrorCode error) {
        super(message, t);
        this.error = error;
    }

    public MASClientErrorCode getMASClientErrorCode() {
        return this.error;
    }

}

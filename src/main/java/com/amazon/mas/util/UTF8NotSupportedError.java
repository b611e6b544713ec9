package com.amazon.mas.util;

/**
 * Extension of {@link Error} to indicate that a platform does not support UTF-8 as an encoding scheme.
 */
@SuppressWarnings("javadoc")
public class UTF8NotSupportedError extends Error {
    private static final long serialVersionUID = -7213334782089294014L;

    /**
     * An Error rather than an exception, because every JVM must support UTF-8, so callers are not
     * expected to catch it.
     */
    public UTF8NotSupportedError(final Throwable throwable) {
        super("UTF-8 should always be present in every implementation of the Java Virtual Machine.", throwable);
    }
}

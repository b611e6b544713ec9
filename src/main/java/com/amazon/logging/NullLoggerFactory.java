/*
 * Default factory installed by Logger; each call returns a new NullLogger and ignores both the
 * category and the tag.
 */
package com.amazon.logging;

public class NullLoggerFactory implements LoggerFactory {
    /** {@inheritDoc} */
    @Override
    public Logger createLogger(Class<?> tag) {
        return new NullLogger();
    }

    @Override
    public Logger createLogger(String category, Class<?> tag) {
        return new NullLogger();
    }
}

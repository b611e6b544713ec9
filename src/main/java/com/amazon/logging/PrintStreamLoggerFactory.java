/*
 * Hands out PrintStreamLoggers that share the one stream given at construction, System.out by
 * default, passing the category through when one is supplied.
 */
package com.amazon.logging;

import java.io.PrintStream;

public class PrintStreamLoggerFactory implements LoggerFactory {
    private final PrintStream stream;

    public PrintStreamLoggerFactory(PrintStream stream) {
        this.stream = stream;
    }

    public PrintStreamLoggerFactory() {
        this(System.out);
    }

    @Override
    public Logger createLogger(Class<?> tag) {
        return new PrintStreamLogger(stream, tag);
    }

    @Override
    public Logger createLogger(String category, Class<?> tag) {
        return new PrintStreamLogger(stream, category, tag);
    }
}

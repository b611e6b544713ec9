/*
 * Creates loggers bound to a class tag, optionally with a category label; Logger.getLogger
 * delegates to whichever implementation is installed.
 */
package com.amazon.logging;

public interface LoggerFactory {
    Logger createLogger(Class<?> tag);
    Logger createLogger(String category, Class<?> tag);
}

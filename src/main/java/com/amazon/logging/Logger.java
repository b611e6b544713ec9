/*
 * Abstract logging front end whose static factory decides which concrete logger getLogger hands
 * out. It starts as NullLoggerFactory, and the factory is consulted only when a logger is created,
 * so loggers obtained before setLoggerFactory keep the earlier implementation.
 */
package com.amazon.logging;

public abstract class Logger {
    private static LoggerFactory factory = new NullLoggerFactory();

    public static void setLoggerFactory(LoggerFactory newFactory) {
        factory = newFactory;
    }

    public static Logger getLogger(Class<?> clazz) {
        return factory.createLogger(clazz);
    }

    public static Logger getLogger(String category, Class<?> clazz) {
        return factory.createLogger(category, clazz);
    }

    public void v(String format, Object ... args) {
        // Nothing is logged when args is null or empty, even if the level is enabled; a plain
        // v("text") call resolves to the abstract single-string overload instead, so only an
        // explicit empty array is dropped.
        if (format != null && args != null && args.length != 0) {
            if (isVerboseEnabled()) {
                v(String.format(format, args));
            }
        }
    }

    public void d(String format, Object ... args) {
        if (format != null && args != null && args.length != 0) {
            if (isDebugEnabled()) {
                d(String.format(format, args));
            }
        }
    }

    public abstract void v(String str);
    public abstract void v(String str, Throwable tr);
    public abstract boolean isVerboseEnabled();
    public abstract void d(String str);
    public abstract void d(String str, Throwable tr);
    public abstract boolean isDebugEnabled();
    public abstract void i(String str);
    public abstract void i(String str, Throwable tr);
    public abstract void w(String str);
    public abstract void w(String str, Throwable tr);
    public abstract void e(String str);
    public abstract void e(String str, Throwable tr);
}

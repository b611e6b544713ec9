package com.amazon.constants;

/**
 * Holds variables which are constants throughout the lifetime of the app.
 */
public final class C {
    /**
     * Debug switch for the app.
     */
    public static final boolean IS_DEBUG = true;

    /**
     * Private so the class only holds constants and is never instantiated.
     */
    private C() {
    }
}

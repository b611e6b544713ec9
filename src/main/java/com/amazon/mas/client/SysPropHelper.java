package com.amazon.mas.client;

import android.os.SystemProperties;

public final class SysPropHelper {
    
    /**
     * Returned by getValue() for unset properties, so isEnabled() is false for them.
     */
    public static final String DEFAULT_VALUE = "";

    private static final String ENABLED = "enabled";
    
    private final String name;
    
    private SysPropHelper(final String name) {
        this.name = name;
    }
    
    /**
     * Creates a SysPropHelper for the given property
     *
     * @param name the name of the system property
     */
    public static SysPropHelper get(final String name) {
        // Holds only the name; every getValue call reads the property again.
        return new SysPropHelper(name);
    }
    
    /**
     * @see #getValue(String) with the default value of ""
     */
    public String getValue() {
        return getValue(DEFAULT_VALUE);
    }

    /**
     * Gets the value for a given key. If the key does not exist, returns defaultValue.
     *
     * @param defaultValue the default value in case the property is not set
     */
    public String getValue(final String defaultValue) {
        return SystemProperties.get(name, defaultValue);
    }
    
    /**
     * @return true if the value is "enabled"
     *         false if the value is anything else
     */
    public boolean isEnabled() {
        // Case-sensitive exact match; "Enabled" or "true" yields false.
        return ENABLED.equals(getValue());
    }
}

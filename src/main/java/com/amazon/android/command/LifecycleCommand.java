package com.amazon.android.command;

import java.util.Map;

/**
 * A lifecycle step to be reported to the app store service, as its properties.
 */
public final class LifecycleCommand {
    public static final String NAME = "LIFECYCLE";

    private final Map<String, Object> properties;

    public LifecycleCommand(final Map<String, Object> properties) {
        this.properties = properties;
    }

    public Map<String, Object> getProperties() {
        return properties;
    }
}

package com.amazon.mas.client.common.app;

/**
 * Constants for actions of broadcast Intents.
 */
public final class ApplicationBroadcastActions {

    /**
     * A broadcast {@link android.content.Intent} action indicating that alarms should be scheduled.
     */
    public static final String ACTION_SCHEDULE_ALARMS = "com.amazon.mas.client.application.SCHEDULE_ALARMS";

    /**
     * A broadcast {@link android.content.Intent} action indicating that the client has started.
     */
    public static final String ACTION_CLIENT_STARTUP = "com.amazon.mas.client.application.events.STARTUP";

    /**
     * A broadcast {@link android.content.Intent} action indicating that the client is about to shut down.
     */
    public static final String ACTION_CLIENT_SHUTDOWN = "com.amazon.mas.client.application.events.SHUTDOWN";

    /**
     * Broadcast Intent action for the APPSTORE_FTUE event. Intent filters match the exact string,
     * so changing it stops delivery to receivers registered for the old value.
     */
    public static final String ACTION_APPSTORE_FTUE = "com.amazon.mas.client.application.events.APPSTORE_FTUE";

    /**
     * The class only holds constants, so it is never instantiated.
     */
    private ApplicationBroadcastActions() {

    }
}

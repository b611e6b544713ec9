package com.amazon.android;

import com.amazon.android.event.CommandHandler;
import com.amazon.android.event.Event;
import com.amazon.android.event.EventType;
import com.amazon.android.event.Priority;
import com.amazon.android.framework.util.KiwiLogger;
import com.amazon.android.lifecycle.CreateDestroyType;

/**
 * Handles the destroy events triggered by the Android Lifecycle.
 */
final class DestroyLifecycleHandler implements CommandHandler {
    private Kiwi kiwi;

    /**
     * Class constructor.
     *
     * @param kiwi Kiwi instance.
     */
    DestroyLifecycleHandler(final Kiwi kiwi) {
        this.kiwi = kiwi;
    }

    /**
     * Returns the type handled by this command handler.
     *
     * @return event type handled by the handler.
     */
    @Override
    public EventType getEventType() {
        return CreateDestroyType.DESTROY;
    }

    /**
     * Shut down Kiwi.
     *
     * @param event Destroy event.
     */
    @Override
    public void execute(final Event event) {
        // The message is built only when tracing is on. kiwi.application must be non-null at that
        // point.
        if (KiwiLogger.TRACE_ON) Kiwi.LOGGER.trace("Beginning shutdown process for application: " + kiwi.application.getPackageName());
        // Shutdown is a static call and takes no instance. kiwi is read only for the trace
        // message.
        Kiwi.shutdown();
    }

    /**
     * Get the priority of this command handler.
     *
     * @return priority of handler.
     */
    @Override
    public Priority getPriority() {
        // DESTROY handlers with higher priority than LAST are ordered before this shutdown.
        return Priority.LAST;
    }
}

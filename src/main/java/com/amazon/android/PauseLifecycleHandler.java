package com.amazon.android;

import com.amazon.android.command.LifecycleCommand;
import com.amazon.android.event.CommandHandler;
import com.amazon.android.event.Event;
import com.amazon.android.event.EventType;
import com.amazon.android.event.Priority;
import com.amazon.android.framework.util.KiwiLogger;
import com.amazon.android.lifecycle.LifecycleEvent;
import com.amazon.android.lifecycle.PauseResumeType;

import java.util.HashMap;
import java.util.Map;

/**
 * Handles the pause events triggered by the Android Lifecycle.
 */
final class PauseLifecycleHandler implements CommandHandler {
    private Kiwi kiwi;

    /**
     * Class constructor.
     *
     * @param kiwi Kiwi instance.
     */
    PauseLifecycleHandler(final Kiwi kiwi) {
        this.kiwi = kiwi;
    }

    /**
     * Returns the type handled by this command handler.
     *
     * @return event type handled by the handler.
     */
    @Override
    public EventType getEventType() {
        return PauseResumeType.PAUSE;
    }

    /**
     * Enqueues the pause task to the command pipeline to be executed.
     *
     * @param event Pause event.
     */
    @Override
    public void execute(final Event event) {
        // The cast assumes every PAUSE event is a LifecycleEvent. Any other Event type throws
        // ClassCastException.
        LifecycleEvent lifecycleEvent = (LifecycleEvent)event;

        // Convert the lifecycle event properties to a lifecycle command
        Map<String, Object> properties = new HashMap<>();
        properties.put("EventName", PauseResumeType.PAUSE.name());
        // Only the activity's class name is stored, so the command holds no reference to the
        // activity itself.
        properties.put("ActivityName", lifecycleEvent.activity.getClass().getName());
        // This is wall-clock milliseconds taken when this handler runs.
        properties.put("Timestamp", System.currentTimeMillis());

        // Create the lifecycle command
        final LifecycleCommand lifecycleCommand = new LifecycleCommand(properties);

        // Add the lifecycle command to the command pipeline
        if (KiwiLogger.TRACE_ON) Kiwi.LOGGER.trace("Adding lifecycle PAUSE command to pipeline");
        Kiwi.unsafeAddCommandToCommandTaskPipeline(lifecycleCommand);
    }

    /**
     * Get the priority of this command handler.
     *
     * @return priority of handler.
     */
    @Override
    public Priority getPriority() {
        // Pause uses MIDDLE, while the create and destroy handlers use LAST.
        return Priority.MIDDLE;
    }
}

package com.amazon.android;

import com.amazon.android.event.CommandHandler;
import com.amazon.android.event.Event;
import com.amazon.android.event.EventType;
import com.amazon.android.event.Priority;
import com.amazon.android.lifecycle.CreateDestroyType;

/**
 * Handles the create events triggered by the Android Lifecycle.
 */
final class CreateLifecycleHandler implements CommandHandler {
    /**
     * This is the instance whose enqueueAppLaunchWorkflowTask is called on every CREATE event.
     */
    private Kiwi kiwi;

    /**
     * Class constructor.
     *
     * @param kiwi Kiwi handler.
     */
    CreateLifecycleHandler(final Kiwi kiwi) {
        this.kiwi = kiwi;
    }

    /**
     * Returns the type handled by this command handler.
     *
     * @return event type handled by the handler.
     */
    @Override
    public EventType getEventType() {
        return CreateDestroyType.CREATE;
    }

    /**
     * Enqueues the application launch workflow task.
     *
     * @param event Create event.
     */
    @Override
    public void execute(final Event event) {
        // The event itself is ignored. Every CREATE event enqueues the launch workflow task again.
        kiwi.enqueueAppLaunchWorkflowTask();
    }

    /**
     * Get the priority of this command handler.
     *
     * @return priority of handler.
     */
    @Override
    public Priority getPriority() {
        // LAST puts this handler after any higher-priority handlers registered for CREATE.
        return Priority.LAST;
    }
}

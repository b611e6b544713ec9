package com.amazon.android.event;

/**
 * Acts on the events of one type.
 */
public interface CommandHandler {
    EventType getEventType();

    void execute(Event event);

    Priority getPriority();
}

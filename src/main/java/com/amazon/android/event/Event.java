package com.amazon.android.event;

/**
 * Something that happened, posted to the command handlers registered for its type.
 */
public interface Event {
    EventType getType();
}

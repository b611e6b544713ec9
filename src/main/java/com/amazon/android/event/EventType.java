package com.amazon.android.event;

/**
 * The type of an event; command handlers are registered for one type each.
 */
public interface EventType {
}

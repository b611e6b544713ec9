package com.amazon.android.event;

/**
 * Handlers of one event type run in this order.
 */
public enum Priority {
    MIDDLE, LAST
}

/*
 * Value object that Kiwi.post builds once per event and hands to every handler of the type.
 */
package com.amazon.android.lifecycle;

import android.app.Activity;

import com.amazon.android.event.Event;
import com.amazon.android.event.EventType;

/**
 * A lifecycle step of an activity.
 */
public final class LifecycleEvent implements Event {
    /**
     * Public field; handlers read the activity directly.
     */
    public final Activity activity;
    private final EventType type;

    public LifecycleEvent(final Activity activity, final EventType type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public EventType getType() {
        return type;
    }
}

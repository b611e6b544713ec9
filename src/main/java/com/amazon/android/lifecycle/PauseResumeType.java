/*
 * Lifecycle event types posted by Kiwi.onPause and Kiwi.onResume.
 */
package com.amazon.android.lifecycle;

import com.amazon.android.event.EventType;

public enum PauseResumeType implements EventType {
    PAUSE, RESUME
}

/*
 * Lifecycle event types posted by Kiwi.onCreate and Kiwi.onDestroy.
 */
package com.amazon.android.lifecycle;

import com.amazon.android.event.EventType;

public enum CreateDestroyType implements EventType {
    CREATE, DESTROY
}

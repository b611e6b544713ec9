package com.amazon.android;

import com.amazon.android.framework.task.Task;
import com.amazon.android.framework.util.KiwiLogger;

/**
 * The first task of every launch workflow.
 */
final class InitializeTask implements Task {
    @Override
    public void execute() {
        if (KiwiLogger.TRACE_ON) Kiwi.LOGGER.trace("Initializing launch of " + Kiwi.instance.application.getPackageName());
    }
}

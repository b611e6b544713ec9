/*
 * Traces the application's package name when the launch workflow runs this task, and does nothing
 * when Kiwi's verbose logging is off.
 */
package com.amazon.android;

import android.app.Application;

import com.amazon.android.framework.resource.Resource;
import com.amazon.android.framework.task.Task;
import com.amazon.android.framework.util.KiwiLogger;

/**
 * The first task of every launch workflow.
 */
final class InitializeTask implements Task {
    @Resource
    private Application application;

    @Override
    public void execute() {
        if (KiwiLogger.TRACE_ON) Kiwi.LOGGER.trace("Initializing launch of " + application.getPackageName());
    }
}

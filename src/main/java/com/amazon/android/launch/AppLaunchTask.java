/*
 * Logs the class name of the activity that Kiwi placed in its @Resource field when the launch
 * workflow runs it.
 */
package com.amazon.android.launch;

import android.app.Activity;
import android.util.Log;

import com.amazon.android.framework.resource.Resource;
import com.amazon.android.framework.task.Task;

/**
 * Records which activity the application was launched with.
 */
public final class AppLaunchTask implements Task {
    private static final String TAG = "AppLaunchTask";

    /**
     * Filled by reflection before execute.
     */
    @Resource
    private Activity activity;

    @Override
    public void execute() {
        Log.i(TAG, "Application launched with " + activity.getClass().getName());
    }
}

package com.amazon.android.drmfree;

import android.app.Activity;
import android.util.Log;

import com.amazon.android.framework.resource.Resource;
import com.amazon.android.framework.task.Task;

/**
 * Ends the launch of an application without DRM: no licence is asked for.
 */
public final class DrmFreeLaunchTask implements Task {
    private static final String TAG = "DrmFreeLaunchTask";

    @Resource
    private Activity activity;

    @Override
    public void execute() {
        Log.i(TAG, activity.getPackageName() + " has no DRM; no licence is needed");
    }
}

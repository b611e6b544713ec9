package com.amazon.android;

import com.amazon.android.drmfree.DrmFreeLaunchTask;
import com.amazon.android.launch.AppLaunchTask;
import com.amazon.android.workflow.WorkflowBase;

/**
 * Application launch workflow for applications without DRM.
 */
public final class DrmFreeApplicationLaunchWorkflow extends WorkflowBase {
    /**
     * Constructor
     */
    public DrmFreeApplicationLaunchWorkflow() {
        // The first two tasks match the DRM workflow. DrmFreeLaunchTask takes the place of
        // LicensingTask, and runTasks is not overridden here.
        addTask(new InitializeTask());
        addTask(new AppLaunchTask());
        addTask(new DrmFreeLaunchTask());
    }

    /**
     * Get the name of this workflow definition.
     *
     * @return the name of the workflow.
     */
    @Override
    protected String getWorkflowName() {
        return "DrmFreeApplicationLaunchTaskWorkflow";
    }
}

package com.amazon.android;

import com.amazon.android.framework.resource.Resource;
import com.amazon.android.framework.task.command.CommandPipeline;
import com.amazon.android.licensing.LicensingTask;
import com.amazon.android.launch.AppLaunchTask;
import com.amazon.android.workflow.WorkflowBase;

/**
 * Application launch workflow for applications protected by DRM.
 */
public final class DrmFullApplicationLaunchWorkflow extends WorkflowBase {
    /**
     *  Command pipeline instance
     */
    @Resource
    private CommandPipeline commandPipeline;

    /**
     * Constructor
     */
    public DrmFullApplicationLaunchWorkflow() {
        // Tasks are added in run order: initialization, then app launch, then licensing.
        addTask(new InitializeTask());
        addTask(new AppLaunchTask());
        addTask(new LicensingTask());
    }

    @Override
    protected void runTasks() {
        // Execute the command pipeline unless this workflow runs as a child of another workflow
        if (!isWorkflowChild()) {
            commandPipeline.run();
        }
    }

    /**
     * Get the name of this workflow definition.
     *
     * @return the name of the workflow.
     */
    @Override
    protected String getWorkflowName() {
        // The returned name ends in "TaskWorkflow" and does not match the class name.
        return "DrmFullApplicationLaunchTaskWorkflow";
    }
}

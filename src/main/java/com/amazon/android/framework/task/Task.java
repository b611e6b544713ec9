package com.amazon.android.framework.task;

/**
 * One step of a workflow.
 */
public interface Task {
    void execute();
}

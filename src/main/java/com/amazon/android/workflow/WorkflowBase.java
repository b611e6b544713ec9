package com.amazon.android.workflow;

import com.amazon.android.framework.task.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A named sequence of tasks. execute() runs the tasks in the order they were added, then
 * runTasks(), which subclasses override to run the work they queue.
 */
public abstract class WorkflowBase implements Task {
    private final List<Task> tasks = new ArrayList<>();
    private boolean workflowChild;

    protected final void addTask(final Task task) {
        if (task instanceof WorkflowBase) {
            ((WorkflowBase) task).workflowChild = true;
        }
        tasks.add(task);
    }

    public final List<Task> getTasks() {
        return Collections.unmodifiableList(tasks);
    }

    /**
     * True when this workflow runs as a task of another workflow.
     */
    protected final boolean isWorkflowChild() {
        return workflowChild;
    }

    protected abstract String getWorkflowName();

    protected void runTasks() {
    }

    @Override
    public final void execute() {
        for (final Task task : tasks) {
            task.execute();
        }
        runTasks();
    }
}

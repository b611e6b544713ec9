/*
 * Queues LifecycleCommands from any thread and forwards them to AppstoreService.execute. run takes
 * a snapshot and empties the queue under the lock, then sends outside the lock, so adds made while
 * sending don't block and wait for the next run.
 */
package com.amazon.android.framework.task.command;

import android.util.Log;

import com.amazon.android.command.LifecycleCommand;
import com.amazon.appstore.AppstoreService;

import java.util.ArrayList;
import java.util.List;

/**
 * Queues the commands for the app store service; run() hands them over in the order queued.
 */
public final class CommandPipeline {
    private static final String TAG = "CommandPipeline";

    private final List<LifecycleCommand> commands = new ArrayList<>();

    public synchronized void add(final LifecycleCommand command) {
        commands.add(command);
    }

    public void run() {
        final List<LifecycleCommand> queued;
        synchronized (this) {
            queued = new ArrayList<>(commands);
            commands.clear();
        }
        for (final LifecycleCommand command : queued) {
            // Each answer is only logged, not returned.
            final String answer = AppstoreService.execute(LifecycleCommand.NAME, command.getProperties());
            Log.i(TAG, LifecycleCommand.NAME + " " + command.getProperties() + ": " + answer);
        }
    }
}

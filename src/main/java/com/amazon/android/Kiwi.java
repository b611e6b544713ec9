/*
 * Routes activity lifecycle callbacks to handlers held by one process-wide Kiwi. The first
 * onCreate makes the instance; onCreate, onResume, onPause and onDestroy each post a
 * LifecycleEvent of their type to that type's handlers in priority order, synchronously under the
 * class lock. enqueueAppLaunchWorkflowTask fills a launch workflow's @Resource fields by
 * reflection and runs it on one background thread. After shutdown clears the instance, posts are
 * ignored until the next onCreate.
 */
package com.amazon.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.amazon.android.command.LifecycleCommand;
import com.amazon.android.event.CommandHandler;
import com.amazon.android.event.EventType;
import com.amazon.android.framework.resource.Resource;
import com.amazon.android.framework.task.Task;
import com.amazon.android.framework.task.command.CommandPipeline;
import com.amazon.android.framework.util.KiwiLogger;
import com.amazon.android.lifecycle.CreateDestroyType;
import com.amazon.android.lifecycle.LifecycleEvent;
import com.amazon.android.lifecycle.PauseResumeType;
import com.amazon.android.workflow.WorkflowBase;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The DRM lifecycle of the application. Activities hand it each lifecycle step; the first onCreate
 * makes the one Kiwi of the application, whose handlers launch the licence workflow on CREATE,
 * queue PAUSE and RESUME for the app store service and shut Kiwi down on DESTROY.
 */
public final class Kiwi {
    private static final String TAG = "Kiwi";

    public static final KiwiLogger LOGGER = new KiwiLogger();

    /** The managed dialog that tells the user the application has no licence. */
    public static final int LICENSE_FAILURE_DIALOG_ID = 0x4b697769;

    /**
     * Guarded by the Kiwi class lock through the synchronized static methods; null before the
     * first onCreate and after shutdown.
     */
    static Kiwi instance;

    final Application application;
    final CommandPipeline commandPipeline = new CommandPipeline();
    /**
     * Fixed by the first onCreate; later calls with another flag don't change it.
     */
    private final boolean drmEnabled;
    /**
     * Each list is kept sorted by priority by registerCommandHandler, so post can run it in order.
     */
    private final Map<EventType, List<CommandHandler>> handlers = new HashMap<>();
    /**
     * One thread, so launch workflows run one at a time in the order they were enqueued.
     */
    private final ExecutorService workflowExecutor = Executors.newSingleThreadExecutor();
    /**
     * Replaced by every onCreate, so a workflow is filled with the most recently created activity.
     */
    private Activity activity;

    private Kiwi(final Application application, final boolean drmEnabled) {
        this.application = application;
        this.drmEnabled = drmEnabled;
        registerCommandHandler(new CreateLifecycleHandler(this));
        registerCommandHandler(new DestroyLifecycleHandler(this));
        registerCommandHandler(new PauseLifecycleHandler(this));
        registerCommandHandler(new ResumeLifecycleHandler(this));
    }

    void registerCommandHandler(final CommandHandler handler) {
        List<CommandHandler> forType = handlers.get(handler.getEventType());
        if (forType == null) {
            forType = new ArrayList<>();
            handlers.put(handler.getEventType(), forType);
        }
        forType.add(handler);
        // Re-sorted after every add; Priority compares by declaration order, MIDDLE before LAST,
        // and the sort is stable, so handlers of equal priority keep their registration order.
        forType.sort(Comparator.comparing(CommandHandler::getPriority));
    }

    public static synchronized void onCreate(final Activity activity, final boolean drmEnabled) {
        if (instance == null) {
            instance = new Kiwi(activity.getApplication(), drmEnabled);
        }
        instance.activity = activity;
        // Posted after the activity is stored, so anything a CREATE handler reads from the field
        // is already this activity.
        post(activity, CreateDestroyType.CREATE);
    }

    public static void onStart(final Activity activity) {
        if (KiwiLogger.TRACE_ON) LOGGER.trace("onStart " + activity.getClass().getName());
    }

    public static void onResume(final Activity activity) {
        post(activity, PauseResumeType.RESUME);
    }

    public static void onPause(final Activity activity) {
        post(activity, PauseResumeType.PAUSE);
    }

    public static void onStop(final Activity activity) {
        if (KiwiLogger.TRACE_ON) LOGGER.trace("onStop " + activity.getClass().getName());
    }

    public static void onDestroy(final Activity activity) {
        post(activity, CreateDestroyType.DESTROY);
    }

    /**
     * @return Kiwi's own dialog for Kiwi's dialog ids, null for any other id
     */
    public static Dialog onCreateDialog(final Activity activity, final int id) {
        if (id != LICENSE_FAILURE_DIALOG_ID) {
            return null;
        }
        final Dialog dialog = new AlertDialog.Builder(activity)
                .setTitle("Application not licensed")
                .setMessage("This application could not be verified by the app store and will close.")
                .setPositiveButton(android.R.string.ok, null)
                .create();
        // Dismissal by any means, including the OK button whose null listener just dismisses,
        // finishes the activity.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(final DialogInterface dialogInterface) {
                activity.finish();
            }
        });
        return dialog;
    }

    /**
     * @return true only for a request Kiwi started itself; Kiwi starts none
     */
    public static boolean onActivityResult(final Activity activity, final int requestCode, final int resultCode,
            final Intent data) {
        return false;
    }

    private static synchronized void post(final Activity activity, final EventType type) {
        if (instance == null) {
            return;
        }
        final List<CommandHandler> forType = instance.handlers.get(type);
        if (forType != null) {
            final LifecycleEvent event = new LifecycleEvent(activity, type);
            // Iterates a copy, so a handler may register handlers or call shutdown without
            // disturbing this loop; handlers run on the caller's thread while the class lock is
            // held.
            for (final CommandHandler handler : new ArrayList<>(forType)) {
                handler.execute(event);
            }
        }
    }

    /**
     * Runs the launch workflow off the UI thread: the licence one with DRM, the free one without.
     */
    void enqueueAppLaunchWorkflowTask() {
        final WorkflowBase workflow = drmEnabled ? new DrmFullApplicationLaunchWorkflow()
                : new DrmFreeApplicationLaunchWorkflow();
        // fillResources gives each field the first resource of a fitting type, so this order
        // matters: a Context field gets the activity, not the application, because the activity
        // comes first.
        final List<Object> resources = Arrays.asList(commandPipeline, activity, application);
        fillResources(workflow, resources);
        for (final Task task : workflow.getTasks()) {
            fillResources(task, resources);
        }
        workflowExecutor.execute(new Runnable() {
            @Override
            public void run() {
                workflow.execute();
            }
        });
    }

    private static void fillResources(final Object target, final List<Object> resources) {
        // Walks from the runtime class up to, but not including, Object, so @Resource fields
        // declared in superclasses are filled too.
        for (Class<?> type = target.getClass(); type != Object.class; type = type.getSuperclass()) {
            for (final Field field : type.getDeclaredFields()) {
                if (field.isAnnotationPresent(Resource.class)) {
                    for (final Object resource : resources) {
                        // isInstance is false for a null resource, so a null activity is never
                        // assigned and the field keeps its value.
                        if (field.getType().isInstance(resource)) {
                            try {
                                field.setAccessible(true);
                                field.set(target, resource);
                            } catch (IllegalAccessException e) {
                                Log.e(TAG, "Could not fill " + field, e);
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Needs a live instance: before the first onCreate or after shutdown, instance is null and
     * this throws NullPointerException.
     */
    static synchronized void unsafeAddCommandToCommandTaskPipeline(final LifecycleCommand command) {
        instance.commandPipeline.add(command);
    }

    /**
     * Ends this Kiwi: a workflow already running finishes, and the next onCreate starts afresh.
     */
    static synchronized void shutdown() {
        // Rejects new workflows but lets a running one finish; commands left in this pipeline are
        // not carried over to the next instance.
        instance.workflowExecutor.shutdown();
        instance = null;
    }
}

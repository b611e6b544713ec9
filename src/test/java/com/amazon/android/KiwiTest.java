package com.amazon.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.amazon.android.event.CommandHandler;
import com.amazon.android.event.Event;
import com.amazon.android.event.EventType;
import com.amazon.android.event.Priority;
import com.amazon.android.lifecycle.PauseResumeType;
import com.amazon.atlas.cordova.FatalErrorActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class KiwiTest {

    @After
    public void endKiwi() {
        if (Kiwi.instance != null) {
            Kiwi.shutdown();
        }
    }

    /** Runs the main looper until the condition holds; the launch workflow runs on its own thread. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static boolean logged(String tag, String... parts) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            boolean all = true;
            for (String part : parts) {
                all &= item.msg.contains(part);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theLicenceIsRefusedAndItsDialogFinishesTheActivity() throws Exception {
        ActivityController<FatalErrorActivity> controller = Robolectric.buildActivity(FatalErrorActivity.class).setup();
        Kiwi first = Kiwi.instance;

        await(() -> ShadowDialog.getShownDialogs().size() == 2);
        Dialog licenceDialog = ShadowDialog.getLatestDialog();
        assertEquals("Application not licensed", shadowOf(licenceDialog).getTitle().toString());
        licenceDialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().isFinishing());

        controller.pause();
        first.commandPipeline.run();
        String activityName = FatalErrorActivity.class.getName();
        await(() -> logged("CommandPipeline", "LIFECYCLE", "EventName=RESUME", activityName, "refused")
                && logged("CommandPipeline", "LIFECYCLE", "EventName=PAUSE", activityName, "refused"));

        controller.stop().destroy();
        assertNull(Kiwi.instance);
        Robolectric.buildActivity(FatalErrorActivity.class).create();
        assertNotSame(first, Kiwi.instance);
    }

    @Test
    public void withoutDrmNoLicenceIsAsked() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        Kiwi.onCreate(activity, false);

        await(() -> logged("DrmFreeLaunchTask", "no licence is needed"));
        assertTrue(ShadowLog.getLogsForTag("LicensingTask").isEmpty());
    }

    @Test
    public void handlersRunInPriorityOrderAndOnlyKiwiDialogsAreKiwis() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        Kiwi.onCreate(activity, false);
        List<Priority> ran = new ArrayList<>();
        for (Priority priority : new Priority[] {Priority.LAST, Priority.MIDDLE}) {
            Kiwi.instance.registerCommandHandler(new CommandHandler() {
                @Override
                public EventType getEventType() {
                    return PauseResumeType.PAUSE;
                }

                @Override
                public void execute(Event event) {
                    ran.add(priority);
                }

                @Override
                public Priority getPriority() {
                    return priority;
                }
            });
        }

        Kiwi.onPause(activity);

        assertEquals(List.of(Priority.MIDDLE, Priority.LAST), ran);
        assertNull(Kiwi.onCreateDialog(activity, 1));
        assertNotNull(Kiwi.onCreateDialog(activity, Kiwi.LICENSE_FAILURE_DIALOG_ID));
    }
}

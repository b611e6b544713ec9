package com.amazon.atlas.cordova;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FatalErrorActivityTest {

    /** Starts the activity and returns the error dialog it shows first, clicking its button. */
    private static ShadowAlertDialog showAndClick(Intent intent, boolean[] finished) {
        ActivityController<FatalErrorActivity> controller = Robolectric.buildActivity(FatalErrorActivity.class, intent).create();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getShownDialogs().get(0);
        ShadowAlertDialog shown = shadowOf(dialog);
        Button button = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(button.performClick());
        shadowOf(Looper.getMainLooper()).idle();
        finished[0] = controller.get().isFinishing();
        controller.destroy();
        return shown;
    }

    @Test
    public void theDialogFromTheExtrasBroadcastsItsActionAndFinishes() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FatalErrorActivity.class)
                .putExtra(FatalErrorActivity.EXTRA_TITLE, "Broken")
                .putExtra(FatalErrorActivity.EXTRA_MESSAGE, "It broke")
                .putExtra(FatalErrorActivity.EXTRA_NEGATIVE_TEXT, "Leave")
                .putExtra(FatalErrorActivity.EXTRA_NEGATIVE_ACTION, "com.example.LEAVE");
        boolean[] finished = new boolean[1];

        ShadowAlertDialog dialog = showAndClick(intent, finished);

        assertEquals("Broken", dialog.getTitle().toString());
        assertEquals("It broke", dialog.getMessage().toString());
        assertEquals("com.example.LEAVE",
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
        assertTrue(finished[0]);
    }

    @Test
    public void withoutExtrasTheDefaultsShowAndNothingIsBroadcast() {
        boolean[] finished = new boolean[1];

        ShadowAlertDialog dialog = showAndClick(new Intent(RuntimeEnvironment.getApplication(), FatalErrorActivity.class), finished);

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.fatal_error_default_title), dialog.getTitle().toString());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.fatal_error_default_message), dialog.getMessage().toString());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
        assertTrue(finished[0]);
    }
}

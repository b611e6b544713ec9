/*
 * Shows one alert dialog assembled from intent extras and finishes when it is dismissed, while
 * forwarding lifecycle callbacks, activity results and dialog requests to Kiwi. onCreate builds
 * and shows the dialog first and calls Kiwi.onCreate afterwards. The other lifecycle methods call
 * the superclass before Kiwi. Result and dialog callbacks try Kiwi first and fall back to the
 * superclass only when Kiwi does not handle them.
 */
package com.amazon.atlas.cordova;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.amazon.android.Kiwi;

/**
 * Shows a dialog for an unrecoverable error. When the dialog's button is pressed, the configured
 * negative action (if any) is broadcast and the activity finishes.
 */
public class FatalErrorActivity extends Activity {

    public static final String EXTRA_THEME = "theme";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_OMIT_TITLE = "omit_title";
    public static final String EXTRA_CANCELLABLE = "cancellable";
    public static final String EXTRA_NEGATIVE_TEXT = "negative_text";
    public static final String EXTRA_NEGATIVE_ACTION = "negative_action";

    private static final boolean DEFAULT_OMIT_TITLE = false;
    private static final boolean DEFAULT_CANCELLABLE = true;
    /**
     * This is a string resource id, not text, and it is resolved through getString when the button
     * label is chosen.
     */
    private static final int DEFAULT_NEGATIVE_TEXT = android.R.string.ok;

    /**
     * Returns left if it is not null, right otherwise.
     */
    private <T> T coalesce(T left, T right) {
        // Both arguments are evaluated before the call, so defaults such as getString lookups run
        // even when the extra is present.
        return (left != null) ? left : right;
    }

    private void onCreateFatalErrorActivity(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AmazonTabletCompatibility.fixSoftkeyBarOnGen5(this);
        int amazonThemeID = AmazonTabletCompatibility.getAmazonThemeResourceID(this);
        // Only a positive resource id is applied; zero or a negative value leaves the current
        // theme in place.
        if (amazonThemeID > 0) {
            setTheme(amazonThemeID);
        }

        // An empty layout gives the activity a content view to sit behind the dialog.
        setContentView(new LinearLayout(this));

        // getExtras returns null when the intent carries no extras. Substituting an empty Bundle
        // makes every lookup below fall back to its default instead of failing.
        final Bundle bundle = coalesce(getIntent().getExtras(), new Bundle());
        final String negativeAction = bundle.getString(EXTRA_NEGATIVE_ACTION);
        boolean omitTitle = bundle.getBoolean(EXTRA_OMIT_TITLE, DEFAULT_OMIT_TITLE);
        boolean cancellable = bundle.getBoolean(EXTRA_CANCELLABLE, DEFAULT_CANCELLABLE);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        if (!omitTitle) {
            builder.setTitle(coalesce(bundle.getString(EXTRA_TITLE),
                    getString(R.string.fatal_error_default_title)));
        }
        builder.setCancelable(cancellable);
        builder.setMessage(coalesce(bundle.getString(EXTRA_MESSAGE),
                getString(R.string.fatal_error_default_message)));
        final DialogInterface.OnClickListener onNegative = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The broadcast is sent only when an action was supplied, and the activity
                        // finishes either way. Cancelling the dialog, when that is allowed, runs
                        // this listener too.
                        if (negativeAction != null) {
                            sendBroadcast(new Intent(negativeAction));
                        }

                        finish();
                    }
                };
        builder.setNegativeButton(
                coalesce(bundle.getString(EXTRA_NEGATIVE_TEXT), getString(DEFAULT_NEGATIVE_TEXT)),
                onNegative);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                // BUTTON_NEGATIVE is passed only to match the button's call signature; the
                // listener never reads which button fired.
                onNegative.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
            }
        });

        builder.show();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Kiwi sees the result first, and a false return means it did not handle it, so the
        // superclass does.
        if (!Kiwi.onActivityResult(this, requestCode, resultCode, intent)) {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        onCreateFatalErrorActivity(savedInstanceState);
        // Runs after the dialog has been shown, so Kiwi.onCreate sees an activity whose theme and
        // content view are already set.
        Kiwi.onCreate(this, true);
    }

    @Override
    public Dialog onCreateDialog(int id) {
        Dialog dialog = Kiwi.onCreateDialog(this, id);
        if (dialog == null) {
            dialog = super.onCreateDialog(id);
        }

        return dialog;
    }

    @Override
    public Dialog onCreateDialog(int id, Bundle args) {
        // Kiwi receives only the id. The args bundle reaches the superclass alone, and only when
        // Kiwi returns null.
        Dialog dialog = Kiwi.onCreateDialog(this, id);
        if (dialog == null) {
            dialog = super.onCreateDialog(id, args);
        }

        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Kiwi.onDestroy(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Kiwi.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Kiwi.onResume(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        Kiwi.onStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        Kiwi.onStop(this);
    }
}

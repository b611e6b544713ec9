package com.amazon.android.licensing;

import android.app.Activity;
import android.util.Log;

import com.amazon.android.Kiwi;
import com.amazon.android.framework.resource.Resource;
import com.amazon.android.framework.task.Task;
import com.amazon.appstore.AppstoreService;

/**
 * Asks the app store's licence service for this package's licence; without one, Kiwi's licence
 * failure dialog is shown on the activity, which finishes when it is dismissed.
 */
public final class LicensingTask implements Task {
    private static final String TAG = "LicensingTask";

    @Resource
    private Activity activity;

    @Override
    public void execute() {
        final String packageName = activity.getPackageName();
        if (!AppstoreService.verifyLicense(packageName)) {
            Log.w(TAG, "No licence for " + packageName);
            activity.runOnUiThread(new Runnable() {
                @Override
                @SuppressWarnings("deprecation")
                public void run() {
                    activity.showDialog(Kiwi.LICENSE_FAILURE_DIALOG_ID);
                }
            });
        }
    }
}

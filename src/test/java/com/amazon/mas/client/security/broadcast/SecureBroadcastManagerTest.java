/*
 * Tests the broadcast manager, which sends and registers only under a permission the package has
 * been granted. A context wrapper records each sendBroadcast call instead of delivering it, so the
 * tests can see which intent and which permission the manager used.
 */
package com.amazon.mas.client.security.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SecureBroadcastManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Intent> sentIntents = new ArrayList<>();
    private final List<String> sentPermissions = new ArrayList<>();
    /**
     * Overrides only the two-argument sendBroadcast, so a send that reaches this context is one
     * that named a receiver permission.
     */
    private final Context recorder = new ContextWrapper(app) {
        @Override
        public void sendBroadcast(Intent intent, String receiverPermission) {
            sentIntents.add(intent);
            sentPermissions.add(receiverPermission);
        }
    };

    @Test
    public void sendsUnderThePackagesBroadcastPermissionWhenGranted() {
        // The default permission name is this fixed prefix followed by the app's package name.
        String permission = "com.amazon.mas.client.GLOBAL_BROADCAST-" + app.getPackageName();
        PackageInfo info = new PackageInfo();
        info.packageName = app.getPackageName();
        info.applicationInfo = app.getApplicationInfo();
        info.requestedPermissions = new String[] {permission};
        // The installed package lists the permission as requested and marks it granted, which the
        // manager checks before sending.
        info.requestedPermissionsFlags = new int[] {PackageInfo.REQUESTED_PERMISSION_GRANTED};
        shadowOf(app.getPackageManager()).installPackage(info);
        Intent intent = new Intent("com.example.PING");

        // The one-argument constructor uses the package's default broadcast permission.
        new SecureBroadcastManager(recorder).sendBroadcast(intent);

        assertEquals(1, sentIntents.size());
        // The same intent object is passed through, not a copy.
        assertSame(intent, sentIntents.get(0));
        assertEquals(permission, sentPermissions.get(0));
    }

    @Test
    public void refusesToSendOrRegisterWithoutThePermission() {
        // The second argument names the permission to use; this package was never granted it.
        SecureBroadcastManager manager = new SecureBroadcastManager(recorder, "com.example.NOT_GRANTED");
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
            }
        };

        assertThrows(BroadcastInsecureException.class, () -> manager.sendBroadcast(new Intent("com.example.PING")));
        assertThrows(BroadcastInsecureException.class,
                () -> manager.registerReceiver(receiver, new IntentFilter("com.example.PING")));
        // Both refusals happen before anything reaches the context.
        assertTrue(sentIntents.isEmpty());
    }
}

package com.amazon.mas.client.security.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Handler;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * A manager that wraps calls to Context.sendBroadcast() etc so that broadcasts
 * are always sent and received under the secure broadcast permission.
 * 
 * This class mirrors {@link Context}'s APIs and shares its API documentation.
 */
@Singleton
public class SecureBroadcastManager {
	/**
	 * Base name of the permission that protects the broadcasts; the
	 * package name is appended to it.
	 */
	private static final String SECURE_BROADCAST_PERMISSION_NAME_BASE = "com.amazon.mas.client.GLOBAL_BROADCAST";
	
	/**
	 * Cached version of secureBroadcastPermission, since we use it more than
	 * occasionally.
	 */
	private static String secureBroadcastPermission = null;
	
	/**
	 * Computed from the first Context passed and reused for every later call, whatever Context is
	 * given. For package com.example.app the name is
	 * com.amazon.mas.client.GLOBAL_BROADCAST-com.example.app.
	 */
	public static String getSecureBroadcastPermissionName(Context context) {
		if (null==secureBroadcastPermission) { 
			secureBroadcastPermission = SECURE_BROADCAST_PERMISSION_NAME_BASE + "-" + context.getPackageName();
		}
		return secureBroadcastPermission;
	}

	private final String permission;
	private final Context context;
	
	/**
	 * Whether permission was granted or not. This must also be true for
	 * broadcasts to be sent or received.
	 */
	private Boolean permissionGranted = null;

	public SecureBroadcastManager(Context context, String permission) {
		this.context = context;
		this.permission = permission;
	}

	@Inject
	public SecureBroadcastManager(Context context) {
		// The constructor Dagger uses; the permission name comes from the context's package.
		this(context, getSecureBroadcastPermissionName(context));
	}

	/**
	 * @see {@link Context#sendBroadcast(Intent)}
	 * @param intent
	 */
	public void sendBroadcast(final Intent intent) {
		// Throws rather than sending a broadcast without its permission. The same gate guards
		// every send and register call.
		if (!permissionGranted()) {
			throw new BroadcastInsecureException(
					"Permission '" + permission  + "' not granted when attempting to sendBroadcast");
		}
		// Only receivers holding the permission get this intent.
		context.sendBroadcast(intent, permission);
	}

	/**
	 * @see {@link Context#sendOrderedBroadcast(Intent, String)}
	 * @param intent
	 */
	public void sendOrderedBroadcast(final Intent intent) {
		if (!permissionGranted()) {
			throw new BroadcastInsecureException(
					"Permission '" + permission  + "' not granted when attempting to sendOrderedBroadcast");
		}
		context.sendOrderedBroadcast(intent, permission);
	}

	/**
	 * @see {@link Context#registerReceiver(BroadcastReceiver, IntentFilter)}
	 * @param receiver
	 * @param filter
	 */
	public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		if (!permissionGranted()) {
			throw new BroadcastInsecureException(
					"Permission '" + permission  + "' not granted when attempting to registerReceiver");			
		}
		// Only senders holding the permission can reach this receiver. A null Handler runs
		// onReceive on the main thread.
		context.registerReceiver(receiver, filter, permission, null);
	}

	/**
	 * @see {@link Context#registerReceiver(BroadcastReceiver, IntentFilter, String, Handler)}
	 * @param receiver
	 * @param filter
	 * @param scheduler
	 */
	public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter, Handler scheduler) {
		if (!permissionGranted()) {
			throw new BroadcastInsecureException(
					"Permission '" + permission  + "' not granted when attempting to registerReceiver");			
		}
		context.registerReceiver(receiver, filter, permission, scheduler);
	}

	/**
	 * @see {@link Context#unregisterReceiver(BroadcastReceiver)}
	 * @param receiver
	 */
	public void unregisterReceiver(BroadcastReceiver receiver) {
		// Not gated on the permission, so unregistering never throws BroadcastInsecureException.
		context.unregisterReceiver(receiver);
	}
	
	private boolean permissionGranted() {
		// Checked once per instance against this app's own package, then cached. A grant or revoke
		// after the first call is not seen.
		if (null==permissionGranted) {
			permissionGranted = 
			context.getPackageManager().checkPermission(permission, context.getPackageName())
				== PackageManager.PERMISSION_GRANTED;
		}
		return permissionGranted;
	}
}

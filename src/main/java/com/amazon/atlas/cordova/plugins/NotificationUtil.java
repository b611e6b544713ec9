/*
 * Static helpers for messages to the user: a notification that opens a given activity, an alert
 * with only an OK button, and a toast that includes the app's label. createNotification builds one
 * PendingIntent and attaches it to either of two notification forms. It uses a custom RemoteViews
 * layout when DeviceInfo reports an Amazon alpha device, and a NotificationCompat builder on other
 * devices. None of these helpers keeps state, and the caller must post the returned Notification
 * itself.
 */
package com.amazon.atlas.cordova.plugins;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.amazon.atlas.cordova.DeviceInfo;
import com.amazon.atlas.cordova.R;

public class NotificationUtil {

    public static Notification createNotification(Context context,
                                                  Class<?> intentHandler,
                                                  String title,
                                                  String message,
                                                  int imageSourceId,
                                                  String action) {
        Notification notification;
        // The action set here is how the receiving activity tells apart why it was launched.
        Intent intent = new Intent(context, intentHandler);
        intent.setAction(action);
        // NEW_TASK allows the launch from a non-activity context, and SINGLE_TOP reuses the
        // activity if it is already on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // FLAG_ONE_SHOT lets this PendingIntent fire only once, so a second tap does nothing.
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        // Amazon alpha devices get a notification built from a custom layout.
		if (DeviceInfo.isAmazonAlphaDevice()) {
             // RemoteViews needs the package that owns the layout so the notification system can
             // inflate it outside this process.
             String notificationPackage = getPackageNameForResource(context, R.layout.notification);
             RemoteViews contentView = new RemoteViews(notificationPackage, R.layout.notification);
             notification = new Notification();
             // Sets both auto-cancel and ongoing, matching setOngoing and setAutoCancel in the
             // builder branch.
             notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONGOING_EVENT;
             notification.contentView = contentView;
             notification.icon = imageSourceId;
             contentView.setTextViewText(R.id.notification_title, title);
             contentView.setTextViewText(R.id.notification_message, message);
             contentView.setImageViewResource(R.id.notification_icon, imageSourceId);
             notification.contentIntent = pIntent;
        } else {
             notification = new NotificationCompat.Builder(context)
                                .setContentTitle(title)
                        		.setContentText(message)
                       	 	    .setSmallIcon(imageSourceId)
                                .setContentIntent(pIntent)
                       		    .setOngoing(true)
                       		    .setAutoCancel(true)
                       		    .setWhen(0)
                       		    .build();
		}
        return notification;
    }

    public static void showDialog(Activity activity, String title, String message) {
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        alert.setTitle(title);
        alert.setMessage(message);
        // A null listener means OK only dismisses the dialog.
        alert.setPositiveButton(android.R.string.ok, null);
        alert.show();
    }

    public static void showToastWithAppName(Context context, int messageId) {
        // The message resource needs a placeholder for the app label; e.g. a string "%s was
        // updated" becomes the app's name followed by " was updated".
        String toastString = String.format(context.getString(messageId),
                context.getString(context.getApplicationInfo().labelRes));
        Toast toast = Toast.makeText(context, toastString, Toast.LENGTH_LONG);
        toast.show();
    }

    private static String getPackageNameForResource(Context context, int resId) {
        return context.getResources().getResourcePackageName(resId);
    }
}

/*
 * Builds a notification with the app's icon and its label as the title, and posts it with ID 0.
 */
package org.cocos2dx.cpp;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;

// Posts the local notification, with the app's name, when the alarm of NativeSupport.setLocalNotification fires.
public class LocalNotificationReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		ApplicationInfo app = context.getApplicationInfo();
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(app.icon)
				.setContentTitle(app.loadLabel(context.getPackageManager()))
				.build();
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(0, notification);
	}
}

/*
 * Posts and clears one status-bar notification, built from a custom layout, whose tap opens a URL.
 * notifyUrl and notifyWarning build the same notification and differ only in the picture placed in
 * the layout: the sync drawable or the bad-address drawable. Both post under MSG_ID, which
 * removeNotify cancels, so one call clears whichever of the two is showing.
 */
package com.dalvemex.apps.mobile.android.notify;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.dalvemex.apps.mobile.android.R;

public class StatusBarNotifier {
	/**
	 * Prefix added to every message before it is shown in the layout text.
	 */
	private static final String ABC_EXPRESS = "ABCExpress: ";
	/**
	 * Shared by both notify methods and by removeNotify; changing it in one place only would leave
	 * a notification that cannot be cancelled.
	 */
	public static final int MSG_ID = 1012;
	Context ctx;

	public StatusBarNotifier(Context ctx) {
		// Keeps the application context instead of the one passed in, so the notifier holds no
		// reference to a shorter-lived caller such as an activity.
		this.ctx = ctx.getApplicationContext();
	}

	public void notifyUrl(int iconId, String title, String message, String tickerMessage, String url) {
		long when = System.currentTimeMillis();

		message = ABC_EXPRESS + message;

		Uri.Builder deepLink = new Uri.Builder();
		deepLink.path(url);

		// ACTION_VIEW on the parsed URL lets the system choose which activity opens it when the
		// notification is tapped.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		PendingIntent contentIntent = PendingIntent.getActivity(this.ctx, 0, intent, 0);

		// iconId is the small status-bar icon; the picture inside the layout is set separately
		// below.
		Notification notification = new Notification(iconId, tickerMessage, when);
		RemoteViews notificationView = new RemoteViews(this.ctx.getPackageName(), R.layout.notification);
		notificationView.setImageViewResource(R.id.notification_image, R.drawable.ic_sync);
		notificationView.setTextViewText(R.id.notification_text, message);

		notification.contentView = notificationView;
		notification.contentIntent = contentIntent;

		NotificationManager mNotificationManager = (NotificationManager) this.ctx.getSystemService(Context.NOTIFICATION_SERVICE);

		// A single id is used, so each notification replaces the previous one.
		mNotificationManager.notify(StatusBarNotifier.MSG_ID, notification);

	}

	/**
	 * Builds the same notification as notifyUrl but shows the bad-address drawable, and it
	 * replaces any notification from notifyUrl.
	 */
	public void notifyWarning(int iconId, String title, String message, String tickerMessage, String url) {
		long when = System.currentTimeMillis();
		message = ABC_EXPRESS + message;

		Uri.Builder deepLink = new Uri.Builder();
		deepLink.path(url);

		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0, intent, 0);

		Notification notification = new Notification(iconId, tickerMessage, when);
		RemoteViews notificationView = new RemoteViews(ctx.getPackageName(), R.layout.notification);
		notificationView.setTextViewText(R.id.notification_text, message);
		notificationView.setImageViewResource(R.id.notification_image, R.drawable.ic_badaddress);

		notification.contentView = notificationView;
		notification.contentIntent = contentIntent;

		NotificationManager mNotificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.notify(StatusBarNotifier.MSG_ID, notification);

	}

	public void removeNotify() {
		NotificationManager mNotificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancels by the shared id, removing whichever notification is showing; it does nothing if
		// none is.
		mNotificationManager.cancel(StatusBarNotifier.MSG_ID);
	}
}

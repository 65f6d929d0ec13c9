/*
 * Turns a pushed message into a stored row and a system notification. onReceive drops messages
 * without a messageId, copies the string extras into a NotificationBean through text(), makes sure
 * the "Notifications" table exists and saves the bean. showNotification then posts a notification
 * whose tap target depends on the login state at the moment of posting. The message id also serves
 * as the notification id and the PendingIntent request code, so a repeated id replaces the earlier
 * notification.
 */
package com.ixvimex.solushipapp.gcmnotification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;

import com.ixvimex.solushipV1.R;
import com.ixvimex.solushipV1.common.SolushipSession;
import com.ixvimex.solushipV1.dao.NotificationConnection;
import com.ixvimex.solushipV1.model.NotificationBean;
import com.ixvimex.solushipV1.utility.AppLog;
import com.ixvimex.solushipapp.LoginPage;
import com.ixvimex.solushipapp.NotificationActivity;

/**
 * Receives a pushed message (action com.google.android.c2dm.intent.RECEIVE, data as string extras
 * messageId, message, expiryDate, startFromDate, image, imageUrl), stores it in the "Notifications"
 * table and posts a system notification that opens the list, or the login page when logged out.
 */
public class GcmBroadcastReceiver extends BroadcastReceiver {

	/**
	 * Log tag; TABLE names both the database helper's table and the existence check; CHANNEL is
	 * the channel id used on Android 8 and later.
	 */
	private static final String TAG = "GcmBroadcastReceiver";
	private static final String TABLE = "Notifications";
	private static final String CHANNEL = "notifications";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle extras = intent.getExtras();
		// The id is required because it is parsed to a long below; it must be numeric text, while
		// the other fields may stay null.
		if (extras == null || text(extras, "messageId") == null) {
			AppLog.w(TAG, "Push without a message id ignored");
			return;
		}
		NotificationBean notificationBean = new NotificationBean();
		notificationBean.setMessageId(Long.parseLong(text(extras, "messageId")));
		notificationBean.setMessage(text(extras, "message"));
		notificationBean.setExpiryDate(text(extras, "expiryDate"));
		notificationBean.setStartFromDate(text(extras, "startFromDate"));
		notificationBean.setImage(text(extras, "image"));
		notificationBean.setImageUrl(text(extras, "imageUrl"));

		NotificationConnection connection = new NotificationConnection(context, TABLE);
		SQLiteDatabase db = connection.getWritableDatabase();
		// A missing table is created through onUpgrade before createListView writes the row.
		if (!connection.isTableExists(db, TABLE)) {
			connection.onUpgrade(db, 1, 2);
		}
		connection.createListView(notificationBean);
		AppLog.i(TAG, "Stored notification " + notificationBean.getMessageId());

		showNotification(context, notificationBean);
	}

	/** An extra as text, or null when it is missing or empty. */
	private static String text(Bundle extras, String key) {
		Object value = extras.get(key);
		// Any extra type is turned into text, so a numeric 42 becomes "42", while a missing extra
		// or "" becomes null.
		return value == null || String.valueOf(value).isEmpty() ? null : String.valueOf(value);
	}

	private void showNotification(Context context, NotificationBean notificationBean) {
		Intent open;
		// The login state is read when the notification is posted, not when it is tapped.
		if (new SolushipSession(context).isLogged()) {
			open = new Intent(context, NotificationActivity.class);
			open.putExtra("isMainActivity", false);
		} else {
			open = new Intent(context, LoginPage.class);
			open.putExtra("logintype", "GCMNotification");
		}
		// NEW_TASK is needed because a receiver's context has no activity task; CLEAR_TOP removes
		// activities above an existing instance of the target.
		open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The cast keeps the low 32 bits, so message id 4294967297 becomes id 1.
		int id = (int) notificationBean.getMessageId();
		// UPDATE_CURRENT refreshes the extras of a pending intent with the same request code;
		// IMMUTABLE supplies the mutability flag that Android 12 and later require.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, id, open,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// Notification channels exist from API 26; creating the same channel again leaves the
		// existing one in place.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL,
					context.getString(R.string.drawer_notifications), NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(notificationBean.getMessage())
				.setAutoCancel(true)
				.setContentIntent(pendingIntent);
		manager.notify(id, builder.build());
	}
}

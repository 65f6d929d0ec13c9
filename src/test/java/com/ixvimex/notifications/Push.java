package com.ixvimex.notifications;

import android.app.Application;
import android.content.Intent;

import com.ixvimex.Screen;

import org.robolectric.RuntimeEnvironment;

import stubserver.NotificationApi;

/**
 * Plays the push host's part: makes a message for an account on the stand-in server and delivers it to the
 * app as GCM does, a broadcast com.google.android.c2dm.intent.RECEIVE with the data as string extras.
 */
public final class Push {

	private Push() {
	}

	/** imageKind: null, "inline" or "url" (see NotificationApi.push). */
	public static NotificationApi.Message send(String username, String text, String imageKind) {
		NotificationApi.Message m = NotificationApi.push(username, text, imageKind);
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName());
		intent.putExtra("messageId", String.valueOf(m.messageId));
		intent.putExtra("message", m.message);
		intent.putExtra("startFromDate", m.startFromDate);
		intent.putExtra("expiryDate", m.expiryDate);
		if (m.image != null) {
			intent.putExtra("image", m.image);
		}
		if (m.imageUrl != null) {
			intent.putExtra("imageUrl", m.imageUrl);
		}
		app.sendBroadcast(intent);
		Screen.waitFor(() -> true);
		return m;
	}
}

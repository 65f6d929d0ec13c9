package com.ixvimex.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvimex.Screen;
import com.ixvimex.solushipV1.R;

import org.robolectric.shadows.ShadowAlertDialog;

/** What the account tests do on screens: typing, dialogs. */
final class Ui {

	private Ui() {
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static CharSequence error(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getError();
	}

	/** The showing alert (not a progress dialog), or null. */
	static AlertDialog alert() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d != null && !(d instanceof ProgressDialog) && d.isShowing() ? d : null;
	}

	/** Waits for an alert and returns its message. */
	static String waitForAlert() {
		Screen.waitFor(() -> alert() != null);
		return shadowOf(alert()).getMessage().toString();
	}
}

package com.ixvimex.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvimex.Screen;
import com.ixvimex.solushipV1.R;

import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** What the account tests do on screens: drawer rows, typing, dialogs. */
final class Ui {

	private Ui() {
	}

	/** The drawer's row titles of a MainActivity. */
	static List<String> drawerRows(Activity main) {
		ListView list = (ListView) main.findViewById(R.id.navigation_drawer_listview);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add(title(list.getAdapter().getView(i, null, list)));
		}
		return rows;
	}

	/** Taps the drawer row with this title, as a person would. */
	static void drawerClick(Activity main, String title) {
		ListView list = (ListView) main.findViewById(R.id.navigation_drawer_listview);
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			if (title.equals(title(row))) {
				list.performItemClick(row, i, adapter.getItemId(i));
				return;
			}
		}
		throw new AssertionError("no drawer row " + title + " in " + drawerRows(main));
	}

	private static String title(View row) {
		return ((TextView) row.findViewById(R.id.Itemname)).getText().toString();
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

package com.ixvimex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvimex.solushipV1.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * What the tests and the start command do as a person would: wait for the app's background work, follow the
 * activities it starts, read what a screen shows.
 */
public final class Screen {

	private Screen() {
	}

	/** Runs the main looper (clock included) until the condition holds, for at most 20 s of real time. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		ShadowLooper.idleMainLooper();
	}

	/** Waits for the app to start an activity of the given class and returns its intent. */
	public static Intent waitForStart(Class<? extends Activity> target) {
		Application app = RuntimeEnvironment.getApplication();
		Intent[] found = new Intent[1];
		waitFor(() -> {
			Intent next;
			while ((next = shadowOf(app).getNextStartedActivity()) != null) {
				if (next.getComponent() != null && next.getComponent().getClassName().equals(target.getName())) {
					found[0] = next;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** Waits for the app to start the given activity, then opens it as the system would. */
	public static <T extends Activity> T follow(Class<T> target) {
		return Robolectric.buildActivity(target, waitForStart(target)).setup().get();
	}

	/** The drawer's row titles of a MainActivity. */
	public static List<String> drawerRows(Activity main) {
		ListView list = (ListView) main.findViewById(R.id.navigation_drawer_listview);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add(title(list.getAdapter().getView(i, null, list)));
		}
		return rows;
	}

	/** Taps the drawer row with this title, as a person would. */
	public static void drawerClick(Activity main, String title) {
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

	/** The texts of the visible TextViews (buttons and fields included) under a view. */
	public static List<String> texts(View root) {
		List<String> out = new ArrayList<>();
		collect(root, out);
		return out;
	}

	public static List<String> texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			String t = ((TextView) v).getText().toString().trim();
			if (!t.isEmpty()) {
				out.add(t);
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}
}

/*
 * Checks the path of a pushed message through the app: the push broadcast stores it in the local
 * "Notifications" table and posts a system notification, and the list and drawer then show it.
 * Before each test a new "customer_admin" account is logged in, and every message goes out through
 * `Push.send`. Other tests open a message to check it is marked read on the server, in the list
 * and in the database, check the unread badge, and check how missing, inline and linked images are
 * stored and shown. `openList` and `row` are shared helpers; `row` looks only at rows currently
 * laid out as children of the list.
 */
package com.ixvimex.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.ixvimex.Accounts;
import com.ixvimex.SandboxRunner;
import com.ixvimex.Screen;
import com.ixvimex.solushipV1.R;
import com.ixvimex.solushipV1.common.SolushipSession;
import com.ixvimex.solushipV1.dao.NotificationConnection;
import com.ixvimex.solushipV1.model.NotificationBean;
import com.ixvimex.solushipV1.utility.RoundedImageView;
import com.ixvimex.solushipapp.MainActivity;
import com.ixvimex.solushipapp.NotificationActivity;
import com.ixvimex.solushipapp.Notificationscreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import stubserver.NotificationApi;

@RunWith(SandboxRunner.class)
public class NotificationsTest {

	/**
	 * `app`, `session` and `user` are set up again before every test.
	 */
	private Application app;
	private SolushipSession session;
	private String user;

	@Before
	public void logIn() {
		app = RuntimeEnvironment.getApplication();
		session = new SolushipSession(app);
		user = Accounts.newAccount("customer_admin");
		Accounts.logIn(user, Accounts.PASSWORD);
	}

	@Test
	public void pushedMessageIsStoredAndNotified() {
		NotificationApi.Message m = Push.send(user, "Rates drop this week", null);

		// One push must leave exactly one row, unread, with the message's id, text and dates.
		List<NotificationBean> rows = new NotificationConnection(app, "Notifications").getNotificationsbydate("Notifications");
		assertEquals(1, rows.size());
		assertEquals(m.messageId, rows.get(0).getMessageId());
		assertEquals("Rates drop this week", rows.get(0).getMessage());
		assertEquals(m.startFromDate, rows.get(0).getStartFromDate());
		assertEquals(m.expiryDate, rows.get(0).getExpiryDate());
		assertFalse(rows.get(0).isRead());

		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification posted = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("Rates drop this week", String.valueOf(posted.extras.getCharSequence(Notification.EXTRA_TEXT)));
		Intent open = shadowOf(posted.contentIntent).getSavedIntent();
		assertEquals(NotificationActivity.class.getName(), open.getComponent().getClassName());
		// The default is true, so a missing extra would fail this check just as a wrong value
		// would.
		assertFalse(open.getBooleanExtra("isMainActivity", true));
	}

	@Test
	public void drawerNotificationsListsTheStoredMessages() {
		Push.send(user, "Holiday pickup hours", null);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView drawer = main.findViewById(R.id.navigation_drawer_listview);
		ListAdapter adapter = drawer.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Passing null as the recycled view makes the adapter build a new row, whose item name
			// is compared with "Notifications".
			View row = adapter.getView(i, null, drawer);
			if ("Notifications".equals(((TextView) row.findViewById(R.id.Itemname)).getText().toString())) {
				// The click goes through the ListView so the drawer's item listener runs just as
				// on a tap.
				drawer.performItemClick(row, i, adapter.getItemId(i));
			}
		}
		NotificationActivity list = Screen.follow(NotificationActivity.class);
		assertTrue(Screen.texts(list).contains("Holiday pickup hours"));
	}

	@Test
	public void openingAMessageMarksItReadOnServerAndInList() {
		NotificationApi.Message m = Push.send(user, "Your invoice is ready", null);
		Push.send(user, "Still unread", null);
		NotificationActivity list = openList();
		ListView lv = list.findViewById(R.id.notification_listview);
		View row = row(lv, "Your invoice is ready");
		lv.performItemClick(row, lv.getPositionForView(row), 0);

		// Robolectric records started activities without running them, so the message screen is
		// built from the recorded intent.
		Intent started = Screen.waitForStart(Notificationscreen.class);
		// The server marks the message read as soon as it is opened, before the message screen is
		// shown.
		assertTrue(NotificationApi.message(m.messageId).read);
		Notificationscreen screen = Robolectric.buildActivity(Notificationscreen.class, started).setup().get();
		assertTrue(Screen.texts(screen).contains("Your invoice is ready"));
		screen.onBackPressed();
		// The message screen's result is handed back to the list by hand, because Robolectric does
		// not deliver it.
		shadowOf(list).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());

		// Two messages were pushed and one was opened, so the unread count drops to 1.
		Screen.waitFor(() -> session.getUnreadNotificationCount() == 1);
		View read = row(lv, "Your invoice is ready");
		// A read row is drawn on a light grey background.
		assertEquals(Color.rgb(235, 235, 235), ((ColorDrawable) read.getBackground()).getColor());
		// the read row's view, recycled for the unread message, loses the grey
		int unread = lv.getPositionForView(row(lv, "Still unread"));
		// Reusing the read row's view for the unread message checks that the adapter resets the
		// background as well as setting it.
		assertEquals(Color.TRANSPARENT, ((ColorDrawable) lv.getAdapter().getView(unread, read, lv).getBackground()).getColor());
		assertTrue(new NotificationConnection(app, "Notifications").readList(m.messageId).isRead());
	}

	@Test
	public void unreadCountShowsOnTheDrawerBadge() {
		Push.send(user, "One", null);
		Push.send(user, "Two", null);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The badge is checked only after the session counts both unread messages.
		Screen.waitFor(() -> session.getUnreadNotificationCount() == 2);
		((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
		ListView drawer = main.findViewById(R.id.navigation_drawer_listview);
		Screen.waitFor(() -> Screen.texts(row(drawer, "Notifications")).contains("2"));
	}

	@Test
	public void missingImageFieldsAreStoredAsNullAndShowTheIcon() {
		NotificationApi.Message m = Push.send(user, "No picture", null);
		// The three image columns must hold SQL NULL, which the IS NULL test tells apart from any
		// stored text.
		Cursor c = new NotificationConnection(app, "Notifications").getReadableDatabase().rawQuery(
				"SELECT COUNT(*) FROM Notifications WHERE messageId = ? AND image IS NULL AND localImage IS NULL AND imageUrl IS NULL",
				new String[] { String.valueOf(m.messageId) });
		c.moveToFirst();
		assertEquals(1, c.getInt(0));
		c.close();

		ListView lv = openList().findViewById(R.id.notification_listview);
		ImageView image = row(lv, "No picture").findViewById(R.id.notification_image);
		// With no image data, the row shows its default drawable.
		assertTrue(image.getDrawable() instanceof RoundedImageView);
	}

	@Test
	public void inlineImagesAreDecodedAndUrlImagesFetchedThenSaved() {
		NotificationApi.Message inline = Push.send(user, "Inline picture", "inline");
		NotificationApi.Message url = Push.send(user, "Linked picture", "url");
		ListView lv = openList().findViewById(R.id.notification_listview);
		NotificationConnection db = new NotificationConnection(app, "Notifications");
		// The linked image is fetched and saved in the background, so the test waits until its
		// file name is stored.
		Screen.waitFor(() -> db.readList(url.messageId).getLocalImage() != null);

		File folder = new File(Environment.getExternalStorageDirectory(), "Soluship/Notification_images");
		for (NotificationApi.Message m : new NotificationApi.Message[] { inline, url }) {
			// Both kinds end up saved under the same name pattern, so message id 7 gives
			// "image_7.png".
			assertEquals("image_" + m.messageId + ".png", db.readList(m.messageId).getLocalImage());
			assertTrue(new File(folder, "image_" + m.messageId + ".png").length() > 0);
		}
		assertTrue(((ImageView) row(lv, "Inline picture").findViewById(R.id.notification_image)).getDrawable() instanceof RoundedImageView);
		// The linked row shows the fetched bitmap only after it has loaded, hence the wait.
		Screen.waitFor(() -> ((ImageView) row(lv, "Linked picture").findViewById(R.id.notification_image))
				.getDrawable() instanceof BitmapDrawable);
	}

	/**
	 * The list is opened as if from the main screen and returned only once at least one row is
	 * laid out.
	 */
	private NotificationActivity openList() {
		NotificationActivity list = Robolectric.buildActivity(NotificationActivity.class,
				new Intent(app, NotificationActivity.class).putExtra("isMainActivity", true)).setup().get();
		ListView lv = list.findViewById(R.id.notification_listview);
		Screen.waitFor(() -> lv.getChildCount() > 0);
		return list;
	}

	/** The shown row (a child of the list) whose texts include this text. */
	private static View row(ListView list, String text) {
		// Rows scrolled out of view are not children and cannot be found, and a missing row fails
		// the test with the texts that were shown.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (Screen.texts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + text + " in " + Screen.texts(list));
	}
}

package com.ixvimex.solushipapp;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixvimex.solushipV1.R;
import com.ixvimex.solushipV1.common.ColorChange;
import com.ixvimex.solushipV1.common.NotificationListview;
import com.ixvimex.solushipV1.dao.NotificationConnection;
import com.ixvimex.solushipV1.model.NotificationBean;
import com.ixvimex.solushipV1.utility.AppLog;
import com.ixvimex.solushipV1.webservice.NotificationReadMessageCount;
import com.ixvimex.solushipV1.webservice.NotificatoinReadupdateWebservice;

import java.util.ArrayList;

/**
 * Lists the stored notifications, latest expiry first. A tap marks the message read on the server
 * and opens Notificationscreen, which returns the row's position. "isMainActivity" is false when
 * opened from a pushed notification, and back then returns to MainActivity.
 */
public class NotificationActivity extends Activity {

	private static final String TAG = "NotificationActivity";
	private static final String TABLE = "Notifications";
	private ArrayList<NotificationBean> notificationBeans;
	private NotificationListview adapter;
	private boolean isMainActivity;
	ColorChange colorchange;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification);

		isMainActivity = getIntent().getBooleanExtra("isMainActivity", false);

		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(R.string.drawer_notifications);
		colorchange = new ColorChange();
		actionBar.setBackgroundDrawable(colorchange.changeactioncolor(this));

		// No message may have arrived yet, so the table is made here when missing.
		NotificationConnection connection = new NotificationConnection(this, TABLE);
		SQLiteDatabase db = connection.getWritableDatabase();
		if (!connection.isTableExists(db, TABLE)) {
			connection.onUpgrade(db, 1, 2);
		}
		notificationBeans = new ArrayList<NotificationBean>(connection.getNotificationsbydate(TABLE));
		AppLog.i(TAG, "Notifications stored: " + notificationBeans.size());

		ListView list = (ListView) findViewById(R.id.notification_listview);
		adapter = new NotificationListview(this, notificationBeans);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				new NotificatoinReadupdateWebservice(NotificationActivity.this,
						notificationBeans.get(position), position).execute();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Notificationscreen has stored the message as read; the row and the unread count follow.
		if (requestCode == 0 && resultCode == RESULT_OK && data != null) {
			notificationBeans.get(data.getIntExtra("position", 0)).setRead(true);
			adapter.notifyDataSetChanged();
			new NotificationReadMessageCount(this).execute();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		if (!isMainActivity) {
			startActivity(new Intent(this, MainActivity.class));
		}
		finish();
		overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
	}
}

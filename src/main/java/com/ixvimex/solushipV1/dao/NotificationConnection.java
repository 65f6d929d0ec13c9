/*
 * Stores notification messages in one table of the shared SolushipDB SQLite file, with the table
 * name set per instance by the constructor. Writes build ContentValues from a NotificationBean and
 * store the read flag as 1 or 0. Reads rebuild beans by column index. createListView inserts rows,
 * and updateList and deleteList match rows by messageId. The list methods scan whatever table
 * their own argument names, and isTableExists and deleteTable let a caller probe for or drop a
 * table by name.
 */
package com.ixvimex.solushipV1.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixvimex.solushipV1.model.NotificationBean;

import java.util.LinkedList;
import java.util.List;

public class NotificationConnection extends SQLiteOpenHelper {

	/**
	 * Table that onCreate, onUpgrade, insert, readList, update and delete use; it is set once by
	 * the constructor and spliced directly into the SQL text.
	 */
	private String NOTIFICATION_TABLE;

	/**
	 * All helpers in this package open this same file at version 1. SQLiteOpenHelper calls
	 * onCreate only when that file has no schema yet.
	 */
	private static final String database_NAME = "SolushipDB";
	private static final int database_VERSION = 1;

	private static final String MESSAGE_ID = "messageId";
	private static final String MESSAGE = "message";
	private static final String EXPIRY_DATE = "expiryDate";
	private static final String START_FROMDATE = "startFromDate";
	private static final String IMAGE = "image";
	private static final String LOCAL_IMAGE = "localImage";
	private static final String IS_READ = "isRead";
	private static final String IMAGE_URL = "imageUrl";

	/**
	 * Projection for readList; its order fixes the indexes readList reads, with isRead at 6 and
	 * imageUrl at 7.
	 */
	private static final String[] NOTIFICATION_COLUMNS = {MESSAGE_ID, MESSAGE,
			EXPIRY_DATE, START_FROMDATE, IMAGE, LOCAL_IMAGE, IS_READ, IMAGE_URL };

	public NotificationConnection(Context context, String tablename) {
		super(context, database_NAME, null, database_VERSION);

		this.NOTIFICATION_TABLE = tablename;

	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// getNotificationList and getNotificationsbydate use SELECT * and read columns 0 to 7 by
		// index, so new columns go at the end.
		String query = "CREATE TABLE " + NOTIFICATION_TABLE + "("
				+ MESSAGE_ID + " INTEGER," 
				+ MESSAGE + " TEXT," 
				+ EXPIRY_DATE + " TEXT," 
				+ START_FROMDATE + " TEXT," 
				+ IMAGE + " TEXT," 
				+ LOCAL_IMAGE + " TEXT,"
				+ IS_READ+ " flag INTEGER DEFAULT 0,"
				+ IMAGE_URL + " TEXT)";

		db.execSQL(query);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Runs when the stored version is below database_VERSION; the table is dropped with its
		// rows and then rebuilt empty by onCreate.
		db.execSQL("DROP TABLE IF EXISTS " + NOTIFICATION_TABLE);
		onCreate(db);
	}

	public void createListView(NotificationBean notificationBean) {

		
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		// The id is put as its decimal string, so 42 becomes "42"; INTEGER column affinity stores
		// such text as an integer.
		values.put(MESSAGE_ID, String.valueOf(notificationBean.getMessageId()));

		values.put(MESSAGE, notificationBean.getMessage());
		values.put(EXPIRY_DATE, notificationBean.getExpiryDate());
		values.put(START_FROMDATE, notificationBean.getStartFromDate());
		values.put(IMAGE, notificationBean.getImage());
		
		values.put(LOCAL_IMAGE, notificationBean.getLocalImage());
		values.put(IMAGE_URL, notificationBean.getImageUrl());

		// SQLite has no boolean type, so the flag is kept as 1 or 0; the readers map exactly 1
		// back to true and any other value to false.
		if(notificationBean.isRead()){
			values.put(IS_READ, 1);
		}else{
			values.put(IS_READ, 0);
		} 
		
		// Nothing checks for an existing messageId, so inserting the same bean twice leaves two
		// rows.
		db.insert(NOTIFICATION_TABLE, null, values);
		db.close();

	}

	public NotificationBean readList(Long messageId) {
		
		SQLiteDatabase db = this.getReadableDatabase();

		// Binds the id as text, so 42 becomes "42"; only the first matching row is turned into a
		// bean.
		Cursor cursor = db.query(NOTIFICATION_TABLE, NOTIFICATION_COLUMNS,
				"messageId = ?",
				new String[] { String.valueOf(messageId) }, null, null, null,
				null);

		if (cursor != null)
			cursor.moveToFirst();

		NotificationBean notificationBean = new NotificationBean();

		notificationBean.setMessageId(cursor.getLong(0));
		notificationBean.setMessage(cursor.getString(1));
		notificationBean.setExpiryDate(cursor.getString(2));
		notificationBean.setStartFromDate(cursor.getString(3));
		notificationBean.setImage(cursor.getString(4));
		notificationBean.setLocalImage(cursor.getString(5));
		notificationBean.setImageUrl(cursor.getString(7));
		
		if (cursor.getInt(6) == 1) {
			notificationBean.setRead(true);
		} else {
			notificationBean.setRead(false);
		}
		return notificationBean;
	}

	/**
	 * Reads every row of the table named by tablename, not NOTIFICATION_TABLE, in the order SQLite
	 * returns them; an empty table gives an empty list.
	 */
	public List getNotificationList(String tablename) {

		
		List notificationlist = new LinkedList();

		// Select all query
		String selectallQuery = "SELECT  * FROM " + tablename;
		SQLiteDatabase db = this.getWritableDatabase();

		Cursor cursor = db.rawQuery(selectallQuery, null);

		// moveToFirst is false on an empty result, so the do-while never reads a row that is not
		// there.
		if (cursor.moveToFirst()) {
			do {
				NotificationBean notification = new NotificationBean();
				notification.setMessageId(cursor.getInt(0));
				notification.setMessage(cursor.getString(1));
				notification.setExpiryDate(cursor.getString(2));
				notification.setStartFromDate(cursor.getString(3));
				notification.setImage(cursor.getString(4));
				notification.setLocalImage(cursor.getString(5));
				notification.setImageUrl(cursor.getString(7));
				
				if (cursor.getInt(6) == 1) {
					notification.setRead(true);
				} else {
					notification.setRead(false);
				}

				notificationlist.add(notification);

			} while (cursor.moveToNext());
		}

		return notificationlist;
	}
	
	
	/**
	 * Orders by the TEXT column expiryDate, so this is string order: "9" comes before "10" in DESC
	 * because the character 9 is greater than 1.
	 */
	public List getNotificationsbydate(String tablename){
		List notificationListbyDate=new LinkedList();
		// Select all query
		String selectallQuery = "SELECT  * FROM " + tablename + " ORDER BY " + EXPIRY_DATE + " DESC";
		SQLiteDatabase db = this.getWritableDatabase();

		Cursor cursor = db.rawQuery(selectallQuery, null);

		if (cursor.moveToFirst()) {
			do {
				NotificationBean notification = new NotificationBean();
				notification.setMessageId(cursor.getInt(0));
				notification.setMessage(cursor.getString(1));
				notification.setExpiryDate(cursor.getString(2));
				notification.setStartFromDate(cursor.getString(3));
				notification.setImage(cursor.getString(4));
				notification.setLocalImage(cursor.getString(5));
				notification.setImageUrl(cursor.getString(7));
				
				if (cursor.getInt(6) == 1) {
					notification.setRead(true);
				} else {
					notification.setRead(false);
				}

				notificationListbyDate.add(notification);

			} while (cursor.moveToNext());
		}

		return notificationListbyDate;
		
	}

	/**
	 * Overwrites every column of all rows whose messageId equals the bean's id and returns the
	 * count; 0 means no row had that id.
	 */
	public int updateList(NotificationBean notificationBean) {

		
		
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(MESSAGE_ID, String.valueOf(notificationBean.getMessageId()));

		values.put(MESSAGE, notificationBean.getMessage());
		values.put(EXPIRY_DATE, notificationBean.getExpiryDate());
		values.put(START_FROMDATE, notificationBean.getStartFromDate());
		values.put(IMAGE, notificationBean.getImage());
		values.put(LOCAL_IMAGE, notificationBean.getLocalImage());
		values.put(IMAGE_URL, notificationBean.getImageUrl());
		
		if(notificationBean.isRead()){
			values.put(IS_READ, 1);
		}else{
			values.put(IS_READ, 0);
		}
				
		int rowsUpdated = db.update(NOTIFICATION_TABLE, values, MESSAGE_ID + " = ?",
				new String[] { String.valueOf(notificationBean.getMessageId()) });
		db.close();
		return rowsUpdated;
	}

	public void deleteList(NotificationBean notificationBean) {

		
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(NOTIFICATION_TABLE, MESSAGE_ID + " = ?",
				new String[] { String.valueOf(notificationBean.getMessageId()) });

		db.close();
	}

	/**
	 * Counts sqlite_master entries of type table with this exact name, using bound arguments; a
	 * null name, a null database or a closed database gives false without querying.
	 */
	public boolean isTableExists(SQLiteDatabase db, String tableName) {
		
		if (tableName == null || db == null || !db.isOpen()) {
			return false;
		}
		Cursor cursor = db.rawQuery(
				"SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?",
				new String[] { "table", tableName });

		if (!cursor.moveToFirst()) {
			return false;
		}

		int count = cursor.getInt(0);
		cursor.close();
		return count > 0;
	}

	/**
	 * Drops any table by the given name from the shared file; IF EXISTS makes a missing table a
	 * no-op.
	 */
	public void deleteTable(String tableName) {

		
		SQLiteDatabase writabledB = this.getWritableDatabase();
		writabledB.execSQL("DROP TABLE IF EXISTS " + tableName);
	}
}

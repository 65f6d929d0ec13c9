/*
 * Holds settings rows of user contact fields and default address fields in a table of the shared
 * SolushipDB file, with the table name set by the constructor. createsettingsListView appends the
 * fourteen values as a new row, and updatesettingsvalue overwrites them in every row. getsettings
 * turns each row back into an UpdateSettingsModel by column index. Inserting once and then
 * updating keeps one row; a second insert adds another row, and the update then changes both rows.
 */
package com.ixvimex.solushipV1.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixvimex.solushipV1.model.UpdateSettingsModel;

import java.util.LinkedList;
import java.util.List;

public class SettingsAdressListDao extends SQLiteOpenHelper{

	private String SETTINGS_TABLE;
	
	private static final String database_NAME = "SolushipDB";
	private static final int database_VERSION = 1;
	
	/**
	 * getsettings maps dcity, dstate, dcountry and dzipcode to the default setters, and address1
	 * and address2 to setAddress1 and setAddress2.
	 */
	private static final String FIRSTNAME = "firstname";
	private static final String LASTNAME = "lastname";
	private static final String EMAIL = "email";
	private static final String SMOBILE_NUM = "mobile";
	private static final String SCITY = "city";
	private static final String SSTATE = "state";
	private static final String SCOUNTRY = "country";
	private static final String SZIPCODE = "zipcode";
	private static final String DADDRESS1 = "address1";
	private static final String DADDRESS2 = "address2";
	private static final String DCITY = "dcity";
	private static final String DSTATE = "dstate";
	private static final String DCOUNTRY = "dcountry";
	private static final String DZIPCODE = "dzipcode";
	

		
	public SettingsAdressListDao(Context context, String tablename) {
		super(context, database_NAME, null, database_VERSION);
		
		this.SETTINGS_TABLE = tablename;
		
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
		// This column order fixes indexes 0 to 13, which getsettings reads. Every column is TEXT
		// and there is no key, so duplicate rows are accepted.
		String createSettingsTable = "CREATE TABLE " + SETTINGS_TABLE + "("
				+ FIRSTNAME + " TEXT, " 
				+ LASTNAME + " TEXT, " 
				+ EMAIL + " TEXT, " 
				+ SMOBILE_NUM + " TEXT," 
				+ SCITY + " TEXT, " 
				+ SSTATE+ " TEXT, "
				+ SCOUNTRY + " TEXT, " 
				+ SZIPCODE + " TEXT, " 
				+ DADDRESS1 + " TEXT, " 
				+ DADDRESS2 + " TEXT, " 
				+ DCITY + " TEXT, " 
				+ DSTATE + " TEXT, " 
				+ DCOUNTRY + " TEXT, " 
				+ DZIPCODE + " TEXT)";
		
		db.execSQL(createSettingsTable);
		
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		db.execSQL("DROP TABLE IF EXISTS " + SETTINGS_TABLE );
		onCreate(db);
		
	}
	
	/**
	 * Returns false for a null name or a null or closed database; otherwise it returns whether
	 * sqlite_master holds a table with this name.
	 */
	public boolean isTableExists(SQLiteDatabase db, String tableName) {
	    if (tableName == null || db == null || !db.isOpen()) {
	        return false;
	    }
	    Cursor cursor = db.rawQuery(
	            "SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?",
	            new String[] {"table", tableName});
	    if (!cursor.moveToFirst()) {
	        return false;
	    }
	    int count = cursor.getInt(0);
	    cursor.close();
	    return count > 0;
	}
	
	/**
	 * Appends one row from the fourteen arguments; a null argument is stored as SQL NULL.
	 */
	public void createsettingsListView(String firstname, String lastname, String email, String mobileno,
			String city, String state, String country, String zipcode, String dfaddress1, String dfaddress2,
			String dfcity, String dfstate, String dfcountry, String dfzipcode){
		
		
		SQLiteDatabase db = this.getWritableDatabase();
		
		
		ContentValues values = new ContentValues();
    	values.put(FIRSTNAME, firstname);
    	values.put( LASTNAME, lastname);
    	values.put(EMAIL, email);
    	
    	values.put(SMOBILE_NUM, mobileno);
    	
    	values.put(SCITY,city);
    	values.put(SSTATE , state);
    	values.put(SCOUNTRY ,country );
    	values.put( SZIPCODE , zipcode);
    	values.put( DADDRESS1 ,dfaddress1 );
    	values.put( DADDRESS2 , dfaddress2);
    	values.put( DCITY ,dfcity );
    	values.put( DSTATE , dfstate);
    	values.put(DCOUNTRY , dfcountry);
    	values.put( DZIPCODE ,dfzipcode );

	    db.insert(SETTINGS_TABLE, null, values);
	    
	    db.close(); 
	    
	}
	
	public List<UpdateSettingsModel> getsettings(String tablename){
		
		List<UpdateSettingsModel> list = new LinkedList<UpdateSettingsModel>();
		
		// Reads the table named by the argument, which need not be SETTINGS_TABLE; an empty table
		// gives an empty list.
		String settings_query = "SELECT  * FROM "+tablename ;
		
		SQLiteDatabase db = this.getWritableDatabase();
		
		Cursor cursor = db.rawQuery(settings_query, null);
		
		if (cursor.moveToFirst()) {
		       do {	    	   
		    	   UpdateSettingsModel set_model = new UpdateSettingsModel();
		    	   
		    	   set_model.setFirstname(cursor.getString(0));
		    	   set_model.setLastname( cursor.getString(1));
		    	   
		    	   set_model.setEmail(cursor.getString(2));
		    	   set_model.setMobile(cursor.getString(3));
		    	   
		    	   set_model.setCity(cursor.getString(4));
		    	   // The state column is exposed as province, here for the user fields and at
		    	   // index 11 for dstate.
		    	   set_model.setProvince(cursor.getString(5));
		    	   set_model.setCountry(cursor.getString(6));
		    	   set_model.setZipcode(cursor.getString(7));
		    	   
		    	   set_model.setAddress1(cursor.getString(8));
		    	   set_model.setAddress2(cursor.getString(9));
		    	   
		    	   set_model.setDefaultcity(cursor.getString(10));
		    	   set_model.setDefaultprovince(cursor.getString(11));
		    	   set_model.setDefaultcountry(cursor.getString(12));
		    	   set_model.setDefaultzipcode(cursor.getString(13));
		           // Adding settings to list
		    	   list.add(set_model);
		       } while (cursor.moveToNext());
		    }
		    // return settings list
		    return list;
		
		
		
	}
	
	public void updatesettingsvalue(String firstname, String lastname, String email, String mobileno,
			String city, String state, String country, String zipcode, String dfaddress1, String dfaddress2,
			String dfcity, String dfstate, String dfcountry, String dfzipcode){
		
		SQLiteDatabase db = this.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		values.put(FIRSTNAME, firstname);
    	values.put( LASTNAME, lastname);
    	values.put(EMAIL, email);
    	
    	values.put(SMOBILE_NUM, mobileno);
    	
    	values.put(SCITY,city);
    	values.put(SSTATE , state);
    	values.put(SCOUNTRY ,country );
    	values.put( SZIPCODE , zipcode);
    	values.put( DADDRESS1 , dfaddress1);
    	values.put( DADDRESS2 , dfaddress2);
    	values.put( DCITY ,dfcity );
    	values.put( DSTATE , dfstate);
    	values.put(DCOUNTRY , dfcountry);
    	values.put( DZIPCODE ,dfzipcode );
    	
		
    	// With a null where clause every row receives these values. On an empty table nothing is
    	// written and no row is added.
    	db.update(SETTINGS_TABLE, //table
				values, // column/value
				null, // selections
				null); // selection args
	    
    	db.close(); 
		
				
	}
	
	
}

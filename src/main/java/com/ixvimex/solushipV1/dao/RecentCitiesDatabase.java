/*
 * Keeps recently used cities in a table of the shared SolushipDB file, with the table name set by
 * the constructor. createListView inserts a RecentCitiesModel and stores its timestamp as text.
 * getAllCities and getAllCitiesbydate rebuild full models by column index and parse that text back
 * with Timestamp.valueOf, while readList fills only the id and name. updateList matches rows by
 * city name, but deleteList matches by city id.
 */
package com.ixvimex.solushipV1.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixvimex.solushipV1.model.RecentCitiesModel;

import java.sql.Timestamp;
import java.util.LinkedList;
import java.util.List;

public class RecentCitiesDatabase extends SQLiteOpenHelper{

	private String CITIES_TABLE;
	
	private static final String database_NAME = "SolushipDB";
	private static final int database_VERSION = 1;
	
	private static final String CITY_ID = "cityId";
	private static final String CITY_NAME = "cityName";
	private static final String CITY_POSTAL_CODE = "cityPostalCode";
	private static final String CITY_STATE_CODE = "cityStateCode";
	/**
	 * Declared TIMESTAMP but filled with text; the list readers parse it with Timestamp.valueOf,
	 * so it must be in the yyyy-mm-dd hh:mm:ss[.f] form.
	 */
	private static final String CREATED_AT = "created_At";
	
	private static final String STATUS = "checkedstatus";
	
	/**
	 * Projection for readList, where index 0 is cityId and index 1 is cityName.
	 */
	private static final String[] CITIES_COLUMNS = {CITY_ID,CITY_NAME,CITY_POSTAL_CODE,CITY_STATE_CODE,CREATED_AT};
	
	private static final String[] SERVICE_COLUMNS = {CITY_ID,CITY_NAME,STATUS};
	
	public RecentCitiesDatabase(Context context, String tablename) {
		super(context, database_NAME, null, database_VERSION);
		
		this.CITIES_TABLE = tablename;
		
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
		// This column order fixes indexes 0 to 4, which both list readers read from SELECT *.
		String createCitiesTable = "CREATE TABLE " + CITIES_TABLE +"(" + CITY_ID + " INTEGER," + CITY_NAME + " TEXT," + CITY_POSTAL_CODE + " TEXT," + CITY_STATE_CODE+ " TEXT,"+ CREATED_AT + " TIMESTAMP)";
		db.execSQL(createCitiesTable);
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		db.execSQL("DROP TABLE IF EXISTS " + CITIES_TABLE );
		onCreate(db);
		
	}
	
	public void createListView(RecentCitiesModel recentcities_val){
		
		
		SQLiteDatabase db = this.getWritableDatabase();
		
		ContentValues values = new ContentValues();
    	values.put(CITY_ID, recentcities_val.getCityId());
    	
    	values.put(CITY_NAME, recentcities_val.getCityName());
    	values.put(CITY_POSTAL_CODE, recentcities_val.getCityPostalCode());
    	values.put(CITY_STATE_CODE, recentcities_val.getCityStateCode());
    	// When createdAt is a java.sql.Timestamp, String.valueOf yields its toString form, which
    	// is the form Timestamp.valueOf parses back.
    	values.put(CREATED_AT, String.valueOf(recentcities_val.getCreatedAt()));
    	
		
	    db.insert(CITIES_TABLE, null, values);
	    db.close(); 
	    
		
	}
	
	/**
	 * Returns a model built from the first row with this cityId, with only the id and name set;
	 * the postal code, state code and createdAt stay unset.
	 */
	public RecentCitiesModel readList(Integer cityId){
		
		SQLiteDatabase db = this.getReadableDatabase();
		
		Cursor cursor = 
				db.query(CITIES_TABLE, 
				CITIES_COLUMNS, 
				"cityId = ?", 
				new String[] { String.valueOf(cityId) }, 
				null, 
				null, 
				null, 
				null);
		
		if (cursor != null)
			cursor.moveToFirst();		
		 
		RecentCitiesModel city_values = new RecentCitiesModel();
		
		city_values.setCityId(cursor.getInt(0));
		city_values.setCityName( cursor.getString(1));
		
		return city_values;
	}
	
	/**
	 * Reads every row of the table named by the argument into fully filled models, in the order
	 * SQLite returns them; an empty table gives an empty list.
	 */
	public List getAllCities(String tablename) {
		
	    List list_city = new LinkedList();

	    // Select All Query
	   String selectallQuery = "SELECT  * FROM "+ tablename;
	   
	    SQLiteDatabase db = this.getWritableDatabase();
	    
	    Cursor cursor = db.rawQuery(selectallQuery, null);
	     
	    // looping through all rows and adding to list
	    if (cursor.moveToFirst()) {
	       do {
	    	   RecentCitiesModel city_values = new RecentCitiesModel();
	    	   city_values.setCityId(cursor.getInt(0));
	    	   city_values.setCityName( cursor.getString(1));
	    	   
	    	   city_values.setCityPostalCode(cursor.getString(2));
	    	   city_values.setCityStateCode(cursor.getString(3));
	    	   
	    	   // Timestamp.valueOf throws IllegalArgumentException on text not in timestamp form,
	    	   // and that stops the whole read.
	    	   city_values.setCreatedAt(Timestamp.valueOf(cursor.getString(4)));
	    	   
	           // Adding city to list
	    	   list_city.add(city_values);
	       } while (cursor.moveToNext());
	    }
	     
	    // return city list
	    return list_city;
	}
	
	public List getAllCitiesbydate(String tablename) {		
	    List list_city = new LinkedList();
	    
	    // The timestamp text starts with a fixed-width date and time, so descending string order
	    // puts the latest rows first.
	    String selectallQuery = "SELECT  * FROM " + tablename + " ORDER BY " + CREATED_AT + " DESC";		   
	    SQLiteDatabase db = this.getWritableDatabase();
		    
	    Cursor cursor = db.rawQuery(selectallQuery, null);
	     
	    if (cursor.moveToFirst()) {
	       do {
	    	   RecentCitiesModel city_values = new RecentCitiesModel();
	    	   city_values.setCityId(cursor.getInt(0));
	    	   city_values.setCityName( cursor.getString(1));	    	   
	    	   city_values.setCityPostalCode(cursor.getString(2));
	    	   city_values.setCityStateCode(cursor.getString(3));	    	   
	    	   city_values.setCreatedAt(Timestamp.valueOf(cursor.getString(4)));	    	   
	    	   list_city.add(city_values);
	       } while (cursor.moveToNext());
	    }	     
	    
	    return list_city;
	}
	
	public int updateList(RecentCitiesModel city_values){
		
		
		SQLiteDatabase db = this.getWritableDatabase();
		
		ContentValues values = new ContentValues();
    	values.put(CITY_ID, city_values.getCityId());
    	
    	values.put(CITY_NAME, city_values.getCityName());
    	
    	values.put(CITY_POSTAL_CODE, city_values.getCityPostalCode());
    	values.put(CITY_STATE_CODE, city_values.getCityStateCode());
    	
    	values.put(CREATED_AT, String.valueOf(city_values.getCreatedAt()));

    	// Rows are matched by cityName, so every row with that name receives all the model's
    	// values, including its cityId; the method returns the number of changed rows.
    	int rowsUpdated = db.update(CITIES_TABLE, //table
				values, // column/value
				CITY_NAME + " = ?", // selections
				new String[] { city_values.getCityName().toString() }); // selection args
 
		
		db.close();
		return rowsUpdated;
	}
	
	public void deleteList(RecentCitiesModel city_values){
		
		
		SQLiteDatabase db=this.getWritableDatabase();
		
		// Removes every row carrying the model's cityId.
		db.delete(CITIES_TABLE, //table name
				CITY_ID+" = ?",  // selections
				new String[] { String.valueOf(city_values.getCityId()) });
		
		db.close();
		
		
	}
	
	
	/**
	 * Returns false for a null name or a null or closed database; otherwise it returns whether
	 * sqlite_master lists a table with this exact name.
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
	 * Drops the named table if present; the name goes into the SQL unchanged.
	 */
	public void deleteTable(String tableName){
					
		
		SQLiteDatabase writabledB = this.getWritableDatabase();
		writabledB.execSQL("DROP TABLE IF EXISTS " + tableName);
		
	}

	
	
}

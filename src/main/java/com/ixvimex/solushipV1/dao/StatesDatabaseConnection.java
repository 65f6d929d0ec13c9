/*
 * Keeps a list of state names and codes in a table of the shared SolushipDB file, with the table
 * name set by the constructor and ids assigned by SQLite. createStatesListView inserts a name and
 * code, and getAllStates reads every row into StatesListValues with the name and code only.
 * readStateList fetches one name by id, and deleteStateList removes a row by id.
 */
package com.ixvimex.solushipV1.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.LinkedList;
import java.util.List;

public class StatesDatabaseConnection extends SQLiteOpenHelper{

	
	private String MAJOR_STATES_TABLE;
	
	
	private static final String database_NAME = "SolushipDB";
	private static final int database_VERSION = 1;
	
	private static final String STATE_ID = "stateId";
	private static final String STATE_NAME = "stateName";
	private static final String STATE_CODE = "stateCode";
	
	private static final String[] STATES_COLUMNS = {STATE_ID,STATE_NAME,STATE_CODE};
	
	public StatesDatabaseConnection(Context context, String tablename) {
		super(context, database_NAME, null, database_VERSION);
		
		
		this.MAJOR_STATES_TABLE = tablename;
		
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
		// AUTOINCREMENT gives each new stateId a value above any id this table has used, even
		// after deletes; with ids 1 to 3, deleting 3 and then inserting yields 4.
		String createStatesTable = "CREATE TABLE " + MAJOR_STATES_TABLE +"("+ STATE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + STATE_NAME + " TEXT," + STATE_CODE+ " TEXT)";
		db.execSQL(createStatesTable);
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		db.execSQL("DROP TABLE IF EXISTS " + MAJOR_STATES_TABLE );
		onCreate(db);
		
	}
	
	public void createStatesListView(StatesListValues states_Val){
		
		
		SQLiteDatabase db = this.getWritableDatabase();
		
		// stateId is assigned by AUTOINCREMENT
		ContentValues values = new ContentValues();
    	values.put(STATE_NAME, states_Val.getStateName());
    	values.put(STATE_CODE, states_Val.getStateCode());
    	
		
	    db.insert(MAJOR_STATES_TABLE, null, values);
	    db.close(); 
	
		
	}
	
	/**
	 * Only the state name from the first matching row is set; the id and code stay unset.
	 */
	public StatesListValues readStateList(Integer stateId){
		
		SQLiteDatabase db = this.getReadableDatabase();
		
		Cursor cursor = 
				db.query(MAJOR_STATES_TABLE, 
				STATES_COLUMNS, 
				" stateId = ?", 
				new String[] { String.valueOf(stateId) }, 
				null, 
				null, 
				null, 
				null);
		
		if (cursor != null)
			cursor.moveToFirst();		
		 
		StatesListValues state_values = new StatesListValues();
		
		state_values.setStateName( cursor.getString(1));
		
		return state_values;
	}
	
	/**
	 * Reads the table named by the argument and skips index 0, so the returned objects carry the
	 * name and code but no id; an empty table gives an empty list.
	 */
	public List getAllStates(String tablename_state) {
				
	    List list_states = new LinkedList();
	    	    
	    String selectallStates = "SELECT  * FROM "+ tablename_state;	   
	    SQLiteDatabase db = this.getWritableDatabase();
	    
	    Cursor cursor = db.rawQuery(selectallStates, null);
	     
	    if (cursor.moveToFirst()) {
	       do {
	    	   StatesListValues states_List_values = new StatesListValues();
	    		   
	    	   states_List_values.setStateName( cursor.getString(1));
	    	   states_List_values.setStateCode(cursor.getString(2));
	    	   
	           // Adding state to list
	    	   list_states.add(states_List_values);
	       } while (cursor.moveToNext());
	    }
	     
	    // return state list
	    return list_states;
	}
	
	/**
	 * Removes the row whose stateId equals the object's id.
	 */
	public void deleteStateList(StatesListValues delete_states_list_values){
		
		
		SQLiteDatabase db=this.getWritableDatabase();
		
		db.delete(MAJOR_STATES_TABLE, //table name
				STATE_ID+" = ?",  // selections
				new String[] { String.valueOf(delete_states_list_values.getStateId()) });
		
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
	 * Drops the named table if present; IF EXISTS makes a missing table a no-op.
	 */
	public void deleteTable(String tableName){
					
		
		SQLiteDatabase writabledB = this.getWritableDatabase();
		writabledB.execSQL("DROP TABLE IF EXISTS " + tableName);
		
	}

	
}

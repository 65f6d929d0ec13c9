/*
 * Keeps person contact records in one table of the shared SolushipDB file. The table is named when
 * the helper is built and has eight TEXT columns and no key. onCreate or onOpen makes the table if
 * it is missing, createListView appends rows, and updatenameList rewrites rows whose person name
 * matches. Both writers strip the person name to letters, digits, whitespace and plus signs, so
 * the update looks for the name in the form the insert stored it. The readers copy columns by
 * position, either from every row of a named table or from rows with one person name.
 */
package com.ixvimex.solushipV1.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixvimex.solushipV1.model.Namelist;

import java.util.LinkedList;
import java.util.List;

public class NamelistConnection extends SQLiteOpenHelper {
    /**
     * The other helpers use the same file name, so this table shares one file and one version
     * number with theirs.
     */
    private static final String database_NAME = "SolushipDB";
    private static  final int database_VERSION = 1;
    private static final String PERSON_NAME = "personname";
    private static final String COMPANY_NAME= "companyname";
    private static final String MOBILE_NUMBER = "mobilenum";
    private static final String ADDRESS1 = "address1";
    private static final String ADDRESS2 = "address2";
    private static final String CITY = "city";
    private static final String COUNTRY = "country";
    private static final String STATE = "state";
    private static final String ZIPCODE = "zipcode";
    /**
     * The eight table columns in order; getAll reads them back as indexes 0 to 7.
     */
    private static final String[] NAMELIST_COLUMNS = {PERSON_NAME,MOBILE_NUMBER,ADDRESS1,ADDRESS2,CITY,COUNTRY,STATE,ZIPCODE};
    /**
     * Table this instance creates, writes and filters. The read methods that take a table name
     * read that table instead.
     */
    private String Namelist_TABLE;


    public NamelistConnection(Context context, String Namelist_TABLE) {
        super(context, database_NAME, null, database_VERSION);
        this.Namelist_TABLE = Namelist_TABLE;

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the file is first made. The column order fixes the indexes the readers
        // use, for example person name at 0 and country at 5.
        String CREATE_NAMELIST_TABLE = "CREATE TABLE "+Namelist_TABLE+"("+
                PERSON_NAME+" TEXT, "+
                MOBILE_NUMBER + " TEXT, "+
                ADDRESS1 + " TEXT,"+
                ADDRESS2 + " TEXT,"+
                CITY + " TEXT,"+
                COUNTRY + " TEXT,"+
                STATE + " TEXT,"+
                ZIPCODE + " TEXT)";
        db.execSQL(CREATE_NAMELIST_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops this table and rebuilds it empty, losing its rows.
        db.execSQL("DROP TABLE IF EXISTS "+Namelist_TABLE);
        onCreate(db);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        // SolushipDB is shared, so onCreate ran only for the helper that made the file.
        if (!isTableExists(db, Namelist_TABLE)) {
            onCreate(db);
        }
    }
    /**
     * Counts tables of this name in sqlite_master. Returns false for a null name, a null or closed
     * database, or no result row.
     */
    public boolean isTableExists(SQLiteDatabase db, String tableName)
    {
        if (tableName == null || db == null || !db.isOpen())
        {
            return false;
        }
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?", new String[] {"table", tableName});
        if (!cursor.moveToFirst())
        {
            return false;
        }
        int count = cursor.getInt(0);
        cursor.close();
        return count > 0;
    }

    /**
     * Reads every row of the named table but fills only person name (index 0) and country (index
     * 5). The models' string forms are joined and printed once after the loop; an empty table
     * prints nothing and returns an empty list.
     */
    public List<Namelist> getname(String tablename){
        List<Namelist> userList = new LinkedList<Namelist>();
        String query  = "SELECT  * FROM " +tablename;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            String str ="";
            do {
                Namelist name = new Namelist();
                name.setPersonname(cursor.getString(0));
                name.setCountry(cursor.getString(5));
                userList.add(name);
                 str = str + name;
            } while (cursor.moveToNext());
            System.out.println(str);
        }
        return userList;
    }
    /**
     * Stores the person name in cleaned form and the other seven values as given. A null name
     * throws NullPointerException before the database is opened.
     */
    public void createListView(String Personname,String mobilnumber,String address1,String address2,String city,String country,String state,String zipcode) {
        // Removes every character that is not an ASCII letter, digit, whitespace or plus sign; for
        // example, "Ann-Marie O'Neil" becomes "AnnMarie ONeil".
        String cleanPersonName = Personname.replaceAll("[^a-zA-Z0-9\\s+]","");
        SQLiteDatabase db =this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(PERSON_NAME,cleanPersonName);
        values.put(MOBILE_NUMBER,mobilnumber);
        values.put(ADDRESS1,address1);
        values.put(ADDRESS2,address2);
        values.put(CITY,city);
        values.put(COUNTRY,country);
        values.put(STATE,state);
        values.put(ZIPCODE,zipcode);
        db.insert(Namelist_TABLE, null, values);
        db.close();
    }

    /**
     * Sets the seven other columns on every row whose person name equals the cleaned name. The
     * name itself is not changed, several matches are all updated, and no match writes nothing.
     */
    public void updatenameList(String Personname,String mobilnumber,String address1,String address2,String city,String country,String state,String zipcode) {

        SQLiteDatabase db =this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(MOBILE_NUMBER,mobilnumber);
        values.put(ADDRESS1,address1);
        values.put(ADDRESS2,address2);
        values.put(CITY,city);
        values.put(COUNTRY,country);
        values.put(STATE,state);
        values.put(ZIPCODE,zipcode);
        // Applies the same cleaning as createListView, so "Ann-Marie" finds the stored "AnnMarie".
        String cleanPersonName = Personname.replaceAll("[^a-zA-Z0-9\\s+]","");

        db.update(Namelist_TABLE, values,PERSON_NAME+" = '"+cleanPersonName+"'",null);
        db.close();
    }
    /**
     * Compares the person name as given, without cleaning, so it must already be in stored form.
     * String.valueOf turns a null name into the text "null". Columns are read back in
     * NAMELIST_COLUMNS order.
     */
    public List<Namelist> getAll(String usename,String Person_name) {
        List<Namelist> userList = new LinkedList<Namelist>();
        SQLiteDatabase db =this.getWritableDatabase();
        Cursor cursor = db.query(Namelist_TABLE, NAMELIST_COLUMNS," "+PERSON_NAME+" = ?",new String[] {String.valueOf(Person_name)},null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                Namelist namelist = new Namelist();
                namelist.setPersonname(cursor.getString(0));
                namelist.setMobilenumber(cursor.getString(1));
                namelist.setAddress1(cursor.getString(2));
                namelist.setAddress2(cursor.getString(3));
                namelist.setCity(cursor.getString(4));
                namelist.setCountry(cursor.getString(5));
                namelist.setState(cursor.getString(6));
                namelist.setZipcode(cursor.getString(7));
                userList.add(namelist);
            } while (cursor.moveToNext());
        }
        return userList;
    }
    /**
     * Copies all eight columns of every row of the named table by position; an empty table gives
     * an empty list.
     */
    public List<Namelist> getAllRecords(String tablename){
        List<Namelist> userList = new LinkedList<Namelist>();
        String query  = "SELECT  * FROM " +tablename;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                Namelist namelist = new Namelist();
                namelist.setPersonname(cursor.getString(0));
                namelist.setMobilenumber(cursor.getString(1));
                namelist.setAddress1(cursor.getString(2));
                namelist.setAddress2(cursor.getString(3));
                namelist.setCity(cursor.getString(4));
                namelist.setCountry(cursor.getString(5));
                namelist.setState(cursor.getString(6));
                namelist.setZipcode(cursor.getString(7));
                userList.add(namelist);
            } while (cursor.moveToNext());
        }
        return userList;
    }
}

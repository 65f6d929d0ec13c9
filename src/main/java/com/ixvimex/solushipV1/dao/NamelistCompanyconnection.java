/*
 * Keeps contact records that carry a company name in one table of the shared SolushipDB file. The
 * table is named when the helper is built and has nine TEXT columns and no key. onCreate or onOpen
 * makes the table if it is missing, createCompanyListView appends rows, and updatecompanynameList
 * rewrites rows whose company name matches. Both writers strip the company name to letters,
 * digits, whitespace and plus signs, so the update looks for names in the form the insert stored
 * them. The readers copy columns by position, either from every row of a named table or from rows
 * with one company name.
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

public class NamelistCompanyconnection extends SQLiteOpenHelper {
    /**
     * The other helpers use the same file name, so this table sits beside their tables in one file
     * with one version number.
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
     * All nine columns in table order; getAllcompany reads them back as indexes 0 to 8.
     */
    private static final String[] NAMELIST_COLUMNS = {PERSON_NAME,COMPANY_NAME,MOBILE_NUMBER,ADDRESS1,ADDRESS2,CITY,COUNTRY,STATE,ZIPCODE};
    /**
     * Table this instance creates, writes and filters. getcompanyname and getAllCompanyRecords
     * read whichever table they are given instead.
     */
    private String Namelist_TABLE;


    public NamelistCompanyconnection(Context context, String Namelist_TABLE) {
        super(context, database_NAME, null, database_VERSION);
        this.Namelist_TABLE = Namelist_TABLE;

    }

    /**
     * Runs only when the file is first made. The column order here fixes the indexes every reader
     * uses, for example company name at 1 and country at 6.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        String CREATE_NAMELIST_TABLE = "CREATE TABLE "+Namelist_TABLE+"("+
                PERSON_NAME+" TEXT, "+
                COMPANY_NAME + " TEXT, "+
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
     * Reads every row of the named table but fills only company name (index 1) and country (index
     * 6). Each model's string form is joined into one string that is printed once after the loop;
     * an empty table prints nothing and returns an empty list.
     */
    public List<Namelist> getcompanyname(String tablename){
        List<Namelist> userList = new LinkedList<Namelist>();
        String query  = "SELECT  * FROM " +tablename;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            String str ="";
            do {
                Namelist name = new Namelist();
                name.setCompanyname(cursor.getString(1));
                name.setCountry(cursor.getString(6));
                userList.add(name);
                 str = str + name;
            } while (cursor.moveToNext());
            System.out.println(str);
        }
        return userList;
    }
    /**
     * Stores the company name in cleaned form and the other eight values as given. A null company
     * name throws NullPointerException before the database is opened.
     */
    public void createCompanyListView(String Person_Name,String Company_Name,String Mobile_Number,String Address1,String Address2,String city,String country,String state,String zipcode) {
        // Removes every character that is not an ASCII letter, digit, whitespace or plus sign; for
        // example, "A&B Co." becomes "AB Co".
        String cleanCompanyName = Company_Name.replaceAll("[^a-zA-Z0-9\\s+]","");
        SQLiteDatabase db =this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(PERSON_NAME,Person_Name);
        values.put(COMPANY_NAME,cleanCompanyName);
        values.put(MOBILE_NUMBER,Mobile_Number);
        values.put(ADDRESS1,Address1);
        values.put(ADDRESS2,Address2);
        values.put(CITY,city);
        values.put(COUNTRY,country);
        values.put(STATE,state);
        values.put(ZIPCODE,zipcode);
        db.insert(Namelist_TABLE, null, values);
        db.close();
    }

    /**
     * Sets the eight other columns on every row whose company name equals the cleaned name. The
     * company name itself is not changed, several matches are all updated, and no match writes
     * nothing, since update never inserts.
     */
    public void updatecompanynameList(String Person_Name,String Company_Name,String Mobile_Number,String Address1,String Address2,String city,String country,String state,String zipcode) {

        SQLiteDatabase db =this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(MOBILE_NUMBER,Mobile_Number);
        values.put(PERSON_NAME,Person_Name);
        values.put(ADDRESS1,Address1);
        values.put(ADDRESS2,Address2);
        values.put(CITY,city);
        values.put(COUNTRY,country);
        values.put(STATE,state);
        values.put(ZIPCODE,zipcode);
        // Applies the same cleaning as the insert, so "A&B Co." looks for the stored "AB Co".
        String cleanCompanyName = Company_Name.replaceAll("[^a-zA-Z0-9\\s+]","");

        db.update(Namelist_TABLE, values,COMPANY_NAME+" = '"+cleanCompanyName+"'",null);
        db.close();
    }
    /**
     * Compares the company name as given, without cleaning, so it must already be in stored form,
     * for example "AB Co" rather than "A&B Co.". String.valueOf turns a null name into the text
     * "null".
     */
    public List<Namelist> getAllcompany(String usename,String Comp_name) {
        List<Namelist> userList = new LinkedList<Namelist>();
        SQLiteDatabase db =this.getWritableDatabase();
        Cursor cursor = db.query(Namelist_TABLE, NAMELIST_COLUMNS," "+COMPANY_NAME+" = ?",new String[] {String.valueOf(Comp_name)},null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                Namelist namelist = new Namelist();
                namelist.setPersonname(cursor.getString(0));
                namelist.setCompanyname(cursor.getString(1));
                namelist.setMobilenumber(cursor.getString(2));
                namelist.setAddress1(cursor.getString(3));
                namelist.setAddress2(cursor.getString(4));
                namelist.setCity(cursor.getString(5));
                namelist.setCountry(cursor.getString(6));
                namelist.setState(cursor.getString(7));
                namelist.setZipcode(cursor.getString(8));
                userList.add(namelist);
            } while (cursor.moveToNext());
        }
        return userList;
    }
    /**
     * Copies all nine columns of every row of the named table by position; an empty table gives an
     * empty list.
     */
    public List<Namelist> getAllCompanyRecords(String tablename){
        List<Namelist> userList = new LinkedList<Namelist>();
        String query  = "SELECT  * FROM " +tablename;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                Namelist namelist = new Namelist();
                namelist.setPersonname(cursor.getString(0));
                namelist.setCompanyname(cursor.getString(1));
                namelist.setMobilenumber(cursor.getString(2));
                namelist.setAddress1(cursor.getString(3));
                namelist.setAddress2(cursor.getString(4));
                namelist.setCity(cursor.getString(5));
                namelist.setCountry(cursor.getString(6));
                namelist.setState(cursor.getString(7));
                namelist.setZipcode(cursor.getString(8));
                userList.add(namelist);
            } while (cursor.moveToNext());
        }
        return userList;
    }
}

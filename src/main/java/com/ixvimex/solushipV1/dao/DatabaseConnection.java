/*
 * Keeps city rows (id, name, postal code, state code, checked status) in a SQLite database named
 * SolushipDB, with the table name set per instance. The MajorCitiesListValues methods create,
 * read, look up by name, list, update and delete cities. Overloads taking
 * AdditonalserviceListValues store services in the same table: the service id goes in the city id
 * column, the name in the city name column and the status in checkedstatus. isTableExists and
 * deleteTable let callers check for or drop tables that onCreate did not make.
 */
package com.ixvimex.solushipV1.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixvimex.solushipV1.model.AdditonalserviceListValues;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class DatabaseConnection extends SQLiteOpenHelper {

    /*database version */
    private static final int database_VERSION = 1;
    /* database name */
    private static final String database_NAME = "SolushipDB";
    /*table name*/
    private String MAJOR_CITIES_TABLE;

    /* column for major cities list */
    private static final String CITY_NAME="cityName";
    private static final String CITY_ID="cityId";
    private static final String CITY_POSTAL_CODE="cityPostalCode";
    private static final String CITY_STATE_CODE="cityStateCode";
    private static final String STATUS = "checkedstatus";
    private static final String[] SERVICE_COLUMNS = {CITY_ID,CITY_NAME,STATUS};

    /**
     * Table name built from the device language code; servicetype plus en gives servicetypeen.
     */
    String serviceTypeTable= "servicetype"+Locale.getDefault().getLanguage();

    /**
     * Projection for city reads: readList uses indexes 0 and 1, and getMajorCitiesStatePostalCode
     * uses indexes 2 and 3.
     */
    private static final String[] MAJOR_CITIES_COLUMNS = {CITY_ID,CITY_NAME,CITY_POSTAL_CODE,CITY_STATE_CODE};

    public DatabaseConnection(Context context,String table)
    {
        super(context,database_NAME,null,database_VERSION);
        // onCreate creates this table when the database file is first made, and every per-instance
        // method reads or writes it.
        this.MAJOR_CITIES_TABLE=table;
    }


    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // The SELECT * readers depend on this column order: id 0, name 1, postal code 2, state
        // code 3, status 4.
        String CREATE_MAJOR_CITIES_TABLE="CREATE TABLE "+MAJOR_CITIES_TABLE+ "("+ CITY_ID+" INTEGER,"+
                CITY_NAME+" TEXT,"+CITY_POSTAL_CODE+" TEXT,"+CITY_STATE_CODE+" TEXT,"+STATUS+" INTEGER"+")";
        sqLiteDatabase.execSQL(CREATE_MAJOR_CITIES_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        //drop table if exists
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + MAJOR_CITIES_TABLE);

        // Create tables again
        onCreate(sqLiteDatabase);
    }
    /*
     * create Operation
     */
    public void createListView(MajorCitiesListValues list)
    {
        SQLiteDatabase db=this.getWritableDatabase();

        ContentValues values=new ContentValues();
        values.put(CITY_ID,list.getCityId());
        values.put(CITY_NAME,list.getCityName());
        values.put(CITY_POSTAL_CODE,list.getCityPostalCode());
        values.put(CITY_STATE_CODE,list.getCityStateCode());

        // checkedstatus is not set here, so cities inserted this way leave it null.
        db.insert(MAJOR_CITIES_TABLE,null,values);
        db.close();
    }
    /* read Operation  */
    public MajorCitiesListValues readList(Integer cityId)
    {
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cursor=db.query(MAJOR_CITIES_TABLE,MAJOR_CITIES_COLUMNS,CITY_ID+" = ?",
                new String[]{String.valueOf(cityId)},
                null,
                null,
                null,
                null);
        // Columns are read right after moveToFirst without checking its result, so the cityId
        // needs to match a row.
        if(cursor!=null)
            cursor.moveToFirst();
        MajorCitiesListValues list=new MajorCitiesListValues();
        list.setCityId(cursor.getInt(0));
        list.setCityName(cursor.getString(1));
        return list;
    }
    public MajorCitiesListValues getMajorCitiesStatePostalCode(String cityName)
    {
        SQLiteDatabase db=this.getReadableDatabase();

        // Looks up the exact city name; when several rows match, only the first is used, and only
        // postal and state code are filled.
        Cursor cursor = db.query(MAJOR_CITIES_TABLE,MAJOR_CITIES_COLUMNS,CITY_NAME+" = ?",
                new String[]{String.valueOf(cityName)},
                null,
                null,
                null,
                null);
        if(cursor!=null)
            cursor.moveToFirst();
        MajorCitiesListValues list=new MajorCitiesListValues();
        list.setCityPostalCode(cursor.getString(2));
        list.setCityStateCode(cursor.getString(3));
        return list;
    }


    /* All Records*/
    public List getAllCities(String tempCitiesTable)
    {
        // Reads any table with the city column layout, not only this instance's table, and fills
        // one MajorCitiesListValues per row.
        List citieslist=new LinkedList();
        String query="SELECT  * FROM "+tempCitiesTable;

        SQLiteDatabase db=this.getWritableDatabase();
        Cursor cursor=db.rawQuery(query, null);

        MajorCitiesListValues list=null;
        if(cursor.moveToFirst())
        {
            do {
                list=new MajorCitiesListValues();
                list.setCityId(cursor.getInt(0));
                list.setCityName(cursor.getString(1));
                list.setCityPostalCode(cursor.getString(2));
                list.setCityStateCode(cursor.getString(3));


                citieslist.add(list);
            }while (cursor.moveToNext());
        }
        return citieslist;
    }

    public int updateList(MajorCitiesListValues list)
    {
        SQLiteDatabase db=this.getWritableDatabase();
        ContentValues values=new ContentValues();

        values.put(CITY_ID,list.getCityId());
        values.put(CITY_NAME,list.getCityName());
        values.put(CITY_POSTAL_CODE,list.getCityPostalCode());
        values.put(CITY_STATE_CODE,list.getCityStateCode());

        // Rows are matched by the same name that is written, so a city's name cannot be changed
        // through this method. Returns the number of rows changed, which is 0 when no name
        // matches.
        int rowsUpdated =db.update(MAJOR_CITIES_TABLE,values,CITY_NAME+" = ?",new String[]{list.getCityName().toString()});
        db.close();
        return rowsUpdated;
    }

    public void deleteList(MajorCitiesListValues list)
    {
        SQLiteDatabase db=this.getWritableDatabase();
        // Deletes every row with this city id.
        db.delete(MAJOR_CITIES_TABLE,CITY_ID+" = ?",new String[]{String.valueOf(list.getCityId())});
        db.close();
    }


    public boolean isTableExists(SQLiteDatabase db,String tableName) {
        boolean isExists = false;

        // Returns false for a null name, a null database or a closed one, without querying
        // sqlite_master.
        if (tableName == null || db == null || !(db != null && db.isOpen()))
        {
            return false;
        }
        // Counts table entries with exactly this name in sqlite_master; a count above zero means
        // the table exists.
        Cursor cur = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?", new String[] {"table", tableName});
        if (!cur.moveToFirst())
        {
            return false;
        }
        int count=cur.getInt(0);
        cur.close();

        if (count > 0)
        {
            isExists = true;
        }

        return isExists;
    }


    public void deleteTable(String hometable)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DROP TABLE IF EXISTS " + hometable);
    }


    //read individual record
    public AdditonalserviceListValues readServiceList(Integer cityId){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(MAJOR_CITIES_TABLE,
                MAJOR_CITIES_COLUMNS,
                CITY_ID + " = ?",
                new String[]{String.valueOf(cityId)},
                null, //group
                null, //having
                null, //order
                null);
        // Service id and name come from the city id and city name columns; when no row matches, a
        // default object is returned.
        AdditonalserviceListValues servicelist = new AdditonalserviceListValues();
        if (cursor != null && cursor.moveToFirst()) {
            servicelist.setServiceId((cursor.getInt(0)));
            servicelist.setServicename(cursor.getString(1));
        }
        return servicelist;
    }



    //delete
    public void deleteList(AdditonalserviceListValues servicelist){
        SQLiteDatabase db = this.getWritableDatabase();
        // The service id is matched against the city id column, so a city row with that id is
        // deleted too.
        db.delete(MAJOR_CITIES_TABLE, CITY_ID + " = ?",
                new String[]{String.valueOf(servicelist.getServiceId())});
        db.close();
    }

    public List<AdditonalserviceListValues> getAllservice(String table){
        List<AdditonalserviceListValues> servicelist = new LinkedList<AdditonalserviceListValues>();
        String query = "SELECT  * FROM " + table;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query,null);
        AdditonalserviceListValues list=null;
        if (cursor.moveToFirst()){
            do {
                list = new AdditonalserviceListValues();
                // Only id and name are read back; the checkedstatus written by createListView is
                // not loaded here.
                list.setServiceId(cursor.getInt(0));
                list.setServicename(cursor.getString(1));
                servicelist.add(list);

            } while (cursor.moveToNext());
        }
        return servicelist;

    }

    //create
    public void createListView(AdditonalserviceListValues list) {
        SQLiteDatabase db=this.getWritableDatabase();
        ContentValues values=new ContentValues();
        // Maps service fields onto city columns; postal code and state code stay null.
        values.put(CITY_ID,list.getServiceId());
        values.put(CITY_NAME,list.getServicename());
        values.put(STATUS,list.getStatusId());
        db.insert(MAJOR_CITIES_TABLE,null,values);
        db.close();
    }



}

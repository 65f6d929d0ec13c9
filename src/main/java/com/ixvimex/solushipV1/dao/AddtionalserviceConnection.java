/*
 * Stores additional-service rows (id, name, status, pickup flag) in a SQLite database named
 * AdditionalServicesDB, with each instance bound to the table name it is given. Create, read,
 * update and delete methods each open the database through the helper. getStatus and getAllservice
 * take their own table name instead of the instance's. onCreate only runs when the database file
 * is first made, so isTableExists and deleteTable let callers check for or drop other tables
 * directly.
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

public class AddtionalserviceConnection extends SQLiteOpenHelper{

    /**
     * Raising this number triggers onUpgrade, which drops and recreates this instance's table,
     * losing its rows.
     */
    private static final int database_VERSION = 1;
    private static final String database_NAME = "AdditionalServicesDB";
    private String SERVICE_TABLE;
    private static final String SERVICE_NAME="serviceName";
    private static final String SERVICE_ID="serviceId";
    private static final String STATUS = "statusId";
    private static final String ISPICKUP="ispickup";

    /**
     * Projection used by readList, which reads positions 0 and 1 as id and name.
     */
    private static final String[] SERVICE_COLUMNS = {SERVICE_ID,SERVICE_NAME,STATUS,ISPICKUP};

    public AddtionalserviceConnection(Context context,String table_name)
    {
        super(context,database_NAME,null,database_VERSION);
        // Table used by onCreate, onUpgrade, readList, deleteList, both update methods and
        // createListView.
        this.SERVICE_TABLE=table_name;
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // The SELECT * readers depend on this column order: id 0, name 1, status 2, pickup 3.
        // ispickup becomes 0 when an insert leaves it out. The schema has no key, so equal ids can
        // repeat.
        String CREATE_SERVICE_TABLE="CREATE TABLE "+SERVICE_TABLE+"("+SERVICE_ID+" INTEGER,"+SERVICE_NAME + " TEXT,"+STATUS+" INTEGER,"+ISPICKUP+" INTEGER DEFAULT 0"+")";
        db.execSQL(CREATE_SERVICE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + SERVICE_TABLE);

        // Create tables again
        onCreate(sqLiteDatabase);


    }
    public boolean isTableExists(SQLiteDatabase db,String tableName) {
        boolean isExists = false;

        // Returns false for a null name, a null database or a closed one, without running a query.
        if (tableName == null || db == null || !(db != null && db.isOpen()))
        {
            return false;
        }
        // Counts sqlite_master entries of type table with exactly this name; a count above zero
        // means the table exists.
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
    public void deleteTable(String servicetable)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DROP TABLE IF EXISTS " + servicetable);
    }

    /**
     * Returns one object per row that carries only statusId from column 2; id and name keep their
     * defaults.
     */
    public List<AdditonalserviceListValues> getStatus(String table)
    {
        List<AdditonalserviceListValues> statusList=new LinkedList<AdditonalserviceListValues>();
        String query = "SELECT  * FROM " + table;
        SQLiteDatabase db=this.getWritableDatabase();
        Cursor cursor=db.rawQuery(query,null);
        AdditonalserviceListValues status=null;
        if(cursor.moveToFirst())
        {
            do {
                status = new AdditonalserviceListValues();
                status.setStatusId(cursor.getInt(2));
                statusList.add(status);
            }
            while(cursor.moveToNext());
        }

        return statusList;

    }
    //read individual record
    public AdditonalserviceListValues readList(Integer serviceId){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(SERVICE_TABLE,
                SERVICE_COLUMNS,
                " serviceId = ?",
                new String[]{String.valueOf(serviceId)},
                null, //group
                null, //having
                null, //order
                null);
        // If no row has this id, the result is still a non-null object with default values; only
        // id and name are ever filled.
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
        // Removes every row with this service id, not only the first one.
        db.delete(SERVICE_TABLE, SERVICE_ID + " = ?",
                new String[]{String.valueOf(servicelist.getServiceId())});
        db.close();
    }

    //update
    public void updateList(int statusId,String servicename)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues content = new ContentValues();
        content.put(STATUS,statusId);
        // Matches by service name, so every row with that name gets the new status; String.valueOf
        // turns a null name into the text "null".
        db.update(SERVICE_TABLE,content,SERVICE_NAME+" = ?",new String[]{String.valueOf(servicename)});

    }
    public void updatedeliveryList(int statusId,String servicename)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues content = new ContentValues();
        content.put(STATUS,statusId);
        // Same update as updateList: sets statusId on all rows whose name equals servicename.
        db.update(SERVICE_TABLE,content,SERVICE_NAME+" = ?",new String[]{String.valueOf(servicename)});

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
                list.setServiceId(cursor.getInt(0));
                list.setServicename(cursor.getString(1));
                list.setStatusId(cursor.getInt(2));
                // Pickup is stored as an integer, and only the value 1 reads back as true.
                list.setIspickup(cursor.getInt(3)==1?true:false);

                servicelist.add(list);

            } while (cursor.moveToNext());
        }
        return servicelist;

    }

    //create
    public void createListView(AdditonalserviceListValues list) {
        SQLiteDatabase db=this.getWritableDatabase();
        ContentValues values=new ContentValues();
        values.put(SERVICE_ID,list.getServiceId());
        values.put(SERVICE_NAME,list.getServicename());
        values.put(STATUS,list.getStatusId());
        // Stored as 1 or 0 so getAllservice can map it back to a boolean.
        values.put(ISPICKUP,list.isIspickup()==true?1:0);
        // With no unique key, calling this twice with the same service adds two rows.
        db.insert(SERVICE_TABLE,null,values);
        db.close();
    }
}

/*
 * Stores app data in tables of the shared SQLite file SolushipDB, with one table per helper
 * instance, chosen by the name given to the constructor. onCreate and onOpen build that table from
 * one of seven fixed schemas, picked by exact name. The insert methods each write one row into it
 * from a ContentValues keyed by column name. The read methods walk a cursor and copy columns by
 * position, so they depend on the column order of the CREATE statements; several of them take a
 * table name argument and read that table instead of the bound one. Every column is TEXT and no
 * table has a key, so rows may repeat.
 */
package com.ixvimex.solushipV1.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixvimex.solushipV1.model.GetQuotesModel;
import com.ixvimex.solushipV1.model.Login_details;
import com.ixvimex.solushipV1.model.SignupModel;

import java.util.LinkedList;
import java.util.List;

public class LoginDatabaseConnection extends SQLiteOpenHelper {
    /**
     * The other helpers here use the same file name, so all of their tables live in one database
     * with one schema version.
     */
    private static final String database_NAME = "SolushipDB";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade, which drops and rebuilds only the bound
     * table.
     */
    private static  final int database_VERSION = 1;
    private static final String USERNAME = "username";
    private static final String PASSWORD = "password";
    private static final String MAIL_ADD = "mail";
    private static final String MOBILE_NUM = "mob_num";
    /**
     * Projection for readList, which reads username at index 0 and password at index 1, so the
     * order here must stay.
     */
    private static final String[] LOGIN_COLUMNS = {USERNAME,PASSWORD};
    /**
     * Table this instance creates and writes to. It is also the key onCreate uses to pick a
     * schema, so it must be one of the seven names tested there for any table to be made.
     */
    private String LOGIN_TABLE;

    //setting
    private static final String FIRSTNAME = "firstname";
    private static final String LASTNAME = "lastname";
    private static final String EMAIL = "email";
    /**
     * Distinct from MOBILE_NUM: settings rows use the column mobile, while signup rows use
     * mob_num.
     */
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
    private static final String ICONCOLOR = "iconcolor";
    private static final String TXTCOLOR = "txtcolor";
    private static final String BGCOLOR = "bgcolor";

    //getquotes
    private static final String LOCATION_LEVEL = "locationlevel";
    /**
     * The Shipdetails table also reuses these two names, so renaming one changes both schemas.
     */
    private static final String PICKUP = "domesticPickup";
    private static final String DELIVERY = "domesticDelivery";
    /**
     * Column shared by the Getquotes and Shipdetails tables.
     */
    private static final String PACAKGE_TYPE = "packagetype";

    //Shipdetails
    private static final String MASTERCARRIERID = "masterCarrierId";
    private static final String MASTERCARRIERNAME = "masterCarrierName";
    private static final String CARRIERID = "carrierId";
    private static final String SERVICETYPE = "service_Type";
    private static final String TOTAL_AMT = "totalAmount";

    //Shipnow
    private static final String MASTERSERVICEID = "masterServiceId";
    private static final String MASTERSERVICENAME = "masterServiceName";
    private static final String SERVICE_ID = "serviceId";
    private static final String CURRENCYCODE = "currencyCode";
    private static final String CURRENCYSYMBOL = "currencySymbol";

    /**
     * The helper does not open the file here. The table name is kept so onCreate, onOpen and the
     * queries can use it once a get...Database call opens the file.
     */
    public LoginDatabaseConnection(Context context, String LOGIN_TABLE) {
        super(context, database_NAME, null, database_VERSION);
        this.LOGIN_TABLE = LOGIN_TABLE;

    }

    /**
     * Called by the framework only when the SolushipDB file does not exist yet. It creates just
     * the table matching LOGIN_TABLE, compared case-sensitively; a name outside the seven below
     * creates nothing.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        if(LOGIN_TABLE.equals("Login_en")){
            String CREATE_LOGIN_TABLE = "CREATE TABLE "+LOGIN_TABLE+"("+
                    USERNAME + " TEXT,"+
                    PASSWORD + " TEXT)";
            db.execSQL(CREATE_LOGIN_TABLE);
        }
        else if(LOGIN_TABLE.equals("Signup_en")){
            // The column order username, password, mail, mob_num is what getsignedusers reads as
            // indexes 0 to 3 and what getMailcheck reads as index 2.
            String CREATE_SIGNUP_TABLE = "CREATE TABLE "+LOGIN_TABLE+"("+
                    USERNAME + " TEXT, "+
                    PASSWORD + " TEXT, "+
                    MAIL_ADD + " TEXT, "+
                    MOBILE_NUM + " TEXT)";
            db.execSQL(CREATE_SIGNUP_TABLE);
        }
        else if(LOGIN_TABLE.equals("Setting_en")){
            // Fourteen columns: the first eight hold contact fields, and the last six hold the
            // second address (address1, address2 and the d-prefixed city, state, country and
            // zipcode).
            String CREATE_SETTING_TABLE = "CREATE TABLE "+LOGIN_TABLE+"("+
                    FIRSTNAME+" TEXT, "+
                    LASTNAME + " TEXT, "+
                    EMAIL + " TEXT, "+
                    SMOBILE_NUM + " TEXT,"+
                    SCITY + " TEXT, "+
                    SSTATE + " TEXT, "+
                    SCOUNTRY + " TEXT, "+
                    SZIPCODE + " TEXT, "+
                    DADDRESS1 + " TEXT, "+
                    DADDRESS2 + " TEXT, "+
                    DCITY + " TEXT, "+
                    DSTATE + " TEXT, "+
                    DCOUNTRY + " TEXT,"+
                    DZIPCODE + " TEXT)";
            db.execSQL(CREATE_SETTING_TABLE);
        }
        else if(LOGIN_TABLE.equals("Theme_en")){
            // The order is bgcolor, txtcolor, iconcolor. createthemeListView writes by name, so
            // the order matters only to positional reads.
            String CREATE_THEME_TABLE = "CREATE TABLE "+LOGIN_TABLE+"("+
                    BGCOLOR + " TEXT, "+
                    TXTCOLOR + " TEXT, "+
                    ICONCOLOR + " TEXT)";
            db.execSQL(CREATE_THEME_TABLE);
        }
        else if(LOGIN_TABLE.equals("Getquotes_en")){
            //locationlevel,domesticPickup,domesticDelivery
            String CREATE_GETQUOTE_TABLE = "CREATE TABLE "+LOGIN_TABLE+"("+
                    LOCATION_LEVEL + " TEXT, "+
                    PICKUP + " TEXT, "+
                    DELIVERY + " TEXT,"+
                    PACAKGE_TYPE + " TEXT)";
            db.execSQL(CREATE_GETQUOTE_TABLE);
        }
        else if(LOGIN_TABLE.equals("Shipdetails_en")){
            //masterCarrierId, masterCarrierName, carrierId, service_Type, totalAmount
            String CREATE_SHIPDETAIL_TABLE = "CREATE TABLE "+LOGIN_TABLE+"("+
                    MASTERCARRIERID + " TEXT,"+
                    MASTERCARRIERNAME + " TEXT,"+
                    CARRIERID + " TEXT,"+
                    SERVICETYPE + " TEXT,"+
                    TOTAL_AMT + " TEXT,"+
                    PACAKGE_TYPE+ " TEXT,"+
                    PICKUP + " TEXT,"+
                    DELIVERY + " TEXT)";
            db.execSQL(CREATE_SHIPDETAIL_TABLE);
        }
        else if(LOGIN_TABLE.equals("Shipnow_en")){
        //masterCarrierId,masterCarrierName,carrierId,masterServiceId,masterServiceName,serviceId,service_Type,totalAmount
            String CREAT_SHIPNOW_TABLE = "CREATE TABLE "+LOGIN_TABLE+"("+
                    MASTERCARRIERID + " TEXT,"+
                    MASTERCARRIERNAME + " TEXT,"+
                    CARRIERID + " TEXT,"+
                    MASTERSERVICEID + " TEXT,"+
                    MASTERSERVICENAME + " TEXT,"+
                    SERVICE_ID + " TEXT,"+
                    SERVICETYPE + " TEXT,"+
                    TOTAL_AMT + " TEXT,"+
                    CURRENCYCODE + " TEXT,"+
                    CURRENCYSYMBOL + " TEXT)";
            db.execSQL(CREAT_SHIPNOW_TABLE);
        }
    }

    /**
     * Drops the bound table and rebuilds it empty, so its rows are lost. This instance does not
     * touch the other tables in the file.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS "+LOGIN_TABLE);
        onCreate(db);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        // SolushipDB is shared, so onCreate ran only for the helper that made the file.
        if (!isTableExists(db, LOGIN_TABLE)) {
            // onOpen runs on every open, so this check also runs each time a method reopens the
            // database after an earlier close.
            onCreate(db);
        }
    }
    /**
     * Asks sqlite_master for the count of tables with this name and returns true only for a count
     * above zero. It returns false for a null name, a null or closed database, or a count query
     * with no row.
     */
    public boolean isTableExists(SQLiteDatabase db, String tableName)
    {
        if (tableName == null || db == null || !db.isOpen())
        {
            return false;
        }
        // The type filter "table" means a view or index with the same name does not count.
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
     * Returns true when at least one row of the bound table has both the given username and
     * password; duplicate matching rows still give true, and an empty table gives false. The two
     * values are bound to the ? placeholders while the table name is joined into the text, so the
     * bound table must have username and password columns, as the Login_en and Signup_en layouts
     * do.
     */
    public boolean Login(String username, String password) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + LOGIN_TABLE + " WHERE "
                + USERNAME + "=? AND "+PASSWORD+"=?", new String[]{username, password});
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Appends one theme row on each call, so earlier rows stay. Later calls still work after the
     * close because getWritableDatabase reopens a closed database, which runs onOpen again.
     */
    public void createthemeListView(String bgcolor,String txtcolor,String iconcolor) {
        SQLiteDatabase db =this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(BGCOLOR,bgcolor);
        values.put(TXTCOLOR,txtcolor);
        values.put(ICONCOLOR,iconcolor);
        db.insert(LOGIN_TABLE, null, values);
        db.close();
    }

    /**
     * Reads every row of the named table, which need not be the bound one, and maps columns 0 to 3
     * to username, password, mail and mobile in the Signup_en order. An empty table yields an
     * empty list.
     */
    public List<SignupModel> getsignedusers(String tablename){
        List<SignupModel> userList = new LinkedList<SignupModel>();
        String query  = "SELECT  * FROM " +tablename;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                SignupModel signup = new SignupModel();
                signup.setUsername(cursor.getString(0));
                signup.setPassword(cursor.getString(1));
                signup.setMail(cursor.getString(2));
                signup.setMbl_num(cursor.getString(3));
                userList.add(signup);
            } while (cursor.moveToNext());
        }
        return userList;
    }

    /**
     * Appends a username and password row to the bound table, with the same effect as
     * createListView.
     */
    public void createloggedListView(String usename,String passwd) {
        SQLiteDatabase db =this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(USERNAME,usename);
        values.put(PASSWORD,passwd);
        db.insert(LOGIN_TABLE, null, values);
        db.close();
    }
    /**
     * Each argument goes by name to the column of the same meaning, so callers must follow this
     * signature's parameter order rather than the table's column order.
     */
    public void createsettingsListView(String first_name,String last_name,String email_id,String smbl_num,String city,String state,String country,String zipcode,String address1,String address2,String dcity,String dstate,String dcountry,String dzipcode) {
        SQLiteDatabase db =this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(FIRSTNAME,first_name);
        values.put(LASTNAME,last_name);
        values.put(EMAIL,email_id);
        values.put(SMOBILE_NUM,smbl_num);
        values.put(SCITY,city);
        values.put(SSTATE,state);
        values.put(SCOUNTRY,country);
        values.put(SZIPCODE,zipcode);

        // The second-address fields start here and map to the d-prefixed columns.
        values.put(DADDRESS1,address1);
        values.put(DADDRESS2,address2);
        values.put(DCITY,dcity);
        values.put(DSTATE,dstate);
        values.put(DCOUNTRY,dcountry);
        values.put(DZIPCODE,dzipcode);

        db.insert(LOGIN_TABLE, null, values);
        db.close();
    }

    /**
     * ContentValues is keyed by column name, so putting the mobile number before the mail does not
     * change the stored positions: mail still lands at index 2 and mob_num at index 3.
     */
    public void createsingedListView(String usename,String passwd,String email_id,String mobno) {
        SQLiteDatabase db =this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(USERNAME,usename);
        values.put(PASSWORD,passwd);
        values.put(MOBILE_NUM,mobno);
        values.put(MAIL_ADD,email_id);
        db.insert(LOGIN_TABLE, null, values);
        db.close();
    }
    /**
     * Copies columns 0 and 1 of every row of the named table as username and password. This fits
     * both Login_en and Signup_en, since both begin with those two columns.
     */
    public List<Login_details> getusers(String tablename){
        List<Login_details> userList = new LinkedList<Login_details>();
        String query  = "SELECT  * FROM " +tablename;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                Login_details loginDetails = new Login_details();
                loginDetails.setUsername(cursor.getString(0));
                loginDetails.setPassword(cursor.getString(1));
                userList.add(loginDetails);
            } while (cursor.moveToNext());
        }
        return userList;
    }

    public void createListView(String usename,String passwd) {
        SQLiteDatabase db =this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(USERNAME,usename);
        values.put(PASSWORD,passwd);
        db.insert(LOGIN_TABLE, null, values);
        db.close();
    }
    /**
     * Filters on the username column only and fills the result from the first row returned. With
     * no match it returns a new Login_details left unfilled rather than null. String.valueOf turns
     * a null username into the text "null", which is then searched for literally.
     */
    public Login_details readList(String usename,String passwd) {
        SQLiteDatabase db =this.getReadableDatabase();
        Cursor cursor = db.query(LOGIN_TABLE, LOGIN_COLUMNS,USERNAME+" = ?",new String [] {String.valueOf(usename)},null, null, null, null);
        Login_details login = new Login_details();
        if (cursor != null && cursor.moveToFirst()) {
            login.setUsername(cursor.getString(0));
            login.setPassword(cursor.getString(1));
        }
        return login;
    }

    /**
     * True when any row of the named table has this mail value. The table must have a mail column,
     * which only the Signup_en layout has.
     */
    public boolean getemail(String mail,String tablename) {
        SQLiteDatabase db =this.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + tablename+ " WHERE "
                + MAIL_ADD + "=?",new String[]{mail});
        if (cursor != null)
        {
            if (cursor.getCount() > 0) {
                return true;
            }
        }
        return false;
    }
    /**
     * Takes the first bound-table row with this username and returns its third column, which is
     * the mail field in the Signup_en order. Returns null when nothing matches or the stored mail
     * is null.
     */
    public String getMailcheck(String username){
        String mail = null;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + LOGIN_TABLE + " WHERE "
                + USERNAME + "=?",new String[]{username});
        if (cursor.moveToFirst())
        {
            mail = cursor.getString(2);
        }
        return mail;
    }
    /**
     * The setters are called out of column order, but the indexes match the Getquotes_en layout: 0
     * is location level, 1 pickup, 2 delivery and 3 package type.
     */
    public List<GetQuotesModel> getquotes(String tablename){
        List<GetQuotesModel> userList = new LinkedList<GetQuotesModel>();
        String query  = "SELECT  * FROM " +tablename;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                GetQuotesModel getQuotesModel = new GetQuotesModel();
                getQuotesModel.setLocationlevel(cursor.getString(0));
                getQuotesModel.setDomesticDelivery(cursor.getString(2));
                getQuotesModel.setDomesticPickup(cursor.getString(1));
                getQuotesModel.setPackagetype(cursor.getString(3));
                userList.add(getQuotesModel);
            } while (cursor.moveToNext());
        }
        return userList;
    }

    /**
     * The parameters list delivery before pickup, the reverse of the table. Values are put by
     * name, so each still lands in its own column.
     */
    public void creategetquoteListView(String loc_level,String domdelivery,String dompickup,String packagetype) {
        SQLiteDatabase db =this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(PICKUP,dompickup);
        values.put(DELIVERY,domdelivery);
        values.put(LOCATION_LEVEL,loc_level);
        values.put(PACAKGE_TYPE,packagetype);
        db.insert(LOGIN_TABLE, null, values);
        db.close();
    }

    /**
     * Writes one row of the Shipdetails_en layout, with all eight values put by column name.
     */
    public void createshipdetailListView(String masterCarrierId,String masterCarrierName,String carrierId,String servicetype, String totalAmount,String packagetype,String pickup,String delivery) {
        SQLiteDatabase db =this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(MASTERCARRIERID,masterCarrierId);
        values.put(MASTERCARRIERNAME,masterCarrierName);
        values.put(CARRIERID,carrierId);
        values.put(SERVICETYPE,servicetype);
        values.put(TOTAL_AMT,totalAmount);
        values.put(PACAKGE_TYPE,packagetype);
        values.put(PICKUP,pickup);
        values.put(DELIVERY,delivery);
        db.insert(LOGIN_TABLE, null, values);
        db.close();
    }

    /**
     * Writes one Shipnow_en row of ten values, each put by column name, so the mixed put order
     * below does not affect stored positions.
     */
    public void createshipnowListview(String masterCarrierId,String masterCarrierName,String carrierId,String masterServiceId,String masterServiceName,String serviceId,String servicetype,String totalAmount,String currencycode,String currencysymbol) {
        SQLiteDatabase db =this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(SERVICETYPE,servicetype);
        values.put(SERVICE_ID,serviceId);
        values.put(MASTERCARRIERID,masterCarrierId);
        values.put(CURRENCYCODE,currencycode);
        values.put(MASTERSERVICENAME,masterServiceName);
        values.put(CARRIERID,carrierId);
        values.put(MASTERCARRIERNAME,masterCarrierName);
        values.put(MASTERSERVICEID,masterServiceId);
        values.put(CURRENCYSYMBOL,currencysymbol);
        values.put(TOTAL_AMT,totalAmount);

        db.insert(LOGIN_TABLE, null, values);
    }

}

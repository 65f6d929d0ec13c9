/*
 * Supplies the list of additional pickup or delivery services for a country and opens the
 * PickupService screen to show it. The constructor builds an SQLite table name from the service
 * type, location level, country and language. When that table already holds rows, it opens
 * PickupService at once; otherwise it starts AdditionalServiceDatabaseAsync. That task posts the
 * service type to the additional-services endpoint and stores the services in SQLite, adding a
 * Dangerous Goods entry and a separate dangerous-goods table for pickups. It then hands the table
 * to DuplicateOrderSession when run from ShipmentDetailsTab, or opens PickupService through the
 * outer moveToPickupService, which needs an Activity context.
 */
package com.ixvimex.solushipV1.webservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.ixvimex.solushipV1.R;
import com.ixvimex.solushipV1.dao.AddtionalserviceConnection;
import com.ixvimex.solushipV1.model.AdditonalserviceListValues;
import com.ixvimex.solushipV1.utility.AppLog;
import com.ixvimex.solushipV1.utility.DefaultHttpClientSoluship;
import com.ixvimex.solushipV1.utility.DefaultMethods;
import com.ixvimex.solushipV1.utility.DefaultUtility;
import com.ixvimex.solushipV1.utility.DuplicateOrderSession;
import com.ixvimex.solushipapp.PickupService;
import com.ixvimex.solushipapp.ShipmentDetailsTab;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class AdditionalServiceWebservice {
    private final static String TAG = "AdditionalServiceWebservice.java";
    Context context;
    /**
     * Request codes for startActivityForResult; the inner task declares its own fields with the
     * same values.
     */
    private int pickup = 5, delivery = 5;
    String serviceType;
    String pickupcountryName;
    String deliveryCountry;
    String locationlevel;
    /**
     * Only "en" and "ta" survive the constructor's check; any other device language, such as "fr",
     * becomes "en", so every table name ends in _en or _ta.
     */
    String languageCode = Locale.getDefault().getLanguage();
    String langcode = Locale.getDefault().getLanguage();
    /**
     * True only while an existing table with rows is found; every path that starts the download
     * leaves it false.
     */
    boolean table = false;
    /**
     * Filled by getAllservice only when the table exists; the async task writes its results
     * straight to SQLite, not into this list.
     */
    List<AdditonalserviceListValues> serviceList = new ArrayList<AdditonalserviceListValues>();
    AlertDialog alertDialog;

    public AdditionalServiceWebservice() {

    }

    /**
     * All the work happens here: constructing the object either opens PickupService or starts the
     * download task, and no further call is needed. serviceType is compared exactly to "Pickup"
     * and "Delivery".
     */
    public AdditionalServiceWebservice(Context context, String serviceType, String pickupcountryName, String deliveryCountry, String locationlevel) {
        this.context = context;
        this.serviceType = serviceType;
        this.pickupcountryName = pickupcountryName;
        this.locationlevel = locationlevel;
        // The space-free delivery country is what the task and the PickupService intent receive.
        // pickupcountryName keeps its spaces everywhere except inside the table names.
        this.deliveryCountry = deliveryCountry.replaceAll("\\s", "");
        if (languageCode.equals("en")) {
            languageCode = "en";
        } else if (languageCode.equals("ta")) {
            languageCode = "ta";
        } else {
            languageCode = "en";
        }

        String tableName;

        // Example: type "Pickup", locationlevel "L1", pickup country "New Zealand" and language
        // "ta" give "PickupL1NewZealand_ta"; any type other than "Pickup" uses the delivery
        // country instead.
        if (this.serviceType.equals("Pickup")) {
            tableName = serviceType + locationlevel + this.pickupcountryName.replaceAll("\\s", "") + "_" + languageCode;
        } else {
            tableName = serviceType + locationlevel + deliveryCountry.replaceAll("\\s", "") + "_" + languageCode;
        }


        //Checking whether the table is exist or not in SQlite
        AddtionalserviceConnection addtionalserviceConnection = new AddtionalserviceConnection(context, tableName);
        boolean tableExist = addtionalserviceConnection.isTableExists(addtionalserviceConnection.getWritableDatabase(), tableName);
        if (tableExist) {//if the table is exist
            AppLog.i(TAG, "Table is exist");
            table = true;
            serviceList = addtionalserviceConnection.getAllservice(tableName);//retrieve the records from SQLite
            // An existing but empty table is handled like a missing one and refilled from the
            // server.
            if (serviceList.size() == 0) {//if the local database has no values
                table = false;
                AppLog.i(TAG, "Values in existing table");
                AdditionalServiceDatabaseAsync additionalServiceDatabaseAsync = new AdditionalServiceDatabaseAsync(context, this.serviceType, tableName, pickupcountryName, this.deliveryCountry, locationlevel);
                additionalServiceDatabaseAsync.execute();
            } else {//if local database has values
                AppLog.i(TAG, "No values in existing table");
                List<String> serviceNames = new ArrayList<String>();
                for (int i = 0; i < serviceList.size(); i++) {
                    serviceNames.add(i, serviceList.get(i).getServicename());
                }

                // Pickup and Delivery both map to 5; any other serviceType opens PickupService
                // with 0.
                int requestCode = 0;
                if (this.serviceType.equals("Pickup")) {
                    requestCode = pickup;
                } else if (this.serviceType.equals("Delivery")) {
                    requestCode = delivery;
                }
                moveToPickupService(requestCode);
            }
        } else if (!tableExist) {//if the table is not exist
            AppLog.i(TAG, "Table is not existed");
            table = false;
            AdditionalServiceDatabaseAsync additionalServiceDatabaseAsync = new AdditionalServiceDatabaseAsync(context, this.serviceType, tableName, pickupcountryName, this.deliveryCountry, locationlevel);
            additionalServiceDatabaseAsync.execute();
        }
    }
    //move forward to the pickupService
    private void moveToPickupService(int requestCode) {

        // Reads the outer object's fields, so the extras always come from the constructor
        // arguments, even when the inner task calls this. The context is cast to Activity, so a
        // non-Activity context throws ClassCastException here.
        Intent additionalservice = new Intent(context, PickupService.class);
        additionalservice.putExtra("Extras", serviceType);
        additionalservice.putExtra("fromcountryname", pickupcountryName);
        additionalservice.putExtra("tocountryname", deliveryCountry);
        additionalservice.putExtra("locationlevel", locationlevel);
        ((Activity) context).startActivityForResult(additionalservice, requestCode);
        ((Activity) context).overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
    }

    ///this AsyncTask is used for entering the values into local storage and Checking the service values
    public class AdditionalServiceDatabaseAsync extends AsyncTask<String, Void, String> {
        /**
         * Set in onPreExecute from the connection check; when false, doInBackground does nothing
         * and onPostExecute opens no screen.
         */
        private volatile boolean running = true;
        Context context;
        private ProgressDialog pDialog;
        String ccode, reqInt, serviceType, countryName, url, locatationType, countrycode;
        private String tableName;
        private int pickup = 5, delivery = 5;
        String pickupcountryName;
        String deliveryCountry;
        String locationlevel;
        String languageCode = Locale.getDefault().getLanguage();
        String responseBody = "";
        /**
         * Parallel lists: index i of each describes one service row. All four must grow together,
         * because they become arrays that are read by the same index when rows are written to
         * SQLite.
         */
        List<String> allserviceNames = new ArrayList<String>();
        List<Integer> allserviceId = new ArrayList<Integer>();
        List<Integer> checkedstatusId = new ArrayList<Integer>();
        List<Boolean> allIsPickup = new ArrayList<Boolean>();
        /**
         * Outcome read by onPostExecute: 0 means success or no connection. 1 means an empty JSON
         * object, or a body statusCode other than 200. 2 means an exception or an HTTP status
         * other than 200. 3 shows "List is empty".
         */
        public int success = 0, list_empty = 0, response_value = 0;
        AlertDialog alertDialog;
        int resStatus;
        /**
         * After a successful run this points at the main service table; onPostExecute passes it to
         * DuplicateOrderSession.
         */
        AddtionalserviceConnection addtionalserviceConnection;
        String[] service_list;
        Integer[] service_id_list;
        Integer[] checkedstatus;
        Boolean[] ispickupArray;


        /**
         * tableName is the name built by the outer constructor. deliveryCountry arrives without
         * spaces, while pickupcountryName keeps them. The language is normalised the same way as
         * in the outer class.
         */
        public AdditionalServiceDatabaseAsync(Context context, String serviceType, String tableName, String pickupcountryName, String deliveryCountry, String locationlevel) {
            this.context = context;
            this.serviceType = serviceType;
            this.tableName = tableName;
            this.pickupcountryName = pickupcountryName;
            this.deliveryCountry = deliveryCountry;
            this.locationlevel = locationlevel;
            if (languageCode.equals("en")) {
                languageCode = "en";
            } else if (languageCode.equals("ta")) {
                languageCode = "ta";
            } else {
                languageCode = "en";
            }
        }

        /**
         * Runs on the main thread. No progress dialog is made when the context is
         * ShipmentDetailsTab, so pDialog stays null there, and onPostExecute repeats the same
         * class check before touching it.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            AppLog.i(TAG, "Initialize the Service");
            if (!context.getClass().getSimpleName().equals(ShipmentDetailsTab.class.getSimpleName())) {
                pDialog = new ProgressDialog(context);
                pDialog.setMessage("Please wait...");
                pDialog.setCancelable(false);
                pDialog.show();
            }
            running =DefaultMethods.checkConnection(context);
        }

        /**
         * Runs off the main thread and passes its outcome to onPostExecute only through fields
         * such as success and addtionalserviceConnection. The request body is a one-key JSON
         * object naming the service, for example {"service":"pickup"}.
         */
        protected String doInBackground(String... arg0) {
            if (running) {
                AppLog.i(TAG, "Service is started");
                if (serviceType.equals("Pickup")) {/// getting the Pickup service json formatted request
                    reqInt = "{\"service\":\"pickup\"}";
                } else if (serviceType.equals("Delivery")) {
                    reqInt = "{\"service\":\"delivery\"}";
                }
                // Locale stores the given text as its country, and getCountry returns it
                // upper-cased, so "in" becomes "IN". DefaultMethods.getCountryCode then turns that
                // into the countrycode header value; if interrupted, countrycode stays null.
                Locale locale = new Locale("", pickupcountryName);
                ccode = locale.getCountry();
                try {
                    countrycode = DefaultMethods.getCountryCode(ccode);//get my countrycode
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                HttpClient httpclient = DefaultHttpClientSoluship.getDefaultHttpClient();//getting http client instance
                url = "https://admin.shipping.example/api/v1/additionalservices";//Getting the url
                AppLog.d("URL", url);
                //load the values using Post
                HttpPost httpPost = new HttpPost(url);
                HttpResponse response = null;
                if (!httpPost.equals(null)) {
                    try {
                        StringEntity entity = new StringEntity(reqInt);
                        httpPost.setEntity(entity);
                        //set the header
                        httpPost.setHeader("Content-Type", "application/json");
                        // The langcode header comes from DefaultUtility; this task's languageCode
                        // only shapes table names.
                        httpPost.setHeader("langcode", DefaultUtility.langcode);
                        httpPost.setHeader("customeruniquetoken", DefaultUtility.customerUniqueToken);
                        httpPost.setHeader("countrycode", countrycode);
                        response = httpclient.execute(httpPost);//execute the request
                        System.out.println(TAG + " Response Code" + response.getStatusLine());
                        AppLog.i(TAG, "Response has been get");
                        // If execute throws, resStatus keeps its default 0, so the status check
                        // below also takes the failure branch with success 2.
                        resStatus = response.getStatusLine().getStatusCode();
                    } catch (Exception e) {
                        e.printStackTrace();
                        success = 2;
                        AppLog.i("Result", "Your request is not processed due to incorrect input");
                        AppLog.e(TAG, "Error occured while connecting the service");

                    }

                    if (resStatus == 200) {//Checking the response status is it 200 or not
                        try {
                            responseBody = EntityUtils.toString(response.getEntity(), "UTF-8");///getting the response
                            AppLog.d("Response", responseBody);
                            JSONObject res = new JSONObject(responseBody);
                            // A reply that serialises to exactly {} counts as an empty response
                            // (success 1).
                            if (res.toString().equals("{}")) {
                                success = 1;
                            } else {
                                int responseValue = res.getInt("statusCode");//Getting the statuscode
                                if (responseValue == 200) {
                                    AppLog.i(TAG, "Received success response and set the values");
                                    JSONObject additionalser = res.getJSONObject("data");
                                    if (serviceType.equals("Pickup")) {
                                        // For pickups the service list is not read from the reply.
                                        // The dangerous-goods names come from
                                        // DefaultUtility.DangerousGoods and get ids 1, 2, 3 and so
                                        // on in array order, all unchecked. These local arrays
                                        // hide the fields of the same name inside this block.
                                        String[] service_name = DefaultUtility.DangerousGoods;
                                        Integer[] checkedstatus = null;
                                        Integer[] service_id_list = null;
                                        service_id_list = new Integer[service_name.length];
                                        checkedstatus = new Integer[service_name.length];
                                        int serviceId = 0;
                                        for (int i = 0; i < service_name.length; i++) {/// setting the all the dangerousgood valuefor pickup service
                                            serviceId = serviceId + 1;
                                            service_id_list[i] = serviceId;
                                            checkedstatus[i] = 0;
                                        }
                                        // The main table gets one entry for these goods: id 103,
                                        // named Dangerous Goods, unchecked, with ispickup false.
                                        checkedstatusId.add(0);/// getting the value to add in sqlite
                                        allserviceId.add(103);// service id for dangerous goods
                                        allserviceNames.add("Dangerous Goods");
                                        allIsPickup.add(false);
                                        //value is entering in to the locatl storage
                                        addtionalserviceConnection = new AddtionalserviceConnection(context, "DangerousGoodsPickup" + pickupcountryName.replaceAll("\\s", ""));
                                        addtionalserviceConnection.onUpgrade(addtionalserviceConnection.getWritableDatabase(), 1, 2);
                                        for (int j = 0; j < service_name.length; j++) {/// to add in sqlite
                                            AdditonalserviceListValues details = new AdditonalserviceListValues(service_id_list[j], service_name[j], checkedstatus[j], false);
                                            addtionalserviceConnection.createListView(details);
                                        }
                                    }
                                    if (serviceType.equals("Delivery")) {/// setting the additional service value for delivry
                                        // Each entry needs serviceId, serviceName and ispickup. A
                                        // missing key throws JSONException, which is caught below
                                        // as success 2 before anything reaches the main table.
                                        JSONArray services = additionalser.getJSONArray("services");
                                        for (int i = 0; i < services.length(); i++) {
                                            checkedstatusId.add(0);
                                            allserviceId.add(services.getJSONObject(i).getInt("serviceId"));
                                            allserviceNames.add(services.getJSONObject(i).getString("serviceName"));
                                            allIsPickup.add(services.getJSONObject(i).getBoolean("ispickup"));
                                        }
                                    }
                                    // The four lists become arrays of equal length, which the
                                    // index loop below relies on.
                                    service_id_list = new Integer[allserviceId.size()];
                                    service_id_list = allserviceId.toArray(service_id_list);
                                    service_list = new String[allserviceNames.size()];
                                    service_list = allserviceNames.toArray(service_list);
                                    checkedstatus = new Integer[allserviceId.size()];
                                    checkedstatus = checkedstatusId.toArray(checkedstatus);
                                    ispickupArray = new Boolean[allIsPickup.size()];
                                    ispickupArray = allIsPickup.toArray(ispickupArray);
                                    // Reopens the main table by the name from the outer
                                    // constructor; onUpgrade is called before each row is inserted
                                    // with its id, name, unchecked status and ispickup flag.
                                    addtionalserviceConnection = new AddtionalserviceConnection(context, tableName);

                                    addtionalserviceConnection.onUpgrade(addtionalserviceConnection.getWritableDatabase(), 1, 2);
                                    for (int i = 0; i < service_list.length; i++) {/// additional service value add in to sqlite
                                        AdditonalserviceListValues values = new AdditonalserviceListValues(service_id_list[i], service_list[i], checkedstatus[i], ispickupArray[i]);
                                        addtionalserviceConnection.createListView(values);
                                    }

                                    AppLog.i(TAG, "Successfully loaded the values in local storage");
                                } else {
                                    success = 1;
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            success = 2;
                            AppLog.i("Result", "Your request is not processed due to Jsonoutput is not correct");
                            AppLog.e(TAG, "Error occured due to incorrect values");
                        }
                    } else {
                        success = 2;
                    }

                } else {
                    success = 3;
                }
            }
            return allserviceNames.toString();
        }

        /**
         * Runs on the main thread after doInBackground: first the progress dialog is dismissed,
         * then the success code selects an error dialog or the next step.
         */
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            AppLog.i(TAG, "Service is finished");
            if (!context.getClass().getSimpleName().equalsIgnoreCase(ShipmentDetailsTab.class.getSimpleName())) {
                if (pDialog.isShowing())
                    pDialog.dismiss();
            }

            if (success == 1) {
                DefaultMethods.dialog(context, "Error", "Response is Null.Please Try again later");
            } else if (success == 2) {
                DefaultMethods.dialog(context, "Error", "Your request is not processed.Please try again later");
            } else if (success == 3) {
                DefaultMethods.dialog(context, "Error", "List is empty");
            } else {
                // success 0 with running true means the table was written. From ShipmentDetailsTab
                // the services go to DuplicateOrderSession along with the current order request;
                // otherwise PickupService opens with the outer class's request codes.
                if (running) {
                    if (context.getClass().getSimpleName().equals(ShipmentDetailsTab.class.getSimpleName())) {
                        DuplicateOrderSession.setAdditionalServices(context, tableName, DuplicateOrderSession.shipNowRequest, addtionalserviceConnection, serviceType);
                    } else {
                        int requestCode = 0;
                        if (serviceType.equals("Pickup")) {
                            requestCode = pickup;
                        } else if (serviceType.equals("Delivery")) {
                            requestCode = delivery;
                        }
                        moveToPickupService(requestCode);
                    }
                } else {
                    // no progress dialog is created for ShipmentDetailsTab
                    if (pDialog != null)
                        pDialog.cancel();
                }
            }

        }


    }
}

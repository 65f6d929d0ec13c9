/*
 * Sends the user's edited personal details and default sender address to the backend and, when the
 * server reports success, copies them into a local settings table. doInBackground copies the
 * UpdateSettingsModel into a Settingsmodel with a nested Addressmodel. It converts the unit of
 * measure name to its index in the session's stored list, wraps the result as {"settings" : ...}
 * and posts it with the session auth token. The HTTP and body status codes become the success
 * field. onPostExecute maps that field to an error dialog, a Logoutservice run, or a confirmation
 * dialog whose OK button saves the unit index in the session and opens MainActivity.
 */
package com.ixvimex.solushipV1.webservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixvimex.solushipV1.common.SolushipSession;
import com.ixvimex.solushipV1.dao.SettingsAdressListDao;
import com.ixvimex.solushipV1.model.Addressmodel;
import com.ixvimex.solushipV1.model.Settingsmodel;
import com.ixvimex.solushipV1.model.UpdateSettingsModel;
import com.ixvimex.solushipV1.utility.AppLog;
import com.ixvimex.solushipV1.utility.DefaultHttpClientSoluship;
import com.ixvimex.solushipV1.utility.DefaultUtility;
import com.ixvimex.solushipapp.MainActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*This webservice is used to update the settings details of User in backend.
Here, User can update the personal information and business information details.*/
public class Updatesettingswebservice extends AsyncTask<String, String, String> {
    private ProgressDialog pDialog;
    private static final String TAG = "Updatesettingswebservice.java";
    Context context;
    String url;
    /**
     * HTTP status of the POST; stays 0 when execute throws.
     */
    int res_status;
    AlertDialog alertDialog;
    /**
     * Request body built in doInBackground from the Settingsmodel JSON.
     */
    String reqInt;
    private String uomDimensions;
    private SolushipSession session;
    /**
     * Outcome codes differ from the pay invoice task. 0 success; 1 unexpected body statusCode or
     * any exception while reading, parsing or storing; 2 empty JSON object; 4 non-200 HTTP status;
     * 5 body 219; 6 body 303.
     */
    int success = 0;
    String str = "";
    boolean table = false;
    String languageCode = Locale.getDefault().getLanguage();
    private volatile boolean running = true;
    /**
     * Rows read from Settingstable, used only to choose between inserting a first row and updating
     * an existing one.
     */
    List<UpdateSettingsModel> list1 = new ArrayList<>();
    /**
     * Replaced by the constructor argument; the default instance is never used.
     */
    UpdateSettingsModel updateSettingsModel = new UpdateSettingsModel();

    public Updatesettingswebservice(Context context, UpdateSettingsModel updateSettingsModel, String uomDimensions) {
        this.updateSettingsModel = updateSettingsModel;
        this.context = context;
        this.uomDimensions = uomDimensions;
        // Only English and Tamil are kept; any other language falls back to English.
        if (!languageCode.equals("en") && !languageCode.equals("ta")) {
            languageCode = "en";
        }
        // Created here so uomPosition can read the stored unit of measure list.
        session = new SolushipSession(context);
    }

    protected void onPreExecute() {
        super.onPreExecute();
        AppLog.i(TAG, "Initialize the Service");
        // Create a ProgressDialog and show it while the settings are being updated.
        pDialog = new ProgressDialog(context);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        pDialog.show();
        boolean checkConnection = checkConnection();
        if (checkConnection) {
            running = true;
        } else if (!checkConnection) {
            AppLog.w(TAG, "Service is not established due to Network Problem");
            // success stays 0 here, so onPostExecute reaches its final branch and, with running
            // false, only cancels the progress dialog instead of showing the success message.
            running = false;
            dailog("error", "Please check your Internet connection");
        }

    }

    public boolean checkConnection() {
        boolean existInternet = false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            existInternet = true;
        }
        return existInternet;
    }

    @Override
    protected String doInBackground(String... args) {
        if (running) {
            Settingsmodel settingsmodel = new Settingsmodel();
            Addressmodel addressmodel = new Addressmodel();
            addressmodel.setAddress1(updateSettingsModel.getAddress1());
            addressmodel.setAddress2(updateSettingsModel.getAddress2());
            addressmodel.setCity(updateSettingsModel.getDefaultcity());
            addressmodel.setCountry(updateSettingsModel.getDefaultcountry());
            addressmodel.setProvince(updateSettingsModel.getDefaultprovince());
            addressmodel.setZipcode(updateSettingsModel.getDefaultzipcode());
            settingsmodel.setDefaultfromaddress(addressmodel);
            settingsmodel.setCity(updateSettingsModel.getCity());
            settingsmodel.setCountry(updateSettingsModel.getCountry());
            settingsmodel.setEmail(updateSettingsModel.getEmail());
            settingsmodel.setFirstname(updateSettingsModel.getFirstname());
            settingsmodel.setLastname(updateSettingsModel.getLastname());
            settingsmodel.setMobile(updateSettingsModel.getMobile());
            settingsmodel.setProvince(updateSettingsModel.getProvince());
            settingsmodel.setZipcode(updateSettingsModel.getZipcode());
            // The server receives an index, not the name: for a stored list [A, B], "B" is sent as
            // 2 and an unknown name as 0.
            settingsmodel.setUom(uomPosition(uomDimensions));

            Gson gson = new Gson();
            System.out.println(gson.toJson(settingsmodel));
            gson.toJson(settingsmodel);
            System.out.println("reqint" + reqInt);
            reqInt = "{\"settings\" : " + gson.toJson(settingsmodel) + "}";
            HttpClient httpclient = DefaultHttpClientSoluship.getDefaultHttpClient();
            url = "https://admin.parcelhub.example/api/v1/updatesettings";
            AppLog.d("Response", url);
            HttpPost httppost = new HttpPost(url);
            session = new SolushipSession(context);
            String authToken = session.getAuthToken();

            if (!httppost.equals(null)) {
                HttpResponse response = null;
                try {
                    // Encoded as UTF-8, so non-ASCII names and addresses reach the server
                    // unchanged.
                    httppost.setEntity(new StringEntity(reqInt, "UTF-8"));
                    httppost.setHeader("Content-Type", "application/json");
                    httppost.setHeader("langcode", DefaultUtility.langcode);
                    httppost.setHeader("customeruniquetoken", DefaultUtility.customerUniqueToken);
                    httppost.setHeader("countrycode", "CA");
                    httppost.setHeader("authtoken", authToken);
                    response = httpclient.execute(httppost);
                    System.out.println("asdfasa" + response.getStatusLine());
                    res_status = response.getStatusLine().getStatusCode();
                } catch (IOException e) {
                    e.printStackTrace();
                    success = 2;
                    AppLog.e(TAG, "Error occured while connecting the service");
                }
                // A failed connection first sets success to 2 in the catch above. res_status is
                // then still 0, so this branch overwrites it with 4 and the user sees the "not
                // processed" dialog.
                if (res_status == 200) {
                    try {
                        str = EntityUtils.toString(response.getEntity(), "UTF-8");
                        AppLog.d("Response", str);
                        JSONObject jsonObj = new JSONObject(str);
                        if (!jsonObj.toString().equals("{}")) {
                            int statusCode = jsonObj.getInt("statusCode");
                            switch (statusCode) {
                                case 200:
                                    AppLog.i(TAG, "Received success response and set the values");
                                    String responseMessage = jsonObj.getString("message");
                                    // Only the message "SUCCESS" writes local storage; any other
                                    // message with body status 200 leaves success at 0 and still
                                    // shows the success dialog.
                                    if (responseMessage.equals("SUCCESS")) {
                                        SettingsAdressListDao settingsAdressListDao = new SettingsAdressListDao(
                                                context, "Settingstable");
                                        boolean tableExists = settingsAdressListDao.isTableExists(settingsAdressListDao.getWritableDatabase(), "Settingstable");
                                        // Three cases: the table exists with no rows, so a row is
                                        // created; it has rows, so they are updated; or it is
                                        // missing, so onUpgrade is called with versions 1 and 2
                                        // before a row is created.
                                        if (tableExists == true) {
                                            list1 = settingsAdressListDao.getsettings("Settingstable");
                                            if (list1.size() == 0) {
                                                table = false;
                                                settingsAdressListDao.createsettingsListView(updateSettingsModel.getFirstname(), updateSettingsModel.getLastname(), updateSettingsModel.getEmail(),
                                                        updateSettingsModel.getMobile(), updateSettingsModel.getCity(), updateSettingsModel.getProvince(), updateSettingsModel.getCountry(), updateSettingsModel.getZipcode(),
                                                        updateSettingsModel.getAddress1(), updateSettingsModel.getAddress2(), updateSettingsModel.getDefaultcity(),
                                                        updateSettingsModel.getDefaultprovince(), updateSettingsModel.getDefaultcountry(), updateSettingsModel.getDefaultzipcode());
                                            } else {
                                                settingsAdressListDao.updatesettingsvalue(updateSettingsModel.getFirstname(), updateSettingsModel.getLastname(),
                                                        updateSettingsModel.getEmail(), updateSettingsModel.getMobile(), updateSettingsModel.getCity(), updateSettingsModel.getProvince(),
                                                        updateSettingsModel.getCountry(), updateSettingsModel.getZipcode(), updateSettingsModel.getAddress1(), updateSettingsModel.getAddress2(),
                                                        updateSettingsModel.getDefaultcity(), updateSettingsModel.getDefaultprovince(), updateSettingsModel.getDefaultcountry(), updateSettingsModel.getDefaultzipcode());
                                            }
                                        } else if (tableExists == false) {
                                            settingsAdressListDao.onUpgrade(settingsAdressListDao.getWritableDatabase(), 1, 2);
                                            settingsAdressListDao.createsettingsListView(updateSettingsModel.getFirstname(), updateSettingsModel.getLastname(), updateSettingsModel.getEmail(),
                                                    updateSettingsModel.getMobile(), updateSettingsModel.getCity(), updateSettingsModel.getProvince(), updateSettingsModel.getCountry(), updateSettingsModel.getZipcode(),
                                                    updateSettingsModel.getAddress1(), updateSettingsModel.getAddress2(), updateSettingsModel.getDefaultcity(),
                                                    updateSettingsModel.getDefaultprovince(), updateSettingsModel.getDefaultcountry(), updateSettingsModel.getDefaultzipcode());
                                        }
                                    }
                                    AppLog.i(TAG, "Successfully loaded the values in local storage");
                                    break;
                                case 219:
                                    // Code 5 makes onPostExecute start Logoutservice instead of
                                    // showing a dialog.
                                    success = 5;
                                    break;
                                case 303:
                                    success = 6;
                                    break;
                                default:
                                    success = 1;
                                    break;
                            }
                        } else {
                            success = 2;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // In this task, exceptions map to 1, which shows the "Response is Null"
                        // dialog, not the incorrect-details one.
                        success = 1;
                        AppLog.e(TAG, "Error occured due to incorrect values");
                    }
                } else {
                    success = 4;
                }
            } else {
                success = 3;
            }
        }
        return null;
    }

    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (pDialog.isShowing())
            pDialog.dismiss();
        AppLog.i(TAG, "Service is finished");
        if (success == 1) {
            dailog("Error", "Response is Null.Please Try again later");
        } else if (success == 2) {
            dailog("Error", "You have entered incorrect details.");
            // Code 2 shows both the error dialog and a short toast.
            Toast.makeText(context, "Failed to update your settings",
                    Toast.LENGTH_SHORT).show();
        } else if (success == 3) {
            dailog("Error", "List is empty");
        } else if (success == 4) {
            dailog("Error", "Your request is not processed.Please try again later");
        } else if (success == 5) {
            new Logoutservice(context).execute();
        } else if (success == 6) {
            dailog("Error", "Email-ID already exist");
        } else {
            // running is false only when the connection check failed, which leaves success at 0
            // and lands here.
            if (running) {
                alertDialog = new AlertDialog.Builder(context).create();
                alertDialog.setTitle("Update");
                alertDialog.setMessage("Your details has been updated successfully");
                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The index is recomputed from the session's stored unit list when OK is
                        // pressed. The calling activity is not finished, so it stays beneath
                        // MainActivity.
                        session.setUom(uomPosition(uomDimensions));
                        Intent intent = new Intent(context, MainActivity.class);
                        ((Activity) context).startActivity(intent);
                        dialog.dismiss();
                    }
                });
                alertDialog.show();
            } else {
                pDialog.cancel();
            }
        }
    }

    /*This method returns the position of the given unit of measure in the locally stored unit of measure list ("None" is position 0).*/
    protected int uomPosition(String data) {
        int uomValue = 0;
        String uomAdapterList = session.getUomAdapter();
        String uomNames[] = null;
        try {
            // If the stored list cannot be parsed as a JSON array, uomNames stays null and 0 is returned.
            JSONArray array = new JSONArray(uomAdapterList);
            // One extra slot holds "None" at index 0, so JSON element i lands at i + 1. For
            // example [{"unitOfMeasure":"KG"},{"unitOfMeasure":"LB"}] gives ["None","KG","LB"].
            uomNames = new String[array.length() + 1];
            uomNames[0] = "None";
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                // If an element lacks unitOfMeasure, the JSONException stops filling; later slots
                // stay null and never match, but earlier names still can.
                uomNames[i + 1] = object.getString("unitOfMeasure");
            }
        } catch (JSONException e) {
            Log.e("TAG", "while parsing", e);
        }
        if (uomNames == null) {
            return uomValue;
        }
        // The first match wins, so a duplicate name resolves to its lowest index, and a name not
        // in the list returns 0, the same as "None".
        for (int i = 0; i < uomNames.length; i++) {
            if (data.equals(uomNames[i])) {
                uomValue = i;
                break;
            }
        }
        return uomValue;
    }

    /**
     * Shows a titled alert whose single OK button only dismisses it; onPreExecute and
     * onPostExecute use it for every error message.
     */
    public void dailog(String title, String msg) {
        alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(msg);
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog,
                                        final int which) {
                        dialog.dismiss();
                    }
                });
        alertDialog.show();
    }
}

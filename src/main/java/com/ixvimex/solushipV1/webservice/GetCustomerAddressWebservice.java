/*
 * Loads the first page of saved addresses and opens the address list screen with them.
 * onPreExecute shows a non-cancellable progress dialog and warns when there is no network, but
 * does not stop the request. doInBackground posts a paging request with the session auth token,
 * appends the returned beans to addressSearchBeans and advances index. onPostExecute turns the
 * success code into an error alert or launches CustomerAddressActivity with the list and paging
 * state. The constructor's countryCode is only forwarded to that activity; the request header
 * always carries CA.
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
import android.os.Bundle;

import com.google.gson.Gson;
import com.ixvimex.solushipV1.R;
import com.ixvimex.solushipV1.common.SolushipSession;
import com.ixvimex.solushipV1.model.CustomerAddressSearchBean;
import com.ixvimex.solushipV1.utility.AppLog;
import com.ixvimex.solushipV1.utility.DefaultHttpClientSoluship;
import com.ixvimex.solushipV1.utility.DefaultUtility;
import com.ixvimex.solushipapp.CustomerAddressActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class GetCustomerAddressWebservice extends
        AsyncTask<String, String, String> {

    /**
     * HTTP status of the response; it stays 0 when execute throws.
     */
    int res_status;
    String str = "";
    String url;
    String countryCode;
    private ProgressDialog pDialog;
    private SolushipSession session;
    private String reqInt;
    /**
     * Outcome code for onPostExecute: 0 addresses loaded, 1 the server returned an empty list, 2
     * any failure, including a 219 status.
     */
    private int success = 0;
    /**
     * Offset sent in the request. It starts at 0 and a task executes once, so the request always
     * asks for the first 20 entries; the value left after parsing is the next offset handed to the
     * activity.
     */
    private int index = 0;
    private static final String TAG = "GetCustomerAddressWebservice.java";
    /**
     * Server flag telling whether more addresses exist beyond the returned page.
     */
    private boolean morerecords;
    /**
     * Accumulates parsed addresses; it goes into a Bundle with putSerializable, so its elements
     * must be serializable.
     */
    private ArrayList<CustomerAddressSearchBean> addressSearchBeans = new ArrayList<CustomerAddressSearchBean>();

    Context context;

    public GetCustomerAddressWebservice(Context context, String countryCode) {
        this.context = context;
        this.countryCode = countryCode;
    }

    protected void onPreExecute() {
        AppLog.i(TAG, "Initialize the Service");

        pDialog = new ProgressDialog(context);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        pDialog.show();

        boolean connected = checkConnection();
        // Only a warning: doInBackground still runs the request afterwards.
        if (!connected) {
            alert("Please check your Internet connection");
            AppLog.w(TAG, "Service is not established due to Network Problem");

        }
    }

    public boolean checkConnection() {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = (activeNetwork != null)
                && activeNetwork.isConnected();

        return isConnected;
    }

    @Override
    protected String doInBackground(String... strings) {
        HttpClient httpClient = DefaultHttpClientSoluship.getDefaultHttpClient();
        url = "https://admin.shipdesk.example/api/v1/addressloadforcustomer";
        AppLog.d("URL", "https://admin.shipdesk.example/api/v1/addressloadforcustomer");
        HttpPost httpPost = new HttpPost(url);
        session = new SolushipSession(context);
        String authToken = session.getAuthToken();
        // Asks for 20 entries from index with an empty search input, e.g.
        // {"index":0,"count":20,"reqInput":""} on a fresh task.
        reqInt = "{\"index\":" + index + ",\"count\":20,\"reqInput\":\"" + "" + "\"}";
        if (!httpPost.equals(null)) {

            HttpResponse httpResponse = null;

            try {
                // The headers carry the session auth token next to the shared language code,
                // customer token and fixed country code.
                httpPost.setEntity(new StringEntity(reqInt));
                httpPost.setHeader("Content-Type", "application/json");
                httpPost.setHeader("langcode", DefaultUtility.langcode);
                httpPost.setHeader("customeruniquetoken", DefaultUtility.customerUniqueToken);
                httpPost.setHeader("countrycode", "CA");
                httpPost.setHeader("authtoken", authToken);
                httpResponse = httpClient.execute(httpPost);
                System.out.println("asdfasa" + httpResponse.getStatusLine());
                res_status = httpResponse.getStatusLine().getStatusCode();
            } catch (IOException e) {
                e.printStackTrace();
                success = 2;
                AppLog.e(TAG, "Error occured while connecting the service");
            }
            if (res_status == 200) {
                try {
                    str = EntityUtils.toString(
                            httpResponse.getEntity(), "UTF-8");

                    AppLog.i("Response", str);
                    JSONObject json = new JSONObject(str);

                    Gson gson = new Gson();

                    // An empty object is a failure. Otherwise only statusCode 200 reads data; 219
                    // and any other code both give 2.
                    if (!json.toString().equals("{}")) {
                        int statusCode = json.getInt("statusCode");
                        if (statusCode == 200) {
                            AppLog.i(TAG, "Received success response and set the values");

                            JSONObject data = json.getJSONObject("data");
                            // Taken whenever statusCode is 200, since the outer object was already
                            // found non-empty; a missing data or morerecords key throws and
                            // becomes 2 in the catch.
                            if (!json.toString().equals("{}")) {
                                setMorerecords(data.getBoolean("morerecords"));
                                // Moves the offset to the next page, e.g. 0 becomes 20 when
                                // morerecords is true; with no more records it resets to 0.
                                if (getMorerecords()) {
                                    index = index + 20;
                                } else {
                                    index = 0;
                                }
                                if (data.getJSONArray("addressSearchList").length() > 0) {

                                    // Gson maps the array's JSON text to a bean array, which
                                    // Arrays.asList wraps so it can be appended.
                                    CustomerAddressSearchBean[] response = gson.fromJson(data.getJSONArray("addressSearchList").toString(), CustomerAddressSearchBean[].class);
                                    List<CustomerAddressSearchBean> list = Arrays.asList(response);
                                    addressSearchBeans.addAll(list);
                                    AppLog.i(TAG, "Successfully loaded the values.");
                                } else {
                                    // An empty page shows "Customer List is not loaded" and opens
                                    // no screen.
                                    success = 1;
                                    AppLog.i(TAG, "The Response list is 0.");
                                }
                            } else {
                                success = 2;
                            }
                        } else if (statusCode == 219) {
                            success = 2;
                        } else {
                            success = 2;
                        }
                    } else {
                        success = 2;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    success = 2;
                    AppLog.e(TAG, "Error occured due to incorrect values");
                }
            } else {
                success = 2;
            }
        }
        return null;
    }

    public boolean getMorerecords() {
        return morerecords;
    }

    public void setMorerecords(boolean morerecords) {
        this.morerecords = morerecords;
    }

    protected void onPostExecute(String result) {

        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }

        AppLog.i(TAG, "Service is finished");

        // Only code 0 opens the next screen; 1 and 2 each show their own alert.
        if (success == 1)
            alert("Customer List is not loaded");
        else if (success == 2)// Exception
            alert("No response");
        else {
            // The extras carry the next index, the morerecords flag, the country code and the
            // list. The context is cast to Activity for startActivityForResult with request code 0
            // and the transition animation.
            Intent intent = new Intent(context, CustomerAddressActivity.class);
            intent.putExtra("morerecords", getMorerecords());
            intent.putExtra("index", index);
            intent.putExtra("countryCode", countryCode);
            intent.putExtra("menuVisible", true);
            Bundle bundle = new Bundle();
            bundle.putSerializable("addressSearchBeans",
                    addressSearchBeans);
            intent.putExtras(bundle);
            ((Activity) context).startActivityForResult(intent, 0);
            ((Activity) context).overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
        }


    }

    /**
     * Builds an error alert whose single OK button only dismisses it; used on the UI thread from
     * onPreExecute and onPostExecute.
     */
    private void alert(String message) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle("Error");
        alertDialog.setMessage(message);
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        alertDialog.show();
    }

}

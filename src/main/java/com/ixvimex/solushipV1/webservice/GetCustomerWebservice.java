/*
 * Fetches the first page of customers and opens the customer list screen with them. onPreExecute
 * shows a non-cancellable progress dialog and warns when offline, but the request still runs.
 * doInBackground posts a paging request with the session auth token, parses the CustomerList array
 * with Gson into customerListModels and moves index to the next offset. onPostExecute maps the
 * outcome code to an alert, a logout through exit, or a launch of CustomerListActivity carrying
 * the list, the paging state and the caller's class name.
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
import com.ixvimex.solushipV1.model.CustomerListModel;
import com.ixvimex.solushipV1.utility.AppLog;
import com.ixvimex.solushipV1.utility.DefaultHttpClientSoluship;
import com.ixvimex.solushipV1.utility.DefaultUtility;
import com.ixvimex.solushipapp.CustomerListActivity;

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

/**
 * <p/>
 * Service to get the customers list from server
 */
public class GetCustomerWebservice extends AsyncTask<String, String, String> {

    /**
     * HTTP status of the response; it remains 0 when execute throws.
     */
    int res_status;
    String str = "";
    String url;
    private ProgressDialog pDialog;
    private SolushipSession session;
    private String reqInt;
    private ArrayList<CustomerListModel> customerListModels = new ArrayList<CustomerListModel>();
    /**
     * Outcome code: 0 customers loaded, 1 empty list, 2 any transport, HTTP or parsing failure, 3
     * server statusCode 219, which leads to logout.
     */
    private int success = 0;
    private static final String TAG = "GetCustomerWebservice.java";
    private boolean morerecords;
    /**
     * Paging offset. It is 0 for the single execution a task allows, so the first 20 customers are
     * requested, and the updated value is forwarded as the next offset.
     */
    int index = 0;
    Context context;

    public GetCustomerWebservice(Context context) {
        this.context = context;
    }

    /**
     * Method for setting initial values for the service and validating the network connection
     */
    protected void onPreExecute() {
        AppLog.i(TAG, "Initialize the Service");

        pDialog = new ProgressDialog(context);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        pDialog.show();

        boolean connected = checkConnection();
        // The alert does not stop doInBackground, which still attempts the request.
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
        url = "https://admin.shipdesk.example/api/v1/customerList";
        AppLog.d("URL", "https://admin.shipdesk.example/api/v1/customerList");
        HttpPost httpPost = new HttpPost(url);
        session = new SolushipSession(context);
        String authToken = session.getAuthToken();
        // Requests 20 customers from index with an empty search input; a fresh task sends
        // {"index":0,"count":20,"reqInput":""}.
        reqInt = "{\"index\":" + index + ",\"count\":20,\"reqInput\":\"" + "" + "\"}";
        if (!httpPost.equals(null)) {

            HttpResponse httpResponse = null;

            try {
                // The body is the hand-built JSON string; the headers add the session auth token
                // to the language code, customer token and fixed CA country code.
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
                    AppLog.d("Response", str);
                    JSONObject json = new JSONObject(str);

                    Gson gson = new Gson();

                    // An empty object is a failure; otherwise statusCode 200 reads data, 219 gives
                    // 3 and anything else gives 2.
                    if (!json.toString().equals("{}")) {
                        int statusCode = json.getInt("statusCode");
                        if (statusCode == 200) {
                            AppLog.i(TAG, "Received success response and set the values");

                            JSONObject data = json.getJSONObject("data");
                            // Taken whenever statusCode is 200, because the outer object already
                            // passed the emptiness check; a missing data, morerecords or
                            // CustomerList key throws into the catch.
                            if (!json.toString().equals("{}")) {
                                setMorerecords(data.getBoolean("morerecords"));
                                // Advances the offset by one page, e.g. 0 becomes 20 when
                                // morerecords is true; with no more records it is reset to 0.
                                if (getMorerecords()) {
                                    index = index + 20;
                                } else {
                                    index = 0;
                                }
                                if (data.getJSONArray("CustomerList").length() > 0) {
                                    // Gson turns the array's JSON text into CustomerListModel
                                    // objects, which are appended to the list passed to the next
                                    // screen.
                                    CustomerListModel[] response = gson.fromJson(data.getJSONArray("CustomerList").toString(), CustomerListModel[].class);
                                    List<CustomerListModel> list = Arrays.asList(response);
                                    customerListModels.addAll(list);

                                } else {
                                    // An empty page yields the "Customer List is not loaded"
                                    // alert; the success log line below is still written.
                                    success = 1;
                                }
                                AppLog.i(TAG, "Successfully loaded the values.");
                            } else {
                                success = 2;
                            }
                        } else if (statusCode == 219) {
                            // Status 219 is kept apart from other failures so onPostExecute can
                            // log the user out instead of showing an alert.
                            success = 3;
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

        // Checked in order 1, 2, 3; anything else, in practice 0, opens the list screen.
        if (success == 1)
            alert("Customer List is not loaded");
        else if (success == 2)// Exception
            alert("No response");
        else if (success == 3) {
            exit();

        } else {
            // The extras carry the next index, the morerecords flag and the list. fromContext
            // names the caller's class, and the context is cast to Activity to start the screen
            // with request code 0 and the transition animation.
            Intent intent = new Intent(context, CustomerListActivity.class);
            intent.putExtra("morerecords", getMorerecords());
            intent.putExtra("index", index);
            intent.putExtra("fromContext",context.getClass().getSimpleName());
            Bundle bundle = new Bundle();
            bundle.putSerializable("customerList",
                    customerListModels);
            intent.putExtras(bundle);
            ((Activity) context).startActivityForResult(intent, 0);
            ((Activity) context).overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
        }

    }

    /**
     * Error alert with one OK button that only dismisses it; shown on the UI thread.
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

    /**
     * Starts a Logoutservice task with the same context; reached from onPostExecute when the
     * server answers 219.
     */
    public void exit() {
        new Logoutservice(context).execute();
    }
}

/*
 * Requests a password reset for one username on a background thread and reports the outcome on the
 * UI thread. onPreExecute shows a non-cancellable progress dialog and records in running whether a
 * network connection exists. doInBackground sends the reset POST only when running is true and
 * condenses the HTTP and JSON outcome into the integer success. onPostExecute dismisses the
 * progress dialog and maps success to an error dialog, a logout task, or a toast followed by
 * closing the calling activity.
 */
package com.ixvimex.solushipV1.webservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.widget.Toast;

import com.ixvimex.solushipV1.R;
import com.ixvimex.solushipV1.utility.AppLog;
import com.ixvimex.solushipV1.utility.DefaultHttpClientSoluship;
import com.ixvimex.solushipV1.utility.DefaultUtility;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class Forgetpasswordwebservice extends AsyncTask<String, Void, String> {
    private static final String TAG = "Forgetpasswordwebservice.java";
    /**
     * HTTP status of the response; it stays 0 when execute throws, which sends that case to the
     * non-200 branch.
     */
    public int res_status;
    /**
     * Outcome code read by onPostExecute: 0 reset accepted, 1 not completed, 2 missing or non-200
     * HTTP response, 3 exception while reading the body, 5 server statusCode 219. It starts at 1,
     * so a run that sends no request ends in the not-completed message.
     */
    public int success = 1;
    Context context;
    String username;
    String logintype;
    private ProgressDialog pDialog;
    /**
     * Written on the UI thread in onPreExecute and read on the worker thread in doInBackground.
     */
    private volatile boolean running = true;
    AlertDialog alertDialog;

    public Forgetpasswordwebservice(Context context, String username, String logintype) {
        this.context = context;
        this.username = username;
        this.logintype = logintype;
    }

    protected void onPreExecute() {
        super.onPreExecute();

        AppLog.i(TAG, "Initialize the Service");

        pDialog = new ProgressDialog(context);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        pDialog.show();

        boolean connected = checkConnection();
        if (connected) {
            running = true;
        } else if (!connected) {
            // With running false, doInBackground returns at once and success keeps its initial 1,
            // so onPostExecute shows the not-completed message after this one.
            running = false;
            dailog("Please check your Internet connection");
            AppLog.w(TAG, "Service is not established due to Network Problem");
        }
    }

    /**
     * True only when an active network exists and reports itself connected; a null active network
     * gives false.
     */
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

        if (running == true) {
            HttpClient httpClient = DefaultHttpClientSoluship.getDefaultHttpClient();
            AppLog.d("URL", "https://admin.shipdesk.example/api/v1/forgotpassword");
            HttpPost httpPost = new HttpPost("https://admin.shipdesk.example/api/v1/forgotpassword");
            // By the Object.equals contract a comparison with null is false, so this branch is
            // always taken.
            if (!httpPost.equals(null)) {

                HttpResponse httpResponse = null;

                try {
                    // No body is sent; the username travels as a header beside the language code,
                    // customer token and a fixed CA country code.
                    httpPost.setHeader("Content-Type", "application/json");
                    httpPost.setHeader("langcode", DefaultUtility.langcode);
                    httpPost.setHeader("customeruniquetoken", DefaultUtility.customerUniqueToken);
                    httpPost.setHeader("countrycode", "CA");
                    httpPost.setHeader("username", username);

                    httpResponse = httpClient.execute(httpPost);
                    res_status = httpResponse.getStatusLine().getStatusCode();
                } catch (IOException e) {
                    e.printStackTrace();
                    success = 3;
                    AppLog.e(TAG, "Error occured while connecting the service");
                }

                String str = "";
                if (res_status == 200) {
                    try {
                        str = EntityUtils.toString(
                                httpResponse.getEntity(), "UTF-8");
                        JSONObject jsonObj;
                        jsonObj = new JSONObject(str);
                        AppLog.i("Response", str);
                        // An empty JSON object counts as not completed; otherwise the body's
                        // statusCode decides, e.g. {"statusCode":219} gives 5 and a logout.
                        if (!jsonObj.toString().equals("{}")) {
                            int statusCode = jsonObj.getInt("statusCode");
                            if (statusCode == 200) {
                                AppLog.i(TAG, "Received success response and set the values");
                                success = 0;
                            } else if (statusCode == 219) {
                                success = 5;
                            } else {
                                success = 1;
                            }
                        } else {
                            success = 1;
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                        success = 3;
                        AppLog.e(TAG, "Error occured due to incorrect values");
                    }
                } else {
                    success = 2;
                }

            } else {
                success = 2;
            }
        }

        // The result is unused; onPostExecute reads success instead.
        return null;
    }

    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }

        AppLog.i(TAG, "Service is finished");

        // Any code not matched below, in practice 0, is the success path: a toast with the
        // reset-link text, then finish() on the context, which must be an Activity.
        if (success == 1)
            dailog("Sorry, Your request is not completed.");
        else if (success == 2)// No response
            dailog("Server is not responding.");
        else if (success == 3) // Exception
            dailog("Sorry, some error is occured.");
        else if (success == 5) {
            new Logoutservice(context).execute();
        } else {
            // on success response
            Toast.makeText(context, R.string.reset_link, Toast.LENGTH_LONG).show();
            ((Activity) context).finish();

        }

    }

    /**
     * Shows an error alert whose single OK button only dismisses it; called from onPreExecute and
     * onPostExecute, both on the UI thread.
     */
    public void dailog(String msg) {
        // Showing Alert Message
        alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle("Error");
        alertDialog.setMessage(msg);
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        alertDialog.show();
    }

}//End of Forgetpasswordwebservice class

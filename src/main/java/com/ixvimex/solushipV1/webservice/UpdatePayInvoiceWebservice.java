/*
 * Reports a finished card payment to the backend with one record per invoice, then returns the
 * user to the main screen with the outcome. onPreExecute shows a progress dialog the user cannot
 * dismiss and checks connectivity; when offline it clears running, so doInBackground sends
 * nothing. doInBackground pairs each invoice's id and balance due with the same authorization,
 * card, order and receipt fields, posts them as {"payinvoice": [...]} with the session auth token,
 * and turns the HTTP and body status codes into success and statusCode. onPostExecute dismisses
 * the dialog, restarts MainActivity with payInvoice set to "success" or "failure", and finishes
 * the calling context, which must therefore be an Activity.
 */
package com.ixvimex.solushipV1.webservice;

import JavaAPI.Receipt;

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

import com.google.gson.Gson;
import com.ixvimex.solushipV1.common.SolushipSession;
import com.ixvimex.solushipV1.model.InvoiceDetailsBean;
import com.ixvimex.solushipV1.moneris.CCRequestObject;
import com.ixvimex.solushipV1.moneris.CCResponseObject;
import com.ixvimex.solushipV1.paymentcontroller.CcResponseBean;
import com.ixvimex.solushipV1.paymentcontroller.PaymentParamsCheck;
import com.ixvimex.solushipV1.utility.AppLog;
import com.ixvimex.solushipV1.utility.DefaultHttpClientSoluship;
import com.ixvimex.solushipV1.utility.DefaultUtility;
import com.ixvimex.solushipapp.MainActivity;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/*This webservice is used to send the card payment details of the paid invoices to the backend.*/
public class UpdatePayInvoiceWebservice extends AsyncTask<String, String, String> {
    private ProgressDialog pDialog;
    private Context context;
    private static final String TAG = "UpdatePayInvoiceWebservice.java";
    private SolushipSession session;
    private CCResponseObject ccResponseObject;
    private PaymentParamsCheck paramsCheck;
    private CCRequestObject ccRequestObject;
    private String orderId;
    /**
     * Must be assigned before execute whenever the invoice list is non-empty, because
     * doInBackground reads its receipt id for every record.
     */
    public static Receipt receipt;
    AlertDialog alertDialog;
    /**
     * Volatile because onPreExecute writes it on the UI thread and doInBackground reads it on the
     * worker thread.
     */
    private volatile boolean running = true;
    /**
     * Stays 0 when execute throws, so the later check falls into the non-200 branch and sets
     * success to 2.
     */
    private int res_status = 0;
    /**
     * Outcome code read by onPostExecute: 0 when no failure was recorded, 1 for an unexpected body
     * statusCode, 2 for connection, HTTP or parsing failures, 3 when no request was sent, and 6 for
     * body statusCode 302.
     */
    private int success = 0;
    /**
     * Kept as a field because onPostExecute reads it twice: to treat 302 as success and to pass
     * the code to MainActivity.messageCode.
     */
    int statusCode = 0;

    public UpdatePayInvoiceWebservice(Context context, CCResponseObject ccResponseObject, CCRequestObject ccRequestObject, PaymentParamsCheck paramsCheck, String orderId) {
        this.context = context;
        this.ccResponseObject = ccResponseObject;
        this.paramsCheck = paramsCheck;
        this.ccRequestObject = ccRequestObject;
        this.orderId = orderId;
    }

    protected void onPreExecute() {
        super.onPreExecute();
        AppLog.i(TAG, "Initialize the Service");
        Calendar c1 = Calendar.getInstance();
        String startDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c1.getTime());
        Log.i("SERVICE START TIME", "" + startDateTime);
        pDialog = new ProgressDialog(context);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        pDialog.show();
        if (checkConnection()) {
            running = true;
        } else {
            AppLog.w(TAG, "Service is not established due to Network Problem");
            running = false;
            // With no request sent, statusCode stays 0 as well, so onPostExecute still restarts
            // MainActivity but reports "failure".
            success = 3;
            dailog("Please check your Internet connection");
        }
    }

    private void dailog(String msg) {
        alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle("Error");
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

    public boolean checkConnection() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // False both when no network is active and when the active one is not connected.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    @Override
    protected String doInBackground(String... args) {
        if (running) {
            HttpClient httpclient = DefaultHttpClientSoluship.getDefaultHttpClient();
            String url = "https://admin.parcelhub.example/api/v1/updatepayinvoice";
            AppLog.d("URL", url);
            HttpPost httppost = new HttpPost(url);
            session = new SolushipSession(context);
            String token = session.getAuthToken();
            // Each invoice yields one record; an empty list posts {"payinvoice":[]}.
            ArrayList<InvoiceDetailsBean> invoiceDetailsBeans = paramsCheck.getInvoiceDetailsBeans();
            ArrayList<CcResponseBean> ccResponseBeanArrayList = new ArrayList<CcResponseBean>();
            for (int index = 0; index < invoiceDetailsBeans.size(); index++) {
                CcResponseBean ccResponseBean = new CcResponseBean();
                ccResponseBean.setInvoiceId(invoiceDetailsBeans.get(index).getInvoiceId());
                // Each record carries that invoice's full balance due; the authorization, card,
                // receipt and order fields are identical across records.
                ccResponseBean.setAmount(invoiceDetailsBeans.get(index).getBalanceDue());
                ccResponseBean.setAuthNumber(ccResponseObject.getAuthNumber());
                ccResponseBean.setCcLast4(ccRequestObject.getCreditCard().getCcLast4());
                ccResponseBean.setCcNumber(ccRequestObject.getCreditCard().getCcNumber());
                ccResponseBean.setCvdResponse(ccResponseObject.getCvdResponse());
                ccResponseBean.setDateAuthorized(ccResponseObject.getDateAuthorized());
                ccResponseBean.setOrderId(orderId);
                ccResponseBean.setProcessorTranId(ccResponseObject.getProcessorTranId());
                ccResponseBean.setProcMessage(ccResponseObject.getProcMessage());
                ccResponseBean.setReceiptId(receipt.getReceiptId());
                ccResponseBean.setReferenceNumber(ccResponseObject.getReferenceNumber());
                ccResponseBean.setResponseCode(ccResponseObject.getResponseCode());
                ccResponseBean.setResponseString(ccResponseObject.getResponseString());
                ccResponseBean.setResult(ccResponseObject.getResult());
                ccResponseBeanArrayList.add(ccResponseBean);
            }
            // For two invoices the body is {"payinvoice":[{...},{...}]}, one object per
            // CcResponseBean in list order.
            String requestPayload = "{\"payinvoice\":";
            requestPayload += new Gson().toJson(ccResponseBeanArrayList);
            requestPayload += "}";
            if (!httppost.equals(null)) {
                HttpResponse response = null;
                try {
                    httppost.setEntity(new StringEntity(requestPayload));
                    httppost.setHeader("Content-Type", "application/json");
                    httppost.setHeader("langcode", DefaultUtility.langcode);
                    httppost.setHeader("customeruniquetoken", DefaultUtility.customerUniqueToken);
                    httppost.setHeader("countrycode", "CA");
                    httppost.setHeader("authtoken", token);
                    // Blocks this background thread until the server answers or an IOException is
                    // thrown.
                    response = httpclient.execute(httppost);
                    System.out.println("asdfasa" + response.getStatusLine());
                    res_status = response.getStatusLine().getStatusCode();
                } catch (IOException e) {
                    e.printStackTrace();
                    success = 2;
                    AppLog.e(TAG, "Error occured while connecting the service");
                }
                String jsonStr = "";
                if (res_status == 200) {
                    try {
                        // The response is non-null here, because res_status only becomes 200 after
                        // execute has returned.
                        jsonStr = EntityUtils.toString(response.getEntity(), "UTF-8");
                        AppLog.d("Response", jsonStr);
                        JSONObject jsonObj = new JSONObject(jsonStr);
                        // A body that parses to an empty object counts as failure code 2.
                        if (!jsonObj.toString().equals("{}")) {
                            // A missing or non-integer statusCode throws a JSONException, which
                            // the catch below turns into success 2.
                            statusCode = jsonObj.getInt("statusCode");
                            switch (statusCode) {
                                case 200:
                                    AppLog.i(TAG, "Received success response and set the values");
                                    Calendar c1 = Calendar.getInstance();
                                    String endDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c1.getTime());
                                    Log.i("SERVICE END TIME", "" + endDateTime);
                                    // The value is discarded, but a missing data field throws and
                                    // turns a 200 body into failure code 2.
                                    jsonObj.getString("data");
                                    break;
                                case 219:
                                    // The session expired: clears the login flag and reports failure.
                                    session.setLogged(false);
                                    success = 1;
                                    break;
                                case 302:
                                    // Although success becomes 6, onPostExecute still reports
                                    // "success" because it also checks statusCode == 302.
                                    success = 6;
                                    break;
                                default:
                                    success = 1;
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
            } else {
                success = 3;
            }
        }
        return null;
    }

    protected void onPostExecute(String result) {
        if (pDialog.isShowing())
            pDialog.dismiss();
        AppLog.i(TAG, "Service is finished");
        MainActivity.onLogoutDestroy();
        Intent intent = new Intent(context, MainActivity.class);
        MainActivity.clearAdditionServices(context);
        // Traces: body 200 with data gives success 0 and messageCode 200; body 302 gives success 6
        // but payInvoice "success" and messageCode 302; offline gives success 3, statusCode 0 and
        // "failure". messageCode is only assigned on the success path.
        if (success == 0 || statusCode == 302) {
            MainActivity.payInvoice = "success";
            MainActivity.messageCode = statusCode;
        } else {
            MainActivity.payInvoice = "failure";
        }
        // The line after this casts context to Activity to finish it, so passing a non-Activity
        // context throws a ClassCastException.
        context.startActivity(intent);
        ((Activity) context).finish();
    }
}

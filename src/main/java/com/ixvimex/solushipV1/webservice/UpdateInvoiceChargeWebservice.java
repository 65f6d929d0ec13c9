/*
 * Sends edited pay-invoice entries to an admin update endpoint and hands them back to the calling
 * activity once the server accepts them. onPreExecute checks connectivity, setting running, or
 * success 3 when offline. doInBackground posts only when running and sets success on failure.
 * onPostExecute shows either a confirmation whose OK returns the beans with result code 50 and
 * finishes the activity, or one failure dialog for every other outcome. The context must be an
 * Activity because the confirmation path casts it.
 */
package com.ixvimex.solushipV1.webservice;

import android.annotation.SuppressLint;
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
import android.util.Log;

import com.google.gson.Gson;
import com.ixvimex.solushipV1.R;
import com.ixvimex.solushipV1.common.SolushipSession;
import com.ixvimex.solushipV1.model.PayInvoiceBean;
import com.ixvimex.solushipV1.utility.AppLog;
import com.ixvimex.solushipV1.utility.DefaultHttpClientSoluship;
import com.ixvimex.solushipV1.utility.DefaultUtility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class UpdateInvoiceChargeWebservice extends AsyncTask<String, String, String> {
	private static final String TAG = "UpdateInvoiceChargeWebservice.java";

	private ProgressDialog pDialog;
	private Context context;
	private SolushipSession session;
	/**
	 * Starts false and becomes true only after onPreExecute finds a connection, so doInBackground
	 * posts only when connected.
	 */
	private boolean running = false;
	private AlertDialog alertDialog;
	private ArrayList<PayInvoiceBean> payInvoiceBeans = new ArrayList<PayInvoiceBean>();
	private int statusCode;
	private int res_status = 0;
	/**
	 * 0 means updated only because no branch overwrote it: a 200 reply with statusCode 200 leaves
	 * the default in place.
	 */
	private int success = 0; // 0-updated, 1-server reported failure or session expired, 2-error, 3-no request

	/**
	 * The same list object is serialized in doInBackground and put back into the result bundle, so
	 * the caller gets the entries it passed in.
	 */
	public UpdateInvoiceChargeWebservice(Context context, ArrayList<PayInvoiceBean> payInvoiceBeans) {
		this.context = context;
		this.payInvoiceBeans = payInvoiceBeans;
		session = new SolushipSession(context);
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		// =====For Log======================//
		AppLog.i(TAG, "Initialize the Service");

		Calendar c = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String formattedDate = df.format(c.getTime());
		Log.i("SERVICE START TIME", formattedDate);
		// =====For Intialize the progress dialog=================//
		pDialog = new ProgressDialog(context);
		pDialog.setMessage("Please wait...");
		pDialog.setCancelable(false);
		pDialog.show();

		// =======check the Network Connection
		boolean check_connection = checkConnection();
		if (check_connection) {
			running = true;
		} else if (!check_connection) {
			running = false;
			// Offline sets success to 3, so onPostExecute shows the update-failure dialog after
			// this connection dialog.
			success = 3;
			dailog("Please check your Internet connection");
			AppLog.w(TAG, "Service is not established due to Network Problem");
		}
	}

	/**
	 * Returns true only when an active network exists and reports itself connected.
	 */
	public boolean checkConnection() {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}

	@Override
	protected String doInBackground(String... params) {
		if (running) {
			HttpClient client = DefaultHttpClientSoluship.getDefaultHttpClient();
			HttpResponse response = null;
			String url = "https://api.shipping-portal.example/api/v1/adminupdatepayinvoices";
			HttpPost post = new HttpPost(url);
			AppLog.d("URL", url);
			Gson gson = new Gson();
			// Gson turns the list into a JSON array, which the next line nests under
			// updateinvoice. For example, two beans become {"updateinvoice":[{...},{...}]}.
			String updateInvoiceDataList = gson.toJson(payInvoiceBeans);
			// add array of objects to object class to form one big JSON object
			String stringEntity = "{\"updateinvoice\":" + updateInvoiceDataList + "}";

			String authToken = session.getAuthToken();
			if (!post.equals(null)) {
				try {
					post.setEntity(new StringEntity(stringEntity, "UTF-8"));
					post.setHeader("Content-Type", "application/json");
					post.setHeader("langcode", DefaultUtility.langcode);
					post.setHeader("customeruniquetoken",
							DefaultUtility.customerUniqueToken);
					post.setHeader("countrycode", "CA");
					post.setHeader("authtoken", authToken);

					response = client.execute(post);
					res_status = response.getStatusLine()
							.getStatusCode();
				} catch (Exception e) {
					// Any exception, not only I/O, lands here; res_status stays 0, so the check
					// below also sets success 2 and the null response is never read.
					e.printStackTrace();
					success = 2;
					AppLog.e(TAG, "Error occured while connecting the service");
				}

				// HTTP 200 only means the call went through; the JSON statusCode decides whether
				// the update counts.
				if (res_status == 200) {
					try {
						String str = EntityUtils.toString(response.getEntity(), "UTF-8");
						AppLog.d("Response", str);
						JSONObject jsonObject = new JSONObject(str);
						if (!jsonObject.toString().equals("{}")) {
							statusCode = jsonObject.getInt("statusCode");
							// The data value is read and discarded, but getString throws when
							// "data" is missing, and the catch turns that into success 2.
							if (statusCode == 200) {
								AppLog.i(TAG, "Received success response and set the values");
								jsonObject.getString("data");
							} else if (statusCode == 219) {
								// 219 also marks the session as logged out; it reports failure the
								// same way as every other non-200 code.
								session.setLogged(false);
								success = 1;
							} else {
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

	@Override
	protected void onPostExecute(String result) {
		AppLog.i(TAG, "Service is finished");
		// The progress dialog is dismissed before either result dialog is shown.
		if (pDialog.isShowing()) {
			pDialog.dismiss();
		}
		// Only 0 counts as success; 1, 2 and 3 all share the one failure message.
		if (success == 0) {
			alertDialog = new AlertDialog.Builder(context).create();
			alertDialog.setTitle("Update");
			alertDialog.setMessage("Your update process has been completed successfully");
			alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// send the updated values back to the calling activity
					Intent intent = new Intent();
					// The caller receives the list under the key "payInvoiceBeans" with result
					// code 50, which it must match in onActivityResult.
					Bundle bundle = new Bundle();
					bundle.putSerializable("payInvoiceBeans", payInvoiceBeans);
					intent.putExtras(bundle);
					((Activity) context).setResult(50, intent);
					((Activity) context).finish();
					((Activity) context).overridePendingTransition(R.anim.static_screen_out, R.anim.push_out_right);
				}
			});
			alertDialog.show();
		} else {
			dailog("Sorry, your updation is failed");
		}
	}

	/**
	 * Dismiss-only error dialog that replaces the alertDialog reference; it is called from both
	 * onPreExecute and onPostExecute on the UI thread.
	 */
	private void dailog(String message) {
		alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle("Error");
		alertDialog.setMessage(message);
		alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alertDialog.show();
	}
}

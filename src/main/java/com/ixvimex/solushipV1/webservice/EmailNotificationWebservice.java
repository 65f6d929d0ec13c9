/*
 * Asks the server to send notification emails for a list of invoice ids and reports the outcome in
 * a dialog. onPreExecute shows a non-cancelable progress dialog and warns when offline, but it
 * sets no flag, so the request is still attempted. doInBackground serialises the id list into a
 * {"listOfIds":[...]} body and posts it. onPostExecute reads success, where 0 means sent and 2
 * means any failure. On success the OK button also finishes the ActionMode passed in, when there
 * is one.
 */
package com.ixvimex.solushipV1.webservice;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.view.ActionMode;

import com.google.gson.Gson;
import com.ixvimex.solushipV1.common.SolushipSession;
import com.ixvimex.solushipV1.utility.AppLog;
import com.ixvimex.solushipV1.utility.DefaultHttpClientSoluship;
import com.ixvimex.solushipV1.utility.DefaultUtility;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class EmailNotificationWebservice extends
		AsyncTask<String, String, String> {

	private static final String TAG = "EmailNotificationWebservice.java";
	private Context context;
	private ProgressDialog pDialog;
	/**
	 * Serialised by Gson as a JSON array; for example, ids 12 and 15 give the body
	 * {"listOfIds":[12,15]}.
	 */
	private ArrayList<Long> invoiceid;

	private int res_status = 0;
	private String message;
	/**
	 * Stays 0 unless something fails, and every failure path sets 2, so the check in onPostExecute
	 * has only two outcomes.
	 */
	private int success = 0;
	private SolushipSession session;
	/**
	 * May be null. It is finished only from the success dialog's OK button, so it stays open after
	 * a failure.
	 */
	private ActionMode actionMode;

	public EmailNotificationWebservice(Context context,
			ArrayList<Long> invoiceid, ActionMode actionMode) {

		this.context = context;
		this.invoiceid = invoiceid;
		this.actionMode = actionMode;
	}

	@Override
	protected void onPreExecute() {

		AppLog.i(TAG, "Initialize the Service");

		pDialog = new ProgressDialog(context);
		pDialog.setMessage("Please wait...");
		pDialog.setCancelable(false);
		pDialog.show();

		// No flag records the result of this check, so an offline run shows this alert and still
		// goes on to doInBackground, whose outcome decides the final dialog.
		boolean conn = checkConnection();
		if (!conn) {
			alert("Please check your Internet connection");
			AppLog.w(TAG, "Service is not established due to Network Problem");
		}
	}

	public boolean checkConnection() {
		boolean status = false;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo localNetworkInfo = cm.getActiveNetworkInfo();
		if (localNetworkInfo != null) {
			boolean connected = localNetworkInfo.isConnected();
			if (connected) {
				status = true;
			}
		}
		return status;
	}

	@Override
	protected String doInBackground(String... arg0) {
		HttpClient httpclient = DefaultHttpClientSoluship
				.getDefaultHttpClient();
		String url = "https://admin.parcelhub.example/api/v1/notification";
		AppLog.d("URL", url);
		HttpPost post = new HttpPost(url);
		session = new SolushipSession(context);
		String authtoken = session.getAuthToken();
		Gson gson = new Gson();
		String invoice = gson.toJson(invoiceid);

		// The body is built by concatenating around the Gson array, so an empty list gives
		// {"listOfIds":[]}.
		String param = "{\"listOfIds\":" + invoice + "}";
		if (!post.equals(null)) {
			try {
				StringEntity entity = new StringEntity(param);
				post.setEntity(entity);
				post.setHeader("Content-Type", "application/json");
				post.setHeader("langcode", DefaultUtility.langcode);
				post.setHeader("customeruniquetoken",
						DefaultUtility.customerUniqueToken);
				post.setHeader("countrycode", "CA");
				post.setHeader("authtoken", authtoken);
				HttpResponse resp = httpclient.execute(post);

				this.res_status = resp.getStatusLine().getStatusCode();
				// A non-200 HTTP status, an empty "{}" reply and a statusCode other than 200 all
				// collapse into success 2.
				if (res_status == 200) {
					String response = EntityUtils
							.toString(resp.getEntity(), "UTF-8");
					AppLog.d("Response", response);

					JSONObject res = new JSONObject(response);
					if (!res.toString().equals("{}")) {
						int statusCode = res.getInt("statusCode");
						if (statusCode == 200) {
							AppLog.i(TAG,
									"Received success response and set the values");
							// message is set only on this path. onPostExecute shows the field
							// rather than the returned result, so it must be set before the task
							// returns.
							if (!res.toString().equals("{}"))
								message = "Notifaction has been send successfully";
						} else {
							this.success = 2;
						}
					} else {
						this.success = 2;
					}

				} else {
					this.success = 2;
				}

			} catch (Exception e) {
				e.printStackTrace();
				this.success = 2;
				AppLog.e(TAG, "Error occured due to incorrect values");
			}

		} else {
			this.success = 2;

		}
		// Returns null on every failure path, since message is assigned only on success.
		return message;

	}

	@Override
	protected void onPostExecute(String result) {

		if (pDialog.isShowing()) {
			pDialog.dismiss();
		}
		AppLog.i(TAG, "Service is finished");

		// Reaching here with success 0 implies message was set, because each path that skips the
		// assignment also sets success to 2.
		if (success == 0) {
			AlertDialog alertDialog;
			alertDialog = new AlertDialog.Builder(context).create();
			alertDialog.setTitle("Success");
			alertDialog.setMessage(message);
			alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The null check is needed because callers may pass no ActionMode.
							if(actionMode!=null)
							actionMode.finish();
							dialog.dismiss();
						}
					});
			alertDialog.show();
		} else {
			alert("Sorry, failed to send notification");
		}

	}

	/**
	 * Shows a one-button "Error" dialog; it is used both for the offline warning and for the
	 * failure message.
	 */
	private void alert(String msg) {
		AlertDialog alertDialog;
		alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle("Error");
		alertDialog.setMessage(msg);
		alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		alertDialog.show();
	}
}

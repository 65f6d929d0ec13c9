/*
 * onPreExecute shows a progress dialog and checks the connection. Without a connection it shows
 * the network error at once, and the later steps only close the progress dialog. doInBackground
 * sends the auth token and both passwords as headers and turns the reply into success.
 * onPostExecute then maps that code to an error dialog from dailog, a logout, or a toast followed
 * by closing the screen.
 */
package com.ixvimex.solushipV1.webservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import com.ixvimex.solushipV1.R;
import com.ixvimex.solushipV1.common.SolushipSession;
import com.ixvimex.solushipV1.utility.AppLog;
import com.ixvimex.solushipV1.utility.DefaultHttpClientSoluship;
import com.ixvimex.solushipV1.utility.DefaultMethods;
import com.ixvimex.solushipV1.utility.DefaultUtility;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Posts the new password of the logged-in user (headers newpassword, confirmpassword, no body) and
 * reports the result through success: 0 changed, 1 refused, 2 non-200 HTTP reply, 3 exception, 5
 * server code 219, which logs out. The context must be an Activity, which is finished on success.
 */
public class ChangepasswordWebservice extends AsyncTask<String, Void, String> {
	private static final String TAG = "ChangepasswordWebservice.java";
	public int res_status;
	/**
	 * Starts at 1, so a reply that sets no other value, such as an empty JSON object, is reported
	 * as not completed.
	 */
	public int success = 1;
	Context context;
	String newPassword, confirmPassword;
	private ProgressDialog pDialog;
	private volatile boolean running = true;
	/**
	 * Replaced on each dailog call; only the most recent dialog is held.
	 */
	AlertDialog alertDialog;

	public ChangepasswordWebservice(Context context, String newPassword, String confirmPassword) {
		this.context = context;
		this.newPassword = newPassword;
		this.confirmPassword = confirmPassword;
	}

	protected void onPreExecute() {
		super.onPreExecute();
		AppLog.i(TAG, "Initialize the Service");
		pDialog = new ProgressDialog(context);
		pDialog.setMessage(context.getResources().getString(R.string.please_wait));
		pDialog.setCancelable(false);
		pDialog.show();
		running = DefaultMethods.checkConnection(context);
		if (!running) {
			dailog(context.getResources().getString(R.string.network_connection_error));
			AppLog.w(TAG, "Service is not established due to Network Problem");
		}
	}

	@Override
	protected String doInBackground(String... strings) {
		if (running) {
			HttpClient httpClient = DefaultHttpClientSoluship.getDefaultHttpClient();
			AppLog.d("URL", "https://admin.example/api/v1/changepassword");
			HttpPost httpPost = new HttpPost("https://admin.example/api/v1/changepassword");
			HttpResponse httpResponse = null;
			try {
				httpPost.setHeader("Content-Type", "application/json");
				httpPost.setHeader("langcode", DefaultUtility.langcode);
				httpPost.setHeader("customeruniquetoken", DefaultUtility.customerUniqueToken);
				httpPost.setHeader("countrycode", "CA");
				httpPost.setHeader("authtoken", new SolushipSession(context).getAuthToken());
				// Both values go out as headers; the request has no body, and no match between the
				// two is checked here.
				httpPost.setHeader("newpassword", newPassword);
				httpPost.setHeader("confirmpassword", confirmPassword);
				httpResponse = httpClient.execute(httpPost);
				// If execute throws, res_status keeps its earlier value, 0 for a new task, and the
				// check below then sets success 2.
				res_status = httpResponse.getStatusLine().getStatusCode();
			} catch (IOException e) {
				e.printStackTrace();
				AppLog.e(TAG, "Error occured while connecting the service");
			}
			if (res_status == 200) {
				try {
					String str = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
					AppLog.i("Response", str);
					JSONObject jsonObj = new JSONObject(str);
					// An empty object has no statusCode; skipping it keeps success at 1 instead of
					// raising an exception that would give 3.
					if (!jsonObj.toString().equals("{}")) {
						int statusCode = jsonObj.getInt("statusCode");
						if (statusCode == 200) {
							AppLog.i(TAG, "Received success response");
							success = 0;
						} else if (statusCode == 219) {
							success = 5;
						} else {
							success = 1;
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					success = 3;
					AppLog.e(TAG, "Error occured due to incorrect values");
				}
			} else {
				success = 2;
			}
		}
		return null;
	}

	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (pDialog.isShowing()) {
			pDialog.dismiss();
		}
		AppLog.i(TAG, "Service is finished");
		// The no-connection error was already shown in onPreExecute, so nothing more is reported
		// here.
		if (!running) {
			return;
		}
		if (success == 1)
			dailog("Sorry, Your request is not completed.");
		else if (success == 2)
			dailog("Server is not responding.");
		else if (success == 3)
			dailog("Sorry, some error is occured.");
		else if (success == 5) {
			new Logoutservice(context).execute();
		} else {
			// Reached only with success 0, after the progress dialog was dismissed above, so
			// closing the Activity leaves no progress dialog attached to it.
			Toast.makeText(context, R.string.account_password_changed, Toast.LENGTH_LONG).show();
			((Activity) context).finish();
			((Activity) context).overridePendingTransition(R.anim.slide_down, R.anim.slide_down_out);
		}
	}

	/**
	 * Builds a new AlertDialog on each call, titled Error, with a single OK button that only
	 * dismisses it; it must run on the UI thread, as it does from onPreExecute and onPostExecute.
	 */
	public void dailog(String msg) {
		alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle("Error");
		alertDialog.setMessage(msg);
		alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		alertDialog.show();
	}
}

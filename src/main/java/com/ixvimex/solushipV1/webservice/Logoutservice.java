/*
 * Sends a logout request for the current session and, when the server accepts it, opens the Logout
 * screen and finishes the calling one. onPreExecute shows a non-cancelable progress dialog and
 * checks connectivity. doInBackground posts with the stored auth token and the customer token as
 * headers, and onPostExecute parses the reply on the UI thread. A body status of 200 with message
 * "SUCCESS", or status 219, leads to logout; other replies show a logout-failure or
 * request-not-processed dialog.
 */
package com.ixvimex.solushipV1.webservice;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.ixvimex.solushipV1.R;
import com.ixvimex.solushipV1.common.Logout;
import com.ixvimex.solushipV1.common.SolushipSession;
import com.ixvimex.solushipV1.utility.AppLog;
import com.ixvimex.solushipV1.utility.DefaultHttpClientSoluship;
import com.ixvimex.solushipV1.utility.DefaultMethods;
import com.ixvimex.solushipV1.utility.DefaultUtility;
import com.ixvimex.solushipapp.MainActivity;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class Logoutservice extends
		AsyncTask<String, String, String> {

	private ProgressDialog pDialog;
	Context context;
	/**
	 * Stays 0 when the request throws, so the body read is skipped.
	 */
	int res_status = 0;
	private static final String TAG = "Logoutservice.java";

	private SolushipSession session;
	/**
	 * Set false when there is no connection; this skips the request and chooses the network-error
	 * message.
	 */
	private volatile boolean running = true;

	public Logoutservice(Context context) {
		this.context = context;

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		// Assigns MainActivity's shared "Shared" preferences here. The cast means the context must
		// be an Activity, as logout() also needs.
		MainActivity.sharedPreferences = ((Activity) context)
				.getSharedPreferences("Shared", Context.MODE_PRIVATE);

		AppLog.i(TAG, "Initialize the Service");
		pDialog = new ProgressDialog(context);
		pDialog.setMessage(context.getResources().getString(
				R.string.please_wait));
		pDialog.setCancelable(false);
		pDialog.show();

		running = DefaultMethods.checkConnection(context);

	}

	@Override
	protected String doInBackground(String... params) {
		String responsejson = null;
		if (running) {
			HttpClient httpClient = DefaultHttpClientSoluship
					.getDefaultHttpClient();
			HttpPost request = new HttpPost("https://admin.example/api/v1/logout");
			AppLog.d("URL", "https://admin.example/api/v1/logout");
			// The session is built on the background thread and used only to read the auth token
			// sent below.
			session = new SolushipSession(context);
			final String authToken = session.getAuthToken();

			if (!request.equals(null)) {
				HttpResponse response = null;
				
				try {

					request.setHeader(HTTP.CONTENT_TYPE, "application/json");
					request.setHeader("langcode",
							DefaultUtility.langcode);
					request.setHeader(
							"customeruniquetoken",
							DefaultUtility.customerUniqueToken);
					request.setHeader("countrycode",
							"CA");
					request.setHeader("authtoken",
							authToken);

					response = httpClient.execute(request);

					System.out.println("asdfasa" + response.getStatusLine());
					res_status = response.getStatusLine().getStatusCode();

				} catch (IOException e) {
					e.printStackTrace();
					AppLog.e(TAG, "Error occured while connecting the service");
				}
				// Only an HTTP 200 body is read; other statuses leave the result null and show
				// request_not_processed.
				if (res_status == 200) {
					HttpEntity entity = response.getEntity();

					try {
						responsejson = EntityUtils.toString(entity,
								"UTF-8");
						AppLog.d("Response: ", responsejson);
					} catch (Exception e) {
						e.printStackTrace();
						AppLog.e(TAG,"Error occurred due to incorrect values");
					}
				}
			}
		}
		return responsejson;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		AppLog.i(TAG, "Service is finished");

		if (pDialog.isShowing()) {
			pDialog.dismiss();
		}
		if (result != null) {

			loadResult(result);

		} else {
			// A null result while running is still true means the request ran but failed, so the
			// generic message is used.
			if (!running) {
				DefaultMethods.dialog(
						context,
						"Error",
						context.getResources().getString(
								R.string.network_connection_error));
				AppLog.w(TAG, "Service is not established due to Network Problem");
			} else {
				DefaultMethods.dialog(
						context,
						"Error",
						context.getResources().getString(
								R.string.request_not_processed));
			}
		}
	}

	/**
	 * Decides from the body's own statusCode and message. A parse error or a missing key ends in
	 * the catch and the request_not_processed dialog.
	 */
	public void loadResult(String res) {
		try {
			JSONObject json_object = new JSONObject(res);
			if (!json_object.toString().equals("{}")) {
				int statusCode = json_object
						.getInt("statusCode");
				if (statusCode == 200) {
					AppLog.i(TAG, "Received success response and set the values");
					String message = json_object.getString("message");
					// res_status is always 200 here, since a result exists only for that status.
					// Any message other than exactly "SUCCESS" shows the logout failure.
					if (statusCode == res_status
							&& message.equals("SUCCESS")) {
						logout();
					} else {
						DefaultMethods.dialog(context, "Error",
								context.getResources().getString(R.string.logOut_fail));
					}

				} else if( statusCode == 219 ){
					// A body status of 219 also leads to the local logout, without looking at the
					// message.
					logout();
				}
					else {
					DefaultMethods.dialog(
							context,
							"Error",
							context.getResources().getString(
									R.string.logOut_fail));
				}

			} else {
				AppLog.e(TAG, "Getting null values");
				DefaultMethods.dialog(
						context,
						"Error",
						context.getResources().getString(
								R.string.request_not_processed));
			}

		} catch (Exception e) {
			e.printStackTrace();
			DefaultMethods.dialog(
					context,
					"Error",
					context.getResources().getString(
							R.string.request_not_processed));
			AppLog.e(TAG, "Exception throws in result");
		}
	}

	/**
	 * Opens the Logout activity and finishes the current one with no transition animation.
	 */
	private void logout() {
		Intent intent = new Intent(context, Logout.class);
		((Activity) context).startActivity(intent);
		((Activity) context).finish();
		((Activity) context).overridePendingTransition(0, 0);

	}
}

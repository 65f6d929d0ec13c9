/*
 * Constructing the object runs it. The constructor stores its arguments and calls execute, so
 * onPreExecute shows the progress dialog and checks the connection before the constructor returns.
 * doInBackground posts the PickupBean as JSON and leaves a code in success and a text in message.
 * onPostExecute turns them into one alert, whose OK may reset the booking state and restart
 * MainActivity.
 */
package com.ixvimex.solushipV1.webservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.ixvimex.solushipV1.common.SolushipSession;
import com.ixvimex.solushipV1.model.PickupBean;
import com.ixvimex.solushipV1.utility.AppLog;
import com.ixvimex.solushipV1.utility.DefaultHttpClientSoluship;
import com.ixvimex.solushipV1.utility.DefaultMethods;
import com.ixvimex.solushipV1.utility.DefaultUtility;
import com.ixvimex.solushipapp.MainActivity;
import com.ixvimex.solushipapp.NavigationDrawerFragment;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Asks the server to schedule the pickup of the customer's shipment that was created without one
 * (shipnowwebservice's "Shipment created" answer) and shows where and when it is picked up. The
 * constructor starts the work. With moveToHome the OK of that message returns to a fresh booking form,
 * and the context must then be an Activity.
 */
public class GetPickupLocationWebservice extends AsyncTask<String, Void, String> {

	private static final String TAG = "GetPickupLocationWebservice.java";
	private Context context;
	private PickupBean pickupBean;
	private boolean moveToHome;
	private ProgressDialog pDialog;
	private volatile boolean running = true;
	/**
	 * 0: scheduled, message holds the pickup; 1: server message; 2: no or bad reply; 219: session
	 * expired.
	 */
	private int success = 2;
	/**
	 * Shown as the alert text for success 0 and 1; null otherwise.
	 */
	private String message;

	public GetPickupLocationWebservice(Context context, PickupBean pickupBean, boolean moveToHome) {
		this.context = context;
		this.pickupBean = pickupBean;
		this.moveToHome = moveToHome;
		// Must stay the last statement: onPreExecute runs inside execute on this thread and
		// already uses context. An AsyncTask can be executed only once, so each pickup request
		// needs a new object.
		execute();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		AppLog.i(TAG, "Initialize the Service");
		pDialog = new ProgressDialog(context);
		pDialog.setMessage("Please wait...");
		pDialog.setCancelable(false);
		pDialog.show();
		running = DefaultMethods.checkConnection(context);
	}

	@Override
	protected String doInBackground(String... params) {
		// Returning early leaves success at 2, but onPostExecute tests running first and shows the
		// connection error instead.
		if (!running) {
			return null;
		}
		SolushipSession session = new SolushipSession(context);
		HttpClient httpClient = DefaultHttpClientSoluship.getDefaultHttpClient();
		String url = "https://api.shipping.example/api/v1/pickuplocation";
		AppLog.d("URL", url);
		HttpPost httpPost = new HttpPost(url);
		try {
			httpPost.setEntity(new StringEntity(new Gson().toJson(pickupBean), "UTF-8"));
			httpPost.setHeader("Content-Type", "application/json");
			httpPost.setHeader("langcode", DefaultUtility.langcode);
			// Unlike the other tasks, the customer token comes from the session instead of
			// DefaultUtility.
			httpPost.setHeader("customeruniquetoken", session.getCustomerUniqueToken());
			httpPost.setHeader("countrycode", "CA");
			httpPost.setHeader("authtoken", session.getAuthToken());
			HttpResponse httpResponse = httpClient.execute(httpPost);
			// A non-200 HTTP status leaves success at 2, the generic server error.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				String responseText = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
				AppLog.d("Response", responseText);
				JSONObject json = new JSONObject(responseText);
				int statusCode = json.getInt("statusCode");
				if (statusCode == 200) {
					JSONObject data = json.getJSONObject("data");
					// All four keys are read before message is assigned, so a missing key throws,
					// leaves message null and ends as success 2. Example: location "Dock 3", date
					// "Monday" and times "9:00" and "17:00" give "Pickup from Dock 3 on Monday
					// between 9:00 and 17:00."
					message = "Pickup from " + data.getString("pickupLocation") + " on " + data.getString("pickupDate")
							+ " between " + data.getString("readyTime") + " and " + data.getString("closeTime") + ".";
					success = 0;
				} else if (statusCode == 219) {
					success = 219;
				} else {
					// Prefers data as text, then message, then an empty string when neither key is
					// present.
					message = json.optString("data", json.optString("message"));
					success = 1;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			AppLog.e(TAG, "Error occured while connecting the service");
		} catch (Exception e) {
			e.printStackTrace();
			AppLog.e(TAG, "Error occured due to incorrect values");
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (pDialog.isShowing()) {
			pDialog.dismiss();
		}
		AppLog.i(TAG, "Service is finished");
		// Only the scheduled and server-message outcomes pass moveToHome on; connection and
		// generic errors keep the user on this screen.
		if (!running) {
			alert("Error", "Please check your Internet connection", false);
		} else if (success == 219) {
			new Logoutservice(context).execute();
		} else if (success == 0) {
			alert("Pickup scheduled", message, moveToHome);
		} else if (success == 1) {
			alert("Error", message, moveToHome);
		} else {
			alert("Error", "Sorry, server is temporarily unavailable.", false);
		}
	}

	private void alert(String title, String msg, final boolean home) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(msg);
		alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (home) {
					// The static booking state is reset before startActivity, so the new
					// MainActivity starts in BookShipment mode, and this Activity is then
					// finished.
					MainActivity.onLogoutDestroy();
					MainActivity.shipmentCreationType = "BookShipment";
					NavigationDrawerFragment.shipmentType = "BookShipment";
					MainActivity.clearAdditionServices(context);
					context.startActivity(new Intent(context, MainActivity.class));
					((Activity) context).finish();
				}
			}
		});
		alertDialog.show();
	}
}

/*
 * Fetches one page of shipments, either recent ones or saved pickups, and opens TrackShipment with
 * the rows and the paging state. onPreExecute shows the progress dialog and records whether a
 * connection exists, alerting at once when none does. doInBackground posts the page request with
 * the session's auth token and sets success and index from the reply. onPostExecute then shows an
 * error alert, starts a logout, or opens the list. ConstantFields.morerecords is written here and
 * handed on to TrackShipment.
 */
package com.ixvimex.solushipV1.webservice;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.google.gson.Gson;
import com.ixvimex.solushipV1.common.SolushipSession;
import com.ixvimex.solushipV1.model.RecentShipmentDetailsBean;
import com.ixvimex.solushipV1.utility.AppLog;
import com.ixvimex.solushipV1.utility.ConstantFields;
import com.ixvimex.solushipV1.utility.DefaultHttpClientSoluship;
import com.ixvimex.solushipV1.utility.DefaultMethods;
import com.ixvimex.solushipV1.utility.DefaultUtility;
import com.ixvimex.solushipapp.TrackShipment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Loads the first page (20 rows) of the shipment list and opens TrackShipment with it. checkShipment
 * is "TrackShipment", "RecentShipment" or "SaveShipment" (saved shipments come from pickupList).
 * success: 0 ok, 1 statusCode other than 200/219, 2 request or parse failure, 4 no rows, 5 session expired.
 */
public class Recentshipmentwebservice extends AsyncTask<String, String, String> {

	private static final String TAG = "Recentshipmentwebservice.java";
	private Context context;
	private String checkShipment;
	private ProgressDialog pDialog;
	private int success = 0;
	/**
	 * HTTP status of the reply; it stays 0 when execute throws, which sends the code to the
	 * success 2 branch.
	 */
	private int res_status;
	/**
	 * Row offset of the page to request; after a reply it holds the offset of the next page, or 0
	 * when there are no more rows.
	 */
	private int index = 0;
	private volatile boolean running = true;
	private SolushipSession session;
	private ArrayList<RecentShipmentDetailsBean> recentShipmentDetailsBeans = new ArrayList<RecentShipmentDetailsBean>();

	public Recentshipmentwebservice(Context context, String checkShipment) {
		this.context = context;
		this.checkShipment = checkShipment;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		AppLog.i(TAG, "Initialize the Service");
		pDialog = new ProgressDialog(context);
		pDialog.setMessage("Please wait...");
		pDialog.setCancelable(false);
		pDialog.show();
		if (DefaultMethods.checkConnection(context)) {
			running = true;
		} else {
			running = false;
			AppLog.w(TAG, "Service is not established due to Network Problem");
			// doInBackground then does nothing, and onPostExecute, seeing success 0 with running
			// false, opens no screen, so this alert is the only outcome.
			dialog("Please check your Internet connection", context);
		}
	}

	@Override
	protected String doInBackground(String... args) {
		if (running) {
			HttpClient httpClient = DefaultHttpClientSoluship.getDefaultHttpClient();
			String url;
			String listKey;
			// The choice of endpoint also picks the array key that the rows are read from.
			if (checkShipment.equalsIgnoreCase("SaveShipment")) {
				url = "https://admin.parcelhub.example/api/v1/pickupList";
				listKey = "pickupListdetails";
			} else {
				url = "https://admin.parcelhub.example/api/v1/recentshipment";
				listKey = "recentshipmentdetails";
			}
			HttpPost httpPost = new HttpPost(url);
			session = new SolushipSession(context);
			// The body sends index and count as JSON strings, e.g.
			// {"service":"international","index":"0","count":"20"}; the service value is the same
			// for every checkShipment.
			String reqInt = "{" + "\"service\":\"" + "international" + "\","
					+ "\"index\":\"" + index + "\","
					+ "\"count\":\"" + 20 + "\"}";
			HttpResponse httpResponse = null;
			try {
				httpPost.setEntity(new StringEntity(reqInt));
				httpPost.setHeader("Content-Type", "application/json");
				httpPost.setHeader("langcode", DefaultUtility.langcode);
				httpPost.setHeader("customeruniquetoken", DefaultUtility.customerUniqueToken);
				httpPost.setHeader("countrycode", "CA");
				httpPost.setHeader("authtoken", session.getAuthToken());
				httpResponse = httpClient.execute(httpPost);
				res_status = httpResponse.getStatusLine().getStatusCode();
			} catch (IOException ex) {
				ex.printStackTrace();
				success = 2;
				AppLog.e(TAG, "Error occured while connecting the service");
			}
			// httpResponse is non-null here, because a 200 can only come from a completed execute.
			if (res_status == 200) {
				try {
					JSONObject jsonObject = new JSONObject(EntityUtils.toString(httpResponse.getEntity(), "UTF-8"));
					int statusCode = jsonObject.getInt("statusCode");
					if (statusCode == 200) {
						AppLog.i(TAG, "Received success response and set the values");
						JSONObject data = jsonObject.getJSONObject("data");
						// getString throws when morerecords is missing, and the catch below turns
						// that into success 2.
						ConstantFields.morerecords = data.getString("morerecords");
						// The next page starts 20 rows further on, as in TrackShipment's paging.
						if (ConstantFields.morerecords.equals("true"))
							index = index + 20;
						else
							index = 0;
						RecentShipmentDetailsBean[] recentShipmentArray = new Gson().fromJson(
								data.getJSONArray(listKey).toString(), RecentShipmentDetailsBean[].class);
						recentShipmentDetailsBeans.addAll(Arrays.asList(recentShipmentArray));
						// The list starts empty for each task, so a size of 0 means the reply had
						// no rows.
						if (recentShipmentDetailsBeans.size() == 0)
							success = 4;
						AppLog.i(TAG, "Response list size is " + recentShipmentDetailsBeans.size());
					} else if (statusCode == 219) {
						success = 5;
					} else {
						success = 1;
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

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (pDialog.isShowing())
			pDialog.dismiss();
		AppLog.i(TAG, "Service is finished");
		if (success == 1) {
			dialog("Response is Null.Please Try again later", context);
		} else if (success == 2) {
			dialog("Your request is not processed.Please try again later", context);
		} else if (success == 5) {
			new Logoutservice(context).execute();
		} else if (running) {
			Intent intent = new Intent(context, TrackShipment.class);
			intent.putExtra("Extras", checkShipment);
			if (success == 4) {
				// An empty list is signalled by its own extra; the rows, the index and morerecords
				// are sent only when there are rows.
				intent.putExtra(TrackShipment.NO_RECORDS, TrackShipment.NO_RECORDS);
			} else {
				intent.putExtra("morerecords", ConstantFields.morerecords);
				intent.putExtra("index", index);
				Bundle bundle = new Bundle();
				bundle.putSerializable("recentShipment", recentShipmentDetailsBeans);
				intent.putExtras(bundle);
			}
			context.startActivity(intent);
		}
	}

	/**
	 * Shows an "Error" alert with one OK button.
	 */
	public static void dialog(String message, Context context) {
		DefaultMethods.dialog(context, "Error", message);
	}
}

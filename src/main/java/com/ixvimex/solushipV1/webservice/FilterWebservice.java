/*
 * Runs a paged track-and-search query and hands the matching shipments to TrackandSearch.
 * onPreExecute shows a blocking progress dialog and sets running from the connectivity check.
 * doInBackground posts the filter model with the current index and collects the shipments into
 * recentShipmentDetailsBeans. It then advances or resets index from the server's morerecords flag
 * and also stores that flag in the static ConstantFields.morerecords. onPostExecute turns the
 * success and noRecords codes into an error dialog, a logout, an empty TrackandSearch screen, or a
 * results screen that carries the index and filter needed for the next page.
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
import android.util.Log;

import com.google.gson.Gson;
import com.ixvimex.solushipV1.common.SolushipSession;
import com.ixvimex.solushipV1.model.OrderFilterModel;
import com.ixvimex.solushipV1.model.RecentShipmentDetailsBean;
import com.ixvimex.solushipV1.utility.AppLog;
import com.ixvimex.solushipV1.utility.ConstantFields;
import com.ixvimex.solushipV1.utility.DefaultHttpClientSoluship;
import com.ixvimex.solushipV1.utility.DefaultUtility;
import com.ixvimex.solushipapp.TrackandSearch;

import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Fetches one page of track-and-search results, 20 at a time, for a filter. It then opens
 * TrackandSearch with the list and the next page index. Besides success, noRecords = 1 marks a response
 * that should show "No records found".
 */
public class FilterWebservice extends AsyncTask<String, String, String>
		implements Serializable {
	String morerecords;
	/**
	 * Kept only when it is "en" or "ta" and forced to "en" otherwise. The request sends
	 * DefaultUtility.langcode, so this field does not reach the server.
	 */
	String languageCode = Locale.getDefault().getLanguage();
	private static final String TAG = "FilterWebservice.java";
	/**
	 * Result codes: 1 the invalid-field reply or an unexpected statusCode, 2 a transport, HTTP or
	 * parsing failure, 3 a request that was never sent, 4 no records, which opens TrackandSearch
	 * with a Norecords extra, and 5 statusCode 219, which logs out.
	 */
	public int success = 0;
	public int response_value = 0;
	public int noRecords = 0;
	private Intent recentshipment;
	private ArrayList<RecentShipmentDetailsBean> recentShipmentDetailsBeans = new ArrayList<RecentShipmentDetailsBean>();
	private OrderFilterModel filterModel = new OrderFilterModel();
	Context context;
	private ProgressDialog pDialog;
	private static final long serialVersionUID = 1L;
	/**
	 * Written in onPreExecute on the UI thread and read in doInBackground on a worker thread;
	 * volatile makes that write visible across the two threads.
	 */
	private volatile boolean running = true;
	int res_status;
	boolean isLoading;
	/**
	 * Offset of the page to request; it starts at the field default 0 and moves forward by 20
	 * while the server reports more records.
	 */
	int index;
	String reqInt;
	private SolushipSession session;

	public FilterWebservice(Context context, OrderFilterModel ordermodel) {
		super();
		this.filterModel = ordermodel;
		this.context = context;
		// The empty branches leave "en" and "ta" unchanged, and every other language falls back to
		// "en".
		if (languageCode.equals("en")) {

		} else if (languageCode.equals("ta")) {

		} else {
			languageCode = "en";
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		Calendar startTime = Calendar.getInstance();
		Log.i("SERVICE START TIME",
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(startTime
						.getTime()));
		AppLog.i(TAG, "Initialize the Service");

		pDialog = new ProgressDialog(context);
		pDialog.setMessage("Please wait...");
		pDialog.setCancelable(false);
		pDialog.show();
		boolean conn = checkConnection();
		if (conn) {
			this.running = true;
		} else if (!conn) {
			AppLog.w(TAG, "Service is not established due to Network Problem");
			this.running = false;
			AlertDialog alertDialog;
			alertDialog = new AlertDialog.Builder(context).create();
			alertDialog.setTitle("Error");
			alertDialog.setMessage("Please check your Internet connection");
			alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			alertDialog.show();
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
			} else {
				status = false;
			}
		}
		return status;
	}

	@Override
	protected String doInBackground(String... params) {
		isLoading = true;
		if (this.running) {
			Gson gson = new Gson();
			reqInt = gson.toJson(filterModel);
			// For example, index 40 gives {"index":"40","count":"20", track:{...filter JSON...}},
			// with index and count sent as JSON strings.
			reqInt = "{\"index\":\"" + index
					+ "\",\"count\":\"20\", track:" + reqInt + "}";
			HttpClient httpclient = DefaultHttpClientSoluship
					.getDefaultHttpClient();

			String url = "https://admin.parcelhub.example/api/v1/trackandsearch";
			AppLog.d("URL", url);
			HttpPost httppost = new HttpPost(url);
			session = new SolushipSession(context);
			String authtoken = session.getAuthToken();
			if (!httppost.equals(null)) {

				HttpResponse response = null;
				try {
					StringEntity entity = new StringEntity(reqInt);
					httppost.setEntity(entity);
					httppost.setHeader("Content-Type", "application/json");
					httppost.setHeader("langcode", DefaultUtility.langcode);
					httppost.setHeader("customeruniquetoken",
							DefaultUtility.customerUniqueToken);
					httppost.setHeader("countrycode", "CA");
					httppost.setHeader("authtoken", authtoken);
					response = httpclient.execute(httppost);
					if (!response.equals(null)) {
						System.out.println("asdfasa"
								+ String.valueOf(response.getStatusLine()));
						// If execute throws, res_status keeps its default 0, so the check below
						// sets success to 2 and never reads the null response.
						res_status = response.getStatusLine().getStatusCode();
					} else {
						this.noRecords = 1;
					}
				} catch (IOException e) {
					e.printStackTrace();
					this.success = 2;
					AppLog.e(TAG, "Error occured while connecting the service");
				}
				if (res_status == 200) {
					try {
						String responseBody = EntityUtils.toString(
								response.getEntity(), "UTF-8");
						AppLog.d("Response", responseBody);

						JSONObject res = new JSONObject(responseBody);
						// An empty "{}" reply skips every assignment and leaves success and
						// noRecords at 0, so onPostExecute opens TrackandSearch with an empty
						// list.
						if (!res.toString().equals("{}")) {
							int statusCode = res.getInt("statusCode");
							if (statusCode == 200) {

								AppLog.i(TAG,
										"Received success response and set the values");
								Calendar endTime = Calendar.getInstance();
								Log.i("SERVICE END TIME", new SimpleDateFormat(
										"yyyy-MM-dd HH:mm:ss").format(endTime
										.getTime()));

								// A string in data, even with statusCode 200, is treated as no
								// records (success 4).
								if (res.get("data") instanceof String) {
									this.success = 4;
								} else {
									JSONObject data = res
											.getJSONObject("data");
									// Stored in a static field that onPostExecute reads back; each
									// successful page overwrites it.
									ConstantFields.morerecords = data.getString("morerecords");
									if (ConstantFields.morerecords
											.equals("true")) {
										// For example, index 0 with morerecords "true" becomes 20
										// for the next request, while "false" resets it to 0 so
										// the next query starts from the first page.
										index += 20;
									} else {
										index = 0;
									}
									if (data.getJSONArray(
											"recentshipmentdetails").length() > 0) {
										RecentShipmentDetailsBean[] bean = gson
												.fromJson(
														data.getJSONArray(
																"recentshipmentdetails")
																.toString(),
														RecentShipmentDetailsBean[].class);
										List<RecentShipmentDetailsBean> beanlist = Arrays
												.asList(bean);
										// Appended to the list that onPostExecute places in the
										// bundle under "recentShipment".
										recentShipmentDetailsBeans
												.addAll(beanlist);
									} else {
										this.success = 4;
									}

								}

								AppLog.i(TAG, "Successfully loaded the values.");
							} else if (statusCode == 219) {
								this.success = 5;
							} else if (statusCode == 199) {
								// statusCode 199 is decided by the text in data: either of the two
								// no-result messages gives success 4, the invalid-field message
								// gives success 1, and any other text sets noRecords.
								if (res.getString("data").toString()
										.equalsIgnoreCase("No records for given request")
										|| res.getString("data").toString()
												.equals("No orders created by this level of user")) {
									success = 4;
								} else if (res.getString("data").toString()
										.equals("Field is required or invalid"))
									this.success = 1;
								else
									this.noRecords = 1;
							} else {
								this.success = 1;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						this.success = 2;
						AppLog.e(TAG, "Error occured due to incorrect values");
					}
				} else {
					this.success = 2;
				}
			} else {
				this.success = 3;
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
		// Created before the branches so that both success 4 and the normal path can add extras
		// before calling callTrackandSearch.
		recentshipment = new Intent(context, TrackandSearch.class);
		// Order matters. success 1–3 win over noRecords, and noRecords is checked before the 4 and 5 codes.
		if (this.success == 1) {

			// Success 1 shows the same "No records found" text as noRecords, although it comes
			// from the invalid-field reply or an unexpected statusCode.
			Recentshipmentwebservice.dialog("No records found", context);

		} else if (success == 2) {
			Recentshipmentwebservice.dialog("Sorry, Some error has been occured.",
					context);
		} else if (success == 3) {

			Recentshipmentwebservice.dialog("Sorry, Server is not responding.",
					context);
		} else if (noRecords == 1) {
			Recentshipmentwebservice.dialog("No records found", context);

		} else if (success == 4) {
			recentshipment.putExtra("Norecords", "Norecords");
			callTrackandSearch();

		} else if (this.success == 5) {
			exit();
		} else {
			// Offline runs leave success at 0 and noRecords at 0, so they land here. Only running
			// separates them from a real result.
			if (this.running) {
				// morerecords is read back from the static field, index is already moved to the
				// next page, and filtermodel lets TrackandSearch repeat the same query.
				recentshipment.putExtra("morerecords", ConstantFields.morerecords);
				recentshipment.putExtra("index", index);
				recentshipment.putExtra("filtermodel", filterModel);

				Bundle bundle = new Bundle();

				bundle.putSerializable("recentShipment", recentShipmentDetailsBeans);

				recentshipment.putExtras(bundle);
				// 20 matches the page size sent in the request body.
				recentshipment.putExtra("count", 20);

				callTrackandSearch();

			} else {
				pDialog.cancel();
			}
		}
	}

	/**
	 * Finishes the current activity, starts TrackandSearch with the prepared intent and applies
	 * slide animations; the cast requires the context to be an Activity and throws
	 * ClassCastException otherwise.
	 */
	private void callTrackandSearch() {
		((Activity) context).finish();
		((Activity) context).startActivity(recentshipment);
		((Activity) context).overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}

	/**
	 * Starts Logoutservice with the same context; onPostExecute calls it when the server returned
	 * statusCode 219.
	 */
	public void exit() {
		Logoutservice logout = new Logoutservice(context);
		logout.execute();

	}
}

/*
 * Sends a shipment-creation request to the server in the background and then sends the user on
 * according to the outcome. onPreExecute, on the UI thread, shows a non-cancelable progress dialog
 * and records whether a connection exists in running. doInBackground serializes quoteRequest with
 * Gson, POSTs it with session and DefaultUtility headers, and turns the reply into the shared
 * fields success, message and orderid. onPostExecute reads those fields to show an error dialog,
 * open the login page, or restart MainActivity with the new order id.
 */
package com.ixvimex.solushipV1.webservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.ixvimex.solushipV1.R;
import com.ixvimex.solushipV1.common.SolushipSession;
import com.ixvimex.solushipV1.model.QuoteRequest;
import com.ixvimex.solushipV1.utility.AppLog;
import com.ixvimex.solushipV1.utility.DefaultHttpClientSoluship;
import com.ixvimex.solushipV1.utility.DefaultMethods;
import com.ixvimex.solushipV1.utility.DefaultUtility;
import com.ixvimex.solushipapp.LoginPage;
import com.ixvimex.solushipapp.MainActivity;
import com.ixvimex.solushipapp.NavigationDrawerFragment;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class shipnowwebservice extends AsyncTask<String, Void, String> {
	/**
	 * Result code read by onPostExecute: it starts at 1 and stays 1 when the server reports a
	 * failure statusCode or the request is skipped, becomes 0 on statusCode 200 or 219, and 2 on
	 * I/O, HTTP-status or parsing failure.
	 */
	public int success = 1;
	private Context context;
	/**
	 * Stays 0 when execute throws, which sends the status check below to its else branch.
	 */
	public int res_status;
	private ProgressDialog pDialog;
	String responseBody = "";
	String url;
	/**
	 * Written on the UI thread in onPreExecute and read on the worker thread in doInBackground,
	 * hence volatile.
	 */
	private volatile boolean running = true;
	private QuoteRequest quoteRequest = new QuoteRequest();
	private SolushipSession session;
	private static final String TAG = "shipnowwebservice.java";
	private AlertDialog alertDialog;
	private String message = null;
	String orderid;

	/**
	 * The context is later cast to Activity for navigation and finish, so it must be an Activity.
	 */
	public shipnowwebservice(Context context, QuoteRequest quoteRequest) {
		this.context = context;
		this.quoteRequest = quoteRequest;
		session = new SolushipSession(context);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		AppLog.i(TAG, "Initialize the Service");
		Calendar c = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String formattedDate = df.format(c.getTime());
		Log.i("SERVICE START TIME", formattedDate);

		pDialog = new ProgressDialog(context);
		pDialog.setMessage("Please wait...");
		pDialog.setCancelable(false);
		pDialog.show();

		// With no connection, doInBackground does nothing, so success stays 1 and message stays
		// null; onPostExecute then also shows the generic failure dialog after this one.
		if (DefaultMethods.checkConnection(context)) {

			running = true;

		} else {
			running = false;
			dailog("Please check your Internet connection");
			AppLog.w(TAG, "Service is not established due to Network Problem");
		}

	}

	@Override
	protected String doInBackground(String... arg0) {

		if (running) {

			// Copies the stored token into the static field that the customeruniquetoken header
			// below reads.
			DefaultUtility.customerUniqueToken = session.getCustomerUniqueToken();

			Gson gson = new Gson();// POJO to json string
			String json = gson.toJson(quoteRequest);
			System.out.println(json);

			HttpClient httpClient = DefaultHttpClientSoluship
					.getDefaultHttpClient();
			url = "https://api.shipping.example/api/v1/createShipment";
			
			HttpPost httppost = new HttpPost(url);
			AppLog.d("URL", url);

			session = new SolushipSession(context);
			String auth_token = session.getAuthToken();

			if (!httppost.equals(null)) {
				HttpResponse httpResponse = null;
				try {
					StringEntity input = new StringEntity(json, "UTF-8");

					httppost.setEntity(input);
					// The server receives JSON plus language, customer token, fixed country CA and
					// the session auth token as headers.
					httppost.setHeader("Content-Type", "application/json");
					httppost.setHeader("langcode",
							DefaultUtility.langcode);
					httppost.setHeader("customeruniquetoken",
							DefaultUtility.customerUniqueToken);
					httppost.setHeader("countrycode", "CA");
					httppost.setHeader("authtoken", auth_token);
					
				
					httpResponse = httpClient.execute(httppost);

					System.out.println("asdfasa"
							+ String.valueOf(httpResponse.getStatusLine()));

					res_status = httpResponse.getStatusLine().getStatusCode();

				} catch (IOException e) {
					e.printStackTrace();
					success = 2;
					AppLog.e(TAG, "Error occured while connecting the service");

				}
				String httpAnswer;
				// If execute threw, res_status is still 0, so httpResponse, which is then null, is
				// never read here.
				if (res_status == 200) {
					try {
						httpAnswer = EntityUtils.toString(
								httpResponse.getEntity(), "UTF-8");
						responseBody = httpAnswer;
						JSONObject mainObject = new JSONObject(httpAnswer);
						AppLog.d("Response", responseBody);
						
						// An empty JSON object leaves success at 1 and message null, which ends in
						// the generic failure dialog.
						if (!mainObject.toString().equals("{}")) {

							if (mainObject.getInt("statusCode") == 200) {

								success = 0;

								AppLog.i(TAG, "Received success response and set the values");

								Calendar c = Calendar.getInstance();
								SimpleDateFormat df = new SimpleDateFormat(
										"yyyy-MM-dd HH:mm:ss");
								String formattedDate = df.format(c
										.getTime());
								Log.i("SERVICE END TIME", formattedDate);

								String orderJson = mainObject
										.getString("data");
								// For a data value such as "Order Id: 1234", the split gives
								// ["Order Id", " 1234"] and orderid becomes "1234"; without a
								// colon arr[1] throws and the catch below sets success to 2.
								String arr[] = orderJson.split(":");
								for (int i = 0; i < arr.length; i++)
									System.out
											.println("arr[" + i + "]"
													+ arr[i]);
								orderid = arr[1].trim();
								System.out.println("orderid"+orderid);
								AppLog.i(TAG, "Successfully loaded the values.");

							} else if (mainObject.getInt("statusCode") == 219) {
								
								// Counted as success, but clearing the login flag makes
								// onPostExecute open the login page instead of MainActivity.
								success = 0;
								session.setLogged(false);
								
							} else if (mainObject.getInt("statusCode") == 300) {
								// For statusCode 300 and 301 the error text comes from data; for
								// any other code it comes from message, and success stays 1.
								message = mainObject.getString("data");
							
							}
							else if (mainObject.getInt("statusCode") == 301) {
								message = mainObject.getString("data");
							
							} else {

								message = mainObject.getString("message");

							}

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
		super.onPostExecute(result);
		// The progress dialog is closed before any result dialog or navigation.
		if (pDialog.isShowing())
			pDialog.dismiss();

		AppLog.i(TAG, "Service is finished");

		if (success == 1) {
			// A message containing "Fail" is replaced by the generic failure text.
			if (message != null && !message.contains("Fail")) {

				alertDialog = new AlertDialog.Builder(context).create();

				alertDialog.setTitle("Error");
				alertDialog.setMessage(message);

				alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								
								// Only a message containing "Shipment created" opens the follow-up
								// dialog; the outer dialog is dismissed either way.
								if(message!=null && message.contains("Shipment created")){
								
									new AlertDialog.Builder(context)
								    .setIcon(android.R.drawable.ic_dialog_alert)
								    .setTitle("To create shipment")
								    .setMessage("You need to change schedule pickup time/date, Would you like to continue?")
								    .setNegativeButton("No, discard", new DialogInterface.OnClickListener() {

								        @Override
								        public void onClick(DialogInterface dialog, int which) {
								        	// Choosing No resets MainActivity to the book-shipment
								        	// flow, clears additional services and finishes the
								        	// current activity.
								        	MainActivity.onLogoutDestroy();
							
				    						Intent intent = new Intent(context,
				    								MainActivity.class);
				    						MainActivity.shipmentCreationType = "BookShipment";
				    						NavigationDrawerFragment.shipmentType="BookShipment";
				    						MainActivity
				    								.clearAdditionServices(context);
				    						context.startActivity(intent);

				    						((Activity) context).finish();
								            dialog.dismiss();
								        }
								    })
								    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

								        @Override
								        public void onClick(DialogInterface dialog, int which) {
	
								        	// Choosing Yes hands the request's pickup bean to
								        	// GetPickupLocationWebservice with the flag true.
								        	new GetPickupLocationWebservice(context, quoteRequest.getPickupBean(),true);

								        }
								    })
								    .show();
								}

								dialog.dismiss();
							}
						});

				alertDialog.show();
			} else {
				dailog("Sorry, fail to create shipment.");
			}
		} else if (success == 2) {
			dailog("Sorry, server is temporarily unavailable.");
		} else if (success == 3) {
			dailog("List is empty");
		} else if (success == 5) {
			// nothing is shown for this status
		} else {
			// Reached with success 0, which means statusCode 200 or 219.
			if (running) {
				Calendar c = Calendar.getInstance();
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String formattedDate = df.format(c.getTime());
				Log.i("SERVICE FINISHED", formattedDate);

				// After statusCode 219 the user logs in again, with the request passed as the
				// serializable extra "quoteRequest" and login type GetQuotes.
				if (!session.isLogged()) {
					Intent intent = new Intent(context, LoginPage.class);
					intent.putExtra("logintype", "GetQuotes");
					intent.putExtra("changeCustomer", false);
					Bundle bundle = new Bundle();
					bundle.putSerializable("quoteRequest", quoteRequest);
					intent.putExtras(bundle);
					((Activity) context).startActivity(intent);
					((Activity) context).overridePendingTransition(
							R.anim.pull_in_right, R.anim.push_out_left);
				} else {
					// After statusCode 200 the payment status and parsed order id are stored in
					// static fields before MainActivity restarts and this activity finishes.
					MainActivity.onLogoutDestroy();

					Intent intent = new Intent(context, MainActivity.class);
					MainActivity.shipmentCreationType = "BookShipment";
					NavigationDrawerFragment.shipmentType="BookShipment";
					DefaultUtility.PAYMENT_STATUS="Success";
					DefaultUtility.ORDER_ID=orderid;
					MainActivity.clearAdditionServices(context);
					context.startActivity(intent);
					((Activity) context).finish();

				}
			}
		}

	}

	/**
	 * Shows a titled "Error" dialog with a single OK button that only dismisses it; it reuses the
	 * alertDialog field, replacing any earlier reference.
	 */
	public void dailog(String msg) {
		alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle("Error");
		alertDialog.setMessage(msg);
		alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		alertDialog.show();
	}

}

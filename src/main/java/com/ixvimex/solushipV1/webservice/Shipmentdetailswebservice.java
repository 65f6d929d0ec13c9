/*
 * Fetches one shipment's details by its order id and opens the tabbed details screen with them.
 * onPreExecute shows a blocking progress dialog and clears running when no network is connected.
 * doInBackground then posts a single request and maps the order object of the reply into a
 * ShippingDetailsResponseBean. The result reaches onPostExecute through the success field: 0 opens
 * ShipmentDetailsTab for a result with request code 10, 5 starts Logoutservice, and the other
 * values show an error dialog.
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

import com.google.gson.Gson;
import com.ixvimex.solushipV1.R;
import com.ixvimex.solushipV1.common.SolushipSession;
import com.ixvimex.solushipV1.model.RecentShipmentDetailsBean;
import com.ixvimex.solushipV1.model.ShipdeatialsModel;
import com.ixvimex.solushipV1.model.ShippingDetailsResponseBean;
import com.ixvimex.solushipV1.utility.AppLog;
import com.ixvimex.solushipV1.utility.DefaultHttpClientSoluship;
import com.ixvimex.solushipV1.utility.DefaultUtility;
import com.ixvimex.solushipapp.ShipmentDetails;
import com.ixvimex.solushipapp.ShipmentDetailsTab;

import java.io.IOException;
import java.io.Serializable;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Fetches the details of a shipment from the server and opens the shipment
 * details screen
 */

public class Shipmentdetailswebservice extends
		AsyncTask<String, String, String> implements Serializable {
	private final static String TAG = "Shipmentdetailswebservice.java";

	private static final long serialVersionUID = -546767959526389344L;
	private RecentShipmentDetailsBean recentShipmentDetailsBean = new RecentShipmentDetailsBean();
	ShipdeatialsModel shipdetails;
	ShipmentDetails orderStatus = new ShipmentDetails();
	private ShippingDetailsResponseBean shipmentDetails = new ShippingDetailsResponseBean();
	private ProgressDialog pDialog;
	int res_status;
	String url;
	/**
	 * Volatile and true by default; onPreExecute clears it only when offline, so doInBackground
	 * skips the request and onPostExecute opens nothing.
	 */
	private volatile boolean running = true;
	int status_success = 0;
	boolean table = false;
	String service = "services";
	JSONObject json = null;
	String str = null;
	String languageCode = Locale.getDefault().getLanguage();
	/**
	 * Outcome code read by onPostExecute: 0 is success, 1 is a body statusCode other than 200 or
	 * 219, 2 is a connection failure, a non-200 HTTP status or an unparseable body, 3 is an empty
	 * JSON body, and 5 is statusCode 219.
	 */
	public int success = 0;
	AlertDialog alertDialog;
	/**
	 * Forwarded unchanged to ShipmentDetailsTab as the checkShipment extra.
	 */
	private String checkShipment;
	private SolushipSession session;

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		AppLog.i(TAG, "Initialize the Service");
		pDialog = new ProgressDialog(context);
		pDialog.setMessage("Please wait...");
		pDialog.setCancelable(false);
		pDialog.show();
		boolean isOnline = checkConnection();
		if (isOnline) {
			running = true;
		} else if (isOnline == false) {
			running = false;
			AppLog.w(TAG,
					"Service is not established due to Network Problem");
			dailog("Please check your Internet connection");
		}
	}

	Context context;

	/**
	 * recentShipmentDetailsBean supplies the order id for the request and is also passed on to the
	 * details screen.
	 */
	public Shipmentdetailswebservice(Context context,
			RecentShipmentDetailsBean recentShipmentDetailsBean,
			String checkShipment) {
		this.context = context;
		this.recentShipmentDetailsBean = recentShipmentDetailsBean;
		this.checkShipment = checkShipment;
	}

	public boolean checkConnection() {
		boolean isConnected = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager
				.getActiveNetworkInfo();
		if (activeNetInfo != null) {
			isConnected = activeNetInfo.isConnected();
		}
		return isConnected;
	}

	@Override
	protected String doInBackground(String... params) {
		if (running) {
			HttpClient httpclient = DefaultHttpClientSoluship
					.getDefaultHttpClient();
			url = "https://admin.parcelhub.example/api/v1/shippingdetails";
			AppLog.d("URL", "https://admin.parcelhub.example/api/v1/shippingdetails");
			HttpPost httppost = new HttpPost(url);

			String authtoken = "";

			session = new SolushipSession(context);

			authtoken = session.getAuthToken();
			if (!httppost.equals(null)) {
				// If execute throws, response stays null and res_status keeps its default 0. The
				// 200 check below then fails and sets success to 2, so the null response is never
				// read.
				HttpResponse response = null;
				try {
					httppost.setHeader("Content-Type", "application/json");
					httppost.setHeader("langcode", DefaultUtility.langcode);
					httppost.setHeader("customeruniquetoken",
							DefaultUtility.customerUniqueToken);
					httppost.setHeader("countrycode", "CA");
					httppost.setHeader("authtoken", authtoken);
					httppost.setHeader("trackingid",
							String.valueOf(recentShipmentDetailsBean
									.getOrderId()));

					response = httpclient.execute(httppost);

					System.out.println("asdfasa "
							+ String.valueOf(response.getStatusLine()));

					res_status = response.getStatusLine().getStatusCode();

				} catch (IOException e1) {

					e1.printStackTrace();
					success = 2;
					AppLog.e(TAG,
							"Error occured while connecting the service");
				}
				if (res_status == 200) {
					try {
						str = EntityUtils
								.toString(response.getEntity(), "UTF-8");
						JSONObject json = new JSONObject(str);

						AppLog.i("Response", str);

						if (!json.toString().equals("{}")) {

							int status = json.getInt("statusCode");
							if (status == 200) {
								AppLog.i(TAG,
										"Received success response and set the values");
								Gson gson = new Gson();
								// Gson reads data.order, not data itself; a reply without those
								// objects throws a JSONException and ends as success 2.
								shipmentDetails = gson.fromJson(
										json.getJSONObject("data").getJSONObject("order")
												.toString(),
										ShippingDetailsResponseBean.class);
								AppLog.i(TAG,
										"Successfully loaded the values.");
							} else if (status == 219) {
								success = 5;
							} else if (status != 200) {
								success = 1;
							}
						} else {
							success = 3;
						}
					} catch (Exception e) {
						e.printStackTrace();
						success = 2;
						AppLog.e(TAG,
								"Error occured due to incorrect values");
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
		if (pDialog.isShowing())
			pDialog.dismiss();

		AppLog.i(TAG, "Service is finished");
		if (success == 1) {
			dailog("Sorry, some has been occured");
		} else if (success == 2) {
			dailog("Sorry, server is temporarily unavailable");
		} else if (success == 3) {
			dailog("List is empty");
		} else if (success == 5) {
			new Logoutservice(context).execute();
		} else if (running) {
			Intent intent = new Intent(context, ShipmentDetailsTab.class);
			intent.putExtra("ordertype", "Trackshipment");
			intent.putExtra("checkShipment", checkShipment);
			Bundle bundle = new Bundle();
			bundle.putSerializable("recentShipmentDetailsBean",
					recentShipmentDetailsBean);
			bundle.putSerializable("shipmentDetails", shipmentDetails);

			intent.putExtras(bundle);
			((Activity) context).startActivityForResult(intent, 10);
			((Activity) context).overridePendingTransition(
					R.anim.pull_in_right, R.anim.push_out_left);
		}
	}

	/**
	 * Shows a one-button error dialog; it is called only from onPreExecute and onPostExecute,
	 * which run on the UI thread.
	 */
	public void dailog(String message) {
		alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle("Error");
		alertDialog.setMessage(message);
		alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		alertDialog.show();
	}

}

/*
 * Loads a previously placed order from the server so it can be reopened as a new shipment in
 * MainActivity. onPreExecute shows a blocking progress dialog and sets running from the
 * connectivity check. doInBackground sends the order id as a header, parses the reply's data
 * object into shipmentDetails and writes its unit of measure to the session. onPostExecute reads
 * the success code left behind to choose an error dialog, a logout, or the hand-off to
 * MainActivity. success stays 0 both on the happy path and on an offline run, so the hand-off also
 * checks running to tell them apart.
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
import com.ixvimex.solushipV1.common.SolushipSession;
import com.ixvimex.solushipV1.model.RecentShipmentDetailsBean;
import com.ixvimex.solushipV1.model.ShipNowRequest;
import com.ixvimex.solushipV1.utility.AppLog;
import com.ixvimex.solushipV1.utility.DefaultHttpClientSoluship;
import com.ixvimex.solushipV1.utility.DefaultUtility;
import com.ixvimex.solushipV1.utility.DuplicateOrderSession;
import com.ixvimex.solushipapp.MainActivity;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class DuplicatShipmentWebservice extends AsyncTask<String, String, String> {

	private static final String TAG="DuplicatShipmentWebservice.java";
	private String url;
	private Context context;
	/**
	 * Created in onPreExecute and dismissed only in onPostExecute; because it is not cancelable,
	 * the user stays on this screen until the task finishes.
	 */
	private ProgressDialog pDialog;
	private boolean running;
	/**
	 * Result codes read by onPostExecute: 0 success or skipped, 1 a server statusCode other than
	 * 200 or 219, 2 a transport, HTTP or parsing failure, 3 an empty JSON object, 5 statusCode
	 * 219.
	 */
	private int success;
	private String str;
	private int res_status;
	private AlertDialog alertDialog;
	private SolushipSession session;
	private RecentShipmentDetailsBean recentShipmentDetailsBean;
	/**
	 * Replaced by the parsed data object on success; this empty instance is what remains on every
	 * other path.
	 */
	private ShipNowRequest shipmentDetails=new ShipNowRequest();
	private String shipmentType;
	public DuplicatShipmentWebservice(Context context,RecentShipmentDetailsBean recentShipmentDetailsBean,String shipmentType)	{	
		
		this.context=context;
		this.recentShipmentDetailsBean=recentShipmentDetailsBean;
		this.shipmentType=shipmentType;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		AppLog.i(TAG, "Initialize the Service");
		pDialog = new ProgressDialog(this.context);
		pDialog.setMessage("Please wait...");
		pDialog.setCancelable(false);
		pDialog.show();
		// The check runs after the progress dialog is shown, so when offline the error alert opens
		// over it, and the progress dialog stays until onPostExecute dismisses it.
		boolean conn = checkConnection();
		if (conn) {
			running = true;
		} else if (!conn) {
			AppLog.w(TAG, "Service is not established due to Network Problem");
			running = false;
			
			dailog("Please check your Internet connection");

		}
	}

	/**
	 * Returns true only when an active network exists and reports itself connected; a null
	 * NetworkInfo, meaning no active network, gives false.
	 */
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

		// When running is false the request is skipped and success stays 0; onPostExecute then
		// only closes the progress dialog, because it checks running again before navigating.
		if (running) {

			HttpClient httpclient = DefaultHttpClientSoluship
					.getDefaultHttpClient();
			url = "https://admin.parcelhub.example/api/v1/duplicate";
			AppLog.d("URL", url);
			HttpPost post = new HttpPost(url);
			// Kept in a field because the success branch below writes the unit of measure back
			// through this session.
			session = new SolushipSession(context);
			String authtoken = session.getAuthToken();			
			if(!post.equals(null)){
			
			HttpResponse response = null;
			try {

				post.setHeader("Content-Type","application/json");
				post.setHeader("langcode", DefaultUtility.langcode);
				post.setHeader("customeruniquetoken",
						DefaultUtility.customerUniqueToken);
				post.setHeader("countrycode", "CA");
				post.setHeader("authtoken",authtoken);
				// The order to duplicate is identified only by this header; the POST carries no
				// body.
				post.setHeader("trackingid", String.valueOf(recentShipmentDetailsBean.getOrderId()));			
				

				response = httpclient.execute(post);
				System.out.println("asdfasa "
						+ String.valueOf(response.getStatusLine()));
				// If execute throws, res_status keeps its default 0, so the check below takes the
				// else branch and sets success to 2 without reading the null response.
				this.res_status = response.getStatusLine().getStatusCode();

			} catch (IOException e) {
				e.printStackTrace();
				this.success = 2;
				AppLog.e(TAG, "Error occured while connecting the service");
			}
			if (this.res_status == 200) {
				try {
					this.str = EntityUtils.toString(response.getEntity(),
							"UTF-8");
					AppLog.d("Response", str);
					JSONObject res = new JSONObject(this.str);
					// An empty object "{}" is reported as success 3 ("List is empty") instead of
					// being read for a statusCode.
					if (!res.toString().equals("{}")) {
						int statusCode = res.getInt("statusCode");
						if (statusCode == 200) {

							AppLog.i(TAG, "Received success response and set the values");
							Gson gson = new Gson();
							
							// Only the data member is mapped. Gson leaves fields that are absent
							// from the JSON null, so a reply without uom makes getUom() throw a
							// NullPointerException, which the catch below turns into success 2.
							shipmentDetails = gson.fromJson(res.getJSONObject("data").toString(),
									ShipNowRequest.class);
							session.setUom(shipmentDetails.getUom().getUnitMeasure());

						} else if (statusCode == 219) {
							// statusCode 219 becomes success 5, which onPostExecute answers by
							// running Logoutservice instead of showing an alert.
							this.success = 5;
						} else if (statusCode != 200) {
							this.success = 1;
						} else {
							this.success = 2;
						}
					} else {
						this.success = 3;
					}
				} catch (Exception e) {
					e.printStackTrace();
					this.success = 2;
					AppLog.e(TAG, "Error occured due to incorrect values");
				}
			} else {
				this.success = 2;
			}
			}else{
					this.success=3;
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

		// Codes 1 to 3 show an error alert and stay on this screen, 5 logs out, and anything else,
		// which here means 0, navigates only when running is true.
		if (success == 1) {
			dailog("Response is Null.");
		} else if (success == 2) {
			dailog("Your request is not processed.");
		} else if (success == 3) {
			dailog("List is empty");
		}
		else if (success == 5) {
			Logoutservice logout=new Logoutservice(context);
			logout.execute();
		}
		else {
			if(running){
				MainActivity.onLogoutDestroy();	
				// The details are both saved through DuplicateOrderSession and passed in the
				// bundle under "shipmentDetails".
				DuplicateOrderSession.setDuplicateOrderValues(shipmentDetails, context);
				Intent intent =new Intent(context,MainActivity.class);
				// With CLEAR_TOP, an existing MainActivity in the task is brought forward and the
				// activities above it are removed, instead of another copy being stacked.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Bundle bundle=new Bundle();
				bundle.putSerializable("shipmentDetails", shipmentDetails);
				
				// For example, shipmentType "saveshipment" (case ignored) adds orderId, customerId
				// and isSaveShipment=true. Otherwise, a statusId of 130 adds only orderId and
				// customerId, and any other order sends just the bundle.
				if(shipmentType!=null && shipmentType.equalsIgnoreCase("SaveShipment")){
					intent.putExtra("orderId", String.valueOf(recentShipmentDetailsBean.getOrderId()));
					intent.putExtra("customerId",shipmentDetails.getCustomerId());
				 intent.putExtra("isSaveShipment",true);
					
				}else if(recentShipmentDetailsBean.getStatusId()==130){
					
				 intent.putExtra("orderId", String.valueOf(recentShipmentDetailsBean.getOrderId()));
				 intent.putExtra("customerId",shipmentDetails.getCustomerId());
				}
				intent.putExtras(bundle);
				((Activity)context).startActivity(intent);
				((Activity)context).finish();
				((Activity)context).overridePendingTransition(0, 0);		

			}

		}
	}

	/**
	 * Builds a one-button "Error" dialog on the task's context; it is called only from
	 * onPreExecute and onPostExecute, which run on the UI thread.
	 */
	public void dailog(String message) {

		alertDialog = new AlertDialog.Builder(this.context).create();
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

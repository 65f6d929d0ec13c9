/*
 * Loads the full details of a recent shipment by its order id and opens
 * QuickShipmentDetailsActivity with them. onPreExecute shows a blocking progress dialog and
 * records in running whether the device is online. doInBackground posts the order id as the
 * trackingid header; on a 200 reply, Gson turns the body's data into a ShipNowRequest.
 * onPostExecute dismisses the dialog. It then shows an error, hands off to Logoutservice for a
 * server status of 219, or starts the activity with both the original bean and the parsed details.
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
import com.ixvimex.solushipapp.QuickShipmentDetailsActivity;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class QuickShipmentDetailsWebservice extends AsyncTask<String, String, String> {
	
	private static final String TAG = "QuickShipmentDetailsWebservice.java";
	/**
	 * Set on the UI thread in onPreExecute before doInBackground reads it; false skips the request
	 * entirely.
	 */
	private boolean running;
	private Context context;
	private ProgressDialog pDialog;
	private String url;
	private AlertDialog alertDialog;
	/**
	 * 0 no failure, 1 server statusCode other than 200 and 219, 2 connection, parse or HTTP status
	 * failure, 3 empty JSON body, 5 server statusCode 219.
	 */
	private int success;
	private int res_status;
	/**
	 * Starts as an empty ShipNowRequest, so the value put in the activity's bundle is never null.
	 */
	private ShipNowRequest shipmentDetails = new ShipNowRequest();
	private SolushipSession session;
	private RecentShipmentDetailsBean recentShipmentDetailsBean;
	
	public QuickShipmentDetailsWebservice(Context context,
			RecentShipmentDetailsBean bean){
		
		this.context = context;
		recentShipmentDetailsBean = bean;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		AppLog.i(TAG, "Initialize the Service");
		pDialog = new ProgressDialog(context);
		pDialog.setMessage("Please wait...");
		pDialog.setCancelable(false);
		pDialog.show();
		
		boolean checkConnection = checkConnection();
		if (checkConnection) {
			running = true;
		} else {
			running = false;
			AppLog.w(TAG, "Service is not established due to Network Problem");
			dailog("Please check your Internet connection");

		}
	}
	
	/**
	 * True only with an active, connected network. With no active network the NetworkInfo is null
	 * and the result is false.
	 */
	public boolean checkConnection() 
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo != null) 
		{
			if (activeNetInfo.isConnected()) 
			{
				return true;
			} 
		}
		return false;
	}
	
	@Override
	protected String doInBackground(String... params) {
		
		if (running) {
			HttpClient httpClient = DefaultHttpClientSoluship.getDefaultHttpClient();
			url = "https://admin.parcelhub.example/api/v1/duplicate";
			HttpPost httpPost = new HttpPost(url);
			AppLog.d("URL",url);
			session = new SolushipSession(context);
			String authToken = session.getAuthToken();

			if(!httpPost.equals(null))
			{
				HttpResponse response = null;
				try
				{
					httpPost.setHeader("Content-Type", "application/json");
					httpPost.setHeader("langcode", DefaultUtility.langcode);
					httpPost.setHeader("customeruniquetoken", DefaultUtility.customerUniqueToken);
					httpPost.setHeader("countrycode", "CA");
					httpPost.setHeader("authtoken",authToken);
					// The bean's order id is sent as the tracking id that picks the shipment on
					// the server.
					httpPost.setHeader("trackingid",String.valueOf(recentShipmentDetailsBean.getOrderId()));
					response = httpClient.execute(httpPost);
					System.out.println("asdfasa "+response.getStatusLine());
					res_status=response.getStatusLine().getStatusCode();
				}
				catch (IOException ex)
				{
					ex.printStackTrace();
					success= 2; 
					AppLog.e(TAG, "Error occured while connecting the service");
				}

				// A connection exception leaves res_status at 0. This branch is then skipped, so
				// the null response is never read, and success ends as 2.
				if(res_status==200)
				{
					try 
					{
						HttpEntity httpEntity = response.getEntity();
						String response_string = EntityUtils.toString(httpEntity, HTTP.UTF_8);			
						AppLog.d("Response", response_string);		    	    
						JSONObject jsonObject = new JSONObject(response_string);		   
						if(!jsonObject.toString().equals("{}"))
						{
							int statusCode = jsonObject.getInt("statusCode");
							if (statusCode==200) {
								AppLog.i(TAG, "Received success response and set the values");
								Gson gson = new Gson();
								JSONObject data = jsonObject.getJSONObject("data");
								shipmentDetails = gson.fromJson(data.toString(), ShipNowRequest.class);
							}
							else if (statusCode == 219){
								success = 5;
							}
							else if (statusCode != 200){
								success = 1;
							}
						}
						else
						{
							success = 3;
						}
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
						success = 2;
						AppLog.e(TAG, "Error occured due to incorrect values");
					}
				}
				else
				{
					success = 2;
				}
			}
			else
			{
				success = 3;
			}
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		if (pDialog.isShowing())
		{
			pDialog.dismiss();
		}
		AppLog.i(TAG, "Service is finished");
		// Codes are tested in order. When running is false, success is 0 too, but the guard on
		// running keeps the activity from opening after the connection dialog.
		if (success == 1) {
			dailog("Response is Null.");
		} else if (success == 2) {
			dailog("Server is temporarily unavailable.");
		} else if (success == 3) {
			dailog("List is empty");
		}else if (success==5) {
			new Logoutservice(context).execute();
		} 
		else if (running) {
			// Both beans travel as Serializable extras. context must be an Activity for the casts,
			// and passing 0 for both transitions turns off the open animation.
			Intent intent = new Intent(context,QuickShipmentDetailsActivity.class);
			Bundle bundle=new Bundle();
			bundle.putSerializable("recentShipmentDetailsBean", recentShipmentDetailsBean);
			bundle.putSerializable("shipmentDetails",shipmentDetails);
			intent.putExtras(bundle);
			((Activity)context).startActivity(intent);
			((Activity)context).overridePendingTransition(0,0);
		}
	}

	/**
	 * Builds and shows a titled error dialog whose single OK button only dismisses it.
	 */
	public void dailog(String msg) {
		final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
		alertDialog = alertDialogBuilder.create();
		alertDialog.setTitle("Error");
		alertDialog.setMessage(msg);
		alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int arg1) {
				dialogInterface.dismiss();
			}
		});
		alertDialog.show();
	}
}

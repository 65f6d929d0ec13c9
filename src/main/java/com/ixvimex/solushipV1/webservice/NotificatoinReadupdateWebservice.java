/*
 * Marks one notification as read on the server and, when that works, opens the notification screen
 * for it. onPreExecute runs first on the UI thread: it shows a blocking progress dialog and
 * records in running whether a network connection exists. doInBackground skips the request when
 * running is false. Otherwise it posts the message id with the session headers and sets success to
 * a failure code where needed. onPostExecute dismisses the progress dialog, then shows one error
 * dialog per failure code, or starts Notificationscreen for a result when success is still 0 and
 * the connection check passed.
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

import com.ixvimex.solushipV1.R;
import com.ixvimex.solushipV1.common.SolushipSession;
import com.ixvimex.solushipV1.model.NotificationBean;
import com.ixvimex.solushipV1.utility.AppLog;
import com.ixvimex.solushipV1.utility.DefaultHttpClientSoluship;
import com.ixvimex.solushipV1.utility.DefaultUtility;
import com.ixvimex.solushipapp.Notificationscreen;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class NotificatoinReadupdateWebservice extends AsyncTask<String, Void, String> {

	private static final String TAG ="NotificatoinReadupdateWebservice.java";
	/**
	 * Written in onPreExecute on the UI thread and read in doInBackground on a worker thread;
	 * volatile keeps that write visible.
	 */
	private volatile boolean running = true;
	String str = "";
	/**
	 * 0 means no failure; 1 server statusCode not 200, 2 connection or parse failure or non-200
	 * HTTP status, 3 server message other than SUCCESS, 4 empty JSON body.
	 */
	public int success = 0;
	int res_status;
	String url,data,data1,message,notificationMessage,reqInt;
	AlertDialog alertDialog;
	Context context;
	/**
	 * List position of the notification, passed to Notificationscreen unchanged.
	 */
	int position;
	private ProgressDialog pDialog;
	private SolushipSession session;
	private NotificationBean notificationBeans;

	public NotificatoinReadupdateWebservice(Context mcontext, NotificationBean notificationBeans, int position){
		context = mcontext;
		this.notificationBeans = notificationBeans;
		session = new SolushipSession(context);
		this.position = position;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		AppLog.i(TAG, "Initialize the Service");
		Calendar now = Calendar.getInstance();
		SimpleDateFormat nf =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Log.i("SERVICE START TIME", nf.format(now.getTime()));
		pDialog = new ProgressDialog(context);
		pDialog.setMessage("Please wait...");
		// Not cancelable, so the dialog stays up until onPostExecute dismisses it.
		pDialog.setCancelable(false);
		pDialog.show();
		
		boolean checkConnection = checkConnection();
		if (checkConnection) {
			running= true;
		} 
		else if (!checkConnection)
		{
			running= false; 
			dailog("Please check your Internet connection");
			AppLog.w(TAG, "Service is not established due to Network Problem");
		}
	}

	/**
	 * Returns true only when an active network exists and reports itself connected. With no active
	 * network the NetworkInfo is null and the result is false.
	 */
	public boolean checkConnection() 
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);       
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

		if (running) 
		{
			HttpClient httpClient = DefaultHttpClientSoluship.getDefaultHttpClient();  //creating httpclient
			url = "https://admin.parcelhub.example/api/v1/notificationread";
			AppLog.d("URL", url);
			HttpPost httpPost = new HttpPost(url);

			session = new SolushipSession(context);
			if(!httpPost.equals(null))
			{
				try
				{
					httpPost.setHeader("Content-Type", "application/json");
					httpPost.setHeader("langcode", DefaultUtility.langcode);
					httpPost.setHeader("customeruniquetoken", DefaultUtility.customerUniqueToken);
					httpPost.setHeader("countrycode", "CA");
					httpPost.setHeader("authtoken",session.getAuthToken());	
					// The message id header tells the server which notification to mark as read.
					httpPost.setHeader("messageid",String.valueOf(notificationBeans.getMessageId()));
					HttpResponse response = httpClient.execute(httpPost);
					System.out.println("asdfasa"+response.getStatusLine());
					res_status=response.getStatusLine().getStatusCode();
					if(res_status==200)
					{
						try
						{
							HttpEntity httpEntity = response.getEntity();
							str = EntityUtils.toString(httpEntity, HTTP.UTF_8);
							AppLog.d("Response", str);
							JSONObject object = new JSONObject(str);       
							if(!object.toString().equals("{}"))
							{
								int statusCode = object.getInt("statusCode");
								if (statusCode==200) {
									AppLog.i(TAG, "Received the response.");
									notificationMessage = object.getString("message");
									if (notificationMessage.equals("SUCCESS")) {
										data = object.getString("data");
									} else {
										success = 3;
										message = object.get("data").toString();
									}
								} 
								else if (statusCode != 200)
								{
									success = 1;
									message = object.get("data").toString();
								}

							}
							else
							{
								success = 4;
							}
						}
						catch (Exception e) 
						{
							e.printStackTrace();
							success = 2;
							AppLog.e(TAG, "Error occured due to incorrect values");
						}
					}
					else
					{
						success = 2;
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
					success = 2;
					AppLog.e(TAG, "Error occured while connecting the service");
				}
			}
			else
			{
				success= 3;
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(String res) 
	{
		super.onPostExecute(res);
		if (pDialog.isShowing())
		{
			pDialog.dismiss();
		}
		
		AppLog.i(TAG, "Service is finished");

		// The codes are checked in order, so only one dialog appears. message is shown only for
		// code 3; code 1 shows a fixed text.
		if (success == 1) {
			dailog("No response");
		} else if (success == 2) {
			dailog("Your request is not processed.Please try again later");
		} else if (success == 3) {
			dailog(message);
		}else if (success == 4) {
			dailog("No new notification");
		}else if (running) {
			// context must be an Activity for the casts below. Request code 0 comes back to that
			// Activity's onActivityResult when Notificationscreen finishes.
			Intent intent = new Intent(context, Notificationscreen.class);
			intent.putExtra("position",position);
        	Bundle bundle = new Bundle();
        	bundle.putSerializable("notificationBeans",notificationBeans);
        	intent.putExtras(bundle);
        	((Activity)context).startActivityForResult(intent, 0);
        	((Activity)context).overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
        }
	}


	/**
	 * Shows a titled error dialog with one OK button that only dismisses it. Both callers here run
	 * on the UI thread, which showing a dialog needs.
	 */
	public void dailog(String msg) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
		alertDialog = alertDialogBuilder.create();
		alertDialog.setTitle("Error");
		alertDialog.setMessage(msg);
		alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface,int arg1) {
				dialogInterface.dismiss();

			}
		});
		alertDialog.show();
	}
}

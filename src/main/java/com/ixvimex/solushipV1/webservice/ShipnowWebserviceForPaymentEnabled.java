/*
 * Sends the current quote request as JSON to the create-shipment endpoint on a background thread,
 * then sends the user on according to the reply. onPreExecute shows a progress dialog that cannot
 * be cancelled and checks connectivity, setting the running flag that doInBackground reads before
 * any network work. doInBackground records its outcome only in the fields success, message and
 * orderId. onPostExecute reads those fields on the UI thread and either shows an error dialog or
 * restarts MainActivity with the order id and a success payment status. The context must be an
 * Activity, since the restart paths cast it and finish it.
 */
package com.ixvimex.solushipV1.webservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.ixvimex.solushipV1.common.SolushipSession;
import com.ixvimex.solushipV1.model.QuoteRequest;
import com.ixvimex.solushipV1.utility.AppLog;
import com.ixvimex.solushipV1.utility.DefaultHttpClientSoluship;
import com.ixvimex.solushipV1.utility.DefaultMethods;
import com.ixvimex.solushipV1.utility.DefaultUtility;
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

public class ShipnowWebserviceForPaymentEnabled extends AsyncTask<String, Void, String> {
	private static final String TAG = "ShipnowWebserviceForPaymentEnabled.java";

	/**
	 * success starts at 1, so any path that never overwrites it ends in the failure dialog of
	 * onPostExecute. These paths are no connection, a 219 reply, a 301 reply and any unlisted
	 * statusCode.
	 */
	public int success = 1; // 0-created, 1-failed, 2-server error, 3-no request, 5-failed and restart booking
	private ProgressDialog pDialog;
	/**
	 * Written on the UI thread in onPreExecute and read on the worker thread in doInBackground;
	 * volatile keeps that write visible across the two threads.
	 */
	private volatile boolean running = true;
	private QuoteRequest quoteRequest = new QuoteRequest();
	Context context;
	AlertDialog alertDialog;
	int status_success = 0;
	String service = "services", url;
	/**
	 * Server text for the failure dialogs, set only for statusCode 300, 301 and unlisted codes, so
	 * it stays null after a network or parse error.
	 */
	private String message;
	/**
	 * Set only when statusCode is 200, from the text after the first colon of the response data;
	 * the success path passes it on to the payment confirmation and to DefaultUtility.ORDER_ID.
	 */
	private String orderId;
	private SolushipSession session;
	String str = "";
	int res_status;


	/**
	 * quoteRequest is serialized as it stands when doInBackground runs, so it must be fully filled
	 * in before execute is called.
	 */
	public ShipnowWebserviceForPaymentEnabled(Context context, QuoteRequest quoteRequest) {
		this.context = context;
		this.quoteRequest = quoteRequest;
		session = new SolushipSession(context);
	}

	@Override
	protected void onPreExecute() {

		super.onPreExecute();
		// =====For Log======================//
		AppLog.i(TAG, "Initialize the Service");
		Calendar c = Calendar.getInstance();
		Log.i("SERVICE START TIME", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime()));
		// =====For Intialize the progress dialog=================//
		pDialog = new ProgressDialog(context);
		pDialog.setMessage("Please wait...");
		pDialog.setCancelable(false);
		pDialog.show();

		// =======check the Network Connection
		boolean check_connection = DefaultMethods.checkConnection(context);
		// When offline, running stays false and doInBackground sends nothing. success is left at
		// 1, so onPostExecute shows the shipment-failure dialog after this connection dialog.
		if (check_connection) {
			running = true;
		} else if (!check_connection) {
			running = false;
			dailog("Please check your Internet connection");
			AppLog.w(TAG, "Service is not established due to Network Problem");
		}
	}

	@Override
	protected String doInBackground(String... params) {
		// ===========To get the data from the webservice===============//
		if (running == true) {
			// The whole QuoteRequest becomes the JSON body through Gson; nothing else is sent in
			// the body.
			Gson gson = new Gson();
			String stringEntity = "";
			stringEntity = gson.toJson(quoteRequest);
			System.out.println(stringEntity);
			HttpClient httpClient = DefaultHttpClientSoluship.getDefaultHttpClient();
			url = "https://api.shipping-portal.example/api/v1/createShipment";
			HttpResponse response = null;
			HttpPost post = new HttpPost(url);
			AppLog.d("URL", url);
			// The session is read fresh here for the auth token and customer token, and the
			// customer token is copied into the shared DefaultUtility field that the header below
			// reads.
			session = new SolushipSession(context);
			String authToken = session.getAuthToken();
			DefaultUtility.customerUniqueToken = session
					.getCustomerUniqueToken();
			if (!post.equals(null)) {
				try {
					post.setEntity(new StringEntity(stringEntity, "UTF-8"));
					post.setHeader("Content-Type", "application/json");
					post.setHeader("langcode", DefaultUtility.langcode);
					post.setHeader("customeruniquetoken",DefaultUtility.customerUniqueToken);
					post.setHeader("countrycode", "CA");
					post.setHeader("authtoken", authToken);
					response = httpClient.execute(post);
					System.out.println("asdfasa" + response.getStatusLine());
					// If execute throws, res_status keeps its default 0, so the check below goes
					// to success = 2 and the null response is never read.
					res_status = response.getStatusLine().getStatusCode();

				} catch (IOException e) {
					e.printStackTrace();
					success = 2;
					AppLog.e(TAG, "Error occured while connecting the service");
				}
				// HTTP 200 only means the call went through; the statusCode field inside the JSON
				// decides the shipment outcome.
				if (res_status == 200) {
					try {
						str = EntityUtils.toString(response.getEntity(), "UTF-8");
						JSONObject json = new JSONObject(str);
						AppLog.d("Response", str);
						// An empty JSON object is treated as a server error.
						if (!json.toString().equals("{}")) {
							int statusCode = json.getInt("statusCode");
							if (statusCode == 200) {
								success = 0;
								AppLog.i(TAG, "Received success response and set the values");
								Calendar c = Calendar.getInstance();
								Log.i("SERVICE END TIME", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime()));
								String message = json.getString("data");
								// the order id follows the colon in the response data
								String[] arr = message.split(":");
								for(int i =0;i<arr.length;i++){
									System.out.println("arr["+i+"]"+arr[i]);
								}
								// Example: data "Order created : 1234" splits into ["Order created
								// ", " 1234"] and trimming the second element gives "1234". Data
								// without a colon makes arr[1] throw, and the catch below turns
								// that into success = 2.
								orderId = arr[1].trim();
								System.out.println("orderid"+orderId);
								AppLog.i(TAG, "Successfully loaded the values.");
							} else if (statusCode == 219) {
								// 219 marks the session as logged out but leaves success at 1, so
								// the user sees the fixed failure message, because message is
								// still null.
								session.setLogged(false);
							} else if(statusCode == 300){
								// 300 selects the restart path in onPostExecute: its dialog sends
								// the user back to a new booking.
								success = 5;
								message = json.getString("data");
							} else if(statusCode == 301){
								// 301 keeps success at 1, so this data text becomes the dialog
								// message unless it contains "Fail".
								message = json.getString("data");
							}else {
								message = json.getString("message");
							}
						} else {
							success = 2;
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
		// The progress dialog is dismissed before any result dialog is built, so the two never
		// overlap.
		if (pDialog.isShowing()) {
			pDialog.dismiss();
		}
		AppLog.i(TAG, "Service is finished");
		// Server text is shown only when present and free of "Fail"; otherwise the fixed message
		// is used, and the 300 branch below applies the same rule.
		if (success == 1) {
			if(message != null && !message.contains("Fail")){
				dailog(message);
			}else{
				dailog("Sorry, fail to create shipment.");
			}
		} else if (success == 2) {
			dailog("Sorry, server is temporarily inavailable");
		} else if (success == 3) {
			dailog("List is empty");
		} else if (success == 5) {
			if(message == null || message.contains("Fail")){
				message = "Sorry, Fail to create shipment.";
			}
			alertDialog = new AlertDialog.Builder(context).create();
			alertDialog.setTitle("Error");
			alertDialog.setMessage(message);
			alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {

				// OK tears down the current state, switches MainActivity to BookShipment mode and
				// restarts it, then finishes the current activity.
				public void onClick(DialogInterface dialog, int which) {
					MainActivity.onLogoutDestroy();
					Intent intent = new Intent(context, MainActivity.class);
					MainActivity.shipmentCreationType = "BookShipment";  // to know quick/bookshipment creation type
					NavigationDrawerFragment.shipmentType = "BookShipment";
					MainActivity.clearAdditionServices(context);
					context.startActivity(intent);
					((Activity) context).finish();
					dialog.dismiss();
				}
			});
			alertDialog.show();
		}else {
			// Reached with success 0, and running is true on that path because the request was
			// sent.
			if (running) {
				// The payment made for this shipment is recorded against its order id.
				if (DefaultUtility.razorpay_payment_id != null) {
					// Confirmation starts only when a payment id is held in DefaultUtility; it
					// runs as a separate task with the order id parsed in doInBackground.
					new PaymentConfirmationService(context, DefaultUtility.razorpay_payment_id, orderId).execute();
				}
				MainActivity.onLogoutDestroy();
				Intent intent = new Intent(context, MainActivity.class);
				MainActivity.shipmentCreationType = "BookShipment";  // to know quick/bookshipment creation type
				NavigationDrawerFragment.shipmentType = "BookShipment";
				// PAYMENT_STATUS and ORDER_ID are static hand-offs for the restarted MainActivity
				// to read.
				DefaultUtility.PAYMENT_STATUS = "Success";
				DefaultUtility.ORDER_ID = orderId;
				MainActivity.clearAdditionServices(context);
				context.startActivity(intent);
				((Activity) context).finish();
			}
		}
	}


	/**
	 * Performs the same restart as the success path, but sets PAYMENT_STATUS to "Failure" and
	 * leaves ORDER_ID as it was.
	 */
	private void doPaymentConfirmationAgain() {
		MainActivity.onLogoutDestroy();
		Intent intent = new Intent(context, MainActivity.class);
		MainActivity.shipmentCreationType = "BookShipment";  // to know quick/bookshipment creation type
		NavigationDrawerFragment.shipmentType = "BookShipment";
		DefaultUtility.PAYMENT_STATUS = "Failure";
		MainActivity.clearAdditionServices(context);
		context.startActivity(intent);
		((Activity) context).finish();
	}

	/**
	 * Builds a dismiss-only error dialog and replaces the alertDialog reference. It must run on
	 * the UI thread, as it does from onPreExecute and onPostExecute.
	 */
	public void dailog(String message) {
		alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle("Error");
		alertDialog.setMessage(message);
		alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alertDialog.show();
	}

}

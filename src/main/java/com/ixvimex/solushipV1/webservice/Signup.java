/*
 * Registers a new user. The constructor stores the sign-up fields and at once starts the inner
 * signupweb task, so building a Signup is what sends the request. The task shows a progress
 * dialog, checks connectivity and posts the username, password, email and mobile number as HTTP
 * headers with no body. It writes the outcome into the outer success and errorstatus fields. Its
 * onPostExecute reads them back to show an error through the outer dailog, or, for type "Signup",
 * a toast that is followed on success by finishing the activity.
 */
package com.ixvimex.solushipV1.webservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.ixvimex.solushipV1.R;
import com.ixvimex.solushipV1.model.SignupModel;
import com.ixvimex.solushipV1.utility.AppLog;
import com.ixvimex.solushipV1.utility.DefaultHttpClientSoluship;
import com.ixvimex.solushipV1.utility.DefaultUtility;
import com.ixvimex.solushipapp.BookshipmentAddress;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class Signup {
	private static final String TAG = "Signup.java";
	Context context;
	AlertDialog alertDialog;
	/**
	 * Written by the inner task in doInBackground and read in its onPostExecute. 0 is the default
	 * and also a 200 reply whose message is not "success"; 1 means created, 2 a transport or parse
	 * error, 3 no request, and 4 a server rejection whose text is in errorstatus.
	 */
	int success;
	String str = "", sign_username, sign_password, sign_emial, sign_mobile,forgot_pass,url, errorstatus;
	String type,logintype;
	List<SignupModel> list1 = new ArrayList<SignupModel>();
	String languageCode = Locale.getDefault().getLanguage();
	boolean table = false;

	public Signup(Context context, String sign_username, String sign_password,String sign_emial, String sign_mobile, String type, String logintype) {
		this.success = 0;
		this.context = context;
		this.sign_username = sign_username;
		this.sign_password = sign_password;
		this.sign_emial = sign_emial;
		this.sign_mobile = sign_mobile;
		this.type = type;
		this.logintype = logintype;
		// The condition is true for every language except "ta", so languageCode ends up as either
		// "en" or "ta".
		if (languageCode.equals("en") || !languageCode.equals("ta")) {
			languageCode = "en";
		}
		// AsyncTask.execute must be called on the UI thread, so a Signup must be built there.
		new signupweb(context, sign_username, sign_password, sign_emial, sign_mobile,type,logintype).execute();

	}

	/**
	 * Keeps its own copies of the sign-up fields, but success, errorstatus and dailog resolve to
	 * the enclosing Signup instance.
	 */
	class signupweb extends AsyncTask<String, String, String> {
		private ProgressDialog pDialog;
		private volatile boolean running = true;
		String str = "";
		Context context;
		String sign_username, sign_password, sign_emial, sign_mobile,url;
		int res_status;
		String langcode = Locale.getDefault().getLanguage();
		int noResponse = 0;
		AlertDialog alertDialog;
		String type,logintype,forgot_pass;

		public signupweb(Context context, String sign_username, String sign_password, String sign_emial, String sign_mobile, String type, String logintype ) {
			this.context = context;
			this.sign_username = sign_username;
			this.sign_password = sign_password;
			this.sign_emial = sign_emial;
			this.sign_mobile = sign_mobile;
			this.type = type;
			this.logintype = logintype;

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// =====For Log======================//
			AppLog.i(TAG, "Initialize the Service");
			pDialog = new ProgressDialog(context);
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);
			pDialog.show();
			// =======check the Network Connection
			boolean check_connection =  checkConnection();
			// Offline, running is false and doInBackground does nothing. success stays 0, so
			// onPostExecute falls to its last branch and shows nothing beyond this connection
			// dialog.
			if (check_connection) {
				running = true;
			} else if (!check_connection) {
				running = false;
				dailog("Please check your Internet connection");
				AppLog.w(TAG, "Service is not established due to Network Problem");
			}
		}
		
		 /**
		  * Returns true only when an active network exists and reports itself connected.
		  */
		 public boolean checkConnection() {
		        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		        return networkInfo != null && networkInfo.isConnected();
		    }

		@Override
		protected String doInBackground(String... params) {
			// ===========To get the data from the webservice===============//
			if (running == true) {
				String countryCode = null;
				try {
					// If the lookup throws, the error is only logged, and countryCode stays null
					// and is still passed to the header below.
					countryCode = BookshipmentAddress.getCountryCode("Canada");
				} catch (Exception e) {
					e.printStackTrace();
					Log.i("CountryCode", e.toString());
				}

				HttpClient client = DefaultHttpClientSoluship.getDefaultHttpClient();
				HttpResponse response = null;
				url = "https://api.shipping-portal.example/api/v1/signup";
				AppLog.d("URL", url);
				HttpPost post = new HttpPost(url);

				if (!post.equals(null)) {
					try {
						post.setHeader("Content-Type", "application/json");
						post.setHeader("langcode", DefaultUtility.langcode);
						post.setHeader("customeruniquetoken",
								DefaultUtility.customerUniqueToken);
						post.setHeader("countrycode", countryCode);
						// The credentials travel as request headers; this post has no entity set.
						post.setHeader("email", sign_emial);
						post.setHeader("mobileno", sign_mobile);
						post.setHeader("username", sign_username);
						post.setHeader("password", sign_password);

						response = client.execute(post);
						if (!response.equals(null)) {

							 System.out.println("asdfasa" +
							 response.getStatusLine());
							res_status = response.getStatusLine()
									.getStatusCode();
						} else {
							noResponse = 1;
						}
					} catch (IOException e) {
						e.printStackTrace();
						success = 2;
						AppLog.e(TAG, "Error occured while connecting the service");
					}
					// res_status is still 0 when execute threw, so that failure lands in the
					// success = 2 branch.
					if (res_status == 200) {
						try {
							str = EntityUtils.toString(response.getEntity(), "UTF-8");
							AppLog.d("Response", str);
							JSONObject json = new JSONObject(str);
							if (!json.toString().equals("{}")) {
								int statusCode = json.getInt("statusCode");
								if (statusCode == 200) {
									AppLog.i(TAG, "Received success response and set the values");
									String  message  = json.getString("message");
									// A 200 statusCode is not enough on its own: the message must
									// equal "success", ignoring case, for success to be 1.
									if(message.equalsIgnoreCase("success")){
										success = 1;
									}else{
										success = 0;
									}
									
									AppLog.i(TAG, "Successfully loaded the values");
								} else {
									// Any other statusCode keeps the server's data text, which
									// onPostExecute matches against known phrases.
									success = 4;
									errorstatus = json.getString("data");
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
			AppLog.i(TAG, "Service is finished");
			if (pDialog.isShowing()) {
				pDialog.dismiss();
			}
			// The text is checked for "EmailId" first, so it wins when both phrases appear.
			// Example: "Duplicate entry for username" has no "EmailId" but contains "Duplicate",
			// so it shows the username message; unmatched text is shown as it stands.
			if (success == 4) {
				if (errorstatus.contains("EmailId")) {
					dailog("Email id already exist.Please try again with different EmailId");
				} else if (errorstatus.contains("Duplicate")) {
					if (errorstatus.contains("username") || errorstatus.contains(sign_username)) {
						dailog("Username already exists. Please try again with different username");
					} else {
						dailog("Username already exists. Please try again with different username");
					}
				}else{
					dailog(errorstatus);
				}
			} else if (success == 2) {
				dailog("Your request is not processed.Please try again later");

			} else if (success == 3) {
				dailog("List is empty");

			} else {
				// Feedback here is given only for type "Signup"; any other type gets no toast and
				// no finish.
				if (running) {
					if (type.equals("Signup")) {
						if (success == 1) {
							// On success the calling activity is finished with a slide animation,
							// so context must be an Activity.
							Toast.makeText(context, R.string.success_create,6500).show();
							((Activity) context).finish();
							((Activity) context).overridePendingTransition(R.anim.pull_in_left,R.anim.push_out_static);
						} else if (success == 0) {
							Toast.makeText(context, "unsucessfull",6500).show();
						}
					}
				}
			}
		}
	}

	/**
	 * Shared error dialog built on the outer context, used by the inner task for every error path.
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

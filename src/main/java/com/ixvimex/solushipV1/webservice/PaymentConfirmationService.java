/*
 * Reports a completed payment to the server in the background, tied to a shipment tracking id. The
 * constructor keeps the payment id and the tracking id. doInBackground sends both as headers,
 * along with the auth token read from the session. It sets success to a failure code when the call
 * or the reply cannot be used. onPostExecute only logs the outcome and, when success is still 0,
 * clears the payment id held in DefaultUtility.
 */
package com.ixvimex.solushipV1.webservice;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.ixvimex.solushipV1.common.SolushipSession;
import com.ixvimex.solushipV1.utility.AppLog;
import com.ixvimex.solushipV1.utility.DefaultHttpClientSoluship;
import com.ixvimex.solushipV1.utility.DefaultUtility;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class PaymentConfirmationService extends AsyncTask<String,String,String> {
	private static final String TAG="PaymentConfirmationService.java";
	Context context;
	String orderId,paymentId;
	private SolushipSession session;
	/**
	 * success: 0 no failure recorded, 1 connection or parse exception, 2 empty body or non-200
	 * HTTP status, 3 request not built. res_status stays 0 until a response arrives.
	 */
	private int success=0,res_status=0;
	private String result;

	/**
	 * trackingId is sent as the trackingid header, and payment_id is sent under the header name
	 * held in DefaultUtility.PAYMENT_ID.
	 */
	public PaymentConfirmationService(Context con,String payment_id,String trackingId) {
		context = con;
		paymentId = payment_id;
		orderId = trackingId;
	}  

	@Override
	protected String doInBackground(String... arg0) {

		AppLog.i(TAG, "Initialize the Service");
		Calendar now = Calendar.getInstance();
		SimpleDateFormat nf =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Log.i("SERVICE END TIME", nf.format(now.getTime()));
		HttpClient httpClient = DefaultHttpClientSoluship.getDefaultHttpClient();
		HttpResponse response = null;

		session = new SolushipSession(context);
		String authToken = session.getAuthToken();
		AppLog.d("URL", "https://admin.parcelhub.example/api/v1/paymentconfirmation"); 
		HttpPost httpPost = new HttpPost("https://admin.parcelhub.example/api/v1/paymentconfirmation");
		if(!httpPost.equals(null))
		{
			try
			{
				if(!httpPost.equals(null))
				{
					httpPost.setHeader("Content-Type", "application/json");
					httpPost.setHeader("langcode", DefaultUtility.langcode);
					httpPost.setHeader("countrycode", "CA");
					httpPost.setHeader("trackingid", orderId);
					httpPost.setHeader("customeruniquetoken",DefaultUtility.customerUniqueToken);
					httpPost.setHeader(DefaultUtility.PAYMENT_ID, paymentId);
					httpPost.setHeader("authtoken",authToken);
					response = httpClient.execute(httpPost);
					System.out.println("asdfasa"+response.getStatusLine());
					res_status=response.getStatusLine().getStatusCode();
				}
			}
			catch (IOException ex)
			{
				ex.printStackTrace();
				success= 1; 
				AppLog.e(TAG, "Error occured while connecting the service");
			}

			// After a connection exception, res_status is still 0 and response is null. Parsing is
			// skipped, and the else below turns the earlier success value 1 into 2.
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
						int sCode = jsonObject.getInt("statusCode");
						// Only a body statusCode of 200 sets result; any other value leaves
						// success as it was.
						if (sCode==200) {
							AppLog.i(TAG, "Received success response and set the values");
							result = "Success";
							Log.i("Result","Success");
						}}
					else
					{
						success = 2;
					}
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
					result = "failure";
					success = 1;
					Log.i("Result","failure");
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
		return null;
	}

	@Override
	protected void onPostExecute(String res) 
	{
		super.onPostExecute(res);
		AppLog.i(TAG, "Service is finished");
		Calendar now = Calendar.getInstance();
		SimpleDateFormat nf =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Log.i("SERVICE END TIME", nf.format(now.getTime()));

		if (success == 1) {
			Log.i("Error", "Response is Null.Please Try again later");
		} else if (success == 2) {
			Log.i("Error", "Your request is not processed.Please try again later");
		} else if (success == 3) {
			Log.i("Error", "List is empty");
		} else{
			Log.i("Success", "Payment is successfully updated");
			DefaultUtility.razorpay_payment_id=null;
		} 
	}

}

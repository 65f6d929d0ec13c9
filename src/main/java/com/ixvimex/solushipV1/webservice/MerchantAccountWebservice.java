/*
 * Fetches the customer's merchant account settings on a background thread and returns them as a
 * MerchantAccount. The constructor reads the session and seeds a default MerchantAccount with two
 * preset values. doInBackground then sends a POST with the session tokens in its headers. The
 * default is replaced by the object Gson builds from the body's data field only when both the HTTP
 * status and the body's statusCode are 200. Every failure path is logged and still returns the
 * object held at that point, so the caller gets a non-null MerchantAccount.
 */
package com.ixvimex.solushipV1.webservice;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.ixvimex.solushipV1.common.SolushipSession;
import com.ixvimex.solushipV1.moneris.MerchantAccount;
import com.ixvimex.solushipV1.utility.AppLog;
import com.ixvimex.solushipV1.utility.DefaultHttpClientSoluship;
import com.ixvimex.solushipV1.utility.DefaultUtility;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class MerchantAccountWebservice extends AsyncTask<String,String,MerchantAccount> {

	private static final String TAG="MonerisMerchantAccountWebservice.java";
	/**
	 * Returned from doInBackground. It holds the seeded default until a successful reply replaces
	 * it with a fresh Gson instance, which carries the two values set in the constructor only if
	 * the server sends them.
	 */
	MerchantAccount merchantAccount = new MerchantAccount();
	/**
	 * Stays 0 when execute throws, so the 200 check below fails and the null response is never
	 * read.
	 */
	int res_status = 0;
	private SolushipSession session;


	private static final String test_store_id = "YOUR_STORE_ID";
	private static final String test_api_token = "YOUR_API_TOKEN";


	public MerchantAccountWebservice(Context mcontext) {
		session = new SolushipSession(mcontext);
		merchantAccount.setTestProperty1(test_store_id);
		merchantAccount.setTestProperty2(test_api_token);
	}   

	@Override
	protected MerchantAccount doInBackground(String... arg0) {

		HttpClient httpClient = DefaultHttpClientSoluship.getDefaultHttpClient();
		HttpResponse response = null;
		AppLog.d("URL", "https://admin.parcelhub.example/api/v1/merchantAccount"); 
		HttpPost httpPost = new HttpPost("https://admin.parcelhub.example/api/v1/merchantAccount");

		if(!httpPost.equals(null))
		{
			try
			{
				httpPost.setHeader("Content-Type", "application/json");
				httpPost.setHeader("langcode", DefaultUtility.langcode);
				httpPost.setHeader("countrycode", "CA");
				httpPost.setHeader("customeruniquetoken",session.getCustomerUniqueToken());
				httpPost.setHeader("authtoken",session.getAuthToken());
				response = httpClient.execute(httpPost);
				res_status=response.getStatusLine().getStatusCode();
			} 
			catch (IOException ex)
			{
				ex.printStackTrace();
				AppLog.e(TAG, "Error occured while connecting the service");
			}

			if(res_status==200)
			{
				try 
				{
					HttpEntity httpEntity = response.getEntity();
					String response_string = EntityUtils.toString(httpEntity, HTTP.UTF_8);
					AppLog.d("Response", response_string);
					JSONObject jsonObject = new JSONObject(response_string);
					// An empty JSON object prints as {}, and that case is logged as a null reply
					// with the default kept.
					if(!jsonObject.toString().equals("{}"))
					{
						if (jsonObject.getInt("statusCode")==200) 
						{   
							AppLog.i(TAG, "Received success response and get the values");
							JSONObject jSONObject = jsonObject.getJSONObject("data");
							merchantAccount = new Gson().fromJson(jSONObject.toString(), MerchantAccount.class);
						}
						else
						{
							AppLog.i(TAG, response_string);
						}
					}
					else
					{
						AppLog.i(TAG, "Getting null response from server");
					}
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
					AppLog.e(TAG, "Error occured due to incorrect values");
				}
			}
			else
			{
				AppLog.i(TAG, "Error Code: "+res_status+" Service could not establised");
			}
		}

		else
		{
			AppLog.i(TAG, "Service could not be establised");
		}
		return merchantAccount;
	}

}

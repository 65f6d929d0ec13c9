/*
 * Looks up the city and province for a country and postal code by POSTing them as JSON on a
 * background thread, behind a non-cancellable progress dialog. doInBackground records the outcome
 * in success, resultCity and provinceCode. onPostExecute, back on the UI thread, passes a found
 * city to MajorCities.switchToHomescreen. Every other outcome ends quietly once the dialog closes.
 */
package com.ixvimex.solushipV1.webservice;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.ixvimex.solushipV1.utility.AppLog;
import com.ixvimex.solushipV1.utility.DefaultHttpClientSoluship;
import com.ixvimex.solushipV1.utility.DefaultUtility;
import com.ixvimex.solushipapp.BookshipmentAddress;
import com.ixvimex.solushipapp.MajorCities;

import java.io.IOException;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class GetZipcityWebservice extends AsyncTask<String, String, String> {

	private ProgressDialog pDialog;
	String reqInt;
	/**
	 * Outcome code: 0 no error, 1 server statusCode not 200, 2 connection or parsing error, 3
	 * empty JSON object; written on the worker thread and read in onPostExecute.
	 */
	int success = 0;
	String setstate = null;
	String languageCode = Locale.getDefault().getLanguage();
	String url, responseText;
	private static final String TAG = "GetZipcityWebservice.java";
	int res_status = 0;
	String resultCity, provinceCode, postalCode, country;
	Context context;

	/**
	 * postal must not be null, because it is stripped of whitespace in both doInBackground and
	 * onPostExecute.
	 */
	public GetZipcityWebservice(Context context, String country, String postal) {
		super();
		this.country = country;
		this.postalCode = postal;
		this.context = context;

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		AppLog.i(TAG, "Initialize the Service");
		pDialog = new ProgressDialog(context);
		pDialog.setMessage("Please wait...");
		pDialog.setCancelable(false);
		pDialog.show();
	}

	@Override
	protected String doInBackground(String... params) {
		HttpClient httpClient = DefaultHttpClientSoluship.getDefaultHttpClient();
		url = "https://admin.parcel-portal.example/api/v1/getcity";
		AppLog.d("URL", url);
		HttpPost httpPost = new HttpPost(url);
		String countryCode = null;
		try {
			// An interrupted lookup leaves countryCode null, and String.valueOf then puts the text
			// "null" in the body.
			countryCode = BookshipmentAddress.getCountryCode(country);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Values are quoted so user input cannot alter the JSON structure
		reqInt = "{\"countryCode\":" + JSONObject.quote(String.valueOf(countryCode)) + ",\"postalCode\":"
				+ JSONObject.quote(postalCode.replaceAll("\\s+", "")) + "}";

		System.out.println("the req parameter" + reqInt);
		if (!httpPost.equals(null)) {
			HttpResponse httpResponse = null;
			try {
				httpPost.setEntity(new StringEntity(reqInt));
				httpPost.setHeader("Content-Type", "application/json");
				httpPost.setHeader("langcode", DefaultUtility.langcode);
				httpPost.setHeader("customeruniquetoken",
						DefaultUtility.customerUniqueToken);
				httpPost.setHeader("countrycode", countryCode);

				httpResponse = httpClient.execute(httpPost);
				System.out.println("asdfasa " + httpResponse.getStatusLine());
				res_status = httpResponse.getStatusLine().getStatusCode();
			} catch (IOException e) {
				e.printStackTrace();
				success = 2;
				AppLog.e(TAG, "Error occured while connecting the service");
			}

			// res_status stays 0 after an IOException, so httpResponse is only read when execute
			// returned. A non-200 status leaves success at 0 and resultCity null.
			if (res_status == 200) {
				try {
					responseText = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
					AppLog.d("Response", responseText);
					JSONObject json = new JSONObject(responseText);
					if (!json.toString().equals("{}")) {
						int statusCode = json.getInt("statusCode");
						if (statusCode == 200) {
							AppLog.i(TAG, "Received success response and set the values");
							JSONObject data = null;
							data = json.getJSONObject("data");
							// getString throws when city or provinceCode is absent, which lands in
							// the catch and sets success to 2.
							resultCity = data.getString("city");
							provinceCode = data.getString("provinceCode");
						} else if (statusCode != 200) {
							success = 1;
						}

					} else {
						success = 3;
					}
				} catch (Exception e) {
					e.printStackTrace();
					success = 2;
					AppLog.e(TAG, "Error occured due to incorrect values");
				}
			}

		} else {
			success = 2;
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		if (pDialog.isShowing()) {
			pDialog.dismiss();
		}

		AppLog.i(TAG, "Service is finished");

		// Navigation needs success 0 and a city that is neither null nor the text "null" that a
		// JSON null reads as. A non-200 HTTP status leaves success at 0 but resultCity null, so it
		// also ends without navigating.
		if (success == 0) {
			if (resultCity != null && !resultCity.equals("null")) {
				if (resultCity != null) {
					// The postal code is passed without whitespace, matching the value that was
					// sent to the service.
					MajorCities.switchToHomescreen(context, resultCity, postalCode.replaceAll("\\s+", ""), provinceCode, "List");
				}
			}
		}
	}
}

/*
 * The constructor does all its work on the calling thread. It builds the table name from the
 * country and the device language, then reads the stored cities. With cities it starts MajorCities
 * for a result at once; otherwise it starts MajorCitiesAsync. That task fetches the list, rewrites
 * the table and calls the same moveToMajorCities, so both paths hand over only the city names.
 * Every construction overwrites the static tableName, while the task keeps its own copy.
 */
package com.ixvimex.solushipV1.webservice;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.ixvimex.solushipV1.R;
import com.ixvimex.solushipV1.dao.DatabaseConnection;
import com.ixvimex.solushipV1.dao.MajorCitiesListValues;
import com.ixvimex.solushipV1.utility.AppLog;
import com.ixvimex.solushipV1.utility.DefaultHttpClientSoluship;
import com.ixvimex.solushipV1.utility.DefaultMethods;
import com.ixvimex.solushipV1.utility.DefaultUtility;
import com.ixvimex.solushipapp.BookshipmentAddress;
import com.ixvimex.solushipapp.MajorCities;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Opens MajorCities for a country's major cities. If the per-country, per-language table already
 * holds rows, the screen opens straight away; otherwise the cities are fetched from the service and
 * stored in the table first.
 */
public class GetMajorCities {
	private static final String TAG = "GetMajorCities.java";
	/**
	 * Static, so it is shared by every instance; MajorCities reads the table of the most recently
	 * constructed GetMajorCities.
	 */
	public static String tableName;
	Context context;
	String serviceType;
	String countryName;
	int requestCode;

	/**
	 * context must be an Activity: MajorCities' result comes back to it under requestCode.
	 */
	public GetMajorCities(Context context, String serviceType, String countryName, int requestCode) {
		this.context = context;
		this.serviceType = serviceType;
		this.countryName = countryName;
		this.requestCode = requestCode;

		// Only "ta" keeps its own table; every other language, such as "fr", falls back to "en".
		String languageLocale = Locale.getDefault().getLanguage();
		if (!languageLocale.equals("ta")) {
			languageLocale = "en";
		}
		// Example: "United States" in English gives "UnitedStatesMajorCities_en".
		tableName = countryName.replaceAll("\\s", "") + "MajorCities_" + languageLocale;

		DatabaseConnection db = new DatabaseConnection(context, tableName);
		List<MajorCitiesListValues> cities = new ArrayList<MajorCitiesListValues>();
		// Existence is checked first, so getAllCities is never asked for a table that is not there
		// yet.
		if (db.isTableExists(db.getWritableDatabase(), tableName)) {
			cities = db.getAllCities(tableName);
		}
		// An empty but existing table is treated like a missing one, and the cities are fetched
		// again.
		if (cities.size() == 0) {
			new MajorCitiesAsync(tableName).execute();
		} else {
			moveToMajorCities(cities);
		}
	}

	/**
	 * Only the names travel in the intent, in stored order; postal and province codes stay in the
	 * table.
	 */
	private void moveToMajorCities(List<MajorCitiesListValues> cities) {
		String[] cityNames = new String[cities.size()];
		for (int i = 0; i < cities.size(); i++) {
			cityNames[i] = cities.get(i).getCityName();
		}
		Intent intent = new Intent(context, MajorCities.class);
		intent.putExtra("serviceType", serviceType);
		intent.putExtra("country", countryName);
		intent.putExtra("cityName", cityNames);
		((Activity) context).startActivityForResult(intent, requestCode);
		((Activity) context).overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_static);
	}

	/**
	 * Fetches the cities (/api/v1/majorcities), replaces the table's rows and opens MajorCities.
	 * Failures show an error dialog instead.
	 */
	class MajorCitiesAsync extends AsyncTask<String, Void, String> {
		private ProgressDialog pDialog;
		/**
		 * Passed in rather than read from the static field, which a later GetMajorCities may
		 * overwrite while this task runs.
		 */
		private final String tableName;
		private volatile boolean running = true;

		MajorCitiesAsync(String tableName) {
			this.tableName = tableName;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			AppLog.i(TAG, "Initialize the Service");
			pDialog = new ProgressDialog(context);
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);
			pDialog.show();
			// No error is shown yet; doInBackground skips the request and onPostExecute reports
			// the network error.
			running = DefaultMethods.checkConnection(context);
		}

		@Override
		protected String doInBackground(String... params) {
			String responseText = null;
			if (running) {
				HttpClient httpClient = DefaultHttpClientSoluship.getDefaultHttpClient();
				String url = "https://admin.parcel-portal.example/api/v1/majorcities";
				AppLog.d("URL", url);
				HttpPost httpPost = new HttpPost(url);
				try {
					httpPost.setHeader("Content-Type", "application/json");
					httpPost.setHeader("langcode", DefaultUtility.langcode);
					httpPost.setHeader("customeruniquetoken", DefaultUtility.customerUniqueToken);
					// Unlike the other requests, this country code comes from the chosen country,
					// not a fixed value.
					httpPost.setHeader("countrycode", BookshipmentAddress.getCountryCode(countryName));
					HttpResponse response = httpClient.execute(httpPost);
					// Any other HTTP status leaves responseText null.
					if (response.getStatusLine().getStatusCode() == 200) {
						responseText = EntityUtils.toString(response.getEntity(), "UTF-8");
						AppLog.d("Response: ", responseText);
					}
				} catch (IOException e) {
					e.printStackTrace();
					AppLog.e(TAG, "Error occured while connecting the service");
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return responseText;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			AppLog.i(TAG, "Service is finished");
			if (pDialog.isShowing()) {
				pDialog.dismiss();
			}
			if (!running) {
				DefaultMethods.dialog(context, "Error", context.getResources().getString(R.string.network_connection_error));
				return;
			}
			try {
				// A null result, from a failed or non-200 request, makes this constructor throw,
				// and the catch shows the same request_not_processed error.
				JSONObject json = new JSONObject(result);
				if (json.getInt("statusCode") != 200) {
					DefaultMethods.dialog(context, "Error", context.getResources().getString(R.string.request_not_processed));
					return;
				}
				JSONArray cities = json.getJSONObject("data").getJSONArray("majorCities");
				DatabaseConnection db = new DatabaseConnection(context, tableName);
				// Invoked directly rather than through a version change, and before the loop, so
				// it acts on the table before the new rows are written.
				db.onUpgrade(db.getWritableDatabase(), 1, 2);
				List<MajorCitiesListValues> list = new ArrayList<MajorCitiesListValues>();
				for (int i = 0; i < cities.length(); i++) {
					MajorCitiesListValues city = new MajorCitiesListValues();
					// Ids follow the response order from 1: three cities get ids 1, 2 and 3.
					city.setCityId(i + 1);
					city.setCityName(cities.getJSONObject(i).getString("cityName"));
					city.setCityPostalCode(cities.getJSONObject(i).getString("postalCode"));
					city.setCityStateCode(cities.getJSONObject(i).getString("provinceCode"));
					// A city missing any of the three keys throws after the earlier cities were
					// already stored, and the screen is not opened.
					db.createListView(city);
					list.add(city);
				}
				AppLog.i(TAG, "Successfully loaded the values.");
				moveToMajorCities(list);
			} catch (Exception e) {
				e.printStackTrace();
				AppLog.e(TAG, "Exception throws in result");
				DefaultMethods.dialog(context, "Error", context.getResources().getString(R.string.request_not_processed));
			}
		}
	}
}

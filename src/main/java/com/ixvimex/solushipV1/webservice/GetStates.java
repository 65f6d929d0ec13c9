/*
 * Opens the address-booking screen with a list of state names for a country. The list comes from a
 * local table for that country and language or, when that table is missing or empty, from the
 * provinces web service, which is stored before it is used. The constructor does the whole job: it
 * builds the table name, checks the cache, and either launches BookshipmentAddress at once or
 * starts StatesDatabaseAsync. That task's loadResult fills the shared stateNameList and then calls
 * the same launch method. The location and service types map to the request code that the result
 * comes back under.
 */
package com.ixvimex.solushipV1.webservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.ixvimex.solushipV1.R;
import com.ixvimex.solushipV1.dao.StatesDatabaseConnection;
import com.ixvimex.solushipV1.dao.StatesListValues;
import com.ixvimex.solushipV1.model.GetquotesAddressModel;
import com.ixvimex.solushipV1.utility.AppLog;
import com.ixvimex.solushipV1.utility.DefaultHttpClientSoluship;
import com.ixvimex.solushipV1.utility.DefaultMethods;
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
import org.json.JSONArray;
import org.json.JSONObject;

public class GetStates {
	/**
	 * Must be an Activity, because moveToBookshipment casts it to start the next screen and set
	 * the transition.
	 */
	Context context;
	private static final String TAG = "GetStates.java";

	String locatationType;
	String countryName;
	/**
	 * Static, so it is shared by every instance and holds the name built by the most recent
	 * constructor call.
	 */
	public static String tableName;
	String serviceType;
	/**
	 * Static flag, set true when cached rows were found and false when a fetch was started.
	 */
	static boolean table;
	/**
	 * Request codes for startActivityForResult: domestic pickup 1, domestic delivery 2,
	 * international pickup 3, international delivery 4; any other combination sends 0.
	 */
	private static int bookshipment_pickup = 1;
	private static int bookshipment_delivery = 2;
	private static int bookshipment_internationalPickupResultCode = 3;
	private static int bookshipment_internationalDeliveryResultCode = 4;
	List<StatesListValues> states = new ArrayList<StatesListValues>();
	/**
	 * Filled either from the cached rows in the constructor or by StatesDatabaseAsync.loadResult,
	 * and read when the Intent is built.
	 */
	String[] stateNameList;
	String defaultCountry = "Canada";
	private boolean isQuickShipment = false;
	private GetquotesAddressModel getquotesAddressModel = new GetquotesAddressModel();
	

	/**
	 * Ends by starting either an activity or an AsyncTask, so it must be called on the UI thread.
	 */
	public GetStates(Context context, String serviceType,String locatationType, String countryName, boolean isQuickShipment, GetquotesAddressModel getquotesAddressModel) {
		
		this.context = context;
		this.serviceType = serviceType;
		this.locatationType = locatationType;
		this.countryName = countryName;
		this.isQuickShipment = isQuickShipment;
		this.getquotesAddressModel = getquotesAddressModel;
		int requestType = 0;

		// Only "en" and "ta" are kept; any other language, such as "fr", falls back to "en", so
		// only those two table suffixes are ever used.
		String languageLocale = Locale.getDefault().getLanguage();
		if (languageLocale.equals("en")) {
			languageLocale = "en";
		} else if (languageLocale.equals("ta")) {
			languageLocale = "ta";
		} else {
			languageLocale = "en";
		}

		// A null country becomes defaultCountry ("Canada") and is stored back, so the request and the
		// "country" extra both carry it.
		if(this.countryName == null){
			// Whitespace is stripped to form one identifier, e.g. country "New Zealand" with
			// locale "ta" gives "NewZealandStates_ta".
			tableName = defaultCountry.replaceAll("\\s", "") + "States_" + languageLocale;
			this.countryName = defaultCountry;
		} else {
			tableName = countryName.replaceAll("\\s", "") + "States_" + languageLocale;
		}
		
		StatesDatabaseConnection stateDB = new StatesDatabaseConnection(context, tableName);
		// The existence check is made against the writable database, so the database is opened at
		// this point.
		boolean tableExists = stateDB.isTableExists(stateDB.getWritableDatabase(), tableName);
		
		if (tableExists) {
			table = true;
			states = stateDB.getAllStates(tableName);
			// An existing but empty table is treated like a missing one and is fetched again.
			if (states.size() == 0) {
				table = false;
				new StatesDatabaseAsync(context, serviceType, this.locatationType, this.countryName, tableName).execute();
			} else {
				List<String> stateNamesList = new ArrayList<String>();
				// Copies only the names; the province codes stored with them are not passed to the
				// next screen.
				for (int i = 0; i < states.size(); i++) {
					stateNamesList.add(i, states.get(i).getStateName());
				}
				stateNameList = new String[stateNamesList.size()];
				stateNamesList.toArray(stateNameList);
				
				// Same mapping as the inner moveToBookshipment; both must change together when a
				// type is added.
				if (this.locatationType.equals("Domestic")) {
					if (serviceType.equals("Pickup")) {
						requestType = bookshipment_pickup;

					} else if (serviceType.equals("Delivery")) {
						requestType = bookshipment_delivery;

					}
				} else if (this.locatationType.equals("International")) {
					if (serviceType.equals("Pickup")) {
						requestType = bookshipment_internationalPickupResultCode;

					} else if (serviceType.equals("Delivery")) {
						requestType = bookshipment_internationalDeliveryResultCode;
					}
				}

				moveToBookshipment(requestType);
			}
		} else if (!tableExists) {
			table = false;
			new StatesDatabaseAsync(context, serviceType, this.locatationType,this.countryName, tableName).execute();
		}
	}

	/**
	 * Inner, non-static class, so loadResult writes straight into the outer stateNameList and
	 * calls the outer launch method.
	 */
	class StatesDatabaseAsync extends AsyncTask<String, Void, String> {

		private ProgressDialog pDialog;
		Context context;
		AlertDialog alertDialog;
		String serviceType, locatationType, countryName, languageCode;
		private String tableName;
		String countryCode;
		int res_status;
		/**
		 * Written on the UI thread in onPreExecute and read on the worker thread in
		 * doInBackground, hence volatile.
		 */
		private volatile boolean running = true;
		String[] stateNamelist;
		String[] stateCodelist;
		List<String> provinceNames = new ArrayList<String>();
		List<String> provinceCodes = new ArrayList<String>();
		List<Integer> allCityId = new ArrayList<Integer>();

		public StatesDatabaseAsync(Context context, String serviceType,String locatationType, String countryName, String tableName) {
			languageCode = Locale.getDefault().getLanguage();
			this.context = context;
			this.serviceType = serviceType;
			this.locatationType = locatationType;
			this.countryName = countryName;
			this.tableName = tableName;

			
			if (languageCode.equals("en")) {
				languageCode = "en";
			} else if (languageCode.equals("ta")) {
				languageCode = "ta";
			} else {
				languageCode = "en";
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			AppLog.i(TAG, "Initialize the Service");
			pDialog = new ProgressDialog(context);
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);
			pDialog.show();
			// With no connection, running becomes false, doInBackground sends nothing and returns
			// null, and onPostExecute reports a network error.
			running = DefaultMethods.checkConnection(context);
		}

		@Override
		protected String doInBackground(String... params) {
			String responseText = null;
			if (running == true) {
				HttpClient httpClient = DefaultHttpClientSoluship
						.getDefaultHttpClient();
				String url = "https://admin.parcel-portal.example/api/v1/provinces";
				AppLog.d("URL", url);
				HttpPost httpPost = new HttpPost(url);

				try {
					// If the lookup is interrupted, countryCode stays null and the request still
					// goes out with that header value.
					countryCode = BookshipmentAddress.getCountryCode(countryName);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}

				if (!httpPost.equals(null)) {
					try {
						httpPost.setHeader("Content-Type",
								"application/json");
						httpPost.setHeader("langcode",
								DefaultUtility.langcode);
						httpPost.setHeader("customeruniquetoken",
								DefaultUtility.customerUniqueToken);
						// The country goes only in a header; this POST has no body.
						httpPost.setHeader("countrycode", countryCode);

						HttpResponse httpResponse = httpClient
								.execute(httpPost);
						System.out.println("asdfasa"
								+ httpResponse.getStatusLine());
						res_status = httpResponse.getStatusLine()
								.getStatusCode();
						// Any other status leaves responseText null, which onPostExecute reports
						// as an unprocessed request, not as a network error.
						if (res_status == 200) {
							try {
								responseText = EntityUtils.toString(
										httpResponse.getEntity(), "UTF-8");
								AppLog.d("Response: ", responseText);
							} catch (Exception e) {
								e.printStackTrace();
								AppLog.e(TAG,
										"Error occurred due to incorrect values");
							}
						}
					} catch (IOException e) {
						e.printStackTrace();
						AppLog.e(TAG,
								"Error occured while connecting the service");
					}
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

			// There are three outcomes: a body is parsed, a missing connection shows the network
			// error, and anything else (non-200 status, IO error) shows request_not_processed.
			if (result != null) {
				loadResult(result); 
			} else if (running == false) {

				DefaultMethods.dialog(
						context,
						"Error",
						context.getResources().getString(
								R.string.network_connection_error));
				AppLog.w(TAG,
						"Service is not established due to Network Problem");
			} else {
				DefaultMethods.dialog(
						context,
						"Error",
						context.getResources().getString(
								R.string.request_not_processed));

			}
		}
		
		/**
		 * Expects {"statusCode":200,"data":{"provinces":[{"provinceName":…,"provinceCode":…}]}}; a
		 * missing key or malformed JSON throws into the catch below.
		 */
		public void loadResult(String result) {
			
			try {
				JSONObject json = new JSONObject(result);

				// An empty JSON object ends the method with no dialog and no navigation.
				if (!json.toString().equals("{}")) {
					int statusCode = json.getInt("statusCode");
					if (statusCode == 200) {
						AppLog.i(TAG,
								"Received success response and set the values");
						JSONObject data = null;
						data = json.getJSONObject("data");
						if (!json.toString().equals("{}")) {
							JSONArray provinces = data
									.getJSONArray("provinces");
							// Names and codes are appended in the same loop, so index i of each
							// list describes the same province.
							for (int i = 0; i < provinces.length(); i++) {
								String provinceName = provinces.getJSONObject(i)
										.getString("provinceName");
								provinceNames.add(provinceName);
								String provinceCode = provinces.getJSONObject(i)
										.getString("provinceCode");
								provinceCodes.add(provinceCode);
							}

							// Assigns the outer GetStates.stateNameList (the inner field is
							// spelled stateNamelist), which is what the launched screen receives.
							stateNameList = new String[provinceNames.size()];
							provinceNames.toArray(stateNameList);

							stateCodelist = new String[provinceCodes.size()];
							provinceCodes.toArray(stateCodelist);

							StatesDatabaseConnection stateDB = new StatesDatabaseConnection(
									context, tableName);
							// onUpgrade is invoked directly with versions 1 and 2 before any new
							// row is inserted.
							stateDB.onUpgrade(stateDB.getWritableDatabase(), 1,2);
							for (int i = 0; i < stateNameList.length; i++) {
								// Each row pairs stateNameList[i] with stateCodelist[i].
								StatesListValues stateList = new StatesListValues(stateNameList[i], stateCodelist[i]);
								stateDB.createStatesListView(stateList);
							}
							AppLog.i(TAG, "Successfully loaded the values.");
							// Navigation follows the inserts, so the next GetStates for this table
							// finds filled rows.
							moveToBookshipment();
						} else {
							DefaultMethods
									.dialog(context,
											"Error",
											context.getResources()
													.getString(
															R.string.get_stateList_fail));
						}

					} else {
						// A JSON statusCode other than 200 is reported as an unprocessed request.
						AppLog.e(TAG, "Getting null values");
						DefaultMethods
								.dialog(context,
										"Error",
										context.getResources().getString(
												R.string.request_not_processed));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				AppLog.e(TAG, "Exception throws in result");
				DefaultMethods.dialog(
						context,
						"Error",
						context.getResources().getString(
								R.string.request_not_processed));
			}
		}

		/**
		 * Recomputes the request code from this task's own copies of the types, then hands over to
		 * the outer launch method.
		 */
		private void moveToBookshipment() {
			int requestType = 0;
			if (locatationType.equals("Domestic")) {
				if (serviceType.equals("Pickup")) {
					requestType = bookshipment_pickup;

				} else if (serviceType.equals("Delivery")) {
					requestType = bookshipment_delivery;

				}
			} else if (locatationType.equals("International")) {
				if (serviceType.equals("Pickup")) {
					requestType = bookshipment_internationalPickupResultCode;

				} else if (serviceType.equals("Delivery")) {
					requestType = bookshipment_internationalDeliveryResultCode;
				}
			}

			GetStates.this.moveToBookshipment(requestType);
		}
	}

	/**
	 * Sends serviceType, locationType, stateList (names only), country, and the address model as a
	 * Serializable. isQuickShipment is added only when true, so the receiver must default it to
	 * false.
	 */
	private void moveToBookshipment(int requestType) {
		Intent intent;
		intent = new Intent(context, BookshipmentAddress.class);

		intent.putExtra("serviceType", serviceType);
		intent.putExtra("locationType", locatationType);
		intent.putExtra("stateList", stateNameList);
		intent.putExtra("country", countryName);
		Bundle bundle = new Bundle();
		bundle.putSerializable("getquotesAddressModel", getquotesAddressModel);
		intent.putExtras(bundle);
		if (isQuickShipment) {
			intent.putExtra("isQuickShipment", isQuickShipment);
		}
		((Activity) context).startActivityForResult(intent, requestType);
		// Set right after starting the activity: quick shipments slide up, others slide in from
		// the left.
		if(isQuickShipment){
			((Activity) context).overridePendingTransition(
					R.anim.slide_up, R.anim.slide_out_up);
		}else{
			((Activity) context).overridePendingTransition(R.anim.pull_in_left,
					R.anim.push_out_static);
		}
		
	}

}

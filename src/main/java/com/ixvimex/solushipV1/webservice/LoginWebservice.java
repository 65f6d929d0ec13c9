/*
 * Logs a user in against the remote login endpoint and applies the reply to the session, the local
 * settings table and navigation. The constructor starts the inner AsyncTask Loginweb right away.
 * Loginweb shows a blocking progress dialog and checks connectivity on the UI thread, then posts
 * the credentials as headers and the stored registration id as a JSON body on a background thread.
 * Back on the UI thread, loadResult fills the shared login, settingsmodel and address fields from
 * the reply's "data" object, then runs updateAddress, setDefaultParams and handleResponse in that
 * order. updateAddress sets login_success, and handleResponse needs it to choose where to go; most
 * failures end in an error dialog or toast.
 */
package com.ixvimex.solushipV1.webservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixvimex.solushipV1.R;
import com.ixvimex.solushipV1.common.SolushipSession;
import com.ixvimex.solushipV1.dao.SettingsAdressListDao;
import com.ixvimex.solushipV1.model.Addressmodel;
import com.ixvimex.solushipV1.model.LoginModel;
import com.ixvimex.solushipV1.model.Login_details;
import com.ixvimex.solushipV1.model.PrivilegeModel;
import com.ixvimex.solushipV1.model.QuoteRequest;
import com.ixvimex.solushipV1.model.Settingsmodel;
import com.ixvimex.solushipV1.model.ThemeModel;
import com.ixvimex.solushipV1.model.UpdateSettingsModel;
import com.ixvimex.solushipV1.utility.AppLog;
import com.ixvimex.solushipV1.utility.DefaultHttpClientSoluship;
import com.ixvimex.solushipV1.utility.DefaultMethods;
import com.ixvimex.solushipV1.utility.DefaultUtility;
import com.ixvimex.solushipapp.MainActivity;
import com.ixvimex.solushipapp.PaymentPage;
import com.ixvimex.solushipapp.SplashActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class LoginWebservice {

	Context context;
	List<Login_details> loginLis = new ArrayList<Login_details>();
	String set_tablename;
	boolean table=false;

	/**
	 * Key under which the registration id is read from the preferences file named after
	 * SplashActivity.
	 */
	public static final String REG_ID = "regId";
	private static final String TAG = "LoginWebservice.java";
	private SolushipSession session;

	
	/**
	 * Replaced by the constructor argument and handed to PaymentPage in the "GetQuotes" flow.
	 */
	private QuoteRequest quoteRequest = new QuoteRequest();
	private ThemeModel thememodel = new ThemeModel();
	private Addressmodel address = new Addressmodel();
	/**
	 * Replaced by the parsed "data" object in loadResult; setDefaultParams and handleResponse read
	 * it afterwards.
	 */
	private LoginModel login = new LoginModel();
	private Settingsmodel settingsmodel = new Settingsmodel();
	boolean loginList;
	List<UpdateSettingsModel> settingsList = new ArrayList<UpdateSettingsModel>();

	String lang = "langCode";
	String login_username;
	String login_password;
	String tableName;

	/**
	 * Starting the task here means creating the object is enough to log in, so it must be created
	 * on the UI thread. The context must be an Activity, because handleResponse casts it to finish
	 * and start screens.
	 */
	public LoginWebservice(Context context, String login_username,
			String login_password, String getQuotesType,
			QuoteRequest getQuoteRequest) {

		this.context = context;
		this.login_password = login_password;
		this.login_username = login_username;
		this.quoteRequest = getQuoteRequest;

		new Loginweb(context, login_username, login_password, this.tableName,
				getQuotesType).execute();
	}

	/**
	 * Inner task that writes the outer fields session, login, settingsmodel, address, thememodel
	 * and settingsList, so those hold the last login's values.
	 */
	class Loginweb extends AsyncTask<String, String, String> {
		int res_status;
		JSONObject responseObject = null;
		JSONObject data = null;
		String errorstatus;

		JSONObject page_txtcolor;
		private ProgressDialog pDialog;
		AlertDialog alertDialog;
		String authToken;

		/**
		 * Set to false when there is no connection, which skips the request and picks the
		 * network-error message in onPostExecute.
		 */
		private volatile boolean running = true;
		/**
		 * Stays 0 unless updateAddress gets through every step; handleResponse navigates only when
		 * it is 1.
		 */
		int login_success = 0;

		Context context;
		String login_username, login_password;
		String tableName, getQuotesType;

		public Loginweb(Context context, String login_username,
				String login_password, String tableName,
				String getQuotesType) {

			this.context = context;

			this.login_username = login_username;
			this.login_password = login_password;
			this.tableName = tableName;
			this.getQuotesType = getQuotesType;
			// The session is created in the constructor, before execute, so every callback of this
			// task can use it.
			session = new SolushipSession(context);

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			AppLog.i(TAG, "Initialize the Service");
			pDialog = new ProgressDialog(context);
			pDialog.setMessage(context.getResources().getString(
					R.string.please_wait));
			pDialog.setCancelable(false);
			pDialog.show();

			// Connectivity is checked on the UI thread before the background work; its result
			// gates the request.
			running = DefaultMethods.checkConnection(context);

		}

		@Override
		protected String doInBackground(String... params) {
			// Stays null for no connection, an IO error, a status other than 200 or an unreadable
			// body.
			String responsejson = null;

			if (running) {
				PrivilegeModel privilegeObject = new PrivilegeModel();
				HttpClient httpClient = DefaultHttpClientSoluship
						.getDefaultHttpClient();
				AppLog.d("URL", "https://admin.example/api/v1/login");
				HttpPost request = new HttpPost("https://admin.example/api/v1/login");
				// When no registration id is stored, the body still goes out, with regId as an
				// empty string.
				final String content = "{\"regId\":\""
						+ getRegistrationId(context) + "\"}";

				if (!request.equals(null)) {
					HttpResponse response = null;

					try {

						request.setEntity(new StringEntity(content));
						request.setHeader(HTTP.CONTENT_TYPE, "application/json");
						request.setHeader("langcode",
								DefaultUtility.langcode);
						request.setHeader(
								"customeruniquetoken",
								DefaultUtility.customerUniqueToken);
						request.setHeader(
								"countrycode",
								"CA");
						// Username and password travel as request headers, not in the JSON body.
						request.setHeader(
								"username",
								login_username);
						request.setHeader(
								"password",
								login_password);

						response = httpClient.execute(request);

						System.out.println("asdfasa"
								+ response.getStatusLine());
						// If execute throws, res_status keeps its earlier value (0 on a new task),
						// so the body read below is skipped and response is not touched.
						res_status = response.getStatusLine().getStatusCode();

					} catch (IOException e) {
						e.printStackTrace();
						AppLog.e(TAG, "Error occured while connecting the service");
					}
					// Only HTTP 200 bodies are read; any other status returns null and shows the
					// request_not_processed dialog.
					if (res_status == 200) {
						HttpEntity entity = response.getEntity();

						try {
							responsejson = EntityUtils.toString(
									entity, "UTF-8");
							AppLog.d("Response: ", responsejson);
						} catch (Exception e) {
							e.printStackTrace();
							AppLog.e(TAG, "Error occurred due to incorrect values");
						}
					}
				}

			}
			return responsejson;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			AppLog.i(TAG, "Service is finished");

			// The progress dialog is dismissed first, so error dialogs are not shown underneath
			// it.
			if (pDialog.isShowing()) {
				pDialog.dismiss();
			}
			if (result != null) {

				loadResult(result);

			} else {
				// A null result with running still true means the request was made but failed, so
				// the generic message is shown rather than the network one.
				if (!running) {
					DefaultMethods.dialog(
							context,
							"Error",
							context.getResources().getString(
									R.string.network_connection_error));
					AppLog.w(TAG, "Service is not established due to Network Problem");
				} else {
					DefaultMethods.dialog(
							context,
							"Error",
							context.getResources().getString(
									R.string.request_not_processed));
				}
			}
		}

		/**
		 * An HTTP 200 body carries its own statusCode. A missing key, bad JSON or a null nested
		 * object throws, and the catch at the end shows request_not_processed.
		 */
		public void loadResult(String res) {
			try {
				responseObject = new JSONObject(res);
				// An empty object is treated like no reply.
				if (!responseObject.toString().equals("{}")) {
					Gson gson = new Gson();
					int statusCode = responseObject
							.getInt("statusCode");

					if (statusCode == 200) {
						AppLog.i(TAG, "Received success response and set the values");
						AppLog.d(TAG, res);
						data = responseObject
								.getJSONObject("data");
						AppLog.d(TAG, responseObject
								.getJSONObject("data")
								.toString());
						login = gson.fromJson(responseObject
								.getJSONObject("data")
								.toString(), LoginModel.class);
						// These logs dereference the parsed settings and theme, so a reply without
						// them throws here and lands in the catch.
						AppLog.d(TAG, login.getAuthentication());
						AppLog.d(TAG, login.getCustomerName());
						AppLog.d(TAG, login.getSettings().getCountry());
						AppLog.d(TAG, login.getTheme().getButtonColor());

						settingsmodel = gson
								.fromJson(
										data.getJSONObject(
												"settings")
												.toString(),
										Settingsmodel.class);

						session.setUom(settingsmodel
								.getUom());

						// The unit list is kept in the session as a raw JSON array string.
						JSONArray jsonarray = data
								.getJSONArray("unitOfMeasure");
						
						session.setUomAdapter(jsonarray.toString());
						
						JSONObject settings = data
								.getJSONObject("settings");
						
						// The default sender address sits inside settings under
						// "defaultfromaddress".
						address =gson.fromJson(settings.getJSONObject("defaultfromaddress")
										.toString(),
										Addressmodel.class);

						// updateAddress must come first, since it sets login_success and the
						// privileges. handleResponse comes last because it may finish the
						// activity.
						updateAddress();
						setDefaultParams();
						handleResponse();
						
						
					} else {
						Toast.makeText(context, "Login Unsucessfully",Toast.LENGTH_SHORT).show();
						// On failure "data" is read as a message. Text containing "fail" in any
						// case, e.g. "Login Failed", is replaced by the localized login_fail
						// string; other text is shown as sent. The toast above shows in both
						// cases.
						errorstatus = responseObject.getString("data");
						if (errorstatus != null
								&& !errorstatus.isEmpty()
								&& errorstatus.toLowerCase().contains(
										"fail")) {
							DefaultMethods
									.dialog(context,
											"Error",
											context.getResources()
													.getString(
															R.string.login_fail));

						} else {
							DefaultMethods.dialog(context, "Error",
									errorstatus);
						}

					}
				} else {
					AppLog.e(TAG, "Getting null values");
					DefaultMethods.dialog(
							context,
							"Error",
							context.getResources().getString(
									R.string.request_not_processed));
				}

			} catch (Exception e) {
				e.printStackTrace();
				DefaultMethods.dialog(context, "Error", context.getResources()
						.getString(R.string.request_not_processed));
				AppLog.e(TAG, "Exception throws in result");
			}
		}

		/**
		 * Keeps one local settings row in step with the reply, then copies the theme colours into
		 * the session and the privileges into login. Any exception is swallowed here, leaving
		 * login_success at 0, so handleResponse shows the failure toast.
		 */
		private void updateAddress() {
			try {
				Gson gson = new Gson();
				SettingsAdressListDao sdao = new SettingsAdressListDao(context,
						"Settingstable");
				SQLiteDatabase dbsetting = sdao.getWritableDatabase();
				boolean isPresent = sdao.isTableExists(dbsetting,
						"Settingstable");

				if (isPresent) {
					settingsList = sdao.getsettings("Settingstable");
					// An empty table gets a new row; otherwise the existing values are
					// overwritten.
					if (settingsList.size() == 0) {
						table = false;
						sdao.createsettingsListView(settingsmodel.getFirstname(),
								settingsmodel.getLastname(),
								settingsmodel.getEmail(),
								settingsmodel.getMobile(),
								settingsmodel.getCity(),
								settingsmodel.getProvince(),
								settingsmodel.getCountry(),
								settingsmodel.getZipcode(),
								address.getAddress1(), address.getAddress2(),
								address.getCity(), address.getProvince(),
								address.getCountry(), address.getZipcode());
					} else {
						sdao.updatesettingsvalue(settingsmodel.getFirstname(),
								settingsmodel.getLastname(),
								settingsmodel.getEmail(),
								settingsmodel.getMobile(),
								settingsmodel.getCity(),
								settingsmodel.getProvince(),
								settingsmodel.getCountry(),
								settingsmodel.getZipcode(),
								address.getAddress1(), address.getAddress2(),
								address.getCity(), address.getProvince(),
								address.getCountry(), address.getZipcode());
					}

				} else {
					// When the table does not exist, onUpgrade is called with versions 1 to 2 on
					// the open database before the first row is inserted.
					sdao.onUpgrade(dbsetting, 1, 2);
					sdao.createsettingsListView(settingsmodel.getFirstname(),
							settingsmodel.getLastname(),
							settingsmodel.getEmail(),
							settingsmodel.getMobile(),
							settingsmodel.getCity(),
							settingsmodel.getProvince(),
							settingsmodel.getCountry(),
							settingsmodel.getZipcode(), address.getAddress1(),
							address.getAddress2(), address.getCity(),
							address.getProvince(), address.getCountry(),
							address.getZipcode());
				}
			
				thememodel = gson.fromJson(data
						.getJSONObject("theme")
						.toString(), ThemeModel.class);
				session.setbuttonColor(thememodel.getButtonColor());
				session.setmenuColor(thememodel.getMenu());
				session.setheaderColor(thememodel.getHeader());

				PrivilegeModel privileges = gson.fromJson(data
						.getJSONObject("privilege")
						.toString(), PrivilegeModel.class);
				login.setPrivilege(privileges);
				AppLog.d(TAG, String.valueOf(61));
				

				// Reached only when the settings write, theme and privilege parsing all succeeded.
				login_success = 1;

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Copies login values into the session, with fallbacks. A null currency uses
		 * DefaultUtility.currency, and a null customer name leaves the stored one unchanged.
		 */
		private void setDefaultParams() {

			if (login.getDefaultCurrency() != null) {
				session.setCurrencyType(login.getDefaultCurrency());
			} else {
				session.setCurrencyType(DefaultUtility.currency);
			}

			session.setCustomerUniqueToken(login.getCustomerUniqueToken());
			session.setAuthToken(login.getAuthToken());

			// Only "On Credit" (any case) disables payment; "Credit Card", any other value and
			// null all enable it.
			if (login.getPaymentType() != null
					&& "On Credit"
							.equalsIgnoreCase(login.getPaymentType()))

			{
				session.setPaymentEnable(false);
			} else {
				if (login.getPaymentType() != null
						&& "Credit Card"
								.equalsIgnoreCase(login.getPaymentType())) {
					session.setPaymentEnable(true);

				} else {
					session.setPaymentEnable(true);
				}
			}

			// 0 counts as unset: a gateway id of 0 stores 1, while 3 stores 3.
			if (login.getPaymentGatewayId() != 0) {
				session.setPaymentGatewayId(login.getPaymentGatewayId());
			} else {

				session.setPaymentGatewayId(1);
			}

			session.setCustomerList(login.isCustomerList());

			if (login.getCustomerName() != null) {
				session.setCustomerName(login.getCustomerName());
			}

			session.setUserRole(login.getUserRole());
			session.setUnreadNotificationCount(login
					.getUnReadNotificationCount());

		}

		// Navigates according to where the login was started from
		private void handleResponse() {

			// In the "GetQuotes" flow, the customer token held before login is compared with the
			// returned one. If they match, the quote request goes on to PaymentPage. Otherwise the
			// new token is adopted and the caller gets RESULT_OK.
			if ((login_success == 1)
					&& getQuotesType
							.equals("GetQuotes")) {
				session.setLogged(true);
				if (DefaultUtility.customerUniqueToken
						.equalsIgnoreCase(login.getCustomerUniqueToken())) {
					Intent intent = new Intent(context,
							PaymentPage.class);
					Bundle quoteRequestBundle = new Bundle();
					quoteRequestBundle.putSerializable("quoteRequest",
							quoteRequest);
					intent.putExtras(quoteRequestBundle);
					((Activity) context).finish();
					((Activity) context).startActivity(intent);
					((Activity) context).overridePendingTransition(
							R.anim.pull_in_right, R.anim.push_out_left);
				} else {
					MainActivity.shipNow = false;

					DefaultUtility.customerUniqueToken = login
							.getCustomerUniqueToken();
					Intent intent = new Intent();
					((Activity) context).setResult(Activity.RESULT_OK, intent);
					((Activity) context).finish();
					((Activity) context).overridePendingTransition(
							R.anim.pull_in_left, R.anim.push_out_right);
				}
			} else if ((login_success == 1)
					&& (getQuotesType.equals("Navigation") || getQuotesType
							.equals("GCMNotification"))) {
				
				session.setLogged(true);
				// Later requests send the logged-in customer's token.
				DefaultUtility.customerUniqueToken = login.getCustomerUniqueToken();

				// Clears MainActivity state and deletes the AdditionalServicesDB database before
				// MainActivity is started again for the new user.
				MainActivity.onLogoutDestroy();
				context.deleteDatabase("AdditionalServicesDB");
				Intent intent = new Intent(context, MainActivity.class);
				((Activity) context).startActivity(intent);
				((Activity) context).finish();
				((Activity) context).overridePendingTransition(0, 0);

			} else {
				// Reached when updateAddress did not finish, or when getQuotesType is none of the
				// three handled values.
				Toast.makeText(context, "Login Unsucessfully",Toast.LENGTH_SHORT).show();
			}

		}

	}

	/**
	 * Returns the stored id, or an empty string when none is saved; both paths give "" for an
	 * empty stored value.
	 */
	private String getRegistrationId(Context context) {
		final SharedPreferences prefs = context.getSharedPreferences(
				SplashActivity.class.getSimpleName(), Context.MODE_PRIVATE);
		String registrationId = prefs.getString(REG_ID, "");
		if (registrationId.isEmpty()) {
			Log.i("LOGIN", "Registration not found.");
			return "";
		}

		return registrationId;
	}

}

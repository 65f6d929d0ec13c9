/*
 * Shows one of two forms, chosen by the "extra" string in the launching intent: a profile form
 * with a customer address and a default shipment address, or a change-password form. In the
 * profile mode, rows read from a local settings table fill the fields. Each country spinner starts
 * a GetProviceCode1 background task, which fetches that country's provinces over HTTP into the
 * shared allProvinceNames/allProvinceCode lists. When the task finishes, updateSpinner rebuilds
 * the matching state spinner and the saved province is reselected. The save button checks the
 * fields in a fixed order and then hands a filled model to Updatesettingswebservice. The password
 * mode checks two password fields and then starts ChangepasswordWebservice.
 */
package com.ixvimex.solushipapp;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixvimex.solushipV1.R;
import com.ixvimex.solushipV1.common.ColorChange;
import com.ixvimex.solushipV1.common.SolushipSession;
import com.ixvimex.solushipV1.dao.SettingsAdressListDao;
import com.ixvimex.solushipV1.model.ThemeModel;
import com.ixvimex.solushipV1.model.UpdateSettingsModel;
import com.ixvimex.solushipV1.utility.DefaultHttpClientSoluship;
import com.ixvimex.solushipV1.utility.DefaultUtility;
import com.ixvimex.solushipV1.utility.DuplicateOrderSession;
import com.ixvimex.solushipV1.webservice.ChangepasswordWebservice;
import com.ixvimex.solushipV1.webservice.Updatesettingswebservice;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity behind both the settings screen and the change-password screen; which widgets are used
 * depends on the mode chosen in onCreate.
 */
public class CustomerSettings extends Activity {

	private ColorChange colorchange;
	private SolushipSession session;
	Spinner uomDimensions;
	Spinner countrytListSpinner, stateListSpinner, countrySpinner, stateSpinner;
	/**
	 * Tags passed to GetProviceCode1 and updateSpinner: ADDRESS targets stateSpinner (customer
	 * address) and DEFAULT_ADDRESS targets stateListSpinner (default shipment address).
	 */
	public final static String ADDRESS = "CustomerAddress";
	public final static String DEFAULT_ADDRESS = "DefaultShipmentAddress";
	/**
	 * Rows loaded from the settings table in onCreate; onPostExecute later reads row 0 of this
	 * list to restore provinces.
	 */
	List<UpdateSettingsModel> savedSettings = new ArrayList<UpdateSettingsModel>();
	/**
	 * One model instance, refilled and resent on every successful save click.
	 */
	UpdateSettingsModel updateSettingsModel = new UpdateSettingsModel();
	boolean restoreDefaultProvince = false;
	boolean restoreProvince = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.settings);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(false);
		final Bundle extra = getIntent().getExtras();
		// The launching intent must carry an "extra" string; the equals checks below call methods
		// on it directly.
		String flag = extra.getString("extra");
		final LinearLayout settingsLayout = (LinearLayout) findViewById(R.id.settings_layout);
		final LinearLayout changePasswordLayout = (LinearLayout) findViewById(R.id.change_password_layout);
		final LinearLayout uom = (LinearLayout) findViewById(R.id.uom);
		session = new SolushipSession(CustomerSettings.this);
		final Button button = (Button) findViewById(R.id.setting_changepass_button);
		colorchange = new ColorChange();
		getActionBar().setBackgroundDrawable(
				colorchange
						.changeactioncolor(CustomerSettings.this));
		button.setBackgroundDrawable(colorchange
				.changebuttoncolor(CustomerSettings.this));
		uomDimensions = (Spinner) findViewById(R.id.uomDimensions);

		// Units of measure come from the session as a JSON array
		String uomGotData = session.getUomAdapter();
		JSONArray arr;
		String[] OptionsArray = null;
		try {
			arr = new JSONArray(uomGotData);
			// One slot longer than the JSON array so that index 0 holds "None"; two units give
			// ["None", u1, u2]. On a parse error the array may stay null or only partly filled.
			OptionsArray = new String[arr.length()+1];
			OptionsArray[0]="None";
			for(int i =0;i<arr.length();i++){
				JSONObject loopObj = arr.getJSONObject(i);
				String uomShort = loopObj.getString("unitOfMeasure");
				OptionsArray[i+1] = uomShort;
			}
		} catch (JSONException e) {
			Log.e("TAG", "while parsing", e);
		}
		ArrayAdapter<String> uomAdapter = new ArrayAdapter<String>(
				CustomerSettings.this, android.R.layout.simple_spinner_item,
				OptionsArray);
		uomAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		uomDimensions.setAdapter(uomAdapter);
		// The stored unit-of-measure index points into this list, so 0 selects "None".
		uomDimensions.setSelection(session.getUom());

		if (flag.equals("Settings")) {
			changePasswordLayout.setVisibility(View.GONE);
			final EditText firstname = (EditText) findViewById(R.id.firstname);
			final EditText lastname = (EditText) findViewById(R.id.lastname);
			final EditText email = (EditText) findViewById(R.id.email);
			final EditText city = (EditText) findViewById(R.id.city);
			final EditText mobile_no = (EditText) findViewById(R.id.mobile_no);
			mobile_no.setFilters(
					new InputFilter[] {new InputFilter.LengthFilter(10)});
			final EditText zipcode = (EditText) findViewById(R.id.zipcode);
			final EditText settings_address1 = (EditText) findViewById(R.id.settings_address1);
			final EditText settings_address2 = (EditText) findViewById(R.id.settings_address2);
			final EditText settings_city = (EditText) findViewById(R.id.settings_city);
			final EditText settings_zipcode = (EditText) findViewById(R.id.settings_zipcode);
			countrytListSpinner = (Spinner) findViewById(R.id.default_shipment_country);
			stateListSpinner = (Spinner) findViewById(R.id.default_shipment_State);

			countrySpinner = (Spinner) findViewById(R.id.shipment_country);

			stateSpinner = (Spinner) findViewById(R.id.shipment_State);
			
			String[] countries_list = DefaultUtility.countryList;
			
			String[] countries_list_new;
			int j;
			// The country list gets a "Select Country" placeholder at index 0. The listeners and
			// the save checks compare against this exact text.
			countries_list_new = new String[countries_list.length + 1];
			for (j = 0; j < countries_list.length + 1; j++) {
				if (j == 0) {
					countries_list_new[0] = "Select Country";
				} else {
					countries_list_new[j] = countries_list[j - 1];
				}
			}
			ArrayAdapter<String> countrytListSpinnerArrayAdapter = new ArrayAdapter<String>(
					this, android.R.layout.simple_spinner_item, countries_list_new);
			countrytListSpinnerArrayAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			// Both country spinners share one adapter and so show the same entries in the same
			// positions, which the same-country check on save relies on.
			countrytListSpinner.setAdapter(countrytListSpinnerArrayAdapter);
			countrySpinner.setAdapter(countrytListSpinnerArrayAdapter);
			countrytListSpinner
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long id) {

								// Runs on every selection, including programmatic setSelection
								// calls during restore. A real country starts a province fetch for
								// the default shipment section; the placeholder clears only the
								// names list, not the codes.
								String country = countrytListSpinner
										.getSelectedItem().toString();

								if (!country.equals("Select Country")) {
									new GetProviceCode1(CustomerSettings.this,
											country, "DefaultShipmentAddress")
											.execute();
								} else {
									allProvinceNames.clear();
								}

						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {

						}
					});
			countrySpinner
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long id) {

								// Same as the listener above, but the fetch is tagged for the
								// customer address section.
								String country = countrySpinner
										.getSelectedItem().toString();

								if (!country.equals("Select Country")) {
									new GetProviceCode1(CustomerSettings.this,
											country, "CustomerAddress")
											.execute();
								} else {
									allProvinceNames.clear();
								}

						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {

						}
					});

			SettingsAdressListDao settingsDao = new SettingsAdressListDao(
					CustomerSettings.this, "Settingstable");
			SQLiteDatabase database;
			// getsettings is called whether or not the table exists; the rows are only applied to
			// the form when tableexist is true.
			database = settingsDao.getWritableDatabase();
			boolean tableexist = settingsDao.isTableExists(database,
					"Settingstable");
			savedSettings = settingsDao
					.getsettings("Settingstable");

			if (tableexist) {
				Log.i("Tag ", "fvshfdhjavdsftg  "
						+ String.valueOf(savedSettings.size()));
				// Each row overwrites the same fields, so with several rows the last one is shown,
				// while province restore in onPostExecute uses row 0.
				for (int i = 0; i < savedSettings.size(); i++) {

					firstname.setText(savedSettings.get(i).getFirstname());
					lastname.setText(savedSettings.get(i).getLastname());
					email.setText(savedSettings.get(i).getEmail());
					// Stored numbers are reduced to digits before display, e.g. "+1 23-45" becomes
					// "12345".
					mobile_no.setText(getOnlyDigits(savedSettings.get(i).getMobile()));
					city.setText(savedSettings.get(i).getCity());
					
					if(savedSettings.get(i).getProvince()==null){
						// With no saved province, the state spinner is rebuilt from whatever
						// allProvinceNames holds at this moment, and the placeholder is selected.
						updateSpinner(ADDRESS);

						stateSpinner.setSelection(getIndex(
								stateSpinner, "Select state"));
					}
					if (savedSettings.get(i).getCountry() != null) {
						// This flag must be set before the task runs, since onPostExecute reads it
						// to decide whether to restore the saved province. restoreProvince covers the
						// customer address and restoreDefaultProvince covers the default shipment address.
						restoreProvince = true;
						// The stored country is a region code. A Locale with an empty language
						// turns it into a display name in the device locale (e.g. "CA" becomes
						// "Canada" in English). That name goes to the fetch, and its title-cased
						// form is used to find the spinner entry.
						Locale loc = new Locale("", savedSettings.get(i).getCountry());
						String countryName = loc.getDisplayName().toString();
						new GetProviceCode1(CustomerSettings.this, countryName,
								ADDRESS).execute();
						countryName = DuplicateOrderSession
								.titleCase(countryName);
						countrySpinner.setSelection(getIndex(
								countrySpinner, countryName));

					} else {
						countrySpinner.setSelection(getIndex(
								countrySpinner, "Select Country"));
					}

					zipcode.setText(savedSettings.get(i).getZipcode());
					settings_address1.setText(savedSettings.get(i).getAddress1());
					settings_address2.setText(savedSettings.get(i).getAddress2());
					settings_city.setText(savedSettings.get(i).getDefaultcity());

					if(savedSettings.get(i).getDefaultprovince()==null){
						updateSpinner(DEFAULT_ADDRESS);
						stateListSpinner.setSelection(getIndex(
								stateListSpinner, "Select state"));
					}
					
					if (savedSettings.get(i).getDefaultcountry() != null) {
						restoreDefaultProvince = true;
						// Same conversion as above, for the default shipment country.
						Locale loc1 = new Locale("", savedSettings.get(i).getDefaultcountry());
						String countryName1 = loc1.getDisplayName().toString();
						

						new GetProviceCode1(CustomerSettings.this, countryName1,
								DEFAULT_ADDRESS).execute();
						countryName1 = DuplicateOrderSession
								.titleCase(countryName1);
						countrytListSpinner.setSelection(getIndex(
								countrytListSpinner, countryName1));

					} else {
						countrytListSpinner.setSelection(getIndex(
								countrytListSpinner, "Select Country"));
					}
					settings_zipcode.setText(savedSettings.get(i).getDefaultzipcode());
					
				}
			}
			// The button reads Save until an address1 has been stored (or no row is stored), and
			// Update after that.
			if (savedSettings.isEmpty() || savedSettings.get(0).getAddress1() == null) {
				button.setText(R.string.save_button);
			} else {
				button.setText(R.string.update_button);
			}
			actionBar.setTitle(R.string.settings_title);

			button.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

					// Saving requires both sections to show the same country text; otherwise only
					// the alert below appears. Inside this branch, only the first failing check
					// shows an error, and the fields after it are not examined.
					if(countrySpinner.getSelectedItem().toString().equals(countrytListSpinner.getSelectedItem().toString())){
						if (firstname.getText().toString().matches("")) {
							firstname.setError("Please enter firstname");
						} else if (email.getText().toString().matches("")) {
							email.setError("Please enter email");
						} else if (!isValidEmail(email.getText().toString())) {
							email.setError("Please enter valid email");
						} else if (mobile_no.getText().toString().matches("")) {
							mobile_no.setError("Please enter mobilenumber");
						} else if (mobile_no.getText().toString().length() < 10) {
							mobile_no.setError("Please enter 10 numbers");
						} else if (city.getText().toString().matches("")) {
							city.setError("Please enter city");
						} else if (countrySpinner.getSelectedItem().toString()
								.equals("Select Country")) {

							// simple_spinner_item renders as a TextView, so the selected view can
							// carry the error icon.
							TextView errorText = (TextView) countrySpinner
									.getSelectedView();
							errorText.setError("Please select country");
						} else if (stateSpinner.getSelectedItem().toString()
								.equals("Select state")) {

							TextView errorText = (TextView) stateSpinner
									.getSelectedView();
							errorText.setError("Please select state");
						} else if (zipcode.getText().toString().matches("")) {
							zipcode.setError("Please enter zipcode");
						} else if (settings_address1.getText().toString()
								.matches("")) {
							settings_address1.setError("Please enter address1");
						} else if (settings_city.getText().toString()
								.matches("")) {
							settings_city.setError("Please enter city");
						} else if (stateListSpinner.getSelectedItem()
								.toString().equals("Select state")) {

							TextView errorText = (TextView) stateListSpinner
									.getSelectedView();
							errorText.setError("Please select state");
						} else if (countrytListSpinner.getSelectedItem()
								.toString().equals("Select Country")) {

							TextView errorText = (TextView) countrytListSpinner
									.getSelectedView();
							errorText.setError("Please select country");
						} else if (settings_zipcode.getText().toString()
								.matches("")) {
							settings_zipcode.setError("Please enter zipcode");
						} else {

							// Spinner values are stored as their display text. The placeholders
							// cannot reach this point because the checks above reject them.
							updateSettingsModel.setFirstname(firstname
									.getText().toString());
							updateSettingsModel.setLastname(lastname.getText()
									.toString());
							updateSettingsModel.setEmail(email.getText()
									.toString());

							updateSettingsModel.setMobile(mobile_no.getText()
									.toString());
							updateSettingsModel.setCity(city.getText()
									.toString());

							updateSettingsModel.setProvince(stateSpinner
									.getSelectedItem().toString());

							updateSettingsModel.setCountry(countrySpinner
									.getSelectedItem().toString());
							updateSettingsModel.setZipcode(zipcode.getText()
									.toString());
							updateSettingsModel.setAddress1(settings_address1
									.getText().toString());
							updateSettingsModel.setAddress2(settings_address2
									.getText().toString());
							updateSettingsModel.setDefaultcity(settings_city
									.getText().toString());

							updateSettingsModel.setDefaultprovince(stateListSpinner
									.getSelectedItem().toString());
							updateSettingsModel.setDefaultcountry(countrytListSpinner
									.getSelectedItem().toString());

							updateSettingsModel
									.setDefaultzipcode(settings_zipcode
											.getText().toString());

							// The unit of measure is sent as the selected label text (e.g.
							// "None"), not as its index.
							new Updatesettingswebservice(CustomerSettings.this,
									updateSettingsModel, uomDimensions
											.getSelectedItem().toString())
									.execute();

						}
						
					}else{
						// Modal notice shown when the two country spinners differ; OK only closes
						// it.
						final AlertDialog alertDialog = new AlertDialog.Builder(CustomerSettings.this).create();
						 
						// Setting Dialog Title
						alertDialog.setTitle("Please check country name");
						 
						// Setting Dialog Message
						alertDialog.setMessage("Your country name and Default shipment address country name should be same");
						 
						 
						// Setting OK Button
						alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
						        public void onClick(DialogInterface dialog, int which) {
						          alertDialog.dismiss();
						        }
						});
						 
						
						alertDialog.show();
						
					}
					
				}
			});

		} else if (flag.equals("ChangePassword")) {
			// Password mode hides the profile, unit-of-measure and default-address sections,
			// leaving only the password fields and the button.
			settingsLayout.setVisibility(View.GONE);
			uom.setVisibility(View.GONE);
			LinearLayout defaultaddress = (LinearLayout) findViewById(R.id.defaultaddress);
			defaultaddress.setVisibility(View.GONE);
			button.setText(R.string.change_password_button);
			actionBar.setTitle(R.string.changepassword_title);
			final EditText newpass = (EditText) findViewById(R.id.newpass);
			final EditText reenter_newpass = (EditText) findViewById(R.id.reenter_newpass);

			InputFilter filter = new InputFilter() {
				// Rejects any inserted chunk that contains a space by returning "", so pasting "ab
				// c" inserts nothing. Other whitespace such as tabs passes this filter.
				public CharSequence filter(CharSequence source, int start,
						int end, Spanned dest, int dstart, int dend) {

					if (source.toString().contains(" ")) {
						return "";
						
					}

					return source;
				}
			};
			newpass.setFilters(new InputFilter[] { filter });
			reenter_newpass.setFilters(new InputFilter[] { filter });

			button.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

					// Catches whitespace the filter lets through, such as tabs or newlines, and
					// clears the field. The emptiness check below then replaces this error with
					// "Please give the password".
					if (containsWhiteSpace(newpass.getText().toString())) {

						newpass.setText("");
						newpass.setError("Space are not allowed in username");
					}

					if (containsWhiteSpace(reenter_newpass.getText().toString())) {

						reenter_newpass.setText("");
						reenter_newpass
								.setError("Space are not allowed in password");
					}
					String newPassword = newpass.getText().toString();
					String reenteredPassword = reenter_newpass.getText().toString();
					if (newpass.getText().toString().equals("")) {
						newpass.setError("Please give the password");
					} else if (reenter_newpass.getText().toString().equals("")) {
						reenter_newpass.setError("Please give the password again");
					} else if (newpass.getText().toString().length() < 5) {
						newpass.setError("Please give valid password and atleast 5 character in length");
					} else if (reenter_newpass.getText().toString().length() < 5) {
						reenter_newpass.setError("Please give valid password and atleast 5 character in length");
					} else if (!newPassword.equals(reenteredPassword)) {
						// Uses setErrormsg so that the mismatch message comes back when the
						// cleared field regains focus while still empty.
						setErrormsg(newpass, "Password doesn't match");
						newpass.setText("");
						reenter_newpass.setText("");
					} else {

						// Both the new and the re-entered password are passed on; at this point
						// they are equal and at least 5 characters long.
						new ChangepasswordWebservice(CustomerSettings.this,newpass.getText().toString(),reenter_newpass.getText().toString()).execute();
					}
				}
			});

		}
	}

	boolean containsWhiteSpace(final String testCode) {
		// Returns false for null or empty input; otherwise returns true at the first character
		// Java treats as whitespace.
		if (testCode != null) {
			for (int i = 0; i < testCode.length(); i++) {
				if (Character.isWhitespace(testCode.charAt(i))) {
					return true;
				}

			}

		}
		return false;
	}

	protected boolean isValidEmail(String email) {
		Pattern pattern = Pattern
				.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
		return pattern.matcher(email).matches();
	}

	public static String getOnlyDigits(String s) {
		// Every non-digit character is removed, so a string with no digits becomes "".
		Pattern pattern = Pattern.compile("[^0-9]");
		Matcher matcher = pattern.matcher(s);
		return matcher.replaceAll("");
	}

	public void setErrormsg(final EditText edittext, final String msg) {
		edittext.setError(msg);
		// Replaces any earlier focus listener on the field. On regaining focus, the message
		// returns only if the field is still empty; losing focus always clears it.
		edittext.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (edittext.getText().toString().matches("")) {
						edittext.setError(msg);
					} else {
						edittext.setError(null);
					}

				} else {
					edittext.setError(null);
				}

			}
		});
	}

	/**
	 * Fetches the province list for one country. It blocks the UI with a progress dialog, fills
	 * the shared province lists off the main thread, then rebuilds and restores the state spinner
	 * named by defaultvalue. Several instances can be queued at once; each overwrites the shared
	 * lists.
	 */
	public class GetProviceCode1 extends AsyncTask<String, Object, String> {
		Context context;
		int res_status;
		JSONObject json = null;
		List<Integer> allCityId = new ArrayList<Integer>();
		HttpResponse response = null;
		String responseText = "";
		int list_empty = 0;
		public int success = 0;
		private ProgressDialog pDialog;
		public int response_value = 0;
		String countryCode;
		String countryName;
		String defaultvalue;
		String url;
		String languageCode = Locale.getDefault().getLanguage();

		public GetProviceCode1(Context context, String countryName,
				String defaultvalue) {
			this.context = context;
			this.countryName = countryName;
			this.defaultvalue = defaultvalue;
			if (languageCode.equals("en")) {

			} else {
				if (languageCode.equals("ta")) {

				} else {
					languageCode = "en";
				}
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Non-cancelable, so the screen stays blocked until onPostExecute dismisses it.
			pDialog = new ProgressDialog(context);
			pDialog.setMessage("Fetching data...");
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			HttpClient httpClient = DefaultHttpClientSoluship
					.getDefaultHttpClient();
			url = "https://admin.shipping-portal.example/api/v1/provinces";
			// create HttpPost object.
			HttpPost post = new HttpPost(url);
			try {
				// Turns the display name into a country code; if interrupted, countryCode stays
				// null and is sent that way in the header.
				countryCode = BookshipmentAddress
						.getCountryCode(countryName);
				
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			if (!post.equals(null)) {
				try {
					// The request has no body; the language, the customer token and the country
					// code all travel as headers.
					post.setHeader("Content-Type", "application/json");
					post.setHeader("langcode", DefaultUtility.langcode);
					post.setHeader("customeruniquetoken",
							DefaultUtility.customerUniqueToken);
					post.setHeader("countrycode", countryCode);
					response = httpClient.execute(post);
					System.out.println("asdfasa" + response.getStatusLine());
					// On an IOException, res_status keeps its previous value (0 for a fresh task),
					// so the response is not parsed.
					res_status = response.getStatusLine().getStatusCode();

				} catch (IOException e) {
					e.printStackTrace();

				}

				if (res_status == 200) {
					try {
						responseText = EntityUtils.toString(
								response.getEntity(), "UTF-8");

						// Expects
						// {"statusCode":200,"data":{"provinces":[{"provinceName":…,"provinceCode":…}]}}.
						// The lists are cleared only once statusCode is 200, so any other reply
						// leaves the previous country's provinces in place.
						JSONObject jsonobject = new JSONObject(responseText);
						if (!jsonobject.toString().equals("{}")) {

							int statusCode = jsonobject.getInt("statusCode");

							if (statusCode == 200) {
								JSONObject data = jsonobject
										.getJSONObject("data");
								allProvinceNames.clear();
								allProvinceCode.clear();
								if (!jsonobject.toString().equals("{}")) {
									JSONArray provinces = data
											.getJSONArray("provinces");
									for (int i = 0; i < provinces.length(); i++) {
										String provinceName = provinces
												.getJSONObject(i).getString(
														"provinceName");
										// Names and codes are appended in pairs, so index i refers
										// to the same province in both lists; onPostExecute relies
										// on this.
										allProvinceNames.add(provinceName);

										String provinceCode = provinces
												.getJSONObject(i).getString(
														"provinceCode");
										allProvinceCode.add(provinceCode);

									}
								}
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (pDialog.isShowing())
				pDialog.dismiss();
			
				
			Log.i("Tag ", "list size" + String.valueOf(savedSettings.size()));
				
				// defaultvalue decides which state spinner is rebuilt and which saved province
				// field is used to restore it.
				if (defaultvalue.equals(DEFAULT_ADDRESS)) {
					
					updateSpinner(DEFAULT_ADDRESS);
					if (restoreDefaultProvince) {
						
						// Matches the saved value against either the code or the name. A saved
						// "ON" matches a province with code "ON" and name "Ontario", and "Ontario"
						// is then selected. Nothing happens unless the restore flag for this
						// section is set.
						for (int i = 0; i < allProvinceCode.size(); i++) {

							if (savedSettings.get(0).getDefaultprovince() != null) {

								if (allProvinceCode.get(i).equals(
										savedSettings.get(0).getDefaultprovince().toString())
										|| allProvinceNames.get(i).equals(
												savedSettings.get(0).getDefaultprovince()
														.toString())) {
									stateListSpinner.setSelection(getIndex(
											stateListSpinner,
											allProvinceNames.get(i).toString()));
								}
							} else {
								// "Select State" is not in the list (the placeholder is "Select
								// state"), so getIndex returns 0, which is the placeholder anyway.
								stateListSpinner.setSelection(getIndex(
										stateListSpinner, "Select State"));
							}
						}
					}
				} else {
					updateSpinner(ADDRESS);
					if (restoreProvince) {

						// Customer-address counterpart of the loop above, driven by
						// restoreProvince and the saved province.
						for (int i = 0; i < allProvinceCode.size(); i++) {

							if (savedSettings.get(0).getProvince() != null) {
								
								
								if (allProvinceCode.get(i).equals(
										savedSettings.get(0).getProvince().toString())
										|| allProvinceNames.get(i).equals(
												savedSettings.get(0).getProvince()
														.toString())) {
									stateSpinner.setSelection(getIndex(
											stateSpinner,
											allProvinceNames.get(i).toString()));
								}
							} else {
								stateSpinner.setSelection(getIndex(stateSpinner,
										"Select State"));
							}
						}
					}
					
				}
			}
	
	}

	public void updateSpinner(String settings) {

		List<String> provinceNames = new ArrayList<String>();
		// This assignment makes provinceNames the same list object as allProvinceNames; the new
		// list made on the line above is discarded.
		provinceNames = allProvinceNames;
		String[] states_list = new String[provinceNames.size() + 1];

		for (int j = 0; j < provinceNames.size() + 1; j++) {
			if (j == 0) {
				states_list[0] = "Select state";
			} else {
				states_list[j] = provinceNames.get(j - 1);
			}

		}
		if (settings.equals(DEFAULT_ADDRESS)) {
			statespinnerArrayAdapter = new ArrayAdapter<String>(
					CustomerSettings.this, android.R.layout.simple_spinner_item,
					states_list);
			statespinnerArrayAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			stateListSpinner.setAdapter(statespinnerArrayAdapter);
			statespinnerArrayAdapter.notifyDataSetChanged();
		} else {
			statespinnerArrayAdapter1 = new ArrayAdapter<String>(
					CustomerSettings.this, android.R.layout.simple_spinner_item,
					states_list);
			statespinnerArrayAdapter1
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			stateSpinner.setAdapter(statespinnerArrayAdapter1);
			statespinnerArrayAdapter1.notifyDataSetChanged();
		}

	}

	static List<ThemeModel> theme = new ArrayList<ThemeModel>();

	/**
	 * Adapters for the default shipment state spinner and the customer address state spinner;
	 * updateSpinner recreates them on each call.
	 */
	ArrayAdapter<String> statespinnerArrayAdapter;
	ArrayAdapter<String> statespinnerArrayAdapter1;

	protected int getIndex(Spinner spinner, String myString) {
		// Scans every entry with equals and keeps the last match. With no match it returns 0,
		// which here is always a placeholder entry.
		int index = 0;

		for (int i = 0; i < spinner.getCount(); i++) {
			if (spinner.getItemAtPosition(i).equals(myString)) {
				index = i;
			}
		}
		return index;
	}

	/**
	 * Written by each GetProviceCode1 run and read by updateSpinner. Both address sections share
	 * these lists, so whichever fetch finished last defines their contents.
	 */
	List<String> allProvinceNames = new ArrayList<String>();
	public List<String> allProvinceCode = new ArrayList<String>();

	@Override
	public void onBackPressed() {

		finish();
		overridePendingTransition(R.anim.slide_down, R.anim.slide_down_out);

	}

	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * The home/up item closes the screen with the same slide-down animation as the back button;
	 * any other item goes to the default handling.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			finish();
			overridePendingTransition(R.anim.slide_down, R.anim.slide_down_out);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

}

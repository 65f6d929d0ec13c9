/*
 * Collects one pickup or delivery address in a person form or a company form and hands it back to
 * the screen that opened it. onCreate reads the extras, looks up the country code and the state
 * codes that GetStates stored, builds the province spinner and shows one of the two fragments.
 * onStart, once the fragments have views, sets up the Google autocomplete and refills an earlier
 * address. Done runs validateAddress, builds a GetquotesAddressModel from the shown fragment,
 * saves it to the local name lists and finishes with it. The spinner's first row is a prompt, so
 * spinner position p maps to stateList[p - 1].
 */
package com.ixvimex.solushipapp;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ixvimex.solushipV1.R;
import com.ixvimex.solushipV1.dao.NamelistCompanyconnection;
import com.ixvimex.solushipV1.dao.NamelistConnection;
import com.ixvimex.solushipV1.dao.StatesDatabaseConnection;
import com.ixvimex.solushipV1.dao.StatesListValues;
import com.ixvimex.solushipV1.model.CustomerAddressSearchBean;
import com.ixvimex.solushipV1.model.GetquotesAddressModel;
import com.ixvimex.solushipV1.model.ZipCityRequestModel;
import com.ixvimex.solushipV1.utility.AppLog;
import com.ixvimex.solushipV1.utility.AutocompleteGoogleAddress;
import com.ixvimex.solushipV1.utility.GoogleAddressAutocompleteAdapter;
import com.ixvimex.solushipV1.utility.GooglePostalCodeAutocompleteAdapter;
import com.ixvimex.solushipV1.webservice.GetStates;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;

/**
 * The full pickup or delivery address of a booking, opened by GetStates for a result (request codes
 * 1-4) with the extras "serviceType", "locationType", "stateList" (province names), "country" (display
 * name), "getquotesAddressModel" (the address entered before, may be empty) and "isQuickShipment".
 * Hosts BookshipmentPersonAddress or BookshipmentCompanyAddress. Done checks the fields, saves the
 * address to "Namelistperson" / "Namelistcompany" for reuse and ends with RESULT_OK and the extras
 * "getquotesAddressModel" (GetquotesAddressModel: companyName only for a company, name, phoneNo,
 * address1, address2, city, province, provinceCode, country, zipcode).
 */
public class BookshipmentAddress extends FragmentActivity {

	private static final String TAG = "BookshipmentAddress.java";
	private static final String tableName = "Namelist";

	BookshipmentPersonAddress personAddress;
	BookshipmentCompanyAddress companyAddress;
	boolean isCompany;
	/**
	 * countryCode is null when the country name matches no ISO country; it is passed to both
	 * Google adapters.
	 */
	private String country, countryCode;
	private boolean isQuickShipment;
	private String[] stateList;
	/**
	 * States with their codes from GetStates' table; the list stays empty when that table is
	 * missing, and then no codes can be matched.
	 */
	private List<StatesListValues> states = new ArrayList<StatesListValues>();
	private GetquotesAddressModel getquotesAddressModel;
	Spinner provinceSpinner;
	private Button personButton, companyButton;
	/**
	 * Makes onStart fill the form only on its first call, not after each return from another
	 * screen.
	 */
	private boolean started;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookshipment_address);

		Bundle extras = getIntent().getExtras();
		country = extras.getString("country");
		isQuickShipment = extras.getBoolean("isQuickShipment", false);
		stateList = extras.getStringArray("stateList");
		// A missing list becomes empty, so the spinner holds only the prompt and selectProvince
		// finds nothing.
		if (stateList == null) {
			stateList = new String[0];
		}
		getquotesAddressModel = (GetquotesAddressModel) extras.getSerializable("getquotesAddressModel");
		try {
			countryCode = getCountryCode(country);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// GetStates filled this table just before opening the screen: names with their codes.
		if (GetStates.tableName != null) {
			StatesDatabaseConnection stateDB = new StatesDatabaseConnection(this, GetStates.tableName);
			if (stateDB.isTableExists(stateDB.getWritableDatabase(), GetStates.tableName)) {
				states = stateDB.getAllStates(GetStates.tableName);
			}
		}

		// Any serviceType other than "Delivery", null included, gives the screen the
		// pickup-location title.
		String serviceType = extras.getString("serviceType");
		((TextView) findViewById(R.id.bookshipmentaddress_title)).setText(
				"Delivery".equals(serviceType) ? R.string.delivery_location : R.string.pickup_location);
		((TextView) findViewById(R.id.bookshipmentaddress_country)).setText(country);

		List<String> provinces = new ArrayList<String>();
		// The prompt sits at position 0, and the real provinces start at position 1.
		provinces.add(getResources().getString(R.string.booking_select_province));
		for (String state : stateList) {
			provinces.add(state);
		}
		provinceSpinner = (Spinner) findViewById(R.id.bookshipmentaddress_province);
		ArrayAdapter<String> provinceAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, provinces);
		provinceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		provinceSpinner.setAdapter(provinceAdapter);

		personButton = (Button) findViewById(R.id.bookshipmentaddress_person);
		companyButton = (Button) findViewById(R.id.bookshipmentaddress_company);
		personButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAddressFields(false);
			}
		});
		companyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAddressFields(true);
			}
		});
		findViewById(R.id.bookshipmentaddress_done).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitAddress();
			}
		});

		personAddress = new BookshipmentPersonAddress();
		companyAddress = new BookshipmentCompanyAddress();
		// An earlier address with a non-empty company name opens the company form; otherwise the
		// person form opens.
		boolean company = getquotesAddressModel != null && getquotesAddressModel.getCompanyName() != null
				&& !getquotesAddressModel.getCompanyName().isEmpty();
		showAddressFields(company);
	}

	/**
	 * The fragments' views exist from here on: the first time, the address entered before fills them.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if (!started) {
			started = true;
			setAutocomplete();
			if (getquotesAddressModel != null) {
				fillAddress(getquotesAddressModel);
			}
		}
	}

	/**
	 * Shows the company or the person fields. Each fragment keeps its text while hidden.
	 */
	void showAddressFields(boolean company) {
		isCompany = company;
		Fragment show = company ? companyAddress : personAddress;
		Fragment hide = company ? personAddress : companyAddress;
		androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// A fragment is added the first time it is shown; later switches only show and hide it, so
		// typed text survives.
		if (!show.isAdded()) {
			transaction.add(R.id.bookshipmentaddress_container, show);
		}
		transaction.show(show);
		if (hide.isAdded()) {
			transaction.hide(hide);
		}
		// commitNow applies the change before returning, so the view check below sees the
		// fragment's current state.
		transaction.commitNow();
		// During onCreate the view may not exist yet; onStart sets up the autocomplete then.
		if (show.getView() != null) {
			setAutocomplete();
		}
		personButton.setBackgroundResource(company ? R.drawable.tab_unselected : R.drawable.tab_selected);
		companyButton.setBackgroundResource(company ? R.drawable.tab_selected : R.drawable.tab_unselected);
	}

	/**
	 * The shown fragment's address line 1 and postal code suggest from the Google look-ups; a postal
	 * code picked from the list also fills the city and the province.
	 */
	private void setAutocomplete() {
		final android.widget.AutoCompleteTextView address1 = isCompany ? companyAddress.address1AutoCompView : personAddress.address1AutoCompView;
		final android.widget.AutoCompleteTextView postal = isCompany ? companyAddress.postalAutocomp : personAddress.postalAutocomp;
		final EditText city = isCompany ? companyAddress.city : personAddress.city;
		// Each field gets its adapter once, so switching back to the same form leaves the adapters
		// in place.
		if (address1.getAdapter() == null) {
			// Suggestions start after 3 typed characters.
			address1.setThreshold(3);
			address1.setAdapter(new GoogleAddressAutocompleteAdapter(this, android.R.layout.simple_dropdown_item_1line, countryCode));
		}
		if (postal.getAdapter() == null) {
			postal.setThreshold(3);
			postal.setAdapter(new GooglePostalCodeAutocompleteAdapter(this, android.R.layout.simple_dropdown_item_1line, countryCode));
			postal.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					ArrayList<ZipCityRequestModel> codes = GooglePostalCodeAutocompleteAdapter.resultPostalCode();
					// The click position is checked against the adapter's static result list
					// before that list is indexed.
					if (position < codes.size()) {
						ZipCityRequestModel picked = codes.get(position);
						postal.setText(picked.getPostalCode());
						city.setText(picked.getCityName());
						// The city is set straight from the pick; the province needs its own
						// look-up, which runs off the UI thread.
						new ProvinceOfPostalCode().execute(picked.getPostalCode());
					}
				}
			});
		}
	}

	/**
	 * Selects the province of a picked postal code in the spinner.
	 */
	class ProvinceOfPostalCode extends AsyncTask<String, Void, ArrayList<String>> {
		@Override
		protected ArrayList<String> doInBackground(String... postalCode) {
			try {
				return new AutocompleteGoogleAddress().autocompleteGetProvince(postalCode[0], countryCode);
			} catch (JSONException e) {
				e.printStackTrace();
				AppLog.e(TAG, "Province look-up failed");
				return new ArrayList<String>();
			}
		}

		@Override
		protected void onPostExecute(ArrayList<String> province) {
			// Tries each returned value in order and stops at the first one that matches a spinner
			// entry; an empty list, as after a JSON error, selects nothing.
			for (String nameOrCode : province) {
				if (selectProvince(nameOrCode)) {
					break;
				}
			}
		}
	}

	/**
	 * Selects the province with this name or code; false when the list has none.
	 */
	boolean selectProvince(String nameOrCode) {
		if (nameOrCode == null) {
			return false;
		}
		for (int i = 0; i < stateList.length; i++) {
			// Matches the name ignoring case, or the code through the states table. For example,
			// with stateList {"Alberta", "Ontario"} and Ontario stored with the code ON, "on"
			// selects position 2. When provinceCode returns null, the second test is false.
			if (stateList[i].equalsIgnoreCase(nameOrCode) || nameOrCode.equalsIgnoreCase(provinceCode(stateList[i]))) {
				provinceSpinner.setSelection(i + 1);
				return true;
			}
		}
		return false;
	}

	private String provinceCode(String provinceName) {
		for (StatesListValues state : states) {
			// The first name match wins, ignoring case; the result is null when the table has no
			// such name or did not load.
			if (state.getStateName().equalsIgnoreCase(provinceName)) {
				return state.getStateCode();
			}
		}
		return null;
	}

	private void fillAddress(GetquotesAddressModel address) {
		// Fills whichever form onCreate chose, using the same company-name test that chose it.
		if (isCompany) {
			companyAddress.companyName.setText(address.getCompanyName());
			companyAddress.personname.setText(address.getName());
			companyAddress.mobilenumber.setText(address.getPhoneNo());
			companyAddress.address1AutoCompView.setText(address.getAddress1());
			companyAddress.address2.setText(address.getAddress2());
			companyAddress.city.setText(address.getCity());
			companyAddress.postalAutocomp.setText(address.getZipcode());
		} else {
			personAddress.personname.setText(address.getName());
			personAddress.mobilenumber.setText(address.getPhoneNo());
			personAddress.address1AutoCompView.setText(address.getAddress1());
			personAddress.address2.setText(address.getAddress2());
			personAddress.city.setText(address.getCity());
			personAddress.postalAutocomp.setText(address.getZipcode());
		}
		// The stored code is tried first and then the name, since either one may match the list.
		if (!selectProvince(address.getProvinceCode())) {
			selectProvince(address.getProvince());
		}
	}

	/**
	 * Marks every missing field and returns false when one is missing: name (and company name for a
	 * company), a phone number of 10 characters, address line 1, city, postal code and province.
	 */
	boolean validateAddress() {
		boolean valid = true;
		EditText[] required = isCompany
				? new EditText[] { companyAddress.companyName, companyAddress.personname, companyAddress.address1AutoCompView, companyAddress.city, companyAddress.postalAutocomp }
				: new EditText[] { personAddress.personname, personAddress.address1AutoCompView, personAddress.city, personAddress.postalAutocomp };
		for (EditText field : required) {
			// Fields are trimmed before the test, so a field holding only spaces counts as empty;
			// every missing field is marked, not only the first.
			if (field.getText().toString().trim().isEmpty()) {
				field.setError(getResources().getString(R.string.booking_field_required));
				valid = false;
			}
		}
		EditText mobile = isCompany ? companyAddress.mobilenumber : personAddress.mobilenumber;
		// This checks the raw length, not the digits: "0123456789" passes, while "012-345-6789"
		// (12 characters) fails.
		if (mobile.getText().length() != 10) {
			mobile.setError(getResources().getString(R.string.booking_phone_invalid));
			valid = false;
		}
		// Position 0 is the prompt, so it counts as no province chosen.
		if (provinceSpinner.getSelectedItemPosition() <= 0) {
			// setError exists only on a TextView, hence the type check on the selected row's view.
			if (provinceSpinner.getSelectedView() instanceof TextView) {
				((TextView) provinceSpinner.getSelectedView()).setError(getResources().getString(R.string.booking_select_province));
			}
			valid = false;
		}
		return valid;
	}

	private void submitAddress() {
		if (!validateAddress()) {
			return;
		}
		GetquotesAddressModel address = new GetquotesAddressModel();
		if (isCompany) {
			address.setCompanyName(text(companyAddress.companyName));
			address.setName(text(companyAddress.personname));
			address.setPhoneNo(text(companyAddress.mobilenumber));
			address.setAddress1(text(companyAddress.address1AutoCompView));
			address.setAddress2(text(companyAddress.address2));
			address.setCity(text(companyAddress.city));
			// Postal codes lose all whitespace and are upper-cased, e.g. "m5v 2t6" becomes
			// "M5V2T6".
			address.setZipcode(text(companyAddress.postalAutocomp).replaceAll("\\s+", "").toUpperCase(Locale.ROOT));
		} else {
			address.setName(text(personAddress.personname));
			address.setPhoneNo(text(personAddress.mobilenumber));
			address.setAddress1(text(personAddress.address1AutoCompView));
			address.setAddress2(text(personAddress.address2));
			address.setCity(text(personAddress.city));
			address.setZipcode(text(personAddress.postalAutocomp).replaceAll("\\s+", "").toUpperCase(Locale.ROOT));
		}
		// validateAddress made sure the position is above 0, so the index falls within stateList.
		String province = stateList[provinceSpinner.getSelectedItemPosition() - 1];
		address.setProvince(province);
		// The code is null when the states table lacks this name.
		address.setProvinceCode(provinceCode(province));
		address.setCountry(country);
		saveAddress(address);

		Intent data = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("getquotesAddressModel", address);
		data.putExtras(bundle);
		setResult(RESULT_OK, data);
		finish();
		// The exit animation depends on isQuickShipment: slide down for a quick shipment and push
		// right otherwise, the same as in onBackPressed.
		if (isQuickShipment) {
			overridePendingTransition(R.anim.slide_down, R.anim.slide_down_out);
		} else {
			overridePendingTransition(R.anim.static_screen_out, R.anim.push_out_right);
		}
	}

	private static String text(EditText field) {
		return field.getText().toString().trim();
	}

	/**
	 * Keeps the address for the "more address" lists: a new row, or the row of the same person (or
	 * company) updated. Each helper makes its table when it opens the shared database; a missing one
	 * is made through onUpgrade.
	 */
	private void saveAddress(GetquotesAddressModel address) {
		if (isCompany) {
			NamelistCompanyconnection connection = new NamelistCompanyconnection(getApplicationContext(), tableName + "company");
			SQLiteDatabase database = connection.getWritableDatabase();
			if (!connection.isTableExists(database, tableName + "company")) {
				connection.onUpgrade(database, 1, 2);
			}
			// The look-up key keeps only letters, digits, whitespace and '+'; e.g. "O'Neil & Sons"
			// becomes "ONeil  Sons". An existing row for that key is updated; otherwise a new row
			// is made.
			String key = address.getCompanyName().replaceAll("[^a-zA-Z0-9\\s+]", "");
			if (connection.getAllcompany(tableName + "company", key).isEmpty()) {
				connection.createCompanyListView(address.getName(), address.getCompanyName(), address.getPhoneNo(), address.getAddress1(),
						address.getAddress2(), address.getCity(), address.getCountry(), address.getProvince(), address.getZipcode());
			} else {
				connection.updatecompanynameList(address.getName(), address.getCompanyName(), address.getPhoneNo(), address.getAddress1(),
						address.getAddress2(), address.getCity(), address.getCountry(), address.getProvince(), address.getZipcode());
			}
		} else {
			NamelistConnection connection = new NamelistConnection(getApplicationContext(), tableName + "person");
			SQLiteDatabase database = connection.getWritableDatabase();
			if (!connection.isTableExists(database, tableName + "person")) {
				connection.onUpgrade(database, 1, 2);
			}
			// Person rows are keyed on the name, cleaned the same way.
			String key = address.getName().replaceAll("[^a-zA-Z0-9\\s+]", "");
			if (connection.getAll(tableName + "person", key).isEmpty()) {
				connection.createListView(address.getName(), address.getPhoneNo(), address.getAddress1(), address.getAddress2(),
						address.getCity(), address.getCountry(), address.getProvince(), address.getZipcode());
			} else {
				connection.updatenameList(address.getName(), address.getPhoneNo(), address.getAddress1(), address.getAddress2(),
						address.getCity(), address.getCountry(), address.getProvince(), address.getZipcode());
			}
		}
	}

	/**
	 * The saved and customer address lists are started from this activity (request 0): their pick goes
	 * to the shown fragment, which fills its fields, and its province is selected here.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0) {
			(isCompany ? companyAddress : personAddress).onActivityResult(requestCode, resultCode, data);
			if (resultCode == RESULT_OK && data != null) {
				CustomerAddressSearchBean bean = (CustomerAddressSearchBean) data.getSerializableExtra("addressSearchBeans");
				if (bean != null) {
					// A province name that is not in the list leaves the spinner unchanged.
					selectProvince(bean.getProvinceName());
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// No setResult here, so the caller receives RESULT_CANCELED.
		finish();
		if (isQuickShipment) {
			overridePendingTransition(R.anim.slide_down, R.anim.slide_down_out);
		} else {
			overridePendingTransition(R.anim.static_screen_out, R.anim.push_out_right);
		}
	}

	/**
	 * The one country-name helper: a display name ("Canada", "CANADA", or the name in the device's
	 * language) to its ISO code ("CA"); null when no country has that name.
	 */
	public static String getCountryCode(String name) throws InterruptedException {
		if (name == null) {
			return null;
		}
		// Countries are tried in Locale.getISOCountries order and the first match wins; Locale("",
		// iso) is a country-only locale used just for its display names.
		for (String iso : Locale.getISOCountries()) {
			Locale l = new Locale("", iso);
			// Both comparisons use the trimmed name.
			if (l.getDisplayCountry(Locale.ENGLISH).equalsIgnoreCase(name.trim())
					|| l.getDisplayCountry().equalsIgnoreCase(name.trim())) {
				return iso;
			}
		}
		return null;
	}
}

/*
 * Builds the person-address form for booking a shipment: six text fields, each paired with an icon
 * that empties it, plus an icon that lists saved addresses. onCreateView inflates the layout,
 * reads the "country" extra from the host activity's intent, and wires the fields through
 * clearButton. Saved addresses are read from the SQLite table "Namelist" + buttonname and passed
 * to CustomerAddressList. When an activity result with request code 0 and RESULT_OK arrives, the
 * returned CustomerAddressSearchBean fills all six fields. One shared TextWatcher shows or hides
 * the icons as text comes and goes.
 */
package com.ixvimex.solushipapp;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.ixvimex.solushipV1.R;
import com.ixvimex.solushipV1.dao.NamelistConnection;
import com.ixvimex.solushipV1.model.CustomerAddressSearchBean;
import com.ixvimex.solushipV1.model.Namelist;
import com.ixvimex.solushipV1.utility.BookshipmentUtility;
import com.ixvimex.solushipV1.utility.CustomerAddressList;

import java.util.ArrayList;
import java.util.List;

public class BookshipmentPersonAddress extends Fragment {
	EditText personname, mobilenumber, address2, city;
	AutoCompleteTextView address1AutoCompView,
            postalAutocomp;
	ImageView personnameClearButton, mobilenoClearButton, address1ClearButton,
			address2ClearButton, cityClearButton, zipcodeClearButton,
			moreAddress;
	/**
	 * Set to "person" in onCreateView; joined to tableName it gives the table "Namelistperson",
	 * which is also passed on to CustomerAddressList.
	 */
	private String buttonname;
	
	/**
	 * Replaced by a new list from getname on every click that finds the table, not refilled in
	 * place.
	 */
	private List<Namelist> savedAddresses = new ArrayList<Namelist>();
	
	private static final String tableName = "Namelist";
	/**
	 * Starts as the raw "country" extra and is overwritten by getCountryCode; if that call is
	 * interrupted, it keeps the raw value.
	 */
	private String countryCode;
	private BookshipmentUtility bookshipmentUtility = new BookshipmentUtility();
	/**
	 * Keeps the raw extra unchanged, and this is the value handed to CustomerAddressList.
	 */
	private String country;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View view = inflater.inflate(
					R.layout.bookshipment_person_addressfields, container,
					false);
		buttonname = "person";
		// The host activity's intent must carry extras; getExtras returns null when it has none,
		// and the next line would then fail.
		Bundle extras = this.getActivity().getIntent().getExtras();
		countryCode = extras.getString("country");
		country=extras.getString("country");
		try {
			countryCode=bookshipmentUtility.getCountryCode(countryCode);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		personname = (EditText) view
				.findViewById(R.id.bookshipmentperson_personame);
		mobilenumber = (EditText) view
				.findViewById(R.id.bookshipmentperson_Mobilenumber);
		address1AutoCompView = (AutoCompleteTextView) view
				.findViewById(R.id.bookshipmentperson_address1);
		address2 = (EditText) view
				.findViewById(R.id.bookshipmentperson_address2);
		city = (EditText) view.findViewById(R.id.bookshipmentperson_city);
		postalAutocomp = (AutoCompleteTextView) view
				.findViewById(R.id.bookshipmentperson_zipcode);

		personnameClearButton = (ImageView) view
				.findViewById(R.id.bookshipmentperson_person_clearbutton);
		mobilenoClearButton = (ImageView) view
				.findViewById(R.id.bookshipmentperson_mobileno_clearbutton);
		address1ClearButton = (ImageView) view
				.findViewById(R.id.bookshipmentperson_address1_clearbutton);
		address2ClearButton = (ImageView) view
				.findViewById(R.id.bookshipmentperson_address2_clearbutton);
		cityClearButton = (ImageView) view
				.findViewById(R.id.bookshipmentperson_city_clearbutton);
		zipcodeClearButton = (ImageView) view
				.findViewById(R.id.bookshipmentperson_zipcode_clearbutton);
		

		// Must run after all six fields and six icons are looked up, since clearButton
		// dereferences each of them.
		clearButton();

	
		moreAddress = (ImageView) view
				.findViewById(R.id.bookshipmentperson_moreaddress);
		
		moreAddress.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new connection is opened on every click, named after the same per-button table
				// it queries.
				NamelistConnection namelistConnection = new NamelistConnection(
						getActivity().getApplicationContext(), tableName+buttonname);
				SQLiteDatabase database = namelistConnection
						.getWritableDatabase();
				// The table is checked before reading from it; a missing table and an empty table
				// both end in the same "no address" dialog.
				boolean tableExists = namelistConnection.isTableExists(database, tableName+buttonname);
				if (tableExists) {
					
					savedAddresses.clear();
					// clear() on the previous line empties the old list object, and the reference
					// is then replaced by the list this call returns.
					savedAddresses = namelistConnection.getname(tableName+buttonname);
					if (savedAddresses.size()==0) {
						
						bookshipmentUtility.dailog("Sorry, no address available", getActivity());
					} 
					else if(savedAddresses.size()>0) 
					{
						CustomerAddressList customerAddressList = new  CustomerAddressList(namelistConnection, getActivity());
						customerAddressList.customerAddress(tableName+buttonname, buttonname,country, view, savedAddresses);
					}
				
				} else if (!tableExists) {
					bookshipmentUtility.dailog("Sorry, no address available", getActivity());

				}
			}
		});

		return view;
	}

	

	/* Working on clear button to clear the text */
	public void clearButton() {

		// matches("") is a regex match against an empty pattern, so it is true only for an empty
		// string. Icons of fields that start empty are hidden; icons of non-empty fields keep the
		// visibility set in the layout.
		if (personname.getText().toString().matches("")) {
			personnameClearButton.setVisibility(View.GONE);
		}

		if (mobilenumber.getText().toString().matches("")) {
			mobilenoClearButton.setVisibility(View.GONE);
		}

		if (address1AutoCompView.getText().toString().matches("")) {
			address1ClearButton.setVisibility(View.GONE);
		}

		if (address2.getText().toString().matches("")) {
			address2ClearButton.setVisibility(View.GONE);
		}
		if (city.getText().toString().matches("")) {
			cityClearButton.setVisibility(View.GONE);
		}
		if (postalAutocomp.getText().toString().matches("")) {
			zipcodeClearButton.setVisibility(View.GONE);
		}

		// One watcher serves all six fields. It finds the field being edited by comparing each
		// field's Editable hash with that of s and takes the first match in the chain order below.
		TextWatcher watcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				if (!s.toString().equals("")) {
					if (personname.getText().hashCode() == s.hashCode()) {
						personnameClearButton.setVisibility(View.VISIBLE);
						personname.setError(null);
					} else if (mobilenumber.getText().hashCode() == s.hashCode()) {
						mobilenoClearButton.setVisibility(View.VISIBLE);
						// The mobile number's error clears only at exactly 10 characters; at 9 the
						// icon shows but any error stays.
						if (mobilenumber.getText().length() == 10) {
							mobilenumber.setError(null);
						}
					} else if (address1AutoCompView.getText().hashCode() == s
							.hashCode()) {
						address1ClearButton.setVisibility(View.VISIBLE);
						address1AutoCompView.setError(null);
					} else if (address2.getText().hashCode() == s.hashCode()) {
						address2ClearButton.setVisibility(View.VISIBLE);
						address2.setError(null);
					} else if (city.getText().hashCode() == s.hashCode()) {
						cityClearButton.setVisibility(View.VISIBLE);
						city.setError(null);
					} else if (postalAutocomp.getText().hashCode() == s
							.hashCode()) {
						zipcodeClearButton.setVisibility(View.VISIBLE);
						postalAutocomp.setError(null);
					}
				} else {
					// Empty text hides the matching icon but leaves any error on the field as it
					// is.
					if (personname.getText().hashCode() == s.hashCode()) {
						personnameClearButton.setVisibility(View.GONE);
					} else if (mobilenumber.getText().hashCode() == s.hashCode()) {
						mobilenoClearButton.setVisibility(View.GONE);
					} else if (address1AutoCompView.getText().hashCode() == s
							.hashCode()) {
						address1ClearButton.setVisibility(View.GONE);
					} else if (address2.getText().hashCode() == s.hashCode()) {
						address2ClearButton.setVisibility(View.GONE);
					} else if (city.getText().hashCode() == s.hashCode()) {
						cityClearButton.setVisibility(View.GONE);
					} else if (postalAutocomp.getText().hashCode() == s
							.hashCode()) {
						zipcodeClearButton.setVisibility(View.GONE);
					}

				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		};


		personname.addTextChangedListener(watcher);
		mobilenumber.addTextChangedListener(watcher);
		address1AutoCompView.addTextChangedListener(watcher);
		address2.addTextChangedListener(watcher);
		city.addTextChangedListener(watcher);
		postalAutocomp.addTextChangedListener(watcher);

		// Clear any validation errors shortly after the fields are set up
		personname.postDelayed(clearErrors, 2500);
		// Each post queues its own run, so clearErrors runs five times about 2.5 seconds later,
		// and each run clears the same five fields.
		mobilenumber.postDelayed(clearErrors, 2500);
		address1AutoCompView.postDelayed(clearErrors, 2500);
		city.postDelayed(clearErrors, 2500);
		postalAutocomp.postDelayed(clearErrors, 2500);

		personnameClearButton.setOnClickListener(clickListener);
		mobilenoClearButton.setOnClickListener(clickListener);
		address1ClearButton.setOnClickListener(clickListener);
		address2ClearButton.setOnClickListener(clickListener);
		cityClearButton.setOnClickListener(clickListener);
		zipcodeClearButton.setOnClickListener(clickListener);

	}

	/**
	 * Field initializers run when the fragment is constructed, so this listener and clearErrors
	 * already exist when onCreateView calls clearButton.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Setting a field to "" fires the shared watcher, which then hides that field's icon.
			switch (v.getId()) {
			case R.id.bookshipmentperson_person_clearbutton:
				personname.setText("");
				break;
			case R.id.bookshipmentperson_mobileno_clearbutton:
				mobilenumber.setText("");
				break;
			case R.id.bookshipmentperson_address1_clearbutton:
				address1AutoCompView.setText("");
				break;
			case R.id.bookshipmentperson_address2_clearbutton:
				address2.setText("");
				break;
			case R.id.bookshipmentperson_city_clearbutton:
				city.setText("");
				break;
			case R.id.bookshipmentperson_zipcode_clearbutton:
				postalAutocomp.setText("");
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Clears errors on every field except address2.
	 */
	Runnable clearErrors = new Runnable() {

		@Override
		public void run() {
			personname.setError(null);
			mobilenumber.setError(null);
			address1AutoCompView.setError(null);
			city.setError(null);
			postalAutocomp.setError(null);
		}
	};
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
	    super.onActivityResult(requestCode, resultCode, returnedIntent); 
	    // Only request code 0 with RESULT_OK is handled, and the result extras must hold a
	    // Serializable under "addressSearchBeans".
	    if (requestCode==0 && resultCode== Activity.RESULT_OK) { 
	    	CustomerAddressSearchBean customerAddressSearchBean = (CustomerAddressSearchBean) returnedIntent.getExtras().getSerializable("addressSearchBeans");
	    	setCustomerAddress(customerAddressSearchBean);
	    }
	   
	}
	/**
	 * Each setText fires the watcher, so non-empty values show their icons and clear their errors.
	 * The mobile error stays unless the number has 10 characters.
	 */
	private void setCustomerAddress(CustomerAddressSearchBean customerAddressSearchBean) {
		personname.setText(customerAddressSearchBean.getContactName());
		mobilenumber.setText(customerAddressSearchBean.getPhoneNo());
		address1AutoCompView.setText(customerAddressSearchBean.getAddress1());
		address2.setText(customerAddressSearchBean.getAddress2());
		city.setText(customerAddressSearchBean.getCity());
		postalAutocomp.setText(customerAddressSearchBean.getPostalCode());
		
	}
	
}

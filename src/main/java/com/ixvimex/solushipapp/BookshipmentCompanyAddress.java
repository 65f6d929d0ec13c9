/*
 * Inflates a shipment form for a company address, converts the hosting activity's "country" extra
 * to a country code, and wires a clear icon and error reset to each text field. A "more" icon
 * opens a small list popup: one choice starts GetCustomerAddressWebservice with the country code,
 * the other loads saved rows from a local SQLite table and hands them to CustomerAddressList along
 * with the form view. When a result arrives with request code 0, onActivityResult fills every
 * field from a CustomerAddressSearchBean. clearButton and its listeners depend on the view lookups
 * in onCreateView, so they must run after them.
 */
package com.ixvimex.solushipapp;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.ixvimex.solushipV1.R;
import com.ixvimex.solushipV1.dao.NamelistCompanyconnection;
import com.ixvimex.solushipV1.dao.NamelistConnection;
import com.ixvimex.solushipV1.model.CustomerAddressSearchBean;
import com.ixvimex.solushipV1.model.Namelist;
import com.ixvimex.solushipV1.utility.BookshipmentUtility;
import com.ixvimex.solushipV1.utility.CustomerAddressList;
import com.ixvimex.solushipV1.webservice.GetCustomerAddressWebservice;

import java.util.ArrayList;
import java.util.List;

public class BookshipmentCompanyAddress extends Fragment {
	/**
	 * buttonname is the suffix added to tableName; country keeps the raw extra while countryCode
	 * holds the converted code used by the web service.
	 */
	private String buttonname, country, countryCode;
	EditText personname, mobilenumber, address2, city, companyName;
	AutoCompleteTextView address1AutoCompView, postalAutocomp;
	ImageView  moreAddress, mobilenoClearButton, address1ClearButton, address2ClearButton, cityClearButton, zipcodeClearButton,
			companyNameclearButton, personnameClearButton;
	private BookshipmentUtility bookshipmentUtility = new BookshipmentUtility();
	private NamelistConnection connection;
	private NamelistCompanyconnection companyConnection;
	/**
	 * Prefix of the SQLite table name; with buttonname "company" the table read is
	 * "Namelistcompany".
	 */
	private static final String tableName = "Namelist";
	/**
	 * Replaced, not appended to, each time recent addresses are loaded.
	 */
	private List<Namelist> savedAddresses = new ArrayList<Namelist>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View myView = inflater.inflate(R.layout.bookshipment_company_addressfields,container, false);
		// Fixed to "company" here, so the "Recent Address" choice takes the company branch and
		// reads "Namelistcompany".
		buttonname = "company";
		// The hosting activity's intent must carry extras; if it has none, extras is null and the
		// next line throws.
		Bundle extras = getActivity().getIntent().getExtras(); 
		countryCode = extras.getString("country");
		country = extras.getString("country");

		try {
			// If the lookup is interrupted, the stack trace is printed and countryCode keeps the
			// raw country string read from the extra.
			countryCode = BookshipmentUtility.getCountryCode(countryCode);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		companyName = (EditText) myView.findViewById(R.id.bookshipmentcompany_companyname);
		personname = (EditText) myView .findViewById(R.id.bookshipmentcompany_personame);
		mobilenumber = (EditText) myView .findViewById(R.id.bookshipmentcompany_Mobilenumber);
		address1AutoCompView = (AutoCompleteTextView) myView .findViewById(R.id.bookshipmentcompany_address1);
		address2 = (EditText) myView .findViewById(R.id.bookshipmentcompany_address2);
		city = (EditText) myView .findViewById(R.id.bookshipmentcompany_city);
		postalAutocomp = (AutoCompleteTextView) myView .findViewById(R.id.bookshipmentcompany_zipcode);
	
		companyNameclearButton= (ImageView) myView.findViewById(R.id.bookshipmentcompany_company_clearbutton);
		personnameClearButton= (ImageView) myView.findViewById(R.id.bookshipmentcompany_person_clearbutton);
		mobilenoClearButton= (ImageView) myView.findViewById(R.id.bookshipmentcompany_mobileno_clearbutton);
		address1ClearButton= (ImageView) myView.findViewById(R.id.bookshipmentcompany_address1_clearbutton);
		address2ClearButton= (ImageView) myView.findViewById(R.id.bookshipmentcompany_address2_clearbutton);
		cityClearButton= (ImageView) myView.findViewById(R.id.bookshipmentcompany_city_clearbutton);
		zipcodeClearButton= (ImageView) myView.findViewById(R.id.bookshipmentcompany_zipcode_clearbutton);
		
		
		
		// Must run after every field and clear icon above has been looked up, because clearButton
		// dereferences all of them.
		clearButton();
	

		moreAddress = (ImageView) myView .findViewById(R.id.bookshipmentcompany_addressmore);
		moreAddress.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				final ListView personlist = new ListView(getActivity());
				 AlertDialog.Builder builder = new AlertDialog.Builder( getActivity());
			        builder.setView(personlist);
				
				final AlertDialog dialog = builder.create();
				// Requested before show(), when the window feature can still take effect.
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();

				// Anchors the popup to the top-left of the screen and then offsets it 100 pixels
				// right and 250 down, instead of centring it.
				wmlp.gravity = Gravity.TOP | Gravity.LEFT;
				wmlp.x = 100; // x position
				wmlp.y = 250; // y position
				personlist.setBackgroundResource(R.drawable.textfield_border);

				ArrayList<String> items = new ArrayList<String>();
				items.add("Recent Address");
				items.add("Customer Adddress");

				String[] item = new String[items.size()];
				items.toArray(item);

				personlist .setAdapter(new ArrayAdapter<String>(getActivity(),android.R.layout.simple_list_item_1, item));

				System.out.println("moreinfo.getX()" + moreAddress.getX());	
				dialog.show();

				// The listener is set after show(), which still works because clicks can only come
				// once the list is on screen.
				personlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
								// The label text picks the action, so the case strings below must
								// match the two labels added to items exactly.
								String choice = personlist.getItemAtPosition(position).toString();

								switch (choice) {
								case "Customer Adddress":
									 // Only starts the request with the converted country code;
									 // this fragment does nothing further with the outcome.
									 new GetCustomerAddressWebservice(getActivity(),countryCode).execute( new String[] {});
									break;

								case "Recent Address":

									if (buttonname.equals("person")) {
										connection = new NamelistConnection(
												getActivity()
														.getApplicationContext(),
												tableName + buttonname);

										SQLiteDatabase database = connection.getWritableDatabase();
										boolean tableExists = connection.isTableExists(database, tableName+ buttonname);
										if (tableExists) {
											// The list is cleared first, then replaced by the
											// result of getname, so the size checks see only the
											// rows just read.
											savedAddresses.clear();
											savedAddresses = connection.getname(tableName+ buttonname);
																						
												 if (savedAddresses.size() ==0) 
											 {
												bookshipmentUtility.dailog("Sorry, no address available", getActivity());
												
											 }
											 else if(savedAddresses.size()>0)
											 {
													 // Passes the open connection, the table name, the
													 // raw country, the form's root view and the loaded
													 // rows to CustomerAddressList.
													 new CustomerAddressList(connection,getActivity()).customerAddress(tableName+ buttonname,buttonname,country,myView,savedAddresses);
							
											 }
										
										} else if (!tableExists) {
											bookshipmentUtility.dailog("Sorry, no address available", getActivity());
											
										}
									} else if (buttonname.equals("company")) {
										// Same flow as the person branch but through
										// NamelistCompanyconnection and getcompanyname on the
										// "Namelistcompany" table.
										companyConnection = new NamelistCompanyconnection(
												getActivity()
														.getApplicationContext(),
												tableName + buttonname);
										SQLiteDatabase database = companyConnection
												.getWritableDatabase();
										boolean tableExists = companyConnection
												.isTableExists(database,
														tableName + buttonname);
										if (tableExists) {
											savedAddresses.clear();
											savedAddresses = companyConnection
													.getcompanyname(tableName
															+ buttonname);
											 if (savedAddresses.size() ==0) 
												 {
												 bookshipmentUtility.dailog("Sorry, no address available", getActivity());
													
												 }											
											 else if(savedAddresses.size()>0)
											 {
												 new CustomerAddressList(companyConnection,getActivity()).customerAddress(tableName+ buttonname,buttonname,country,myView,savedAddresses);
											 }
											
											
										} else if (!tableExists) {
											bookshipmentUtility.dailog(
													"Sorry, no address available",
													getActivity());
										}
										
									}
								}
								// Reached after either choice, so the popup closes whether an
								// address list was shown or a "no address" message was.
								dialog.cancel();
							}
						});

			}
		});

		return myView;
	}

	/**
	 * Hides the clear icon of every field that starts empty, then attaches one shared text
	 * watcher, delayed error resets and one shared click listener to the seven fields and icons.
	 */
	public void clearButton() {
		
		// matches("") is a regex match that succeeds only on an empty string; fields already
		// holding text keep their icon visible.
		if (companyName.getText().toString().matches("")) {
			companyNameclearButton.setVisibility(View.GONE);
		}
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

		// the changed field is identified by comparing text hash codes
		TextWatcher textWatcher = new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Non-empty text shows that field's clear icon and removes its error marker; empty
				// text hides the icon and leaves any error in place.
				if (!s.toString().equals("")) {
					if (companyName.getText().hashCode() == s.hashCode()) {
						companyNameclearButton.setVisibility(View.VISIBLE);
						companyName.setError(null);
					}
					else if (personname.getText().hashCode() == s.hashCode()) {
						personnameClearButton.setVisibility(View.VISIBLE);
						personname.setError(null);
					}
					else if (mobilenumber.getText().hashCode() == s.hashCode()) {
						mobilenoClearButton.setVisibility(View.VISIBLE);
						// The mobile field's error is removed only when the number is exactly 10
						// characters long; for example, 9 digits show the icon but keep the error.
						if(mobilenumber.getText().length()==10)
						{
							mobilenumber.setError(null);
						}
					}
					 	
					else if (address1AutoCompView.getText().hashCode() == s.hashCode()) {
						address1ClearButton.setVisibility(View.VISIBLE);
						address1AutoCompView.setError(null);
					}
					else if (address2.getText().hashCode() == s.hashCode()) {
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
					
					// Reached when a field becomes empty, including through the clear icons, since
					// setText("") in clickListener fires this watcher.
					if (companyName.getText().hashCode() == s.hashCode()) {
						companyNameclearButton.setVisibility(View.GONE);
					} 
					else if (personname.getText().hashCode() == s.hashCode()) {
						personnameClearButton.setVisibility(View.GONE);
					} 
					else if (mobilenumber.getText().hashCode() == s.hashCode()) {
						mobilenoClearButton.setVisibility(View.GONE);
					}
					else if (address1AutoCompView.getText().hashCode() == s.hashCode())
					{
						address1ClearButton.setVisibility(View.GONE);
					} 
					else if (address2.getText().hashCode() == s.hashCode()) {
						address2ClearButton.setVisibility(View.GONE);
					} else if (city.getText().hashCode() == s.hashCode()) {
						cityClearButton.setVisibility(View.GONE);
					} else if (postalAutocomp.getText().hashCode() == s.hashCode()) {
						zipcodeClearButton.setVisibility(View.GONE);
					}
					
				}

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {

			}
		};
		companyName.addTextChangedListener(textWatcher);
		personname.addTextChangedListener(textWatcher);
		mobilenumber.addTextChangedListener(textWatcher);
		address1AutoCompView.addTextChangedListener(textWatcher);
		address2.addTextChangedListener(textWatcher);
		city.addTextChangedListener(textWatcher);
		postalAutocomp.addTextChangedListener(textWatcher);

	
		 // Posts the same runnable on six views, each after 2.5 seconds; every run clears errors
		 // on all six, and address2 is not among them.
		 companyName.postDelayed(clearErrors, 2500);
		 personname.postDelayed(clearErrors, 2500);
		 mobilenumber.postDelayed(clearErrors, 2500);
		 address1AutoCompView.postDelayed(clearErrors, 2500);
		 city.postDelayed(clearErrors, 2500);
		 postalAutocomp.postDelayed(clearErrors, 2500);

		companyNameclearButton.setOnClickListener(clickListener);
		personnameClearButton.setOnClickListener(clickListener);
		mobilenoClearButton.setOnClickListener(clickListener);
		address1ClearButton.setOnClickListener(clickListener);
		address2ClearButton.setOnClickListener(clickListener);
		cityClearButton.setOnClickListener(clickListener);
		zipcodeClearButton.setOnClickListener(clickListener);

	}

	 /**
	  * Resets the error marker on six fields in one pass; it runs on the UI thread because it is
	  * posted to the fields' views.
	  */
	 Runnable clearErrors = new Runnable() {

			@Override
			public void run() {

				companyName.setError(null);
				personname.setError(null);
				mobilenumber.setError(null);
				address1AutoCompView.setError(null);
				city.setError(null);
				postalAutocomp.setError(null);

			}
		};	
	/**
	 * Chooses the field to empty from the clicked icon's id; emptying it triggers the text
	 * watcher, which then hides that same icon.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		 public void onClick(View view) {
			 switch (view.getId()) {
			 case R.id.bookshipmentcompany_company_clearbutton:
				 companyName.setText("");
				 break;
			 case R.id.bookshipmentcompany_person_clearbutton:
				 personname.setText("");
				 break;
			case R.id.bookshipmentcompany_mobileno_clearbutton:
				mobilenumber.setText("");
				break;
			
			case R.id.bookshipmentcompany_address1_clearbutton:
				address1AutoCompView.setText("");
				break;
			case R.id.bookshipmentcompany_address2_clearbutton:
				address2.setText("");
				break;
			case R.id.bookshipmentcompany_city_clearbutton:
				city.setText("");
				break;
			case R.id.bookshipmentcompany_zipcode_clearbutton:
				postalAutocomp.setText("");
				break;             
			}
		 }
	};
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Acts only on request code 0 with RESULT_OK; other results fall through to the superclass
		// call alone.
		if ((requestCode == 0) && (resultCode == getActivity().RESULT_OK)) {
			Bundle bundle = intent.getExtras();
			
			// The selected address must be stored in the result extras as a serializable under
			// "addressSearchBeans".
			CustomerAddressSearchBean  addressSearchBeans= (CustomerAddressSearchBean) bundle.getSerializable("addressSearchBeans");
			
			setCustomerAddress(addressSearchBeans);
			
		}

	}

	/**
	 * Each setText fires the shared text watcher, so clear icons appear for the non-empty values;
	 * the abbreviation name fills the company name field.
	 */
	private void setCustomerAddress(CustomerAddressSearchBean  addressSearchBeans){
		
		companyName.setText(addressSearchBeans.getAbbreviationName());
		personname.setText(addressSearchBeans.getContactName());
		mobilenumber.setText(addressSearchBeans.getPhoneNo());
		address1AutoCompView.setText(addressSearchBeans.getAddress1());
		address2.setText(addressSearchBeans.getAddress2());
		city.setText(addressSearchBeans.getCity());
		postalAutocomp.setText(addressSearchBeans.getPostalCode());
	}
}

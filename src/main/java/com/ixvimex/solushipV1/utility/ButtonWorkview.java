/*
 * Turns the shipment form's state into a QuoteRequest and hands it on for rating or payment.
 * Workview checks the mode (GetQuotes or BookShipment) and the location level, checks that both
 * pickup and delivery were chosen, copies the matching from and to addresses, and routes to the
 * envelope or parcel builder. Each builder checks and normalizes the entered figures, then fills
 * packages and value-added services on the shared addressdetails request. It then calls
 * getQuotesButtonAction, which either reuses the earlier quote through shipNow or starts
 * GetQuotesWebservice. Errors appear on the fields through setErrormsg or in a modal dialog
 * through alert.
 */
package com.ixvimex.solushipV1.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvimex.solushipV1.R;
import com.ixvimex.solushipV1.common.SolushipSession;
import com.ixvimex.solushipV1.model.Packages;
import com.ixvimex.solushipV1.model.QuoteRequest;
import com.ixvimex.solushipV1.model.ValueAddedService;
import com.ixvimex.solushipV1.webservice.GetQuotesWebservice;
import com.ixvimex.solushipapp.LoginPage;
import com.ixvimex.solushipapp.MainActivity;
import com.ixvimex.solushipapp.PaymentPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ButtonWorkview extends MainActivity{
	
	private static final long serialVersionUID = 1L;
	View view;
	private SolushipSession session;
	/**
	 * Static, so each new instance replaces the context seen by every instance; dialogs, the
	 * webservice and the Activity casts in shipNow all use it, so it must be an Activity.
	 */
	private static Context context;
	private QuoteRequest addressdetails = new QuoteRequest();
	/**
	 * Each builder appends its Packages here and then passes the whole list to addressdetails.
	 */
	private List<Packages> packages = new ArrayList<Packages>
	();
	private ValueAddedService valueAddedService = new ValueAddedService();
	/**
	 * Set in moveToParcelGetQuotes to the stored parcel list of whichever mode is active.
	 */
	List<com.ixvimex.solushipV1.utility.ParcelListPojo.ParcelValues> parcellist;
	/**
	 * The view is searched later for the COD and insurance fields; the session decides in shipNow
	 * whether the user goes to payment or to login.
	 */
	public ButtonWorkview(Context ctx, View v) {
		this.context = ctx;
		view = v;
		session = new SolushipSession(context);
	}
	
	/**
	 * Hands off only when both pickup and delivery are set; otherwise it marks a missing location
	 * on its field and does nothing more.
	 */
	public void Workview(){

		if(shipmentCreationType.equals("GetQuotes"))
		{
			if(locationlevel.equals("Domestic"))//Domestic
			{
				if(domesticPickup!=null && domesticDelivery!=null)
				{
					addressdetails.setFromaddress(domesticFromaddress);
					addressdetails.setToaddress(domesticToaddress);
					if(packageType.equals("Envelope"))
					{
						moveToEnvelopeGetQuotes();
					}
					else
					{
						moveToParcelGetQuotes();
					}
				}
				else
				{
					// Pickup is checked first, so with both missing only the pickup field shows an
					// error.
					if(domesticPickup ==null){
					pickupcity.requestFocus();
					setErrormsg(pickupcity,"Please select pickup location");
					}
					else if(domesticDelivery ==null){
					setErrormsg(deliverycity,"Please select delivery location");
				}
			}
		}
			else if(locationlevel.equals("International"))//International
			{
				if(internationalPickup!=null && internationalDelivery!=null)
				{
							pickupcountryName.equals("Canada");
							deliverycountryName.equals("Canada");
							// Different countries always proceed; the same country proceeds only
							// when it is not Canada. E.g. Canada to Canada fails both tests and
							// reaches the alert asking for Domestic, while France to France passes
							// the second test.
							if(!pickupcountryName.equals(deliverycountryName))
							{
								addressdetails.setFromaddress(internationalFromaddress);
								addressdetails.setToaddress(internationalToaddress);
								if(packageType.equals("Envelope"))
								{
									moveToEnvelopeGetQuotes();
								}
								else
								{
									moveToParcelGetQuotes();
								}
							}
							else if(!pickupcountryName.equals("Canada") && !deliverycountryName.equals("Canada"))
							{
								addressdetails.setFromaddress(internationalFromaddress);
								addressdetails.setToaddress(internationalToaddress);
								if(packageType.equals("Envelope"))
								{
									moveToEnvelopeGetQuotes();
								}
								else
								{
									moveToParcelGetQuotes();
								}
							}
							else
							{
								alert("Please choose Domestic for create shipment within a country or change the country");
							}
					}
					else if(internationalPickup ==null){
						pickupcity.setError("Please select pickup location");
						setErrormsg(pickupcity,"Please select pickup location");
				}
					else if(internationalDelivery ==null){
						setErrormsg(deliverycity,"Please select delivery location");
					}
			}
		}
		else if(shipmentCreationType.equals("BookShipment"))
		{
			// A non-null orderId must be a decimal number, since Long.valueOf throws
			// NumberFormatException otherwise; it ties the request to an existing order and
			// customer.
			if(orderId!=null)
			{
				addressdetails.setOrderId(Long.valueOf(orderId));	
				addressdetails.setCustomerId(customerId);
			}

			// Only ever sets the flag; when isSaveShipment is false the request keeps whatever
			// value it already had.
			if(isSaveShipment)
			{
				addressdetails.setSaveShipment(true);
			}
			
			if(locationlevel.equals("Domestic"))//Domestic
			{
				if(domesticPickup!=null && domesticDelivery!=null)
				{
					addressdetails.setFromaddress(domesticFromaddress);
					addressdetails.setToaddress(domesticToaddress);
					if(packageType.equals("Envelope"))
					{
						moveToEnvelopeGetQuotes();
					}
					else
					{
						moveToParcelGetQuotes();
					}
				}
				else
				{
					if(domesticPickup ==null){
					setErrormsg(pickupcity,"Please select pickup location");}
					 else if(domesticDelivery ==null){
						setErrormsg(deliverycity,"Please select delivery location");
				}
				}
		}
			else if(locationlevel.equals("International"))//International
			{
				if(internationalPickup!=null && internationalDelivery!=null)
				{
					// Same rule as the GetQuotes branch, but the countries come from the address
					// objects and case is ignored: e.g. "canada" to "Canada" counts as one country
					// and, being Canada, reaches the alert.
					if(!internationalFromaddress.getCountry().equalsIgnoreCase(internationalToaddress.getCountry()))
					{
						addressdetails.setFromaddress(internationalFromaddress);
						addressdetails.setToaddress(internationalToaddress);
						if(packageType.equals("Envelope"))
						{
							moveToEnvelopeGetQuotes();
						}
						else
						{
							moveToParcelGetQuotes();
						}
					}
					else if(internationalFromaddress.getCountry().equalsIgnoreCase("Canada") || internationalToaddress.getCountry().equalsIgnoreCase("Canada"))
					{
						alert("Please choose Domestic for create shipment within a country or change the country");
					}
					else
					{
						addressdetails.setFromaddress(internationalFromaddress);
						addressdetails.setToaddress(internationalToaddress);
						if(packageType.equals("Envelope"))
						{
							moveToEnvelopeGetQuotes();
						}
						else
						{
							moveToParcelGetQuotes();
						}
					}
				}
				else
				{
					if(internationalPickup ==null){
					setErrormsg(pickupcity,"Please select pickup location");}
					 else if(internationalDelivery ==null){
						setErrormsg(deliverycity,"Please select delivery location");
				}
				}
			}
		}
	}
	
	/**
	 * Returns the index of the first hyphen, or 0 when there is none, so a leading hyphen and no
	 * hyphen give the same result. E.g. "CA-Canada" gives 2; an empty string skips the loop and
	 * gives 0.
	 */
	public static int getposition(String country)
	{
		int position = 0;
		char hyphen='-';
		for (int i=0; i<=country.length()-1; i++) {
		    if (country.charAt(i) == hyphen) {
		        position = i;
		        break;
		    }
		}
		return position;
	}

	
	public void moveToEnvelopeGetQuotes()
	{
		// Clearing focusability drops focus from the field, and enabling focus in touch mode makes
		// it focusable again, so the field loses focus but can still be tapped.
		envelopeWeight.setFocusable(false);
		envelopeWeight.setFocusableInTouchMode(true);
		
		// After trim, matches("") is true only for an empty string, so blank and whitespace-only
		// input both land here.
		if(envelopeWeight.getText().toString().trim().matches("")){
			envelopeWeight.setError("Please enter envelope value");
		}
		else
		{
			// The normalized text must be numeric, since Double.valueOf below throws
			// NumberFormatException otherwise; a "NO_VALUE" result empties the field as the parcel
			// check does.
			envelopeWeightSession = onFocusChangeCustomized.normalizeValue(envelopeWeight.getText().toString().trim());
			if(envelopeWeightSession.equals("NO_VALUE")){
				envelopeWeightSession = null;
				envelopeWeight.setText(null);
				envelopeWeight.setError("Please enter envelope value");
				return;
			}
			addressdetails.setShipmentType("env");
			Packages packages =  new Packages();
			// Envelopes get a fixed cube, 2.5 per side when dimensions are in Cm and 1.0
			// otherwise, so only the entered weight varies.
			if(DefaultUtility.dimensionsUnit.equals("Cm"))
			{
			packages.setHeight(2.5);
			packages.setLength(2.5);
			packages.setWidth(2.5);
			}
			else
			{
				packages.setHeight(1.0);
				packages.setLength(1.0);
				packages.setWidth(1.0);
			}
			packages.setWeight(Double.valueOf(envelopeWeightSession));
			this.packages.add(packages);
			addressdetails.setPackages(this.packages);
			// Envelopes always carry no COD and zero insurance, whatever the parcel fields hold.
			valueAddedService.setCod(null);
			valueAddedService.setInsurance(0.0);
			addressdetails.setValueAddedService(valueAddedService);
			getQuotesButtonAction();
		}
	}
	
	/**
	 * When shipNow is true the user chooses between the existing quote and new rates; otherwise
	 * new rates are requested straight away.
	 */
	public void getQuotesButtonAction()
	{
		if(shipNow == true)
		{
			showDialog();
		}
		else
		{
			newRates();
		}
	}
	
	public void showDialog()
	{
		new AlertDialog.Builder(context)
		.setIcon(android.R.drawable.ic_dialog_info)
		.setTitle("Continue Service?")
		.setMessage("Would like to countinue with same service?")
		.setPositiveButton("Yes, continue", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				shipNow();
			}

		})
		.setNegativeButton("No, get new rates", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cleared before requesting, so later actions skip this dialog until shipNow is
				// set true again.
				shipNow = false;
				newRates();
			}

		})
		.show();
	}
	
	public void newRates()
	{
		// Passes the active mode and the filled request to GetQuotesWebservice and starts it.
		new GetQuotesWebservice(context,shipmentCreationType,addressdetails).execute();
	}
	
	public void shipNow()
	{
		// Copies the quote response and quotes held in quoteRequest, so addressdetails reaches the
		// next screen carrying the earlier quotes.
		addressdetails.setQuoteresponse(quoteRequest.getQuoteresponse());
		addressdetails.setQuotes(quoteRequest.getQuotes());
		// Both branches pass the same serialized request under "quoteRequest"; a user who is not
		// logged in goes to LoginPage with logintype "GetQuotes" instead of PaymentPage.
		if(session.isLogged())
		{
			Intent intent=new Intent(context,PaymentPage.class);
			Bundle bundle=new Bundle();
			bundle.putSerializable("quoteRequest", addressdetails);
			intent.putExtras(bundle);
			
			((Activity) context).startActivity(intent);
			((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
		}
		else
		{
			Intent intent=new Intent(context,LoginPage.class);
			intent.putExtra("logintype", "GetQuotes");
			Bundle bundle=new Bundle();
			bundle.putSerializable("quoteRequest", addressdetails);
			intent.putExtras(bundle);
			
			((Activity) context).startActivity(intent);
			((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
		}
	}
	
	public void moveToParcelGetQuotes()
	{

		// As with the envelope weight, each field loses focus and stays tappable.
		length.setFocusable(false);
		width.setFocusable(false);
		height.setFocusable(false);
		weight.setFocusable(false);

		weight.setFocusableInTouchMode(true);
		length.setFocusableInTouchMode(true);
		width.setFocusableInTouchMode(true);
		height.setFocusableInTouchMode(true);
		
		// COD and insurance are looked up in the view on each call; an empty field or a NO_VALUE
		// result stores null in ConstantFields, which is static and so shared across screens.
		cod = (EditText) view.findViewById(R.id.cod);
		insurance= (EditText) view.findViewById(R.id.insurance);
		cod.setFocusable(false);
		insurance.setFocusable(false);
		cod.setFocusableInTouchMode(true);
		insurance.setFocusableInTouchMode(true);
		
		if(!cod.getText().toString().matches(""))
		{
		String codValue;
		
		codValue = onFocusChangeCustomized.vadNormalizeValue(
				cod.getText().toString());
		if(!codValue.equals("NO_VALUE"))
		{
			ConstantFields.codValue = codValue;
		}
		else
		{
			ConstantFields.codValue = null;
		}
		}
		else
		{
			ConstantFields.codValue = null;
		}
		
		if(!insurance.getText().toString().matches(""))
		{
		String insuranceValue;
		
		insuranceValue = onFocusChangeCustomized.vadNormalizeValue(
				insurance.getText().toString());
		if(!insuranceValue.equals("NO_VALUE"))
		{
			ConstantFields.insuranceValue = insuranceValue;
		}
		else
		{
			ConstantFields.insuranceValue = null;
		}
		}
		else
		{
			ConstantFields.insuranceValue = null;
		}
		
		// A null COD is passed on as null and a null insurance as 0.0; a stored insurance must be
		// numeric, since Double.valueOf throws NumberFormatException otherwise.
		if(ConstantFields.codValue != null)
		{
			valueAddedService.setCod(ConstantFields.codValue);
		}
		else
		{
			valueAddedService.setCod(null);
		}
		
		if(ConstantFields.insuranceValue != null)
		{
			valueAddedService.setInsurance(Double.valueOf(ConstantFields.insuranceValue));
		}
		else
		{
			valueAddedService.setInsurance(0.0);
		}
		addressdetails.setValueAddedService(valueAddedService);
			
			// With at most one stored parcel, the on-screen fields are the parcel to use; with
			// more than one, the stored list is used as it is and the fields are not checked.
			if(parcelValues.size()<=1 ){
				
				// Empty fields are reported one at a time in the order weight, length, width,
				// height: the first empty one is flagged and the method returns.
				if(length.getText().toString().matches("") || width.getText().toString().matches("") || height.getText().toString().matches("") || weight.getText().toString().matches("")){
					
					if(weight.getText().toString().matches("")){
						weight.setError("Please enter the weight field");
						return;
					}
					else if(length.getText().toString().matches("")){
						length.setError("Please enter length field");
						return;
					}
					else if(width.getText().toString().matches("")){
						width.setError("Please enter width field");
						return;
					}
					else if(height.getText().toString().matches("")){
						height.setError("Please enter height field");	
						return;
					}
				}
				else{
					String lengthValue,widthValue,heightValue,weightValue;

					lengthValue = onFocusChangeCustomized

							.normalizeValue(length.getText().toString());
					widthValue = onFocusChangeCustomized

							.normalizeValue(width.getText().toString());
					heightValue = onFocusChangeCustomized

							.normalizeValue(height.getText().toString());
					weightValue = onFocusChangeCustomized

							.normalizeValue(weight.getText().toString());

					// Normalized values are checked in that same order; the first NO_VALUE field
					// is flagged and emptied, and nothing is sent.
					if ((lengthValue.equals("NO_VALUE") || widthValue.equals("NO_VALUE") || heightValue.equals("NO_VALUE") || weightValue.equals("NO_VALUE"))) {

						if (weightValue.equals("NO_VALUE")) {
							weight.setError("Please enter the weight field");
							weight.setText(null);
						}
						else if (lengthValue.equals("NO_VALUE")) {
							length.setError("Please enter length field");
							length.setText(null);
						}

						else if (widthValue.equals("NO_VALUE")) {
							width.setError("Please enter width field");
							width.setText(null);
						}

						else if (heightValue.equals("NO_VALUE")) {
							height.setError("Please enter height field");
							height.setText(null);
						}
					}
					else {
						
						parcelValues.clear();
						
						ParcelListPojo.ParcelValues parcel = parcelpojo.new ParcelValues();
						parcel.setlength(lengthValue);
						parcel.setwidth(widthValue);
						parcel.setheight(heightValue);
						parcel.setweight(weightValue);
						
						
						// The new parcel goes into the stored list of the active mode; a mode
						// other than GetQuotes or BookShipment adds it nowhere.
						if(shipmentCreationType.equals("GetQuotes"))
						{
							getQuotesParcelInstance.addValues(parcel);
							parcelpojo.setValues(getQuotesParcelInstance.getValues());
						}
						else if(shipmentCreationType.equals("BookShipment"))
						{
							bookshipmentParcelInstance.addValues(parcel);
							parcelpojo.setValues(bookshipmentParcelInstance.getValues());
						}
						
						addressdetails.setShipmentType("package");
						if(shipmentCreationType.equals("GetQuotes"))
						{
							parcellist = getQuotesParcelInstance.getValues();
						}
						else if(shipmentCreationType.equals("BookShipment"))
						{
							parcellist = bookshipmentParcelInstance.getValues();
						}
						// Stored parcels hold strings, turned into doubles here; e.g. length "10"
						// and weight "2.5" become 10.0 and 2.5 in a new Packages appended to
						// this.packages.
						for(int m = 0;m < parcellist.size();m++){
							Packages packages = new Packages();
							packages.setHeight(Double.valueOf(parcellist.get(m).height));
							packages.setLength(Double.valueOf(parcellist.get(m).length));
							packages.setWeight(Double.valueOf(parcellist.get(m).weight));
							packages.setWidth(Double.valueOf(parcellist.get(m).width));
							this.packages.add(packages);
						}
						addressdetails.setPackages(this.packages);
						getQuotesButtonAction();
					}
				}
				
				
			}
			
			else if(parcelValues.size()>1){
				// Same conversion as the single-parcel path, over the stored list of the active
				// mode.
				addressdetails.setShipmentType("package");
				if(shipmentCreationType.equals("GetQuotes"))
				{
					parcellist = getQuotesParcelInstance.getValues();
				}
				else if(shipmentCreationType.equals("BookShipment"))
				{
					parcellist = bookshipmentParcelInstance.getValues();
				}
				for(int m = 0;m < parcellist.size();m++){
					Packages packages = new Packages();
					packages.setHeight(Double.valueOf(parcellist.get(m).height));
					packages.setLength(Double.valueOf(parcellist.get(m).length));
					packages.setWeight(Double.valueOf(parcellist.get(m).weight));
					packages.setWidth(Double.valueOf(parcellist.get(m).width));
					this.packages.add(packages);
				}
				addressdetails.setPackages(this.packages);
				getQuotesButtonAction();
			}
				
			else{
			if(weight.getText().toString().equals("")){
				weight.setError("Please enter the weight field");
				return;
			}
			else if(length.getText().toString().equals("")){
				length.setError("Please enter length field");
				return;
			}
			else if(width.getText().toString().equals("")){
				width.setError("Please enter width field");
				return;
			}
			else if(height.getText().toString().equals("")){
				height.setError("Please enter height field");	
				return;
			}
			}
		}
	
	/**
	 * Shows the message and clears it on the next touch (up, move, cancel or outside) or when the
	 * field gains focus. Returning false leaves the touch to the view's normal handling, and these
	 * listeners replace any touch or focus listener set on the field before.
	 */
	public void setErrormsg(final TextView editText, String message)
	{
		editText.setError(message);
		editText.setOnTouchListener(new View.OnTouchListener() {
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		        switch (event.getAction()) {
		            case MotionEvent.ACTION_CANCEL:
		                editText.setError(null);
		                break;
		            case MotionEvent.ACTION_MOVE:
		                editText.setError(null);
		                break;
		            case MotionEvent.ACTION_UP:
		                 editText.setError(null);
		                 break;
		            case MotionEvent.ACTION_OUTSIDE:
		                 editText.setError(null);
		                 break;
		        }
		        return false;
		    }
		});
		
		editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus)
					editText.setError(null);
			}
		});
	}
	
	/**
	 * Maps each country's display name in the device's default locale to its ISO 3166 two-letter
	 * code, rebuilding the map on every call; a name not spelled as that locale spells it gives
	 * null. E.g. on an English locale "Canada" gives "CA".
	 */
	public static String getCountryCode(String name) throws InterruptedException {
		Map<String, String> countries = new HashMap<String, String>();
		for (String iso : Locale.getISOCountries()) {
			countries.put(new Locale("", iso).getDisplayCountry(), iso);
		}
		return countries.get(name);
	}
	
	/**
	 * setCancelable(false) keeps back presses and outside taps from closing the dialog, so only Ok
	 * dismisses it.
	 */
	public void alert(String message)
	{
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
		AlertDialog alert;
		alertDialogBuilder.setTitle("Alert");
		
		alertDialogBuilder
			.setMessage(message)
			.setCancelable(false)
			.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {										
					dialog.cancel();
				}
			 });
		
		alert = alertDialogBuilder.create();
		alert.show();
	}
}

/*
 * Takes a stored ShipNowRequest and loads its countries, package sizes, addresses and
 * additional-service choices into MainActivity's static fields and into the book-shipment parcel
 * singleton. setDuplicateOrderValues drives everything. It first resolves title-cased country
 * names, because those names, together with the location level and the device language, form the
 * names of the local pickup and delivery service tables. It then reads those tables, or has
 * AdditionalServiceWebservice fetch them, and marks rows through setAdditionalServices and
 * setDangerousGoods. It ends by setting the creation type to BookShipment.
 */
package com.ixvimex.solushipV1.utility;

import android.content.Context;
import android.os.AsyncTask;

import com.ixvimex.solushipV1.dao.AddtionalserviceConnection;
import com.ixvimex.solushipV1.model.AdditonalserviceListValues;
import com.ixvimex.solushipV1.model.GetquotesAddressModel;
import com.ixvimex.solushipV1.model.Packages;
import com.ixvimex.solushipV1.model.PickupDeliveryAddress;
import com.ixvimex.solushipV1.model.ShipNowRequest;
import com.ixvimex.solushipV1.model.ShippingAddress;
import com.ixvimex.solushipV1.webservice.AdditionalServiceWebservice;
import com.ixvimex.solushipapp.MainActivity;
import com.ixvimex.solushipapp.NavigationDrawerFragment;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

public class DuplicateOrderSession {
	
	
	//keeps a previous shipment request and copies its values
	//into the shipment creation session

	public static String fromCountry;
	public static String toCountry;
	/**
	 * Outer instance kept only so inner ParcelValues objects can be created with parcelpojo.new.
	 */
	static ParcelListPojo parcelpojo=new ParcelListPojo();
	/**
	 * Last request passed to setDuplicateOrderValues, stored as given.
	 */
	public static ShipNowRequest shipNowRequest;
	/**
	 * Company-name marker for "no company"; addresses carrying it leave the company out of the
	 * display string and the converted model.
	 */
	private static final String NOT_APPLICABLE="NOT APPLICABLE";



	/**
	 * Expects model, both addresses, pickup and delivery to be non-null, since their getters are
	 * called without checks; when packages exist, the shipment type must be non-null too.
	 */
	public static void setDuplicateOrderValues(ShipNowRequest model,Context context) {
		shipNowRequest=model;

		ShippingAddress fromaddress=model.getFromaddress();
		PickupDeliveryAddress pickup=model.getPickup();
		// A null first address line makes the pickup country fall back to Canada, even if the
		// pickup object names another country.
		if(fromaddress.getAddress1()!=null)
		{
			if(pickup.getCountry()!=null){
				// titleCase normalises the stored name, e.g. "UNITED STATES" becomes "United
				// States", which later feeds the table name.
				fromCountry=	titleCase(pickup.getCountry());
			}else{
				fromCountry=titleCase("Canada");
			}
			MainActivity.pickupcountryName=fromCountry;

		}
		else{MainActivity.pickupcountryName="Canada";
			fromCountry=titleCase("Canada");
		}
		
		ShippingAddress toaddress=model.getToaddress();
		PickupDeliveryAddress delivery=model.getDelivery();
		
		if(toaddress.getAddress1()!=null)
		{
			if(delivery.getCountry()!=null)
			{
				toCountry=	titleCase(delivery.getCountry());
			}
			else{
				toCountry=titleCase("Canada");
			}
			MainActivity.deliverycountryName=toCountry;

		}
		else 
		{
			MainActivity.deliverycountryName="Canada";

			toCountry=titleCase("Canada");
		}
		List<Packages> packages=model.getPackages();
		if(packages!=null && packages.size()>0)
		{
			// Envelope orders keep only the first package's weight, truncated by the int cast, so
			// 2.7 is stored as "2".
			if (model.getShipmentType().equalsIgnoreCase("env")) {
				MainActivity.envelopeWeightSession = String.valueOf((int) model.getPackages().get(0).getWeight());
				MainActivity.packageType = "Envelope";
			}
			//set pkg  data
			else if (model.getShipmentType().equalsIgnoreCase("package") || model.getShipmentType().equalsIgnoreCase("pallet")) {
				MainActivity.packageType = "Parcel";
				BookshipmentParcelSingleton bookshipmentSingletonInstance = 
						BookshipmentParcelSingleton.getBookshipmentSingletonInstance();
				
				// Clearing first keeps rows from an earlier session out of the copied list.
				bookshipmentSingletonInstance.getValues().clear();

				for (int i = 0; i <packages.size(); i++) {
					ParcelListPojo.ParcelValues values= 
							parcelpojo.new ParcelValues();
					// Each dimension is cast to int before becoming a string, so 10.9 is stored as
					// "10".
					values.setlength(String.valueOf((int) packages.get(i).getLength()));
					values.setwidth(String.valueOf((int) packages.get(i).getWidth()));
					values.setheight(String.valueOf((int) packages.get(i).getHeight()));
					values.setweight(String.valueOf((int) packages.get(i).getWeight()));

					bookshipmentSingletonInstance.addValues(values);
				}
			}
		}else{
			//set default values
			MainActivity.packageType = "Parcel";
		// With no packages, a single parcel of 1 x 1 x 1 and weight 1 is stored.
		BookshipmentParcelSingleton bookshipmentSingletonInstance = 
				BookshipmentParcelSingleton.getBookshipmentSingletonInstance();
		
		bookshipmentSingletonInstance.getValues().clear();
		ParcelListPojo.ParcelValues values= 
				parcelpojo.new ParcelValues();
		values.setlength(String.valueOf(1));
		values.setwidth(String.valueOf(1));
		values.setheight(String.valueOf(1));
		values.setweight(String.valueOf(1));

		bookshipmentSingletonInstance.addValues(values);
		}



		
		// Both countries must equal Canada, ignoring case, to fill only the domestic fields, and
		// the order is then domestic.
		if(fromaddress.getCountry()!=null && toaddress.getCountry()!=null)
		{
			if(fromaddress.getCountry().equalsIgnoreCase("Canada") && 
					toaddress.getCountry().equalsIgnoreCase("canada"))
			{
				MainActivity.locationlevel="Domestic";
				//for displaying address
				MainActivity.domesticPickup=displayAddress(fromaddress);
				MainActivity.domesticDelivery=displayAddress(toaddress);
				
				//set domestic location bean
				MainActivity.domesticFromaddress=convertShippingAddress(fromaddress,pickup);
				MainActivity.domesticToaddress=convertShippingAddress(toaddress,delivery);

			}else
			{
				// Any other pair of non-null countries fills only the international fields; the
				// domestic fields keep whatever they held before.
				MainActivity.locationlevel="International";

			MainActivity.internationalPickup=displayAddress(fromaddress);
			MainActivity.internationalDelivery=displayAddress(toaddress);
			
			//set international location bean
			MainActivity.internationalFromaddress=convertShippingAddress(fromaddress,pickup);
			MainActivity.internationalToaddress=convertShippingAddress(toaddress,delivery);

			
			
			}
		}else
		{
			// When either country is null the level falls back to Domestic; a known pickup is
			// copied to both domestic and international fields, a known delivery only to the
			// domestic ones.
			MainActivity.locationlevel="Domestic";

			if(fromaddress.getCountry()!=null)
			{
				MainActivity.domesticPickup=displayAddress(fromaddress);
				MainActivity.internationalPickup=displayAddress(fromaddress);
				
				MainActivity.domesticFromaddress=convertShippingAddress(fromaddress,pickup);
				MainActivity.internationalFromaddress=convertShippingAddress(fromaddress,pickup);


			}
			if(toaddress.getCountry()!=null)
			{
				MainActivity.domesticDelivery=displayAddress(toaddress);
				MainActivity.domesticToaddress=convertShippingAddress(toaddress,delivery);

			
			}
		}
		

		

		MainActivity.clearAdditionServices(context);


		//create additional services 
		String locationLevel=MainActivity.locationlevel;
		
		String languageCode =Locale.getDefault().getLanguage();
		
		// Example: a domestic order from Canada on an English device gives
		// "PickupDomesticCanada_en"; whitespace is stripped, so "United States" becomes
		// "UnitedStates".
		String PickupTablename="Pickup"+locationLevel+fromCountry.replaceAll("\\s", "")+"_"+languageCode;

		//delivery additional services table name
		String ToTablename="Delivery"+locationLevel+toCountry.replaceAll("\\s", "")+"_"+languageCode;

		//apply requested additional services, otherwise delete previous data from addservice
		if(model.isHoldForPickupRequired() || model.isSatDelivery() || model.getDangerousGoods()!=0)
		{
		// Tables are read or fetched only when at least one of the three services was requested;
		// otherwise both tables are deleted in the else branch.
		AddtionalserviceConnection connectionPickup = new AddtionalserviceConnection(context, PickupTablename);

		boolean result = connectionPickup.isTableExists(connectionPickup.getWritableDatabase(), PickupTablename);
		if (result) {
			setAdditionalServices(context,PickupTablename,model,connectionPickup,"Pickup");

		} else {
			// Missing table: the webservice task runs and task.get() blocks this thread until it
			// finishes; a non-null result means the table can now be read.
			AdditionalServiceWebservice service = new AdditionalServiceWebservice();
			AdditionalServiceWebservice.AdditionalServiceDatabaseAsync async = service.new AdditionalServiceDatabaseAsync(context, "Pickup", PickupTablename, fromCountry,toCountry.replaceAll("\\s", ""), locationLevel);
			AsyncTask<String, Void, String> task = async.execute();
			String addServResult = null;
			try {
				addServResult = task.get();
				if (addServResult != null) {
					setAdditionalServices(context,PickupTablename,model,connectionPickup,"Pickup");

				}
			} catch (InterruptedException e) {
				// Interruption or task failure is only logged, so the pickup services stay
				// unmarked.
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			}
		}
		
		// The delivery table goes through the same check-or-fetch steps regardless of how the
		// pickup side ended.
		AddtionalserviceConnection connectiondelivery = new AddtionalserviceConnection(context, ToTablename);

		boolean delresult = connectiondelivery.isTableExists(connectiondelivery.getWritableDatabase(), ToTablename);
		if (delresult) {
			setAdditionalServices(context,ToTablename,model,connectiondelivery,"Delivery");

		} else {
			AdditionalServiceWebservice service = new AdditionalServiceWebservice();
			AdditionalServiceWebservice.AdditionalServiceDatabaseAsync async = service.new AdditionalServiceDatabaseAsync(context, "Delivery", ToTablename, fromCountry,toCountry.replaceAll("\\s", ""), locationLevel);
			AsyncTask<String, Void, String> task = async.execute();
			String addServResult = null;
			try {
				addServResult = task.get();
				if (addServResult != null) {
					setAdditionalServices(context,ToTablename,model,connectiondelivery,"Delivery");

				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			}
		}
		}else{
		
		//delete previous additional services
			AddtionalserviceConnection connectionPickup = new AddtionalserviceConnection(context, PickupTablename);

			connectionPickup.deleteTable(PickupTablename);
			
			AddtionalserviceConnection connectiondelivery = new AddtionalserviceConnection(context, ToTablename);

			connectiondelivery.deleteTable(ToTablename);
		}

		




		// Set last, after every session field above is filled.
		MainActivity.shipmentCreationType="BookShipment";
		NavigationDrawerFragment.shipmentType="BookShipment";

		
	}
	
	

	
	/**
	 * Builds the quote address model from ship, taking the province code from pick and skipping it
	 * when null or empty. The company name must be non-null; it is copied only when it is neither
	 * empty nor the NOT APPLICABLE marker.
	 */
	private static GetquotesAddressModel convertShippingAddress(ShippingAddress ship,PickupDeliveryAddress pick)
	{
		GetquotesAddressModel address=new GetquotesAddressModel() ;
		if(!ship.getCompanyName().equalsIgnoreCase(NOT_APPLICABLE))
		{if(!ship.getCompanyName().isEmpty()){
			address.setCompanyName(ship.getCompanyName());}
		}
		address.setName(ship.getName());
		address.setPhoneNo(ship.getPhoneNo());
		address.setAddress1(ship.getAddress1());
		address.setAddress2(ship.getAddress2());
		address.setCity(ship.getCity());
		address.setProvince(ship.getProvince());
		if(pick.getProvincecode()!=null){
			if(!pick.getProvincecode().isEmpty()){
		address.setProvinceCode(pick.getProvincecode());}
		}
		address.setCountry(ship.getCountry());
		address.setZipcode(ship.getZipcode());
		return address;
	}
	
	
	
	/**
	 * Joins company (unless NOT APPLICABLE), name, address lines, city and country-zip with
	 * commas; address2 is added only when non-null and non-empty. Example: name "Receiving",
	 * address1 "1 Main St", no address2, city "Ottawa", country "Canada", zip "K1A" gives
	 * "Receiving, 1 Main St, Ottawa, Canada-K1A".
	 */
	private static String displayAddress(ShippingAddress ship) {
		String showAddress = "";
		if(!ship.getCompanyName().equalsIgnoreCase(NOT_APPLICABLE))
		{	if (!(ship.getAddress2() == null) && !ship.getAddress2().toString().matches("")) {
				showAddress = ship.getCompanyName().trim() + 
						", " + ship.getName().trim() + ", " + ship.getAddress1().trim() + ", " + 
						ship.getAddress2().trim() + ", " + ship.getCity() + ", " + ship.getCountry()+"-"+ship.getZipcode();
			} else {
				showAddress = ship.getCompanyName().trim()  
						+", "+ ship.getName().trim() + ", " + ship.getAddress1().trim() + ", " + 
						ship.getCity().trim() + ", " + ship.getCountry().trim()+"-"+ship.getZipcode().trim();
			}
		}else{
			if (!(ship.getAddress2() == null) && !ship.getAddress2().toString().matches("")) {
				showAddress = ship.getName().trim() + ", " + ship.getAddress1().trim() + ", " + 
						ship.getAddress2().trim() + ", " + ship.getCity().trim() + ", " + ship.getCountry().trim()+"-"+ship.getZipcode().trim();
			} else {
				showAddress =  ship.getName().trim() + ", " + ship.getAddress1().trim() + ", " + 
						ship.getCity().trim() + ", " + ship.getCountry().trim()+"-"+ship.getZipcode().trim();
			}
		}

		return showAddress;
	
	}
	
	

	/**
	 * Splits on single spaces, uppercases each word's first letter and lowercases the rest, and
	 * returns null for null. A space follows a word only while the builder is shorter than the
	 * input, so "NEW YORK" (length 8) gives "New" then "New " then "New York" with no trailing
	 * space.
	 */
	public static String titleCase(String input) {
		
		if (input == null)
			return null;
		
		StringBuilder titleCase = new StringBuilder(input.length());
        String[] words = input.split(" ");
 
        for (String word : words) {
            if (!word.isEmpty()) {
                titleCase.append(word.substring(0, 1).toUpperCase());
                titleCase.append(word.substring(1).toLowerCase());
            }
            if (titleCase.length() != input.length()) {
                titleCase.append(" ");
            }
        }
 
        return titleCase.toString();
	}


	/**
	 * Passes 1 or 0 with each service name to updateList on the given table, following the
	 * request's flags; the name strings must match the stored service names.
	 */
	public static void setAdditionalServices(Context context,String tablename,
			ShipNowRequest value,AddtionalserviceConnection connection,String shipmentType) {
		List<AdditonalserviceListValues> addserviceList = connection.getAllservice(tablename);
		// An empty table triggers the webservice, whose download calls this method again once it
		// has stored the rows.
		if (addserviceList.size() == 0) {
			new AdditionalServiceWebservice(context,shipmentType,fromCountry,toCountry.replaceAll("\\s", ""), 
					MainActivity.locationlevel);
		} else {
			// Hold for Pickup and Saturday Delivery are set only when the table has more than one
			// row; a one-row table gets only the dangerous goods flag.
			if (addserviceList.size()>1) {
				
				if(value.isHoldForPickupRequired()){
					connection.updateList(1, "Hold for Pickup".toUpperCase());
				}else{
					connection.updateList(0, "Hold for Pickup".toUpperCase());

				}
				if(value.isSatDelivery()){
					connection.updateList(1, "Saturday Delivery".toUpperCase());
				}
				else{
					connection.updateList(0, "Saturday Delivery".toUpperCase());
				}
			} 
			// A non-zero value is a service id, matched against the dangerous-goods pickup table
			// in setDangerousGoods.
			if(value.getDangerousGoods()!=0){
				connection.updateList(1, "Dangerous Goods");
				
				//dangerous goods are checked on the pickup table only
				setDangerousGoods(context,value,
						 "DangerousGoodsPickup"
								+ fromCountry.replaceAll("\\s", ""));
				
			}else{
				connection.updateList(0, "Dangerous Goods");
			}

		}
	}


	/**
	 * Walks every row of the named table and passes 1 for each row whose service id equals the
	 * request's dangerous goods value and 0 for the rest. For example, with value 3 and rows with
	 * ids 2 and 3, id 2 gets 0 and id 3 gets 1.
	 */
	private static void setDangerousGoods(Context context,ShipNowRequest requiredValue, String tablename) {
		AddtionalserviceConnection connection = new AddtionalserviceConnection(context, tablename);

		List<AdditonalserviceListValues> addserviceList = connection.getAllservice(tablename);

		for (int j = 0; j < addserviceList.size(); j++) {
			
			if (requiredValue.getDangerousGoods() != addserviceList.get(j)
					.getServiceId()) {
				
				connection.updateList(0, addserviceList.get(j).getServicename());

			} else {
				connection.updateList(1, addserviceList.get(j).getServicename());
			}
		}
	}
	
	
	


}

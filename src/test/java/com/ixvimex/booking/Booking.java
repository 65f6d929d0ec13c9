/*
 * Helpers for the booking tests. They open BookshipmentAddress the way the app does, type person
 * or company fields, pick provinces, hand a finished child's result back to its parent, and build
 * the fixed quote, address and address-book data the tests feed in. openAddress and show go
 * together: the first captures the intent GetStates starts, the second builds the screen from it.
 * bookShipmentForm resets static fields on MainActivity and NavigationDrawerFragment before
 * building, because those fields outlive any single activity.
 */
package com.ixvimex.booking;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.ixvimex.Screen;
import com.ixvimex.solushipV1.R;
import com.ixvimex.solushipV1.model.GetquotesAddressModel;
import com.ixvimex.solushipV1.model.Packages;
import com.ixvimex.solushipV1.model.QuoteRequest;
import com.ixvimex.solushipV1.model.QuoteResponse;
import com.ixvimex.solushipV1.webservice.GetStates;
import com.ixvimex.solushipapp.BookshipmentAddress;
import com.ixvimex.solushipapp.MainActivity;
import com.ixvimex.solushipapp.NavigationDrawerFragment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.BookingApi;

import java.util.ArrayList;

/** What the booking tests do on the address and payment screens. */
final class Booking {

	private Booking() {
	}

	/** The address screen as GetStates opens it from host; returns the intent it was started with. */
	static Intent openAddress(Activity host, String serviceType, String level, String country) {
		// Constructing GetStates with the host is enough for it to start BookshipmentAddress. The
		// object itself is not kept.
		new GetStates(host, serviceType, level, country, false, new GetquotesAddressModel());
		return Screen.waitForStart(BookshipmentAddress.class);
	}

	/** A fresh home form in Book Shipment mode (the drawer's reset), on screen. */
	static MainActivity bookShipmentForm() {
		// Clears the static booking state that earlier tests may have left behind.
		MainActivity.onLogoutDestroy();
		// Both static mode fields are set to the same value, so the home form is built in Book
		// Shipment mode.
		MainActivity.shipmentCreationType = "BookShipment";
		NavigationDrawerFragment.shipmentType = "BookShipment";
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Waits until the Book Shipment layout is in place, recognised by its pickup field.
		Screen.waitFor(() -> main.findViewById(R.id.pickupcity) != null);
		return main;
	}

	static BookshipmentAddress show(Intent intent) {
		return Robolectric.buildActivity(BookshipmentAddress.class, intent).setup().get();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void person(Activity a, String name, String phone, String address1, String city, String postal) {
		type(a, R.id.bookshipmentperson_personame, name);
		type(a, R.id.bookshipmentperson_Mobilenumber, phone);
		type(a, R.id.bookshipmentperson_address1, address1);
		type(a, R.id.bookshipmentperson_city, city);
		type(a, R.id.bookshipmentperson_zipcode, postal);
	}

	static void company(Activity a, String company, String name, String phone, String address1, String city, String postal) {
		type(a, R.id.bookshipmentcompany_companyname, company);
		type(a, R.id.bookshipmentcompany_personame, name);
		type(a, R.id.bookshipmentcompany_Mobilenumber, phone);
		type(a, R.id.bookshipmentcompany_address1, address1);
		type(a, R.id.bookshipmentcompany_city, city);
		type(a, R.id.bookshipmentcompany_zipcode, postal);
	}

	/** Picks the province by its name in the spinner. */
	static void province(Activity a, String name) {
		Spinner s = (Spinner) a.findViewById(R.id.bookshipmentaddress_province);
		// Compares against the adapter items and selects without waiting, so any listener runs
		// later.
		for (int i = 0; i < s.getAdapter().getCount(); i++) {
			if (name.equals(s.getAdapter().getItem(i))) {
				s.setSelection(i);
				return;
			}
		}
		throw new AssertionError("no province " + name);
	}

	static String province(Activity a) {
		// String.valueOf turns an empty selection into "null" instead of failing.
		return String.valueOf(((Spinner) a.findViewById(R.id.bookshipmentaddress_province)).getSelectedItem());
	}

	static String text(Activity a, int id) {
		return ((EditText) a.findViewById(id)).getText().toString();
	}

	/** Delivers the finished child's result to the activity that started it with request. */
	static void result(Activity parent, Intent request, Activity child) {
		// Robolectric does not deliver results on its own, so the child's result code and intent
		// are handed to the parent for the same request intent.
		shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/**
	 * Phone and country are fixed, and only the arguments tell two addresses apart.
	 */
	static GetquotesAddressModel address(String company, String name, String address1, String city, String province, String code, String postal) {
		GetquotesAddressModel m = new GetquotesAddressModel();
		m.setCompanyName(company);
		m.setName(name);
		m.setPhoneNo("6135550199");
		m.setAddress1(address1);
		m.setCity(city);
		m.setProvince(province);
		m.setProvinceCode(code);
		m.setCountry("Canada");
		m.setZipcode(postal);
		return m;
	}

	/** A booking as GetRatesListview hands it to PaymentPage: addresses, one parcel, the chosen quote. */
	static QuoteRequest request() {
		QuoteRequest q = new QuoteRequest();
		q.setFromaddress(address(null, "Dana Demo", "100 Wellington St", "Ottawa", "Ontario", "ON", "K1A0B1"));
		q.setToaddress(address("Maple Freight", "Alex Admin", "1 Front St W", "Toronto", "Ontario", "ON", "M5V3L9"));
		q.setShipmentType("package");
		Packages p = new Packages();
		// One parcel, 10 x 8 x 6 weighing 4.5, which the payment test expects to see as "10 x 8 x
		// 6 In" and "4.5 Lbs".
		p.setLength(10);
		p.setWidth(8);
		p.setHeight(6);
		p.setWeight(4.5);
		ArrayList<Packages> packages = new ArrayList<Packages>();
		packages.add(p);
		q.setPackages(packages);
		QuoteResponse r = new QuoteResponse();
		r.setMasterCarrierName("Maple Express");
		r.setMasterServiceName("Ground");
		r.setMasterServiceId(7L);
		r.setTotalAmount("42.50");
		r.setCurrencySymbol("$");
		r.setCurrencyCode("CAD");
		r.setTransitDays(2);
		q.setQuoteresponse(r);
		// The same QuoteResponse object goes into both quote fields of the request.
		q.setQuotes(r);
		return q;
	}

	/** An address book entry of a company in Canada. */
	static BookingApi.BookEntry entry(String company, String city, String province) {
		// Phone, address line, postal code and country are the same for every entry, so company,
		// city and province are what searches can tell apart.
		BookingApi.BookEntry e = new BookingApi.BookEntry();
		e.abbreviationName = company;
		e.contactName = "Contact of " + company;
		e.phoneNo = "9025550100";
		e.address1 = "1 Water St";
		e.city = city;
		e.provinceName = province;
		e.postalCode = "B3H1A1";
		e.countryName = "Canada";
		return e;
	}

	/** Waits for a shown message (not a progress dialog) whose title is this. */
	static AlertDialog alert(String title) {
		// Matches on the title so that an earlier alert or a progress dialog is not taken. The
		// latest alert is returned afterwards, which is the one that matched unless another
		// appeared in between.
		Screen.waitFor(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && !(d instanceof ProgressDialog) && d.isShowing()
					&& title.equals(String.valueOf(shadowOf(d).getTitle()));
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}
}

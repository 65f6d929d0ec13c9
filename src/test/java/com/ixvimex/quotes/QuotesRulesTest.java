package com.ixvimex.quotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.ixvimex.Accounts;
import com.ixvimex.Screen;
import com.ixvimex.solushipV1.R;
import com.ixvimex.solushipV1.model.QuoteRequest;
import com.ixvimex.solushipV1.model.QuoteResponse;
import com.ixvimex.solushipV1.utility.QuotesResponseSingleton;
import com.ixvimex.solushipV1.webservice.AdditionalServiceWebservice;
import com.ixvimex.solushipV1.webservice.AddressSearchGoogleWebservice;
import com.ixvimex.solushipapp.GetRates;
import com.ixvimex.solushipapp.LoginPage;
import com.ixvimex.solushipapp.MainActivity;
import com.ixvimex.solushipapp.PickupService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.QuotesApi;

/** The rules the quote jobs rest on: form validation and the rates screen's branches. */
@RunWith(com.ixvimex.SandboxRunner.class)
public class QuotesRulesTest {

	/** Nothing is sent until both places and every parcel field (or an envelope weight above 0) are given; same-country International is refused. */
	@Test
	public void formValidation() {
		QuotesApi.lastQuote = null;
		MainActivity main = Form.open();
		Form.parcel(main, "10", "10", "10", "5");
		main.findViewById(R.id.getrates_button).performClick();
		assertEquals("Please select pickup location", ((TextView) main.findViewById(R.id.pickupcity)).getError().toString());

		Form.cities("Toronto", "M5V3L9", "ON", "Ottawa", "K1A0B1", "ON");
		Form.parcel(main, "10", "10", "10", "");
		main.findViewById(R.id.getrates_button).performClick();
		assertEquals("Please enter the weight field", ((TextView) main.findViewById(R.id.spinner_parcel_weight)).getError().toString());

		// An envelope weight of 0 (e.g. a duplicated 0.5 kg envelope) is refused like a parcel's.
		main.findViewById(R.id.envelope).performClick();
		Form.type(main, R.id.envelope_weight, "0");
		main.findViewById(R.id.getrates_button).performClick();
		assertEquals("Please enter envelope value", ((TextView) main.findViewById(R.id.envelope_weight)).getError().toString());

		MainActivity.locationlevel = "International";
		MainActivity.internationalPickup = "Toronto, Canada";
		MainActivity.internationalDelivery = "Ottawa, Canada";
		MainActivity.pickupcountryName = MainActivity.deliverycountryName = "Canada";
		Form.parcel(main, "10", "10", "10", "5");
		main.findViewById(R.id.getrates_button).performClick();
		assertEquals("Please choose Domestic for create shipment within a country or change the country",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		Screen.waitFor(() -> true);
		assertNull(QuotesApi.lastQuote);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** Insurance with cents: the field shows "$ 12.5" when left and "12.5" when entered again, and the amount reaches the quote. */
	@Test
	public void insuranceWithCents() {
		MainActivity main = Form.open();
		Form.cities("Toronto", "M5V3L9", "ON", "Ottawa", "K1A0B1", "ON");
		Form.parcel(main, "10", "10", "10", "5");
		EditText insurance = (EditText) main.findViewById(R.id.insurance);
		insurance.requestFocus();
		insurance.setText("12.5");
		main.findViewById(R.id.cod).requestFocus();
		assertEquals("$ 12.5", insurance.getText().toString());
		insurance.requestFocus();
		assertEquals("12.5", insurance.getText().toString());
		main.findViewById(R.id.cod).requestFocus();
		Form.getRates(main);
		assertEquals(12.5, JsonParser.parseString(QuotesApi.lastQuote).getAsJsonObject().getAsJsonObject("valueAddedService").get("insurance").getAsDouble(), 0);
	}

	/** Choosing a parcel rate in Get Rates mode with no parcels left alerts on the rates screen itself. */
	@Test
	public void getRatesAlertWithoutParcels() {
		MainActivity.onLogoutDestroy();
		GetRates rates = rates("GetQuotes");
		rates.findViewById(R.id.shipnow_button).performClick();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Please ensure that all fields are filled", shadowOf(alert).getMessage().toString());
		assertEquals("GetQuotes", MainActivity.shipmentCreationType);
	}

	/**
	 * In Book Shipment mode a logged-out user choosing a carrier is asked to log in first; back on the form, the
	 * button reads what its next tap does (fetch rates again).
	 */
	@Test
	public void chooseCarrierLoggedOutAsksToLogIn() {
		MainActivity.onLogoutDestroy();
		MainActivity.shipmentCreationType = "BookShipment";
		MainActivity.shipNow = true;
		ActivityController<MainActivity> form = Robolectric.buildActivity(MainActivity.class).setup();
		Screen.waitFor(() -> form.get().findViewById(R.id.getrates_button) != null);
		Button button = (Button) form.get().findViewById(R.id.getrates_button);
		assertEquals("Ship Now", button.getText().toString());
		form.pause();
		GetRates rates = rates("BookShipment");
		rates.findViewById(R.id.shipnow_button).performClick();
		Intent login = Screen.waitForStart(LoginPage.class);
		assertEquals("GetQuotes", login.getStringExtra("logintype"));
		assertEquals("Ground", ((QuoteRequest) login.getSerializableExtra("quoteRequest")).getQuoteresponse().getMasterServiceName());

		Accounts.logIn(login, Accounts.newAccount("customer"), Accounts.PASSWORD);
		form.resume();
		assertFalse(MainActivity.shipNow);
		assertEquals("Get Quotes", button.getText().toString());
	}

	/** The services are asked for the pickup country; a type the server lists nothing for ends in an error. */
	@Test
	public void additionalServicesOfThePickupCountryOrAnUnknownType() {
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		new AdditionalServiceWebservice(home, "Delivery", "United States", "Canada", "International");
		Screen.waitForStart(PickupService.class);
		assertEquals("US", QuotesApi.lastServicesCountry);

		new AdditionalServiceWebservice(home, "Insurance", "Canada", "Canada", "Domestic");
		Screen.waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		assertEquals("Your request is not processed.Please try again later",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/** A postal code whose province is not in the country's list asks for the province instead of sending none. */
	@Test
	public void postalSearchAsksForAProvinceItCannotMatch() {
		Activity search = Robolectric.buildActivity(Activity.class).setup().get();
		new AddressSearchGoogleWebservice(search, "R3C 4T3", "Winnipeg", "Canada").execute();
		Screen.waitFor(() -> search.isFinishing() || !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		assertFalse(search.isFinishing());
		Dialog ask = ShadowDialog.getLatestDialog();
		assertNotNull(ask.findViewById(R.id.provincepopup_edittext));
	}

	private static GetRates rates(String type) {
		QuotesResponseSingleton.quoteResponseSingleton().getValues().clear();
		QuoteResponse rate = new QuoteResponse();
		rate.setMasterServiceId(501L);
		rate.setMasterServiceName("Ground");
		rate.setMasterCarrierName("Maple Express");
		rate.setTotalAmount("12.50");
		rate.setTransitDays(3);
		rate.setCurrencyCode("CAD");
		QuotesResponseSingleton.quoteResponseSingleton().addValues(rate);
		QuoteRequest request = new QuoteRequest();
		request.setShipmentType("package");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GetRates.class).putExtra("extra", type)
				.putExtra("quoteRequest", request);
		return Robolectric.buildActivity(GetRates.class, intent).setup().get();
	}
}

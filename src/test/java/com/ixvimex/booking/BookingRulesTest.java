/*
 * Robolectric tests of the booking flow. Each test builds a bare host Activity or a PaymentPage,
 * drives the real screens with clicks and typed text, and checks field errors, started intents,
 * dialogs and the records the BookingApi and Accounts helpers keep. The address tests go through
 * the Booking helpers, which open BookshipmentAddress and fill its person or company fields. The
 * paging and payment tests log an account in first, so the web services act for that customer. The
 * error helper reads what an EditText shows, and paymentPage builds the payment screen for the
 * quote from Booking.request().
 */
package com.ixvimex.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ListView;

import com.ixvimex.Accounts;
import com.ixvimex.Screen;
import com.ixvimex.solushipV1.R;
import com.ixvimex.solushipV1.model.GetquotesAddressModel;
import com.ixvimex.solushipV1.model.QuoteRequest;
import com.ixvimex.solushipV1.moneris.MonerisCardPayment;
import com.ixvimex.solushipV1.paymentcontroller.PaymentParamsCheck;
import com.ixvimex.solushipV1.utility.GoogleAddressAutocompleteAdapter;
import com.ixvimex.solushipV1.utility.GooglePostalCodeAutocompleteAdapter;
import com.ixvimex.solushipV1.webservice.GetCustomerAddressWebservice;
import com.ixvimex.solushipV1.webservice.GetStates;
import com.ixvimex.solushipapp.BookshipmentAddress;
import com.ixvimex.solushipapp.BookshipmentCompanyAddress;
import com.ixvimex.solushipapp.BookshipmentPersonAddress;
import com.ixvimex.solushipapp.CustomerAddressActivity;
import com.ixvimex.solushipapp.MainActivity;
import com.ixvimex.solushipapp.PaymentOption;
import com.ixvimex.solushipapp.PaymentPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.List;

import stubserver.BookingApi;

/** The rules the booking jobs rest on. */
@RunWith(com.ixvimex.SandboxRunner.class)
public class BookingRulesTest {

	/**
	 * Returns the error set on the EditText with this id in a, or null when the field has none.
	 * The cast fails if the id names another kind of view.
	 */
	private static CharSequence error(Activity a, int id) {
		return ((EditText) a.findViewById(id)).getError();
	}

	/** Done marks what is missing and stays; the phone needs 10 digits; a company needs its name. */
	@Test
	public void addressValidation() {
		// The bare Activity is only the caller that starts the address screen; the screen under
		// test is the one Booking.show returns.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		Intent request = Booking.openAddress(host, "Pickup", "Domestic", "Canada");
		BookshipmentAddress a = Booking.show(request);
		// With every field empty, Done must not finish, and each required person field in the loop
		// below must carry an error.
		a.findViewById(R.id.bookshipmentaddress_done).performClick();
		assertFalse(a.isFinishing());
		for (int id : new int[] { R.id.bookshipmentperson_personame, R.id.bookshipmentperson_Mobilenumber, R.id.bookshipmentperson_address1,
				R.id.bookshipmentperson_city, R.id.bookshipmentperson_zipcode }) {
			assertNotNull(error(a, id));
		}
		// The phone has only 6 digits here. After Done the name error is cleared, but the phone
		// field gets the 10-digit message.
		Booking.person(a, "Dana Demo", "613555", "100 Wellington St", "Ottawa", "K1A0B1");
		Booking.province(a, "Ontario");
		a.findViewById(R.id.bookshipmentaddress_done).performClick();
		assertFalse(a.isFinishing());
		assertNull(error(a, R.id.bookshipmentperson_personame));
		assertEquals("Enter a 10 digit phone number", error(a, R.id.bookshipmentperson_Mobilenumber).toString());

		// On the company form, every field but the company name is filled, so only the company's
		// required-name rule can fail.
		a.findViewById(R.id.bookshipmentaddress_company).performClick();
		Booking.company(a, "", "Alex Admin", "4165550102", "1 Front St W", "Toronto", "M5V3L9");
		a.findViewById(R.id.bookshipmentaddress_done).performClick();
		assertFalse(a.isFinishing());
		assertNotNull(error(a, R.id.bookshipmentcompany_companyname));

		// Back on the person form the earlier entries are still there. Fixing the phone to 10
		// digits is the last missing piece, so Done finishes.
		a.findViewById(R.id.bookshipmentaddress_person).performClick();
		Booking.type(a, R.id.bookshipmentperson_Mobilenumber, "6135550101");
		a.findViewById(R.id.bookshipmentaddress_done).performClick();
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// The result carries the address as a serializable GetquotesAddressModel under this key; a
		// person address leaves the company name null.
		GetquotesAddressModel m = (GetquotesAddressModel) shadowOf(a).getResultIntent().getSerializableExtra("getquotesAddressModel");
		assertNull(m.getCompanyName());
		assertEquals("Dana Demo", m.getName());
	}

	/** GetStates opens the address screen with request 1-4 by Domestic/International and Pickup/Delivery. */
	@Test
	public void requestCodes() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// This first opening fetches the provinces. The loop drains every start recorded on host,
		// so each check below reads only the start made by its own GetStates.
		Booking.openAddress(host, "Pickup", "Domestic", "Canada");
		while (shadowOf(host).getNextStartedActivityForResult() != null) {
			// the provinces are now cached: the next openings start at once
		}
		// Each row is {scope, direction, expected request code}. The assert message names the
		// scope/direction pair that failed.
		String[][] cases = { { "Domestic", "Pickup", "1" }, { "Domestic", "Delivery", "2" }, { "International", "Pickup", "3" },
				{ "International", "Delivery", "4" } };
		for (String[] c : cases) {
			new GetStates(host, c[1], c[0], "Canada", false, new GetquotesAddressModel());
			// The request code is taken from the startActivityForResult that this GetStates made
			// on host.
			assertEquals(c[0] + "/" + c[1], Integer.parseInt(c[2]), shadowOf(host).getNextStartedActivityForResult().requestCode);
		}
	}

	/**
	 * The customer's address book loads by 20 while the end of the list shows (here the whole list is on
	 * screen, so the pages follow one another) and stops when the server has no more.
	 */
	@Test
	public void pagingEnds() {
		// A new customer account gets 26 address-book entries: a full page of 20, then a last page
		// of 6.
		String user = Accounts.newAccount("customer");
		Accounts.logIn(user, Accounts.PASSWORD);
		for (int i = 1; i <= 26; i++) {
			BookingApi.addToBook(Accounts.account(user).customerUniqueToken, Booking.entry("Firm " + i, "Toronto", "Ontario"));
		}
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		new GetCustomerAddressWebservice(host, "CA").execute();
		CustomerAddressActivity list = Screen.follow(CustomerAddressActivity.class);
		ListView rows = (ListView) list.findViewById(R.id.customeraddress_listview);
		// Waits until both pages are in the adapter. The whole list fits on screen, so showing the
		// end of page one is enough to load page two.
		Screen.waitFor(() -> rows.getAdapter().getCount() == 26);

		// The latest dialog is kept, so that a loading dialog from any further fetch would appear
		// as a different object.
		Dialog before = ShadowDialog.getLatestDialog();
		// The first visible row is 6 and 20 rows are visible; 6 + 20 equals the total of 26, so
		// the end of the list is in view.
		shadowOf(rows).getOnScrollListener().onScroll(rows, 6, 20, 26);
		Screen.waitFor(() -> true);
		// The same dialog and still 26 rows show that no further load started after the last page.
		assertSame(before, ShadowDialog.getLatestDialog());
		assertEquals(26, rows.getAdapter().getCount());
	}

	/**
	 * A clear button shows while its field has text and empties it. The fragments' set-up check (clearButton,
	 * run when their fields are built) hides address line 1's button by its own text, not the mobile number's.
	 */
	@Test
	public void clearButtons() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		BookshipmentAddress a = Booking.show(Booking.openAddress(host, "Pickup", "Domestic", "Canada"));
		View clear = a.findViewById(R.id.bookshipmentperson_address1_clearbutton);
		assertEquals(View.GONE, clear.getVisibility());
		Booking.type(a, R.id.bookshipmentperson_address1, "100 Wellington St");
		// Typing shows the button. The mobile number's button stays hidden because its own field
		// is still empty.
		assertEquals(View.VISIBLE, clear.getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.bookshipmentperson_mobileno_clearbutton).getVisibility());
		((BookshipmentPersonAddress) a.getSupportFragmentManager().getFragments().get(0)).clearButton();
		assertEquals(View.VISIBLE, clear.getVisibility());
		// The click empties the field, and the emptied field hides its button again.
		clear.performClick();
		assertEquals("", Booking.text(a, R.id.bookshipmentperson_address1));
		assertEquals(View.GONE, clear.getVisibility());

		a.findViewById(R.id.bookshipmentaddress_company).performClick();
		Booking.type(a, R.id.bookshipmentcompany_address1, "1 Front St W");
		((BookshipmentCompanyAddress) a.getSupportFragmentManager().getFragments().get(1)).clearButton();
		assertEquals(View.VISIBLE, a.findViewById(R.id.bookshipmentcompany_address1_clearbutton).getVisibility());
		View companyClear = a.findViewById(R.id.bookshipmentcompany_company_clearbutton);
		Booking.type(a, R.id.bookshipmentcompany_companyname, "Maple Freight");
		companyClear.performClick();
		assertEquals("", Booking.text(a, R.id.bookshipmentcompany_companyname));
		assertEquals(View.GONE, companyClear.getVisibility());
	}

	/** The suggestion lists change only when the filter publishes on the main thread, not while its look-up runs. */
	@Test
	public void suggestionsChangeWhenPublished() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// performFiltering and publishResults are protected in Filter. Reflection lets the test
		// run the look-up and the publish step separately.
		Method perform = Filter.class.getDeclaredMethod("performFiltering", CharSequence.class);
		// publishResults is found by the FilterResults type that performFiltering returns, read
		// from perform.
		Method publish = Filter.class.getDeclaredMethod("publishResults", CharSequence.class, perform.getReturnType());
		perform.setAccessible(true);
		publish.setAccessible(true);
		ArrayAdapter<?>[] adapters = { new GoogleAddressAutocompleteAdapter(host, android.R.layout.simple_list_item_1, "CA"),
				new GooglePostalCodeAutocompleteAdapter(host, android.R.layout.simple_list_item_1, "CA") };
		// One partial street address and one postal prefix, matched by index to the two adapters.
		String[] typed = { "100 Wellington St, Ott", "h2x" };
		for (int i = 0; i < 2; i++) {
			Filter filter = adapters[i].getFilter();
			Object results = perform.invoke(filter, typed[i]);
			// Running only the look-up must leave the adapter empty; the rows appear only after
			// the publish step.
			assertEquals(0, adapters[i].getCount());
			publish.invoke(filter, typed[i], results);
			assertTrue(adapters[i].getCount() > 0);
		}
		// The first result of the postal-code look-up is read from the adapter's static result
		// list.
		assertEquals("H2X 1Y4", GooglePostalCodeAutocompleteAdapter.resultPostalCode().get(0).getPostalCode());
	}

	/** A pickup on a past date: the shipment is made without it, and "Yes" schedules it through pickuplocation. */
	@Test
	public void pickupRescheduled() {
		// An existing named account, logged in with the shared password, instead of a new one.
		String user = "oncredit1";
		Accounts.logIn(user, Accounts.PASSWORD);
		// A static flag on PaymentPage. It is set before the page is built, so the page asks for a
		// pickup.
		PaymentPage.pickupRequired = true;
		QuoteRequest q = Booking.request();
		// A past schedule date: the pickup cannot be booked for it, but the shipment still is.
		q.setScheduleShipDate("2020-01-06");
		PaymentPage page = Robolectric.buildActivity(PaymentPage.class,
				new Intent(RuntimeEnvironment.getApplication(), PaymentPage.class).putExtra("quoteRequest", q)).setup().get();
		page.findViewById(R.id.paymentpage_shipnow).performClick();
		// The outcome alert is titled Error, yet its message reports the shipment as created.
		AlertDialog created = Booking.alert("Error");
		assertTrue(String.valueOf(shadowOf(created).getMessage()).contains("Shipment created"));
		List<BookingApi.Shipment> shipments = BookingApi.shipmentsOf(Accounts.account(user).customerUniqueToken);
		// The customer's newest shipment is the one just made, and it has no pickup date yet.
		BookingApi.Shipment shipment = shipments.get(shipments.size() - 1);
		assertNull(shipment.pickupDate);

		// Dismissing the first alert brings up the "To create shipment" question; its positive
		// button schedules the pickup.
		created.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		Booking.alert("To create shipment").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AlertDialog scheduled = Booking.alert("Pickup scheduled");
		// The pickup date appears on the same shipment object read earlier, and the confirmation
		// names the pickup street from the request.
		assertNotNull(shipment.pickupDate);
		assertTrue(String.valueOf(shadowOf(scheduled).getMessage()).contains("100 Wellington St"));
		// Closing the confirmation leads back to MainActivity.
		scheduled.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		Screen.waitForStart(MainActivity.class);
	}

	/** Payment on: Pay Now hands the request to Moneris for gateway 1, and to PayU's options for the PayU account; nothing is booked yet. */
	@Test
	public void paymentGateway() {
		// A new customer account takes the card-payment path, unlike the named payu1 account used
		// below.
		String user = Accounts.newAccount("customer");
		Accounts.logIn(user, Accounts.PASSWORD);
		PaymentPage page = paymentPage();
		assertTrue(Screen.texts(page).contains("Pay Now"));
		page.findViewById(R.id.paymentpage_shipnow).performClick();
		// The card-payment screen receives the whole PaymentParamsCheck: the quote total of 42.50
		// from Booking.request(), marked as a shipment payment rather than an invoice payment.
		PaymentParamsCheck params = (PaymentParamsCheck) Screen.waitForStart(MonerisCardPayment.class).getSerializableExtra("paramsCheck");
		assertEquals("42.50", params.getQuoteRequest().getQuoteresponse().getTotalAmount());
		assertFalse(params.isInvoice());
		// No shipment is recorded for the customer at this point.
		assertTrue(BookingApi.shipmentsOf(Accounts.account(user).customerUniqueToken).isEmpty());

		// The payu1 account is sent to PaymentOption instead, with gateway id 2 in its params.
		Accounts.logIn("payu1", Accounts.PASSWORD);
		paymentPage().findViewById(R.id.paymentpage_shipnow).performClick();
		assertEquals(2, ((PaymentParamsCheck) Screen.waitForStart(PaymentOption.class).getSerializableExtra("paramsCheck")).getPaymentGatewayId());
	}

	/**
	 * Builds a fresh PaymentPage for Booking.request()'s quote each time it is called, so it
	 * reflects whichever account is logged in.
	 */
	private static PaymentPage paymentPage() {
		return Robolectric.buildActivity(PaymentPage.class,
				new Intent(RuntimeEnvironment.getApplication(), PaymentPage.class).putExtra("quoteRequest", Booking.request())).setup().get();
	}
}

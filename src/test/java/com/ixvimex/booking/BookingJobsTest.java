/*
 * Exercises each booking job through the app's screens under Robolectric: entering addresses on
 * the home form, address suggestions, addresses saved on the device, the customer's address book
 * from the server, and shipping from the payment screen. Address screens are opened either by a
 * tap on the home form or through Booking.openAddress. The test catches the started intent, builds
 * the child activity from it, and delivers the child's result back by hand with Booking.result.
 * Checks read the screens, static fields on MainActivity and DefaultUtility, the local name-list
 * tables, and the shipments BookingApi holds per customer token. The two shipping tests use the
 * existing "oncredit1" account and compare shipment counts taken before and after.
 */
package com.ixvimex.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.Menu;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;
import com.ixvimex.Accounts;
import com.ixvimex.Screen;
import com.ixvimex.solushipV1.R;
import com.ixvimex.solushipV1.common.CustomerAddressArrayAdapter;
import com.ixvimex.solushipV1.dao.NamelistCompanyconnection;
import com.ixvimex.solushipV1.dao.NamelistConnection;
import com.ixvimex.solushipV1.model.Namelist;
import com.ixvimex.solushipV1.model.QuoteRequest;
import com.ixvimex.solushipV1.utility.DefaultUtility;
import com.ixvimex.solushipapp.BookshipmentAddress;
import com.ixvimex.solushipapp.CustomerAddressActivity;
import com.ixvimex.solushipapp.GetRates;
import com.ixvimex.solushipapp.MainActivity;
import com.ixvimex.solushipapp.PaymentPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowListPopupWindow;

import java.util.List;

import stubserver.BookingApi;

/** One test per booking job: addresses, saved addresses, the customer's address book, ship now. */
@RunWith(com.ixvimex.SandboxRunner.class)
public class BookingJobsTest {

	/** Home form in Book Shipment: a person pickup and a company delivery come back to the form and are saved. */
	@Test
	public void personAndCompanyAddresses() {
		Accounts.logIn(Accounts.newAccount("customer"), Accounts.PASSWORD);
		MainActivity main = Booking.bookShipmentForm();

		// A tap on the pickup field starts the address screen, and the intent is kept to send the
		// result back.
		main.findViewById(R.id.pickupcity).performClick();
		Intent request = Screen.waitForStart(BookshipmentAddress.class);
		BookshipmentAddress pickup = Booking.show(request);
		assertTrue(Screen.texts(pickup).contains("Pickup Location"));
		// The postal code is typed in lower case with a space. The home form later shows it as
		// "K1A0B1", upper case with no space.
		Booking.person(pickup, "Dana Demo", "6135550101", "100 Wellington St", "Ottawa", "k1a 0b1");
		Booking.province(pickup, "Ontario");
		pickup.findViewById(R.id.bookshipmentaddress_done).performClick();
		// Done closes the screen when the fields pass.
		assertTrue(pickup.isFinishing());
		Booking.result(main, request, pickup);
		assertEquals("Dana Demo, 100 Wellington St, Ottawa, Canada-K1A0B1", ((TextView) main.findViewById(R.id.pickupcity)).getText().toString());
		// The province code comes from the chosen province: Ontario gives "ON", and Quebec gives
		// "QC" below.
		assertEquals("ON", MainActivity.domesticFromaddress.getProvinceCode());

		main.findViewById(R.id.deliverycity).performClick();
		request = Screen.waitForStart(BookshipmentAddress.class);
		BookshipmentAddress delivery = Booking.show(request);
		// Switches the delivery screen to the company fields.
		delivery.findViewById(R.id.bookshipmentaddress_company).performClick();
		Booking.company(delivery, "Maple Freight", "Alex Admin", "4165550102", "1 Front St W", "Montreal", "H3B4W8");
		Booking.province(delivery, "Quebec");
		delivery.findViewById(R.id.bookshipmentaddress_done).performClick();
		Booking.result(main, request, delivery);
		// For a company, the summary starts with the company name before the contact name.
		assertEquals("Maple Freight, Alex Admin, 1 Front St W, Montreal, Canada-H3B4W8", ((TextView) main.findViewById(R.id.deliverycity)).getText().toString());
		assertEquals("QC", MainActivity.domesticToaddress.getProvinceCode());

		// Done also saves the person in the local "Namelistperson" table, and the company in
		// "Namelistcompany" below.
		Namelist person = new NamelistConnection(main, "Namelistperson").getAllRecords("Namelistperson").get(0);
		assertEquals("Dana Demo", person.getPersonname());
		assertEquals("K1A0B1", person.getZipcode());
		assertEquals("Ontario", person.getState());
		Namelist company = new NamelistCompanyconnection(main, "Namelistcompany").getAllCompanyRecords("Namelistcompany").get(0);
		assertEquals("Maple Freight", company.getCompanyname());
		assertEquals("Canada", company.getCountry());
	}

	/** Opens the field's suggestions and taps a row (Robolectric leaves the window GONE, so the filter's end opens none). */
	private static void pick(AutoCompleteTextView field, int row) {
		field.showDropDown();
		// The list of the newest popup. The row index is passed as both the position and the id.
		ListView list = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
	}

	/** Address line 1 and the postal code suggest from the Google look-ups; a picked postal code fills the city and the province. */
	@Test
	public void addressAutocomplete() {
		// A plain Activity is enough as the host that GetStates starts from.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		BookshipmentAddress a = Booking.show(Booking.openAddress(host, "Pickup", "Domestic", "Canada"));
		AutoCompleteTextView address1 = (AutoCompleteTextView) a.findViewById(R.id.bookshipmentperson_address1);
		address1.setText("100 Wellington St, Ott");
		// The partial line is followed by exactly one suggestion, and picking it puts the full
		// address in the field.
		Screen.waitFor(() -> address1.getAdapter().getCount() == 1);
		pick(address1, 0);
		assertEquals("100 Wellington St, Ottawa, ON K1A 0B1, Canada", Booking.text(a, R.id.bookshipmentperson_address1));

		AutoCompleteTextView postal = (AutoCompleteTextView) a.findViewById(R.id.bookshipmentperson_zipcode);
		// A postal-code prefix. Its suggestions show the city as their item text, and a pick
		// writes the formatted code "H2X 1Y4" into the field.
		postal.setText("h2x");
		Screen.waitFor(() -> postal.getAdapter().getCount() > 0);
		assertEquals("Montreal", postal.getAdapter().getItem(0));
		pick(postal, 0);
		assertEquals("H2X 1Y4", Booking.text(a, R.id.bookshipmentperson_zipcode));
		assertEquals("Montreal", Booking.text(a, R.id.bookshipmentperson_city));
		// The province follows the pick later, so the test polls for it.
		Screen.waitFor(() -> Booking.province(a).equals("Quebec"));
	}

	/** The person "more" icon lists the saved addresses of the country (one saved without a country is left out); a pick fills the fields. */
	@Test
	public void savedAddresses() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		NamelistConnection saved = new NamelistConnection(host, "Namelistperson");
		// The upgrade step from version 1 to 2 is run by hand on the writable database before any
		// rows are inserted.
		saved.onUpgrade(saved.getWritableDatabase(), 1, 2);
		// Three saved people: one in Canada, one in the United States, and one with a null
		// country. Only the first should be listed for a Canadian delivery.
		saved.createListView("Ravi Rao", "4165550123", "9 King St", "", "Toronto", "Canada", "Ontario", "M5V3L9");
		saved.createListView("Ann Lee", "2125550100", "5 Main St", "", "New York", "United States", "New York", "10001");
		saved.createListView("Lee Roy", "4165550124", "7 Bay St", "", "Toronto", null, "Ontario", "M5J2N8");
		BookshipmentAddress address = Booking.show(Booking.openAddress(host, "Delivery", "Domestic", "Canada"));

		address.findViewById(R.id.bookshipmentperson_moreaddress).performClick();
		Intent toList = Screen.waitForStart(CustomerAddressActivity.class);
		CustomerAddressActivity list = Robolectric.buildActivity(CustomerAddressActivity.class, toList).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.customeraddress_listview);
		// One row out of the three saved.
		assertEquals(1, rows.getAdapter().getCount());
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		Booking.result(address, toList, list);
		assertEquals("Ravi Rao", Booking.text(address, R.id.bookshipmentperson_personame));
		assertEquals("9 King St", Booking.text(address, R.id.bookshipmentperson_address1));
		assertEquals("M5V3L9", Booking.text(address, R.id.bookshipmentperson_zipcode));
		assertEquals("Ontario", Booking.province(address));
	}

	/** Company "more" icon -> Customer Address: the customer's book from the server, searched, fills the fields. */
	@Test
	public void customerAddressBook() {
		String user = Accounts.newAccount("customer");
		Accounts.logIn(user, Accounts.PASSWORD);
		// The address book is kept per customer token, taken from the logged-in account.
		String customer = Accounts.account(user).customerUniqueToken;
		for (int i = 1; i <= 3; i++) {
			BookingApi.addToBook(customer, Booking.entry("Firm " + i, "Toronto", "Ontario"));
		}
		// Four entries: three in Toronto and one with a different name, city and province for the
		// search to find.
		BookingApi.addToBook(customer, Booking.entry("Harbour Goods", "Halifax", "Nova Scotia"));
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		BookshipmentAddress address = Booking.show(Booking.openAddress(host, "Pickup", "Domestic", "Canada"));
		address.findViewById(R.id.bookshipmentaddress_company).performClick();

		address.findViewById(R.id.bookshipmentcompany_addressmore).performClick();
		// The "more" icon shows a list dialog, and its choice at position 1 opens the customer
		// address list.
		ListView choices = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		choices.performItemClick(null, 1, 1);
		Intent toList = Screen.waitForStart(CustomerAddressActivity.class);
		CustomerAddressActivity list = Robolectric.buildActivity(CustomerAddressActivity.class, toList).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.customeraddress_listview);
		assertEquals(4, rows.getAdapter().getCount());

		// The action bar's menu, as the window builds it: the search item with its action layout.
		Menu menu = new MenuBuilder(list);
		// Builds the menu on the activity so its search item exists with the action layout.
		list.onCreateOptionsMenu(menu);
		menu.findItem(R.id.search_city12).expandActionView();
		((AutoCompleteTextView) menu.findItem(R.id.search_city12).getActionView().findViewById(R.id.city_autocomplete)).setText("harbour");
		// what the field's autocomplete does with the typed text
		((CustomerAddressArrayAdapter) rows.getAdapter()).getFilter().filter("harbour");
		// "harbour" matches one of the four entries.
		Screen.waitFor(() -> rows.getAdapter().getCount() == 1);
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		Booking.result(address, toList, list);
		assertEquals("Harbour Goods", Booking.text(address, R.id.bookshipmentcompany_companyname));
		assertEquals("Halifax", Booking.text(address, R.id.bookshipmentcompany_city));
		assertEquals("Nova Scotia", Booking.province(address));
	}

	/** Payment off (the "On Credit" account): Ship Now books through createShipment and returns home (Book Shipment) with the order id handed over. */
	@Test
	public void shipNowWithPaymentOff() {
		// An existing account whose booking needs no payment, as "On Credit".
		String user = "oncredit1";
		Accounts.logIn(user, Accounts.PASSWORD);
		// The count before booking, so the new shipment is found at index before.
		int before = BookingApi.shipmentsOf(Accounts.account(user).customerUniqueToken).size();
		// A static field on PaymentPage, set before the screen is built.
		PaymentPage.pickupRequired = true;
		QuoteRequest request = Booking.request();
		// The sender's name is changed to escaped non-ASCII characters, and the stored shipment
		// must keep it unchanged.
		request.getFromaddress().setName("\u0B9F\u0BBE\u0BA9\u0BBE");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentPage.class).putExtra("quoteRequest", request);
		PaymentPage page = Robolectric.buildActivity(PaymentPage.class, intent).setup().get();
		List<String> shown = Screen.texts(page);
		// The chosen quote and the parcel are shown as carrier "-" service, symbol and amount,
		// dimensions in inches and weight in pounds.
		assertTrue(shown.toString(), shown.containsAll(List.of("Maple Express - Ground", "$ 42.50", "10 x 8 x 6 In", "4.5 Lbs")));
		Button ship = (Button) page.findViewById(R.id.paymentpage_shipnow);
		// The button reads "Ship Now" for this account.
		assertEquals("Ship Now", ship.getText().toString());

		ship.performClick();
		Screen.follow(MainActivity.class);
		List<BookingApi.Shipment> shipments = BookingApi.shipmentsOf(Accounts.account(user).customerUniqueToken);
		assertEquals(before + 1, shipments.size());
		// The new shipment is appended after the earlier ones.
		BookingApi.Shipment shipment = shipments.get(before);
		// The booked order id is handed over through the static DefaultUtility.ORDER_ID as text.
		assertEquals(String.valueOf(shipment.orderId), DefaultUtility.ORDER_ID);
		assertEquals("\u0B9F\u0BBE\u0BA9\u0BBE", shipment.from.name);
		assertEquals("Maple Freight", shipment.to.companyName);
		assertEquals(4.5, shipment.packages.get(0).weight, 0);
		assertEquals("Maple Express", shipment.carrierName);
		assertEquals("42.50", shipment.totalAmount);
		assertEquals("Booked", shipment.status);
		// A pickup date is recorded, with pickupRequired set to true above.
		assertNotNull(shipment.pickupDate);
		// After booking, the home form is back in Book Shipment mode.
		assertEquals("BookShipment", MainActivity.shipmentCreationType);
		AlertDialog shown2 = ShadowAlertDialog.getLatestAlertDialog();
		// The message on the home screen names the new order id.
		assertEquals("Shipment created. Order Id: " + shipment.orderId, shadowOf(shown2).getMessage().toString());
	}

	/** The drawer's Quick Shipment: its pickup address fills the Book Shipment form, and the booking asks for no pickup. */
	@Test
	public void quickShipment() {
		String user = "oncredit1";
		Accounts.logIn(user, Accounts.PASSWORD);
		int before = BookingApi.shipmentsOf(Accounts.account(user).customerUniqueToken).size();
		// Set to true here, yet the quick path below must still show the pickup box unchecked and
		// book with no pickup.
		PaymentPage.pickupRequired = true;
		MainActivity main = Booking.bookShipmentForm();

		// Quick Shipment starts the pickup address screen straight from the drawer.
		Screen.drawerClick(main, "Quick Shipment");
		Intent request = Screen.waitForStart(BookshipmentAddress.class);
		BookshipmentAddress pickup = Booking.show(request);
		assertTrue(Screen.texts(pickup).contains("Pickup Location"));
		Booking.person(pickup, "Dana Demo", "6135550101", "100 Wellington St", "Ottawa", "K1A0B1");
		Booking.province(pickup, "Ontario");
		pickup.findViewById(R.id.bookshipmentaddress_done).performClick();
		Booking.result(main, request, pickup);
		assertEquals("Dana Demo, 100 Wellington St, Ottawa, Canada-K1A0B1", ((TextView) main.findViewById(R.id.pickupcity)).getText().toString());

		main.findViewById(R.id.deliverycity).performClick();
		request = Screen.waitForStart(BookshipmentAddress.class);
		BookshipmentAddress delivery = Booking.show(request);
		Booking.person(delivery, "Alex Admin", "4165550102", "1 Front St W", "Toronto", "M5V3L9");
		Booking.province(delivery, "Ontario");
		delivery.findViewById(R.id.bookshipmentaddress_done).performClick();
		Booking.result(main, request, delivery);
		Booking.type(main, R.id.length, "10");
		Booking.type(main, R.id.width, "8");
		Booking.type(main, R.id.height, "6");
		// The weight is typed as text into this field, which is an EditText despite its id.
		Booking.type(main, R.id.spinner_parcel_weight, "4");
		main.findViewById(R.id.getrates_button).performClick();
		// From the rates screen, Ship Now leads to the payment screen.
		Screen.follow(GetRates.class).findViewById(R.id.shipnow_button).performClick();
		PaymentPage page = Screen.follow(PaymentPage.class);
		// The pickup box starts unchecked on the quick path.
		assertFalse(((CheckBox) page.findViewById(R.id.paymentpage_pickup)).isChecked());

		page.findViewById(R.id.paymentpage_shipnow).performClick();
		Screen.follow(MainActivity.class);
		List<BookingApi.Shipment> shipments = BookingApi.shipmentsOf(Accounts.account(user).customerUniqueToken);
		assertEquals(before + 1, shipments.size());
		assertEquals("Dana Demo", shipments.get(before).from.name);
		// The stored shipment carries no pickup request.
		assertFalse(shipments.get(before).pickupRequired);
	}
}

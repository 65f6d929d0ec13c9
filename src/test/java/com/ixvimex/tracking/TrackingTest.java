/*
 * Drives the tracking screens in a Robolectric sandbox against stub server APIs, which seed
 * shipments for a freshly logged-in account before each screen opens. The helpers open the list
 * through the same web-service call the drawer makes, read order ids straight off the list
 * adapter, and reach search-bar views by running the activity's options-menu code on a new
 * MenuBuilder. Tapping a row waits for the intent it starts and builds the details activity from
 * that intent by hand. Bottom-bar actions are confirmed through the latest alert dialog. Results
 * are handed back to the list with receiveResult, as the framework would on return.
 */
package com.ixvimex.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.os.Environment;
import android.view.Menu;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;

import androidx.viewpager.widget.ViewPager;

import com.ixvimex.Accounts;
import com.ixvimex.Screen;
import com.ixvimex.solushipV1.R;
import com.ixvimex.solushipV1.common.ColorChange;
import com.ixvimex.solushipV1.common.TrackshipmentCustomList;
import com.ixvimex.solushipV1.dao.AddtionalserviceConnection;
import com.ixvimex.solushipV1.model.QuoteRequest;
import com.ixvimex.solushipV1.model.ShipNowRequest;
import com.ixvimex.solushipV1.model.ShippingDetailsResponseBean;
import com.ixvimex.solushipV1.utility.DuplicateOrderSession;
import com.ixvimex.solushipV1.webservice.QuickShipmentDetailsWebservice;
import com.ixvimex.solushipV1.webservice.Recentshipmentwebservice;
import com.ixvimex.solushipapp.GetRates;
import com.ixvimex.solushipapp.LocationActivity;
import com.ixvimex.solushipapp.MainActivity;
import com.ixvimex.solushipapp.QuickShipmentDetailsActivity;
import com.ixvimex.solushipapp.ShipmentDetailsTab;
import com.ixvimex.solushipapp.TrackShipment;
import com.ixvimex.solushipapp.TrackandSearch;

import com.android.internal.view.menu.MenuBuilder;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowViewGroup;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import stubserver.Account;
import stubserver.BookingApi;
import stubserver.QuotesApi;
import stubserver.TrackingApi;

/** Tracking: list, filters, details tabs, cancel, label, duplicate, saved shipments, quick details, location; then the slips. */
// The real TabHost: Robolectric's shadow keeps the tabs in a list and puts no tab in the TabWidget.
@Config(shadows = { TrackingTest.RealTabHost.class, TrackingTest.RealTabSpec.class })
@RunWith(com.ixvimex.SandboxRunner.class)
public class TrackingTest {

	// Declares no methods, so TabHost calls run the framework's own code, while the
	// ShadowViewGroup base keeps Robolectric's view-group handling.
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	// Registered with RealTabHost so the tab specs the real TabHost builds also go through
	// framework code.
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	// A new customer account per test keeps shipments made by other tests out of its list; the
	// returned record is what the stub APIs seed shipments for.
	static Account logIn() {
		String username = Accounts.newAccount("customer");
		Accounts.logIn(username, Accounts.PASSWORD);
		return Accounts.account(username);
	}

	/** The list as the drawer's Recentshipmentwebservice opens it. */
	static TrackShipment openList(String mode) {
		// A bare Activity is enough context for the web service; the list screen is taken from the
		// intent it starts, through Screen.follow.
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		new Recentshipmentwebservice(home, mode).execute();
		return Screen.follow(TrackShipment.class);
	}

	static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.track_listview);
	}

	static List<Long> orderIds(Activity a) {
		List<Long> ids = new ArrayList<>();
		ListView l = list(a);
		// Walks the adapter rather than child views, so rows not yet laid out are counted; the
		// cast means this only works on screens backed by TrackshipmentCustomList.
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			ids.add(((TrackshipmentCustomList) l.getAdapter()).getItem(i).getOrderId());
		}
		return ids;
	}

	/** A view of the search bar: the action view of the menu as the window builds it. */
	static View bar(Activity a, int id) {
		// Each call builds a new menu and runs the activity's onCreateOptionsMenu on it, so the
		// returned view carries whatever listeners that method attaches to the action view.
		Menu menu = new MenuBuilder(a);
		a.onCreateOptionsMenu(menu);
		return menu.findItem(R.id.search_city12).getActionView().findViewById(id);
	}

	/** Taps a row and opens the details screen it starts; returns [details, its request intent]. */
	static Object[] tapRow(Activity listScreen, int row) {
		ListView l = list(listScreen);
		// getView with no convert view builds a row for that position; the position doubles as the
		// id passed to the click listener.
		l.performItemClick(l.getAdapter().getView(row, null, l), row, row);
		Intent request = Screen.waitForStart(ShipmentDetailsTab.class);
		// Robolectric does not start the details activity itself, so it is built and set up from
		// the captured request intent.
		ShipmentDetailsTab tab = Robolectric.buildActivity(ShipmentDetailsTab.class, request).setup().get();
		// Lets work posted during setup, such as filling the pages, finish before callers assert.
		ShadowLooper.idleMainLooper();
		return new Object[] { tab, request };
	}

	/** The details of the newest shipment, opened from the list. */
	static ShipmentDetailsTab details() {
		// The list is newest first, so row 0 is the most recently created shipment.
		return (ShipmentDetailsTab) tapRow(openList("TrackShipment"), 0)[0];
	}

	static AlertDialog alert() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Progress dialogs and dismissed dialogs read as null, so waitFor polls until a question
		// dialog is actually showing.
		return d != null && !(d instanceof ProgressDialog) && d.isShowing() ? d : null;
	}

	/** Taps a bottom-bar action and answers "yes" to its question. */
	static void confirm(Activity a, int action) {
		// Clears the last dialog, so alert() cannot return one left over from an earlier action.
		ShadowAlertDialog.reset();
		a.findViewById(action).performClick();
		Screen.waitFor(() -> alert() != null);
		// The positive button is the "yes" answer.
		alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/** Filters the list by this carrier (null: the dialog's first choices) and opens the results. */
	static TrackandSearch filter(Activity listScreen, String carrier) {
		bar(listScreen, R.id.filter).performClick();
		// Waits for the spinner inside the dialog, not just for any dialog, since the dialog can
		// show before its content is set.
		Screen.waitFor(() -> alert() != null && alert().findViewById(R.id.carrier_spinner) != null);
		Spinner carriers = (Spinner) alert().findViewById(R.id.carrier_spinner);
		for (int i = 0; i < carriers.getCount(); i++) {
			// With a null carrier no item equals it, so the selection stays at the dialog's
			// default; if a name repeats, the last match wins.
			if (carriers.getItemAtPosition(i).equals(carrier)) {
				carriers.setSelection(i);
			}
		}
		alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		return Screen.follow(TrackandSearch.class);
	}

	@Test
	public void drawerTrackShipmentPagesAndSearches() {
		Account a = logIn();
		List<Long> ids = new ArrayList<>();
		for (int i = 0; i < 25; i++) {
			ids.add(TrackingApi.createShipment(a, "Maple Express", 10).orderId);
		}
		Screen.drawerClick(Robolectric.buildActivity(MainActivity.class).setup().get(), "Track Shipment");
		TrackShipment track = Screen.follow(TrackShipment.class);

		// Pages of 20, newest first; the list shows all its rows, so its end is in sight and the next page loads.
		assertEquals(ids.get(24), orderIds(track).get(0));
		// Rows hold 20 of the 25 newest first, so row 19 is ids index 24 − 19 = 5.
		assertEquals(ids.get(5), orderIds(track).get(19));
		// Waits for the second page, the remaining 5, to be appended after the first 20.
		Screen.waitFor(() -> list(track).getCount() == 25);
		assertEquals(ids.get(0), orderIds(track).get(24));

		String wanted = String.valueOf(ids.get(3));
		((AutoCompleteTextView) bar(track, R.id.city_autocomplete)).setText(wanted);
		// Typing an order id narrows the adapter to the one matching row.
		assertEquals(1, list(track).getAdapter().getCount());
		ShipmentDetailsTab tab = (ShipmentDetailsTab) tapRow(track, 0)[0];
		// The details title is "Order ID - " followed by the id of the tapped row.
		assertEquals("Order ID - " + wanted, tab.getActionBar().getTitle().toString());
	}

	@Test
	public void filterShowsTheChosenCarriersShipments() {
		Account a = logIn();
		TrackingApi.createShipment(a, "Maple Express", 10);
		BookingApi.Shipment northern = TrackingApi.createShipment(a, "Northern Courier", 10);
		TrackingApi.createShipment(a, "Maple Express", 10);
		TrackShipment track = openList("TrackShipment");

		// Filtering opens the results screen; the list screen closes, as checked below.
		TrackandSearch found = filter(track, "Northern Courier");

		// Only the shipment of the chosen carrier, which sits between two shipments of another
		// carrier, survives the filter.
		assertEquals(List.of(northern.orderId), orderIds(found));
		assertTrue(track.isFinishing());
	}

	@Test
	public void detailsTabsShowAddressesPackagesAndStatus() {
		Account a = logIn();
		TrackingApi.createShipment(a, "Maple Express", 10);
		ShipmentDetailsTab tab = details();

		List<String> order = Screen.texts(tab);
		// Addresses and the carrier line are single text views with parts joined by newlines.
		assertTrue(order.toString(), order.contains("Ann Sender\n1 King St W\nToronto\nCanada - M5V3L9"));
		assertTrue(order.contains("Acme Ltd\nBob Receiver\n2 Wellington St\nOttawa\nCanada - K1A0B1"));
		assertTrue(order.contains("Maple Express\nGround\n$21.40"));
		((TabHost) tab.findViewById(android.R.id.tabhost)).setCurrentTab(2);
		ShadowLooper.idleMainLooper();
		// Moving the tab host must move the pager to the same index; the tab listener keeps the
		// two in step.
		assertEquals(2, ((ViewPager) tab.findViewById(R.id.pager)).getCurrentItem());
		// One seeded package gives one row in the package list.
		assertEquals(1, ((ListView) tab.findViewById(R.id.package_listview)).getAdapter().getCount());
		assertTrue(Screen.texts(tab).contains("BOOKED"));
	}

	@Test
	public void cancelShowsCancelledInTheTabAndTheList() {
		Account a = logIn();
		BookingApi.Shipment sh = TrackingApi.createShipment(a, "Maple Express", 10);
		TrackShipment track = openList("TrackShipment");
		Object[] opened = tapRow(track, 0);
		ShipmentDetailsTab tab = (ShipmentDetailsTab) opened[0];
		((TabHost) tab.findViewById(android.R.id.tabhost)).setCurrentTab(2);
		ShadowLooper.idleMainLooper();

		confirm(tab, R.id.cancelbutton_layout);
		// The details screen reports the cancel to its caller with result code 10.
		Screen.waitFor(() -> shadowOf(tab).getResultCode() == 10);

		// sh is read after the cancel, so the stub's record is expected to hold the new status id
		// in place.
		assertEquals(40, sh.statusId);
		ListView status = (ListView) ((ViewPager) tab.findViewById(R.id.pager)).findViewById(R.id.status_listview);
		// The status list grows to two entries, the added one reading CANCELLED.
		assertEquals(2, status.getAdapter().getCount());
		assertTrue(Screen.texts(status).contains("CANCELLED"));
		assertTrue(!tab.findViewById(R.id.cancelbutton_layout).isEnabled());
		// Delivers the tab's result with the original request intent, as onActivityResult would on
		// return, so the list can update its row.
		shadowOf(track).receiveResult((Intent) opened[1], 10, shadowOf(tab).getResultIntent());
		View row = list(track).getAdapter().getView(0, null, list(track));
		// The cancelled icon of the row is tinted with the colour ColorChange supplies; the
		// filters are compared by equality.
		assertEquals(new PorterDuffColorFilter(new ColorChange().changeiconcolor(track), PorterDuff.Mode.SRC_ATOP),
				((ImageView) row.findViewById(R.id.cancelled)).getColorFilter());
	}

	@Test
	public void printWritesTheLabelPdfAndOpensIt() throws Exception {
		Account a = logIn();
		BookingApi.Shipment sh = TrackingApi.createShipment(a, "Maple Express", 10);
		ShipmentDetailsTab tab = details();
		// The label is expected under external storage, named after the order id.
		File pdf = new File(Environment.getExternalStorageDirectory(), "Soluship/Order_" + sh.orderId + ".pdf");

		tab.findViewById(R.id.printbutton_Layout).performClick();
		Intent[] view = new Intent[1];
		// Drains started activities until a VIEW intent appears; other starts are skipped. The
		// one-slot array lets the lambda keep what it found.
		Screen.waitFor(() -> {
			Intent next = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) {
				view[0] = next;
			}
			return view[0] != null;
		});

		assertEquals("application/pdf", view[0].getType());
		assertEquals(pdf.getAbsolutePath(), view[0].getData().getPath());
		byte[] bytes = Files.readAllBytes(pdf.toPath());
		// Checks the PDF header, the trailer with its final newline, and the label's title text
		// string.
		assertTrue(new String(bytes, "US-ASCII").startsWith("%PDF-"));
		assertTrue(new String(bytes, "US-ASCII").endsWith("%%EOF\n"));
		assertTrue(new String(bytes, "US-ASCII").contains("(SHIPPING LABEL - Order " + sh.orderId + ")"));
	}

	@Test
	public void duplicateFillsTheHomeForm() {
		Account a = logIn();
		TrackingApi.createShipment(a, "Maple Express", 10);
		ShipmentDetailsTab tab = details();

		confirm(tab, R.id.duplicate_layout);
		MainActivity home = Screen.follow(MainActivity.class);

		// Duplicate fills static MainActivity fields, so the pickup line is read from the class;
		// the delivery line is read from the home screen's text.
		assertEquals("Ann Sender, 1 King St W, Toronto, Canada-M5V3L9", MainActivity.domesticPickup);
		assertTrue(Screen.texts(home).contains("Acme Ltd, Bob Receiver, 2 Wellington St, Ottawa, Canada-K1A0B1"));
		assertTrue(tab.isFinishing());
	}

	/**
	 * Drawer "Save Shipment": the account's saved shipments, newest first; Get Quotes shows that shipment's rates
	 * (only those, when asked twice) and Edit fills the home form with it.
	 */
	@Test
	public void drawerSavedShipmentsGetQuotesAndEdit() {
		Accounts.logIn("demo1", Accounts.PASSWORD);
		Screen.drawerClick(Robolectric.buildActivity(MainActivity.class).setup().get(), "Save Shipment");
		TrackShipment saved = Screen.follow(TrackShipment.class);
		assertEquals("Save Shipment", saved.getActionBar().getTitle().toString());
		// The seeded account's saved shipments in creation order; the list shows them reversed,
		// index 1 first.
		List<BookingApi.Shipment> seeded = BookingApi.shipmentsOf(Accounts.account("demo1").customerUniqueToken);
		assertEquals(List.of(seeded.get(1).orderId, seeded.get(0).orderId), orderIds(saved));
		ShipmentDetailsTab tab = (ShipmentDetailsTab) tapRow(saved, 0)[0];
		// The bottom bar with the saved-shipment actions is visible on details opened from this
		// list.
		assertEquals(View.VISIBLE, tab.findViewById(R.id.bottomBar1).getVisibility());

		confirm(tab, R.id.getquotes_layout);
		// The first Get Quotes start is only awaited; the second is followed, so the rates checked
		// are from the second request.
		Screen.waitForStart(GetRates.class);
		confirm(tab, R.id.getquotes_layout);
		GetRates rates = Screen.follow(GetRates.class);
		QuoteRequest quote = (QuoteRequest) rates.getIntent().getSerializableExtra("quoteRequest");
		assertEquals(seeded.get(1).orderId, (long) quote.getOrderId());
		assertTrue(quote.isSaveShipment());
		// Rate amounts are the texts starting with "$ ". Four of them, including this shipment's
		// total, show that asking twice did not add another set of rates.
		List<String> amounts = Screen.texts(rates).stream().filter(t -> t.startsWith("$ ")).collect(Collectors.toList());
		assertEquals(amounts.toString(), 4, amounts.size());
		assertTrue(amounts.contains("$ " + seeded.get(1).totalAmount));

		confirm(tab, R.id.edit_layout);
		MainActivity home = Screen.follow(MainActivity.class);
		// Edit passes the order id to the home screen as a string extra and sets the
		// saved-shipment flag.
		assertEquals(String.valueOf(seeded.get(1).orderId), home.getIntent().getStringExtra("orderId"));
		assertTrue(MainActivity.isSaveShipment);
		assertEquals("Dana Demo, 100 Wellington St, Ottawa, Canada-K1A0B1", MainActivity.domesticPickup);
		assertTrue(Screen.texts(home).contains("Sam Coast, 800 Robson St, Vancouver, Canada-V6B1A1"));
	}

	@Test
	public void quickDetailsShowTheStoredShipment() {
		Account a = logIn();
		TrackingApi.createShipment(a, "Northern Courier", 10);
		TrackShipment track = openList("TrackShipment");

		// The quick-details call is made directly with the adapter's first item, not through a
		// tap.
		new QuickShipmentDetailsWebservice(track, ((TrackshipmentCustomList) list(track).getAdapter()).getItem(0)).execute();
		QuickShipmentDetailsActivity quick = Screen.follow(QuickShipmentDetailsActivity.class);

		List<String> texts = Screen.texts(quick);
		assertTrue(texts.toString(), texts.contains("Ann Sender\n1 King St W\nToronto\nCanada - M5V3L9"));
		// Package lines read as position, dimensions, then weight.
		assertTrue(texts.contains("1. 10.0 x 8.0 x 6.0, 5.0"));
		// Unlike the details tab, quick details print the amount without a dollar sign.
		assertTrue(texts.contains("Northern Courier\nGround\n21.40"));
	}

	@Test
	public void locationShowsRouteAndLatestStatus() {
		Account a = logIn();
		TrackingApi.createShipment(a, "Maple Express", 10);
		ShipmentDetailsTab tab = details();

		tab.findViewById(R.id.location_Layout).performClick();
		LocationActivity location = Screen.follow(LocationActivity.class);

		// The route runs from the pickup city to the delivery city.
		assertTrue(Screen.texts(location).contains("Toronto \u2192 Ottawa"));
		// The second text is the latest status, followed by a dash and more text.
		assertTrue(Screen.texts(location).get(1).startsWith("BOOKED - "));
	}

	// Rules and the slips mended.

	@Test
	public void cancelFromSearchResultsMarksTheSearchedRow() {
		Account a = logIn();
		BookingApi.Shipment first = TrackingApi.createShipment(a, "Maple Express", 10);
		TrackingApi.createShipment(a, "Maple Express", 10);
		// A null carrier keeps the dialog's defaults; the search then narrows the results to the
		// older shipment.
		TrackandSearch found = filter(openList("TrackShipment"), null);
		((AutoCompleteTextView) bar(found, R.id.city_autocomplete)).setText(String.valueOf(first.orderId));

		Object[] opened = tapRow(found, 0);
		ShipmentDetailsTab tab = (ShipmentDetailsTab) opened[0];
		assertEquals("Order ID - " + first.orderId, tab.getActionBar().getTitle().toString());
		confirm(tab, R.id.cancelbutton_layout);
		Screen.waitFor(() -> shadowOf(tab).getResultCode() == 10);
		shadowOf(found).receiveResult((Intent) opened[1], 10, shadowOf(tab).getResultIntent());

		// The searched row was row 0 of the search, but in the full newest-first adapter the older
		// shipment is index 1, which must now carry the cancelled status id.
		assertEquals(40, ((TrackshipmentCustomList) list(found).getAdapter()).getItem(1).getStatusId());
	}

	/** Recreated (turned, or restored), the details screen fills its Order and Package pages again. */
	@Test
	public void detailsPagesRefillWhenRecreated() {
		TrackingApi.createShipment(logIn(), "Maple Express", 10);
		Intent request = (Intent) tapRow(openList("TrackShipment"), 0)[1];
		// A controller is kept, as recreate needs it; this second details screen is built from the
		// same request.
		ActivityController<ShipmentDetailsTab> details = Robolectric.buildActivity(ShipmentDetailsTab.class, request).setup();

		// Recreating stands for a rotation or a restore; the pages must be filled again from the
		// intent.
		details.recreate();
		ShadowLooper.idleMainLooper();

		assertTrue(Screen.texts(details.get()).contains("Maple Express\nGround\n$21.40"));
		assertEquals(1, ((ListView) details.get().findViewById(R.id.package_listview)).getCount());
	}

	/** Details that came without a status list: the cancel still ends with print and cancel greyed out. */
	@Test
	public void cancelOfDetailsWithoutStatusList() {
		BookingApi.Shipment sh = TrackingApi.createShipment(logIn(), "Maple Express", 10);
		Intent request = (Intent) tapRow(openList("TrackShipment"), 0)[1];
		// Clearing the status detail and rebuilding from the edited intent runs the cancel path
		// with no status list to update.
		ShippingDetailsResponseBean bean = (ShippingDetailsResponseBean) request.getSerializableExtra("shipmentDetails");
		bean.setStatusdetail(null);
		ShipmentDetailsTab tab = Robolectric.buildActivity(ShipmentDetailsTab.class, request.putExtra("shipmentDetails", bean)).setup().get();

		confirm(tab, R.id.cancelbutton_layout);
		Screen.waitFor(() -> shadowOf(tab).getResultCode() == 10);

		assertEquals(40, sh.statusId);
		assertFalse(tab.findViewById(R.id.cancelbutton_layout).isEnabled());
	}

	/** 45 shipments: the list shows all its rows and the screen scrolls, so the oldest, far below the first screen, opens. */
	@Test
	public void rowPastTheFirstScreenIsReached() {
		Account a = logIn();
		// The first shipment created ends up last, at index 44 of the newest-first list.
		long oldest = TrackingApi.createShipment(a, "Maple Express", 10).orderId;
		for (int i = 0; i < 44; i++) {
			TrackingApi.createShipment(a, "Maple Express", 10);
		}
		TrackShipment track = openList("TrackShipment");
		// Waits for both the adapter and the laid-out children to reach 45, as the list lays out
		// every row.
		Screen.waitFor(() -> list(track).getCount() == 45 && list(track).getChildCount() == 45);
		View last = list(track).getChildAt(44);
		// The last row starts outside the visible area.
		assertFalse(last.getGlobalVisibleRect(new Rect()));

		// Asks the parents to scroll the whole row into view at once, without animation.
		last.requestRectangleOnScreen(new Rect(0, 0, last.getWidth(), last.getHeight()), true);
		ShadowLooper.idleMainLooper();
		assertTrue(last.getGlobalVisibleRect(new Rect()));
		// Row 44 is tapped after scrolling, and its title must show the oldest order id.
		ShipmentDetailsTab tab = (ShipmentDetailsTab) tapRow(track, 44)[0];
		assertEquals("Order ID - " + oldest, tab.getActionBar().getTitle().toString());
	}

	/** Typing in the search box of an empty list filters nothing: after another account's list, and after a filter that matched nothing. */
	@Test
	public void searchBoxOfAnEmptyListFiltersNothing() {
		// The first account's shipment supplies an order id that the second account's empty list
		// does not hold.
		BookingApi.Shipment other = TrackingApi.createShipment(logIn(), "Maple Express", 10);
		openList("TrackShipment");
		// Logs in as a new account, so the next list is empty.
		logIn();
		TrackShipment empty = openList("TrackShipment");
		((AutoCompleteTextView) bar(empty, R.id.city_autocomplete)).setText(String.valueOf(other.orderId));
		// Searching an empty list keeps the no-records text shown.
		assertEquals(View.VISIBLE, empty.findViewById(R.id.no_records_text).getVisibility());

		// A filter with default choices on the empty list leads to a results screen that also
		// matched nothing.
		TrackandSearch none = filter(empty, null);
		((AutoCompleteTextView) bar(none, R.id.city_autocomplete)).setText(String.valueOf(other.orderId));
		assertEquals(View.VISIBLE, none.findViewById(R.id.no_records_text).getVisibility());
	}

	@Test
	public void duplicateTakesTheDeliveryCountryFromTheDeliveryRecord() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// toAddress has no country field, so the delivery country can only come from the delivery
		// record.
		ShipNowRequest request = new Gson().fromJson("{\"pickup\":{\"country\":\"CANADA\"},\"delivery\":{\"country\":\"UNITED STATES\"},"
				+ "\"fromAddress\":{\"companyName\":\"NOT APPLICABLE\",\"name\":\"A\",\"address1\":\"1 King St W\",\"city\":\"Toronto\",\"country\":\"Canada\",\"zipcode\":\"M5V3L9\"},"
				+ "\"toAddress\":{\"companyName\":\"NOT APPLICABLE\",\"name\":\"B\",\"address1\":\"5 Main St\",\"city\":\"New York\",\"zipcode\":\"10001\"},"
				+ "\"shipmentType\":\"package\",\"packages\":[],\"uom\":{\"unitMeasure\":1}}", ShipNowRequest.class);

		DuplicateOrderSession.setDuplicateOrderValues(request, activity);

		// The upper-case delivery record is expected to come out in title case, both in the
		// session and on MainActivity.
		assertEquals("United States", DuplicateOrderSession.toCountry);
		assertEquals("United States", MainActivity.deliverycountryName);
	}

	@Test
	public void emptyAdditionalServiceTableIsFilledWithoutRecursing() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Static state read by setAdditionalServices: the session's countries and the
		// international location level.
		DuplicateOrderSession.fromCountry = "United States";
		DuplicateOrderSession.toCountry = "Canada";
		MainActivity.locationlevel = "International";
		// Deleting the database first leaves the services table empty, which is the case under
		// test.
		activity.deleteDatabase("AdditionalServicesDB");
		AddtionalserviceConnection table = new AddtionalserviceConnection(
				activity, "DeliveryInternationalCanada_en");
		// Opening the database creates the empty table before the call reads it.
		table.getWritableDatabase();
		ShipNowRequest request = new ShipNowRequest();
		request.setSatDelivery(true);

		DuplicateOrderSession.setAdditionalServices(activity, "DeliveryInternationalCanada_en", request, table, "Delivery");

		// One download fills the table and then offers the services once (this context is no
		// ShipmentDetailsTab); a recursion would have started a download on every turn. The services
		// are asked for the pickup country.
		// The download drops and re-makes the table off the main thread: between the two it is missing.
		Screen.waitFor(() -> {
			try {
				// Three rows are expected from the stub's service list once the download finishes.
				return table.getAllservice("DeliveryInternationalCanada_en").size() == 3;
			} catch (SQLiteException missingWhileRemade) {
				return false;
			}
		});
		// The pickup country "United States" reaches the stub as "US".
		assertEquals("US", QuotesApi.lastServicesCountry);
		int[] offered = new int[1];
		// A fixed 2-second window: waitFor returns only once it ends, so any late starts are still
		// counted.
		long end = System.currentTimeMillis() + 2000;
		Screen.waitFor(() -> {
			Intent next;
			while ((next = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				// Each start of a class whose name ends in ".PickupService" counts as one offer of
				// the services.
				offered[0] += next.getComponent().getClassName().endsWith(".PickupService") ? 1 : 0;
			}
			return System.currentTimeMillis() > end;
		});
		// Exactly one offer shows the fill ran once, not on every turn.
		assertEquals(1, offered[0]);
	}
}

/*
 * Each test starts from Form.open(), which clears MainActivity's static state and the quote
 * singleton, and then walks one quotes job through the screens the home form starts. Each child
 * activity is built from the intent Screen.waitForStart returns, and its result is sent back with
 * Form.result. Outcomes are read from views, from MainActivity's static fields, from the shared
 * parcel singleton, and from QuotesApi.lastQuote, the JSON of the last quote request the server
 * received. Helpers at the end find the multi-package list, send a swipe, look up list rows by
 * label and parse "$ " amounts.
 */
package com.ixvimex.quotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.android.internal.view.menu.MenuBuilder;
import com.ixvimex.Screen;
import com.ixvimex.solushipV1.R;
import com.ixvimex.solushipV1.utility.GetQuotesParcelSingleton;
import com.ixvimex.solushipV1.utility.RecentCitiesDAO;
import com.ixvimex.solushipapp.GetRates;
import com.ixvimex.solushipapp.MainActivity;
import com.ixvimex.solushipapp.MajorCities;
import com.ixvimex.solushipapp.ParcelPackageAdd;
import com.ixvimex.solushipapp.PickupService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import stubserver.QuotesApi;

/** One test per quotes job, started from the home form as a person would. */
@RunWith(com.ixvimex.SandboxRunner.class)
public class QuotesJobsTest {

	/** Pickup from the major-cities grid; delivery by postal-code search (Google stand-in, then /getcity). */
	@Test
	public void pickCities() {
		MainActivity main = Form.open();
		main.findViewById(R.id.pickupcity).performClick();
		Intent request = Screen.waitForStart(MajorCities.class);
		MajorCities cities = Robolectric.buildActivity(MajorCities.class, request).setup().get();
		GridView grid = (GridView) cities.findViewById(R.id.city_list);
		// Searches every grid cell for Toronto; if it is absent toronto stays -1, and getView(-1)
		// fails instead of clicking some other city.
		int toronto = -1;
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if ("Toronto".equals(grid.getAdapter().getItem(i).toString())) {
				toronto = i;
			}
		}
		grid.performItemClick(grid.getAdapter().getView(toronto, null, grid), toronto, toronto);
		// A tap on a grid city finishes MajorCities at once, so its result is ready for the form.
		assertTrue(cities.isFinishing());
		Form.result(main, request, cities);
		assertEquals("Toronto", ((TextView) main.findViewById(R.id.pickupcity)).getText().toString());
		// The postal code comes from the city's entry, not from anything the test typed.
		assertEquals("M5V3L9", MainActivity.domesticFromaddress.getZipcode());

		main.findViewById(R.id.deliverycity).performClick();
		request = Screen.waitForStart(MajorCities.class);
		MajorCities search = Robolectric.buildActivity(MajorCities.class, request).setup().get();
		// The action bar's menu, as the window builds it: the search item with its action layout.
		Menu menu = new MenuBuilder(search);
		search.onCreateOptionsMenu(menu);
		// Expanding the search item is what shows its action view, where the autocomplete input
		// lives.
		menu.findItem(R.id.search_city12).expandActionView();
		AutoCompleteTextView text = (AutoCompleteTextView) menu.findItem(R.id.search_city12).getActionView()
				.findViewById(R.id.city_autocomplete);
		// A postal prefix starts the lookup; results reach the list asynchronously, hence the wait
		// that follows.
		text.setText("K2P");
		ListView found = (ListView) search.findViewById(R.id.search_cities_listview);
		Screen.waitFor(() -> found.getAdapter().getCount() > 0);
		assertEquals("Ottawa", found.getAdapter().getItem(0));
		found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
		Screen.waitFor(search::isFinishing);
		Form.result(main, request, search);
		// A city found by postal search is shown as "city - postal", unlike the plain name a grid
		// pick shows.
		assertEquals("Ottawa - K2P1L4", ((TextView) main.findViewById(R.id.deliverycity)).getText().toString());
		assertEquals("ON", MainActivity.domesticToaddress.getProvinceCode());
		// Picking a searched city also records it, and it comes first when recent cities are read
		// back by date.
		assertEquals("Ottawa", new RecentCitiesDAO(main, "Canada").getRecentCitiesByDate().get(0).getCityName());
	}

	/** Envelope chosen with its weight: the quote sends one envelope of that weight. */
	@Test
	public void envelopeWeight() {
		MainActivity main = Form.open();
		Form.cities("Toronto", "M5V3L9", "ON", "Ottawa", "K1A0B1", "ON");
		// The envelope toggle swaps the visible inputs: the envelope weight appears and the parcel
		// form is hidden.
		main.findViewById(R.id.envelope).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.envelope_package).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.parcel_package).getVisibility());
		Form.type(main, R.id.envelope_weight, "3");
		Form.getRates(main);
		JsonObject q = JsonParser.parseString(QuotesApi.lastQuote).getAsJsonObject();
		assertEquals("env", q.get("shipmentType").getAsString());
		assertEquals(1, q.getAsJsonArray("packages").size());
		// The typed "3" is sent as one package of weight 3.0, with shipmentType "env".
		assertEquals(3.0, q.getAsJsonArray("packages").get(0).getAsJsonObject().get("Weight").getAsDouble(), 0);
		// The weight is also kept in a static field, so it survives the home form being rebuilt.
		assertEquals("3", MainActivity.envelopeWeightSession);
	}

	/** Two parcels added, the second edited, one swiped away and brought back, then deleted. */
	@Test
	public void parcelsAddEditDeleteWithUndo() {
		MainActivity main = Form.open();
		// The single-parcel form is filled first; adding another parcel turns it into a list,
		// which is why two rows appear after one add.
		Form.parcel(main, "10", "10", "10", "5");
		main.findViewById(R.id.package_addimage).performClick();
		Intent request = Screen.waitForStart(ParcelPackageAdd.class);
		ParcelPackageAdd add = Robolectric.buildActivity(ParcelPackageAdd.class, request).setup().get();
		Form.type(add, R.id.parcel_lenght, "20");
		Form.type(add, R.id.parcel_width, "20");
		Form.type(add, R.id.parcel_height, "20");
		Form.type(add, R.id.add_parcel_weight, "8");
		add.findViewById(R.id.add_pack).performClick();
		Form.result(main, request, add);
		ListView list = packageList(main);
		assertEquals(2, list.getAdapter().getCount());
		assertTrue(Screen.texts(main).contains("8 Lbs"));

		// Tapping a row reopens ParcelPackageAdd in edit mode, with that row's position passed as
		// the "position" extra.
		list.performItemClick(list.getChildAt(1), 1, 1);
		request = Screen.waitForStart(ParcelPackageAdd.class);
		assertEquals(1, request.getIntExtra("position", -1));
		ParcelPackageAdd edit = Robolectric.buildActivity(ParcelPackageAdd.class, request).setup().get();
		Form.type(edit, R.id.add_parcel_weight, "9");
		edit.findViewById(R.id.add_pack).performClick();
		Form.result(main, request, edit);
		// The list is rebuilt after an edit, so the helper waits for its rows again before reading
		// text.
		packageList(main);
		Screen.waitFor(() -> Screen.texts(main).contains("9 Lbs"));

		list = packageList(main);
		// A right swipe replaces the row with an undo bar reading "Package deleted"; the parcel is
		// not deleted yet.
		swipe(list, 0);
		assertTrue(Screen.texts(main).contains("Package deleted"));
		main.findViewById(R.id.undo_row_undobutton).performClick();
		Screen.waitFor(() -> !Screen.texts(main).contains("Package deleted"));
		// After undo, both parcels are still in the shared singleton.
		assertEquals(2, GetQuotesParcelSingleton.getListValuesSingletonInstance().getValues().size());

		swipe(packageList(main), 0);
		// This button confirms the delete; with one parcel left, the form switches back to the
		// single-parcel layout.
		main.findViewById(R.id.delete_undobutton).performClick();
		Screen.waitFor(() -> main.findViewById(R.id.single_package).getVisibility() == View.VISIBLE);
		// The one parcel left moves into the single form (the field's length limit may cut its unit).
		assertTrue(((TextView) main.findViewById(R.id.length)).getText().toString().startsWith("20"));
		assertTrue(((TextView) main.findViewById(R.id.spinner_parcel_weight)).getText().toString().startsWith("9"));
		// The remaining parcel moves into the single form's fields, so the singleton list is left
		// empty.
		assertEquals(0, GetQuotesParcelSingleton.getListValuesSingletonInstance().getValues().size());
	}

	/** Delivery services: Saturday delivery ticked in PickupService reaches the quote request. */
	@Test
	public void additionalServicesReachTheQuote() {
		MainActivity main = Form.open();
		Form.cities("Toronto", "M5V3L9", "ON", "Ottawa", "K1A0B1", "ON");
		main.findViewById(R.id.deliveryservice).performClick();
		Intent request = Screen.waitForStart(PickupService.class);
		PickupService services = Robolectric.buildActivity(PickupService.class, request).setup().get();
		ListView list = (ListView) services.findViewById(R.id.pickupservice_listview);
		int saturday = rowOf(list, "SATURDAY DELIVERY");
		list.performItemClick(list.getAdapter().getView(saturday, null, list), saturday, saturday);
		services.findViewById(R.id.pickupservice_done).performClick();
		Form.result(main, request, services);

		main.findViewById(R.id.pickupservice).performClick();
		request = Screen.waitForStart(PickupService.class);
		PickupService pickup = Robolectric.buildActivity(PickupService.class, request).setup().get();
		ListView pickupList = (ListView) pickup.findViewById(R.id.pickupservice_listview);
		int goods = rowOf(pickupList, "Dangerous Goods");
		pickupList.performItemClick(pickupList.getAdapter().getView(goods, null, pickupList), goods, goods);
		AlertDialog classes = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// Choosing the third class in the dialog (index 2) is sent as dangerousGoods 3, as
		// asserted below.
		classes.getListView().performItemClick(null, 2, 2);
		pickup.findViewById(R.id.pickupservice_done).performClick();
		Form.result(main, request, pickup);

		Form.parcel(main, "10", "10", "10", "5");
		Form.getRates(main);
		JsonObject q = JsonParser.parseString(QuotesApi.lastQuote).getAsJsonObject();
		assertTrue(q.get("satDelivery").getAsBoolean());
		assertEquals(3, q.get("dangerousGoods").getAsInt());
		// Both ticked services are sent as ids in additionalServices; the JSON text is compared
		// exactly, so their order matters.
		assertEquals("[103,101]", q.get("additionalServices").toString());
	}

	/** Get rates lists each carrier service with a price; heavier parcels cost more. */
	@Test
	public void getRatesPricesFollowThePackages() {
		MainActivity main = Form.open();
		Form.cities("Toronto", "M5V3L9", "ON", "Vancouver", "V6B1A1", "BC");
		Form.parcel(main, "10", "10", "10", "5");
		GetRates rates = Form.getRates(main);
		List<String> texts = Screen.texts(rates);
		assertTrue(texts.toString(), texts.containsAll(List.of("Ground", "Express", "Standard", "Priority Overnight")));
		List<String> light = Form.amounts(rates);
		assertEquals(4, light.size());

		// Form.open clears the quote singleton, so the second rates screen lists only its own four
		// rates, not eight.
		MainActivity again = Form.open();
		Form.cities("Toronto", "M5V3L9", "ON", "Vancouver", "V6B1A1", "BC");
		Form.parcel(again, "10", "10", "10", "40");
		List<String> heavy = Form.amounts(Form.getRates(again));
		assertEquals("the earlier quote's rates are gone", 4, heavy.size());
		// Rates are compared position by position, which assumes both quotes list the services in
		// the same order.
		for (int i = 0; i < 4; i++) {
			assertTrue(heavy + " vs " + light, amount(heavy.get(i)) > amount(light.get(i)));
		}
	}

	/** Choosing a carrier in Get Rates mode returns to the form in Book Shipment mode, ready to ship. */
	@Test
	public void chooseCarrierMovesToBooking() {
		MainActivity main = Form.open();
		Form.cities("Toronto", "M5V3L9", "ON", "Ottawa", "K1A0B1", "ON");
		Form.parcel(main, "10", "10", "10", "5");
		GetRates rates = Form.getRates(main);
		// In Get Rates mode the first rate's Ship Now returns to the form switched to
		// BookShipment, with shipNow set.
		rates.findViewById(R.id.shipnow_button).performClick();
		MainActivity booking = Screen.follow(MainActivity.class);
		Screen.waitFor(() -> booking.findViewById(R.id.getrates_button) != null);
		assertEquals("BookShipment", MainActivity.shipmentCreationType);
		assertTrue(MainActivity.shipNow);
		assertEquals("Ground", MainActivity.quoteRequest.getQuoteresponse().getMasterServiceName());
		// The parcel typed before fetching rates is still in the booking form.
		assertTrue(((TextView) booking.findViewById(R.id.length)).getText().toString().startsWith("10"));
		assertEquals("Ship Now", ((Button) booking.findViewById(R.id.getrates_button)).getText().toString());
		assertTrue(rates.isFinishing());
	}

	private static ListView packageList(MainActivity main) {
		// Rows exist only after layout, so this waits until multiple_package holds its ListView
		// and that list has at least one row.
		Screen.waitFor(() -> ((LinearLayout) main.findViewById(R.id.multiple_package)).getChildCount() > 0
				&& ((ListView) ((LinearLayout) main.findViewById(R.id.multiple_package)).getChildAt(0)).getChildCount() > 0);
		return (ListView) ((LinearLayout) main.findViewById(R.id.multiple_package)).getChildAt(0);
	}

	/** A finger moving right across the row. */
	private static void swipe(ListView list, int position) {
		View row = list.getChildAt(position);
		// The gesture runs along the row's vertical center so that every event lands on that row.
		float y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
		for (int i = 1; i <= 5; i++) {
			// Five moves of a fifth of the width each, 20 ms apart; for a 500 px row, x goes 105,
			// 205, 305, 405, 505 before the lift at t + 120.
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 5 + i * row.getWidth() / 5f, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, row.getWidth(), y, 0));
		// The swipe counts as done only once the row's undo button is shown.
		Screen.waitFor(() -> list.findViewById(R.id.undo_row_undobutton) != null);
	}

	private static int rowOf(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(list.getAdapter().getItem(i))) {
				return i;
			}
		}
		// A missing label fails the test with its name, instead of returning -1 and clicking a
		// wrong row.
		throw new AssertionError(name + " not listed");
	}

	private static double amount(String shown) {
		// Drops the "$ " prefix, e.g. "$ 12.50" parses to 12.5.
		return Double.parseDouble(shown.substring(2));
	}

}

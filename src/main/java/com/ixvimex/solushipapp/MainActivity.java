/*
 * Hosts the navigation drawer and the quote / booking form, keeping the form's state in public
 * static fields that other classes read and change. Any drawer selection puts a new
 * PlaceholderFragment in the container. Its onCreateView fills defaults, binds the static views
 * and wires the place pickers, country spinners and main button. A picked place comes back through
 * onActivityResult, which stores its model and display text in one of four slots (domestic or
 * international, pickup or delivery) and redraws them via showLocations. onLogoutDestroy resets
 * that state, and showOutcome reports once the booking or invoice payment result pending when the
 * screen is created.
 */
package com.ixvimex.solushipapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import com.ixvimex.solushipV1.R;
import com.ixvimex.solushipV1.common.SolushipSession;
import com.ixvimex.solushipV1.model.GetquotesAddressModel;
import com.ixvimex.solushipV1.model.QuoteRequest;
import com.ixvimex.solushipV1.utility.BookshipmentParcelSingleton;
import com.ixvimex.solushipV1.utility.ButtonWorkview;
import com.ixvimex.solushipV1.utility.DefaultUtility;
import com.ixvimex.solushipV1.utility.EnvelopeWorkview;
import com.ixvimex.solushipV1.utility.GetQuotesParcelSingleton;
import com.ixvimex.solushipV1.utility.OnFocusChangeCustomized;
import com.ixvimex.solushipV1.utility.ParcelListPojo;
import com.ixvimex.solushipV1.utility.ParcelWorkview;
import com.ixvimex.solushipV1.webservice.AdditionalServiceWebservice;
import com.ixvimex.solushipV1.webservice.GetMajorCities;
import com.ixvimex.solushipV1.webservice.GetStates;
import com.ixvimex.solushipV1.webservice.NotificationReadMessageCount;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Home screen: the navigation drawer and the quote / booking form.
 */
public class MainActivity extends Activity implements NavigationDrawerFragment.NavigationDrawerCallbacks {

	/**
	 * "GetQuotes" is Get Rates mode; pickLocation and changeButtonName test only for this value,
	 * so any other value acts as Book Shipment.
	 */
	public static String shipmentCreationType = "GetQuotes";
	/**
	 * Either "Domestic" or "International"; the code tests only for "Domestic".
	 */
	public static String locationlevel = "Domestic";
	/**
	 * shipNow switches the button to "Ship Now" in Book Shipment mode; showPopup shows its dialog
	 * once in onCreateView and is then cleared.
	 */
	public static boolean shipNow, showPopup, updateToAddress;
	public static QuoteRequest quoteRequest;
	public static SharedPreferences sharedPreferences;
	/**
	 * "success" reports the invoices as paid, any other non-null value as not paid; showOutcome
	 * resets it to null.
	 */
	public static String payInvoice;
	public static int messageCode;
	/**
	 * Null country names are defaulted in onCreateView: pickup to "Canada", delivery to the pickup
	 * country.
	 */
	public static String pickupcountryName, deliverycountryName, packageType, envelopeWeightSession;
	/**
	 * Display texts of the four place slots, written by setLocation and shown by showLocations.
	 */
	public static String domesticPickup, domesticDelivery, internationalPickup, internationalDelivery;
	/**
	 * Address models of the same four slots, passed back to the address screen so it opens filled.
	 */
	public static GetquotesAddressModel domesticFromaddress, domesticToaddress, internationalFromaddress, internationalToaddress;

	/**
	 * Request codes of the screens the form opens: BookshipmentAddress (through GetStates) 1-4,
	 * PickupService 5, MajorCities (through GetMajorCities) 6 and 7, ParcelPackageAdd 9.
	 */
	public static final int MAJOR_CITIES_PICKUP = 6, MAJOR_CITIES_DELIVERY = 7, PARCEL_PACKAGE = 9;

	/**
	 * The form's views and state, shared with ButtonWorkview, ParcelWorkview and EnvelopeWorkview,
	 * which extend this class.
	 */
	public static TextView pickupcity, deliverycity;
	/**
	 * Rebound each time the form's view is created, so they always point at the latest form.
	 */
	public static EditText length, width, height, weight, envelopeWeight, cod, insurance;
	public static LinearLayout multiplePackageLayout;
	public static String orderId, customerId;
	public static boolean isSaveShipment;
	public static OnFocusChangeCustomized onFocusChangeCustomized = new OnFocusChangeCustomized();
	public static ParcelListPojo parcelpojo = new ParcelListPojo();
	public static List<ParcelListPojo.ParcelValues> parcelValues = new ArrayList<ParcelListPojo.ParcelValues>();
	/**
	 * The stored parcel lists that onLogoutDestroy empties.
	 */
	public static GetQuotesParcelSingleton getQuotesParcelInstance = GetQuotesParcelSingleton.getListValuesSingletonInstance();
	public static BookshipmentParcelSingleton bookshipmentParcelInstance = BookshipmentParcelSingleton.getBookshipmentSingletonInstance();
	/**
	 * Editor of the "Shared" preferences; ParcelPackageAdd reads its "deleteMenu" entry.
	 */
	public static SharedPreferences.Editor editor;

	private NavigationDrawerFragment mNavigationDrawerFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Private preferences file "Shared", read back through the static editor.
		sharedPreferences = getSharedPreferences("Shared", Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();
		// A duplicated or saved shipment comes with its order and customer ids.
		Bundle extras = getIntent().getExtras();
		// Ids are taken only when "orderId" is present; otherwise the values from an earlier
		// launch stay, since the fields are static.
		if (extras != null && extras.getString("orderId") != null) {
			orderId = extras.getString("orderId");
			customerId = extras.getString("customerId");
			isSaveShipment = extras.getBoolean("isSaveShipment", false);
		}
		mNavigationDrawerFragment = (NavigationDrawerFragment) getFragmentManager().findFragmentById(R.id.navigation_drawer);
		mNavigationDrawerFragment.setUp(R.id.navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout));
		// Runs on every creation, but each pending result is cleared after its first showing.
		showOutcome();
	}

	/**
	 * Shows, once, how the booking or payment that reopened this screen ended.
	 */
	private void showOutcome() {
		String message = null;
		// A successful booking takes precedence over an invoice-payment result.
		if (DefaultUtility.PAYMENT_STATUS.equals("Success")) {
			message = getString(R.string.shipment_created, DefaultUtility.ORDER_ID);
		} else if (payInvoice != null) {
			message = getString(payInvoice.equals("success") ? R.string.invoices_paid : R.string.invoices_not_paid);
		}
		// Both flags are cleared whether or not a message is shown, so recreating the screen does
		// not repeat it.
		DefaultUtility.PAYMENT_STATUS = "";
		payInvoice = null;
		if (message != null) {
			new AlertDialog.Builder(this).setMessage(message).setPositiveButton("Ok", null).show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A login started from the form may have changed what its button does.
		PlaceholderFragment.changeButtonName();
		// The drawer's Notifications badge shows the server's unread count.
		if (new SolushipSession(this).isLogged()) {
			new NotificationReadMessageCount(this).execute();
		}
	}

	@Override
	public void onNavigationDrawerItemSelected(int position) {
		// Every drawer position shows the same form, in a new fragment each time.
		getFragmentManager().beginTransaction().replace(R.id.container, new PlaceholderFragment()).commit();
	}

	/**
	 * Resets the home screen's shared state: the form starts empty in Get Rates mode.
	 */
	public static void onLogoutDestroy() {
		shipmentCreationType = "GetQuotes";
		// The drawer's own type is reset as well so it agrees with shipmentCreationType.
		NavigationDrawerFragment.shipmentType = "GetQuotes";
		locationlevel = "Domestic";
		shipNow = showPopup = updateToAddress = false;
		quoteRequest = null;
		payInvoice = null;
		messageCode = 0;
		pickupcountryName = deliverycountryName = packageType = envelopeWeightSession = null;
		domesticPickup = domesticDelivery = internationalPickup = internationalDelivery = null;
		domesticFromaddress = domesticToaddress = internationalFromaddress = internationalToaddress = null;
		orderId = customerId = null;
		isSaveShipment = false;
		// Parcel lists are emptied in place; the singleton instances themselves are kept.
		getQuotesParcelInstance.getValues().clear();
		bookshipmentParcelInstance.getValues().clear();
	}

	/**
	 * Forgets the additional services chosen on the home form.
	 */
	public static void clearAdditionServices(Context context) {
		// Drops the whole AdditionalServicesDB database by name.
		context.deleteDatabase("AdditionalServicesDB");
	}

	/**
	 * Draws the parcel panel again from the stored parcels (after one is added, edited or deleted).
	 */
	public static void refresh(Context context) {
		// Does nothing without a form on screen or in envelope mode, which has no parcel panel; a
		// null packageType still redraws.
		if (PlaceholderFragment.rootView != null && !"Envelope".equals(packageType)) {
			new ParcelWorkview(context).parcelWork(PlaceholderFragment.rootView);
		}
	}

	/**
	 * Shows the swipe-to-delete hint once, y pixels from the top of the screen.
	 */
	public void showParcelGesture(Activity activity, int y) {
		Toast toast = Toast.makeText(activity, R.string.quotes_swipe_hint, Toast.LENGTH_LONG);
		// The toast is centred horizontally and offset y pixels down from the top edge.
		toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, y);
		toast.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick leaves all slots untouched and skips the redraw.
		if (resultCode != RESULT_OK) {
			return;
		}
		// Major-city results go into the level current when they return.
		boolean domestic = locationlevel.equals("Domestic");
		if (requestCode == MAJOR_CITIES_PICKUP || requestCode == MAJOR_CITIES_DELIVERY) {
			GetquotesAddressModel model = (GetquotesAddressModel) data.getSerializableExtra("getquotesAddressModel");
			String city = data.getStringExtra("selectedCity");
			// Domestic places show the city alone; international ones add the country, e.g. "Lyon,
			// France".
			setLocation(requestCode == MAJOR_CITIES_PICKUP, domestic, model, domestic ? city : city + ", " + model.getCountry());
		} else if (requestCode >= 1 && requestCode <= 4) {
			// BookshipmentAddress returns the full address.
			GetquotesAddressModel model = (GetquotesAddressModel) data.getSerializableExtra("getquotesAddressModel");
			// Here the level comes from the request code, not locationlevel: 1 domestic pickup, 2
			// domestic delivery, 3 international pickup, 4 international delivery.
			setLocation(requestCode == 1 || requestCode == 3, requestCode <= 2, model, displayAddress(model));
		} else if (requestCode == PARCEL_PACKAGE) {
			refresh(this);
		}
		// Redraws the slots of the current level after any accepted result.
		PlaceholderFragment.showLocations();
	}

	private static void setLocation(boolean pickup, boolean domestic, GetquotesAddressModel model, String text) {
		// Each of the four flag combinations fills exactly one slot pair, model and text together.
		if (pickup && domestic) {
			domesticFromaddress = model;
			domesticPickup = text;
		} else if (domestic) {
			domesticToaddress = model;
			domesticDelivery = text;
		} else if (pickup) {
			internationalFromaddress = model;
			internationalPickup = text;
		} else {
			internationalToaddress = model;
			internationalDelivery = text;
		}
	}

	/**
	 * "Name, 1 Main St, Toronto, Canada-M5V1A1", with the company first when there is one.
	 */
	static String displayAddress(GetquotesAddressModel model) {
		StringBuilder text = new StringBuilder();
		// Blank or null parts are skipped and the rest trimmed, each followed by ", ", e.g. {"", "
		// Front Desk ", "1 Main St", null, "Toronto"} gives "Front Desk, 1 Main St, Toronto, ".
		for (String part : new String[] { model.getCompanyName(), model.getName(), model.getAddress1(), model.getAddress2(), model.getCity() }) {
			if (part != null && !part.trim().isEmpty()) {
				text.append(part.trim()).append(", ");
			}
		}
		// Country and zip code are always appended, joined by "-"; a null one appears as the text
		// "null".
		return text.append(model.getCountry()).append("-").append(model.getZipcode()).toString();
	}

	/**
	 * The quote / booking form.
	 */
	public static class PlaceholderFragment extends Fragment {

		/**
		 * The form on screen; refresh and changeButtonName work on it.
		 */
		static View rootView;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			final View view = inflater.inflate(R.layout.fragment_main, container, false);
			// Published so the static helpers (refresh, showLocations, changeButtonName) reach
			// this form.
			rootView = view;
			final Activity activity = getActivity();
			// Defaults apply only when unset, so a returning form keeps earlier choices.
			if (pickupcountryName == null) {
				pickupcountryName = "Canada";
			}
			if (deliverycountryName == null) {
				deliverycountryName = pickupcountryName;
			}
			if (packageType == null) {
				packageType = "Parcel";
			}

			pickupcity = (TextView) view.findViewById(R.id.pickupcity);
			deliverycity = (TextView) view.findViewById(R.id.deliverycity);
			pickupcity.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pickLocation(activity, "Pickup");
				}
			});
			deliverycity.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pickLocation(activity, "Delivery");
				}
			});

			view.findViewById(R.id.domestic).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					locationlevel = "Domestic";
					// Domestic means one country, so delivery follows the pickup country;
					// International keeps both choices.
					deliverycountryName = pickupcountryName;
					showLocations();
				}
			});
			view.findViewById(R.id.international).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					locationlevel = "International";
					showLocations();
				}
			});
			countrySpinner(activity, (Spinner) view.findViewById(R.id.pickup_country), true);
			countrySpinner(activity, (Spinner) view.findViewById(R.id.delivery_country), false);

			view.findViewById(R.id.pickupservice).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new AdditionalServiceWebservice(activity, "Pickup", pickupcountryName, deliverycountryName, locationlevel);
				}
			});
			view.findViewById(R.id.deliveryservice).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new AdditionalServiceWebservice(activity, "Delivery", pickupcountryName, deliverycountryName, locationlevel);
				}
			});

			cod = (EditText) view.findViewById(R.id.cod);
			insurance = (EditText) view.findViewById(R.id.insurance);
			cod.setOnFocusChangeListener(onFocusChangeCustomized.vadsetOnFocusChangeListener(cod, 5, DefaultUtility.codUnit, 0));
			insurance.setOnFocusChangeListener(onFocusChangeCustomized.vadsetOnFocusChangeListener(insurance, 5, DefaultUtility.codUnit, 1));

			// Only "Envelope" gets the envelope panel; any other package type gets the parcel
			// panel.
			if (packageType.equals("Envelope")) {
				new EnvelopeWorkview(activity).envelope(view);
			} else {
				new ParcelWorkview(activity).parcelWork(view);
			}

			view.findViewById(R.id.getrates_button).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new ButtonWorkview(activity, view).Workview();
				}
			});
			// Label and places are drawn from the static state once the views are bound.
			changeButtonName();
			showLocations();

			if (showPopup) {
				// Cleared before showing, so the dialog appears once per setting of the flag.
				showPopup = false;
				new AlertDialog.Builder(activity).setMessage(R.string.quotes_shipnow_popup).setPositiveButton("Ok", null).show();
			}
			return view;
		}

		/**
		 * Get Rates picks a city (GetMajorCities); Book Shipment a full address (GetStates).
		 */
		static void pickLocation(Activity activity, String serviceType) {
			// A pickup always uses the pickup country; a delivery uses it too when Domestic and
			// the delivery country only when International.
			String country = serviceType.equals("Pickup") || locationlevel.equals("Domestic") ? pickupcountryName : deliverycountryName;
			if (shipmentCreationType.equals("GetQuotes")) {
				// The request code tells onActivityResult which slot the chosen city fills.
				new GetMajorCities(activity, serviceType, country, serviceType.equals("Pickup") ? MAJOR_CITIES_PICKUP : MAJOR_CITIES_DELIVERY);
			} else {
				GetquotesAddressModel current;
				if (locationlevel.equals("Domestic")) {
					current = serviceType.equals("Pickup") ? domesticFromaddress : domesticToaddress;
				} else {
					current = serviceType.equals("Pickup") ? internationalFromaddress : internationalToaddress;
				}
				// The slot's current model, or a new empty one, is handed over so the address
				// screen opens with the stored address.
				new GetStates(activity, serviceType, locationlevel, country, false, current != null ? current : new GetquotesAddressModel());
			}
		}

		private static void countrySpinner(Activity activity, Spinner spinner, final boolean pickup) {
			final List<String> countries = Arrays.asList(DefaultUtility.countryList);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, countries);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(adapter);
			// A country not in the list gives -1, so the spinner falls back to the first entry.
			int selected = countries.indexOf(pickup ? pickupcountryName : deliverycountryName);
			// False selects without animation.
			spinner.setSelection(Math.max(selected, 0), false);
			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					String country = countries.get(position);
					// A new country forgets the place picked in the old one.
					if (pickup && !country.equals(pickupcountryName)) {
						pickupcountryName = country;
						internationalPickup = null;
						internationalFromaddress = null;
					} else if (!pickup && !country.equals(deliverycountryName)) {
						deliverycountryName = country;
						internationalDelivery = null;
						internationalToaddress = null;
					}
					// Redraws even when nothing changed, e.g. on the spinner's first selection
					// callback.
					showLocations();
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		}

		/**
		 * Shows the places of the current level; the country choice only for International.
		 */
		static void showLocations() {
			// Before any form exists there is nothing to draw, so calls from onActivityResult or
			// the spinners are ignored.
			if (rootView == null) {
				return;
			}
			boolean domestic = locationlevel.equals("Domestic");
			rootView.findViewById(R.id.country_layout).setVisibility(domestic ? View.GONE : View.VISIBLE);
			rootView.findViewById(R.id.domestic).setSelected(domestic);
			rootView.findViewById(R.id.international).setSelected(!domestic);
			// An empty slot is null, which TextView shows as empty text.
			pickupcity.setText(domestic ? domesticPickup : internationalPickup);
			deliverycity.setText(domestic ? domesticDelivery : internationalDelivery);
			// An error mark is cleared only once the field has text; an empty field keeps any
			// error it had.
			if (pickupcity.getText().length() > 0) {
				pickupcity.setError(null);
			}
			if (deliverycity.getText().length() > 0) {
				deliverycity.setError(null);
			}
		}

		/**
		 * The button reads "Get Rates" in Get Rates mode, "Ship Now" after a carrier was chosen and
		 * "Get Quotes" otherwise in Book Shipment mode.
		 */
		public static void changeButtonName() {
			// Called from onResume before the fragment may exist, hence the guard.
			if (rootView == null) {
				return;
			}
			Button button = (Button) rootView.findViewById(R.id.getrates_button);
			if (shipmentCreationType.equals("GetQuotes")) {
				button.setText(R.string.quotes_get_rates);
			} else if (shipNow) {
				button.setText(R.string.ship_now);
			} else {
				button.setText(R.string.quotes_get_quotes);
			}
		}
	}
}

package com.ixvimex.solushipapp;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.drawerlayout.widget.DrawerLayout;

import com.ixvimex.solushipV1.R;
import com.ixvimex.solushipV1.model.GetquotesAddressModel;
import com.ixvimex.solushipV1.model.QuoteRequest;

/**
 * Home screen: the navigation drawer and the quote / booking form.
 */
public class MainActivity extends Activity implements NavigationDrawerFragment.NavigationDrawerCallbacks {

	public static String shipmentCreationType = "GetQuotes";
	public static String locationlevel = "Domestic";
	public static boolean shipNow, showPopup, updateToAddress;
	public static QuoteRequest quoteRequest;
	public static SharedPreferences sharedPreferences;
	public static String payInvoice;
	public static int messageCode;
	public static String pickupcountryName, deliverycountryName, packageType, envelopeWeightSession;
	public static String domesticPickup, domesticDelivery, internationalPickup, internationalDelivery;
	public static GetquotesAddressModel domesticFromaddress, domesticToaddress, internationalFromaddress, internationalToaddress;

	private NavigationDrawerFragment mNavigationDrawerFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		sharedPreferences = getSharedPreferences("Shared", Context.MODE_PRIVATE);
		mNavigationDrawerFragment = (NavigationDrawerFragment) getFragmentManager().findFragmentById(R.id.navigation_drawer);
		mNavigationDrawerFragment.setUp(R.id.navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout));
	}

	@Override
	public void onNavigationDrawerItemSelected(int position) {
		getFragmentManager().beginTransaction().replace(R.id.container, new PlaceholderFragment()).commit();
	}

	/**
	 * Resets the home screen's shared state: the form starts empty in Get Rates mode.
	 */
	public static void onLogoutDestroy() {
		shipmentCreationType = "GetQuotes";
		NavigationDrawerFragment.shipmentType = "GetQuotes";
		locationlevel = "Domestic";
		shipNow = showPopup = updateToAddress = false;
		quoteRequest = null;
		payInvoice = null;
		messageCode = 0;
		pickupcountryName = deliverycountryName = packageType = envelopeWeightSession = null;
		domesticPickup = domesticDelivery = internationalPickup = internationalDelivery = null;
		domesticFromaddress = domesticToaddress = internationalFromaddress = internationalToaddress = null;
	}

	/**
	 * Forgets the additional services chosen on the home form.
	 */
	public static void clearAdditionServices(Context context) {
		context.deleteDatabase("AdditionalServicesDB");
	}

	/**
	 * The quote / booking form.
	 */
	public static class PlaceholderFragment extends Fragment {

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			return inflater.inflate(R.layout.fragment_main, container, false);
		}

		public static void changeButtonName() {
		}
	}
}

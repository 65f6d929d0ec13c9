/*
 * Builds and runs the app's side navigation drawer. onCreateView inflates the drawer, shows a
 * profile header when a session is logged in, and fills the list with entries chosen by login
 * state, user role and the static shipmentType. A tap on an entry is routed by its visible label
 * in drawerListviewClick, which opens activities or runs web service tasks. The host activity must
 * implement NavigationDrawerCallbacks, which onAttach checks, and must call setUp once the view
 * exists. setUp wires the DrawerLayout and the action bar toggle, and mDrawerLayout stays null
 * until then, yet the click handlers call closeDrawer on it. The selected position survives
 * recreation through the saved bundle.
 */
package com.ixvimex.solushipapp;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.legacy.app.ActionBarDrawerToggle;

import com.ixvimex.solushipV1.R;
import com.ixvimex.solushipV1.common.ColorChange;
import com.ixvimex.solushipV1.common.NavigationDrawerListView;
import com.ixvimex.solushipV1.common.SolushipSession;
import com.ixvimex.solushipV1.dao.SettingsAdressListDao;
import com.ixvimex.solushipV1.model.GetquotesAddressModel;
import com.ixvimex.solushipV1.model.UpdateSettingsModel;
import com.ixvimex.solushipV1.utility.AppLog;
import com.ixvimex.solushipV1.utility.BookshipmentUtility;
import com.ixvimex.solushipV1.utility.DefaultUtility;
import com.ixvimex.solushipV1.webservice.GetInvoiceStatusWebservice;
import com.ixvimex.solushipV1.webservice.GetStates;
import com.ixvimex.solushipV1.webservice.Logoutservice;
import com.ixvimex.solushipV1.webservice.Recentshipmentwebservice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Hosts the drawer UI. The listed entries come from two parallel lists of string and image
 * resource ids, and the static shipmentType decides which shipment-mode switch the drawer offers.
 */
public class NavigationDrawerFragment extends Fragment {

	/**
	 * Remember the position of the selected item.
	 */
	private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";

	/**
	 * Per the design guidelines, you should show the drawer on launch until the
	 * user manually expands it. This shared preference tracks this.
	 */
	private static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";

	/**
	 * A pointer to the current callbacks instance (the Activity).
	 */
	private NavigationDrawerCallbacks mCallbacks;

	/**
	 * Helper component that ties the action bar to the navigation drawer.
	 */
	private ActionBarDrawerToggle mDrawerToggle;

	/**
	 * Assigned only in setUp, so it is null between onCreateView and setUp, and every drawer close
	 * call made in that window would fail.
	 */
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerListView;
	/**
	 * Container view found by id in the activity layout. isDrawerOpen and selectItem open and
	 * close the drawer through it, while the click handlers close drawerView instead.
	 */
	private View mFragmentContainerView;
	/**
	 * Root view inflated in onCreateView. onActivityResult and the click handlers look up child
	 * views through it, so they require onCreateView to have run.
	 */
	private View drawerView;

	/**
	 * Holds either "GetQuotes" or "BookShipment". It is static, so a value set before MainActivity
	 * is restarted still holds in the new fragment instance, and the rebuilt list then offers the
	 * opposite mode.
	 */
	public static String shipmentType = "GetQuotes";

	/**
	 * Index of the checked list row. onSaveInstanceState stores it and onCreate restores it.
	 */
	private int mCurrentSelectedPosition = 0;
	/**
	 * True when onCreate received a saved bundle. setUp then skips auto-opening the drawer, so a
	 * rotation does not reopen it.
	 */
	private boolean mFromSavedInstanceState;
	private boolean mUserLearnedDrawer;

	SharedPreferences sp;
	private boolean logged;
	private SolushipSession session;
	private ColorChange colorchange;
	NavigationDrawerListView adapter;
	private BookshipmentUtility bookshipmentUtility = new BookshipmentUtility();
	TextView customerName;
	List<UpdateSettingsModel> settingsList = new ArrayList<>();
	/**
	 * Taken from the last row of the settings table in onCreateView. They stay null if the table
	 * does not exist, and they are passed to ProfileActivity.
	 */
	String firstname,email;

	public NavigationDrawerFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);



		// Read in the flag indicating whether or not the user has demonstrated
		// awareness of the
		// drawer. See PREF_USER_LEARNED_DRAWER for details.
		sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
		// Defaults to true, so the drawer is auto-opened in setUp only when the preference has
		// already been stored as false.
		mUserLearnedDrawer = sp.getBoolean(PREF_USER_LEARNED_DRAWER, true);
		session = new SolushipSession(getActivity());
		logged = session.isLogged();

		// A non-null bundle means the fragment is being recreated, so the saved position replaces
		// the default of 0.
		if (savedInstanceState != null) {
			mCurrentSelectedPosition = savedInstanceState
					.getInt(STATE_SELECTED_POSITION);
			mFromSavedInstanceState = true;
		}

		// Select either the default item (0) or the last selected item. 
		selectItem(mCurrentSelectedPosition);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		setHasOptionsMenu(true);
		
	}

	/**
	 * Receives the result of the ProfileActivity started with request code 0. On RESULT_OK it
	 * builds a fresh session so that a customer name changed on that screen is shown in the
	 * header.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (resultCode == 
                Activity.RESULT_OK) {
			session = new SolushipSession(getActivity());
			customerName = (TextView) drawerView.findViewById(R.id.customername_textview);
			customerName.setText(session.getCustomerName());
		}

	}
	
	
	
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		AppLog.d("NavigationDrawer", "onCreateView");
		drawerView = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
		mDrawerListView = (ListView) drawerView.findViewById(R.id.navigation_drawer_listview);

		ImageView icon = (ImageView) drawerView.findViewById(R.id.profileimage);

		colorchange = new ColorChange();
		icon.setColorFilter(colorchange.changeiconcolor(getActivity()));

		LinearLayout profile= (LinearLayout) drawerView.findViewById(R.id.logged_userdetails_layout);

		// Without a logged session the whole profile header is hidden, and the settings table is
		// never read.
		if (!logged) {
			AppLog.d("NavigationDrawer", "onCreateView Not Logged");

			profile.setVisibility(View.GONE);

		}
		else {
			// Reads the locally stored settings rows. The loop below keeps only the last row's
			// name and email, so with three rows the header shows row index 2.
			SettingsAdressListDao settingsDao = new SettingsAdressListDao(getActivity(), "Settingstable");
			SQLiteDatabase db = settingsDao.getWritableDatabase();
			boolean exists = settingsDao.isTableExists(db, "Settingstable");
			settingsList = settingsDao.getsettings("Settingstable");


			// When the table is missing, firstname and email stay null and the header text views
			// are set to null.
			if (exists) {

				for(int i=0;i<settingsList.size();i++) {

					firstname=settingsList.get(i).getFirstname();
					email=settingsList.get(i).getEmail();

				}
			}

			profile.setVisibility(View.VISIBLE);

			TextView navigation_username = (TextView)drawerView.findViewById(R.id. navigation_username);

			navigation_username.setText(firstname);

			TextView navigation_email = (TextView)drawerView.findViewById(R.id. navigation_email);

			navigation_email.setText(email);

			customerName = (TextView) drawerView.findViewById(R.id.customername_textview);

			customerName.setText(session.getCustomerName());

			// Tapping the header closes the drawer and opens ProfileActivity for a result.
			// onActivityResult then refreshes the customer name.
			profile.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					mDrawerLayout.closeDrawer(drawerView);
					Intent intent = new Intent(getActivity(),ProfileActivity.class);
					intent.putExtra("name", firstname);
					intent.putExtra("email", email);
					startActivityForResult(intent, 0);
					getActivity().overridePendingTransition(R.anim.slide_up, R.anim.slide_out_up);

				}
			});
		}

		mDrawerListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						selectItem(position);
					}
				});

		// Picks the entry set by login state. Each helper returns a map whose "text" and "image"
		// lists line up by index, one label id and one icon id per row.
		if (!logged) {

			HashMap<String, ArrayList<Integer>> list = drawerListview();
			adapter = new NavigationDrawerListView(getActivity(), list.get("text"),list.get("image"));
		}

		else {

			HashMap<String, ArrayList<Integer>> list = loggedDrawerListview();
			adapter = new NavigationDrawerListView(getActivity(), list.get("text"),list.get("image"));

		}

		mDrawerListView.setAdapter(adapter);


		// Routes each tap by the label text shown in the row's Itemname view, not by position. The
		// strings that the label ids resolve to must therefore match the case labels in
		// drawerListviewClick exactly.
		mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

				TextView titlename = (TextView) view.findViewById(R.id.Itemname);
				String title = titlename.getText().toString();

				drawerListviewClick(title);

			}
		});

		// Marks the restored or default row as checked once the adapter is attached, since
		// selectItem in onCreate ran before the list existed.
		mDrawerListView.setItemChecked(mCurrentSelectedPosition, true);

		AppLog.d("NavigationDrawer", "onCreateView End");

		return drawerView;
	}

	/**
	 * Entries for a logged-out user: Login, then the mode switch, then About Us, three rows in
	 * all. When shipmentType is "BookShipment" the switch is Get Rates; otherwise it is Book
	 * Shipment.
	 */
	protected HashMap<String, ArrayList<Integer>> drawerListview() {

		HashMap<String, ArrayList<Integer>> list = new HashMap<>();

		ArrayList<Integer> text = new ArrayList<>();

		ArrayList<Integer> image = new ArrayList<>();

			text.add(DefaultUtility.LISTVIEW_LOGIN_ID);

			image.add(DefaultUtility.LISTVIEW_LOGIN_IMAGE);

		// The comparison is case-sensitive, so any value other than exactly "BookShipment" offers
		// Book Shipment.
		if (shipmentType.equals("BookShipment")) {

			text.add(DefaultUtility.LISTVIEW_GET_QUOTES_ID);

			image.add(DefaultUtility.LISTVIEW_GET_QUOTES_IMAGE);

		}else  {

			text.add(DefaultUtility.LISTVIEW_BOOK_SHIPMENT_ID);

			image.add(DefaultUtility.LISTVIEW_BOOK_SHIPMENT_IMAGE);

		}

			text.add(DefaultUtility.LISTVIEW_ABOUTUS_ID);

			image.add(DefaultUtility.LISTVIEW_ABOUTUS_IMAGE);


			list.put("text",text);

			list.put("image",image);

		return list;
	}


	/**
	 * Entries for a logged-in user. Track and Save come first, then the mode entries, then the
	 * role-gated Invoices and Notifications, then Change Password, Settings and Logout. A
	 * customer_admin in GetQuotes mode gets eight rows, and a user with another role in
	 * BookShipment mode gets eight as well, without the two role-gated rows.
	 */
	protected HashMap<String, ArrayList<Integer>> loggedDrawerListview() {

		HashMap<String, ArrayList<Integer>> list = new HashMap<>();

		ArrayList<Integer> text = new ArrayList<>();

		ArrayList<Integer> image = new ArrayList<>();

			text.add(DefaultUtility.LISTVIEW_TRACK_SHIPMENT_ID);

			image.add(DefaultUtility.LISTVIEW_TRACK_SHIPMENT_IMAGE);

			text.add(DefaultUtility.LISTVIEW_SAVE_SHIPMENT_ID);

			image.add(DefaultUtility.LISTVIEW_SAVE_SHIPMENT_IMAGE);

		// In BookShipment mode the list offers both Get Rates and Quick Shipment. Otherwise it
		// offers only Book Shipment.
		if (shipmentType.equalsIgnoreCase("BookShipment")) {

			text.add(DefaultUtility.LISTVIEW_GET_QUOTES_ID);

			image.add(DefaultUtility.LISTVIEW_GET_QUOTES_IMAGE);

			text.add(DefaultUtility.LISTVIEW_QUICK_SHIPMENT_ID);

			image.add(DefaultUtility.LISTVIEW_QUICK_SHIPMENT_IMAGE);

		} else {

			text.add(DefaultUtility.LISTVIEW_BOOK_SHIPMENT_ID);

			image.add(DefaultUtility.LISTVIEW_BOOK_SHIPMENT_IMAGE);

		}

		 // && binds tighter than ||, so this reads as (role not empty and busadmin or sysadmin) or
		 // customer_admin. Each comparison ignores case, so "SysAdmin" passes. An empty role
		 // passes neither side.
		 if (!session.getUserRole().isEmpty()&&
				(session.getUserRole().equalsIgnoreCase("busadmin")
						||session.getUserRole().equalsIgnoreCase("sysadmin"))
					|| session.getUserRole().equalsIgnoreCase("customer_admin")) {

			text.add(DefaultUtility.LISTVIEW_INVOICE_ID);

			image.add(DefaultUtility.LISTVIEW_INVOICE_IMAGE);


		}

		 // Same role test as above, so Invoices and Notifications always appear together or not at
		 // all.
		 if (!session.getUserRole().isEmpty()&&
				(session.getUserRole().equalsIgnoreCase("busadmin")
						||session.getUserRole().equalsIgnoreCase("sysadmin"))
					|| session.getUserRole().equalsIgnoreCase("customer_admin")) {


			text.add(DefaultUtility.LISTVIEW_NOTIFICATION_ID);

			image.add(DefaultUtility.LISTVIEW_NOTIFICATION_IMAGE);


		}




			text.add(DefaultUtility.LISTVIEW_CHANGE_PASSWORD_ID);

			image.add(DefaultUtility.LISTVIEW_CHANGE_PASSWORD_IMAGE);

			text.add(DefaultUtility.LISTVIEW_SETTINGS_ID);

			image.add(DefaultUtility.LISTVIEW_SETTINGS_IMAGE);


			text.add(DefaultUtility.LISTVIEW_LOGOUT_ID);

			image.add(DefaultUtility.LISTVIEW_LOGOUT_IMAGE);

			list.put("text",text);

			list.put("image",image);


		return list;
	}

	/**
	 * Runs the action for the tapped label. Every branch except Logout closes the drawer first,
	 * and labels that match no case do nothing.
	 */
	protected void drawerListviewClick(String title) {
		switch (title) {

		case "Login/Sign Up":
			mDrawerLayout.closeDrawer(drawerView);
			Intent intent = new Intent(getActivity(), LoginPage.class);
			intent.putExtra("logintype", "Navigation");
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.slide_up, R.anim.slide_out_up);
			break;

			// Switches mode by calling MainActivity's static onLogoutDestroy, setting both static
			// mode fields, and restarting MainActivity. finish closes the current instance, and
			// overridePendingTransition(0, 0) suppresses the transition animation.
			case "Book Shipment":

				mDrawerLayout.closeDrawer(drawerView);
				MainActivity.onLogoutDestroy();
				MainActivity.shipmentCreationType="BookShipment";
				shipmentType = "BookShipment";
				startActivity(new Intent(getActivity(), MainActivity.class));
				getActivity().finish();
				getActivity().overridePendingTransition(0, 0);
				break;

			case "Get Rates":

				mDrawerLayout.closeDrawer(drawerView);
				MainActivity.onLogoutDestroy();
				MainActivity.shipmentCreationType="GetQuotes";
				shipmentType = "GetQuotes";
				startActivity(new Intent(getActivity(), MainActivity.class));
				getActivity().finish();
				getActivity().overridePendingTransition(0, 0);
				break;

			case "About Us":
				mDrawerLayout.closeDrawer(drawerView);
				startActivity(new Intent(getActivity(), AboutUs.class));
				getActivity().overridePendingTransition(R.anim.slide_up, R.anim.slide_out_up);
				break;

			// Recentshipmentwebservice is given the mode string "TrackShipment" here and
			// "SaveShipment" for Save Shipment, and it then runs with execute. Any screen that
			// follows is not opened from this fragment.
			case "Track Shipment":
				mDrawerLayout.closeDrawer(drawerView);
				Recentshipmentwebservice recentshipwebservice = new Recentshipmentwebservice(
						getActivity(), "TrackShipment");
				recentshipwebservice.execute();
				getActivity().overridePendingTransition(R.anim.slide_up, R.anim.slide_out_up);
				break;

			case "Quick Shipment":
				// The customer token must be a numeric string, since Integer.parseInt throws
				// NumberFormatException otherwise. A value of 0 shows the login-as-customer dialog
				// instead of starting the flow.
				if (Integer.parseInt(session.getCustomerUniqueToken()) != 0) {

				mDrawerLayout.closeDrawer(drawerView);
				// Clears the static pickup flag on PaymentPage before GetStates is created with
				// Pickup, Domestic and Canada arguments and a fresh GetquotesAddressModel.
				PaymentPage.pickupRequired = false;
				new GetStates(getActivity(),"Pickup", "Domestic", "Canada", true, new GetquotesAddressModel());
				}
				else
					bookshipmentUtility.dailog("Please login as customer to create quick shipment", getActivity());
				break;

			case "Save Shipment":
				mDrawerLayout.closeDrawer(drawerView);
				Recentshipmentwebservice recentshipwebservice1 = new Recentshipmentwebservice(
						getActivity(), "SaveShipment");
				recentshipwebservice1.execute();
				getActivity().overridePendingTransition(R.anim.slide_up, R.anim.slide_out_up);
				break;

			case "Invoices":
				mDrawerLayout.closeDrawer(drawerView);
				GetInvoiceStatusWebservice invoicestatus = new GetInvoiceStatusWebservice(getActivity());
				invoicestatus.execute();
				getActivity().overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
				break;

			case "Notifications":
				mDrawerLayout.closeDrawer(drawerView);

				Intent notify = new Intent(getActivity(), NotificationActivity.class);
				notify.putExtra("isMainActivity", true);
				startActivity(notify);
				getActivity().overridePendingTransition(R.anim.slide_up, R.anim.slide_out_up);

				break;

			// Change Password and Settings both open CustomerSettings. They differ only in the
			// "extra" value, which is "ChangePassword" or "Settings".
			case "Change Password":
				mDrawerLayout.closeDrawer(drawerView);
				Intent changePassword = new Intent(getActivity(), CustomerSettings.class);
				changePassword.putExtra("extra", "ChangePassword");
				startActivity(changePassword);
				getActivity().overridePendingTransition(R.anim.slide_up, R.anim.slide_out_up);
				break;

			case "Settings":
				mDrawerLayout.closeDrawer(drawerView);
				Intent settings = new Intent(getActivity(), CustomerSettings.class);
				settings.putExtra("extra", "Settings");
				startActivity(settings);
				getActivity().overridePendingTransition(R.anim.slide_up, R.anim.slide_out_up);

				break;

			// Logout asks for confirmation first. Only "yes" runs Logoutservice, and "no" has a
			// null listener, so it just dismisses the dialog. The drawer is not closed in this
			// branch.
			case "Logout":

				AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
				alert.setTitle("Exit");
				alert.setMessage("Would you like to logout?");
				alert.setPositiveButton("yes",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

								Logoutservice logoutservice = new Logoutservice(
										getActivity());
								logoutservice.execute();

							}
						});
				alert.setNegativeButton("no", null);
				alert.show();
				break;

			}

	}


	/**
	 * Null-safe, so it returns false when called before setUp.
	 */
	public boolean isDrawerOpen() {
		return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
	}

	/**
	 * Users of this fragment must call this method to set up the navigation
	 * drawer interactions.
	 * 
	 * @param fragmentId
	 *            The android:id of this fragment in its activity's layout.
	 * @param drawerLayout
	 *            The DrawerLayout containing this fragment's UI.
	 */
	public void setUp(int fragmentId, DrawerLayout drawerLayout) {
		// Must be called after the activity's layout holding this fragment exists, because the
		// container is found by id in the activity.
		mFragmentContainerView = getActivity().findViewById(fragmentId);
		mDrawerLayout = drawerLayout;

		// set a custom shadow that overlays the main content when the drawer
		// opens
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
				GravityCompat.START);

		ActionBar actionBar = getActionBar();
		// The home button is enabled without the up arrow, so the drawer toggle handles taps on it
		// in onOptionsItemSelected.
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setHomeButtonEnabled(true);

		// ActionBarDrawerToggle provides convenient helpers for tying together
		// the
		// prescribed interactions between a top-level sliding drawer and the
		// action bar.

		mDrawerToggle = new ActionBarDrawerToggle(
				getActivity(), /* host Activity */
				mDrawerLayout, /* DrawerLayout object */
				android.R.color.white, /* drawer image resource */
				R.string.navigation_drawer_open, /*
												 * nav drawer open - description
												 * for accessibility
												 */
				R.string.navigation_drawer_close /*
												 * nav drawer close - description
												 * for accessibility
												 */
		) {
			// Drawer callbacks can arrive after the fragment is detached. The isAdded guard avoids
			// calling getActivity while it is null.
			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
				if (!isAdded()) {
					return;
				}

				// Redraws the rows and rebuilds the options menu. onCreateOptionsMenu then
				// reapplies the title through showGlobalContextActionBar while the drawer is open.
				adapter.notifyDataSetChanged();

				getActivity().invalidateOptionsMenu(); // calls onPrepareOptionsMenu()
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				if (!isAdded()) {
					return;
				}

				// The first time the drawer is opened, the preference is stored as true, so setUp
				// stops auto-opening it on later launches.
				if (!mUserLearnedDrawer) {
					// The user manually opened the drawer; store this flag to
					// prevent auto-showing
					// the navigation drawer automatically in the future.
					mUserLearnedDrawer = true;
					SharedPreferences sp = PreferenceManager
							.getDefaultSharedPreferences(getActivity());
					sp.edit()
							.putBoolean(PREF_USER_LEARNED_DRAWER, true)
							.apply();
				}


				adapter.notifyDataSetChanged();

				getActivity().invalidateOptionsMenu(); // calls onPrepareOptionsMenu()
			}
		};

		// If the user hasn't 'learned' about the drawer, open it to introduce
		// them to the drawer,
		// per the navigation drawer design guidelines.
		if (!mUserLearnedDrawer && !mFromSavedInstanceState) {
			mDrawerLayout.openDrawer(mFragmentContainerView);
		}

		// Defer code dependent on restoration of previous instance state.
		mDrawerLayout.post(new Runnable() {
			@Override
			public void run() {
				mDrawerToggle.syncState();
			}
		});

		mDrawerLayout.setDrawerListener(mDrawerToggle);
	}

	/**
	 * Also called from onCreate before the list view and setUp exist, hence the null checks. At
	 * that point it only records the position and notifies the host.
	 */
	private void selectItem(int position) {
		mCurrentSelectedPosition = position;
		if (mDrawerListView != null) {
			mDrawerListView.setItemChecked(position, true);
		}
		if (mDrawerLayout != null) {
			mDrawerLayout.closeDrawer(mFragmentContainerView);
		}
		// mCallbacks is set in onAttach, which runs before onCreate, and cleared in onDetach, so
		// the host is notified only while attached.
		if (mCallbacks != null) {
			mCallbacks.onNavigationDrawerItemSelected(position);
		}


	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Fails fast with a clear message if the host activity does not implement the callback
			// interface.
			mCallbacks = (NavigationDrawerCallbacks) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(
					"Activity must implement NavigationDrawerCallbacks.");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mCallbacks = null;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the position is saved. shipmentType is static and stays in memory instead of going
		// into the bundle.
		outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Forward the new configuration the drawer toggle component.
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		// If the drawer is open, show the global app actions in the action bar.
		// See also
		// showGlobalContextActionBar, which controls the top-left area of the
		// action bar.
		if (mDrawerLayout != null && isDrawerOpen()) {
			showGlobalContextActionBar();
		}
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Gives the toggle the first chance to handle a tap on the home button, which opens or
		// closes the drawer.
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Per the navigation drawer design guidelines, updates the action bar to
	 * show the global app 'context', rather than just what's in the current
	 * screen.
	 */
	private void showGlobalContextActionBar() {

		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		// The title follows the mode: "GetQuotes" shows app_name and "BookShipment" shows
		// bookshipment_actionbar. Any other value leaves the current title unchanged.
		if (shipmentType.equals("GetQuotes")) {
			actionBar.setTitle(R.string.app_name);
		}else if (shipmentType.equals("BookShipment")) {
			actionBar.setTitle(R.string.bookshipment_actionbar);
		}

	}

	private ActionBar getActionBar() {

		// Uses the framework action bar of the host activity. setUp and showGlobalContextActionBar
		// call methods on the result directly.
		return getActivity().getActionBar();
	}

	/**
	 * Callbacks interface that all activities using this fragment must
	 * implement.
	 */
	public interface NavigationDrawerCallbacks {
		/**
		 * Called when an item in the navigation drawer is selected.
		 */
		void onNavigationDrawerItemSelected(int position);
	}
}

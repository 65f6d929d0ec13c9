/*
 * Lets the user pick a pickup or delivery city for one country from three sources: a grid of major
 * cities passed in the intent, a list of recently chosen cities read through RecentCitiesDAO, and
 * a search action view whose suggestions come from GooglePlacesTextset. Grid and recent-list taps
 * look the tapped name up in stored rows and go through switchToHomescreen, which packs the city
 * into a GetquotesAddressModel, sets it as the activity result and finishes. Search taps instead
 * send the postal code to GetZipcityWebservice. onCreate sets countryCode, which
 * onCreateOptionsMenu then reads. Expanding or collapsing the search item swaps the major-cities
 * panel and the search panel.
 */
package com.ixvimex.solushipapp;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvimex.solushipV1.R;
import com.ixvimex.solushipV1.common.ColorChange;
import com.ixvimex.solushipV1.common.GooglePlacesTextset;
import com.ixvimex.solushipV1.common.MajorcitiesCustomList;
import com.ixvimex.solushipV1.common.RecentlySelectedCityListview;
import com.ixvimex.solushipV1.dao.DatabaseConnection;
import com.ixvimex.solushipV1.dao.MajorCitiesListValues;
import com.ixvimex.solushipV1.model.GetquotesAddressModel;
import com.ixvimex.solushipV1.model.RecentCitiesModel;
import com.ixvimex.solushipV1.model.ThemeModel;
import com.ixvimex.solushipV1.utility.RecentCitiesDAO;
import com.ixvimex.solushipV1.webservice.GetMajorCities;
import com.ixvimex.solushipV1.webservice.GetZipcityWebservice;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements OnActionExpandListener so the search item's expand and collapse land in
 * onMenuItemActionExpand and onMenuItemActionCollapse, registered in onCreateOptionsMenu.
 */
public class MajorCities extends Activity implements MenuItem.OnActionExpandListener{
	
	AutoCompleteTextView search_text;
	ImageView searchImage;
	LinearLayout layout;
	
	GooglePlacesTextset adapter;
	ListView mListView;
	/**
	 * location and zipcode are handed to the GooglePlacesTextset built in onCreateOptionsMenu.
	 */
	public List<String> location = new ArrayList<>();
	public List<String> zipcode = new ArrayList<>();
	static List<Integer> resultPostelCode1 = new ArrayList<>();
	/**
	 * Refilled from DatabaseConnection on every grid tap, so it reflects the table at the moment
	 * of the tap.
	 */
	List<MajorCitiesListValues> majorCities = new ArrayList<>();
	List<String> allNames = new ArrayList<>();
	
	
	ArrayList<String> result, resultList;
	/**
	 * Set on each search-result tap after being reset to null; postalResult is what
	 * GetZipcityWebservice receives.
	 */
	String postalResult,cityResult;
	private ColorChange colorchange;
	GridView grid;
	TextView nocitiesText;
	AutoCompleteTextView recentCitiesAutoCompleteTextView;
	
	LinearLayout recentlySelectedLayout,majorCitiesLayout,badgeLayout;
	/**
	 * Static so the static listviewheight can reach it; it refers to the list of the most recently
	 * created instance.
	 */
	static ListView recentCitiesListView;
	/**
	 * Filled at the end of onCreate; a search tap may overwrite it with "US".
	 */
	String countryCode;
	static List<ThemeModel> theme = new ArrayList<>();
	
	/**
	 * Static so switchToHomescreen can read it; defaults to "Canada", is replaced by the intent
	 * extra in onCreate and may become "United States" after a search tap.
	 */
	static String country = "Canada";
	
	Menu firstmenu;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs the screen full screen, hiding the status bar.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The window pans instead of resizing when the keyboard opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.list_major_cities);
		ActionBar addLocationBar = getActionBar();
		addLocationBar.setDisplayHomeAsUpEnabled(false);
		addLocationBar.setHomeButtonEnabled(true);
		colorchange =new ColorChange();
		getActionBar().setIcon(
				   new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		getActionBar().setBackgroundDrawable(colorchange.changeactioncolor(MajorCities.this));
		
		// Expects the extras serviceType, country and cityName; a serviceType other than "Pickup"
		// or "Delivery" leaves the action bar title unchanged.
		final Bundle extras = getIntent().getExtras();
		
		String operationType = extras.getString("serviceType"); 
		country = extras.getString("country");
		final String[] cityList = extras.getStringArray("cityName");
		
		if(operationType.equals("Pickup")){
			addLocationBar.setTitle(R.string.pickup_location);
		}else if(operationType.equals("Delivery")){
			addLocationBar.setTitle(R.string.delivery_location);
		}
		layout=(LinearLayout) findViewById(R.id.major_cities_Gridview);
		layout.setVisibility(View.VISIBLE);
		
		LinearLayout search = (LinearLayout)findViewById(R.id.searching_cities);
		search.setVisibility(View.GONE);
		
		mListView = (ListView) findViewById(R.id.search_cities_listview);
		majorCitiesLayout = (LinearLayout) findViewById(R.id.majorCities_layout);
		recentlySelectedLayout = (LinearLayout) findViewById(R.id.recentSelected_layout);
		
		recentCitiesListView = (ListView) findViewById(R.id.recentCities_listview);
		recentCitiesAutoCompleteTextView = (AutoCompleteTextView) findViewById(R.id.recentCities_auocomplete);
		
		final RecentCitiesDAO citiesDAO = new RecentCitiesDAO(MajorCities.this, country);
		
		// The recent section is shown only when checktable is true and the first row returned by
		// getRecentCitiesByDate has a city name.
		if(citiesDAO.checktable()){
			final List<RecentCitiesModel> citiesListValues = citiesDAO.getRecentCitiesByDate();
			
			if(citiesListValues.size()==0 || citiesListValues.get(0).getCityName() ==null){
				recentlySelectedLayout.setVisibility(View.GONE);
			}else{
				recentlySelectedLayout.setVisibility(View.VISIBLE);
				
				List<String> recentCitiesNameList = new ArrayList<>();
				List<String> recentCitiesZipcodeList= new ArrayList<>();
				
				// Builds two lists with matching indexes, so name i and postal code i belong to
				// the same stored row.
				for(int i=0;i<citiesListValues.size();i++){
					recentCitiesNameList.add(citiesListValues.get(i).getCityName());
					recentCitiesZipcodeList.add(citiesListValues.get(i).getCityPostalCode());
				}
				
				final RecentlySelectedCityListview cityListview = new RecentlySelectedCityListview(MajorCities.this, recentCitiesNameList, recentCitiesZipcodeList);
				
				recentCitiesListView.setAdapter(cityListview);
				// Called after setAdapter because listviewheight reads the adapter to size the
				// list to all its rows.
				MajorCities.listviewheight();
				
				recentCitiesAutoCompleteTextView.requestFocus();
				recentCitiesAutoCompleteTextView.dismissDropDown();
				
				// Each keystroke filters the adapter against the full row list captured when the
				// screen opened.
				recentCitiesAutoCompleteTextView.addTextChangedListener(new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						cityListview.filter(recentCitiesAutoCompleteTextView.getText().toString(),citiesListValues);
						
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count,
							int after) {
						
					}
					
					@Override
					public void afterTextChanged(Editable s) {
						
					}
				});
				
				// Touching the recent-city field hides the major-cities grid; returning false lets
				// the field still take focus and place the cursor.
				recentCitiesAutoCompleteTextView.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						layout.setVisibility(View.GONE);
						return false;
					}
				});
				
			}
		}else{
			recentlySelectedLayout.setVisibility(View.GONE);
		}
		
		// On tap, the rows are read again and compared case-insensitively with the tapped name;
		// each matching row calls switchToHomescreen with type "List", so the city is written back
		// as recent.
		recentCitiesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
				
				String itemValue = (String)recentCitiesListView.getItemAtPosition(position);
				List<RecentCitiesModel> citiesListValues = citiesDAO.getRecentCitiesByDate();
				
				for(int i=0;i<citiesListValues.size();i++)
				{
					if(citiesListValues.get(i).getCityName().toLowerCase().equals(itemValue.toLowerCase()))
					{
						switchToHomescreen(MajorCities.this,itemValue, citiesListValues.get(i).getCityPostalCode(), citiesListValues.get(i).getCityStateCode(),"List");
					}
				}
				
			}
		});
		
		
		
		// A custom view is set on the action bar; its back button only shows a toast.
		LayoutInflater inflator = LayoutInflater.from(MajorCities.this);
		View v = inflator.inflate(R.layout.search_city_menu, null);
		ImageButton back_button = (ImageButton) v.findViewById(R.id.back_button123);
		back_button.setClickable(true);
		back_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast.makeText(MajorCities.this, "you click on button1", Toast.LENGTH_SHORT).show();

				
			}
		});
		addLocationBar.setCustomView(v);
		
		nocitiesText = (TextView) findViewById(R.id.nocities_textview);
		MajorcitiesCustomList majorcities_customlist = new MajorcitiesCustomList(
				MajorCities.this, cityList);
		grid = (GridView) findViewById(R.id.city_list);
		grid.setAdapter(majorcities_customlist);
		
        // Sums each cell's natural height; measure(0, 0) passes an UNSPECIFIED spec, so every cell
        // reports the height it wants.
        ListAdapter listAdapter = grid.getAdapter();
        
        if (listAdapter == null) {
            return;
        }
        
        int totalHeight = 0;
        
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, grid);
            listItem.measure(0, 0);
            
            totalHeight += listItem.getMeasuredHeight();
        }
        
        // Items are laid out in two columns, so the grid needs about half the summed item height
        ViewGroup.LayoutParams params = grid.getLayoutParams();
        // Example: 6 cells of 100 px give 600/2 + 5 + 40 = 345 px.
        params.height = totalHeight/2 + (listAdapter.getCount() - 1) * 1 + 40;
        
        grid.setLayoutParams(params);
        grid.requestLayout();
        
		// An empty cityList hides the grid and shows the no-cities text.
		if( cityList.length == 0) {
			nocitiesText.setVisibility(View.VISIBLE);
			grid.setVisibility(View.GONE);
		} else {
			nocitiesText.setVisibility(View.GONE);
			grid.setVisibility(View.VISIBLE);
		}
		
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Matching against the table is exact and case-sensitive, unlike the recent list;
				// type "Grid" keeps the city out of the recent store.
				String itemValue = majorcities_customlist.getItem(position).toString();
				DatabaseConnection db = new DatabaseConnection(MajorCities.this,GetMajorCities.tableName);
				
				
				majorCities = db.getAllCities(GetMajorCities.tableName);
				
				for(int i=0;i<majorCities.size();i++)
				{
					
					if(majorCities.get(i).getCityName().equals(itemValue))
					{
						switchToHomescreen(MajorCities.this,itemValue, majorCities.get(i).getCityPostalCode(), majorCities.get(i).getCityStateCode(),"Grid");
					}
				}
			}
		});
		
		
		// countryCode must be set here before onCreateOptionsMenu compares it with "ca".
		try {
			countryCode = BookshipmentAddress.getCountryCode(country);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * cont must be an Activity, since it is cast to set the result and finish. Result extras are
	 * "getquotesAddressModel" and "selectedCity". Example: ("Toronto", "M5V 2T6") from the list
	 * stores postal code "M5V2T6" and returns "Toronto - M5V 2T6"; from the grid it returns only
	 * "Toronto".
	 */
	public static void switchToHomescreen(Context cont,String cityName,String postalCode,String provinceCode,String type){
		
		Intent intent = new Intent();
		GetquotesAddressModel getquotesAddressModel = new GetquotesAddressModel();
		
		getquotesAddressModel.setCity(cityName);
		getquotesAddressModel.setZipcode(postalCode);
		getquotesAddressModel.setProvinceCode(provinceCode);
		getquotesAddressModel.setCountry(country);
		
		Bundle b=new Bundle();
		b.putSerializable("getquotesAddressModel", getquotesAddressModel);
		intent.putExtras(b);
		
		// Selections other than the major-cities grid are remembered as recent cities
		if(!type.equalsIgnoreCase("Grid")){
			// The DAO key strips whitespace from the country name, e.g. "United States" becomes
			// "UnitedStates".
			RecentCitiesDAO citiesDAO = new RecentCitiesDAO(cont,country.replaceAll("\\s+", ""));
			
			RecentCitiesModel recentCities = new RecentCitiesModel();
			recentCities.setCityId(0);
			recentCities.setCityName(cityName);
			recentCities.setCityPostalCode(postalCode.replaceAll("\\s+", ""));
			recentCities.setCityStateCode(provinceCode);
			// Formatting the current date and parsing it back gives a Timestamp cut to whole
			// seconds.
			recentCities.setCreatedAt(Timestamp.valueOf(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
			
			citiesDAO.storeandUpdateList(recentCities);
			intent.putExtra("selectedCity",cityName +" - "+postalCode);
		}else{
			intent.putExtra("selectedCity",cityName);
		}
		
		((Activity)cont).setResult(RESULT_OK,intent);
		((Activity)cont).finish();
		((Activity)cont).overridePendingTransition(R.anim.static_screen_out,R.anim.push_out_left);
	}
	
	/**
	 * Uses the same measuring as the grid but without halving: 3 rows of 80 px give 240 + 2 + 10 =
	 * 252 px. Returns early if no adapter is set.
	 */
	public static void listviewheight() {
		ListAdapter listAdapter = recentCitiesListView.getAdapter();
	 
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			View listItem = listAdapter.getView(i, null, recentCitiesListView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = recentCitiesListView.getLayoutParams();
		params.height = totalHeight+ (listAdapter.getCount() - 1) * 1+10;
		recentCitiesListView.setLayoutParams(params);
		recentCitiesListView.requestLayout();
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first, non-repeated Back press is handled: the keyboard is hidden, and the
		// activity finishes if the grid layout is visible; otherwise the grid, hidden by the
		// recent field's touch listener, is shown again.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			mgr.hideSoftInputFromWindow(recentCitiesAutoCompleteTextView.getWindowToken(), 0);

			if (layout.getVisibility() == View.VISIBLE) {
				
				 finish();
				 overridePendingTransition(R.anim.static_screen_out,R.anim.push_out_left);
			}
		
				
			layout.setVisibility(View.VISIBLE);

		}

		return false;
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.static_screen_out,R.anim.push_out_left);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.major_cities, menu);
		ActionBar addLocationBar = getActionBar();
		addLocationBar.setDisplayHomeAsUpEnabled(false);
		
		MenuItem searchItem = menu.findItem(R.id.search_city12);

		// The search item's action view must contain the filter button, search icon, back button
		// and autocomplete field looked up below.
		badgeLayout = (LinearLayout) searchItem.getActionView();

		ImageButton filterAction = (ImageButton) badgeLayout
				.findViewById(R.id.filter);
		filterAction.setVisibility(View.GONE);

		
		searchImage = (ImageView) badgeLayout.findViewById(R.id.search_ico);


		ImageButton back_button = (ImageButton) badgeLayout
				.findViewById(R.id.back_button123);
		back_button.setClickable(true);

		search_text = (AutoCompleteTextView) badgeLayout.findViewById(R.id.city_autocomplete);
		search_text.requestFocus();
		
		// The postal-code hint is used only for country code "ca".
		if(countryCode.equalsIgnoreCase("ca")){
			search_text.setHint("Enter Postal code");
		}
		
		LinearLayout.LayoutParams searchTextParams = (LinearLayout.LayoutParams) search_text.getLayoutParams();
		searchTextParams.setMargins(0,	0, 20, 0);
		search_text.setLayoutParams(searchTextParams);
	
		
		// One adapter backs both the autocomplete field and mListView, so typing two or more
		// characters fills the list.
		adapter = new GooglePlacesTextset(
				MajorCities.this, location, zipcode, countryCode);
	
		
		mListView = (ListView) findViewById(R.id.search_cities_listview);
		mListView.setAdapter(adapter);

		search_text.setMaxLines(1);
		search_text.setThreshold(2);
		search_text.setAdapter(adapter);
	
		// Suggestions are shown in mListView instead of the dropdown
		search_text.setDropDownHeight(0);
		search_text.setDropDownWidth(0);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				TextView cityname, postelcode;

				String selectedItem = parent.getItemAtPosition(position).toString();
				
				postalResult = null;
				cityResult=null;
				
				// When the item contains digits the two text views hold swapped values
				if(selectedItem.matches("[a-zA-Z ]*\\d+.*")){
					cityname = (TextView) view.findViewById(R.id.google_city);
					postalResult = cityname.getText().toString().trim();
					
					
					postelcode = (TextView) view.findViewById(R.id.google_pincode);
					cityResult = postelcode.getText().toString().trim();
				}else{
					postelcode = (TextView) view.findViewById(R.id.google_pincode);
					postalResult = postelcode.getText().toString().trim();
					
					cityname = (TextView) view.findViewById(R.id.google_city);
					cityResult = cityname.getText().toString().trim();
				}

				
				
				
				
				// A five-character postal code such as "90210" switches countryCode and the static
				// country to the United States, and that country later goes into
				// switchToHomescreen's model.
				if(postalResult.length()==5){
					countryCode="US";
					country ="United States";
				}
				
				// Both branches start the same GetZipcityWebservice request with country and
				// postalResult; only the log text differs.
				if (countryCode.equalsIgnoreCase("ca")) {
					System.out.println("posatal code as" + countryCode);
					new GetZipcityWebservice(
							MajorCities.this,country, postalResult).execute();

				} else {
					System.out.println("posatal code as1" + countryCode);
					new GetZipcityWebservice(
							MajorCities.this,country, postalResult).execute();
				}

			}

		});

		// Closes the menu, hides the keyboard, clears the text and collapses the search item,
		// which calls onMenuItemActionCollapse.
		back_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				MajorCities.this.closeOptionsMenu();
				InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				mgr.hideSoftInputFromWindow(search_text.getWindowToken(), 0);
				search_text.setText(null);
				menu.findItem(R.id.search_city12).collapseActionView();

			}
		});

		menu.findItem(R.id.search_city12).setOnActionExpandListener(this);
		return true;
	}
	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The home button finishes with the same slide-out as Back.
		if (id == android.R.id.home) {
			 finish();
			 overridePendingTransition(R.anim.static_screen_out,R.anim.push_out_left);
			 ActionBar addLocationBar = getActionBar();
				
				addLocationBar.setDisplayHomeAsUpEnabled(false);
			 return true;
		}

		return super.onOptionsItemSelected(item);
	}
	@Override
	public boolean onMenuItemActionExpand(MenuItem item) {
		ActionBar addLocationBar = getActionBar();
		
		addLocationBar.setDisplayHomeAsUpEnabled(false);
		addLocationBar.setIcon(android.R.color.white);
				
		majorCitiesLayout.setVisibility(View.GONE);
		LinearLayout search = (LinearLayout) findViewById(R.id.searching_cities);
		search.setVisibility(View.VISIBLE);
		layout.setVisibility(View.VISIBLE);
		recentCitiesAutoCompleteTextView.setText(null);
		
		
		// The keyboard is forced open 300 ms after the expand.
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
			}
		}, 300);

		search_text.requestFocus();
		search_text.setFocusableInTouchMode(true);
		Animation slideIn = AnimationUtils.loadAnimation(this,R.anim.translate_from_right_to_current_accelerate_fast);
		search_text.startAnimation(slideIn);
		searchImage.startAnimation(slideIn);

		// Returning true lets the item expand.
		return true;
	}
	@Override
	public boolean onMenuItemActionCollapse(MenuItem item) {
		// Restores the major-cities panel and hides the search panel; returning true lets the item
		// collapse.
		majorCitiesLayout.setVisibility(View.VISIBLE);
		LinearLayout search = (LinearLayout) findViewById(R.id.searching_cities);
		search.setVisibility(View.GONE);

		return true;
	}

	
}

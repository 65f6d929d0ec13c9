/*
 * Shows a list of customer addresses handed over by the launching Intent and returns the one the
 * user taps, provided its country matches the chosen country code. onCreate reads the list, the
 * paging flags and the offset from the extras, then builds the shared adapter and sizes the
 * ListView to its rows. When the list is not being filtered and the user scrolls to its end,
 * GetCustomerAddressWebservice1 posts the current offset, appends the next page to
 * addressSearchBeans and moves or resets index, and onPostExecute refreshes the adapter. Text in
 * the action-bar search field clears loadMore, so clicks and paging switch between the full list
 * and the adapter's filtered results.
 */
package com.ixvimex.solushipapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.ixvimex.solushipV1.R;
import com.ixvimex.solushipV1.common.ColorChange;
import com.ixvimex.solushipV1.common.CustomerAddressArrayAdapter;
import com.ixvimex.solushipV1.common.SolushipSession;
import com.ixvimex.solushipV1.model.CustomerAddressSearchBean;
import com.ixvimex.solushipV1.utility.BookshipmentUtility;
import com.ixvimex.solushipV1.utility.DefaultHttpClientSoluship;
import com.ixvimex.solushipV1.utility.DefaultUtility;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class CustomerAddressActivity  extends Activity implements MenuItem.OnActionExpandListener{

	ListView customerAddressListview;
	/**
	 * Full address list; replaced from the Intent in onCreate, grown by the background task, and
	 * used to resolve clicks while loadMore is true.
	 */
	private ArrayList<CustomerAddressSearchBean> addressSearchBeans =new ArrayList<CustomerAddressSearchBean>();
	private CustomerAddressArrayAdapter adapter;
	/**
	 * True only while the list is in the touch-scroll state.
	 */
	boolean UserScrolled=false;// check this Variable true when scrolling
	/**
	 * True while the search text is empty; it gates paging and picks which list a clicked position
	 * indexes.
	 */
	private boolean loadMore = true; // check this Variable check more data

	/**
	 * Offset sent as "index" in the page request; it moves forward by 20 per page while the server
	 * reports more records.
	 */
	int index;
	LinearLayout badgeLayout;
	LinearLayout searchMenuLayout;
	private ColorChange colorchange;
	AutoCompleteTextView search_text;
	boolean menuVisible=false;
	/**
	 * Paging happens only while this is true; it starts from the Intent and is updated from each
	 * server reply.
	 */
	boolean morerecords=false;
	/**
	 * Static, and reassigned from the Intent on every onCreate; converted to a country name before
	 * clicked rows are compared.
	 */
	public static String countryCode;

	private BookshipmentUtility bookshipmentUtility = new BookshipmentUtility();

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.customer_address_list);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		getActionBar().setDisplayHomeAsUpEnabled(false);
		colorchange = new ColorChange();
		getActionBar().setBackgroundDrawable(colorchange.changeactioncolor(CustomerAddressActivity.this));

		// The Intent must carry these extras; the list must be a non-null ArrayList because
		// setlistviewHeight iterates it.
		addressSearchBeans  = (ArrayList<CustomerAddressSearchBean>) getIntent().getSerializableExtra("addressSearchBeans");
		morerecords=getIntent().getExtras().getBoolean("morerecords");
		index=getIntent().getExtras().getInt("index");
		menuVisible=getIntent().getExtras().getBoolean("menuVisible");
		countryCode=getIntent().getExtras().getString("countryCode");

		customerAddressListview = (ListView)findViewById(R.id.customeraddress_listview);
		setlistviewHeight();
	}
	private void setlistviewHeight() {

		// The name and address lists are built in the same order, so row i of both matches
		// addressSearchBeans at i.
		adapter = new CustomerAddressArrayAdapter(CustomerAddressActivity.this, getCustomerNameList(addressSearchBeans),getCustomerAddressList(addressSearchBeans));
		customerAddressListview.setAdapter(adapter);
		ListAdapter listAdapter = customerAddressListview.getAdapter();
		if (listAdapter == null) {
			return;
		}
		// Measures every row with unspecified specs, then adds one divider between each pair of
		// rows and 40 px of padding, e.g. 3 rows of 100 px with 2 px dividers give 300 + 4 + 40 =
		// 344.
		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			View listItem = listAdapter.getView(i, null, customerAddressListview);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = customerAddressListview.getLayoutParams();
		params.height = totalHeight+ (customerAddressListview.getDividerHeight()*(listAdapter.getCount()-1))+40;
		customerAddressListview.setLayoutParams(params);
		customerAddressListview.requestLayout();

		customerAddressListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
									int position, long id) {

				CustomerAddressSearchBean bean=new CustomerAddressSearchBean();
				// With no search text the position indexes the full list; otherwise it indexes the
				// adapter's filtered results.
				if(loadMore){
					bean = addressSearchBeans.get(position);
				}else{
					bean= CustomerAddressArrayAdapter.getShownResults().get(position);

				}
				String country="";
				// If the lookup is interrupted, the raw code is used instead, so the comparison
				// below then runs against the code itself.
				try {
					country = bookshipmentUtility.getCountry(countryCode);
				} catch (InterruptedException e) {
					e.printStackTrace();
					country=countryCode;
				}

				// Case-insensitive match; a bean with no country name is always rejected.
				if(bean.getCountryName()!=null && bean.getCountryName().equalsIgnoreCase(country)){
					Intent data = new Intent();
					Bundle args = new Bundle();
					// Returns the single chosen bean under the same key the caller used for the
					// list.
					args.putSerializable("addressSearchBeans",bean);			
					data.putExtras(args);
					setResult(RESULT_OK,  data);
					finish();
					overridePendingTransition (R.anim.static_screen_out, R.anim.push_out_right);
				}else{
					bookshipmentUtility.dailog("Sorry, please select address of "+country+ " or please the change the country.",CustomerAddressActivity.this);
				}

			}
		});
		customerAddressListview.setOnScrollListener(new AbsListView.OnScrollListener() {
			// Holds lastItem from the previous callback, so a fetch starts only when the end of
			// the visible range has moved forward.
			private int mLastFirstVisibleItem;
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) { 

				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) { 
					UserScrolled = true; 
				} else {
					UserScrolled = false; 
				}}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,int totalItemCount) {	
				final int lastItem = firstVisibleItem +visibleItemCount;
				if(lastItem == totalItemCount )
				{
					if( UserScrolled ) {
					} }
				// Example: with 20 rows, moving from an end of 18 to an end of 20 starts a fetch,
				// while further callbacks at 20 do not.
				if(lastItem > mLastFirstVisibleItem) {
					if(lastItem == totalItemCount )
					{
						if(loadMore ){

							if(morerecords){
								// Runs only when no filter is active and the server last reported
								// more records.
								new GetCustomerAddressWebservice1(CustomerAddressActivity.this).execute();
							}
						}
					}
				}
				mLastFirstVisibleItem = lastItem;

			}

		});

	}
	/**
	 * Formats one display string per bean, in list order.
	 */
	private ArrayList<String> getCustomerAddressList(ArrayList<CustomerAddressSearchBean> beans) {

		ArrayList<String> list = new ArrayList<String>();

		for(int i = 0; i<beans.size(); i++) {
			list.add(displayAddress(beans.get(i)));
		}

		return list;
	}

	private ArrayList<String> getCustomerNameList(ArrayList<CustomerAddressSearchBean> beans) {

		ArrayList<String> list = new ArrayList<String>();

		for(int i = 0; i<beans.size(); i++) {
			list.add(beans.get(i).getContactName());
		}
		return list;
	}
	/**
	 * Example: "12 Main St", city "Toronto", country "Canada", postal "M5V" gives "12 Main St,
	 * Toronto, Canada - M5V". Empty fields add no separator, so a missing postal code leaves the
	 * string ending in " - ", and all-empty input gives "". Emptiness is checked before trimming,
	 * so a blank field still adds ", ".
	 */
	public static String displayAddress(CustomerAddressSearchBean addressSearch) {
		StringBuilder address = new StringBuilder();
		if (addressSearch.getAddress1()!=null && !addressSearch.getAddress1().isEmpty()) {
			address.append(addressSearch.getAddress1().trim());
			address.append(", ");
		}
		if (addressSearch.getAddress2()!=null && !addressSearch.getAddress2().isEmpty()) {
			address.append(addressSearch.getAddress2().trim());
			address.append(", ");
		}
		if (addressSearch.getCity()!=null && !addressSearch.getCity().isEmpty()) {
			address.append(addressSearch.getCity().trim());
			address.append(", ");
		}
		if (addressSearch.getCountryName()!=null && !addressSearch.getCountryName().isEmpty()) {
			address.append(addressSearch.getCountryName().trim());
			address.append(" - ");
		}
		if (addressSearch.getPostalCode()!=null && !addressSearch.getPostalCode().isEmpty()) {
			address.append(addressSearch.getPostalCode().trim());
		}
		return address.toString();
	}

	/**
	 * Finishes without calling setResult, so the caller receives RESULT_CANCELED.
	 */
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition (R.anim.static_screen_out, R.anim.push_out_right);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.major_cities, menu);
		// The search item is shown only when the launcher passed menuVisible as true.
		if(menuVisible){
			menu.findItem(R.id.search_city12).setVisible(true);
		}else{
			menu.findItem(R.id.search_city12).setVisible(false);
		}
		getActionBar().setDisplayHomeAsUpEnabled(false);

		// searchMenuLayout is used by onMenuItemActionExpand, so this method must run before the
		// item can be expanded.
		badgeLayout = (LinearLayout) menu.findItem(R.id.search_city12).getActionView();
		searchMenuLayout=(LinearLayout) badgeLayout.findViewById(R.id.searchMenuLayout);
		ImageButton searchMenuBackButton = (ImageButton) badgeLayout
				.findViewById(R.id.back_button123);
		searchMenuBackButton.setClickable(true);
		ImageView searchMenuFilterButton = (ImageView) badgeLayout
				.findViewById(R.id.filter);
		searchMenuFilterButton.setVisibility(View.INVISIBLE);
		search_text = (AutoCompleteTextView)badgeLayout.findViewById(R.id.city_autocomplete);
		search_text.setHint(R.string.customer_address_search_hint);
		search_text.requestFocus();
		search_text.dismissDropDown();
		// The ListView shares this adapter, so the filtering that runs as the user types shows up
		// in the list itself; the zero-sized drop-down keeps the suggestion popup hidden.
		search_text.setAdapter(adapter);
		search_text.setDropDownHeight(0);
		search_text.setDropDownWidth(0);
		search_text.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// matches("") is true only for empty text, which turns paging and full-list clicks
				// back on.
				if(search_text.getText().toString().matches("")){
					loadMore = true;
				}else{
					loadMore = false;
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// Hides the keyboard, restores paging and collapses the item, which also triggers
		// onMenuItemActionCollapse.
		searchMenuBackButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				closeOptionsMenu();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(search_text.getWindowToken(), 0);
				loadMore = true;
				menu.findItem(R.id.search_city12).collapseActionView();

			}
		});

		menu.findItem(R.id.search_city12).setOnActionExpandListener(this);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			finish();
			overridePendingTransition (R.anim.static_screen_out, R.anim.push_out_right);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onMenuItemActionExpand(MenuItem item) {
		getActionBar().setDisplayHomeAsUpEnabled(false);
		getActionBar().setIcon(android.R.color.white);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Forces the soft keyboard open, because onCreate started the window with it hidden.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

		Animation slideRightIn = AnimationUtils.loadAnimation(this,R.anim.translate_from_right_to_current_accelerate_fast);
		searchMenuLayout.startAnimation(slideRightIn);

		return true;
	}
	@Override
	public boolean onMenuItemActionCollapse(MenuItem item) {
		// Clearing the text sets loadMore back to true through onTextChanged, and re-filtering
		// with the full list brings back every row.
		search_text.setText(null);
		adapter.filter(addressSearchBeans);
		return true;
	}

	/**
	 * Fetches one page of 20 addresses on a background thread, using the outer index, list and
	 * adapter.
	 */
	public class GetCustomerAddressWebservice1 extends AsyncTask<String, String, String> {

		private ProgressDialog pDialog;
		String url;
		/**
		 * 0 means a page was appended, 1 means the server returned an empty list, and 2 means any
		 * other failure; onPostExecute branches on it.
		 */
		private int success = 0;
		private SolushipSession session;
		String	responseText="";
		private String reqInt;
		int res_status;
		Context context;
		public GetCustomerAddressWebservice1(Context context){
			this.context = context;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(context);
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);
			pDialog.show();
			// Only warns; the request still runs and, without a connection, ends with success set
			// to 2.
			if(!checkConnection()){
				alert("Please check your Internet connection");

			}
		}
		/**
		 * True only when an active network exists and reports itself connected.
		 */
		public boolean checkConnection() {
			boolean check;
			ConnectivityManager cm =(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
			if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
				check = true;
			} else {
				check = false;
			}
			return check;
		}
		@Override
		protected String doInBackground(String... params) {
			HttpClient client = DefaultHttpClientSoluship.getDefaultHttpClient();
			url = "https://admin.shipping-service.example/api/v1/addressloadforcustomer";
			HttpPost post = new HttpPost(url);
			session=new SolushipSession(context);
			String token=session.getAuthToken();

			// Example: with index 40 the body is {"index":40,"count":20,"reqInput":""}.
			reqInt = "{\"index\":"+index+",\"count\":20,\"reqInput\":\"\"}";

			if (!post.equals(null)) {
				HttpResponse response = null;
				try {

					post.setEntity(new StringEntity(reqInt));
					post.setHeader("Content-Type", "application/json");
					post.setHeader("langcode",DefaultUtility.langcode);
					post.setHeader("customeruniquetoken",DefaultUtility.customerUniqueToken);
					// The country header is always "CA", whatever countryCode holds.
					post.setHeader("countrycode","CA");
					post.setHeader("authtoken",token);
					response = client.execute(post);
					System.out.println("asdfasa"+response.getStatusLine());
					// On IOException res_status stays 0, so the status check below takes the
					// failure branch and the null response is never read.
					res_status = response.getStatusLine().getStatusCode();
				} catch (IOException e) {
					e.printStackTrace();
					success=2;
				}

				if (res_status == HttpStatus.SC_OK) {
					JSONObject jsonObject = null;

					try {
						responseText = EntityUtils.toString(response.getEntity(), "UTF-8");
						jsonObject = new JSONObject(responseText);
						Gson gson=new Gson();
						// Comparing against the text of a new JSONObject detects an empty {}
						// reply.
						if(!jsonObject.toString().equals(new JSONObject().toString())){
							int statusCode=jsonObject.getInt("statusCode");
							// Any statusCode other than 200 in the body counts as a failure.
							if(statusCode==HttpStatus.SC_OK)
							{
								jsonObject=jsonObject.getJSONObject("data");
								if(!jsonObject.toString().equals(new JSONObject().toString())){
									// Example: index 0 with morerecords true becomes 20 for the
									// next page; false resets it to 0 and stops scroll paging.
									setMorerecords(jsonObject.getBoolean("morerecords"));
									if(getMorerecords()){
										index=index+20;
									}else{
										index=0;
									}
									JSONArray  jsonArray=jsonObject.getJSONArray("addressSearchList");
									if(jsonArray.length()>0){
										List<CustomerAddressSearchBean> addresslist = Arrays.asList(gson.fromJson(jsonArray.toString(), CustomerAddressSearchBean[].class));
										// The list grows here, but the adapter sees the new rows
										// only after onPostExecute calls filter.
										addressSearchBeans.addAll(addresslist);
									}else{
										success=1;
									}
								}else{
									success=2;
								}
							}
							else if(statusCode== 219)
							{
								success=2;
							}
							else
							{
								success=2;
							}
						}else{
							success=2;
						}
					} catch (Exception e) {
						e.printStackTrace();
						success=2;
					}
				}else{
					success=2;
				}
			}
			return null;

		}
		/**
		 * Both accessors work on the outer activity field, so the scroll listener sees the value
		 * from the latest reply.
		 */
		public boolean getMorerecords() {
			return morerecords;
		}

		public void setMorerecords(boolean morerecords) {
			CustomerAddressActivity.this.morerecords = morerecords;
		}
		protected void onPostExecute(String result) {
			if (pDialog.isShowing()) {
				pDialog.dismiss();
			}
			if (success== 1) {
				alert("Customer List is not loaded");

			}else if (success == 2) {
				//No response
				alert("No response");

			}else{
				// Keeps the reading position: if row 15 was first visible, row 16 is placed at the
				// top after the list grows.
				int viewposition = customerAddressListview.getFirstVisiblePosition();
				adapter.filter(addressSearchBeans);
				customerAddressListview.setSelectionFromTop(viewposition+1,0);
			}
		}
		/**
		 * Shows a modal error dialog on the activity; its OK button only dismisses it.
		 */
		private void alert(String msg)
		{
			AlertDialog alert = new AlertDialog.Builder(context).create();
			alert.setTitle("Error");
			alert.setMessage(msg);
			alert.setButton(DialogInterface.BUTTON_NEUTRAL,"OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
				}
			});
			alert.show();

		}
	}

}

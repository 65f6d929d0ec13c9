/*
 * Shows a list of shipments handed over in the launching Intent, lets the user filter it by order
 * number from an action-bar search field, and pages in more rows from a web service when the list
 * is scrolled to its end. onCreate reads the extras, then shipmentDetails builds the adapter and
 * attaches the click and scroll listeners. The inner task posts the current index with a count of
 * 20, appends the returned rows to the shared static list, advances index and rebuilds the
 * adapter. The mode string checkShipment picks the title, the endpoint and JSON key, whether rows
 * with status id 40 are dropped, and the exit animation.
 */
package com.ixvimex.solushipapp;

import android.app.ActionBar;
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
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MenuItem.OnActionExpandListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixvimex.solushipV1.R;
import com.ixvimex.solushipV1.common.ColorChange;
import com.ixvimex.solushipV1.common.SolushipSession;
import com.ixvimex.solushipV1.common.TrackshipmentCustomList;
import com.ixvimex.solushipV1.model.RecentShipmentDetailsBean;
import com.ixvimex.solushipV1.model.ThemeModel;
import com.ixvimex.solushipV1.utility.AppLog;
import com.ixvimex.solushipV1.utility.ConstantFields;
import com.ixvimex.solushipV1.utility.DefaultHttpClientSoluship;
import com.ixvimex.solushipV1.utility.DefaultUtility;
import com.ixvimex.solushipV1.webservice.CarrierNameWebservice;
import com.ixvimex.solushipV1.webservice.Logoutservice;
import com.ixvimex.solushipV1.webservice.Shipmentdetailswebservice;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class TrackShipment extends Activity implements OnActionExpandListener {

	/**
	 * Mode shared with the inner task; overwritten in onCreate and compared case-insensitively
	 * against "TrackShipment", "RecentShipment" and "SaveShipment".
	 */
	public static String checkShipment = "TrackShipment";
	public TrackshipmentCustomList trackship;
	static int scrollstate;
	ListView list;
	/**
	 * Gates scroll-triggered paging: cleared while the search field holds text, so filtering does
	 * not fetch pages, and set again when the text is emptied, on back and on closing the search.
	 */
	private boolean loadMore = true;

	LinearLayout searchMenuLayout, badgeLayout;
	ImageView searchImage;
	private ColorChange colorchange;
	AutoCompleteTextView search_text;

	int currentFirstVisibleItem;
	int currentVisibleItemCount;
	int currentScrollState;
	boolean isLoading = false, UserScrolled = false;

	/**
	 * Offset of the next page sent to the service; starts from the "index" extra and is advanced
	 * by the task.
	 */
	int index;

	static List<ThemeModel> theme = new ArrayList<ThemeModel>();

	private TextView noRecordsTextview;
	public static final String NO_RECORDS = "Norecords";
	/**
	 * Static, so it outlives this instance; replaced in onCreate and appended to by each loaded
	 * page.
	 */
	public static ArrayList<RecentShipmentDetailsBean> recentShipmentDetailsBeans = new ArrayList<RecentShipmentDetailsBean>();
	String morerecords;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.track_shipment);

		final ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(false);

		colorchange = new ColorChange();
		getActionBar().setBackgroundDrawable(colorchange.changeactioncolor(TrackShipment.this));

		
		list = (ListView) findViewById(R.id.track_listview);

		noRecordsTextview = (TextView)findViewById(R.id.no_records_text);
		Bundle extras = getIntent().getExtras();
		// The launching Intent must carry an extras Bundle whose "Extras" string names the mode.
		checkShipment = extras.getString("Extras");

		// With "Norecords" present, no list data is read and no adapter is set. trackship stays
		// unset, and the search field later gets that unset adapter; the emptied rows keep the
		// search from filtering it.
		if (extras.containsKey("Norecords")) {
			recentShipmentDetailsBeans = new ArrayList<RecentShipmentDetailsBean>();
			list.setVisibility(View.GONE);
			noRecordsTextview.setVisibility(View.VISIBLE);
		}
		else {
			this.morerecords=extras.getString("morerecords");
			this.index=extras.getInt("index");
			// The "recentShipment" extra must hold an ArrayList of beans for this cast to succeed.
			recentShipmentDetailsBeans = (ArrayList<RecentShipmentDetailsBean>) extras
					.getSerializable("recentShipment");
			list.setVisibility(View.VISIBLE);
			noRecordsTextview.setVisibility(View.GONE);
		}

		// An unrecognised mode leaves the layout's default title and applies no filtering.
		if (checkShipment.equalsIgnoreCase("TrackShipment"))
			actionBar.setTitle("Track Shipment");
		else if (checkShipment.equalsIgnoreCase("RecentShipment")) {
			actionBar.setTitle("Recent Shipment");
			recentShipmentDetailsBeans = deletedCancelledShipment(recentShipmentDetailsBeans);
		} else if (checkShipment.equalsIgnoreCase("SaveShipment"))
			actionBar.setTitle("Save Shipment");

		// The adapter and listeners exist only when records were passed in.
		if (!extras.containsKey("Norecords"))
			shipmentDetails();
	}

	/**
	 * Returns a new list holding every row whose status id is not 40, in order; the input is not
	 * changed. Status ids [10, 40, 20] give [10, 20]; an empty input gives an empty list.
	 */
	public static ArrayList<RecentShipmentDetailsBean> deletedCancelledShipment(
			ArrayList<RecentShipmentDetailsBean> input) {
		ArrayList<RecentShipmentDetailsBean> temp = new ArrayList<RecentShipmentDetailsBean>();
		for (int i = 0; i < input.size(); i++) {
			if (input.get(i).getStatusId() == 40)
				continue;
			else
				temp.add(input.get(i));
		}
		return temp;
	}

	/**
	 * Wraps the shared list in a fresh adapter, sizes the list to fit all rows, and wires row
	 * clicks to the details service and scrolling to paging.
	 */
	public void shipmentDetails() {

		trackship = new TrackshipmentCustomList(TrackShipment.this,
				recentShipmentDetailsBeans);

		list.setAdapter(trackship);
		setListviewHeight();
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parentView, View view,
					int position, long id) {
				// The row is read from the adapter by position and passed on with the current
				// mode.
				new Shipmentdetailswebservice(TrackShipment.this,
						trackship.getItem(position),
						checkShipment).execute();
			}
		});

		list.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// UserScrolled is true only while a finger drags the list; flings and idle reset
				// it.
				if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					UserScrolled = true;
				} else {
					UserScrolled = false;
				}
			}

			private int mLastFirstVisibleItem;

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				final int currentFirstVisibleItem = firstVisibleItem;
				final int currentVisibleItemCount = visibleItemCount;
				final int totalItem = totalItemCount;

				if (currentFirstVisibleItem + currentVisibleItemCount == totalItem
						&& totalItem != 0) {
					if (UserScrolled == true) {

					}

				}

				// Load the next page once the end of the list is reached while scrolling down
				if (firstVisibleItem + visibleItemCount > mLastFirstVisibleItem) {
					// Fires when the last row becomes visible: first visible 15 plus 5 visible
					// equals 20 total rows.
					if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
						if (loadMore) {
							// The flag comes from the last page response, so the first request
							// needs that field to hold "true" already.
							if (ConstantFields.morerecords.equals("true")) {
								new Recentshipmentwebservice1(TrackShipment.this).execute();
							}
						}
					}
				}

				// Stored for the next callback's direction check.
				mLastFirstVisibleItem = firstVisibleItem
						+ visibleItemCount;
			}
		});
	}

	/**
	 * Measures every row with unconstrained specs, sums their heights plus the dividers between
	 * rows and 40 pixels extra, and fixes the list to that height so it shows all rows. Three
	 * 100-pixel rows with 2-pixel dividers give 300 + 4 + 40 = 344.
	 */
	private void setListviewHeight() {
		// Get listview adapter
		ListAdapter listviewAdapter = list.getAdapter();
		if (listviewAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < listviewAdapter.getCount(); i++) {
			// Each row view is built anew with no recycled view, so the cost grows with the row
			// count.
			View listItem = listviewAdapter.getView(i, null, list);
			listItem.measure(0, 0);
			totalHeight = totalHeight + listItem.getMeasuredHeight();
		}
		// Get total height of all items divider
		int totalDividerHeight = list.getDividerHeight()
				* (listviewAdapter.getCount() - 1);
		// Set list height
		ViewGroup.LayoutParams params = list.getLayoutParams();

		params.height = totalHeight + totalDividerHeight + 40;

		list.setLayoutParams(params);
		list.requestLayout();
	}

	@Override
	public void onBackPressed() {
		// Reset so that paging works again if this instance is shown anew.
		loadMore = true;
		finish();
		// Called after finish so the exit animation matches the way this screen was entered for
		// its mode.
		if(checkShipment.equalsIgnoreCase("RecentShipment"))
			overridePendingTransition(R.anim.static_screen_out, R.anim.push_out_right);
		else
			overridePendingTransition(R.anim.slide_down, R.anim.slide_down_out);
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.major_cities, menu);

		getActionBar().setDisplayHomeAsUpEnabled(false);

		MenuItem searchItem = menu.findItem(R.id.search_city12);

		badgeLayout = (LinearLayout) searchItem.getActionView();

		searchMenuLayout = (LinearLayout) badgeLayout
				.findViewById(R.id.searchMenuLayout);

		ImageButton back_traceShipment = (ImageButton) badgeLayout
				.findViewById(R.id.back_button123);
		back_traceShipment.setClickable(true);

		ImageView filter = (ImageView) badgeLayout.findViewById(R.id.filter);
		filter.setClickable(true);

		// INVISIBLE hides the filter icon in SaveShipment mode but keeps its space in the layout.
		if (checkShipment.equalsIgnoreCase("SaveShipment")) {
			filter.setVisibility(View.INVISIBLE);
		}

		search_text = (AutoCompleteTextView) badgeLayout
				.findViewById(R.id.city_autocomplete);
		search_text.setHint(R.string.order_id_hint);
		// Numeric input only, since rows are searched by order number.
		search_text.setInputType(InputType.TYPE_CLASS_NUMBER);
		search_text.requestFocus();

		search_text.setAdapter(trackship);

		search_text.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {

			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				// True only for an empty field; any text stops paging until the field is cleared.
				if (search_text.getText().toString().matches("")) {

					loadMore =true;
				}
							else

									loadMore=false;

				// Each change hands the adapter the full backing list together with the current
				// text.
				if (recentShipmentDetailsBeans.size() > 0) {
									trackship.filter(search_text.getText()
							.toString(), recentShipmentDetailsBeans);
				}

			}
		});

		
		filter.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Starts the carrier-name service with this activity as its context.
				new CarrierNameWebservice(TrackShipment.this).execute();
			}
		});

		back_traceShipment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closeOptionsMenu();
				// Clearing the text runs the watcher above, which resets loadMore and refilters
				// with an empty string.
				search_text.setText("");
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(search_text.getWindowToken(), 0);
				loadMore = true;
				// Collapsing through the menu item makes the framework call
				// onMenuItemActionCollapse.
				menu.findItem(R.id.search_city12).collapseActionView();
			}
		});

		menu.findItem(R.id.search_city12).setOnActionExpandListener(
				TrackShipment.this);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		// Leaves the screen with the same animations as onBackPressed.
		case android.R.id.home:
			finish();
			if(checkShipment.equalsIgnoreCase("RecentShipment"))
				overridePendingTransition(R.anim.static_screen_out, R.anim.push_out_right);
			else
				overridePendingTransition(R.anim.slide_down, R.anim.slide_down_out);
			return true;
		// Consumed without further action.
		case R.id.search_city:
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Inner task, so it reads and writes the activity's index, mode, list view and adapter.
	 * onPreExecute checks the network and sets running; doInBackground posts the request and
	 * records an outcome in success or repo; onPostExecute shows an error, starts the logout
	 * service or rebuilds the adapter.
	 */
	public class Recentshipmentwebservice1 extends AsyncTask<String, String, String> {

		private static final String TAG = "Trackshipment.Recentshipmentwebservice1.java";
		Context context;
		private ProgressDialog pDialog;
		String reqInt, reqInt2;
		/**
		 * 0 means the page loaded, 1 a non-200 statusCode in the body, 2 a transport, HTTP or
		 * parsing failure, 3 no request object, 5 body statusCode 219, which leads to the logout
		 * service.
		 */
		public int success = 0;
		AlertDialog alertDialog;
		int list_empty=0,res_status;
		public int response_value = 0;
		boolean isLoading;
		int repo=0;
		private SolushipSession session;
		/**
		 * False when there is no connection; doInBackground then skips the request and
		 * onPostExecute skips the rebuild.
		 */
		private volatile boolean running = true;
		
		public Recentshipmentwebservice1(Context context) {
			this.context=context;
		}

		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			AppLog.i(TAG, "Initialize the Service");
			if(checkConnection()){
			// Shown only when connected and not cancelable, so the user waits until onPostExecute
			// dismisses it.
			pDialog = new ProgressDialog(context);
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);
			pDialog.show();
			running=true;
			}
			else
			{
				running=false;
				AppLog.w(TAG, "Service is not established due to Network Problem");
			}
			
		}

		public boolean checkConnection() {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = cm.getActiveNetworkInfo();

			// A null active network means no connection at all.
			if (networkInfo != null && networkInfo.isConnected()) {
				return true;

			} else {
				return false;
			}
		}

		/**
		 * Loads the next page of shipments in background thread
		 * */
		@Override
		protected String doInBackground(String... args) {
			String url_sol = "";

			isLoading = true;
			// Without a connection this returns null with success still 0.
			if(running){
			HttpClient httpClient = DefaultHttpClientSoluship
					.getDefaultHttpClient();

			String responseJsonName= "";
			// SaveShipment reads the pickup list and its JSON key; every other mode reads recent
			// shipments.
			if (checkShipment.equalsIgnoreCase("SaveShipment")) {
				url_sol = "https://admin.parcelhub.example/api/v1/pickupList";
				responseJsonName="pickupListdetails";
			} else {
				responseJsonName="recentshipmentdetails";
				url_sol = "https://admin.parcelhub.example/api/v1/recentshipment";
			}
			HttpPost httpPost = new HttpPost(url_sol);
			
			session = new SolushipSession(context);
			String authToken=session.getAuthToken();

			// With index 20 this builds {"service":"international","index":"20","count":"20"};
			// both numbers are sent as strings.
			reqInt = "{" + "\"service\":\"" + "international" + "\","		
					+ "\"index\":\"" + index + "\","
					+ "\"count\":\"" + 20 + "\"}";
			if (!httpPost.equals(null)) {
				HttpResponse httpResponse = null;
				try {
					StringEntity se = new StringEntity(reqInt);
					httpPost.setEntity(se);
					httpPost.setHeader("Content-Type", "application/json");
					httpPost.setHeader("langcode", DefaultUtility.langcode);
					httpPost.setHeader("customeruniquetoken", DefaultUtility.customerUniqueToken);
					httpPost.setHeader("countrycode", "CA");
					httpPost.setHeader("authtoken", authToken);
					httpResponse = httpClient.execute(httpPost);
					if (!httpResponse.equals(null)) {
						System.out.println("asdfasa" +httpResponse.getStatusLine());	
						// res_status stays 0 when execute threw, so the 200 check below falls to
						// its else branch and success is 2.
						res_status=httpResponse.getStatusLine().getStatusCode();
					}
					else
					{
						repo=1;
					}
				} catch (final IOException ex) {
					ex.printStackTrace();
					this.success = 2;
					AppLog.e(TAG, "Error occured while connecting the service");
					// Server is not reachable
				}
						// Only HTTP 200 responses are parsed; any other status sets success to 2.
						if(res_status == 200)
						{
							try {
								String resString = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");

								JSONObject jsonObject = new JSONObject(resString);
							
								// An empty JSON object leaves success at 0, so onPostExecute
								// rebuilds the adapter with unchanged rows.
								if(!jsonObject.toString().equals("{}"))
								{
									// The body carries its own statusCode, checked separately from
									// the HTTP status.
									int statusCode = jsonObject.getInt("statusCode");
									    if(statusCode == 200)
									    {
										    AppLog.i(TAG, "Received success response and set the values");
										    Gson gson = new Gson();
                                           JSONObject recentshipmentJSONObject = jsonObject.getJSONObject("data");
 										   ConstantFields.morerecords = recentshipmentJSONObject.getString("morerecords");
 										   // Index 0 becomes 20 while the server reports more
 										   // records; when it reports "false" index returns to 0
 										   // and scroll paging stops, since it checks the same
 										   // field.
 										   if (ConstantFields.morerecords.equals("true"))
												index = index +20;
											else
												index = 0;
                                           RecentShipmentDetailsBean[] recentShipmentArray =
                                           gson.fromJson(recentshipmentJSONObject.getJSONArray(responseJsonName).toString(),
													RecentShipmentDetailsBean[].class);

                                           List<RecentShipmentDetailsBean> recent = Arrays
													.asList(recentShipmentArray);
                                           // Appends the page to the shared list; the adapter is
                                           // rebuilt over it in onPostExecute.
                                           recentShipmentDetailsBeans.addAll(recent);
                                           AppLog.i(TAG, "Successfully loaded the values in local storage");
                                           AppLog.i(TAG, "Response list size is "
													+ recent.size());
									    }
									    else
									    {
									    	if(statusCode == 219)
										    {
									    		this.success=5;
									    		return null;
										    }
											else if(statusCode != 200)
									    	{
									    		this.success = 1;
									    	}
									    	
									    }
								}
							} catch (Exception e) {
								e.printStackTrace();
								this.success = 2;
								AppLog.e(TAG, "Error occured due to incorrect values");
							}
						
						}
				else
				{
					success = 2;
				}
			} else {
				//Empty Shipment History
				success = 3;
			}
			}

			return null;
		}

		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (pDialog != null && pDialog.isShowing())
				pDialog.dismiss();
			AppLog.i(TAG, "Service is finished");
			
			// success is checked before repo, so a recorded failure code takes precedence over the
			// null-response message.
			if (this.success == 1) {// Unsuccessful status code in response
				dailog("Response is Null.Please Try again later");
			} else if (this.success == 2) {// Request not processed
				dailog("Your request is not processed.Please try again later");
			} else if (this.success == 3) {// Empty Shipping list
				dailog("List is empty");
			}
			else if(repo == 1)
			{
				dailog("Response is null");
			}
			else if(this.success == 5)
			{
				new Logoutservice(context).execute();	
			}
			else {
				if(running){
				// In RecentShipment mode rows with status id 40 are dropped again after each page.
				if (checkShipment.equalsIgnoreCase("RecentShipment"))
					recentShipmentDetailsBeans = deletedCancelledShipment(recentShipmentDetailsBeans);

				// If the first visible row was 12 before the rebuild, row 13 is placed at the top
				// afterwards.
				int firstVisiblePosition = list.getFirstVisiblePosition();
				trackship = new TrackshipmentCustomList(TrackShipment.this,
						recentShipmentDetailsBeans);

				list.setAdapter(trackship);
				// The height is recomputed over every row, including those just added.
				setListviewHeight();
				list.setSelectionFromTop(firstVisiblePosition +1 , 0);
				}
				else if (pDialog != null)
				{
					pDialog.cancel();
				}
				}

		}
		
		/**
		 * Shows a titled error dialog whose only OK button closes it.
		 */
		public void dailog(String s) {
			alertDialog = new AlertDialog.Builder(context).create();
			alertDialog.setTitle("Error");
			alertDialog.setMessage(s);
			alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			alertDialog.show();	
		}
	}

	@Override
	public boolean onMenuItemActionExpand(MenuItem item) {
		getActionBar().setDisplayHomeAsUpEnabled(false);
		getActionBar().setIcon(android.R.color.white);
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.toggleSoftInput(
				InputMethodManager.SHOW_FORCED,
				InputMethodManager.HIDE_IMPLICIT_ONLY);
		Animation a = AnimationUtils.loadAnimation(TrackShipment.this,
				R.anim.translate_from_right_to_current_accelerate_fast);
		searchMenuLayout.startAnimation(a);
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 10 is handled; data must carry "orderno" and "status" extras.
		if(resultCode == 10)
		{
			String orderNo;
			// This local index is the scroll position to restore; the paging offset field of the
			// same name is untouched.
			int index = list.getFirstVisiblePosition();
			orderNo = data.getExtras().getString("orderno");
			String status = data.getExtras().getString("status");

			for (int i = 0; i < recentShipmentDetailsBeans.size(); i++) {
				// Order ids are compared as strings, so every row with a matching id is updated.
				if (String.valueOf(recentShipmentDetailsBeans.get(i).getOrderId()).equalsIgnoreCase(orderNo))
				{
					recentShipmentDetailsBeans.get(i).setStatus(status);
					// The row takes status id 40 but stays visible; in RecentShipment mode such
					// rows are dropped only after the next page load.
					recentShipmentDetailsBeans.get(i).setStatusId(40);
				}
			}
			
			trackship = new TrackshipmentCustomList(TrackShipment.this,
					recentShipmentDetailsBeans);

			list.setAdapter(trackship);
			trackship.notifyDataSetChanged();
			// Returns the list to the row that was first visible before the rebuild.
			list.setSelectionFromTop(index, 0);
		}
		
	}

	@Override
	public boolean onMenuItemActionCollapse(MenuItem item) {
		return true;
	}
}

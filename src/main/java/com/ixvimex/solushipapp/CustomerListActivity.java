/*
 * Shows a customer list handed over by the launching Intent, lets the user search it from an
 * action-bar field, and fetches further pages of 20 customers from a web service when the list is
 * scrolled to its end. onCreate reads the extras, then setlistviewHeight builds the adapter, sizes
 * the ListView to fit its rows and installs the scroll listener that starts
 * GetCustomerWebservice1. The task appends parsed customers to the shared customerListModels,
 * moves index forward and updates morerecords, and onPostExecute pushes the grown list back into
 * the adapter. loadMore is false while the search field holds text, so paging pauses during a
 * search. changeCustomerId returns the chosen customer's token and name as the activity result.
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
import com.ixvimex.solushipV1.common.CustomerListArrayAdapter;
import com.ixvimex.solushipV1.common.SolushipSession;
import com.ixvimex.solushipV1.model.CustomerListModel;
import com.ixvimex.solushipV1.utility.DefaultHttpClientSoluship;
import com.ixvimex.solushipV1.utility.DefaultUtility;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class CustomerListActivity extends Activity implements MenuItem.OnActionExpandListener{
	
	ListView customerListview; 
	private CustomerListArrayAdapter adapter;
	private ColorChange colorchange;
	
	LinearLayout searchMenuLayout,badgeLayout;
	/**
	 * Set by onScrollStateChanged; true only while a finger is dragging the list.
	 */
	boolean UserScrolled = false;
	/**
	 * Cleared while the search field holds text and restored when it is empty or the back button
	 * is pressed; onScroll pages only while it is true.
	 */
	private boolean loadMore=true;
	
	AutoCompleteTextView search_text;
	String fromContext;
	
	/**
	 * Offset of the next page to request; starts from the "index" extra and is advanced by the web
	 * task.
	 */
	int index;
	             
	/**
	 * Whether the server reported more customers after the last page; gates paging in onScroll and
	 * is rewritten by GetCustomerWebservice1.setMorerecords.
	 */
	boolean morerecords=false;
	/**
	 * Shared list that the adapter is built from and that each fetched page is appended to.
	 */
	private ArrayList<CustomerListModel> customerListModels = new ArrayList<CustomerListModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customerlist);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Keeps the soft keyboard closed when the screen opens, since the search field requests
		// focus later.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		getActionBar().setDisplayHomeAsUpEnabled(false);
		//set action bar color
		colorchange=new ColorChange();
		getActionBar().setBackgroundDrawable(colorchange.changeactioncolor(CustomerListActivity.this));
		// Expects the launcher to put customerList, morerecords, index and fromContext into the
		// Intent extras.
		customerListModels=(ArrayList<CustomerListModel>) getIntent().getSerializableExtra("customerList");
		morerecords=	getIntent().getExtras().getBoolean("morerecords");
		index= getIntent().getExtras().getInt("index");
		fromContext=getIntent().getExtras().getString("fromContext"); 

		
		customerListview=(ListView)findViewById(R.id.customerList);
		
		setlistviewHeight();
		   
	}
	
	 private void setlistviewHeight()
	 {   
		   // Names and tokens come from the same list in the same order, so position i in each
		   // refers to the same customer.
		   adapter = new CustomerListArrayAdapter(CustomerListActivity.this,getCustomerNameList(customerListModels), getCustomerIdList(customerListModels));
		   customerListview.setAdapter(adapter); 
		   ListAdapter listAdapter = customerListview.getAdapter();
		   if (listAdapter == null) {
		        // pre-condition
		        return;
		    }

		    int totalHeight = 0;
		    // Measures every row at its natural size to add up the height the list needs to show
		    // them all at once.
		    for (int i = 0; i < listAdapter.getCount(); i++) {
		        View listItem = listAdapter.getView(i, null,customerListview);
		        listItem.measure(0, 0);
		        totalHeight += listItem.getMeasuredHeight();
		    }

		    ViewGroup.LayoutParams params = customerListview.getLayoutParams();
		    // Adds one divider between each pair of rows, e.g. 3 rows of 60 px and a 2 px divider
		    // give 180 + 2 × 2 = 184 px.
		    params.height = totalHeight + (customerListview.getDividerHeight() * (listAdapter.getCount() - 1));
		    customerListview.setLayoutParams(params);
		    customerListview.requestLayout();

		    customerListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		        @Override
		        public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
		           
		        }
		    });
		    customerListview.setOnScrollListener(new AbsListView.OnScrollListener() {
				
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					// Only the touch-scroll state counts as user scrolling; fling and idle both
					// reset the flag.
					if(scrollState == SCROLL_STATE_TOUCH_SCROLL)
					{
						UserScrolled = true;
					}
					else
					{
						UserScrolled = false;
					}

				}
				
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					 // What is the bottom item that is visible
			        int lastInScreen = firstVisibleItem + visibleItemCount;

			        // Example: first visible 15 and 5 visible rows give lastInScreen 20, which
			        // equals a total of 20, so the bottom is on screen.
			        if((lastInScreen == totalItemCount) && (totalItemCount != 0))
			        {
			            if(UserScrolled) {
			               
			            }
			          
			        }
			        // Load the next page once the bottom is reached and no search is active
			        if (lastInScreen > mLastFirstVisibleItem
							&& lastInScreen == totalItemCount && loadMore &&morerecords) {
				
						new GetCustomerWebservice1(CustomerListActivity.this).execute();
				
					}
					// Stores this pass's bottom position, so repeated scroll callbacks at the same
					// bottom fail the greater-than test and start no second request until the list
					// grows.
					mLastFirstVisibleItem = lastInScreen;
				}
			});
	 }
	 /**
	  * Reads the activity's customerListModels in order and collects each customer's unique token.
	  */
	 private ArrayList<String> getCustomerIdList(
				ArrayList<CustomerListModel> arrayList) {
			ArrayList<String> customerIdList = new ArrayList<String>();
			for(int i=0;i<customerListModels.size();i++)
			{
				customerIdList.add(customerListModels.get(i).getCustomerUniqueToken());
			}
			return customerIdList;
		}

		/**
		 * Same walk as getCustomerIdList, collecting display names so positions match the token
		 * list.
		 */
		private ArrayList<String> getCustomerNameList(
				ArrayList<CustomerListModel> arrayList) {
			ArrayList<String> customerNameList = new ArrayList<String>();
			for(int i=0;i<customerListModels.size();i++)
			{
				customerNameList.add(customerListModels.get(i).getCustomerName());
			}
			return customerNameList;
		}

		/**
		 * Last lastInScreen value seen by onScroll; starts at 0.
		 */
		private int mLastFirstVisibleItem;
		
		
		/**
		 * Hands the selected customer's token and name back to the caller with RESULT_OK, then
		 * closes with the slide-out animation.
		 */
		public void changeCustomerId(CustomerListModel customerList)
		{

			Intent intent = new Intent();
			intent.putExtra("customerUniqueToken", customerList.getCustomerUniqueToken());
			intent.putExtra("customerName", customerList.getCustomerName());
	  	    setResult(Activity.RESULT_OK,intent);
			finish();
			overridePendingTransition(R.anim.static_screen_out,R.anim.push_out_right);	
		}
		
		@Override 
		public void onBackPressed() {
	         // Finishes without setting a result, using the same exit animation as the other close
	         // paths.
	         finish();
	        overridePendingTransition(R.anim.static_screen_out,R.anim.push_out_right);	
	  }

		
		
		
		@Override
	public boolean onCreateOptionsMenu(final Menu menu) {

		
		getMenuInflater().inflate(R.menu.major_cities, menu);
		getActionBar().setDisplayHomeAsUpEnabled(false);
		// The search widgets live inside the action view of the search_city12 menu item, so every
		// lookup goes through badgeLayout.
		badgeLayout = (LinearLayout) menu.findItem(R.id.search_city12).getActionView();  
		searchMenuLayout=(LinearLayout)badgeLayout.findViewById(R.id.searchMenuLayout);
		ImageButton backBtn=(ImageButton) badgeLayout.findViewById(R.id.back_button123);
		backBtn.setClickable(true);
		
		ImageView filter=(ImageView)badgeLayout.findViewById(R.id.filter);
		filter.setVisibility(View.INVISIBLE);
		
		search_text=(AutoCompleteTextView)badgeLayout.findViewById(R.id.city_autocomplete);
		search_text.setHint(R.string.customer_name_search_hint);
		search_text.requestFocus();
		search_text.dismissDropDown();
		
		//customer name from customerListArrayAdapter set to auto complete
		search_text.setAdapter(adapter);
		// A zero-size dropdown means no suggestion popup is visible under the field.
		search_text.setDropDownHeight(0);
		search_text.setDropDownWidth(0);
		search_text.addTextChangedListener(new TextWatcher() {
	         
		    @Override 
		    public void onTextChanged(CharSequence s, int start, int before, int count)
		    {
		     // matches("") is true only for an empty string, so any typed character turns paging
		     // off.
		     if(search_text.getText().toString().matches("")){
		    	 loadMore=true;
		     }else{
		    	 loadMore=false;
		     }
		    	
		    }
		    
		    @Override
		    public void afterTextChanged(Editable s) {
		     
		    }
		     
		    @Override
		    public void beforeTextChanged(CharSequence s, int start,
		      int count, int after) {
		     
		    }
		   });
		
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override 
			public void onClick(View v) {
				closeOptionsMenu();
				  
				InputMethodManager inputManager = (InputMethodManager)CustomerListActivity.this. 
				       getSystemService(Context.INPUT_METHOD_SERVICE); 

				inputManager.hideSoftInputFromWindow(search_text.getWindowToken(), 0);
				loadMore=true;
				// Collapsing the item fires onMenuItemActionCollapse, which clears the text and
				// resets the list.
				menu.findItem(R.id.search_city12).collapseActionView();
			 
			}

			
		});	
		// Routes expand and collapse of the search item to this activity's onMenuItemActionExpand
		// and onMenuItemActionCollapse.
		menu.findItem(R.id.search_city12).setOnActionExpandListener(this);
		
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// The home button closes the screen the same way as the back key.
		if (id == android.R.id.home) {
			finish();
			overridePendingTransition(R.anim.static_screen_out,R.anim.push_out_right);	
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onMenuItemActionExpand(MenuItem item) {

		getActionBar().setDisplayHomeAsUpEnabled(false);
		getActionBar().setIcon(android.R.color.white);
		InputMethodManager imeManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Forces the keyboard open as soon as the search item expands.
		imeManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

		Animation animationIn = AnimationUtils.loadAnimation(CustomerListActivity.this, 
				R.anim.translate_from_right_to_current_accelerate_fast);
		// Set the animation that should be used for the search layout:
		searchMenuLayout.startAnimation(animationIn);      
		

		return true;
	}

	@Override
	public boolean onMenuItemActionCollapse(MenuItem item) { 

		// Clearing the text also fires onTextChanged, setting loadMore back to true.
		search_text.setText(null); 
		// Gives the adapter the full accumulated list again after a search ends.
		adapter.filter(customerListModels);  
		return true;
		
	}
	/**
	 * Runs one page request: onPreExecute shows a blocking progress dialog, doInBackground posts
	 * the request and parses the reply, and onPostExecute dismisses the dialog and either alerts
	 * or refreshes the list. success stays 0 on a good page, is 1 when the page holds no customers
	 * and 2 on any other failure.
	 */
	public class GetCustomerWebservice1 extends AsyncTask<String, String, String> {

		
		    private boolean morerecords;
		    private ProgressDialog pDialog;
		    private int responseStatus;
		HttpResponse response = null;  
		
		String responseString="";
		private SolushipSession session;
		private int success=0;
		 String url;
			String requestBody;
			Context context;
		    public GetCustomerWebservice1(Context c)
			{
				this.context=c; 

			}
			/**
			 * Before starting background thread Shows Progress Dialog
			 * */    
			@Override
			protected void onPreExecute() {
				pDialog = new ProgressDialog(context);
				pDialog.setMessage("Please wait...");
				pDialog.setCancelable(false);
				pDialog.show();
			
			// Only shows an alert when no network is up.
			if(checkConnection())
			{
			}
			else
				alert("Please check your Internet connection");
			}

		/**
		 * True only when an active network exists and reports itself connected.
		 */
		public boolean checkConnection(){
        	ConnectivityManager mConnectivity = (ConnectivityManager)  context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = mConnectivity.getActiveNetworkInfo();
            if (info == null || !info.isConnected())
                return false;
            return true;
	  		}
		  @Override
			protected String doInBackground(String... args) {

			final HttpClient client = DefaultHttpClientSoluship.getDefaultHttpClient();

            url="https://admin.parcelhub.example/api/v1/customerList";

            HttpPost httpPost = new HttpPost(url); 
			session = new SolushipSession(context);
            String authtoken=session.getAuthToken();
            // Example: with index 40 the body is {"index":40,"count":20,"reqInput":""}.
            requestBody="{\"index\":"+index+",\"count\":"+20+",\"reqInput\":\""+""+"\"}";

			if (!httpPost.equals(null)) {
			try { 
			httpPost.setEntity(new StringEntity(requestBody));
			httpPost.setHeader("Content-Type", "application/json");
			httpPost.setHeader("langcode", DefaultUtility.langcode);
			httpPost.setHeader("customeruniquetoken", DefaultUtility.customerUniqueToken);
			httpPost.setHeader("countrycode", "CA");
			httpPost.setHeader("authtoken", authtoken);

			response = client.execute(httpPost);
			System.out.println("asdfasa"+response.getStatusLine());
			// If execute throws, responseStatus keeps its initial 0 and the 200 check below sends
			// the task to success 2.
			responseStatus = response.getStatusLine().getStatusCode();
			} catch (IOException e) {
			e.printStackTrace();
			success=2;
			}

			}
			
			if (responseStatus==200) {
			try {
			responseString = EntityUtils.toString(response.getEntity(), "UTF-8");

			JSONObject outputjson = new JSONObject(responseString);
			Gson gson=new Gson();
			// An empty JSON object counts as no response and ends in success 2.
			if(!(outputjson.toString().equals("{}"))){
				
				// statusCode inside the body is checked separately from the HTTP status; anything
				// but 200 ends in success 2.
				int statuscode=outputjson.getInt("statusCode");
		
				if (statuscode==200) {
				JSONObject data=outputjson.getJSONObject("data");
				
				
			                
				if(!(outputjson.toString().equals("{}")))
				{
					// Also writes the activity's morerecords, which onScroll checks.
					setMorerecords(data.getBoolean("morerecords"));
					if(getMorerecords())
					{
						// Example: index 0 with more records becomes 20 for the next request; with
						// none left it resets to 0.
						index=index+20;
					}else{
						index=0;
					}
					if(data.getJSONArray("CustomerList").length()>0){
						// Parsed customers are appended, so earlier pages stay in the list.
						customerListModels.addAll(Arrays.asList(gson.fromJson(data.getJSONArray("CustomerList").toString(),CustomerListModel[].class     )));
					}else{
						success=1;
					}
				}else{
					success=2;
				}
			}else if(statuscode==219){
				success=2;
			}else{
				success=2;
				}
			}else{
					success=2;
				}
			} catch (Exception e) {
				// Any parsing or reading error, including a missing key, ends in success 2.
				e.printStackTrace();

				success=2;
			}
			} else {
				success=2;
			}

			
			return null;
		}

		

		public boolean getMorerecords() {
			return morerecords;
		}
		/**
		 * Writes both this task's copy and the activity's morerecords, so onScroll sees the new
		 * value.
		 */
		public void setMorerecords(boolean morerecords) {
			this.morerecords = morerecords;
			CustomerListActivity.this.morerecords = morerecords;
		}

		
		  @Override
			protected void onPostExecute(String result) {
			  

		        if (pDialog.isShowing()) 
		            pDialog.dismiss();

		        if(success==1)
		        {
		        	alert("Customer List is not loaded");
		        }
		        else if(success==2){
		        	alert("No response");
		        }
		        else{ 
		        	
			        // Remembers the top row before the adapter is refreshed.
			        int position = customerListview.getFirstVisiblePosition(); 
			       
			        
			        adapter.filter(customerListModels);
			        
		            // Scrolls so the row after the previous top sits at the top, e.g. first
		            // visible 12 puts row 13 there.
		            customerListview.setSelectionFromTop(position + 1, 0);
			        
		        }
		       
				    }
	/**
	 * Shows a one-button error dialog on the task's context; OK only dismisses it.
	 */
	private void alert(String responseMessage) {
				
				AlertDialog alertDialog = new AlertDialog.Builder(context).create();
				// Setting Dialog Title
				alertDialog.setTitle("Error");
				// Setting Dialog Message
				alertDialog.setMessage(responseMessage);
				
				// Setting OK Button
				alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}

				});

				// Showing Alert Message
				alertDialog.show();
			}
	}	
}

/*
 * Shows one shipment's details as three swipeable tabs (order, package, status) above a bottom
 * action bar, most of whose buttons ask for confirmation before starting background tasks.
 * onCreate reads the shipment, its details response and a mode string from the launching intent.
 * It then builds the tabs, picks one of two bottom bars by mode, and greys out print and cancel
 * when a status entry is cancelled or has id 130. Printing posts the order number, decodes the
 * base64 PDF the server returns into a file on external storage and opens it in a viewer.
 * Cancelling sends the order number as a header; on success it returns result code 10 to the
 * caller, appends the new status to the shared list and moves to the status tab.
 */
package com.ixvimex.solushipapp;

import Decoder.BASE64Decoder;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.ixvimex.solushipV1.R;
import com.ixvimex.solushipV1.common.ColorChange;
import com.ixvimex.solushipV1.common.SolushipSession;
import com.ixvimex.solushipV1.model.PrintlabelRequestBean;
import com.ixvimex.solushipV1.model.RecentShipmentDetailsBean;
import com.ixvimex.solushipV1.model.ShippingDetailsResponseBean;
import com.ixvimex.solushipV1.model.StatusDetailsBean;
import com.ixvimex.solushipV1.utility.AppLog;
import com.ixvimex.solushipV1.utility.DefaultHttpClientSoluship;
import com.ixvimex.solushipV1.utility.DefaultUtility;
import com.ixvimex.solushipV1.webservice.DuplicatShipmentWebservice;
import com.ixvimex.solushipV1.webservice.Logoutservice;
import com.ixvimex.solushipV1.webservice.SaveShipmentGetQuotes;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the shipment data it was started with and the bottom bar views; both inner tasks are
 * non-static, so they read and write these fields directly.
 */
public class ShipmentDetailsTab extends FragmentActivity{

	private TabHost mTabHost;
	private ViewPager mViewPager;
	Intent intent;
	private TabsAdapter mTabsAdapter;
	private SolushipSession session;
	/**
	 * Static, so the value is shared by every instance in the process; onCreate replaces it with
	 * the intent's shipmentDetails, and the cancel task writes the grown status list back into it.
	 */
	static ShippingDetailsResponseBean shippingDetailsResponseBean = new ShippingDetailsResponseBean();
	private RecentShipmentDetailsBean recentShipmentDetailsBean;
	/**
	 * Static like the response bean; set in onCreate from the shipment's order id and used as the
	 * tracking id for printing, cancelling and quoting, and in the PDF file name.
	 */
	static String orderno;
	public LinearLayout cancelLayout;
	public LinearLayout duplicateLayout;
	public LinearLayout locationLayout;
	public LinearLayout getQuotesLayout;
	public LinearLayout printLayout;
	public LinearLayout editLayout;
	ImageView cancelImageButton;
	ImageView printImageButton;
	public String fileName;
	public String fileURL = "https://admin.parcel-portal.example/api/v1/sys/get/printlabel";
	String Foldername = "Soluship";
	/**
	 * Read once when the activity object is created; the download task writes the PDF beneath it.
	 */
	File rootDir = Environment.getExternalStorageDirectory();
	public static final String DuplicateShipment = "DuplicateShipment";
	public static final String SaveShipment = "SaveShipment";
	/**
	 * Mode string from the intent; only the value SaveShipment, compared ignoring case, selects
	 * the second bottom bar.
	 */
	private String checkShipment;
	private AlertDialog alertDialog;
	private ProgressDialog mProgressDialog;
	/**
	 * Id of the managed download dialog; showDialog and dismissDialog use it, and onCreateDialog
	 * builds the dialog for it.
	 */
	public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
	private ColorChange colorchange;
	/**
	 * Starts empty, but onCreate replaces it with the response's own list, which may be null; the
	 * cancel task checks for that before appending.
	 */
	List<StatusDetailsBean> statusArrayList= new ArrayList<StatusDetailsBean>();
	String shippingDetailsCache;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shipmentdetails_swipe);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(false);
		colorchange = new ColorChange();
		getActionBar().setBackgroundDrawable(colorchange.changeactioncolor(ShipmentDetailsTab.this));
		Bundle extras = getIntent().getExtras();
		// The launching intent must carry recentShipmentDetailsBean, checkShipment and
		// shipmentDetails; if one is missing, onCreate throws a NullPointerException here or
		// further down.
		recentShipmentDetailsBean = (RecentShipmentDetailsBean) extras.getSerializable("recentShipmentDetailsBean");
		orderno = String.valueOf(recentShipmentDetailsBean.getOrderId());
		checkShipment =extras.getString("checkShipment");
		actionBar.setTitle("Order ID - " + orderno);
		shippingDetailsResponseBean = (ShippingDetailsResponseBean) extras.getSerializable("shipmentDetails");
		session = new SolushipSession(ShipmentDetailsTab.this);
		intent = new Intent();
		mTabHost = (TabHost)findViewById(android.R.id.tabhost);
		
		mTabHost.setup();
		mViewPager = (ViewPager)findViewById(R.id.pager);
		
		// addTab is given the same extras bundle for all three tabs, each paired with its own
		// fragment class.
		mTabsAdapter = new TabsAdapter(this, mTabHost, mViewPager);
		mTabsAdapter.addTab(mTabHost.newTabSpec("Order").setIndicator("Order"),
				PageOneFragment.class, extras);
		mTabsAdapter.addTab(mTabHost.newTabSpec("Package").setIndicator("Package"),
				PageTwoFragment.class, extras);
		mTabsAdapter.addTab(mTabHost.newTabSpec("Status").setIndicator("Status"),
				PageThreeFragment.class, extras);
		
		// Every tab title is turned white and every tab background set to the unselected drawable;
		// the three index branches set the same drawable, and the current tab is then re-marked
		// below.
		for(int i=0;i<mTabHost.getTabWidget().getChildCount();i++) 
		{ 
		    TextView tv = (TextView)mTabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title); //for Tab Title
		    tv.setTextColor(getResources().getColor(R.color.white));
		    if(i==0){
		    	mTabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.tab_unselected);
		    }
		    else if(i==1){
		    	mTabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.tab_unselected);
		    }
		    else if(i==2){
		    	mTabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.tab_unselected);
		    }
		    Log.i("tabs", "CurrentTab: "+mTabHost.getCurrentTab());
		}
		// Whichever of the three tabs is current gets the selected drawable; in a fresh activity
		// that is the first tab.
		if(mTabHost.getCurrentTab()==0){
			mTabHost.getTabWidget().getChildAt(mTabHost.getCurrentTab()).setBackgroundResource(R.drawable.tab_selected);
		}
		else if(mTabHost.getCurrentTab()==1){
			mTabHost.getTabWidget().getChildAt(mTabHost.getCurrentTab()).setBackgroundResource(R.drawable.tab_selected);
		}
		else if(mTabHost.getCurrentTab()==2){
			mTabHost.getTabWidget().getChildAt(mTabHost.getCurrentTab()).setBackgroundResource(R.drawable.tab_selected);
		}
		// When the activity is recreated, this reads the tag saved under key tab, such as Status;
		// it runs after the highlight above was already applied.
		if (savedInstanceState != null) {
			mTabHost.setCurrentTabByTag(savedInstanceState.getString("tab"));
        }
		// ViewPager treats any limit below 1 as 1, so neighbouring pages are still kept alive.
		mViewPager.setOffscreenPageLimit(0);
	
		LinearLayout bar = (LinearLayout) findViewById(R.id.bottomBar);
		LinearLayout bar1 = (LinearLayout) findViewById(R.id.bottomBar1);
		
		// Example: checkShipment SaveShipment or saveshipment shows bottomBar1 and hides
		// bottomBar; DuplicateShipment or any other value does the opposite.
		if(checkShipment.equalsIgnoreCase(SaveShipment)){
			bar.setVisibility(View.GONE);
			bar1.setVisibility(View.VISIBLE);
		}else{
			bar1.setVisibility(View.GONE);
			bar.setVisibility(View.VISIBLE);
		}
		cancelImageButton = (ImageView) findViewById(R.id.cancel);
		printImageButton = (ImageView) findViewById(R.id.printButton);
		cancelLayout = (LinearLayout) findViewById(R.id.cancelbutton_layout);
		printLayout = (LinearLayout) findViewById(R.id.printbutton_Layout);
		duplicateLayout = (LinearLayout) findViewById(R.id.duplicate_layout);
		editLayout = (LinearLayout) findViewById(R.id.edit_layout);
		locationLayout = (LinearLayout) findViewById(R.id.location_Layout);
		getQuotesLayout = (LinearLayout) findViewById(R.id.getquotes_layout);
		duplicateLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				duplicateOrder(v);
			}
		});
		printLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				printPdf(v);
			}
		});
		cancelLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cancelShipment(v);
				
			}
		});
		editLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				edit(v);
			}
		});
		locationLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				location(v);
			}
		});
		getQuotesLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getQuotes(v);
			}
		});
		// Scans status entries in order and stops at the first that is CANCELLED or has status id
		// 130; either one disables print and cancel. A null or empty list leaves both enabled, and
		// the getStatus null check keeps equals from running on a missing status.
		statusArrayList = shippingDetailsResponseBean.getStatusdetail();
		if(statusArrayList != null && statusArrayList.size() > 0){
			for(int i=0; i<statusArrayList.size(); i++){
				if(statusArrayList.get(i).getStatus()!=null && statusArrayList.get(i).getStatus().equals("CANCELLED")){
					disablePrintandCancel();
					break;
				}else if(statusArrayList.get(i).getStatusId()==130){
					disablePrintandCancel();
					break;
				}
			}
		}
	}
	
	/**
	 * Asks for confirmation first; on yes it runs the same service as duplicateOrder but passes
	 * the SaveShipment marker instead of null. The no button has a null listener, so it only
	 * closes the dialog.
	 */
	protected void edit(View v) {

		new AlertDialog.Builder(this)
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setTitle("Edit Shipment")
		.setMessage("Would you like to edit?")
		.setPositiveButton("yes", new DialogInterface.OnClickListener() {
			public void  onClick(DialogInterface dialog, int which) {
				DuplicatShipmentWebservice duplicate = new DuplicatShipmentWebservice(ShipmentDetailsTab.this, 
						recentShipmentDetailsBean, SaveShipment);
				duplicate.execute();
				dialog.dismiss();
			}

		})
		.setNegativeButton("no", null)
		.show();

	}



	/**
	 * Opens LocationActivity with no extras and the forward slide animation; nothing from this
	 * shipment is passed.
	 */
	protected void location(View v) {
		Intent intent = new Intent(ShipmentDetailsTab.this,LocationActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.anim_in,R.anim.anim_out);
	}
	

	/**
	 * On yes it starts SaveShipmentGetQuotes with only the order number string.
	 */
	protected void getQuotes(View v) {
		new AlertDialog.Builder(this)
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setTitle("Get Quotes")
		.setMessage("Would you like to Get the quotes for this order?")
		.setPositiveButton("yes", new DialogInterface.OnClickListener() {
			public void  onClick(DialogInterface dialog, int which) {
				SaveShipmentGetQuotes saveShipmentGetQuotes = new SaveShipmentGetQuotes(ShipmentDetailsTab.this, orderno);
				saveShipmentGetQuotes.execute();
				dialog.dismiss();
			}

		})
		.setNegativeButton("no", null)
		.show();
		
	}

	/**
	 * On yes it starts the duplicate service with the shipment bean and a null mode.
	 */
	public void duplicateOrder(View v) {
		new AlertDialog.Builder(this)
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setTitle("Duplicate Shipment")
		.setMessage("Would you like to duplicate this shipment?")
		.setPositiveButton("yes", new DialogInterface.OnClickListener() {
			public void  onClick(DialogInterface dialog, int which) {
				DuplicatShipmentWebservice duplicate = new DuplicatShipmentWebservice(ShipmentDetailsTab.this, 
						recentShipmentDetailsBean, null);
				duplicate.execute();
				dialog.dismiss();
			}

		})
		.setNegativeButton("no", null)
		.show();

	}

	/**
	 * The folder is created first because the task writes into it. DownloadFileAsync then shows
	 * progress, writes the PDF and opens it.
	 */
	public void printPdf(View v) {

		checkAndCreateDirectory("/" + Foldername );

		new DownloadFileAsync().execute(fileURL);
		
	}

	// The Cancel Button Methods
	public void cancelShipment(View v) {

		new AlertDialog.Builder(this)
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setTitle("Cancel Shipment")
		.setMessage("Do you want to cancel this shipment?")
		.setPositiveButton("yes", new DialogInterface.OnClickListener() {
			public void  onClick(DialogInterface dialog, int which) {
				Cancelshipmentwebservice1 cancelShipmentservice = new Cancelshipmentwebservice1(ShipmentDetailsTab.this,orderno);
				cancelShipmentservice.execute();
				dialog.dismiss();
			}

		})
		.setNegativeButton("no", null)
		.show();
	
	}

	/**
	 * Posts a print-label request for the current order and stores the returned PDF. success stays
	 * 0 only when a file was written; each failure branch sets it to 2, and onPostExecute reads it
	 * to choose between an error dialog and showPdf.
	 */
	class DownloadFileAsync extends AsyncTask<String, String, String> {
		 
		private static final String TAG = "DownloadFileAsync.java";
		private int res_status;
		
		String languageCode = Locale.getDefault().getLanguage();
		int responseCode;
	    String  url;
	    int success=0;
		int status_success = 0;
		
		@Override
		protected void onPreExecute() {
			AppLog.i(TAG, "Initialize the Service");
			super.onPreExecute();
			// The first call builds the dialog through onCreateDialog; later calls reuse it, and
			// onPrepareDialog resets its bar to 0.
			showDialog(DIALOG_DOWNLOAD_PROGRESS);
		}
		
		@Override
		protected String doInBackground(String... aurl) {
			HttpClient client = DefaultHttpClientSoluship.getDefaultHttpClient();
			url = "https://admin.parcel-portal.example/api/v1/printlabel";
			AppLog.i("URL", "https://admin.parcel-portal.example/api/v1/printlabel");
			HttpPost httpPost = new HttpPost(url);
			String authToken = session.getAuthToken();
			
			PrintlabelRequestBean printlabelRequestBean = new PrintlabelRequestBean();
			// The request body is the bean as JSON, with a trackingids list holding just this
			// order number.
			ArrayList<String> trackingId = new ArrayList<String>();
			trackingId.add(orderno.toString());
			printlabelRequestBean.setTrackingids(trackingId);
			Gson gson = new Gson(); 
			String json = gson.toJson(printlabelRequestBean);
			
			if(httpPost.equals(null)){
				success = 2;
			}else{
			try{
				httpPost.setEntity(new StringEntity(json));
				httpPost.setHeader("Content-Type", "application/json");
				httpPost.setHeader("langcode", DefaultUtility.langcode);
				httpPost.setHeader("customeruniquetoken", DefaultUtility.customerUniqueToken);
				httpPost.setHeader("countrycode", "CA");
				// The auth token comes from the outer session, read on the worker thread before
				// the request is sent.
				httpPost.setHeader("authtoken", authToken);
				HttpResponse httpResponse = client.execute(httpPost);
					System.out.println("asdfasa"+httpResponse.getStatusLine());
				
				// A file is written only if two checks pass: HTTP status 200, then a statusCode of
				// 200 inside the JSON body. Any other code, 216 included, gives success 2.
				res_status = httpResponse.getStatusLine().getStatusCode();
				if (res_status == 200) {
					
					String responseBody = EntityUtils.toString(httpResponse.getEntity(),"UTF-8");
					AppLog.i("URL", responseBody);
					JSONObject jsonObject = new JSONObject(responseBody);
					// A reply that parses to an empty JSON object counts as failure.
					if (jsonObject.toString().equals("{}"))
						success = 2;
					else {
						int statusCode= jsonObject.getInt("statusCode");
						if(statusCode == 200){
							AppLog.i(TAG, "Received success response and set the values");
							// getString throws when data is absent, and the catch below turns that
							// into success 2; an empty string or {} also fails.
							String pdf = jsonObject.getString("data");
							
							if (pdf == null || pdf.equals("{}")|| pdf.isEmpty())
								success = 2;
							else {
							
								// The data string is base64, and its decoded bytes are written as
								// they are. Example: order 1234 gives Soluship/Order_1234.pdf
								// under the storage root, replacing any earlier file with that
								// name.
								BASE64Decoder decoder = new BASE64Decoder();
								byte[] decodedBytes = decoder.decodeBuffer(pdf);
								fileName = "Order_" + orderno + ".pdf";
								// The folder name is written literally here, while printPdf and
								// showPdf use Foldername; both must name the same folder for the
								// viewer to find the file.
								File pdfFile = new File(rootDir + "/" + "Soluship"
										+ "/", fileName);
								DataOutputStream out = new DataOutputStream(
										new FileOutputStream(pdfFile));
								out.write(decodedBytes);
								out.flush();
								out.close();
								AppLog.i(TAG, "File created successfully");
							
							}
						}else if(statusCode== 216){
							success =2;
						}
						else{
							success =2;
						}
					}
				}else{
					success =2;
				}
			} catch (Exception e) {
				Log.d(LOG_TAG, e.getMessage());
				System.out.println(e);
				success=2;
				AppLog.e(TAG, "Error occured due to incorrect values");
			}
			}

			return null;
	    }
	    /**
	     * Expects a numeric string such as " 45 "; it is trimmed and parsed, so non-numeric text
	     * throws NumberFormatException.
	     */
	    protected void onProgressUpdate(String... progress) {
	         Log.d(LOG_TAG, progress[0]);
	         mProgressDialog.setProgress(Integer.parseInt(progress[0].trim()));
	    }

	    

	    @SuppressWarnings("deprecation")
		@Override
	    protected void onPostExecute(String unused) {
		    AppLog.i(TAG, "Service is finished");
	    	// Closes the managed dialog before reporting, so the error dialog or the viewer
	    	// appears without it.
	    	dismissDialog(DIALOG_DOWNLOAD_PROGRESS);
	    	if(success==2){
	    		dailog("Please try again later");
	    	}else{
	    		showPdf();
	    	}
	    }

	}
	
	/**
	 * Asks the server to cancel one order. onPreExecute checks connectivity and sets running, and
	 * doInBackground contacts the server only while running is true. onPostExecute then maps
	 * success to a message, to Logoutservice, or to the success path.
	 */
	public class Cancelshipmentwebservice1 extends AsyncTask<String, String, String> {
		
		String responseBody = "";
	    String  url;
	    int res_status ;
	    String reqInt;
		private volatile boolean running = true;
		private static final String TAG = "Cancelshipmentwebservice1.java";
		
		private ProgressDialog pDialog;
		StatusDetailsBean statusDetailsBean = new StatusDetailsBean();
		/**
		 * 0 means cancelled, 1 means not cancelled or an empty reply, 2 means a network or parse
		 * failure, 3 is set only on the null-request branch, and 5 means code 219.
		 */
		public int success=0;
		public int response_value=0;
		
		Context context;
		String orderno;
		
		/**
		 * The order number is kept in this task's own field, which hides the outer static orderno
		 * inside the task.
		 */
		public Cancelshipmentwebservice1(Context context,String orderno){
			this.context=context;
			this.orderno=orderno;
		}
	    protected void onPreExecute() {
	    	AppLog.i(TAG, "Initialize the Service");
	    	pDialog = new ProgressDialog(context);
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);
			pDialog.show();
			boolean flag;
			// Checked on the UI thread before the work starts. When offline, running becomes false
			// and the error shows at once, while the progress dialog stays up until onPostExecute.
			flag =checkConnection();
			if (flag == true) {
				running = true;

			} else if (flag == false) {
				running = false;
				dailog("Please check your Internet connection");
				AppLog.w(TAG, "Service is not established due to Network Problem");
			}

		}
		
		/**
		 * True only when an active network exists and reports connected; no active network gives
		 * false.
		 */
		public boolean checkConnection(){
			ConnectivityManager connectivity =(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			
			if (info != null)
				if (info.isConnected())
					return true;
			return false;
		}
		
		@Override
		protected String doInBackground(String... uri) {
			if(running){
			HttpClient httpclient;
			httpclient = DefaultHttpClientSoluship.getDefaultHttpClient();
			url = "https://admin.parcel-portal.example/api/v1/cancelshipmentservice";
			HttpPost httppost = new HttpPost(url);
		    // Replaces the outer session field with one built from this task's context before
		    // reading the token.
		    session = new SolushipSession(context);
		    String authToken = session.getAuthToken();
		    
			if(httppost.equals(null)){
				success = 3;
			}else{
				HttpResponse response = null;
				try {				
				httppost.setHeader("Content-Type", "application/json");
				httppost.setHeader("langcode", DefaultUtility.langcode);
				httppost.setHeader("customeruniquetoken", DefaultUtility.customerUniqueToken);
				httppost.setHeader("countrycode", "CA");
				httppost.setHeader("authtoken", authToken);
				// The order number travels only as the trackingid header; the request has no body.
				httppost.setHeader("trackingid", orderno);
				response = httpclient.execute(httppost);
				res_status = response.getStatusLine().getStatusCode();
				
				} catch (IOException e) {
					e.printStackTrace();
					success=2;
				}
				if(res_status !=200){
					success = 2;
				}else{
					try {
						responseBody = EntityUtils.toString(response.getEntity(),"UTF-8");
						
						JSONObject json = new JSONObject(responseBody);
						// An empty JSON reply counts as not cancelled (success 1), not as a
						// failure.
						if (json.toString().equals("{}")){
							success = 1;
						}
						else
				    	{
				    		int statusCode = json.getInt("statusCode");
				    		if(statusCode==200)
				    			{
					    			AppLog.i(TAG, "Received success response and set the values");
					    			JSONObject dataJsonNode = json.getJSONObject("data");
					    			// Each element overwrites the same bean, so only the last
					    			// element's day, month, time, meridiem and status remain, with
					    			// status id 40. An empty array leaves the bean blank, but
					    			// success stays 0.
					    			JSONArray arr = dataJsonNode.getJSONArray("cancelshipment");
					    			for(int i = 0; i < arr.length(); i++)
					    	    	{
					    				String day = arr.getJSONObject(i).getString("day");
					    				String month = arr.getJSONObject(i).getString("month");
					    				String time = arr.getJSONObject(i).getString("time");
					    				String meridiem =arr.getJSONObject(i).getString("meridiem");
					    				String status = arr.getJSONObject(i).getString("Status");
					    				statusDetailsBean.setDay(day);
					    				statusDetailsBean.setMonth(month);
					    				statusDetailsBean.setTime(time);
					    				statusDetailsBean.setMeridiem(meridiem);
					    				statusDetailsBean.setStatus(status);
					    				statusDetailsBean.setStatusId(40);
					    			
					    	    	}
					    			AppLog.i(TAG, "Successfully completed the process.");
				    			}
				    		else if(statusCode==219){
				    			success=5;
				    		}
				    		else{
				    		success=1;
				    		}
				    			
				    	}
					} catch (Exception e) {
						e.printStackTrace();
						success = 2;
						AppLog.e(TAG, "Error occured due to incorrect values");
						
					}
				}
			}
			}
			return null;
		}
    	@Override
		protected void onPostExecute(String result) {

		super.onPostExecute(result);
		 // The progress dialog is closed before any result dialog or logout is shown.
		 if(pDialog.isShowing())
				pDialog.dismiss();
			 
		AppLog.i(TAG, "Service is finished");
    	if(success==1){
    		dailog("Shipment is not canceled");

    	}else if(success==2){
    		dailog("Server is temporarily unavailable.");
    	}else if(success==3){
			dailog("List is empty");
    	}else if(success==5){
    		new Logoutservice(context).execute();
    	}
    	else{
    		// Success path. It hands result code 10 with the order number and status CANCELLED
    		// back to the calling activity. It appends the server's status entry to the shared
    		// status list, greys out print and cancel, and rebuilds the pages on the status tab.
    		if(running){
    			// intent is the outer field created in onCreate, so these extras reach the caller
    			// through setResult.
    			intent.putExtra("orderno",orderno);
    			 intent.putExtra("status","CANCELLED");
    			// Set result for the calling Activity
    			((Activity) context).setResult(10,intent);
    			
    			// A shipment whose details came without a status list starts one here.
    			if(statusArrayList == null)
    				statusArrayList = new ArrayList<StatusDetailsBean>();
    			// When the list came from the bean, it is the same object, so setStatusdetail
    			// matters mainly for a newly created list.
    			statusArrayList.add(statusDetailsBean);
    			shippingDetailsResponseBean.setStatusdetail(statusArrayList);
    			disablePrintandCancel();
    			setShippingDetailsCache("Cache");
				mTabsAdapter.notifyDataSetChanged();
				mViewPager.setCurrentItem(2);
    		}else{
    			// Reached when the offline check stopped the work: success is still 0, so the task
    			// ends here instead of with an error message, and the dialog was already dismissed
    			// above.
    			pDialog.cancel();
    		}
    	}
	}
    }

	/**
	 * Back and the action bar home item both finish with the same reverse slide animation.
	 */
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
	}
	  @Override
	    public boolean onCreateOptionsMenu(Menu menu) {
	      return super.onCreateOptionsMenu(menu);
	  }
	  @Override
		public boolean onOptionsItemSelected(MenuItem item) {
		    switch (item.getItemId()) {
		        case android.R.id.home:
	        		finish();
	        		overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
		            return true;
		        default:
		            return super.onOptionsItemSelected(item);
		    }
		}
	/**
	 * Only DIALOG_DOWNLOAD_PROGRESS is built here; any other id gets null. The horizontal bar runs
	 * from 0 to 100 and the user cannot cancel it, so only dismissDialog closes it.
	 */
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DIALOG_DOWNLOAD_PROGRESS:
			mProgressDialog = new ProgressDialog(ShipmentDetailsTab.this);
			mProgressDialog.setMessage("Downloading file…");
			mProgressDialog.setIndeterminate(false);
			mProgressDialog.setMax(100);
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
			return mProgressDialog;
		default:
			return null;
		}
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		// Every prepared dialog is cast to ProgressDialog, so any managed dialog id added later
		// must also be one. Progress resets to 0 because the same dialog is reused across
		// downloads.
		ProgressDialog d = (ProgressDialog) dialog;
		d.onStart();
		d.setProgress(0);
	}
	
	public static final String LOG_TAG = "Downloading";

	/**
	 * Rebuilds the path the download wrote, from the storage root, the folder name and
	 * Order_<orderno>.pdf. It then asks an app that views PDFs to open it by file URI.
	 */
	public void showPdf() {
		fileName = "Order_" + orderno + ".pdf";
		File file = new File(Environment.getExternalStorageDirectory() + "/"+ Foldername + "/" + fileName);
		
		PackageManager packageManager = getPackageManager();
		Intent testIntent = new Intent(Intent.ACTION_VIEW);
		testIntent.setType("application/pdf");
		packageManager.queryIntentActivities(testIntent,
				PackageManager.MATCH_DEFAULT_ONLY);

		Intent intent1 = new Intent();
		intent1.setAction(android.content.Intent.ACTION_VIEW);
		Uri uri = Uri.fromFile(file);
		intent1.setDataAndType(uri, "application/pdf");
			
		try {
				startActivity(intent1);
			} catch (ActivityNotFoundException e) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("No Application Found");
				builder.setMessage("Download one from Android Market?");
				builder.setPositiveButton("Yes, Please",
					new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface,
					int i) {
						Intent marketIntent = new Intent(
							Intent.ACTION_VIEW);
						marketIntent.setData(Uri
							.parse("market://details?id=com.adobe.reader"));
						startActivity(marketIntent);
					}
				});
				builder.setNegativeButton("No, Thanks", null);
				builder.create().show();
		}
	}  
	/**
	 * dirName is appended directly to the storage root, so it must start with a slash: /Soluship
	 * gives <root>/Soluship. mkdirs also creates missing parent folders, and an existing folder is
	 * left as it is.
	 */
	public void checkAndCreateDirectory(String dirName) {
		File new_dir = new File(rootDir + dirName);
		if (!new_dir.exists()) {
			new_dir.mkdirs();
		}

	}
	private static final int BUFFER_SIZE = 1024;
	
	/**
	 * Every call builds a new dialog titled Error with one OK button and stores it in alertDialog,
	 * replacing the previous reference.
	 */
	public void dailog(String msg) {
		alertDialog = new AlertDialog.Builder(ShipmentDetailsTab.this)
				.create();
		alertDialog.setTitle("Error");
		alertDialog.setMessage(msg);
		alertDialog.setButton(
				Dialog.BUTTON_NEUTRAL, 
				"OK",
				new DialogInterface.OnClickListener() {
					public void onClick(
							DialogInterface dialog,
							int which) {
						dialog.dismiss();
					}
				});

		alertDialog.show();

	}
	
	public void disablePrintandCancel(){
		// Disables both the container and its image so neither view responds; the click listeners
		// stay attached.
		cancelLayout.setEnabled(false);
		cancelLayout.setClickable(false);
		cancelImageButton.setEnabled(false);
		cancelImageButton.setClickable(false);
		printImageButton.setEnabled(false);
		printImageButton.setClickable(false);
		printLayout.setEnabled(false);
		printLayout.setClickable(false);
		
		// for background color - disable
		cancelLayout.setAlpha(0.4f);
		printLayout.setAlpha(0.5f);
	}
	
	/**
	 * Set to "Cache" after a successful cancel. getShippingDetailsCache returns null until then.
	 */
	public void setShippingDetailsCache(String shippingDetailsCache) {
		this.shippingDetailsCache = shippingDetailsCache;
	}
	
	public String getShippingDetailsCache() {
		return shippingDetailsCache;
	}
	
}

/*
 * Shows one shipment passed in through the launching intent, with three tabs (order addresses and
 * carrier, packages, status history) that switch which layout and underline are visible. From here
 * the user can download the shipping label as a PDF or cancel the shipment. Printing creates the
 * storage folder, then DownloadFileAsync streams the label to Order_<orderno>.pdf and hands it to
 * showPdf. Cancelling runs Cancelshipmentwebservice1, whose success path appends to the shared
 * statusArrayList and disables cancel and print. The static orderno, set in onCreate, ties
 * together the title, request headers and file name.
 */
package com.ixvimex.solushipapp;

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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvimex.solushipV1.R;
import com.ixvimex.solushipV1.common.ColorChange;
import com.ixvimex.solushipV1.common.PackageListview;
import com.ixvimex.solushipV1.common.SolushipSession;
import com.ixvimex.solushipV1.common.StatusListview;
import com.ixvimex.solushipV1.model.Addressmodel;
import com.ixvimex.solushipV1.model.CarrierDeatilsBean;
import com.ixvimex.solushipV1.model.ShippingDetailsResponseBean;
import com.ixvimex.solushipV1.model.StatusDetailsBean;
import com.ixvimex.solushipV1.utility.DefaultHttpClientSoluship;
import com.ixvimex.solushipV1.utility.DefaultUtility;
import com.ixvimex.solushipV1.webservice.Logoutservice;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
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
 * Holds the view references that the tab listeners and both background tasks reach through the
 * outer instance, so onCreate must assign them before any button or task can run.
 */
public class ShipmentDetails extends Activity {
	ImageView print;
	private static final String NOT_APPLICABLE ="Not Applicable";
	private static final int BUFFER_SIZE = 1024;
	public LinearLayout orderLayout,packageLayout,statusLayout,cancelLayout,printButton;
	public ListView statusList,packageList;
	public View orderLine,packageLine,statusLine;
	/**
	 * Label endpoint. doInBackground reads this field directly rather than the argument passed to
	 * execute, though printPdf passes this same value.
	 */
	public String fileURL="https://admin.parcelhub.example/api/v1/sys/get/printlabel";
	public String[] day,month,time,meridiem,Status,weight,width,height,length;
	public Integer[] statusId;
	String Foldername="ParcelHub";
	AlertDialog alertDialog;
	StatusListview statusListview;
	public static final int			DIALOG_DOWNLOAD_PROGRESS	= 0;
	public static final String	LOG_TAG						= "Downloading";
	private ProgressDialog			mProgressDialog;
	public String fileName;
	static String status;
	/**
	 * Static, so every instance shares the last order opened. onCreate sets it from the orderId
	 * extra, and the download headers, the cancel task and showPdf all read it later.
	 */
	static String orderno;
	/**
	 * Replaced in onCreate by the list the shipment bean returns, so later additions by the cancel
	 * task go into that same list object and are seen by the status tab.
	 */
	List<StatusDetailsBean> statusArrayList = new ArrayList<StatusDetailsBean>();
	public ShippingDetailsResponseBean shippingDetailsResponseBean = new ShippingDetailsResponseBean();	
	private ColorChange colorchange;
	/**
	 * External storage root, captured when the activity is constructed. checkAndCreateDirectory
	 * and the download both build their paths from it.
	 */
	File rootDir = Environment.getExternalStorageDirectory();
	private SolushipSession session;
	ImageView cancelImageButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.order_status);
		session = new SolushipSession(this);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(false);		
		colorchange = new ColorChange();
		getActionBar().setBackgroundDrawable(colorchange.changeactioncolor(this));
		// Expects extras holding an orderId string and a serialized shipmentDetails bean. Without
		// an extras bundle the getString call below throws.
		Bundle bundle = getIntent().getExtras();
		orderno = bundle.getString("orderId");
		setShippingDetailsResponseBean((ShippingDetailsResponseBean) bundle.getSerializable("shipmentDetails"));		
		actionBar.setTitle("Order ID - "+orderno);			
		orderLayout = (LinearLayout) findViewById(R.id.order_layout);
		packageLayout = (LinearLayout) findViewById(R.id.package_layout);
		statusLayout = (LinearLayout) findViewById(R.id.status_layout);
		orderLine = findViewById(R.id.order_line);
		packageLine = findViewById(R.id.package_line);
		statusLine = findViewById(R.id.status_line);
		statusList = (ListView) findViewById(R.id.status_listview);		
        // The order tab is the initial view, so only its layout and underline start visible.
        packageLayout.setVisibility(View.GONE);
        orderLayout.setVisibility(View.VISIBLE);
        packageLine.setVisibility(View.GONE);
        orderLine.setVisibility(View.VISIBLE);
        statusLine.setVisibility(View.GONE);
        statusLayout.setVisibility(View.GONE);
        final Addressmodel fromAddressmodel = getShippingDetailsResponseBean().getFromaddress();
        final TextView fromaddress_recent = (TextView)findViewById(R.id.fromaddress_recent);
        // displayAddress needs both address models and the fields it reads to be non-null.
        fromaddress_recent.setText(displayAddress(fromAddressmodel));        
        final Addressmodel toAddressmodel = getShippingDetailsResponseBean().getToaddress();
        final TextView recentto_address = (TextView)findViewById(R.id.recentto_address);
        recentto_address.setText(displayAddress(toAddressmodel));        
        final CarrierDeatilsBean carrierdeatils = getShippingDetailsResponseBean().getCarrierdeatils();
        final TextView shipment_details = (TextView)findViewById(R.id.shipment_details);
        shipment_details.setText(carrierdeatils.getCarriername()+"\n"+
        carrierdeatils.getServicename()+"\n"+carrierdeatils.getTotalamt());
        cancelLayout = (LinearLayout)findViewById(R.id.cancelbutton_layout);
        cancelImageButton = (ImageView)findViewById(R.id.cancel);
        printButton = (LinearLayout)findViewById(R.id.printbutton_Layout);
        print = (ImageView)findViewById(R.id.printButton);
        statusArrayList = getShippingDetailsResponseBean().getStatusdetail();
        // Any history entry whose status is exactly CANCELLED disables and dims both the cancel
        // and print controls. A successful cancel in Cancelshipmentwebservice1.onPostExecute
        // applies the same state.
        for (int i = 0; i < statusArrayList.size(); i++) {
			if (statusArrayList.get(i).getStatus().equals("CANCELLED"))
			{
				   cancelLayout.setEnabled(false);
			        cancelLayout.setClickable(false);
			    	cancelImageButton.setEnabled(false);
			    	cancelImageButton.setClickable(false);
			    	print.setEnabled(false);
			    	print.setClickable(false);
			    	printButton.setEnabled(false);
			    	printButton.setClickable(false);
			        cancelLayout.setAlpha(0.4f);
			        printButton.setAlpha(0.5f);
			}
		}
    
		Button Statusbutton =(Button)findViewById(R.id.status_titleBar);
		Statusbutton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				packageLayout.setVisibility(View.GONE);
		        orderLayout.setVisibility(View.GONE);
		        packageLine.setVisibility(View.GONE);
		        orderLine.setVisibility(View.GONE);
		        statusLine.setVisibility(View.VISIBLE);
		        statusLayout.setVisibility(View.VISIBLE); 
		        // A new adapter is built on every tap, so the tab also shows any entries the
		        // cancel task appended to statusArrayList.
		        statusListview = new StatusListview(ShipmentDetails.this, statusArrayList);
		        statusList.setAdapter(statusListview);
				
			}
		});
		Button orderbutton =(Button)findViewById(R.id.order_titleBar);
		orderbutton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
		        packageLayout.setVisibility(View.GONE);
		        statusLayout.setVisibility(View.GONE);
		        packageLine.setVisibility(View.GONE);
		        statusLine.setVisibility(View.GONE);
		        orderLine.setVisibility(View.VISIBLE);
		        orderLayout.setVisibility(View.VISIBLE);		      
		        // Rebuilds the three text blocks from the address models captured in onCreate and
		        // a fresh carrier lookup, repeating what onCreate showed at start.
		        String fromAddress = displayAddress(fromAddressmodel);
		        fromaddress_recent.setText(fromAddress);
				String to_Address = displayAddress(toAddressmodel);
				recentto_address.setText(to_Address);
				CarrierDeatilsBean carrierdeatils = getShippingDetailsResponseBean().getCarrierdeatils();
				final TextView shipment_details = (TextView)findViewById(R.id.shipment_details);
				shipment_details.setText(carrierdeatils.getCarriername()+"\n"+
				carrierdeatils.getServicename()+"\n"+carrierdeatils.getTotalamt());
			}
		});
		
		Button Packagebutton =(Button)findViewById(R.id.package_titleBar);
		Packagebutton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
		        orderLayout.setVisibility(View.GONE);
		        statusLayout.setVisibility(View.GONE);
		        orderLine.setVisibility(View.GONE);
		        statusLine.setVisibility(View.GONE);
		        packageLine.setVisibility(View.VISIBLE);
		        packageLayout.setVisibility(View.VISIBLE);
				// The adapter is rebuilt from the bean's package list on each tap.
				PackageListview packageListview = new PackageListview(ShipmentDetails.this, getShippingDetailsResponseBean().getPackages());
		        packageList = (ListView) findViewById(R.id.package_listview);
		        packageList.setAdapter(packageListview);
		        ListAdapter adapter = packageList.getAdapter();
		        if (adapter == null) {
		            return;
		        }
		        // Fixes the list height to the sum of the row heights plus one divider between
		        // each pair of rows, so every row is laid out without the list scrolling itself.
		        // For three rows of 100 px with 2 px dividers: 300 + 2 × 2 = 304.
		        int totalHeight = 0;

		        for (int i = 0; i < adapter.getCount(); i++) {
		            View listItem = adapter.getView(i, null, packageList);
		            // measure(0, 0) passes UNSPECIFIED in both dimensions, so each row reports its
		            // natural height.
		            listItem.measure(0, 0);
		            totalHeight += listItem.getMeasuredHeight();
		        }
		        ViewGroup.LayoutParams params = packageList.getLayoutParams();
		        params.height = totalHeight +
		                      (packageList.getDividerHeight() * (adapter.getCount() - 1));
		        packageList.setLayoutParams(params);
		        packageList.requestLayout();
			}
		});
		LinearLayout duplicate = (LinearLayout)findViewById(R.id.duplicate_layout);
		duplicate.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				duplicateOrder(v);
			}
		});
		// This local shadows the printButton field but refers to the same view. The field is what
		// onCreate and the cancel task disable.
		LinearLayout printButton = (LinearLayout)findViewById(R.id.printbutton_Layout);
		printButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				printPdf(v);
			}
		});
		LinearLayout cancelButton = (LinearLayout)findViewById(R.id.cancelbutton_layout);
		cancelButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				cancelShipment(v);
			}
		});
	}
	/**
	 * Builds a multi-line block: company, then name, first address line, second line, city, and
	 * country-zip. The company line is left out when it reads exactly Not Applicable, and the
	 * second line only appears when it is non-null and non-empty. For a model with no company,
	 * name N, line A, city C, country IN and zip 400001, the result is N, A, C and IN-400001 on
	 * separate lines.
	 */
	private static String displayAddress(Addressmodel addressmodel) {
		String address = null;
		// Compares against the literal rather than NOT_APPLICABLE; both hold the same text.
		if(!addressmodel.getCompanyName().equals("Not Applicable"))
		{
			// matches with an empty pattern is true only for the empty string, so a second line
			// made only of spaces still counts as present.
			if(addressmodel.getAddress2() != null &&
					!addressmodel.getAddress2().toString().matches(""))
			{
				address = addressmodel.getCompanyName().trim()+"\n"+addressmodel.getName().trim()+
						"\n"+addressmodel.getAddress1().trim()+"\n"+addressmodel.getAddress2().trim()+
						"\n"+addressmodel.getCity()+"\n"+addressmodel.getCountry()
						+"-"+addressmodel.getZipcode();		
			}
			else
			{
				address = addressmodel.getCompanyName().trim()+"\n"+addressmodel.getName().trim()+
						"\n"+addressmodel.getAddress1().trim()+"\n"+addressmodel.getCity().trim()+
						"\n"+addressmodel.getCountry().trim()+"-"+addressmodel.getZipcode().trim();		
			}
		}
		else
		{	
			if(addressmodel.getAddress2() != null &&
					!addressmodel.getAddress2().toString().matches(""))
			{
				address = addressmodel.getName().trim()+
						"\n"+addressmodel.getAddress1().trim()+"\n"+addressmodel.getAddress2().trim()+
						"\n"+addressmodel.getCity().trim()+"\n"+addressmodel.getCountry().trim()
						+"-"+addressmodel.getZipcode().trim();		
			}
			else{
				address = addressmodel.getName().trim()+
						"\n"+addressmodel.getAddress1().trim()+"\n"+addressmodel.getCity().trim()+
						"\n"+addressmodel.getCountry().trim()+"-"+addressmodel.getZipcode().trim();
				}
		}
		return address;		
	}
	
	
	/**
	 * Store Shipping Details
	 * @param shippingDetailsResponseBean
	 */
	public void shippingDetails(ShippingDetailsResponseBean shippingDetailsResponseBean) {
		this.setShippingDetailsResponseBean(shippingDetailsResponseBean);
	}
	
	
	/**
	 * Duplicate the Order
	 * @param view
	 */
	public void duplicateOrder(View view) {
		new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert)
		.setTitle("Duplicate Shipment")
		.setMessage("Would you like to duplicate this shipment?")
		.setPositiveButton("yes", new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}).setNegativeButton("no", null).show();
		
	}
	
	
	/**
	 * PrintPdf
	 * @param view
	 */
	public void printPdf(View view) {
		// The folder must exist before the download opens a FileOutputStream inside it. The
		// leading slash is needed because the name is appended straight onto the root path.
		checkAndCreateDirectory("/"+Foldername);
		new DownloadFileAsync().execute(fileURL);
	}
	
	public void cancelShipment(View view) {
		new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert)
		.setTitle("Cancel Shipment")
		.setMessage("Do you want to cancel this shipment?")
		.setPositiveButton("yes", new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The task receives this activity as its context, which it uses for its dialogs and
			// for the connectivity check.
			new Cancelshipmentwebservice1(ShipmentDetails.this,orderno).execute();
			dialog.dismiss();
		}
	}).setNegativeButton("no", null).show();
		
	}
	
	public void showPdf() 
	{
		// Rebuilds the path the download wrote to. Foldername holds the same folder name the
		// download task uses.
		fileName ="Order_"+orderno+".pdf";
		File file = new File(Environment.getExternalStorageDirectory() + "/"+Foldername+"/"+fileName);            
	    PackageManager packageManager = getPackageManager();
	    Intent testIntent = new Intent(Intent.ACTION_VIEW);
	    testIntent.setType("application/pdf");
	    List list = packageManager.queryIntentActivities(testIntent, PackageManager.MATCH_DEFAULT_ONLY);
	    Intent intent = new Intent();
	    intent.setAction(android.content.Intent.ACTION_VIEW);
	    Uri uri = Uri.fromFile(file);
	    intent.setDataAndType(uri, "application/pdf");
	    // When no installed app handles PDFs, startActivity throws ActivityNotFoundException. The
	    // user is then offered a store page for a PDF reader instead.
	    try
	    {
	    	startActivity(intent);
	    }
	    catch(ActivityNotFoundException e)
	    {
	    	AlertDialog.Builder alertBox = new AlertDialog.Builder(ShipmentDetails.this);
	        alertBox.setTitle("No Application Found");
	        alertBox.setMessage("Download one from Android Market?");
	        alertBox.setPositiveButton("Yes, Please", new DialogInterface.OnClickListener() {
	       	@Override
	            public void onClick(DialogInterface dialog, int which) {
	       		 Intent intent = new Intent(Intent.ACTION_VIEW);
	                    intent.setData(Uri.parse("market://details?id=com.adobe.reader")); 
	                    startActivity(intent);
	            }
	        });
	        alertBox.setNegativeButton("No, Thanks", null);
	        alertBox.create().show();
	    }
	}
	public void checkAndCreateDirectory(String dirName){
		// mkdirs also creates any missing parent folders. When the folder already exists, nothing
		// is done.
		File newDir = new File( rootDir+dirName );
		if(!newDir.exists()){
			newDir.mkdirs();
		}	
	}
	@Override
    public void onBackPressed() {
        // Closes with the same slide animation as the home action in onOptionsItemSelected.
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
			overridePendingTransition(R.anim.pull_in_left,
					R.anim.push_out_right);
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}

	}
	/**
	 * Downloads the label. success stays 0 when the file is fully written and becomes 2 on any
	 * failure. onPostExecute uses only that flag to choose between opening the PDF and showing an
	 * error.
	 */
	class DownloadFileAsync extends AsyncTask<String, String, String> {
		int responseCode;
		String languageCode=Locale.getDefault().getLanguage();
		String url;
		int success = 0;
		int status_success = 0;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// showDialog routes to onCreateDialog, which assigns mProgressDialog before any
			// progress update can use it.
			showDialog(DIALOG_DOWNLOAD_PROGRESS);
		}

		@Override
		protected String doInBackground(String... url1) {

			try {
				HttpURLConnection urlConnection = (HttpURLConnection) new URL(fileURL).openConnection();
				String authToken;
				authToken = session.getAuthToken();
				if(!urlConnection.equals(null))
				{ 
				try {
					urlConnection.setRequestMethod("POST");
					urlConnection.setRequestProperty("Content-Type", "application/json");
					urlConnection.setRequestProperty("langCode", DefaultUtility.langcode);
					urlConnection.setRequestProperty("countrycode", "IN");
					urlConnection.setRequestProperty("customerId", DefaultUtility.customerUniqueToken);
					// The order is identified only through headers; no request body is written.
					urlConnection.setRequestProperty("trackingId", orderno);
					urlConnection.setRequestProperty("Content-Language", "en-US");
					urlConnection.setRequestProperty("authToken", authToken);
					
					urlConnection.setUseCaches(false);
					urlConnection.setDoOutput(true);
					// getResponseCode is what actually sends the request and waits for the reply.
					responseCode = urlConnection.getResponseCode();
					// Any 4xx code is a failure. Other codes go on to the read, where
					// getInputStream throws for 5xx codes and lands in the IOException handler.
					if((responseCode >= 400) && (responseCode <= 499))
					{
						success = 2;
					}
					else
					{
						fileName="Order_"+orderno+".pdf";
					File outputFile = new File(rootDir+"/ParcelHub/", fileName);
				    int lenghtOfFile = urlConnection.getContentLength();					
					// A length of -1 (unknown) or 0 counts as a failure, since the percentage
					// below divides by this value.
					if ( lenghtOfFile > 0 ) { // only if total length is known
						InputStream input = urlConnection.getInputStream();
						FileOutputStream output = new FileOutputStream(outputFile);
						long total = 0;
						byte data[] = new byte [BUFFER_SIZE];
						int count;
						while ((count = input.read(data)) > 0) {
							total+= count;							
							// Publishes the whole percent written so far; for example, 512 of 2048
							// bytes gives 25. The leading space is trimmed off again in
							// onProgressUpdate.
							publishProgress(" "+(int) ((total * 100) / lenghtOfFile));
							output.write(data, 0 , count);
						}
						output.close();
						input.close();
					}
					else
					{
						success = 2;
						}
					}
				
				} catch (IOException e) {
					e.printStackTrace();					
					success = 2;
				}
				}
				else
				{
					success = 2; 	
				}
			} catch (Exception e) {
				Log.d(LOG_TAG, e.getMessage());
				System.out.println(e);
				success = 2;
			}
			return null;
		}
		@Override
		protected void onProgressUpdate(String... progress) 
		{				
			mProgressDialog.setProgress(Integer.parseInt(progress[0].trim()));				
		}

		@Override
		protected void onPostExecute(String unused) {
			// dismissDialog hides the managed dialog but keeps it cached for the next download.
			dismissDialog(DIALOG_DOWNLOAD_PROGRESS);
			if(success!=2) {
			showPdf();}
			else
			{
				dailog("Please try again later");
			}
		}
	}
	
	public ShippingDetailsResponseBean getShippingDetailsResponseBean() {
		return shippingDetailsResponseBean;
	}
	
	
	public void setShippingDetailsResponseBean(
			ShippingDetailsResponseBean shippingDetailsResponseBean) {
		this.shippingDetailsResponseBean = shippingDetailsResponseBean;
	}
	/**
	 * Called by showDialog the first time an id is requested. The platform keeps the returned
	 * dialog and reuses it on later showDialog calls, so mProgressDialog stays the same object
	 * across downloads.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
			case DIALOG_DOWNLOAD_PROGRESS: 
				mProgressDialog = new ProgressDialog(this);
				mProgressDialog.setMessage("Downloading file\u2026");
				mProgressDialog.setIndeterminate(false);
				// A maximum of 100 matches the whole-percent values the download task publishes.
				mProgressDialog.setMax(100);
				mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				mProgressDialog.setCancelable(true);
				mProgressDialog.show();
				return mProgressDialog;
			default:
				return null;
		}
	}
	/**
	 * Shows a one-button error dialog and keeps it in alertDialog, replacing any earlier
	 * reference. Both background tasks use it for their failure messages.
	 */
	public void dailog(String s) {
		
		alertDialog = new AlertDialog.Builder(ShipmentDetails.this).create();
		alertDialog.setTitle("Error");
		alertDialog.setMessage(s);
		// Setting OK Button
		alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
				new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog,
							final int which) {
						dialog.dismiss();
					}
				});

		// Showing Alert Message
		alertDialog.show();
	
	}	
	/**
	 * Cancels the shipment with a POST to the cancel endpoint. success decides the outcome in
	 * onPostExecute. A value of 0 applies the cancellation, 1 reports an empty response or a
	 * non-200 statusCode, 2 a transport, HTTP or parse failure, 3 the list-empty message, and 5 a
	 * statusCode of 219, which starts Logoutservice.
	 */
	public class Cancelshipmentwebservice1 extends AsyncTask<String, String, String> {
		 private ProgressDialog pDialog;
		String responseText = "";
		String url;
		/**
		 * A single bean filled from the response. Each array element overwrites its fields, so it
		 * ends up holding the last entry.
		 */
		StatusDetailsBean statusDetailsBean =new StatusDetailsBean();
		String languageCode=Locale.getDefault().getLanguage();
		int res_status;
		/**
		 * Cleared when onPreExecute finds no network. doInBackground then skips the request, and
		 * success stays 0.
		 */
		private volatile boolean running = true;
		String reqInt;

		public int success = 0;
		public int response_value = 0;
		Context context;
		/**
		 * Shadows the outer static orderno with the value passed to the constructor.
		 */
		String orderno;

		public Cancelshipmentwebservice1(Context context,String orderno) {
			this.context = context;
			this.orderno=orderno;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The wait dialog is shown before the connectivity check, so it appears even when no
			// request will be made. onPostExecute closes it either way.
			pDialog = new ProgressDialog(context);
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);
			pDialog.show();
			boolean result = checkConnection();
			if (result) {
				running = true;
			} else if (result == false) {
				running = false;
				alertDialog = new AlertDialog.Builder(context)
				.create();
				alertDialog.setTitle("Error");
				alertDialog.setMessage("Please check your Internet connection");
				// Setting OK Button
				alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog,
									final int which) {
								dialog.dismiss();
							}
						});
				// Showing Alert Message
				alertDialog.show();
				}
		}

		public boolean checkConnection() {
			boolean isConnected = false;
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// getActiveNetworkInfo returns null when there is no active network, which counts as
			// disconnected here.
			NetworkInfo ni = cm.getActiveNetworkInfo();
			if (ni != null && ni.isConnected()) {
				isConnected = true;
			}
			return isConnected;
		}

		@Override
		protected String doInBackground(String... params) {
			
			String authToken;
			
			if (running) {
				HttpClient httpClient = DefaultHttpClientSoluship.getDefaultHttpClient();
				HttpPost httpPost =null;
				// This is true for every language except "ta". Both branches send the
				// {"service":"domestic"} body.
				if(languageCode.equals("en")||(!languageCode.equals("en"))&&(!languageCode.equals("ta")))
				{
					url ="https://admin.parcelhub.example/api/v1/sys/get/cancelshipment";
					 reqInt = "{\"service\":\"domestic\"}"; 
				}
				else if(languageCode.equals("ta"))
				{
					url ="https://admin.parcelhub.example/api/v1/sys/get/cancelshipment";
					reqInt = "{\"service\":\"domestic\"}";
				}
				// Reads the session token on the worker thread, just before the headers are set.
				authToken = session.getAuthToken();
				httpPost = new HttpPost(url);
				
				if(!httpPost.equals(null))
				{
					HttpResponse httpResponse = null;
					try {
						httpPost.setEntity(new StringEntity(reqInt));				
						httpPost.setHeader("Content-Type", "application/json");
						httpPost.setHeader("langCode", DefaultUtility.langcode);
						httpPost.setHeader("customerId", DefaultUtility.customerUniqueToken);
						httpPost.setHeader("countrycode", "IN");
						httpPost.setHeader("authToken", authToken);
						// The order number travels in the trackingId header; the JSON body only
						// names the service.
						httpPost.setHeader("trackingId", orderno);
						httpResponse = httpClient.execute(httpPost);
						System.out.println("asdfasa"+httpResponse.getStatusLine());
						// If execute throws, res_status keeps its initial 0, so the check below
						// also records failure 2.
						res_status = httpResponse.getStatusLine().getStatusCode();
						
					} catch (IOException e) {
						e.printStackTrace();
						success=2;
					}
					// Only HTTP 200 is parsed. The JSON carries its own statusCode, which is
					// checked separately below.
					if(res_status == 200)
					{
						try {
								responseText = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
								/** Convert String object to JSON object*/
								JSONObject json = new JSONObject(responseText);
								// An empty JSON object is treated the same as a response without
								// data.
								if(!json.toString().equals("{}")){
									int value =json.getInt("statusCode"); 
									if(value==200){
										JSONObject jsonobj = json.getJSONObject("data");
										JSONArray cancelArray = jsonobj.getJSONArray("cancelshipment");
										for (int i = 0; i < cancelArray.length(); i++) {
											String day = cancelArray.getJSONObject(i).getString("day");
											String month = cancelArray.getJSONObject(i).getString("month");
											String time = cancelArray.getJSONObject(i).getString("time");
											String meridiem = cancelArray.getJSONObject(i).getString("meridiem");
											String status = cancelArray.getJSONObject(i).getString("Status");
											statusDetailsBean.setDay(day);
											statusDetailsBean.setMonth(month);
											statusDetailsBean.setTime(time);
											statusDetailsBean.setMeridiem(meridiem);
											statusDetailsBean.setStatus(status);
											// Every entry built here gets status id 40, whatever
											// Status text the server returned.
											statusDetailsBean.setStatusId(40);
											}}
									else if(value==219)
									{
										// A statusCode of 219 leads to a logout in onPostExecute
										// instead of an error message.
										success=5;										
									}
									else if(value!=200)
									{
										success=1;
									}
								}
								else
								{
									 success=1;								
								}
						}
						catch (Exception e1) {
							e1.printStackTrace();
							success=2;					
						}
					}
					else
					{
						success=2;
					}
					
				}				
				else
				{
					success =3;
				}

			}
			return null;
		}

		@Override		
		protected void onPostExecute(final String result) {
			super.onPostExecute(result);
			
			// The wait dialog is closed first, whatever the outcome.
			if (pDialog.isShowing()) 
			{
				pDialog.dismiss();
			}				
			if(success==1)
			{
				dailog("Response is Null.Please Try again later");							
			}
			else if(success==2)
			{
				dailog("Your request is not processed.Please try again later");
			}
			else if(success==3)
			{
				dailog("List is empty");
			}
			else if(success==5)
			{
				new Logoutservice(context).execute();
			}
			else if (running) {						
				
				// Reached with success 0 and a live connection. It switches to the status tab,
				// records the new entry, and disables cancel and print.
				status="CANCELLED";
				packageLayout.setVisibility(View.GONE);
		        orderLayout.setVisibility(View.GONE);
		        packageLine.setVisibility(View.GONE);
		        orderLine.setVisibility(View.GONE);
		        statusLine.setVisibility(View.VISIBLE);
		        statusLayout.setVisibility(View.VISIBLE);
		        // Appending changes the list the bean already returned; setStatusdetail then
		        // stores that same list back on the bean.
		        statusArrayList.add(statusDetailsBean);
		        getShippingDetailsResponseBean().setStatusdetail(statusArrayList);
		        cancelLayout.setEnabled(false);
		        cancelLayout.setClickable(false);
		    	cancelImageButton.setEnabled(false);
		    	cancelImageButton.setClickable(false);
		    	print.setEnabled(false);
		    	print.setClickable(false);
		    	printButton.setEnabled(false);
		    	printButton.setClickable(false);
		        cancelLayout.setAlpha(0.4f);
		        printButton.setAlpha(0.5f);
		        // A new adapter is set so the status list shows the appended entry.
		        statusListview = new StatusListview(ShipmentDetails.this, statusArrayList);
		        statusList.setAdapter(statusListview);
	        	statusListview.notifyDataSetChanged();

			} else {
				// Reached when the connectivity check failed, so there is no result to apply.
				pDialog.cancel();
			}
		}
	}
}

/*
 * Shows the carrier quotes held in QuotesResponseSingleton as a list sized to fit all of its rows.
 * onCreate reads the quote type, the countries and the serialized QuoteRequest from the extras. It
 * then splits each QuoteResponse into parallel arrays, one per field, and passes them with the
 * request to GetRatesListview. moveToMain resets MainActivity's static address, pickup and
 * delivery state, switches the flow to "BookShipment", stores the request and opens MainActivity
 * in place of the calling activity. A result with request code 1 and RESULT_OK also closes this
 * screen.
 */
package com.ixvimex.solushipapp;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ixvimex.solushipV1.R;
import com.ixvimex.solushipV1.common.ColorChange;
import com.ixvimex.solushipV1.common.GetRatesListview;
import com.ixvimex.solushipV1.model.GetquotesAddressModel;
import com.ixvimex.solushipV1.model.QuoteRequest;
import com.ixvimex.solushipV1.model.QuoteResponse;
import com.ixvimex.solushipV1.utility.DefaultUtility;
import com.ixvimex.solushipV1.utility.QuotesResponseSingleton;

import java.util.List;

public class GetRates extends Activity {

	private GetRatesListview getRatesListview;
	/**
	 * Static, so the value is shared by every instance and replaced in each onCreate with the
	 * request from the extras.
	 */
	private static QuoteRequest quoteRequest = new QuoteRequest();
	String getQuotesType;
	/**
	 * Source of the rows; the list from getValues is used without a null check.
	 */
	protected QuotesResponseSingleton quotereponse = QuotesResponseSingleton
			.quoteResponseSingleton();

	List<QuoteResponse> quotelist;
	String carrier_type, service_Type;
	String ptype, deliveryloc, pickuploc;
	long amount;
	String fromCountry, toCountry;
	String codUnit = DefaultUtility.codUnit;
	private ColorChange colorchange;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.getWindow()
				.setFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.activity_getrates);
		final ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(false);
		colorchange = new ColorChange();
		actionBar.setBackgroundDrawable(colorchange.changeactioncolor(this));
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The extras are dereferenced directly, so the launching intent must supply them.
		getQuotesType = bundle.getString("extra");
		fromCountry = bundle.getString("fromCountry");
		toCountry = bundle.getString("toCountry");
		quoteRequest = (QuoteRequest) bundle.getSerializable("quoteRequest");

		// Index i in all six arrays describes the same quote, so the arrays reach the adapter in
		// step.
		List<QuoteResponse> quotelist = quotereponse.getValues();
		String[] masterServiceName = new String[quotelist.size()];
		String[] masterCarrierName = new String[quotelist.size()];
		String[] totalAmount = new String[quotelist.size()];
		Integer[] transitDays = new Integer[quotelist.size()];
		Long[] master_Service_Id = new Long[quotelist.size()];
		String[] currencyCode = new String[quotelist.size()];
		for (int i = 0; i < quotelist.size(); i++) {
			masterServiceName[i] = quotelist.get(i).getMasterServiceName();
			totalAmount[i] = quotelist.get(i).getTotalAmount();
			transitDays[i] = quotelist.get(i).getTransitDays();
			masterCarrierName[i] = quotelist.get(i).getMasterCarrierName();
			master_Service_Id[i] = quotelist.get(i).getMasterServiceId();
			currencyCode[i] = quotelist.get(i).getCurrencyCode();

		}
		getRatesListview = new GetRatesListview(this, masterServiceName,
				masterCarrierName, totalAmount, transitDays, master_Service_Id,
				currencyCode, quoteRequest, getQuotesType);
		ListView list = (ListView) findViewById(R.id.servicetxt1);
		list.setAdapter(getRatesListview);
		ListAdapter listAdapter = list.getAdapter();
		if (listAdapter == null) {
			// pre-condition
			return;
		}

		// Size the list to the full height of its items
		int totalHeight = 0;
		// getView with a null convertView builds a fresh row. measure(0, 0) passes UNSPECIFIED
		// specs, so each row reports its natural height.
		for (int i = 0; i < listAdapter.getCount(); i++) {
			View listItem = listAdapter.getView(i, null, list);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = list.getLayoutParams();
		// Adds one divider between each pair of rows plus 4 pixels per row. For example, 3 rows of
		// 100 px with 2 px dividers give 300 + 2*2 + 4*3 = 316.
		params.height = totalHeight
				+ (list.getDividerHeight() * (listAdapter.getCount() - 1))
				+ (4 * listAdapter.getCount());

		// The fixed height lets every row show at once instead of the ListView scrolling itself.
		list.setLayoutParams(params);
		list.requestLayout();
	}

	public static void moveToMain(Activity activity, QuoteRequest quoteRequest) {

		// With locationlevel "Domestic" the international address models are replaced, otherwise
		// the domestic ones. Pickup and delivery are cleared for both.
		if (MainActivity.locationlevel.equalsIgnoreCase("Domestic")) {
			MainActivity.internationalFromaddress = new GetquotesAddressModel();
			MainActivity.internationalToaddress = new GetquotesAddressModel();
		} else {
			MainActivity.domesticFromaddress = new GetquotesAddressModel();
			MainActivity.domesticToaddress = new GetquotesAddressModel();
		}
		MainActivity.domesticPickup = null;
		MainActivity.domesticDelivery = null;
		MainActivity.internationalPickup = null;
		MainActivity.internationalDelivery = null;
		NavigationDrawerFragment.shipmentType = "BookShipment";
		MainActivity.shipmentCreationType = "BookShipment";
		MainActivity.shipNow = true;
		// The chosen quote request is handed over through MainActivity's static field, not the
		// intent.
		MainActivity.quoteRequest = quoteRequest;
		MainActivity.PlaceholderFragment.changeButtonName();
		MainActivity.showPopup = true;
		MainActivity.updateToAddress = true;
		// The caller is finished right after MainActivity starts, so it leaves the back stack.
		Intent intent = new Intent(activity, MainActivity.class);
		activity.startActivity(intent);
		activity.finish();
		activity.overridePendingTransition(R.anim.pull_in_left,
				R.anim.push_out_right);

	}
	
	/**
	 * Takes any Context so it can be called statically. Because setCancelable is false, only the
	 * Ok button dismisses the dialog.
	 */
	public static void alert(Context context) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				context);
		alertDialogBuilder.setTitle("Alert");
		alertDialogBuilder
				.setMessage("Please ensure that all fields are filled")
				.setCancelable(false)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.bookshipment_sample, menu);
		return true;
	}

	@Override
	public void onBackPressed() {
		// After the default back handling, this sets the pull_in_left / push_out_right pair as the
		// exit transition.
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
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
	
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 with RESULT_OK closes this screen with no animation (0, 0). Any other
		// result leaves it open.
		if (requestCode == 1) {
			if (resultCode == Activity.RESULT_OK) {
				finish();
				overridePendingTransition(0, 0);

			}
		}
	}

}

package com.ixvimex.solushipapp;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvimex.solushipV1.R;
import com.ixvimex.solushipV1.common.ColorChange;
import com.ixvimex.solushipV1.model.GetquotesAddressModel;
import com.ixvimex.solushipV1.model.InvoiceDetailsBean;
import com.ixvimex.solushipV1.model.QuoteRequest;
import com.ixvimex.solushipV1.model.QuoteResponse;
import com.ixvimex.solushipV1.paymentcontroller.PaymentController;
import com.ixvimex.solushipV1.paymentcontroller.PaymentParamsCheck;

import java.util.ArrayList;

/**
 * Activity class for enabling the payment options available to the user. Based on the type of payment
 * chosen, the corresponding payment service is called and the payment is processed.
 */
public class PaymentOption extends Activity {

	private ColorChange colorchange;
	private PaymentController controller;
	private PaymentParamsCheck paramsCheck;
	/**
	 * These blank defaults are kept when the params carry no quote request, so the screen still
	 * shows an address and a total.
	 */
	private QuoteRequest quoteRequest = new QuoteRequest();
	private GetquotesAddressModel fromaddress = new GetquotesAddressModel();
	private QuoteResponse quoteresponse = new QuoteResponse();
	int paymentGatewayId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment_option);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(false);
		colorchange = new ColorChange();
		actionBar.setBackgroundDrawable(colorchange.changeactioncolor(this));
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The intent must carry a PaymentParamsCheck under "paramsCheck". The same object is
		// passed on to the success screen.
		paramsCheck = (PaymentParamsCheck) bundle.getSerializable("paramsCheck");
		// Quote request taken from the payment params passed in the bundle
		quoteRequest = paramsCheck.getQuoteRequest();
		paymentGatewayId = paramsCheck.getPaymentGatewayId();

		if (quoteRequest != null) {
			fromaddress = quoteRequest.getFromaddress();
			quoteresponse = quoteRequest.getQuoteresponse();
		}
		TextView fromAddress = (TextView) findViewById(R.id.paymentoption_paypickupaddress1);
		TextView invoiceList = (TextView) findViewById(R.id.paymentoption_listofinvoices);
		TableRow fromAddressRow = (TableRow) findViewById(R.id.paymentoption_address);
		TableRow invoiceListRow = (TableRow) findViewById(R.id.paymentoption_invoicelist);
		// An invoice payment lists the invoice ids instead of the pickup address. Exactly one of
		// the two rows is visible.
		if (!paramsCheck.isInvoice()) {
			fromAddress.setText(displayAddress(fromaddress));
			fromAddressRow.setVisibility(View.VISIBLE);
			invoiceListRow.setVisibility(View.GONE);
		} else {
			fromAddressRow.setVisibility(View.GONE);
			invoiceListRow.setVisibility(View.VISIBLE);
			invoiceList.setText(getInvoiceList());
		}

		TextView quoteTotalFare = (TextView) findViewById(R.id.total_fare);
		quoteTotalFare.setText(String.valueOf(quoteresponse.getTotalAmount()));

		//Called payment gateways for each and every options 
		LinearLayout storedCardLayout = (LinearLayout) findViewById(R.id.stored_card_layout);
		storedCardLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new controller is created on every tap. Only the mode string differs between
				// the three options.
				controller = new PaymentController(PaymentOption.this, paymentGatewayId, "StoredCard", quoteRequest);
				controller.callPaymentService();
			}
		});

		LinearLayout cardLayout = (LinearLayout) findViewById(R.id.card_layout);
		cardLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				controller = new PaymentController(PaymentOption.this, paymentGatewayId, "DebitCard", quoteRequest);
				controller.callPaymentService();
			}
		});

		LinearLayout netbankingLayout = (LinearLayout) findViewById(R.id.netbanking_layout);
		netbankingLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				controller = new PaymentController(PaymentOption.this, paymentGatewayId, "NB", quoteRequest);
				controller.callPaymentService();
			}

		});
	}

	/**
	 * One invoice id per line, with a trailing newline; an empty list gives "".
	 */
	private String getInvoiceList() {
		StringBuilder builder = new StringBuilder();
		ArrayList<InvoiceDetailsBean> invoiceList = paramsCheck.getInvoiceDetailsBeans();
		for (int i = 0; i < invoiceList.size(); i++) {
			builder.append(invoiceList.get(i).getInvoiceId());
			builder.append("\n");
		}
		return builder.toString();
	}

	@Override
	public void onBackPressed() {
		// Overridden to apply the slide-out animation after the default back handling.
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
	}

	/**
	 * This method is called when the control is returned after call to the payment gateway. If result is positive
	 * the payment success page is shown to the user.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results for any request code other than 100 are ignored.
		if (requestCode == 100) {
			if (data != null) {
				String result = data.getStringExtra("result");
				// Both checks are case-sensitive substring matches. On success, the payment params
				// go on to the success screen and this screen closes. On failure, a toast says so, the
				// result is handed back and the screen closes. Any other result is handed back, but the
				// screen stays open.
				if (result.contains("success")) {
					Intent intent = new Intent(PaymentOption.this, PaymentSuccessActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("paramsCheck", paramsCheck);
					intent.putExtras(bundle);
					startActivity(intent);
					finish();
				} else if (result.contains("Failure")) {
					Toast.makeText(PaymentOption.this, "Sorry, your payment is not completed. Please try again.", Toast.LENGTH_LONG).show();
					setResult(resultCode, data);
					finish();
				}else{
					setResult(resultCode, data);
				}

			} else {
				// A missing intent still sets the result, and the screen stays open.
				setResult(resultCode, data);
			}
		}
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

	// The following method is used to display the From Address
	private String displayAddress(GetquotesAddressModel address) {
		// Null parts are skipped, and only the company name is not trimmed. For example, city
		// "Pune", country "India" and zipcode "411001" end as "Pune\nIndia - 411001". A missing
		// zipcode leaves a trailing " - ".
		StringBuilder builder = new StringBuilder();
		if (address.getCompanyName() != null) {
			builder.append(address.getCompanyName());
			builder.append("\n");
		}
		if (address.getName() != null) {
			builder.append(address.getName().trim());
			builder.append("\n");
		}
		if (address.getAddress1() != null) {
			builder.append(address.getAddress1().trim());
			builder.append("\n");
		}
		if (address.getAddress2() != null) {
			builder.append(address.getAddress2().trim());
			builder.append("\n");
		}
		if (address.getCity() != null) {
			builder.append(address.getCity().trim());
			builder.append("\n");
		}
		if (address.getCountry() != null) {
			builder.append(address.getCountry().trim());
			builder.append(" - ");
		}
		if (address.getZipcode() != null) {
			builder.append(address.getZipcode().trim());
		}
		return builder.toString();
	}
}

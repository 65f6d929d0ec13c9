/*
 * Lets the user enter a card number and expiry, then charges the card and continues with shipment
 * creation or invoice payment. Tapping makePayment validates the visible fields and, when online,
 * displayProcessDialog shows a blocking progress dialog. A background thread then runs
 * getMerchantAccountDetails, which loads merchant credentials through MerchantAccountWebservice if
 * they are missing and then calls chargeCard. chargeCard verifies and charges the card through
 * MonerisProcessor and returns a code from 0 to 4. That code is kept in the result field, along
 * with ccRequestObject, ccResponseObject and orderId, and the UI thread reads them to pick the
 * next step. A text watcher on the card number shows the issuer icon detected by PayuUtils and
 * hides the expiry and CVD fields for one issuer.
 */
package com.ixvimex.solushipV1.moneris;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvimex.solushipV1.R;
import com.ixvimex.solushipV1.common.ColorChange;
import com.ixvimex.solushipV1.model.QuoteRequest;
import com.ixvimex.solushipV1.paymentcontroller.PaymentParamsCheck;
import com.ixvimex.solushipV1.utility.DefaultMethods;
import com.ixvimex.solushipV1.utility.DefaultUtility;
import com.ixvimex.solushipV1.webservice.MerchantAccountWebservice;
import com.ixvimex.solushipV1.webservice.ShipnowWebserviceForPaymentEnabled;
import com.ixvimex.solushipV1.webservice.UpdatePayInvoiceWebservice;
import com.payu.india.Payu.PayuUtils;

import java.util.Date;
import java.util.concurrent.ExecutionException;

public class MonerisCardPayment extends Activity {

	Spinner cardExpiryMonth,cardExpiryYear;
	EditText cardNumber, holderName, cvvNumber;
	LinearLayout storecardLayout,cvvnumberLayout;
	/**
	 * Starts empty; getMerchantAccountDetails replaces it with the fetched account, and it
	 * persists across taps so later attempts skip the fetch once both properties are set.
	 */
	MerchantAccount merchantAccount = new MerchantAccount();
	private ColorChange colorchange;
	private ProgressDialog pDialog;
	private Button makePayment;
	private PaymentParamsCheck paramsCheck;
	private QuoteRequest quoteRequest;
	private MonerisProcessor processor;
	private PayuUtils payuUtils;
	private CCRequestObject ccRequestObject;
	private CCResponseObject ccResponseObject;
	private String orderId;
	/**
	 * chargeCard appends the current time in milliseconds so each charge attempt gets a new order
	 * id.
	 */
	private static final String DEFAULT_ORDER = "Exampleco_order-";
	/**
	 * Written on the background thread by displayProcessDialog and read afterwards on the UI
	 * thread to choose the follow-up.
	 */
	private int result;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_debit_card);

		getActionBar().setDisplayHomeAsUpEnabled(false);
		colorchange = new ColorChange();
		getActionBar().setBackgroundDrawable(colorchange.changeactioncolor(this));

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		Bundle extras = getIntent().getExtras();

		// The launching intent must carry a PaymentParamsCheck under "paramsCheck"; the quote
		// request and the invoice flag both come from it.
		paramsCheck = (PaymentParamsCheck) extras.getSerializable("paramsCheck");

		quoteRequest = paramsCheck.getQuoteRequest();

		TextView totalamount = (TextView) findViewById(R.id.total_amount);
		// The quote's total is shown with its currency symbol; "$ 0.00" appears only when no
		// symbol is set.
		if(quoteRequest.getQuoteresponse().getCurrencySymbol() != null){
			totalamount.setText(quoteRequest.getQuoteresponse().getCurrencySymbol()+" "+quoteRequest.getQuoteresponse().getTotalAmount());
		}else{
			totalamount.setText("$ "+"0.00");
		}

		cardNumber = (EditText) findViewById(R.id.cardno);
		holderName = (EditText) findViewById(R.id.holdername);
		cvvNumber = (EditText) findViewById(R.id.cvv_num);
		cardExpiryMonth = (Spinner) findViewById(R.id.month);
		cardExpiryYear = (Spinner) findViewById(R.id.year);
		cvvNumber.setFilters(new InputFilter[] {
				new InputFilter.LengthFilter(4)
		});
		cvvNumber.setHint("Enter CVD");
		// Hiding the holder name makes the click handler skip its check, because that check
		// requires the field to be visible.
		holderName.setVisibility(View.GONE);
		findViewById(R.id.cvvnumber_layout).setVisibility(View.GONE);
		findViewById(R.id.cvv_textview).setVisibility(View.GONE);

		payuUtils = new PayuUtils();
		cardNumber.addTextChangedListener(new TextWatcher() {
			// Cached per watcher: the issuer is looked up once the text passes 5 characters and
			// reused, for example while typing digits 7 to 16. It is cleared only when the length
			// drops back to 5 or fewer, so the icon is recomputed only after that.
			String issuer;
			Drawable issuerDrawable;

			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() > 5) {
					//query the payUtils for the issuer
					if(issuer == null){
						issuer = payuUtils.getIssuer(s.toString());
					}
					// An issuer string of 0 or 1 characters is treated as unknown, leaving the
					// icon unset.
					if (issuer != null && issuer.length() > 1) {
						if(issuerDrawable == null){
							issuerDrawable = getIssuerDrawable(issuer);
							// For "SMAE" the expiry spinners and CVD are hidden, which also lets
							// the click handler pass without expiry selections because it checks
							// the month spinner's visibility.
							if (issuer.contentEquals("SMAE")){
								cardExpiryMonth.setVisibility(View.GONE);
								cardExpiryYear.setVisibility(View.GONE);
								cvvNumber.setVisibility(View.GONE);
							} else {
								cardExpiryMonth.setVisibility(View.VISIBLE);
								cardExpiryYear.setVisibility(View.VISIBLE);
								cvvNumber.setVisibility(View.VISIBLE);
							}
						}
					}
				}else{
					//reset the drawable
					issuer = null;
					issuerDrawable = null;
				}
				// Runs on every change, so a null drawable clears the icon once the text is 5
				// characters or shorter.
				cardNumber.setCompoundDrawablesWithIntrinsicBounds(null, null, issuerDrawable, null);
			}
		});


		makePayment = (Button) findViewById(R.id.makepayment);
		makePayment.setBackground(colorchange.changebuttoncolor(this));
		makePayment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the card number and, while they are shown, both expiry selections are required
				// to proceed. The else branch marks just the first missing field it finds, in the order listed.
				if (!cardNumber.getText().toString().matches("")
						&& (cardExpiryMonth.getVisibility() != View.VISIBLE
						|| (!cardExpiryMonth.getSelectedItem().toString().equals("Select Month")
						&& !cardExpiryYear.getSelectedItem().toString().equals("Select Year")))) {
					// The charge starts only with a connection; otherwise a toast is shown and
					// nothing else happens.
					if(!DefaultMethods.checkConnection(MonerisCardPayment.this)){
						Toast.makeText(getApplicationContext(), "No Internet!", Toast.LENGTH_SHORT).show();
					}else{
						displayProcessDialog();
					}
				} else {

					if (cardNumber.getText().toString().matches("")) {

						cardNumber.setError("Please enter a card number");

					} else if (holderName.getVisibility() == View.VISIBLE && holderName.getText().toString().matches("")) {

						holderName.setError("Please enter card holder's name as on the card");

					} else if (cardExpiryMonth.getSelectedItem().toString()
							.equals("Select Month")) {

						// The error is set on the spinner's selected view, which assumes the
						// spinner item layout is a TextView.
						TextView errorText = (TextView)cardExpiryMonth.getSelectedView();
						errorText.setError("Please select the card expire month");

					} else if (cardExpiryYear.getSelectedItem().toString()
							.equals("Select Year")) {
						TextView errorText = (TextView)cardExpiryYear.getSelectedView();
						errorText.setError("Please select the card expire year");

					} else if (cvvNumber.getText().toString().matches("")) {
						cvvNumber.setError("Please enter CVD number");
					}
				}
			}
		});
	}

	/**
	 * The dialog cannot be cancelled, so the user stays on the screen while the fetch and charge
	 * run. The outer thread does the blocking network work, and the inner thread only posts the
	 * result handling to the UI thread.
	 */
	protected void displayProcessDialog() {
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("Please wait...");
		pDialog.setCancelable(false);
		pDialog.show();
		new Thread() {
			public void run() {
				//Backend Process
				result = getMerchantAccountDetails();
				new Thread() {
					public void run() {
						runOnUiThread(new Runnable() {
							public void run() {
								// task to update UI
								if (pDialog != null && pDialog.isShowing()) {
									pDialog.dismiss();
								}
								// Code 1 means charged, 2 card verification failed, 3 merchant
								// credentials missing, 4 an exception in chargeCard; 0 (charge not
								// successful or fetch interrupted) falls to the generic message.
								if (result == 1) {
									if (!paramsCheck.isInvoice()) {
										// The charge's transaction id is confirmed against the shipment once it is created.
										DefaultUtility.razorpay_payment_id = ccResponseObject.getProcessorTranId();
										new ShipnowWebserviceForPaymentEnabled(MonerisCardPayment.this,quoteRequest).execute();
									} else {
										// The invoice path passes the request, the charge response
										// and the same orderId used for the charge.
										new UpdatePayInvoiceWebservice(MonerisCardPayment.this,ccResponseObject,ccRequestObject,paramsCheck,orderId).execute();
									}
								} else if (result == 2){
									Toast.makeText(MonerisCardPayment.this, "You have entered invalid card details. Please check your card details", Toast.LENGTH_LONG).show();
								} else if (result == 3){
									Toast.makeText(MonerisCardPayment.this, "Invalid Merchant account details, please contact your admin", Toast.LENGTH_LONG).show();
								} else if (result == 4){
									Toast.makeText(MonerisCardPayment.this, "Not able to process payment", Toast.LENGTH_LONG).show();
								} else {
									Toast.makeText(MonerisCardPayment.this, "Sorry, your payment is not completed. Please try again.", Toast.LENGTH_LONG).show();
								}

							}
						});
					}
				}.start();
			}
		}.start();
	}

	/**
	 * Called on the background thread; returns 1 only when verification passes and the charge
	 * result is 1, 2 when verification fails, 0 when the charge result is not 1, and 4 on any
	 * exception.
	 */
	protected int chargeCard() {
		try {
			int result = 0;
			// One id is shared by verifyCard and processCharge for this attempt.
			orderId = DEFAULT_ORDER + new Date().getTime();
			processor = new MonerisProcessor(merchantAccount);
			ccRequestObject = new CCRequestObject();
			// The amount comes from the quote's total string, so a value that does not parse as a
			// double ends up as code 4.
			ccRequestObject.setAmount(Double.parseDouble(quoteRequest.getQuoteresponse().getTotalAmount()));
			CreditCard card = new CreditCard();
			card.setCcNumber(cardNumber.getText().toString());
			int numberLength = cardNumber.getText().length();
			// Keeps the last four characters; a 16-digit number gives substring(12), while fewer
			// than 4 characters throws and yields code 4.
			card.setCcLast4(cardNumber.getText().toString().substring(numberLength-4));
			// Expiry month and year are passed as the spinners' displayed text.
			card.setCcExpiryMonth(cardExpiryMonth.getSelectedItem().toString());
			card.setCcExpiryYear(cardExpiryYear.getSelectedItem().toString());
			ccRequestObject.setCreditCard(card);
			boolean isValidCard = processor.verifyCard(ccRequestObject, orderId);
			if (isValidCard) {
				ccResponseObject = processor.processCharge(ccRequestObject, orderId);
				if (pDialog.isShowing()) {
					pDialog.dismiss();
				}
				if (ccResponseObject.getResult() == 1) {
					result = 1;
				}
			}else{
				if (pDialog.isShowing()) {
					pDialog.dismiss();
				}
				result = 2;
			}
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return 4;
		}
	}

	/**
	 * Returns chargeCard's code, 3 when the fetched account lacks either property, or 0 when the
	 * fetch is interrupted or fails.
	 */
	private int getMerchantAccountDetails(){
		int value = 0;
		if(merchantAccount.getProperty1() == null || merchantAccount.getProperty2() == null){
			// get() blocks this background thread until the webservice task returns the account.
			AsyncTask<String, String, MerchantAccount> merchantAccountWebservice =  new MerchantAccountWebservice(this).execute();
			try {
				merchantAccount = merchantAccountWebservice.get();
				if(merchantAccount.getProperty1() != null && merchantAccount.getProperty2() != null){
					value = chargeCard();
				}else{
					value = 3;
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			}
		}else{
			if(merchantAccount.getProperty1() != null && merchantAccount.getProperty2() != null){
				value = chargeCard();
			}else{
				merchantAccount = new MerchantAccount();
				getMerchantAccountDetails();
			}
		}
		return value;
	}

	/**
	 * Use this method to get issuer drawable based on the sdk
	 */
	private Drawable getIssuerDrawable(String issuer){
		// Before Lollipop the single-argument getDrawable is used; newer versions use the themed
		// overload with a null theme.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
		{//for backward compatibilities
			switch (issuer){
				case "VISA":
					return getResources().getDrawable(R.drawable.visa);
				case "LASER":
					return getResources().getDrawable(R.drawable.laser);
				case "DISCOVER":
					return getResources().getDrawable(R.drawable.discover);
				case "MAES":
					return getResources().getDrawable(R.drawable.maestro);
				case "MAST":
					return getResources().getDrawable(R.drawable.master);
				case "AMEX":
					return getResources().getDrawable(R.drawable.amex);
				case "DINR":
					return getResources().getDrawable(R.drawable.diner);
				case "JCB":
					return getResources().getDrawable(R.drawable.jcb);
				// "SMAE" shares the maestro icon with "MAES".
				case "SMAE":
					return getResources().getDrawable(R.drawable.maestro);
				case "RUPAY":
					return getResources().getDrawable(R.drawable.rupay);
			}
		} else {
			switch (issuer){
				case "VISA":
					return getResources().getDrawable(R.drawable.visa, null);
				case "LASER":
					return getResources().getDrawable(R.drawable.laser, null);
				case "DISCOVER":
					return getResources().getDrawable(R.drawable.discover, null);
				case "MAES":
					return getResources().getDrawable(R.drawable.maestro, null);
				case "MAST":
					return getResources().getDrawable(R.drawable.master, null);
				case "AMEX":
					return getResources().getDrawable(R.drawable.amex, null);
				case "DINR":
					return getResources().getDrawable(R.drawable.diner, null);
				case "JCB":
					return getResources().getDrawable(R.drawable.jcb, null);
				case "SMAE":
					return getResources().getDrawable(R.drawable.maestro, null);
				case "RUPAY":
					return getResources().getDrawable(R.drawable.rupay, null);
			}
		}
		// Any issuer not listed gets no icon.
		return  null;
	}
	/**
	 * Closes the screen with the same slide-out animation used by the home button.
	 */
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The action-bar home button behaves like back: finish with the slide animation and
			// consume the event.
			case android.R.id.home:
				finish();
				overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
				return true;
		}
		return super.onOptionsItemSelected(item);
	}
}

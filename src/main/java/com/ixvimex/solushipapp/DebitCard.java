/*
 * Collects debit card details for a PayU payment and hands the built post data to
 * PaymentsActivity. onCreate reads the amount, PayU config, payment params and hashes from the
 * launching intent's extras. It also attaches a watcher that looks up the card issuer once six
 * characters are typed, shows the matching icon, and hides expiry and CVV for the "SMAE" issuer.
 * The pay button validates the fields and checks for a connection before makePayment builds the
 * "CC" post and starts PaymentsActivity with request code 100. onActivityResult then passes that
 * result back to this screen's caller and closes it.
 */
package com.ixvimex.solushipapp;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.ixvimex.solushipV1.R;
import com.ixvimex.solushipV1.common.ColorChange;
import com.ixvimex.solushipV1.payumoney.PaymentsActivity;
import com.ixvimex.solushipV1.utility.DefaultMethods;
import com.payu.india.Model.PaymentParams;
import com.payu.india.Model.PayuConfig;
import com.payu.india.Model.PayuHashes;
import com.payu.paymentparamhelper.PostData;
import com.payu.india.Payu.PayuUtils;
import com.payu.india.PostParams.PaymentPostParams;

import java.util.List;

public class DebitCard extends FragmentActivity implements
		AdapterView.OnItemSelectedListener {
	String postData1;
	/**
	 * Payment request taken from the extras; makePayment writes the hash and card fields into it
	 * before posting.
	 */
	private PaymentParams mPaymentParams;
	private PayuConfig payuConfig;
	private ColorChange colorchange;
	/**
	 * Hashes from the extras; makePayment reads only the payment hash from them.
	 */
	private PayuHashes mPayUHashes;
	Button makePayment;
	/**
	 * savedCards, expiryMonth and expiryYear are read at the same position in onItemSelected, so
	 * entry i of each list describes one saved card.
	 */
	List<String> savedCards;
	List<String> expiryMonth;
	List<String> expiryYear;
	Spinner savedCardsSpinner, cardExpiryMonth, cardExpiryYear;
	EditText cardNumber, holderName, cvvNumber;

	WebView webView1;
	private PayuUtils payuUtils;

	ProgressDialog ringProgressDialog;
	boolean hasCalled;

	String redirectUrl;

	@SuppressWarnings("rawtypes")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_debit_card);
		final ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(false);
		this.getWindow()
				.setFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		colorchange = new ColorChange();
		actionBar.setBackgroundDrawable(colorchange.changeactioncolor(this));
		// The extras are read without a null check, so the launching intent must carry them. Only
		// payuConfig falls back to a fresh PayuConfig when it is absent.
		Bundle extras = getIntent().getExtras();
		String amount = extras.getString("totalfare");
		payuConfig = extras.getParcelable("payuConfig");
		payuConfig = (payuConfig != null) ? payuConfig : new PayuConfig();
		mPaymentParams = extras.getParcelable("payment_params");
		mPayUHashes = extras.getParcelable("payu_hashes");

		TextView totalAmount = (TextView) findViewById(R.id.total_amount);
		totalAmount.setText(amount);

		cardNumber = (EditText) findViewById(R.id.cardno);
		holderName = (EditText) findViewById(R.id.holdername);
		cvvNumber = (EditText) findViewById(R.id.cvv_num);
		cardExpiryMonth = (Spinner) findViewById(R.id.month);
		cardExpiryYear = (Spinner) findViewById(R.id.year);
		payuUtils = new PayuUtils();
		cardNumber.addTextChangedListener(new TextWatcher() {
			// The issuer and its icon are cached across keystrokes. The lookup runs while the text
			// is longer than five characters, and the cache is cleared once it drops to five or
			// fewer, so a changed prefix triggers a fresh lookup.
			Drawable issuerDrawable;
			String issuer;
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Show the drawable inside the edit text based on issuer
				if (s.length() > 5) {
					// If getIssuer returns null, issuer stays null and the lookup is retried on
					// the next change.
					if (issuer == null) {
						issuer = payuUtils.getIssuer(s.toString());
					}
					// One-character results are skipped. The visibility switch runs only when the
					// icon is first looked up, so the expiry and CVV visibility stays as set until
					// a later lookup.
					if (issuer != null && issuer.length() > 1
							&& issuerDrawable == null) {
						issuerDrawable = getIssuerDrawable(issuer);
						if(issuer.contentEquals("SMAE")){
							cardExpiryMonth.setVisibility(View.GONE);
							cardExpiryYear.setVisibility(View.GONE);
							cvvNumber.setVisibility(View.GONE);
						}else{
							cardExpiryMonth.setVisibility(View.VISIBLE);
							cardExpiryYear.setVisibility(View.VISIBLE);
							cvvNumber.setVisibility(View.VISIBLE);
						}
					}
				} else {
					issuer = null;
					issuerDrawable = null;
				}
				// Runs on every change, so after the cache is cleared a null drawable removes the
				// icon.
				cardNumber.setCompoundDrawablesWithIntrinsicBounds(null, null,
						issuerDrawable, null);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				
			}
		});
		makePayment = (Button) findViewById(R.id.makepayment);
		makePayment.setBackgroundDrawable(colorchange
				.changebuttoncolor(DebitCard.this));
		makePayment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// All five inputs must be filled, but expiry and CVV only while they show (a
				// card that has none hides them). matches("") is true only for an empty string,
				// and the spinner placeholders "Select Month" and "Select Year" count as
				// unselected.
				if (!(cardNumber.getText().toString().matches(""))
						&& !(holderName.getText().toString().matches(""))
						&& (cvvNumber.getVisibility() == View.GONE
						|| !(cardExpiryMonth.getSelectedItem().toString()
								.equals("Select Month"))
						&& !(cardExpiryYear.getSelectedItem().toString()
								.equals("Select Year"))
						&& !(cvvNumber.getText().toString().matches("")))) {
					// makePayment is reached only with a connection and with every shown field
					// filled.
					if (!DefaultMethods.checkConnection(DebitCard.this)) {
						Toast.makeText(getApplicationContext(),
								"No Internet!", Toast.LENGTH_SHORT).show();
					} else
						try {
							// Any exception from building the post is printed to the log and the
							// screen stays as it is.
							makePayment();
						} catch (Exception e) {
							e.printStackTrace();
						}
				} else {
					// Errors are checked in form order and only the first empty field gets one.
					// Spinner errors are set on the selected item's view, cast to TextView.
					if (cardNumber.getText().toString().matches("")) {
						cardNumber.setError("Please enter a card number");
					} else if (holderName.getText().toString().matches("")) {
						holderName
								.setError("Please enter card holder's name as on the card");
					} else if (cardExpiryMonth.getSelectedItem().toString()
							.equals("Select Month")) {
						((TextView) cardExpiryMonth.getSelectedView())
								.setError("Please select the card expire month");
					} else if (cardExpiryYear.getSelectedItem().toString()
							.equals("Select Year")) {
						((TextView) cardExpiryYear.getSelectedView())
								.setError("Please select the card expire year");
					} else if (cvvNumber.getText().toString().matches("")) {
						cvvNumber.setError("Please enter CVV number");
					}
				}

			}
		});

	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Code 100 matches the PaymentsActivity launch in makePayment. Its result code and data
		// are passed unchanged to whoever started this screen.
		if (requestCode == 100) {
			DebitCard.this.setResult(resultCode, data);
			this.finish();
		}
	}

	/**
	 * Get the issuer drawable by issuer check
	 * 
	 * @param issuer
	 *            which is returned by Payuutils.getIssuer method
	 * @return issuer drawable which is set inside edit text
	 */
	@SuppressWarnings("deprecation")
	private Drawable getIssuerDrawable(String issuer) {
		// API 21 added the getDrawable overload that takes a theme, so older versions use the
		// one-argument form. Both branches map the same issuer codes to the same images, and
		// "MAES" and "SMAE" share the maestro image.
		if (Build.VERSION.SDK_INT < 21) {
			switch (issuer) {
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
			case "RUPAY":
				return getResources().getDrawable(R.drawable.rupay);
				case 	"SMAE":					
					return getResources().getDrawable(R.drawable.maestro);
							
			}
		} else {
			switch (issuer) {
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
			case "RUPAY":
				return getResources().getDrawable(R.drawable.rupay, null);
				case 	"SMAE":					
					return getResources().getDrawable(R.drawable.maestro, null);
			}
		}
		// Any issuer not listed yields null, so the field shows no icon. Because issuerDrawable
		// stays null, the watcher looks the icon up again on the next change.
		return null;
	}

	/**
	 * Fills the card fields into mPaymentParams and posts them as mode "CC". The holder name is
	 * used for both card name and name on card. A post data
	 * code of 0 moves on to PaymentsActivity. Any other code shows its result text as a toast.
	 */
	protected void makePayment() throws Exception {

		mPaymentParams.setHash(mPayUHashes.getPaymentHash());
		mPaymentParams.setCardNumber(cardNumber.getText().toString());
		mPaymentParams.setCardName(holderName.getText().toString());
		mPaymentParams.setNameOnCard(holderName.getText().toString());
		
		// String.valueOf sends the selected spinner item's text as the expiry value.
		mPaymentParams.setExpiryMonth(String.valueOf(cardExpiryMonth
				.getSelectedItem()));
		mPaymentParams.setExpiryYear(String.valueOf(cardExpiryYear
				.getSelectedItem()));

		mPaymentParams.setCvv(cvvNumber.getText().toString());

		PaymentPostParams paymentPostParams = new PaymentPostParams(
				mPaymentParams, "CC");
		PostData postData = paymentPostParams.getPaymentPostParams();

		// On success the post string travels inside payuConfig, so PaymentsActivity needs only
		// that one extra.
		if (postData.getCode() == 0) {
			payuConfig.setData(postData.getResult());
			Intent intent = new Intent(DebitCard.this, PaymentsActivity.class);
			intent.putExtra("payuConfig", payuConfig);
			// Request code 100 is what onActivityResult waits for.
			startActivityForResult(intent, 100);
		} else {
			Toast.makeText(DebitCard.this, postData.getResult(),
					Toast.LENGTH_LONG).show();
		}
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

		// The Up button finishes with the same transition as back.
		case android.R.id.home:
			finish();
			overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes all three saved-card lists. The stored expiry strings are turned into
		// spinner positions by getIndex.
		cardNumber.setText(savedCards.get(position));
		cardExpiryMonth.setSelection(getIndex(cardExpiryMonth,
				expiryMonth.get(position)));
		cardExpiryYear.setSelection(getIndex(cardExpiryYear, expiryYear.get(position)));
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * Returns the last position whose item equals value, or 0 when none does, since the loop never
	 * breaks. For example, with items ["Select Month","01","02"], "02" gives 2 and "13" gives 0.
	 */
	private int getIndex(Spinner spinner, String value) {
		int index = 0;
		for (int i = 0; i < spinner.getCount(); i++) {
			if (spinner.getItemAtPosition(i).equals(value)) {
				index = i;
			}
		}
		return index;
	}
}

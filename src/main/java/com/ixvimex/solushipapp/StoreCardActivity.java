/*
 * Lets the user pay with one of their stored PayU cards. onCreate unpacks the PayU config, payment
 * params, hashes and card list from extras and fills a spinner with one row per card in list
 * order, so a spinner position indexes storedCards directly. The pay button checks the selection,
 * CVV and connectivity before makePayment fills the shared mPaymentParams and starts
 * PaymentsActivity. onActivityResult forwards that result to the caller and closes.
 */
package com.ixvimex.solushipapp;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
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
import com.payu.india.Model.StoredCard;
import com.payu.india.PostParams.PaymentPostParams;
import com.payu.paymentparamhelper.PostData;

import java.util.ArrayList;

/**
 * Stored card screen for a PayU payment. It lists the user's stored cards ("store_card"), posts the chosen
 * card's token with the CVV entered as mode "CC" and starts PaymentsActivity with request code 100; that
 * result is passed back to whoever started this screen.
 */
public class StoreCardActivity extends FragmentActivity {
	/**
	 * Changed in place by each makePayment call, so a retry overwrites the previous card's fields.
	 */
	private PaymentParams mPaymentParams;
	private PayuConfig payuConfig;
	private PayuHashes mPayUHashes;
	private ColorChange colorchange;
	/**
	 * Same order as the spinner rows; makePayment picks a card by spinner position.
	 */
	private ArrayList<StoredCard> storedCards;
	Spinner cardSpinner;
	EditText cvvNumber;
	Button makePayment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payu_select_payment);
		final ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(false);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		colorchange = new ColorChange();
		actionBar.setBackgroundDrawable(colorchange.changeactioncolor(this));
		Bundle extras = getIntent().getExtras();
		payuConfig = extras.getParcelable("payuConfig");
		// Only the config gets a fallback; payment params, hashes and the card list are used
		// without null checks, and the loop below needs the list present.
		payuConfig = (payuConfig != null) ? payuConfig : new PayuConfig();
		mPaymentParams = extras.getParcelable("payment_params");
		mPayUHashes = extras.getParcelable("payu_hashes");
		storedCards = extras.getParcelableArrayList("store_card");

		((TextView) findViewById(R.id.total_amount)).setText(extras.getString("totalfare"));
		((TextView) findViewById(R.id.payu_choice_label)).setText(R.string.payu_choose_stored_card);
		ArrayList<String> cardNames = new ArrayList<String>();
		for (StoredCard card : storedCards) {
			// e.g. "512345XXXXXX2346 (MAST)"
			cardNames.add(card.getMaskedCardNumber() + " (" + card.getCardBrand() + ")");
		}
		cardSpinner = (Spinner) findViewById(R.id.payu_choices);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, cardNames);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cardSpinner.setAdapter(adapter);
		cvvNumber = (EditText) findViewById(R.id.cvv_num);

		makePayment = (Button) findViewById(R.id.makepayment);
		makePayment.setBackgroundDrawable(colorchange.changebuttoncolor(StoreCardActivity.this));
		makePayment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is negative when nothing is selected, such as with an empty card
				// list.
				if (cardSpinner.getSelectedItemPosition() < 0) {
					Toast.makeText(StoreCardActivity.this, "Please choose a stored card", Toast.LENGTH_SHORT).show();
				} else if (cvvNumber.getText().toString().matches("")) {
					cvvNumber.setError("Please enter CVV number");
				} else if (!DefaultMethods.checkConnection(StoreCardActivity.this)) {
					Toast.makeText(getApplicationContext(), "No Internet!", Toast.LENGTH_SHORT).show();
				} else {
					makePayment(storedCards.get(cardSpinner.getSelectedItemPosition()));
				}
			}
		});
	}

	/**
	 * Posts the stored card's token, name and expiry with the CVV as mode "CC". A post data code of 0 moves on
	 * to PaymentsActivity; any other code shows its result text as a toast.
	 */
	protected void makePayment(StoredCard card) {
		mPaymentParams.setHash(mPayUHashes.getPaymentHash());
		mPaymentParams.setCardToken(card.getCardToken());
		mPaymentParams.setNameOnCard(card.getNameOnCard());
		mPaymentParams.setExpiryMonth(card.getExpiryMonth());
		mPaymentParams.setExpiryYear(card.getExpiryYear());
		mPaymentParams.setCvv(cvvNumber.getText().toString());
		PostData postData = new PaymentPostParams(mPaymentParams, "CC").getPaymentPostParams();
		// On success the post string is stored in payuConfig, which is the only extra
		// PaymentsActivity receives.
		if (postData.getCode() == 0) {
			payuConfig.setData(postData.getResult());
			Intent intent = new Intent(StoreCardActivity.this, PaymentsActivity.class);
			intent.putExtra("payuConfig", payuConfig);
			startActivityForResult(intent, 100);
		} else {
			Toast.makeText(StoreCardActivity.this, postData.getResult(), Toast.LENGTH_LONG).show();
		}
	}

	/** The result of PaymentsActivity (request 100) is handed on unchanged, then this screen closes. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results for other request codes are ignored and the screen stays open.
		if (requestCode == 100) {
			setResult(resultCode, data);
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// super closes the screen first so the slide transition applies to the exit.
		super.onBackPressed();
		overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
	}
}

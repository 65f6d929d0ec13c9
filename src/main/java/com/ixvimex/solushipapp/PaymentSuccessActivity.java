package com.ixvimex.solushipapp;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.ixvimex.solushipV1.R;
import com.ixvimex.solushipV1.common.ColorChange;
import com.ixvimex.solushipV1.paymentcontroller.PaymentParamsCheck;
import com.ixvimex.solushipV1.webservice.ShipnowWebserviceForPaymentEnabled;

/**
 * Shown once a PayU payment went through (extra "paramsCheck"). For a shipment payment it books the
 * shipment, as a Moneris payment does, which then returns to MainActivity.
 */
public class PaymentSuccessActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payu_payment_success);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setBackgroundDrawable(new ColorChange().changeactioncolor(this));
		PaymentParamsCheck paramsCheck = (PaymentParamsCheck) getIntent().getSerializableExtra("paramsCheck");
		// PayUBase starts this screen with an "orderId" only: nothing more to show or book then.
		if (paramsCheck != null && paramsCheck.getQuoteRequest() != null) {
			((TextView) findViewById(R.id.total_amount)).setText(
					String.valueOf(paramsCheck.getQuoteRequest().getQuoteresponse().getTotalAmount()));
			if (!paramsCheck.isInvoice()) {
				new ShipnowWebserviceForPaymentEnabled(this, paramsCheck.getQuoteRequest()).execute();
			}
		}
	}
}

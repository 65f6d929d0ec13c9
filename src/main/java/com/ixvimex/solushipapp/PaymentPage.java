/*
 * Fills the summary from the QuoteRequest extra: both addresses, the chosen quote's carrier and
 * total, and one list row per package. The pickup checkbox writes straight into the static
 * pickupRequired, so the choice outlives this screen. That choice is copied into the request only
 * when book runs. book either sends the request for booking or wraps it in a PaymentParamsCheck
 * for the gateway screen, depending on the session's payment flag.
 */
package com.ixvimex.solushipapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvimex.solushipV1.R;
import com.ixvimex.solushipV1.common.ColorChange;
import com.ixvimex.solushipV1.common.PaymentCustomList;
import com.ixvimex.solushipV1.common.SolushipSession;
import com.ixvimex.solushipV1.model.GetquotesAddressModel;
import com.ixvimex.solushipV1.model.Packages;
import com.ixvimex.solushipV1.model.QuoteRequest;
import com.ixvimex.solushipV1.model.QuoteResponse;
import com.ixvimex.solushipV1.moneris.MonerisCardPayment;
import com.ixvimex.solushipV1.paymentcontroller.PaymentParamsCheck;
import com.ixvimex.solushipV1.utility.DefaultUtility;
import com.ixvimex.solushipV1.webservice.shipnowwebservice;

import java.util.List;

/**
 * The shipment's summary before booking, started with the extra "quoteRequest" (QuoteRequest with the
 * chosen quote in quoteresponse). Ship now books it at once (shipnowwebservice) while the session's
 * payment is off; with payment on, pay now hands the request to the session's payment gateway: 1 is
 * Moneris (MonerisCardPayment), any other PayU (PaymentOption), both with the extra "paramsCheck".
 */
public class PaymentPage extends Activity {

	/**
	 * Whether the booking asks the carrier for a pickup; the drawer's quick shipment turns it off.
	 */
	public static boolean pickupRequired = true;

	/**
	 * Read once from the intent; book sets its pickup flag before handing it on.
	 */
	private QuoteRequest quoteRequest;
	/**
	 * Supplies the payment flag that picks both the button label and the path book takes, plus the
	 * gateway id.
	 */
	private SolushipSession session;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment_page);
		getActionBar().setBackgroundDrawable(new ColorChange().changeactioncolor(this));
		session = new SolushipSession(this);
		quoteRequest = (QuoteRequest) getIntent().getExtras().getSerializable("quoteRequest");

		((TextView) findViewById(R.id.paymentpage_from)).setText(getResources().getString(R.string.booking_from) + ": " + address(quoteRequest.getFromaddress()));
		((TextView) findViewById(R.id.paymentpage_to)).setText(getResources().getString(R.string.booking_to) + ": " + address(quoteRequest.getToaddress()));
		QuoteResponse quote = quoteRequest.getQuoteresponse();
		// Without a chosen quote, the carrier and total views keep the layout's own text.
		if (quote != null) {
			((TextView) findViewById(R.id.paymentpage_carrier)).setText(quote.getMasterCarrierName() + " - " + quote.getMasterServiceName());
			// Falls back to "$" when the quote has no currency symbol.
			String symbol = quote.getCurrencySymbol() != null ? quote.getCurrencySymbol() : "$";
			((TextView) findViewById(R.id.paymentpage_total)).setText(symbol + " " + quote.getTotalAmount());
		}

		List<Packages> packages = quoteRequest.getPackages();
		// A null package list gives zero rows instead of failing. The three arrays share an index,
		// one entry per package.
		int count = packages == null ? 0 : packages.size();
		String[] number = new String[count];
		String[] value = new String[count];
		String[] weight = new String[count];
		for (int i = 0; i < count; i++) {
			Packages p = packages.get(i);
			// Envelope shipments label every row "Envelope". Other rows are numbered from 1, so
			// the third package reads "Parcel 3".
			number[i] = "env".equals(quoteRequest.getShipmentType()) ? "Envelope" : "Parcel " + (i + 1);
			// With number() the row reads like "10 x 8 x 2.5", followed by the unit held in
			// DefaultUtility.
			value[i] = number(p.getLength()) + " x " + number(p.getWidth()) + " x " + number(p.getHeight()) + " " + DefaultUtility.dimensionsUnit;
			weight[i] = number(p.getWeight()) + " " + DefaultUtility.weightUnit;
		}
		((ListView) findViewById(R.id.paymentpage_packages)).setAdapter(new PaymentCustomList(this, number, value, weight));

		CheckBox pickup = (CheckBox) findViewById(R.id.paymentpage_pickup);
		// Starts from the static value, so a change made here carries over to the next time the
		// page opens.
		pickup.setChecked(pickupRequired);
		pickup.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				pickupRequired = isChecked;
			}
		});

		Button shipNow = (Button) findViewById(R.id.paymentpage_shipnow);
		// The same button serves both paths; only its label shows which one book will take.
		shipNow.setText(session.isPaymentEnable() ? R.string.paynow_button : R.string.ship_now);
		shipNow.setBackground(new ColorChange().changebuttoncolor(this));
		shipNow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				book();
			}
		});
	}

	private void book() {
		// Copied at booking time, so the last checkbox state is the one booked.
		quoteRequest.setPickupRequired(pickupRequired);
		// With payment off, the shipment is booked directly and no payment screen opens.
		if (!session.isPaymentEnable()) {
			new shipnowwebservice(PaymentPage.this, quoteRequest).execute();
			return;
		}
		PaymentParamsCheck paramsCheck = new PaymentParamsCheck();
		paramsCheck.setQuoteRequest(quoteRequest);
		// False marks a shipment payment rather than an invoice; PaymentSuccessActivity books the
		// shipment only when this is false.
		paramsCheck.setInvoice(false);
		paramsCheck.setPaymentGatewayId(session.getPaymentGatewayId());
		// Gateway id 1 picks Moneris; every other id, 0 included, picks PayU's PaymentOption.
		Intent intent = new Intent(this, session.getPaymentGatewayId() == 1 ? MonerisCardPayment.class : PaymentOption.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("paramsCheck", paramsCheck);
		intent.putExtras(bundle);
		startActivity(intent);
		overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
	}

	/**
	 * The address as the home form shows it; "" when there is none.
	 */
	private static String address(GetquotesAddressModel address) {
		return address == null ? "" : MainActivity.displayAddress(address);
	}

	/**
	 * 12.0 as "12", 2.5 as "2.5".
	 */
	private static String number(double value) {
		// Math.rint gives the nearest whole value, so equality means there is no fraction. 12.0
		// equals rint(12.0) and prints through the long cast as "12". 2.5 differs from rint(2.5),
		// which is 2.0, so it prints as "2.5".
		return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
	}

	@Override
	public void onBackPressed() {
		// The exit animation is set after finish so that it replaces the default transition.
		finish();
		overridePendingTransition(R.anim.static_screen_out, R.anim.push_out_right);
	}
}

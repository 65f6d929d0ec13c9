/*
 * Drives PayU checkout under Robolectric. openOptions builds a quote request and starts
 * PaymentOption, and choose taps a tile and returns the intent of the screen it starts. The test
 * then builds that screen itself, fills it in, and calls finishPayment, which replays the form
 * post PaymentsActivity's WebView would make and passes each activity's result back up the chain.
 * Whether PayU answers with success or failure depends on the static PaymentApi.payuPaid flag.
 * Each posted payment is read back from PaymentApi.payuPayments through lastPayment.
 */
package com.ixvimex.payu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;

import com.ixvimex.Accounts;
import com.ixvimex.Screen;
import com.ixvimex.solushipV1.R;
import com.ixvimex.solushipV1.model.GetquotesAddressModel;
import com.ixvimex.solushipV1.model.InvoiceDetailsBean;
import com.ixvimex.solushipV1.model.Packages;
import com.ixvimex.solushipV1.model.QuoteRequest;
import com.ixvimex.solushipV1.model.QuoteResponse;
import com.ixvimex.solushipV1.paymentcontroller.PaymentParamsCheck;
import com.ixvimex.solushipV1.payumoney.PayUBase;
import com.ixvimex.solushipV1.payumoney.PaymentsActivity;
import com.ixvimex.solushipapp.DebitCard;
import com.ixvimex.solushipapp.MainActivity;
import com.ixvimex.solushipapp.NetBanking;
import com.ixvimex.solushipapp.PaymentOption;
import com.ixvimex.solushipapp.PaymentSuccessActivity;
import com.ixvimex.solushipapp.StoreCardActivity;
import com.payu.india.Model.PaymentParams;
import com.payu.india.Model.PayuConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import stubserver.BookingApi;
import stubserver.PaymentApi;
import stubserver.State;

/** Paying through PayU from PaymentOption: card, net banking and stored card against the stand-in PayU. */
@RunWith(com.ixvimex.SandboxRunner.class)
public class PayuPaymentTest {

	/**
	 * The user_credentials value a stored-card payment carries, and the key under which
	 * PaymentApi.payuStoredCards holds that user's cards.
	 */
	static final String USER = "YOUR_MERCHANT_KEY:payutest@payu.in";

	/**
	 * PaymentApi.payuPaid is static, so one paid test would turn every later payment into a
	 * success; resetting it keeps failure the default that the card, net banking and stored card
	 * tests assert.
	 */
	@After
	public void unpaidAgain() {
		PaymentApi.payuPaid = false;
	}

	/** PaymentOption for a booking of this total picked up at Jane Roe's, as PaymentPage starts it. */
	static PaymentOption openOptions(String total) {
		// The total set here is what the options screen shows and what PayU receives as "amount",
		// e.g. "25.40" in both places.
		QuoteResponse quote = new QuoteResponse();
		quote.setMasterCarrierName("Maple Express");
		quote.setTotalAmount(total);
		QuoteRequest request = new QuoteRequest();
		request.setQuoteresponse(quote);
		request.setFromaddress(address("Jane Roe", "12 Main St", "Ottawa", "K1A 0B1"));
		request.setToaddress(address("Alex Admin", "1 Front St W", "Toronto", "M5V 3L9"));
		Packages parcel = new Packages();
		parcel.setLength(10);
		parcel.setWidth(8);
		parcel.setHeight(6);
		parcel.setWeight(4.5);
		// singletonList is immutable and is not an ArrayList, so the one parcel is copied into an
		// ArrayList.
		request.setPackages(new ArrayList<Packages>(Collections.singletonList(parcel)));
		PaymentParamsCheck params = new PaymentParamsCheck();
		params.setQuoteRequest(request);
		params.setPaymentGatewayId(2);
		return open(params);
	}

	/**
	 * The options screen joins these fields as name, street, city and "Canada - postal" on
	 * separate lines, which the first test matches exactly.
	 */
	static GetquotesAddressModel address(String name, String street, String city, String postal) {
		GetquotesAddressModel m = new GetquotesAddressModel();
		m.setName(name);
		m.setAddress1(street);
		m.setCity(city);
		m.setCountry("Canada");
		m.setZipcode(postal);
		return m;
	}

	static PaymentOption open(PaymentParamsCheck params) {
		// PaymentOption reads its booking from the "paramsCheck" extra, so PaymentParamsCheck must
		// be passable through an Intent.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentOption.class).putExtra("paramsCheck", params);
		// setup() runs create, start and resume, so the tiles exist and respond to clicks when the
		// test uses them.
		return Robolectric.buildActivity(PaymentOption.class, intent).setup().get();
	}

	/** Taps a payment tile and opens the screen PayU's details lead to; returns its intent. */
	static Intent choose(PaymentOption option, int tile, Class<? extends Activity> screen) {
		// Robolectric records a started activity but does not run it; Screen.waitForStart returns
		// the intent, and the caller builds the screen from it so that screen's result can later
		// be routed back with that same intent.
		option.findViewById(tile).performClick();
		return Screen.waitForStart(screen);
	}

	/**
	 * After Make Payment: opens PaymentsActivity, does what its WebView would (posts the payment to PayU, which
	 * sends the browser on to surl or furl) and hands the results back to the chooser and PaymentOption.
	 */
	static PaymentsActivity finishPayment(Activity chooser, Intent chooserIntent, PaymentOption option) throws IOException {
		// Make Payment must already have started PaymentsActivity, or this wait has no intent to
		// return.
		Intent payIntent = Screen.waitForStart(PaymentsActivity.class);
		PaymentsActivity web = Robolectric.buildActivity(PaymentsActivity.class, payIntent).setup().get();
		// The same URL-encoded form that PaymentsActivity would load in its WebView, taken from
		// the PayuConfig data, is posted to PayU's test payment endpoint.
		HttpURLConnection con = (HttpURLConnection) new URL("https://mobiletest.payu.in/_payment").openConnection();
		// Redirects are not followed, so the 302's Location (surl on success, furl on failure) can
		// be handed to the WebViewClient as a page load would be.
		con.setInstanceFollowRedirects(false);
		con.setDoOutput(true);
		con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		con.getOutputStream().write(((PayuConfig) payIntent.getParcelableExtra("payuConfig")).getData().getBytes(StandardCharsets.UTF_8));
		assertEquals(302, con.getResponseCode());
		WebView view = (WebView) web.findViewById(R.id.webview);
		// A true return means the client consumed the surl or furl itself; that is what finishes
		// PaymentsActivity with a result, which the next line checks.
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, con.getHeaderField("Location")));
		assertTrue(web.isFinishing());
		// Results go up in order: PaymentsActivity's result must reach the chooser first, since
		// the chooser only finishes and sets its own result after that, and PaymentOption needs
		// that result in the next step.
		shadowOf(chooser).receiveResult(payIntent, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
		assertTrue(chooser.isFinishing());
		// chooserIntent is the request PaymentOption started the chooser with, so PaymentOption
		// matches this result to its own start.
		shadowOf(option).receiveResult(chooserIntent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
		return web;
	}

	/** Types a VISA card, 12/2028, CVV 123 and taps Make Payment. */
	static DebitCard payByCard(Intent intent) {
		DebitCard card = Robolectric.buildActivity(DebitCard.class, intent).setup().get();
		((EditText) card.findViewById(R.id.cardno)).setText("4242424242424242");
		((EditText) card.findViewById(R.id.holdername)).setText("Jane Roe");
		((Spinner) card.findViewById(R.id.month)).setSelection(12);
		((Spinner) card.findViewById(R.id.year)).setSelection(3);
		((EditText) card.findViewById(R.id.cvv_num)).setText("123");
		// The click starts PaymentsActivity, which finishPayment then waits for; this method does
		// not finish the payment itself.
		card.findViewById(R.id.makepayment).performClick();
		return card;
	}

	static Map<String, String> lastPayment() {
		// Returns the newest post PayU recorded; with no post recorded, get(-1) throws
		// IndexOutOfBoundsException instead of returning null.
		return PaymentApi.payuPayments.get(PaymentApi.payuPayments.size() - 1);
	}

	@Test
	public void optionsShowThePickupAddressTotalAndWaysToPay() {
		List<String> texts = Screen.texts(openOptions("25.40"));

		// The pickup block is one view whose lines are joined by "\n"; the delivery address is not
		// expected on this screen.
		assertTrue(texts.toString(), texts.contains("Jane Roe\n12 Main St\nOttawa\nCanada - K1A 0B1"));
		assertTrue(texts.containsAll(Arrays.asList("25.40", "Stored Cards", "Credit / Debit Card", "Net Banking")));
	}

	@Test
	public void cardPaymentEndsUnpaidAndOptionsSaySo() throws IOException {
		// payuPaid is false here, so PayU redirects to furl and PaymentsActivity returns
		// "Failure".
		PaymentOption option = openOptions("25.40");
		Intent intent = choose(option, R.id.card_layout, DebitCard.class);

		PaymentsActivity web = finishPayment(payByCard(intent), intent, option);

		assertEquals("Failure", shadowOf(web).getResultIntent().getStringExtra("result"));
		assertEquals("Sorry, your payment is not completed. Please try again.", ShadowToast.getTextOfLatestToast());
		// On failure PaymentOption shows the toast and closes, instead of going on to booking.
		assertTrue(option.isFinishing());
		assertEquals("failure", lastPayment().get("status"));
		// "CC" is the pg PayU receives for a card entered on DebitCard.
		assertEquals("CC", lastPayment().get("pg"));
		assertEquals("25.40", lastPayment().get("amount"));
	}

	@Test
	public void paidCardPaymentBooksTheShipmentAndConfirmsThePayment() throws IOException {
		String user = "payu1";
		Accounts.logIn(user, Accounts.PASSWORD);
		// With payuPaid set, PayU redirects to surl, which leads to booking and confirmation.
		PaymentApi.payuPaid = true;
		PaymentOption option = openOptions("25.40");
		Intent intent = choose(option, R.id.card_layout, DebitCard.class);

		PaymentsActivity web = finishPayment(payByCard(intent), intent, option);

		assertTrue(option.isFinishing());
		assertEquals("success", lastPayment().get("status"));
		PaymentSuccessActivity success = Screen.follow(PaymentSuccessActivity.class);
		assertTrue(Screen.texts(success).containsAll(Arrays.asList("Payment successful", "25.40")));
		// PaymentSuccessActivity goes on to the home screen; waiting for that start lets booking
		// finish before the shipments are read.
		Screen.waitForStart(MainActivity.class);
		BookingApi.Shipment booked = null;
		for (BookingApi.Shipment s : State.get().shipments.values()) {
			// Keeps the last shipment of this user in iteration order; if none matches, booked
			// stays null and the next line fails with a NullPointerException.
			booked = user.equals(s.username) ? s : booked;
		}
		assertEquals("25.40", booked.totalAmount);
		String orderId = String.valueOf(booked.orderId);
		// The payment confirmation for the order is stored after the booking, asynchronously, so
		// the test waits for it instead of reading at once.
		Screen.waitFor(() -> State.get().payments.containsKey(orderId));
		String response = shadowOf(web).getResultIntent().getStringExtra("payu_response");
		// payu_response is a query string without "?"; adding one lets Uri.parse read mihpayid,
		// which must equal the id saved against the order.
		assertEquals(Uri.parse("?" + response).getQueryParameter("mihpayid"), State.get().payments.get(orderId));
	}

	/** An SBI Maestro card has no expiry and CVV: their inputs hide, and Make Payment hands the card on without them. */
	@Test
	public void maestroCardIsNotAskedForHiddenExpiryAndCvv() {
		Intent intent = choose(openOptions("25.40"), R.id.card_layout, DebitCard.class);
		DebitCard card = Robolectric.buildActivity(DebitCard.class, intent).setup().get();
		((EditText) card.findViewById(R.id.cardno)).setText("5044350000000006");
		((EditText) card.findViewById(R.id.holdername)).setText("Jane Roe");
		// Typing the card number alone hides the CVV input; nothing is typed into expiry or CVV
		// before the click.
		assertEquals(View.GONE, card.findViewById(R.id.cvv_num).getVisibility());

		card.findViewById(R.id.makepayment).performClick();

		// The private field is read by reflection because the click builds the params there; the
		// number is set even though expiry and CVV are absent.
		PaymentParams params = ReflectionHelpers.getField(card, "mPaymentParams");
		assertEquals("5044350000000006", params.getCardNumber());
	}

	@Test
	public void netBankingPaysThroughTheChosenBank() throws IOException {
		PaymentOption option = openOptions("40.00");
		Intent intent = choose(option, R.id.netbanking_layout, NetBanking.class);
		NetBanking bank = Robolectric.buildActivity(NetBanking.class, intent).setup().get();
		Spinner banks = (Spinner) bank.findViewById(R.id.payu_choices);
		List<String> names = new ArrayList<>();
		// Collects each bank name shown in the spinner so the test can choose one by label rather
		// than by position.
		for (int i = 0; i < banks.getCount(); i++) {
			names.add(String.valueOf(banks.getItemAtPosition(i)));
		}
		assertTrue(names.toString(), names.containsAll(Arrays.asList("AXIS Bank NetBanking", "HDFC Bank", "ICICI Netbanking", "State Bank of India")));

		banks.setSelection(names.indexOf("HDFC Bank"));
		bank.findViewById(R.id.makepayment).performClick();
		finishPayment(bank, intent, option);

		assertEquals("NB", lastPayment().get("pg"));
		// Choosing "HDFC Bank" sends PayU the bank code "HDFB" together with pg "NB".
		assertEquals("HDFB", lastPayment().get("bankcode"));
		assertEquals("failure", lastPayment().get("status"));
		assertTrue(option.isFinishing());
	}

	@Test
	public void storedCardPaysWithItsTokenAndTheCvv() throws IOException {
		PaymentOption option = openOptions("12.00");
		Intent intent = choose(option, R.id.stored_card_layout, StoreCardActivity.class);
		StoreCardActivity stored = Robolectric.buildActivity(StoreCardActivity.class, intent).setup().get();
		// The stored card is listed masked, with its type in brackets.
		assertTrue(Screen.texts(stored).contains("512345XXXXXX2346 (MAST)"));
		EditText cvv = (EditText) stored.findViewById(R.id.cvv_num);

		// The first tap with an empty CVV only sets an error on that field; nothing is posted
		// until the CVV is typed and the button tapped again.
		stored.findViewById(R.id.makepayment).performClick();
		assertEquals("Please enter CVV number", String.valueOf(cvv.getError()));

		cvv.setText("123");
		stored.findViewById(R.id.makepayment).performClick();
		finishPayment(stored, intent, option);

		// A stored-card payment posts the card's token and the user's credentials instead of a
		// card number.
		assertEquals("3f2a9c81d6e4b07a5c12", lastPayment().get("store_card_token"));
		assertEquals(USER, lastPayment().get("user_credentials"));
		assertEquals("failure", lastPayment().get("status"));
	}

	@Test
	public void withoutStoredCardsNoCardScreenOpens() {
		// Removing this user's cards makes the stored-card fetch return none; the finally block
		// puts them back so later tests still find the card.
		Map<String, Map<String, Object>> cards = PaymentApi.payuStoredCards.remove(USER);
		try {
			PaymentOption option = openOptions("12.00");
			option.findViewById(R.id.stored_card_layout).performClick();
			// The tap shows a progress dialog while cards are fetched; waiting for it to close
			// makes sure the fetch has ended before anything is checked.
			ProgressDialog wait = (ProgressDialog) ShadowDialog.getLatestDialog();
			Screen.waitFor(() -> !wait.isShowing());

			assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
			// With no cards, PaymentOption stays open and starts nothing.
			assertFalse(option.isFinishing());
		} finally {
			PaymentApi.payuStoredCards.put(USER, cards);
		}
	}

	@Test
	public void payUBaseOffersTheQuoteTotalForItsOrder() {
		QuoteResponse quote = new QuoteResponse();
		quote.setTotalAmount("25.40");
		QuoteRequest request = new QuoteRequest();
		request.setQuoteresponse(quote);
		request.setFromaddress(address("Jane Roe", "12 Main St", "Ottawa", "K1A 0B1"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayUBase.class).putExtra("quoteRequest", request).putExtra("orderId", "1001");

		// Only create() runs, because PayUBase starts the options screen from onCreate; its intent
		// is then read without building that screen.
		PayUBase base = Robolectric.buildActivity(PayUBase.class, intent).create().get();

		Intent options = shadowOf(base).getNextStartedActivity();
		assertEquals("1001", options.getStringExtra("orderId"));
		// The quote total "25.40" becomes the amount in the payment_params extra, and the order id
		// "1001" is passed on unchanged.
		assertEquals("25.40", ((PaymentParams) options.getParcelableExtra("payment_params")).getAmount());
	}

	@Test
	public void invoicePaymentListsTheInvoicesInsteadOfTheAddress() {
		QuoteResponse quote = new QuoteResponse();
		quote.setTotalAmount("80.00");
		QuoteRequest request = new QuoteRequest();
		request.setQuoteresponse(quote);
		ArrayList<InvoiceDetailsBean> invoices = new ArrayList<>();
		// Two invoices and no addresses are given, so the screen must render from the invoice list
		// alone.
		for (long id : new long[] {501, 502}) {
			InvoiceDetailsBean invoice = new InvoiceDetailsBean();
			invoice.setInvoiceId(id);
			invoices.add(invoice);
		}
		PaymentParamsCheck params = new PaymentParamsCheck();
		params.setQuoteRequest(request);
		params.setInvoice(true);
		params.setInvoiceDetailsBeans(invoices);

		List<String> texts = Screen.texts(open(params));

		// Invoice ids are listed one per line, e.g. 501 and 502 become "501\n502".
		assertTrue(texts.toString(), texts.contains("501\n502"));
		// No view may show "null", which would appear if absent address fields were printed.
		assertFalse(texts.toString(), texts.toString().contains("null"));
	}
}

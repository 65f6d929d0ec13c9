/*
 * Drives the MonerisCardPayment screen with shipment or invoice payment parameters and checks what
 * the stubserver classes record after each card payment: shipments, payments, invoice balances or
 * the toast shown. Each test logs in a fresh account or deliberately stays logged out, then opens
 * the screen with a PaymentParamsCheck that `shipment` or `invoices` builds. The static
 * `PaymentApi.monerisApprove` flag decides whether the gateway approves, and `declineAgain` resets
 * it after every test. The last two tests skip the form and run `UpdatePayInvoiceWebservice`
 * directly through `recordInvoicePayment`, so the failure paths of recording an invoice payment
 * can be driven on their own.
 */
package com.ixvimex.moneris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixvimex.Accounts;
import com.ixvimex.Screen;
import com.ixvimex.solushipV1.R;
import com.ixvimex.solushipV1.common.SolushipSession;
import com.ixvimex.solushipV1.model.GetquotesAddressModel;
import com.ixvimex.solushipV1.model.InvoiceDetailsBean;
import com.ixvimex.solushipV1.model.Packages;
import com.ixvimex.solushipV1.model.QuoteRequest;
import com.ixvimex.solushipV1.model.QuoteResponse;
import com.ixvimex.solushipV1.moneris.CCRequestObject;
import com.ixvimex.solushipV1.moneris.CCResponseObject;
import com.ixvimex.solushipV1.moneris.CreditCard;
import com.ixvimex.solushipV1.moneris.MonerisCardPayment;
import com.ixvimex.solushipV1.paymentcontroller.PaymentParamsCheck;
import com.ixvimex.solushipV1.webservice.UpdatePayInvoiceWebservice;
import com.ixvimex.solushipapp.MainActivity;

import JavaAPI.Receipt;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.BookingApi;
import stubserver.InvoiceApi;
import stubserver.PaymentApi;
import stubserver.State;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Locale;

/** Paying a shipment or invoices by card through MonerisCardPayment against the stand-in gateway. */
@RunWith(com.ixvimex.SandboxRunner.class)
public class MonerisCardPaymentTest {

	/**
	 * A card number used by every test that expects the form's checks to pass.
	 */
	static final String VISA = "4242424242424242";

	/**
	 * The approval flag is static and outlives a test, so it goes back to false here and each test
	 * starts from a declining gateway unless it sets the flag itself.
	 */
	@After
	public void declineAgain() {
		PaymentApi.monerisApprove = false;
	}

	/** A shipment payment as PaymentPage builds it: the booking with its chosen quote of this total. */
	static PaymentParamsCheck shipment(String total) {
		// The screen shows the quote's symbol and total joined by a space, so a total of "25.40"
		// is asserted as "$ 25.40".
		QuoteResponse quote = new QuoteResponse();
		quote.setMasterCarrierName("Maple Express");
		quote.setMasterServiceName("Ground");
		quote.setTotalAmount(total);
		quote.setCurrencySymbol("$");
		QuoteRequest request = new QuoteRequest();
		// The sender's name is given as Unicode escapes, and the approved-card test checks that
		// the booked shipment keeps it unchanged.
		request.setFromaddress(address("\u0B9F\u0BBE\u0BA9\u0BBE", "100 Wellington St", "Ottawa", "K1A0B1"));
		request.setToaddress(address("Alex Admin", "1 Front St W", "Toronto", "M5V3L9"));
		request.setShipmentType("package");
		Packages parcel = new Packages();
		parcel.setLength(10);
		parcel.setWidth(8);
		parcel.setHeight(6);
		parcel.setWeight(4.5);
		request.setPackages(new ArrayList<Packages>(Collections.singletonList(parcel)));
		request.setQuoteresponse(quote);
		PaymentParamsCheck params = new PaymentParamsCheck();
		params.setQuoteRequest(request);
		// Gateway id 1 is the one every payment in these tests goes through.
		params.setPaymentGatewayId(1);
		return params;
	}

	/**
	 * Only the name, street, city and postal code vary, and every address is in Ontario, Canada
	 * with the same phone number.
	 */
	static GetquotesAddressModel address(String name, String street, String city, String postal) {
		GetquotesAddressModel m = new GetquotesAddressModel();
		m.setName(name);
		m.setPhoneNo("6135550199");
		m.setAddress1(street);
		m.setCity(city);
		m.setProvince("Ontario");
		m.setProvinceCode("ON");
		m.setCountry("Canada");
		m.setZipcode(postal);
		return m;
	}

	/** An invoice payment as the invoice list builds it: the selected invoices, the sum of their balances. */
	static PaymentParamsCheck invoices(InvoiceApi.Invoice... selected) {
		ArrayList<InvoiceDetailsBean> beans = new ArrayList<InvoiceDetailsBean>();
		double total = 0;
		for (InvoiceApi.Invoice inv : selected) {
			InvoiceDetailsBean bean = new InvoiceDetailsBean();
			bean.setInvoiceId(inv.invoiceId);
			bean.setBalanceDue(inv.balanceDue);
			beans.add(bean);
			// The asserted figures fit balances 1.13 times the created amounts: 40 gives 45.20 and
			// 10+20 gives 33.90, so two selected invoices sum to 79.10.
			total += inv.balanceDue;
		}
		QuoteResponse quote = new QuoteResponse();
		// Locale.US keeps a dot as the decimal mark whatever the default locale is, so 79.1
		// formats as "79.10".
		quote.setTotalAmount(String.format(Locale.US, "%.2f", total));
		quote.setCurrencySymbol("$");
		QuoteRequest request = new QuoteRequest();
		request.setQuoteresponse(quote);
		PaymentParamsCheck params = new PaymentParamsCheck();
		params.setInvoice(true);
		params.setInvoiceDetailsBeans(beans);
		params.setQuoteRequest(request);
		params.setPaymentGatewayId(1);
		return params;
	}

	static MonerisCardPayment open(PaymentParamsCheck params) {
		// The activity reads its parameters from the "paramsCheck" extra; `setup()` takes it
		// through create, start and resume before the test touches any view.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MonerisCardPayment.class).putExtra("paramsCheck", params);
		return Robolectric.buildActivity(MonerisCardPayment.class, intent).setup().get();
	}

	/** Types the card, picks 12/2028 and taps Make Payment. */
	static void pay(MonerisCardPayment page, String cardNumber) {
		((EditText) page.findViewById(R.id.cardno)).setText(cardNumber);
		((Spinner) page.findViewById(R.id.month)).setSelection(12);
		((Spinner) page.findViewById(R.id.year)).setSelection(3);
		page.findViewById(R.id.makepayment).performClick();
	}

	/**
	 * The wait ends only once a toast exists, so a test whose screen shows none can block here.
	 */
	static String toast() {
		Screen.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	static String logIn() {
		// Each call makes a new "customer" account and returns its username, which the
		// approved-card test uses to find its shipment.
		String user = Accounts.newAccount("customer");
		Accounts.logIn(user, Accounts.PASSWORD);
		return user;
	}

	@Test
	public void declinedCardShowsItsMessage() {
		logIn();
		MonerisCardPayment page = open(shipment("25.40"));
		// The total must be on screen before paying, which shows the quote's total reached the
		// form.
		assertTrue(Screen.texts(page).contains("$ 25.40"));

		pay(page, VISA);

		assertEquals("Sorry, your payment is not completed. Please try again.", toast());
		// A declined card leaves the user on the payment screen to try again.
		assertFalse(page.isFinishing());
	}

	@Test
	public void approvedCardBooksTheShipmentAndConfirmsThePayment() {
		String user = logIn();
		PaymentApi.monerisApprove = true;
		MonerisCardPayment page = open(shipment("25.40"));

		pay(page, VISA);

		// An approved payment leaves for MainActivity, and the shipment is looked up only after
		// that start.
		Screen.waitForStart(MainActivity.class);
		assertTrue(page.isFinishing());
		BookingApi.Shipment booked = null;
		// The loop keeps the last shipment owned by this user; if none matches, `booked` stays
		// null and the next assertion throws.
		for (BookingApi.Shipment s : State.get().shipments.values()) {
			booked = user.equals(s.username) ? s : booked;
		}
		assertEquals("25.40", booked.totalAmount);
		assertEquals("\u0B9F\u0BBE\u0BA9\u0BBE", booked.from.name);
		String orderId = String.valueOf(booked.orderId);
		// The payment is recorded under the shipment's order id, which may happen after
		// MainActivity starts, hence the wait.
		Screen.waitFor(() -> State.get().payments.containsKey(orderId));
		assertTrue(State.get().payments.get(orderId).endsWith("-0_10"));
	}

	@Test
	public void payingSelectedInvoicesLowersTheirBalances() {
		String user = logIn();
		PaymentApi.monerisApprove = true;
		InvoiceApi.Invoice first = InvoiceApi.createInvoice(Accounts.account(user), 40);
		InvoiceApi.Invoice second = InvoiceApi.createInvoice(Accounts.account(user), 10, 20);
		InvoiceApi.Invoice unselected = InvoiceApi.createInvoice(Accounts.account(user), 5);
		MonerisCardPayment page = open(invoices(first, second));
		// Only the two selected invoices are totalled (45.20 + 33.90 = 79.10); the third is left
		// out.
		assertTrue(Screen.texts(page).contains("$ 79.10"));

		pay(page, VISA);

		Screen.waitForStart(MainActivity.class);
		assertEquals("success", MainActivity.payInvoice);
		assertEquals(0, first.balanceDue, 0.001);
		assertEquals(0, second.balanceDue, 0.001);
		// The unselected invoice keeps its full balance of 5.65 (5 × 1.13), so only the chosen
		// invoices are paid.
		assertEquals(5.65, unselected.balanceDue, 0.001);
	}

	@Test
	public void cardFailingVerificationIsNotCharged() {
		logIn();
		PaymentApi.monerisApprove = true;
		MonerisCardPayment page = open(shipment("25.40"));

		// This number differs from VISA only in its last digit; the gateway would approve, so the
		// asserted message shows the card is refused before any charge.
		pay(page, "4242424242424241");

		assertEquals("You have entered invalid card details. Please check your card details", toast());
		assertFalse(page.isFinishing());
	}

	@Test
	public void cardFormMarksTheFirstMissingField() {
		// No login is needed here because the form's own checks stop the payment before any
		// request goes out.
		MonerisCardPayment page = open(shipment("25.40"));
		EditText number = (EditText) page.findViewById(R.id.cardno);
		Spinner month = (Spinner) page.findViewById(R.id.month);

		page.findViewById(R.id.makepayment).performClick();
		// An empty form marks the card number first, and the month is not flagged until a number
		// is entered.
		assertEquals("Please enter a card number", String.valueOf(number.getError()));

		number.setText(VISA);
		page.findViewById(R.id.makepayment).performClick();
		assertEquals("Please select the card expire month", String.valueOf(((TextView) month.getSelectedView()).getError()));
		// Neither click produced a toast, which shows no payment was attempted.
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aCardWhoseExpiryIsHiddenGoesToTheGateway() {
		logIn();
		MonerisCardPayment page = open(shipment("25.40"));
		((EditText) page.findViewById(R.id.cardno)).setText("5044350000000000");
		// For this number the form hides the month spinner, so a click with no expiry still gets
		// past the form.
		assertEquals(View.GONE, page.findViewById(R.id.month).getVisibility());

		page.findViewById(R.id.makepayment).performClick();

		// The form asks no expiry for this card, so the gateway, not the form, refuses it.
		assertEquals("You have entered invalid card details. Please check your card details", toast());
	}

	@Test
	public void withoutAMerchantAccountNothingIsCharged() {
		// Not logged in: /merchantAccount answers 219, so the account lacks the store id and API token.
		MonerisCardPayment page = open(shipment("25.40"));

		pay(page, VISA);

		assertEquals("Invalid Merchant account details, please contact your admin", toast());
	}

	@Test
	public void expiredSessionWhileRecordingInvoicePaymentIsAFailure() {
		// The session is set up by hand with a token the server does not accept, instead of
		// through `Accounts.logIn`.
		SolushipSession session = new SolushipSession(RuntimeEnvironment.getApplication());
		session.setAuthToken("expired-token");
		session.setLogged(true);
		InvoiceApi.Invoice invoice = InvoiceApi.createInvoice(Accounts.account(Accounts.newAccount("customer")), 30);

		recordInvoicePayment(invoice);

		assertEquals("failure", MainActivity.payInvoice);
		// Rejecting the token logs the session out as well as reporting failure.
		assertFalse(session.isLogged());
		// The balance stays at 30 × 1.13 = 33.9, so nothing was paid.
		assertEquals(33.9, invoice.balanceDue, 0.001);
	}

	@Test
	public void recordingInvoicePaymentWithoutANetworkIsAFailure() {
		InvoiceApi.Invoice invoice = InvoiceApi.createInvoice(Accounts.account(logIn()), 30);
		// With no active network the webservice fails before reaching the server.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

		recordInvoicePayment(invoice);

		assertEquals("failure", MainActivity.payInvoice);
		assertEquals(33.9, invoice.balanceDue, 0.001);
	}

	/** Records an approved card payment of this invoice as MonerisCardPayment does, and waits for the main screen. */
	static void recordInvoicePayment(InvoiceApi.Invoice invoice) {
		// Clearing the static result first means the later assertion reads only this run's
		// outcome.
		MainActivity.payInvoice = null;
		PaymentParamsCheck params = invoices(invoice);
		MonerisCardPayment page = open(params);
		CreditCard card = new CreditCard();
		card.setCcNumber(VISA);
		card.setCcLast4("4242");
		CCRequestObject request = new CCRequestObject();
		request.setCreditCard(card);
		// The webservice takes its receipt from a static field, so an empty one is placed there
		// before the task runs.
		UpdatePayInvoiceWebservice.receipt = new Receipt(new Hashtable<String, String>());

		// The task gets the screen as its context, a fresh response object, the card request, the
		// same params and a fixed order id.
		new UpdatePayInvoiceWebservice(page, new CCResponseObject(), request, params, "Exampleco_order-1").execute();

		Screen.waitForStart(MainActivity.class);
	}
}

/*
 * Robolectric tests of the invoice screens. Helpers make a logged-in account, book unbilled
 * shipments straight into the server State, open InvoiceActivity as the drawer's web service does,
 * select rows in the list's action mode and wait for the alert that ends the background work. The
 * list tests e-mail, open, pay or update charges for invoices made by InvoiceApi, and check both
 * the screens and the State records. The charge-list tests build InvoiceChargeListActivity from
 * invoice beans and check that each row's entries stay with its invoice. They also check that a
 * comma locale still lists the charges, and that an expired session or a missing network is never
 * reported as an update.
 */
package com.ixvimex.invoices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.ActionMode;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.ixvimex.Accounts;
import com.ixvimex.Screen;
import com.ixvimex.solushipV1.R;
import com.ixvimex.solushipV1.common.InvoiceChargeListArrayAdapter;
import com.ixvimex.solushipV1.common.InvoiceDetailsCustomListview;
import com.ixvimex.solushipV1.common.SolushipSession;
import com.ixvimex.solushipV1.model.InvoiceDetailsBean;
import com.ixvimex.solushipV1.moneris.MonerisCardPayment;
import com.ixvimex.solushipV1.paymentcontroller.PaymentParamsCheck;
import com.ixvimex.solushipV1.webservice.GetInvoiceStatusWebservice;
import com.ixvimex.solushipapp.InvoiceActivity;
import com.ixvimex.solushipapp.InvoiceChargeListActivity;
import com.ixvimex.solushipapp.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import stubserver.Account;
import stubserver.BookingApi;
import stubserver.InvoiceApi;
import stubserver.State;

/** Invoices: the list from the drawer, e-mailing, details, update charges; then the slips' rules. */
@RunWith(com.ixvimex.SandboxRunner.class)
public class InvoicesTest {

	/** A new logged-in account of this role. */
	static Account logIn(String role) {
		// Creates an account of the role, logs it in with the shared password and returns its
		// server record.
		String username = Accounts.newAccount(role);
		Accounts.logIn(username, Accounts.PASSWORD);
		return Accounts.account(username);
	}

	/** A shipment booked for the account's customer at this quoted total, not billed yet. */
	static void ship(Account a, String total) {
		// Sets only the id, owning customer, user and quoted total (as a string). The missing
		// billing is what makes the shipment unbilled.
		BookingApi.Shipment sh = new BookingApi.Shipment();
		sh.orderId = State.get().nextId();
		sh.customerUniqueToken = a.customerUniqueToken;
		sh.username = a.username;
		sh.totalAmount = total;
		// The put holds State's monitor, so it cannot interleave with other code that synchronizes
		// on State.
		synchronized (State.get()) {
			State.get().shipments.put(sh.orderId, sh);
		}
	}

	/** The invoice list as the drawer's GetInvoiceStatusWebservice opens it. */
	static InvoiceActivity openList() {
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		// The web service fetches the invoices and then starts InvoiceActivity, which
		// Screen.follow builds and returns.
		new GetInvoiceStatusWebservice(home).execute();
		return Screen.follow(InvoiceActivity.class);
	}

	static ListView list(Activity a, int id) {
		ListView list = (ListView) a.findViewById(id);
		// Waits until the list has laid out rows, since rows are added only after the data
		// arrives.
		Screen.waitFor(() -> list.getChildCount() > 0);
		return list;
	}

	/** Long-presses the first row (starting the action mode), then taps the others. */
	static ActionMode select(ListView list, int... positions) {
		// Checking the first position starts the choice action mode. The clicks that follow toggle
		// rows inside that mode instead of opening them.
		list.setItemChecked(positions[0], true);
		for (int i = 1; i < positions.length; i++) {
			list.performItemClick(list.getChildAt(positions[i]), positions[i], positions[i]);
		}
		// The running ActionMode is read from ListView's private mChoiceActionMode field, which is
		// null when no mode is running.
		return ReflectionHelpers.getField(list, "mChoiceActionMode");
	}

	/** The alert shown once the background work is done (not its progress dialog). */
	static AlertDialog dialog() {
		// ProgressDialog is a subclass of AlertDialog, so it is excluded in order to wait past the
		// progress shown during the work.
		Screen.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void drawerInvoicesListsThemWithUnpaidRowsEnabled() {
		Account a = logIn("customer_admin");
		// The list shows 1.13 times each amount. 10 becomes 11.3, paid in full; 20 becomes 22.6,
		// with 5 paid leaving 17.6; the two shipments of 30 and 40 give 79.1.
		InvoiceApi.Invoice paid = InvoiceApi.createInvoice(a, 10);
		paid.pay(paid.total);
		InvoiceApi.Invoice partly = InvoiceApi.createInvoice(a, 20);
		partly.pay(5);
		ship(a, "30.00");
		ship(a, "40.00");

		Screen.drawerClick(Robolectric.buildActivity(MainActivity.class).setup().get(), "Invoices");
		InvoiceActivity invoices = Screen.follow(InvoiceActivity.class);

		ListView list = list(invoices, R.id.invoice_listview);
		// Three rows: the new invoice made from the shipments, the part-paid one and the paid one.
		assertEquals(3, list.getCount());
		// the two shipments not yet billed make the newest invoice
		InvoiceApi.Invoice unpaid = State.get().invoices.get(((InvoiceDetailsCustomListview) list.getAdapter()).getItem(0).getInvoiceId());
		assertEquals(2, unpaid.lines.size());
		assertTrue(Screen.texts(invoices).containsAll(Arrays.asList(unpaid.invoiceNum, "79.1", partly.invoiceNum, "17.6")));
		// Rows with a balance due are enabled; the fully paid row is not.
		assertTrue(list.getAdapter().isEnabled(0));
		assertTrue(list.getAdapter().isEnabled(1));
		assertFalse(list.getAdapter().isEnabled(2));
	}

	@Test
	public void selectedInvoicesAreEmailed() {
		Account a = logIn("customer_admin");
		InvoiceApi.Invoice first = InvoiceApi.createInvoice(a, 10);
		InvoiceApi.Invoice second = InvoiceApi.createInvoice(a, 20);
		InvoiceActivity invoices = openList();
		ActionMode mode = select(list(invoices, R.id.invoice_listview), 0, 1);
		// The action mode's title counts the checked rows.
		assertEquals("2 selected", mode.getTitle().toString());

		mode.getMenu().performIdentifierAction(R.id.invoice_menu_email, 0);

		AlertDialog done = dialog();
		assertEquals("Notifaction has been send successfully", shadowOf(done).getMessage().toString());
		// Both invoice ids reach the server's e-mail record.
		assertTrue(State.get().emailedInvoiceIds.containsAll(Arrays.asList(first.invoiceId, second.invoiceId)));
		// Closing the success alert ends the action mode, so mChoiceActionMode becomes null.
		done.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		Screen.waitFor(() -> ReflectionHelpers.getField(invoices.findViewById(R.id.invoice_listview), "mChoiceActionMode") == null);
	}

	@Test
	public void aRowShowsItsShipmentsAndCharges() {
		Account a = logIn("customer_admin");
		InvoiceApi.Invoice inv = InvoiceApi.createInvoice(a, 30, 40);
		InvoiceActivity invoices = openList();
		ListView list = list(invoices, R.id.invoice_listview);

		// Outside action mode, tapping a row opens its shipments and charges in place of the list.
		list.performItemClick(list.getChildAt(0), 0, 0);

		ListView details = list(invoices, R.id.invoice_detailsview_listview);
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(2, details.getCount());
		assertTrue(Screen.texts(details).containsAll(Arrays.asList(inv.lines.get(0).orderId, inv.lines.get(1).orderId, "Freight", "40.0", "32.0")));
		// Back returns from the details to the list instead of leaving the activity.
		invoices.onBackPressed();
		assertEquals(View.VISIBLE, list.getVisibility());
	}

	@Test
	public void busadminRecordsAPaymentAndTheListShowsTheNewBalance() {
		Account a = logIn("busadmin");
		InvoiceApi.Invoice inv = InvoiceApi.createInvoice(a, 100);
		InvoiceActivity invoices = openList();
		ActionMode mode = select(list(invoices, R.id.invoice_listview), 0);
		mode.getMenu().performIdentifierAction(R.id.invoice_menu_updatecharge, 0);
		// The invoice list starts the charge list for a result. The recorded intent is used to
		// build that screen here.
		Intent opened = Screen.waitForStart(InvoiceChargeListActivity.class);
		InvoiceChargeListActivity charges = Robolectric.buildActivity(InvoiceChargeListActivity.class, opened).setup().get();
		View row = list(charges, R.id.invoicechargelist_listview).getChildAt(0);
		// The charge amount defaults to the balance: 113.0 for an invoice made from 100.
		assertEquals("113.0", ((EditText) row.findViewById(R.id.invoicechargelist_chargeamount)).getText().toString());

		((EditText) row.findViewById(R.id.invoicechargelist_chargeamount)).setText("50");
		((EditText) row.findViewById(R.id.invoicechargelist_referenceno)).setText("CHQ-7");
		((Spinner) row.findViewById(R.id.invoicechargelist_modeofpayment)).setSelection(2);
		Screen.waitFor(() -> true);
		// Update sends 50 with a reference and a payment mode. After the alert, 113 - 50 leaves 63
		// due and the invoice is partly paid.
		charges.findViewById(R.id.invoicechargelist_update_button).performClick();
		dialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();

		assertEquals(63.0, inv.balanceDue, 0.001);
		assertEquals("Partially Paid", inv.paymentStatusString);
		Screen.waitFor(charges::isFinishing);
		assertEquals(50, shadowOf(charges).getResultCode());
		// The charge list ends with result code 50. The test passes that result to the invoice
		// list itself, and the list then shows the new balance of 63.
		shadowOf(invoices).receiveResult(opened, 50, shadowOf(charges).getResultIntent());
		Screen.waitFor(() -> Screen.texts(invoices).contains("63"));
		assertTrue(Screen.texts(invoices).contains("Partially Paid"));
	}

	@Test
	public void payHandsTheSelectedInvoicesToTheCardPayment() {
		Account a = logIn("customer_admin");
		InvoiceApi.createInvoice(a, 10);
		InvoiceApi.createInvoice(a, 20);
		InvoiceActivity invoices = openList();
		select(list(invoices, R.id.invoice_listview), 0, 1).getMenu().performIdentifierAction(R.id.invoice_menu_pay, 0);

		PaymentParamsCheck params = (PaymentParamsCheck) Screen.waitForStart(MonerisCardPayment.class).getSerializableExtra("paramsCheck");
		assertTrue(params.isInvoice());
		assertEquals(2, params.getInvoiceDetailsBeans().size());
		// Both invoices travel as beans, and the quote total is their balances added up: 11.3 +
		// 22.6 = 33.90.
		assertEquals("33.90", params.getQuoteRequest().getQuoteresponse().getTotalAmount());
	}

	/** Opens the charge list for these invoices of the account as the invoice list does. */
	static InvoiceChargeListActivity chargeList(InvoiceApi.Invoice... invoices) {
		// Copies the fields the charge list reads from each server invoice into a bean, bypassing
		// the invoice list.
		ArrayList<InvoiceDetailsBean> beans = new ArrayList<InvoiceDetailsBean>();
		for (InvoiceApi.Invoice inv : invoices) {
			InvoiceDetailsBean b = new InvoiceDetailsBean();
			b.setInvoiceId(inv.invoiceId);
			b.setInvoiceNum(inv.invoiceNum);
			b.setTotal(inv.total);
			b.setBalanceDue(inv.balanceDue);
			b.setPaymentStatusString(inv.paymentStatusString);
			beans.add(b);
		}
		// The beans are passed as a serializable ArrayList extra under "invoiceDetailsBeans".
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), InvoiceChargeListActivity.class).putExtra("invoiceDetailsBeans", beans);
		return Robolectric.buildActivity(InvoiceChargeListActivity.class, intent).setup().get();
	}

	@Test
	public void anAmountTypedInARecycledRowStaysWithThatRow() {
		Account a = logIn("busadmin");
		InvoiceChargeListActivity charges = chargeList(InvoiceApi.createInvoice(a, 10), InvoiceApi.createInvoice(a, 20));
		ListView list = (ListView) charges.findViewById(R.id.invoicechargelist_listview);
		InvoiceChargeListArrayAdapter adapter = (InvoiceChargeListArrayAdapter) list.getAdapter();

		// Building row 0 and then rebinding the same view to position 1 is how the list recycles a
		// row.
		View row = adapter.getView(0, null, list);
		adapter.getView(1, row, list);
		((EditText) row.findViewById(R.id.invoicechargelist_chargeamount)).setText("5");

		// The typed 5 belongs to position 1; position 0 keeps its default of 11.3.
		assertEquals("11.3", adapter.getChargeValueList()[0]);
		assertEquals("5", adapter.getChargeValueList()[1]);
	}

	/** What is entered in a row (charge, reference, mode) stays with its invoice when the row is scrolled off and back. */
	@Test
	public void entriesFollowTheirInvoiceThroughRecycledRows() {
		Account a = logIn("busadmin");
		InvoiceChargeListActivity charges = chargeList(InvoiceApi.createInvoice(a, 10), InvoiceApi.createInvoice(a, 20));
		ListView list = list(charges, R.id.invoicechargelist_listview);
		InvoiceChargeListArrayAdapter adapter = (InvoiceChargeListArrayAdapter) list.getAdapter();
		View row = list.getChildAt(0);
		EditText charge = row.findViewById(R.id.invoicechargelist_chargeamount);
		EditText reference = row.findViewById(R.id.invoicechargelist_referenceno);
		charge.setText("4");
		reference.setText("CHQ-7");
		((Spinner) row.findViewById(R.id.invoicechargelist_modeofpayment)).setSelection(2);
		Screen.waitFor(() -> true);

		// Rebinding to invoice 1 shows its empty reference. Rebinding back to invoice 0 must
		// restore all three entries.
		adapter.getView(1, row, list);
		assertEquals("", reference.getText().toString());
		adapter.getView(0, row, list);
		Screen.waitFor(() -> true);

		assertEquals("4", charge.getText().toString());
		assertEquals("CHQ-7", reference.getText().toString());
		// Invoice 1 keeps its default charge of 22.6 and no reference, and spinner position 2 is
		// saved as Cheque for invoice 0.
		assertEquals(Arrays.asList("4", "22.6"), Arrays.asList(adapter.getChargeValueList()));
		assertNull(adapter.getReferenceValueList()[1]);
		assertEquals("Cheque", adapter.getPaymentModeValueList()[0]);
	}

	@Test
	public void aCommaDecimalLocaleStillListsTheCharges() {
		Account a = logIn("busadmin");
		Locale before = Locale.getDefault();
		// Locale.GERMANY formats numbers with a decimal comma, yet the charge must still read
		// 11.3. The finally block restores the default locale for the other tests.
		Locale.setDefault(Locale.GERMANY);
		try {
			View row = list(chargeList(InvoiceApi.createInvoice(a, 10)), R.id.invoicechargelist_listview).getChildAt(0);
			assertEquals("11.3", ((EditText) row.findViewById(R.id.invoicechargelist_chargeamount)).getText().toString());
		} finally {
			Locale.setDefault(before);
		}
	}

	@Test
	public void anExpiredSessionIsNotReportedAsUpdated() {
		Account a = logIn("busadmin");
		InvoiceApi.Invoice inv = InvoiceApi.createInvoice(a, 10);
		InvoiceChargeListActivity charges = chargeList(inv);
		// Once a new token is issued on the server, the update must fail, log the session out and
		// leave the balance at 11.3.
		State.get().issueToken(a);

		charges.findViewById(R.id.invoicechargelist_update_button).performClick();

		assertEquals("Sorry, your updation is failed", shadowOf(dialog()).getMessage().toString());
		assertFalse(charges.isFinishing());
		assertFalse(new SolushipSession(charges).isLogged());
		assertEquals(11.3, inv.balanceDue, 0.001);
	}

	@Test
	public void withoutANetworkNothingIsReportedAsUpdated() {
		InvoiceChargeListActivity charges = chargeList(InvoiceApi.createInvoice(logIn("busadmin"), 10));
		// Clearing the active network first brings up the connection alert. The wait skips past
		// that alert to the final failure message.
		shadowOf((ConnectivityManager) charges.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

		charges.findViewById(R.id.invoicechargelist_update_button).performClick();

		Screen.waitFor(() -> !"Please check your Internet connection".equals(shadowOf(dialog()).getMessage().toString()));
		assertEquals("Sorry, your updation is failed", shadowOf(dialog()).getMessage().toString());
		assertFalse(charges.isFinishing());
	}
}

/*
 * Shows the invoices passed in the "invoiceList" extra and runs three kinds of action on them. A
 * tap starts InvoiceDetailsWebservice, which posts that invoice's id with the session's auth
 * token. On success it swaps the invoice list for a details list, and back swaps them again. A
 * long press starts a multi-select action mode whose checked positions live in the adapter's
 * selected-id map, cleared when the mode ends. Its menu e-mails the selected invoice ids, opens
 * the card payment with their summed balance, or opens InvoiceChargeListActivity for a result,
 * which onActivityResult applies to the shown beans before redrawing.
 */
package com.ixvimex.solushipapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.ixvimex.solushipV1.R;
import com.ixvimex.solushipV1.common.ColorChange;
import com.ixvimex.solushipV1.common.InvoiceDetailsCustomListview;
import com.ixvimex.solushipV1.common.InvoiceDetailsViewArrayAdapter;
import com.ixvimex.solushipV1.common.SolushipSession;
import com.ixvimex.solushipV1.model.InvoiceDetailsBean;
import com.ixvimex.solushipV1.model.PayInvoiceBean;
import com.ixvimex.solushipV1.model.QuoteRequest;
import com.ixvimex.solushipV1.model.QuoteResponse;
import com.ixvimex.solushipV1.model.ViewInvoiceBean;
import com.ixvimex.solushipV1.moneris.MonerisCardPayment;
import com.ixvimex.solushipV1.paymentcontroller.PaymentParamsCheck;
import com.ixvimex.solushipV1.utility.AppLog;
import com.ixvimex.solushipV1.utility.DefaultHttpClientSoluship;
import com.ixvimex.solushipV1.utility.DefaultMethods;
import com.ixvimex.solushipV1.utility.DefaultUtility;
import com.ixvimex.solushipV1.webservice.EmailNotificationWebservice;
import com.ixvimex.solushipV1.webservice.Logoutservice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * The invoice list: a row opens its details; a long press selects rows to e-mail, pay by card or,
 * for busadmin and sysadmin, record payments on (update charges).
 */
public class InvoiceActivity extends Activity {
	private static final String TAG = "InvoiceActivity.java";

	/**
	 * The beans behind the invoice rows; onActivityResult edits them in place and then notifies
	 * the adapter built from them.
	 */
	private ArrayList<InvoiceDetailsBean> invoiceDetailsBeans;
	private InvoiceDetailsCustomListview invoiceAdapter;
	/**
	 * Starts empty; each successful detail load hands it that invoice's rows.
	 */
	private InvoiceDetailsViewArrayAdapter detailsAdapter;
	/**
	 * Only one of the two lists is meant to be visible at a time: onPostExecute shows the details
	 * list and onBackPressed brings the invoice list back.
	 */
	private ListView invoiceListView, detailsListView;
	private SolushipSession session;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_invoice);
		getActionBar().setTitle("Invoices");
		getActionBar().setBackgroundDrawable(new ColorChange().changeactioncolor(this));
		session = new SolushipSession(this);

		// getExtras() is null when the caller put no extras, and this line then throws, so the
		// opener must always supply "invoiceList".
		invoiceDetailsBeans = (ArrayList<InvoiceDetailsBean>) getIntent().getExtras().getSerializable("invoiceList");
		invoiceListView = (ListView) findViewById(R.id.invoice_listview);
		detailsListView = (ListView) findViewById(R.id.invoice_detailsview_listview);
		invoiceAdapter = new InvoiceDetailsCustomListview(this, invoiceDetailsBeans);
		invoiceListView.setAdapter(invoiceAdapter);
		detailsAdapter = new InvoiceDetailsViewArrayAdapter(this, new ArrayList<ViewInvoiceBean>());
		detailsListView.setAdapter(detailsAdapter);

		invoiceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The task's progress dialog cannot be cancelled, so it covers the screen until
				// the load ends.
				new InvoiceDetailsWebservice(invoiceAdapter.getItem(position)).execute();
			}
		});
		// In this mode a long press enters the action mode below, while a plain tap still reaches
		// the click listener above.
		invoiceListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
		invoiceListView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
			@Override
			public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
				if (checked) {
					// Keys are list positions, not invoice ids; unchecking deletes the key so
					// size() counts only checked rows, e.g. check rows 0 and 3, uncheck 0, and the
					// title reads "1 selected".
					invoiceAdapter.getSelectedIds().put(position, true);
				} else {
					invoiceAdapter.getSelectedIds().delete(position);
				}
				mode.setTitle(invoiceAdapter.getSelectedIds().size() + " selected");
			}

			@Override
			public boolean onCreateActionMode(ActionMode mode, Menu menu) {
				mode.getMenuInflater().inflate(R.menu.invoice_action_menu, menu);
				String role = session.getUserRole();
				// Update charges is offered only to the busadmin and sysadmin roles, compared
				// without regard to case.
				menu.findItem(R.id.invoice_menu_updatecharge).setVisible(role.equalsIgnoreCase("busadmin") || role.equalsIgnoreCase("sysadmin"));
				return true;
			}

			@Override
			public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
				// False tells the framework the menu was not changed after creation.
				return false;
			}

			@Override
			public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
				// Both lists are filled in the same pass over the checked positions, so
				// selected.get(i) and invoiceIds.get(i) always describe the same invoice.
				ArrayList<InvoiceDetailsBean> selected = new ArrayList<InvoiceDetailsBean>();
				ArrayList<Long> invoiceIds = new ArrayList<Long>();
				for (int i = 0; i < invoiceAdapter.getSelectedIds().size(); i++) {
					InvoiceDetailsBean bean = invoiceAdapter.getItem(invoiceAdapter.getSelectedIds().keyAt(i));
					selected.add(bean);
					invoiceIds.add(bean.getInvoiceId());
				}
				if (item.getItemId() == R.id.invoice_menu_email) {
					// The action mode is handed to the e-mail task rather than finished here,
					// unlike the other two actions.
					new EmailNotificationWebservice(InvoiceActivity.this, invoiceIds, mode).execute();
				} else if (item.getItemId() == R.id.invoice_menu_updatecharge) {
					Intent intent = new Intent(InvoiceActivity.this, InvoiceChargeListActivity.class);
					intent.putExtra("invoiceDetailsBeans", selected);
					// Request code 0 is not checked on return; onActivityResult acts on the result
					// code alone.
					startActivityForResult(intent, 0);
					overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
					// Finishing the mode runs onDestroyActionMode and clears the selection, which
					// is safe because the beans were already copied into selected.
					mode.finish();
				} else if (item.getItemId() == R.id.invoice_menu_pay) {
					payByCard(selected);
					mode.finish();
				}
				return true;
			}

			@Override
			public void onDestroyActionMode(ActionMode mode) {
				// Clearing here makes the next action mode start from zero selected.
				invoiceAdapter.getSelectedIds().clear();
			}
		});
	}

	/**
	 * Hands the selected invoices, with the sum of their balances as the amount, to the card payment.
	 */
	private void payByCard(ArrayList<InvoiceDetailsBean> selected) {
		// Balances are summed as doubles and formatted once, e.g. 12.50 and 30 give "42.50";
		// Locale.US keeps a dot as decimal separator even where the device would write "42,50".
		double total = 0;
		for (InvoiceDetailsBean bean : selected) {
			total += bean.getBalanceDue();
		}
		QuoteResponse quoteResponse = new QuoteResponse();
		quoteResponse.setTotalAmount(String.format(Locale.US, "%.2f", total));
		quoteResponse.setCurrencySymbol("$");
		QuoteRequest quoteRequest = new QuoteRequest();
		quoteRequest.setQuoteresponse(quoteResponse);
		PaymentParamsCheck paramsCheck = new PaymentParamsCheck();
		// The invoice flag, the chosen beans, the amount and the gateway id travel together to the
		// card screen in one extra.
		paramsCheck.setInvoice(true);
		paramsCheck.setInvoiceDetailsBeans(selected);
		paramsCheck.setQuoteRequest(quoteRequest);
		paramsCheck.setPaymentGatewayId(session.getPaymentGatewayId());
		Intent intent = new Intent(this, MonerisCardPayment.class);
		intent.putExtra("paramsCheck", paramsCheck);
		// Started without a result, so no balances here change after a card payment.
		startActivity(intent);
		overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
	}

	/**
	 * Result 50 of the charge list carries the payments recorded: the rows show the new balances.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result 50 with data is applied; a cancel or any other code leaves the rows as they
		// were, whatever the request code.
		if (resultCode == 50 && data != null) {
			ArrayList<PayInvoiceBean> payInvoiceBeans = (ArrayList<PayInvoiceBean>) data.getExtras().getSerializable("payInvoiceBeans");
			for (PayInvoiceBean pay : payInvoiceBeans) {
				for (InvoiceDetailsBean bean : invoiceDetailsBeans) {
					// Each payment is matched by invoice id and one with no paid amount is
					// skipped. E.g. balance 100 and payment 40 leave 60, "Partially Paid"; a
					// payment of 100 leaves 0 and an overpayment of 120 leaves -20, both "Paid".
					if (bean.getInvoiceId() == pay.getInvoiceId() && pay.getPaidAmount() != null) {
						bean.setPaidAmount(bean.getPaidAmount() + pay.getPaidAmount());
						bean.setBalanceDue(bean.getBalanceDue() - pay.getPaidAmount());
						bean.setPaymentStatusString(bean.getBalanceDue() > 0 ? "Partially Paid" : "Paid");
					}
				}
			}
			// Redraws the rows from the edited beans.
			invoiceAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes the details view; only from the invoice list does it leave the
		// activity.
		if (detailsListView.getVisibility() == View.VISIBLE) {
			detailsListView.setVisibility(View.GONE);
			invoiceListView.setVisibility(View.VISIBLE);
			getActionBar().setTitle("Invoices");
		} else {
			super.onBackPressed();
			overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
		}
	}

	/**
	 * Fetches the shipments and charges of one invoice and shows them in place of the list.
	 */
	private class InvoiceDetailsWebservice extends AsyncTask<String, String, String> {
		/**
		 * The invoice whose details are fetched; its number also titles the bar afterwards.
		 */
		private final InvoiceDetailsBean invoice;
		private ProgressDialog pDialog;
		/**
		 * Filled on the background thread and read in onPostExecute, which AsyncTask runs on the
		 * UI thread only after doInBackground returns.
		 */
		private ArrayList<ViewInvoiceBean> viewInvoiceBeans = new ArrayList<ViewInvoiceBean>();
		private int success = 0; // 0-loaded, 2-error, 3-session expired

		InvoiceDetailsWebservice(InvoiceDetailsBean invoice) {
			this.invoice = invoice;
		}

		@Override
		protected void onPreExecute() {
			AppLog.i(TAG, "Initialize the Service");
			pDialog = new ProgressDialog(InvoiceActivity.this);
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);
			// Not cancellable, so the user waits for the outcome of the request.
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String url = "https://admin.parcelhub.example/api/v1/invoicedetails";
			AppLog.d("URL", url);
			HttpPost post = new HttpPost(url);
			try {
				// The body is a one-field JSON object built by concatenation, e.g.
				// {"invoiceId":1234}.
				post.setEntity(new StringEntity("{\"invoiceId\":" + invoice.getInvoiceId() + "}"));
				post.setHeader("Content-Type", "application/json");
				post.setHeader("langcode", DefaultUtility.langcode);
				post.setHeader("customeruniquetoken", DefaultUtility.customerUniqueToken);
				post.setHeader("countrycode", "CA");
				post.setHeader("authtoken", session.getAuthToken());
				HttpResponse response = DefaultHttpClientSoluship.getDefaultHttpClient().execute(post);
				// Two status layers decide the outcome: HTTP 200 with JSON statusCode 200 loads
				// the rows, statusCode 219 marks the session expired, and any other code at either
				// layer is an error.
				if (response.getStatusLine().getStatusCode() == 200) {
					String responseText = EntityUtils.toString(response.getEntity(), "UTF-8");
					AppLog.d("Response", responseText);
					JSONObject json = new JSONObject(responseText);
					int statusCode = json.getInt("statusCode");
					if (statusCode == 200) {
						// A response without data.invoiceDetails throws a JSONException, caught
						// below as an error.
						ViewInvoiceBean[] details = new Gson().fromJson(json.getJSONObject("data").getJSONArray("invoiceDetails").toString(), ViewInvoiceBean[].class);
						viewInvoiceBeans.addAll(Arrays.asList(details));
					} else if (statusCode == 219) {
						success = 3;
					} else {
						success = 2;
					}
				} else {
					success = 2;
				}
			} catch (Exception e) {
				e.printStackTrace();
				success = 2;
				AppLog.e(TAG, "Error occured while loading the invoice details");
			}
			// The return value is unused; the outcome travels in success.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			AppLog.i(TAG, "Service is finished");
			if (pDialog.isShowing()) {
				pDialog.dismiss();
			}
			if (success == 3) {
				// An expired session starts the logout service instead of showing any rows.
				new Logoutservice(InvoiceActivity.this).execute();
			} else if (success == 2) {
				DefaultMethods.dialog(InvoiceActivity.this, "Error", "No response");
			} else {
				// An empty invoiceDetails array still counts as loaded and swaps the lists.
				detailsAdapter.filter(viewInvoiceBeans);
				getActionBar().setTitle("Invoice " + invoice.getInvoiceNum());
				invoiceListView.setVisibility(View.GONE);
				detailsListView.setVisibility(View.VISIBLE);
			}
		}
	}
}

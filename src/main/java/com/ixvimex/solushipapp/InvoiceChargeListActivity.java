/*
 * Lets an admin record payments against the invoices received in "invoiceDetailsBeans".
 * InvoiceChargeListArrayAdapter shows one editable row per invoice, offering the modes from the
 * invoice_payment_modes array. It keeps the edited charge, reference, payment mode and remittance
 * date in arrays indexed by row. On Update, one PayInvoiceBean is built per invoice, index i of
 * each array paired with bean i, and the whole list goes to UpdateInvoiceChargeWebservice.
 */
package com.ixvimex.solushipapp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;

import com.ixvimex.solushipV1.R;
import com.ixvimex.solushipV1.common.ColorChange;
import com.ixvimex.solushipV1.common.InvoiceChargeListArrayAdapter;
import com.ixvimex.solushipV1.model.InvoiceDetailsBean;
import com.ixvimex.solushipV1.model.PayInvoiceBean;
import com.ixvimex.solushipV1.webservice.UpdateInvoiceChargeWebservice;

import java.util.ArrayList;

/**
 * Update charges: lists the invoices selected on the invoice list with their charge, reference,
 * mode of payment and date remitted, and sends them as payments. Ends with result 50 and
 * "payInvoiceBeans" (see UpdateInvoiceChargeWebservice).
 */
public class InvoiceChargeListActivity extends Activity {

	private ArrayList<InvoiceDetailsBean> invoiceDetailsBeans;
	private InvoiceChargeListArrayAdapter adapter;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_invoice_chargelist);
		ColorChange colorchange = new ColorChange();
		getActionBar().setTitle("Update Charges");
		getActionBar().setBackgroundDrawable(colorchange.changeactioncolor(this));

		invoiceDetailsBeans = (ArrayList<InvoiceDetailsBean>) getIntent().getExtras().getSerializable("invoiceDetailsBeans");
		// The adapter's value arrays are read by row index below, so they must line up with
		// invoiceDetailsBeans.
		adapter = new InvoiceChargeListArrayAdapter(this, invoiceDetailsBeans, this, getResources().getStringArray(R.array.invoice_payment_modes));
		((ListView) findViewById(R.id.invoicechargelist_listview)).setAdapter(adapter);

		Button update = (Button) findViewById(R.id.invoicechargelist_update_button);
		update.setBackground(colorchange.changebuttoncolor(this));
		update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<PayInvoiceBean> payInvoiceBeans = new ArrayList<PayInvoiceBean>();
				// One payment per listed invoice, in list order, whether or not its row was
				// edited.
				for (int i = 0; i < invoiceDetailsBeans.size(); i++) {
					PayInvoiceBean payInvoiceBean = new PayInvoiceBean();
					payInvoiceBean.setInvoiceId(invoiceDetailsBeans.get(i).getInvoiceId());
					// A row never shown has no charge yet: it pays its balance, as an unedited row does.
					String charge = adapter.getChargeValueList()[i];
					// A typed charge such as "25.50" is parsed as 25.5.
					payInvoiceBean.setPaidAmount(charge != null ? Double.valueOf(charge) : invoiceDetailsBeans.get(i).getBalanceDue());
					// Reference, mode and date are copied exactly as the adapter holds them for
					// row i.
					payInvoiceBean.setPaymentRefId(adapter.getReferenceValueList()[i]);
					payInvoiceBean.setModeOfPayment(adapter.getPaymentModeValueList()[i]);
					payInvoiceBean.setDateRemitted(adapter.getDateRemitterValueList()[i]);
					payInvoiceBeans.add(payInvoiceBean);
				}
				// Nothing here finishes the activity; sending and ending the screen are left to
				// the task.
				new UpdateInvoiceChargeWebservice(InvoiceChargeListActivity.this, payInvoiceBeans).execute();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back ends without result 50, so InvoiceActivity leaves its rows unchanged.
		super.onBackPressed();
		overridePendingTransition(R.anim.static_screen_out, R.anim.push_out_right);
	}
}

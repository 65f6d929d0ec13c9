/*
 * Lists invoices for selection, with one recycled row per InvoiceDetailsBean showing its number,
 * currency, date, customer, payment status and six amounts. Rows that can still take a payment are
 * fully opaque, and the rest are dimmed. isEnabled, which follows a stricter rule, keeps the
 * ListView from selecting rows that cannot be paid. A sparse boolean array is exposed for the
 * caller to record selected positions; this class creates it but never writes to it.
 */
package com.ixvimex.solushipV1.common;

import android.app.Activity;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixvimex.solushipV1.R;
import com.ixvimex.solushipV1.model.InvoiceDetailsBean;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class InvoiceDetailsCustomListview extends ArrayAdapter<InvoiceDetailsBean> {
    private final Activity context;
    private ArrayList<InvoiceDetailsBean> invoiceDetailsBeans;
    /**
     * Selection state belongs to the caller. It starts empty and is handed out, not copied, by
     * getSelectedIds.
     */
    private SparseBooleanArray mSelectedItemsIds;
    LayoutInflater inflater;

    public InvoiceDetailsCustomListview(Activity context, ArrayList<InvoiceDetailsBean> invoiceDetailsBeans) {
        super(context, R.layout.invoice_details_listview, invoiceDetailsBeans);
        this.context = context;
        this.invoiceDetailsBeans = invoiceDetailsBeans;
        mSelectedItemsIds = new SparseBooleanArray();
        inflater = LayoutInflater.from(this.context);
    }

    public int getCount() {
        // A null list counts as zero rows.
        return invoiceDetailsBeans != null ? invoiceDetailsBeans.size() : 0;
    }

    public InvoiceDetailsBean getItem(int position) {
        return invoiceDetailsBeans.get(position);
    }

    /**
     * Reuses convertView when one is given. Every text and the alpha are set on each call, because
     * a recycled row still carries the previous invoice's values.
     */
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        View rowView = convertView;
        if (convertView == null) {
            holder = new ViewHolder();
            rowView = inflater.inflate(R.layout.invoice_details_listview, null);

            holder.invoiceNo = rowView.findViewById(R.id.invoiceid_textview);
            holder.currencyCode = rowView.findViewById(R.id.currencycode_textview);
            holder.placedon = rowView.findViewById(R.id.invoice_placedon_textview);
            holder.customerName = rowView.findViewById(R.id.invoice_customername_textview);
            holder.paymentStatus = rowView.findViewById(R.id.invoice_paymentstatus_textview);
            holder.invoiceAmount = rowView.findViewById(R.id.invoice_amount_textview);
            holder.invoiceCost = rowView.findViewById(R.id.invoice_cost_textview);
            holder.invoiceTax = rowView.findViewById(R.id.invoice_tax_textview);
            holder.invoicePaidamount = rowView.findViewById(R.id.invoice_paidamount_textview);
            holder.totalAmount = rowView.findViewById(R.id.invoice_totalamount_textview);
            holder.balanceDue = rowView.findViewById(R.id.invoice_balancedue_textview);

            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.invoiceNo.setText(String.valueOf(invoiceDetailsBeans.get(position).getInvoiceNum()));
        holder.currencyCode.setText(invoiceDetailsBeans.get(position).getCurrency());
        holder.placedon.setText(String.valueOf(invoiceDetailsBeans.get(position).getDateCreated()));
        holder.customerName.setText(invoiceDetailsBeans.get(position).getCustomer());
        holder.paymentStatus.setText(invoiceDetailsBeans.get(position).getPaymentStatusString());
        // Amounts show at most two decimals and drop trailing zeros, using the device locale's
        // separator. For example, 25.50 shows "25.5" and 30.0 shows "30".
        holder.invoiceAmount.setText(String.valueOf(new DecimalFormat("##.##").format(invoiceDetailsBeans.get(position).getInvoiceAmount())));
        holder.invoiceCost.setText(String.valueOf(new DecimalFormat("##.##").format(invoiceDetailsBeans.get(position).getInvoiceCost())));
        holder.invoiceTax.setText(String.valueOf(new DecimalFormat("##.##").format(invoiceDetailsBeans.get(position).getInvoiceTax())));
        holder.invoicePaidamount.setText(String.valueOf(new DecimalFormat("##.##").format(invoiceDetailsBeans.get(position).getPaidAmount())));
        holder.totalAmount.setText(String.valueOf(new DecimalFormat("##.##").format(invoiceDetailsBeans.get(position).getTotal())));
        holder.balanceDue.setText(String.valueOf(new DecimalFormat("##.##").format(invoiceDetailsBeans.get(position).getBalanceDue())));
        // Status is compared ignoring case. Unpaid is always opaque, partially paid is opaque only
        // while its balance is above zero, and any other status is dimmed to 0.6.
        if ((invoiceDetailsBeans.get(position).getPaymentStatusString()).equalsIgnoreCase("unpaid")) {
            rowView.setAlpha(1f);
        } else if ((invoiceDetailsBeans.get(position).getPaymentStatusString()).equalsIgnoreCase("partially paid")) {
            if ((invoiceDetailsBeans.get(position).getBalanceDue() > 0)) {
                rowView.setAlpha(1f);
            } else {
                rowView.setAlpha(0.6f);
            }
        } else {
            rowView.setAlpha(0.6f);
        }
        return rowView;
    }

    /**
     * Returns the live array, which the caller fills as items are selected.
     */
    public SparseBooleanArray getSelectedIds() {
        return mSelectedItemsIds;
    }

    /**
     * A row is selectable only if its status is unpaid or partially paid and its balance is above
     * zero. So an unpaid invoice with balance 0 looks opaque in getView but cannot be selected
     * here.
     */
    public boolean isEnabled(int position) {
        return (invoiceDetailsBeans.get(position).getPaymentStatusString().equalsIgnoreCase("unpaid") || invoiceDetailsBeans.get(position).getPaymentStatusString().equalsIgnoreCase("partially paid")) && invoiceDetailsBeans.get(position).getBalanceDue() > 0;
    }

    /**
     * Holds the child views of one row. It is stored as the row's tag when the row is first
     * inflated and read back when the row is recycled.
     */
    private static class ViewHolder {
        TextView invoiceNo;
        TextView currencyCode;
        TextView placedon;
        TextView customerName;
        TextView paymentStatus;
        TextView invoiceAmount;
        TextView invoiceCost;
        TextView invoicePaidamount;
        TextView invoiceTax;
        TextView totalAmount;
        TextView balanceDue;
    }


}

/*
 * Shows each invoice as a row with its order id and actual total cost, and nests a second ListView
 * in the row that lists that invoice's charges through InvoiceChargesArrayAdapter. The inner list
 * sits inside an outer list row, so getView measures every charge row and sets the inner list's
 * height to fit them all. getCount, getItem and getView all read the invoiceBeans field. filter
 * swaps that field and asks the list to redraw.
 */
package com.ixvimex.solushipV1.common;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvimex.solushipV1.R;
import com.ixvimex.solushipV1.model.ViewInvoiceBean;

import java.util.ArrayList;

public class InvoiceDetailsViewArrayAdapter extends ArrayAdapter<ViewInvoiceBean> {

    private ArrayList<ViewInvoiceBean> invoiceBeans = new ArrayList<ViewInvoiceBean>();
    private Context context;
    public InvoiceDetailsViewArrayAdapter(Activity context, ArrayList<ViewInvoiceBean> invoiceBeans) {
        super(context, R.layout.invoice_detailsview_textview, invoiceBeans);

        this.context=context;
        this.invoiceBeans = invoiceBeans;
    }
    @Override
    public int getCount() {
        return invoiceBeans.size();
    }

    @Override
    public ViewInvoiceBean getItem(int position) {
        return invoiceBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Two invoices with the same tracking number get the same id, because the id is that
        // string's hashCode.
        return invoiceBeans.get(position).getTrackingNumber().hashCode();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        // The constructor only accepts an Activity, so this cast holds. A new row is inflated on
        // every call and the recycled view passed in is not used.
        LayoutInflater inflater=((Activity) context).getLayoutInflater();
        View rowView=inflater.inflate(R.layout.invoice_detailsview_textview, null,true);

        TextView orderId = (TextView) rowView.findViewById(R.id.invoice_detailView_orderid_textview);
        TextView cost = (TextView) rowView.findViewById(R.id.invoice_detailView_cost_textview);
        ListView invoice_details_ListView = (ListView) rowView.findViewById(R.id.invoice_detailsview_innerListview);

        orderId.setText(String.valueOf(invoiceBeans.get(position).getOrderId()));

        cost.setText(String.valueOf(invoiceBeans.get(position).getActualTotalCost()));

            /* INNER LIST ADAPTER */
        invoice_details_ListView.setAdapter(new InvoiceChargesArrayAdapter(context, invoiceBeans.get(position).getChargeList()));
        //set dynamic height to the list

        ListAdapter listAdapter= invoice_details_ListView.getAdapter();
        int totalHeight = 0;
        // measure(0,0) asks each charge row for its unconstrained size, and the measured heights
        // are summed.
        for(int i = 0 ; i < listAdapter.getCount() ;  i++)
        {
            View listItem = listAdapter.getView(i,null,invoice_details_ListView);
            listItem.measure(0,0);
            totalHeight+=listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = invoice_details_ListView.getLayoutParams();
        // Adds one divider between each pair of rows plus 40 px. For example, three 60 px rows
        // with a 2 px divider give 180 + 4 + 40 = 224. With no charges the result is 40 minus one
        // divider height.
        params.height = totalHeight+(invoice_details_ListView.getDividerHeight()* (listAdapter.getCount()-1))+40;
        invoice_details_ListView.setLayoutParams(params);
        invoice_details_ListView.requestLayout();
        rowView.invalidate();

            return rowView;
    }

    public void filter(ArrayList<ViewInvoiceBean> invoiceBeans){
        this.invoiceBeans=invoiceBeans;
        notifyDataSetChanged();
    }
}

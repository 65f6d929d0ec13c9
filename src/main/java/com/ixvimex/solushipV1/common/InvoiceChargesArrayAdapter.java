/*
 * Lists an invoice's charges, with one row per ChargeBean showing its name, cost and charge as
 * text. getView inflates a new row for every position instead of reusing convertView, and it needs
 * the context to be an Activity to get its inflater.
 */
package com.ixvimex.solushipV1.common;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixvimex.solushipV1.R;
import com.ixvimex.solushipV1.model.ChargeBean;

import java.util.List;

public class InvoiceChargesArrayAdapter extends ArrayAdapter<ChargeBean> {
    private Context context;
    private List<ChargeBean> chargeBeans;

    public InvoiceChargesArrayAdapter(Context context, List<ChargeBean> chargeBeans) {
        super(context, R.layout.invoice_charges_textview, chargeBeans);
        this.context = context;
        this.chargeBeans = chargeBeans;
    }

    public int getCount() {
        return chargeBeans.size();
    }

    public ChargeBean getItem(int position) {
        return chargeBeans.get(position);
    }

    /**
     * The id comes from the hash of the charge name, so two charges with the same name share an id
     * and a null name fails here.
     */
    public long getItemId(int position) {
        return chargeBeans.get(position).getName().hashCode();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View rowView = inflater.inflate(R.layout.invoice_charges_textview, null, true);

        TextView name = (TextView) rowView.findViewById(R.id.chargename_textview);
        name.setText(chargeBeans.get(position).getName());

        TextView cost = (TextView) rowView.findViewById(R.id.chargecost_textview);
        // Cost and charge are shown through String.valueOf, with no rounding or formatting
        // applied.
        cost.setText(String.valueOf(chargeBeans.get(position).getCost()));

        TextView charge = (TextView) rowView.findViewById(R.id.charge_textview);
        charge.setText(String.valueOf(chargeBeans.get(position).getCharge()));

        return rowView;
    }

}

/*
 * Turns three parallel arrays into rows of service name, carrier name and amount, using the
 * bookshiptextview layout for each position.
 */
package com.ixvimex.solushipV1.common;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixvimex.solushipV1.R;

public class getbuk_quotes extends ArrayAdapter<String> {
    private final Activity context;
    String[] servicename;
    long[] amt;
    String[] carriername;

    public getbuk_quotes(Activity context, String[] servicename, long[] amt, String[] carriername) {
        super(context, R.layout.bookshiptextview, servicename);
        this.context = context;
        this.servicename = servicename;
        this.amt = amt;
        this.carriername = carriername;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A new row is inflated on every call and the passed-in view is not used. The row count
        // comes from servicename, so carriername and amt need at least as many entries. The amount
        // is shown as a plain long.
        View quotesrowView = this.context.getLayoutInflater().inflate(R.layout.bookshiptextview, null, true);
        ((TextView) quotesrowView.findViewById(R.id.Serviceid)).setText(this.servicename[position]);
        ((TextView) quotesrowView.findViewById(R.id.Carriersid)).setText(this.carriername[position]);
        ((TextView) quotesrowView.findViewById(R.id.Amount)).setText(String.valueOf(this.amt[position]));
        return quotesrowView;
    }
}

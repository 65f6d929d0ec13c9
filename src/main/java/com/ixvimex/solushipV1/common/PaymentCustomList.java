/*
 * Adapter that shows payment rows, each with a parcel number, value and weight taken from three
 * parallel arrays at the same position.
 */
package com.ixvimex.solushipV1.common;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixvimex.solushipV1.R;

public class PaymentCustomList extends ArrayAdapter<String>{
	
	private final Activity context;
	private final String[] parcel_num;
	private final String[] parcel_value;
	private final String[] parcel_weight;
	
		public PaymentCustomList(Activity context,String[] parcel_num, String[] parcel_value, String[] parcel_weight) {
 
        // parcel_num alone sets the row count, so parcel_value and parcel_weight must be at least
        // as long.
        super(context, R.layout.payment_textview, parcel_num);
        this.context=context;
        this.parcel_num=parcel_num;
        this.parcel_value=parcel_value;
        this.parcel_weight=parcel_weight;
    }
	@Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater=context.getLayoutInflater();
        // A new row is inflated on every call.
        View rowView=inflater.inflate(R.layout.payment_textview, null,true);
       TextView txtParcelNumber= (TextView) rowView.findViewById(R.id.parcel_number);
       TextView txtParcelvalue = (TextView) rowView.findViewById(R.id.parcel_values);
       TextView txtParcelweight = (TextView) rowView.findViewById(R.id.parcel_weight);
      	
       // The number text is taken from the array as given, not computed from the position as in
       // the other parcel lists.
       txtParcelNumber.setText(parcel_num[position]);
       txtParcelvalue.setText(parcel_value[position]);
       txtParcelweight.setText(parcel_weight[position]);
		return rowView;
	}
	
}

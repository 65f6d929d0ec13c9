/*
 * Adapter that shows numbered parcel rows, each with a parcel value and its weight from two
 * parallel arrays.
 */
package com.ixvimex.solushipV1.common;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixvimex.solushipV1.R;

/**
 * The row count follows parcelValues. parcelWeights is read at the same index, so it must be at
 * least as long.
 */
public class ParcelListView extends ArrayAdapter<String> {

	private final Activity context;
	
	private final String[] parcelValues;
	private final String[] parcelWeights;
	public ParcelListView(Activity context,
			String[] parcelValues, 
			String[] parcelWeights) {
	
		super(context, R.layout.parcel_listview, parcelValues);

		this.context=context;
		this.parcelValues=parcelValues;
		this.parcelWeights=parcelWeights;
		
	}


	@Override
	public View getView(int position, View view, ViewGroup parent) {
		LayoutInflater inflater=context.getLayoutInflater();
		// A fresh row is inflated on every call, and the view argument is not reused.
		View rowView=inflater.inflate(R.layout.parcel_listview, null,true);

		TextView parcelNumber=(TextView)rowView.findViewById(R.id.parcel_number);
		TextView parcelval=(TextView)rowView.findViewById(R.id.parcel_values);
		TextView parcelweight=(TextView)rowView.findViewById(R.id.parcel_weight1);
		
		// Numbers start at 1, so position 0 shows 1, drawn at text size 14.
		parcelNumber.setText(new Integer(position+1).toString());
		parcelNumber.setTextSize(14);
		parcelval.setText(parcelValues[position]);
   	 	parcelweight.setText(parcelWeights[position]);
		

		
		return rowView;
	}



}

package com.ixvimex.solushipV1.common;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixvimex.solushipV1.R;

/**
 * The row count follows parcelValueArr. parcelWeight is read at the same index, so it must be at
 * least as long.
 */
public class ParcelListView extends ArrayAdapter<String> {

	private final Activity context;
	
	private final String[] parcelValue;
	private final String[] parcelWeightArr;
	public ParcelListView(Activity context,
			String[] parcelValueArr, 
			String[] parcelWeight) {
	
		super(context, R.layout.parcel_listview, parcelValueArr);

		this.context=context;
		this.parcelValue=parcelValueArr;
		this.parcelWeightArr=parcelWeight;
		
	}


	@Override
	public View getView(int position, View view, ViewGroup parent) {
		LayoutInflater inflater=context.getLayoutInflater();
		View rowView=inflater.inflate(R.layout.parcel_listview, null,true);

		TextView symbol=(TextView)rowView.findViewById(R.id.parcel_number);
		TextView parcelval=(TextView)rowView.findViewById(R.id.parcel_values);
		TextView parcelweight=(TextView)rowView.findViewById(R.id.parcel_weight1);
		
		// Row numbers start at 1.
		symbol.setText(new Integer(position+1).toString());
		symbol.setTextSize(14);
		parcelval.setText(parcelValue[position]);
   	 	parcelweight.setText(parcelWeightArr[position]);
		

		
		return rowView;
	}



}

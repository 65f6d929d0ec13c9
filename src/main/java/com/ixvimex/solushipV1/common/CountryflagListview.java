/*
 * Builds country picker rows, each a country name beside its flag, from two arrays read at the
 * same row position. The name array given to ArrayAdapter sets the row count.
 */
package com.ixvimex.solushipV1.common;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvimex.solushipV1.R;

public class CountryflagListview extends ArrayAdapter<String>{
	String[] name;
	Integer[] images;
	
	private final Activity context;
	public CountryflagListview(Activity context,String[] name,Integer[] images) {
		super(context,R.layout.flag_popup, name);
		this.context=context;
		this.name=name;
		this.images=images;
		
}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		LayoutInflater inflater = context.getLayoutInflater();
		// A new row is inflated for every position, and the passed-in view is ignored.
		View rowView= inflater.inflate(R.layout.flag_popup, null, true);
		TextView countryName=(TextView) rowView.findViewById(R.id.countryname);
		countryName.setText(name[position]);
		countryName.setGravity(Gravity.CENTER_VERTICAL);
		countryName.setPadding(5, 5, 5, 5);
		ImageView countryflag=(ImageView) rowView.findViewById(R.id.countryflagList);
		// images must hold a drawable resource id at every index that name has, or this lookup
		// throws an index exception.
		countryflag.setImageResource(images[position]);
		countryflag.setPadding(10, 5, 10, 5);
		
		
		return rowView;
		
		
	}

}

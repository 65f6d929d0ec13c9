/*
 * Adapter that shows one city name per row, taken from the array at the row's position. The array
 * given to the superclass sets the row count.
 */
package com.ixvimex.solushipV1.common;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixvimex.solushipV1.R;

public class MajorcitiesCustomList extends ArrayAdapter<String>{
	
	private final Activity context;
	String[] cities;
	
	public MajorcitiesCustomList(Activity context,String[] cities) {
 
        super(context, R.layout.activity_major_cities, cities);
        this.context=context;
        this.cities=cities;
       
    }
	@Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater=context.getLayoutInflater();
        // A fresh row is inflated on every call, and the recycled view passed in is ignored.
        View rowView=inflater.inflate(R.layout.activity_major_cities, null,true);
       TextView txtCity= (TextView) rowView.findViewById(R.id.major_cities_txt);
       txtCity.setText(cities[position]);
return rowView;
	}
	
}

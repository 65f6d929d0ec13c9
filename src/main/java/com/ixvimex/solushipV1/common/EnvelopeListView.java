/*
 * Supplies one row per envelope entry, each a plain inflated layout. The array's values only set
 * the row count, because getView binds nothing from them.
 */
package com.ixvimex.solushipV1.common;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.ixvimex.solushipV1.R;

public class EnvelopeListView extends ArrayAdapter<Integer>{
	private final Activity context;
	private final Integer[]  envelope;
	public EnvelopeListView(Activity context,Integer[] envelope) {
		super(context,R.layout.envelope_packages_listview, envelope);
		this.context=context;
		this.envelope=envelope;
		
}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		LayoutInflater inflater = context.getLayoutInflater();
		// A new row is inflated on each call, and the recycled view is not reused.
		View rowView= inflater.inflate(R.layout.envelope_packages_listview, null, true);

		return rowView;
		
		
	}
}

/*
 * Turns a list of pickup service names into list rows, each showing the name next to a radio-style
 * image picked from a status list at the same position. The constructor hands the names to
 * ArrayAdapter, so serviceNames sets the row count, and getView reads status by that same
 * position.
 */
package com.ixvimex.solushipV1.common;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvimex.solushipV1.R;
import com.ixvimex.solushipV1.model.AdditonalserviceListValues;

import java.util.List;

/**
 * Adapter that pairs each service name with a selection flag at the same index. The status list
 * must be at least as long as serviceNames.
 */
public class AdditionalServiceCustomList extends ArrayAdapter<String>{
	
	private final Activity context;
	List<Integer> status;
	List<String> serviceNames;

	AdditonalserviceListValues addserv;

	
	
public AdditionalServiceCustomList(Activity context,List<String> serviceNames, List<Integer> status) {
		super(context, R.layout.pickupservice_textview, serviceNames);
		this.context=context;
		this.serviceNames=serviceNames;
		this.status=status;	
}
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		LayoutInflater inflater = context.getLayoutInflater();
		// A new row is inflated on every call, and the recycled view passed in is not reused.
		View rowView= inflater.inflate(R.layout.pickupservice_textview, null, true);
		ImageView select=(ImageView) rowView.findViewById(R.id.radiobuttonservice);
		TextView serviceName=(TextView) rowView.findViewById(R.id.pickup_service_name);
		serviceName.setText(serviceNames.get(position));
		
		// Only a status of exactly 1 shows the selected image, and any other value, e.g. 0 or 2,
		// shows the normal one. A null entry fails when it is unboxed.
		if(status.get(position)==1)
		{
			select.setImageResource(R.drawable.radioover); 
		}
		else
		{
			select.setImageResource(R.drawable.radionormal); 
		}
		
		// Rows alternate shades. Odd positions (1, 3, ...) get the lighter grey 235, and even
		// positions, including 0, get the darker 204.
		if (position % 2 == 1) {
            rowView.setBackgroundColor(Color.rgb(235, 235, 235));
        } else {
            rowView.setBackgroundColor(Color.rgb(204, 204, 204));
        }
		
		return rowView;
	
	}
	
}

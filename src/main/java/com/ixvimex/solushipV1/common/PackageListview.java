/*
 * Adapter that shows one row per package with its number and its length, width, height and weight,
 * on alternating shades of grey.
 */
package com.ixvimex.solushipV1.common;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixvimex.solushipV1.R;
import com.ixvimex.solushipV1.model.PackagesBean;

import java.util.ArrayList;
import java.util.List;

public class PackageListview extends ArrayAdapter<PackagesBean> {
	private List<PackagesBean> packagesBean = new ArrayList<PackagesBean>();
	private final Activity context;
	public PackageListview(Activity context,

			List<PackagesBean> packagesBean) {

		// The list passed to the superclass sets the row count, and getView reads the same list by
		// position.
		super(context, R.layout.package_listview, packagesBean);
		this.context = context;
		this.packagesBean = packagesBean;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = context.getLayoutInflater();
		// A new row is inflated on each call, so the recycled view is not reused.
		View rowView = inflater.inflate(R.layout.package_listview, null, true);
		TextView packageNumber = (TextView) rowView.findViewById(R.id.package_number);
		TextView parcel_length = (TextView) rowView
				.findViewById(R.id.package_length);
		TextView parcel_width = (TextView) rowView
				.findViewById(R.id.package_width);
		TextView parcel_height = (TextView) rowView
				.findViewById(R.id.package_height);
		TextView parcel_weight = (TextView) rowView
				.findViewById(R.id.package_weight);
		// Rows are numbered from 1, so position 0 shows 1.
		packageNumber.setText(new Integer(position+1).toString());
		packageNumber.setTextSize(16);
		parcel_length.setText(String.valueOf(packagesBean.get(position).getLength()));
		parcel_width.setText(String.valueOf(packagesBean.get(position).getWidth()));
		parcel_height.setText(String.valueOf(packagesBean.get(position).getHeight()));
		parcel_weight.setText(String.valueOf(packagesBean.get(position).getWeight()));
		// Odd positions get the lighter grey 235 and even ones get 204. For example, the row
		// numbered 1 is 204 and the row numbered 2 is 235.
		if(position%2==1){
			rowView.setBackgroundColor(Color.rgb(235,235,235));
		}else{
			rowView.setBackgroundColor(Color.rgb(204,204,204));
		}
		return rowView;
	}
}

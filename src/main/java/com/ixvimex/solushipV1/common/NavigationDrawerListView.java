/*
 * Adapter for the navigation drawer in which each row shows a menu title from a string resource id
 * and an icon from the matching drawable id, tinted by ColorChange. Rows are recycled through
 * ViewHolder tags. The Notifications row also shows the session's unread count when it is above
 * zero.
 */
package com.ixvimex.solushipV1.common;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvimex.solushipV1.R;

import java.util.ArrayList;

public class NavigationDrawerListView  extends ArrayAdapter<Integer>{

	private final Activity context;
	/**
	 * Holds string resource ids, not text, and getItemId returns the id itself. imgid is read at
	 * the same index, so it must be at least as long.
	 */
	private final ArrayList<Integer> itemname;
	private final ArrayList<Integer> imgid;
	private LayoutInflater layoutInflater;
	private ColorChange colorchange;
	private SolushipSession session;

	public NavigationDrawerListView(Activity context,
									ArrayList<Integer> itemname, ArrayList<Integer> imgid) {

		super(context, R.layout.navigaton_drawer_lists, itemname);

		this.context=context;
		this.itemname=itemname;
		this.imgid=imgid;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return itemname.size();
	}

	@Override
	public Integer getItem(int position) {
		return itemname.get(position);
	}

	@Override
	public long getItemId(int position) {
		return itemname.get(position);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		// Both objects are rebuilt on each call, so the unread count comes from the session at the
		// moment the row is drawn.
		colorchange = new ColorChange();
		session = new SolushipSession(context);
		ViewHolder holder;

		if(view == null){
			view = layoutInflater.inflate(R.layout.navigaton_drawer_lists,null);
			holder = new ViewHolder();
			holder.txtTitle = (TextView) view.findViewById(R.id.Itemname);
			holder.counter = (TextView) view.findViewById(R.id.menurow_counter);
			holder.imageView = (ImageView) view.findViewById(R.id.icon);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		String title = context.getString(itemname.get(position));
		holder.txtTitle.setText(title);

		//Notification text view...
		if(title.equalsIgnoreCase("Notifications")){
			if (session.getUnreadNotificationCount() > 0){
				holder.counter.setVisibility(View.VISIBLE);
				holder.counter.setText(String.valueOf(session.getUnreadNotificationCount()));
			}
			else {
				holder.counter.setVisibility(View.GONE);
			}

		}else {
			holder.counter.setVisibility(View.GONE);
		}

		holder.imageView.setImageResource(imgid.get(position));
		holder.imageView.setColorFilter(colorchange.changeiconcolor(context));
		return  view;
	}

	static class ViewHolder {
		TextView txtTitle;
		TextView counter;
		ImageView imageView;
	}

}

package com.ixvimex.solushipV1.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.ixvimex.solushipV1.R;
import com.ixvimex.solushipV1.model.CustomerAddressSearchBean;
import com.ixvimex.solushipV1.utility.CustomerAddressSearchUtility;
import com.ixvimex.solushipapp.CustomerAddressActivity;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * Autocomplete adapter over two parallel lists, where abbreviationName[i] and address[i] describe
 * the same customer. Both lists are the caller's own objects, and they are cleared and refilled in
 * place.
 */
public class CustomerAddressArrayAdapter extends ArrayAdapter<String> implements Filterable{
	private ArrayList<CustomerAddressSearchBean> resultList = new ArrayList<CustomerAddressSearchBean>();
	private Context context;
	private CustomerAddressSearchUtility addressSearchUtility = new CustomerAddressSearchUtility();
	private ArrayList<String> abbreviationName;
	private ArrayList<String> address;
	/**
	 * Static, so it is shared by every instance. It holds the last non-empty search result and is
	 * read through getShownResults().
	 */
	private static ArrayList<CustomerAddressSearchBean> shownResults = new ArrayList<CustomerAddressSearchBean>();


	public CustomerAddressArrayAdapter(Context context, ArrayList<String> abbreviationName, ArrayList<String> address) {
		super(context, R.layout.customer_address_textview, abbreviationName);
		this.context = context;
		this.abbreviationName = abbreviationName;
		this.address = address;
	}

	/**
	 * The row count comes from address, so abbreviationName must be at least as long.
	 */
	@Override
	public int getCount() {
		return address.size();
	}

	@Override
	public String getItem(int position) {
		return address.get(position);
	}

	@Override
	public long getItemId(int position) {
		return address.get(position).hashCode();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final LayoutInflater inflater = ((Activity) context).getLayoutInflater();
		View rowView= inflater.inflate(R.layout.customer_address_textview, null, true);
		TextView customerName=(TextView) rowView.findViewById(R.id.customeraddress_customername);
		customerName.setText(abbreviationName.get(position));
		TextView customerAddress=(TextView) rowView.findViewById(R.id.customeraddress_customeraddress);
		customerAddress.setText(address.get(position));

		return rowView;
	}


	@Override
	public Filter getFilter() {

		Filter filter = new Filter() {

			@Override
			protected FilterResults performFiltering(final CharSequence constraint) {
				final FilterResults  filterResults = new FilterResults();

				// A null constraint returns empty results, and publishResults then invalidates the
				// list.
				if(constraint != null){
					if(checkConnection()){
						try {
							resultList = addressSearchUtility.customerAddressSearch(context, constraint.toString(), CustomerAddressActivity.countryCode);
							System.out.println(resultList.toString());
						} catch (JSONException e) {
							e.printStackTrace();
							resultList = new ArrayList<CustomerAddressSearchBean>();
						}

						// A search that threw reports no entries.
						filterResults.values=resultList;
						filterResults.count=resultList.size();
					}else{
						// The dialog needs the UI thread; this runs on the filter's worker thread.
						((Activity) context).runOnUiThread(new Runnable() {
							public void run() {
								final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
								alertDialog.setTitle("Error");
								alertDialog.setMessage("Please check your Internet connection");
								alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",new DialogInterface.OnClickListener() {
									public void onClick(final DialogInterface dialog, final int which) {
										dialog.dismiss();
									}
								});
								alertDialog.show();
							}
						});
					}
				}
				return filterResults;
			}


			@Override
			protected void publishResults(final CharSequence constraint, final FilterResults results) {
				// A count of zero invalidates the list instead of reporting a change. This covers
				// no match, a null constraint and no connection; the rows and shownResults stay as
				// they were. The rows change here, on the UI thread that draws them.
				if (results!=null && results.count>0){
					// shownResults gets the entries in row order, so entry i matches row i.
					shownResults.clear();
					shownResults.addAll((ArrayList<CustomerAddressSearchBean>) results.values);
					CustomerAddressArrayAdapter.this.filter(shownResults);
				}
				else
				{
					notifyDataSetInvalidated();
				}
			}
		};
		return filter;
	}

	public boolean checkConnection(){
		ConnectivityManager connMgr = (ConnectivityManager)context.getSystemService(Activity.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		return (networkInfo != null && networkInfo.isConnected()); 
	}

	/**
	 * Rebuilds the rows from list. resultList and shownResults are not touched.
	 */
	public void filter(final ArrayList<CustomerAddressSearchBean> list){
		abbreviationName.clear();
		address.clear();
		for(int i=0;i<list.size();i++){
			abbreviationName.add(list.get(i).getAbbreviationName());
			address.add(CustomerAddressActivity.displayAddress(list.get(i)));
		}
		notifyDataSetChanged();
	}

	public static ArrayList<CustomerAddressSearchBean> getShownResults() {
		return shownResults;
	}

}

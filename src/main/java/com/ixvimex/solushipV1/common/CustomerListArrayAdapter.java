/*
 * Shows customer search results as rows of names, with each customer's unique token kept in a
 * hidden field at the same index, and hands a tapped customer back to the owning
 * CustomerListActivity through changeCustomerId. Typing drives getFilter: performFiltering runs
 * the name search on the filter's worker thread, publishResults carries the results to the UI
 * thread, and filter rewrites both lists in place before notifying the list. The rows read from
 * the lists the caller passed in, so the caller sees every rewrite.
 */
package com.ixvimex.solushipV1.common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvimex.solushipV1.R;
import com.ixvimex.solushipV1.model.CustomerListModel;
import com.ixvimex.solushipV1.utility.CustomerNameSearchUtility;
import com.ixvimex.solushipV1.utility.DefaultMethods;
import com.ixvimex.solushipapp.CustomerListActivity;

import java.util.ArrayList;

import org.json.JSONException;

public class CustomerListArrayAdapter extends ArrayAdapter<String> implements Filterable{
	private ArrayList<CustomerListModel> resultList = new ArrayList<CustomerListModel>();
	private CustomerListActivity context;
	private CustomerNameSearchUtility customerNameSearchUtility = new CustomerNameSearchUtility();
	private ArrayList<String> customerNameList = new ArrayList<>();
	private ArrayList<String> customerIdList = new ArrayList<>();

	/**
	 * customerNameList also backs the ArrayAdapter, and customerIdList must stay index-aligned
	 * with it, because getView and the click handler read both at the same position.
	 */
	public CustomerListArrayAdapter(CustomerListActivity context,
                                    ArrayList<String> customerNameList, ArrayList<String> customerIdList) {
		super(context, R.layout.customerlist_textview, customerNameList);
		this.context = context;
		this.customerNameList = customerNameList;
		this.customerIdList = customerIdList;
	}

	/**
	 * The row count follows the name list only, so an id list shorter than the name list makes
	 * getView throw.
	 */
	@Override
	public int getCount() {
		return customerNameList.size();
	}

	@Override
	public String getItem(int position) {
		return customerNameList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return customerNameList.get(position).hashCode();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final LayoutInflater inflater = context.getLayoutInflater();
		View rowView= inflater.inflate(R.layout.customerlist_textview, null, true);
		TextView customerName=(TextView) rowView.findViewById(R.id.customerlist_customername);
		customerName.setText(customerNameList.get(position));

		TextView customerTemp=(TextView) rowView.findViewById(R.id.customerlist_temp);
		customerTemp.setVisibility(View.GONE);

		TextView customerId = (TextView) rowView
				.findViewById(R.id.customerlist_customerid);
		customerId.setText(customerIdList.get(position));
		customerId.setVisibility(View.GONE);

		// The listener captures position but reads the name and token when the click happens, so
		// it gets whatever the lists hold at that index after the latest filter.
		rowView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CustomerListModel customerListModel = new CustomerListModel();
				customerListModel.setCustomerName(customerNameList.get(position));
				customerListModel.setCustomerUniqueToken(customerIdList.get(position));

				context.changeCustomerId(customerListModel);

			}
		});
		return rowView;
	}
	@Override
	public Filter getFilter() {

		Filter filter = new Filter() {

			@Override
			protected FilterResults performFiltering(final CharSequence constraint) {
				final FilterResults  filterResults = new FilterResults();

				// A null constraint skips the search and returns a count of zero, which
				// publishResults treats as no results.
				if(constraint != null){
					if(DefaultMethods.checkConnection(context)){
						try {
							// A JSONException leaves resultList empty, so its count of zero also
							// makes publishResults keep the current rows.
							resultList = customerNameSearchUtility.customerNameSearch(context, constraint.toString());
						} catch (JSONException e) {
							e.printStackTrace();
							resultList = new ArrayList<CustomerListModel>();
						}

						filterResults.values=resultList;
						filterResults.count=resultList.size();
					}else{
						// With no connection, a toast is shown (on the UI thread) and empty results
						// are returned.
						context.runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(context, "Please check your Internet connection", Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
				return filterResults;
			}


			@Override
			protected void publishResults(final CharSequence constraint, final FilterResults results) {
				// An empty search keeps the current rows and invalidates the list. The rows change
				// here, on the UI thread that draws them.
				if (results!=null && results.count>0){
					CustomerListArrayAdapter.this.filter((ArrayList<CustomerListModel>) results.values);
				}
				else
				{
					notifyDataSetInvalidated();
				}
			}
		};
		return filter;
	}

	/**
	 * Clears and then refills both lists from the same model at each index, so names and tokens
	 * stay aligned. An empty list leaves no rows.
	 */
	public void filter(final ArrayList<CustomerListModel> list){
		customerNameList.clear();
		customerIdList.clear();
		for(int i=0;i<list.size();i++){
			customerNameList.add(list.get(i).getCustomerName());
			customerIdList.add(list.get(i).getCustomerUniqueToken());
		}
		notifyDataSetChanged();
	}
}

/*
 * Feeds address suggestions to an auto-complete text view. The framework calls the filter's
 * performFiltering with the typed text, which asks AutocompleteGoogleAddress for matches limited
 * to the country code given at construction. publishResults then swaps the returned strings into
 * resultList. getCount and getItem read only resultList, not the ArrayAdapter's own items.
 */
package com.ixvimex.solushipV1.utility;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;

import org.json.JSONException;

public class GoogleAddressAutocompleteAdapter extends ArrayAdapter<Object> implements Filterable {
	private ArrayList<String> resultList = new ArrayList<String>();
	private String countryCode;
	private AutocompleteGoogleAddress autocompleteGoogleAddress = new AutocompleteGoogleAddress();

	public GoogleAddressAutocompleteAdapter(Context context, int textViewResourceId, String countryCode){
		super(context, textViewResourceId);
		this.countryCode=countryCode;
	}

	@Override
	public int getCount() {
		// Returns 0 for a null or empty list, so the view shows no rows until a search finds
		// something.
		if ((resultList != null) && (resultList.size() > 0)) {
			return resultList.size();
		}
		return 0;
	}

	@Override
	public String getItem(int position) {
		return resultList.get(position);
	}

	@Override
	public Filter getFilter() {
		Filter filter = new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults filterResults = new FilterResults();
				// A null constraint returns empty results with count 0 and leaves resultList as it
				// was. The look-up runs on the filter's thread, so it fills a new list that
				// publishResults swaps in on the UI thread.
				if(constraint != null){
					ArrayList<String> list = resultList;
					try {
						// On JSONException, list still holds the current resultList, so the
						// previous suggestions are published again with their old count.
						list = autocompleteGoogleAddress.autocompleteAddress(constraint.toString(), countryCode);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					filterResults.values = list;
					filterResults.count = list.size();
				}
				return filterResults;
			}

			@Override
			@SuppressWarnings("unchecked")
			protected void publishResults(CharSequence constraint, FilterResults results) {
				if (results != null && results.values != null) {
					resultList = (ArrayList<String>) results.values;
				}
				// A count of zero invalidates the data set instead of reporting a change; this
				// includes a null constraint, whose results keep count 0.
				if (results != null && results.count > 0) {
					notifyDataSetChanged();
				} else {
					notifyDataSetInvalidated();
				}
			}};
			return filter;
	}
}

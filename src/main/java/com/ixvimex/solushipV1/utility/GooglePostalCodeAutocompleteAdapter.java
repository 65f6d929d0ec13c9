/*
 * Suggests cities for a typed postal or ZIP code. performFiltering picks the country from the
 * shape of the text, asks AutocompleteGoogleAddress.autocompletePostalCode for ZipCityRequestModel
 * matches, and returns both the city names and the models. publishResults stores the names in
 * resultList for the drop-down and the models in the static postalCodeList, which resultPostalCode
 * exposes. Both lists come from the same results in the same order, so row i of the drop-down
 * matches postalCodeList entry i.
 */
package com.ixvimex.solushipV1.utility;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.ixvimex.solushipV1.model.ZipCityRequestModel;

import java.util.ArrayList;

import org.json.JSONException;

public class GooglePostalCodeAutocompleteAdapter extends ArrayAdapter<Object> implements Filterable {
	private ArrayList<String> resultList = new ArrayList<String>();
	/**
	 * Static, so every instance of this adapter shares one list, and callers read it through
	 * resultPostalCode without an adapter reference.
	 */
	private static ArrayList<ZipCityRequestModel> postalCodeList=new ArrayList<ZipCityRequestModel>();
	Context context;
	String countryCode;
	private AutocompleteGoogleAddress autocompleteGoogleAddress = new AutocompleteGoogleAddress();

	public GooglePostalCodeAutocompleteAdapter(Context context, int textViewResourceId, String countryCode){
		super(context, textViewResourceId);
		this.countryCode=countryCode;
		this.context = context;
	}

	@Override
	public int getCount() {
		return resultList.size();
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
				if(constraint != null){
					// The look-up runs on the filter's thread, so it fills new lists that
					// publishResults swaps in on the UI thread.
					ArrayList<String> names = resultList;
					ArrayList<ZipCityRequestModel> models = postalCodeList;
					System.out.println("the input is"+constraint);
					try {


						// Digits only, or the empty string, selects "US" (for example "90210");
						// anything else, such as "M5V 3L9", selects "ca". This overwrites the
						// countryCode passed to the constructor.
						if(constraint.toString().matches("^[0-9]*$")) {
							countryCode="US";
						}
						else {
							countryCode="ca";
						}
						ArrayList<ZipCityRequestModel> tempList = new ArrayList<>();
						if (countryCode.equalsIgnoreCase("ca")) {
							tempList = autocompleteGoogleAddress.autocompletePostalCode(constraint.toString(), countryCode);


						} else if (countryCode.equalsIgnoreCase("us")) {
							tempList = autocompleteGoogleAddress.autocompletePostalCode(constraint.toString(), countryCode);
						}
						// When nothing is found, names and models keep the previous lists, so
						// those are published again with their old count.
						if (tempList.size() > 0) {
							names = new ArrayList<String>();
							for(int i = 0 ;i < tempList.size();i++){
								names.add(tempList.get(i).getCityName());
							}

							models = tempList;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Both lists travel together in one two-element array, so publishResults can
					// unpack them at index 0 and 1.
					filterResults.values = new Object[] { names, models };
					filterResults.count = names.size();
				}
				return filterResults;
			}

			@Override
			@SuppressWarnings("unchecked")
			protected void publishResults(CharSequence constraint, FilterResults results) {
				if (results != null && results.values != null) {
					resultList = (ArrayList<String>) ((Object[]) results.values)[0];
					postalCodeList = (ArrayList<ZipCityRequestModel>) ((Object[]) results.values)[1];
				}
				if (results != null && results.count > 0) {
					notifyDataSetChanged();
				} else {
					notifyDataSetInvalidated();
				}
			}};
			return filter;
	}

/**
 * Returns the shared list itself; a later filter pass that finds anything replaces it with a new
 * list, so callers read it again for each pick.
 */
public static ArrayList<ZipCityRequestModel>resultPostalCode(){
	return postalCodeList;
}

}

/*
 * Backs an autocomplete list of place suggestions, where each row shows a city name and a postal
 * code taken from two parallel lists at the same index. Typing runs the filter. On a worker
 * thread, performFiltering checks connectivity and picks an AutocompleteGoogleAddress lookup from
 * the shape of the typed text, then returns a list of ZipCityRequestModel results. On the UI
 * thread, publishResults empties and refills the location and zipcode lists in place and notifies
 * the view. With no network, an error dialog is posted to the UI thread and the results stay
 * empty.
 */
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
import com.ixvimex.solushipV1.model.ZipCityRequestModel;
import com.ixvimex.solushipV1.utility.AutocompleteGoogleAddress;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class GooglePlacesTextset extends ArrayAdapter<String> implements Filterable {
    private AutocompleteGoogleAddress autocompleteGoogleAddress = new AutocompleteGoogleAddress();
    private Context context;
    /**
     * Parallel to zipcode, so index i of both lists describes the same suggestion. This list is
     * also the one handed to the superclass, so it is changed in place rather than replaced.
     */
    List<String> location;
    List<String> zipcode;
    String value;
    /**
     * Holds the latest lookup's results. It is written on the filter's worker thread and read back
     * in publishResults.
     */
    private ArrayList<ZipCityRequestModel> resultList;
    /**
     * Set by the constructor, but each filtered query with a network overwrites it from the typed
     * text before any lookup runs.
     */
    String countryCode;

    public GooglePlacesTextset(Context context, List<String> location, List<String> zipcode, String countryCode) {
        super(context, R.layout.google_address_listview, location);
        this.context = context;
        this.location = location;
        this.zipcode = zipcode;
        this.countryCode = countryCode;
    }

    /**
     * Counts only location, so zipcode needs at least as many entries, or getView fails at that
     * index.
     */
    public int getCount() {
        return location.size();
    }

    public String getItem(int position) {
        return location.get(position);
    }

    /**
     * The id is the city string's hash, so two suggestions with the same city name share an id.
     */
    public long getItemId(int position) {
        return location.get(position).hashCode();
    }

    /**
     * Inflates a new row on every call instead of reusing convertView. The context must be an
     * Activity for the inflater cast to succeed.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View rowView = inflater.inflate(R.layout.google_address_listview, null, true);

        TextView txtTitle = (TextView) rowView.findViewById(R.id.google_city);
        txtTitle.setText(location.get(position));

        TextView txtpostal = (TextView) rowView.findViewById(R.id.google_pincode);
        txtpostal.setText(zipcode.get(position));

        return rowView;
    }

    public Filter getFilter() {
        Filter filter = new Filter() {
            protected Filter.FilterResults performFiltering(CharSequence constraint) {
                Filter.FilterResults filterResults = new Filter.FilterResults();
                if (constraint != null) {
                    boolean connect = checkConnection();
                    System.out.println("country code is a1" + constraint);
                    if (connect) {
                        try {
                            // Text made only of digits selects "US" and anything else selects
                            // "ca". For example, "90210" gives US and "Toronto" gives ca.
                            if (constraint.toString().matches("^[0-9]*$")) {
                                countryCode = "US";
                            } else {
                                countryCode = "ca";
                            }
                            if (countryCode.equalsIgnoreCase("ca")) {
                                System.out.println("country code is a2" + constraint);
                                resultList = autocompleteGoogleAddress.autocompletePostalCode(constraint.toString(), countryCode);

                            } else if (constraint.toString().matches("[a-zA-Z ]*\\d+.*")) {
                                System.out.println("country code is a3" + constraint);
                                resultList = autocompleteGoogleAddress.autocompletePostalCode(constraint.toString(), countryCode);

                            } else {
                                resultList = autocompleteGoogleAddress.zipcityAutoComplete(context, constraint.toString(), countryCode, "City");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A failed lookup finds nothing, rather than the previous query's results.
                            resultList = new ArrayList<ZipCityRequestModel>();
                        }

                        // The count mirrors the list size, so publishResults can tell an empty
                        // lookup from a filled one.
                        filterResults.values = resultList;
                        filterResults.count = resultList.size();
                    } else {
                        // The dialog needs the UI thread; this runs on the filter's worker thread.
                        ((Activity) context).runOnUiThread(new Runnable() {
                            public void run() {
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                AlertDialog alert = builder.create();
                                alert.setTitle("Error");
                                alert.setMessage("Please check your Internet connection");
                                alert.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new
                                        DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                alert.show();
                            }
                        });
                    }
                }
                // With a null constraint or no network, the results keep their defaults (count 0,
                // values null), which publishResults treats as invalid data.
                return filterResults;
            }

            protected void publishResults(CharSequence constraint, FilterResults results) {
                // A filled result replaces both lists entry by entry from each model's city name
                // and postal code, keeping the two lists the same length.
                if (results != null && results.count > 0) {
                    resultList = (ArrayList<ZipCityRequestModel>) results.values;
                    if (resultList.size() > 0) {
                        location.clear();
                        zipcode.clear();
                        for (int i = 0; i < resultList.size(); i++) {
                            location.add(resultList.get(i).getCityName());
                            zipcode.add(resultList.get(i).getPostalCode());
                        }
                    }
                    notifyDataSetChanged();
                } else {
                    // An empty or missing result leaves the previous suggestions in the lists and
                    // only marks the data invalid.
                    notifyDataSetInvalidated();
                }
            }
        };
        return filter;
    }

    /**
     * Returns true only when the connectivity service reports an active network that is connected.
     * No active network, or one that is not connected, gives false.
     */
    public boolean checkConnection() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        } else {
            return false;
        }
    }


}

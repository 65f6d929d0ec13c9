/*
 * Shows recently selected cities as list rows of name and postal code, backed by two parallel
 * lists the caller supplies. The constructor hands the name list to ArrayAdapter, and count, item
 * and id are all read from it, while getView reads both lists at the same position. filter empties
 * both lists and refills them in step from a list of RecentCitiesModel entries, so the caller's
 * lists are changed in place. It then notifies the adapter and calls MajorCities.listviewheight().
 */
package com.ixvimex.solushipV1.common;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixvimex.solushipV1.R;
import com.ixvimex.solushipV1.model.RecentCitiesModel;
import com.ixvimex.solushipapp.MajorCities;

import java.util.List;

public class RecentlySelectedCityListview extends ArrayAdapter<String> {

    private final Activity context;
    List<String> cityName;
    /**
     * Must stay the same length as cityName, because getView reads postalCode at every position
     * that getCount allows.
     */
    List<String> postalCode;


    public RecentlySelectedCityListview(Activity context, List<String> cityName, List<String> postalCode) {
        super(context, R.layout.recent_selectedcity, cityName);
        this.context = context;
        this.cityName = cityName;
        this.postalCode = postalCode;

    }

    @Override
    public int getCount() {
        return cityName.size();
    }

    @Override
    public String getItem(int position) {
        return cityName.get(position);
    }
    @Override
    public long getItemId(int position) {
        // Two rows with the same city name get the same id, since the id is the hash of that name.
        return cityName.get(position).hashCode();
    }

    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater layoutInflater = context.getLayoutInflater();
        // A new row is inflated on each call and the view passed in is not reused, so each row
        // shows only this position's data.
        View rowView = layoutInflater.inflate(R.layout.recent_selectedcity, null, true);

        TextView cityname = (TextView) rowView.findViewById(R.id.recent_cityName);
        TextView cityPostal = (TextView) rowView.findViewById(R.id.recent_cityPostal);

        cityname.setText(cityName.get(position));
        cityPostal.setText(postalCode.get(position));

        return rowView;
    }

    /**
     * Rebuilds both lists from recentCities. A row is kept when its lowercased name or postal code
     * contains the lowercased query, for example "mon" matches "Montreal". An empty query keeps
     * every row.
     */
    public void filter(String characterText, List<RecentCitiesModel> recentCities) {
        // Clearing first means the result holds only entries from recentCities. Earlier contents are
        // dropped, not merged.
        this.cityName.clear();
        this.postalCode.clear();
        if (String.valueOf(characterText).length() != 0 && !String.valueOf(characterText).isEmpty()) {
            characterText = charIgnoreCase(characterText);
            String cityNameLower = "";
            for (int j = 0; j < recentCities.size(); j++) {
                String postal = charIgnoreCase(recentCities.get(j).getCityPostalCode());
                cityNameLower = charIgnoreCase(recentCities.get(j).getCityName());
                // Both sides go through charIgnoreCase, so a query of "MON" becomes "mon" and
                // matches a stored name of "Montreal", which becomes "montreal".
                if (cityNameLower.contains(characterText)||postal.contains(characterText)) {
                    this.cityName.add(recentCities.get(j).getCityName());
                    this.postalCode.add(recentCities.get(j).getCityPostalCode());
                }
            }
        } else {
            for (int k = 0; k < recentCities.size(); k++) {
                this.cityName.add(recentCities.get(k).getCityName());
                this.postalCode.add(recentCities.get(k).getCityPostalCode());
            }
            notifyDataSetChanged();
            MajorCities.listviewheight();
        }
        notifyDataSetChanged();
        MajorCities.listviewheight();
    }

    /**
     * Lowercases each letter on its own with the default locale and keeps digits, spaces and other
     * symbols as they are, so "H3A 1B2" becomes "h3a 1b2".
     */
    private String charIgnoreCase(String text) {
        StringBuffer stringBuff = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (Character.isLetter(ch)) {
                stringBuff.append(String.valueOf(ch).toLowerCase());
            } else {
                stringBuff.append(String.valueOf(ch));
            }
        }
        return stringBuff.toString();
    }
}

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

/**
 * Adapter over two parallel lists. cityName and postalCode must stay the same length and
 * index-aligned, because getView reads both at the same position.
 */
public class RecentlySelectedCityListview extends ArrayAdapter<String> {

    private final Activity context;
    List<String> cityName;
    List<String> postalCode;


    /**
     * Both lists are kept by reference. filter() clears and refills them in place, so the caller's
     * lists change as well.
     */
    public RecentlySelectedCityListview(Activity context, List<String> cityName, List<String> postalCity) {
        super(context, R.layout.recent_selectedcity, cityName);
        this.context = context;
        this.cityName = cityName;
        this.postalCode = postalCity;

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
        return cityName.get(position).hashCode();
    }

    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater layoutInflater = context.getLayoutInflater();
        View rowView = layoutInflater.inflate(R.layout.recent_selectedcity, null, true);

        TextView cityname = (TextView) rowView.findViewById(R.id.recent_cityName);
        TextView cityid = (TextView) rowView.findViewById(R.id.recent_cityPostal);

        cityname.setText(cityName.get(position));
        cityid.setText(postalCode.get(position));

        return rowView;
    }

    /**
     * Rebuilds both lists from cityIdName. A row is kept when its lowercased name or postal code
     * contains the lowercased query, for example "mon" matches "Montreal". An empty query keeps
     * every row.
     */
    public void filter(String characterText, List<RecentCitiesModel> cityIdName) {
        // Clearing first means the result holds only entries from cityIdName. Earlier contents are
        // dropped, not merged.
        this.cityName.clear();
        this.postalCode.clear();
        if (String.valueOf(characterText).length() != 0 && !String.valueOf(characterText).isEmpty()) {
            characterText = charIgnoreCase(characterText);
            String cityNamerevert = "";
            for (int j = 0; j < cityIdName.size(); j++) {
                String postal = charIgnoreCase(cityIdName.get(j).getCityPostalCode());
                cityNamerevert = charIgnoreCase(cityIdName.get(j).getCityName());
                if (cityNamerevert.contains(characterText)||postal.contains(characterText)) {
                    this.cityName.add(cityIdName.get(j).getCityName());
                    this.postalCode.add(cityIdName.get(j).getCityPostalCode());
                }
            }
        } else {
            for (int k = 0; k < cityIdName.size(); k++) {
                this.cityName.add(cityIdName.get(k).getCityName());
                this.postalCode.add(cityIdName.get(k).getCityPostalCode());
            }
            notifyDataSetChanged();
            // The list height is recomputed after each data change so the view's size follows the
            // new row count.
            MajorCities.listviewheight();
        }
        notifyDataSetChanged();
        MajorCities.listviewheight();
    }

    /**
     * Lowercases letters only and copies every other character unchanged. For example, "H3Z 2Y7"
     * becomes "h3z 2y7".
     */
    private String charIgnoreCase(String charIgopcase) {
        StringBuffer stringBuff = new StringBuffer();
        for (int b = 0; b < charIgopcase.length(); b++) {
            char ch = charIgopcase.charAt(b);
            if (Character.isLetter(ch)) {
                String charLower = String.valueOf(ch).toLowerCase();
                stringBuff.append(charLower);
            } else {
                String charLower = String.valueOf(ch);
                stringBuff.append(charLower);
            }
        }
        return stringBuff.toString();
    }
}

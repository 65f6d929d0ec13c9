/*
 * Adapts a list of StatusDetailsBean entries into status history rows that show the day, month,
 * time, meridiem and status text, with an icon chosen from the status id. Rows alternate between
 * two grey backgrounds by position.
 */
package com.ixvimex.solushipV1.common;

import android.app.Activity;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvimex.solushipV1.R;
import com.ixvimex.solushipV1.model.StatusDetailsBean;

import java.util.ArrayList;
import java.util.List;

public class StatusListview extends ArrayAdapter<StatusDetailsBean> {


    List<StatusDetailsBean> statusArrayList = new ArrayList<StatusDetailsBean>();
    private final Activity context;

    public StatusListview(Activity context, List<StatusDetailsBean> statusArrayList) {
        // The same list is given to ArrayAdapter and kept in statusArrayList, so the row count
        // comes from the superclass while getView reads this field.
        super(context, R.layout.status_listview, statusArrayList);
        this.context = context;
        this.statusArrayList = statusArrayList;
    }

    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater layoutInflater = context.getLayoutInflater();
        // A fresh row is inflated for every position, so an id that matches no branch below keeps
        // whatever image the layout defines.
        View rowView = layoutInflater.inflate(R.layout.status_listview, null, true);

        TextView dateDay = (TextView) rowView.findViewById(R.id.day);
        TextView dateMonth = (TextView) rowView.findViewById(R.id.month);
        TextView time = (TextView) rowView.findViewById(R.id.time);
        TextView meridiem = (TextView) rowView.findViewById(R.id.meridiem);
        TextView status = (TextView) rowView.findViewById(R.id.status);
        ImageView statusImage = (ImageView) rowView.findViewById(R.id.status_image);
        TextView suffix = (TextView) rowView.findViewById(R.id.superScript);
        // Every row gets the same superscript "th" text, whatever the day.
        suffix.setText(Html.fromHtml("<sup>th</sup>"));

        dateDay.setText(statusArrayList.get(position).getDay());
        dateMonth.setText(statusArrayList.get(position).getMonth());
        time.setText(statusArrayList.get(position).getTime());
        meridiem.setText(statusArrayList.get(position).getMeridiem());
        status.setText(statusArrayList.get(position).getStatus());

        // Ids map to icons as follows: 10 is booked/shipped, 11 to 26 is processed, 30 is
        // delivered and 40 is cancelled. For example, id 18 falls in the second range.
        if(statusArrayList.get(position).getStatusId()==10){
            statusImage.setImageResource(R.drawable.booked_shipped_48mdpi);
        }
        else if(statusArrayList.get(position).getStatusId()>10 && statusArrayList.get(position).getStatusId()<=26){
            statusImage.setImageResource(R.drawable.processed_48mdpi);
        }
        else if(statusArrayList.get(position).getStatusId()==30){
            statusImage.setImageResource(R.drawable.delivered_48mdpi);
        }
        else if(statusArrayList.get(position).getStatusId()==40){
            statusImage.setImageResource(R.drawable.cancel_shipment_48mdpi);
        }

        // Odd positions get the lighter grey 235 and even positions the darker 204, so position 3
        // is light and position 0 is dark.
        if(position%2==1)
            rowView.setBackgroundColor(Color.rgb(235,235,235));
        else
            rowView.setBackgroundColor(Color.rgb(204,204,204));

        return rowView;
    }
}

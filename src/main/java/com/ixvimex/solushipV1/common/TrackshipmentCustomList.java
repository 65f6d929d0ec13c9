/*
 * Backs a shipment-tracking list with one row per shipment, showing order id, carrier, cities,
 * date and four status icons. The constructor copies the given beans into a private list.
 * getCount, getItem, getItemId and getView all read that copy rather than the list handed to the
 * superclass. filter rebuilds the copy from a caller-supplied master list and calls
 * notifyDataSetChanged so the view redraws. getView reuses rows through a ViewHolder kept in each
 * row's tag.
 */
package com.ixvimex.solushipV1.common;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvimex.solushipV1.R;
import com.ixvimex.solushipV1.model.RecentShipmentDetailsBean;

import java.util.ArrayList;

public class TrackshipmentCustomList extends ArrayAdapter<RecentShipmentDetailsBean> {
    private final Activity context;

    private ColorChange colorchange;
    LayoutInflater inflater;
    /**
     * Working copy shown by the adapter; filter clears and refills it, while this class's own code
     * never changes the list passed to the constructor.
     */
    ArrayList<RecentShipmentDetailsBean> recentShipmentDetailsBeans = new ArrayList<RecentShipmentDetailsBean>();

    public TrackshipmentCustomList(Activity context,
                         ArrayList<RecentShipmentDetailsBean> recentShipmentDetailsBeans) {
        super(context, R.layout.trackshipment_textview,recentShipmentDetailsBeans);
        this.context = context;
        // Copied item by item so later filter calls, which clear this list, leave the caller's
        // list as it was.
        for (int i = 0; i < recentShipmentDetailsBeans.size(); i++) {
            this.recentShipmentDetailsBeans.add(recentShipmentDetailsBeans
                    .get(i));
        }
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        if (recentShipmentDetailsBeans != null) {
            return recentShipmentDetailsBeans.size();
        } else {
            return 0;
        }
    }

    @Override
    public RecentShipmentDetailsBean getItem(int position) {
        return recentShipmentDetailsBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the hash of the order id's text, so rows with equal order ids get equal ids.
        return String.valueOf(recentShipmentDetailsBeans.get(position).getOrderId()).hashCode();
    }

    /**
     * Holds a row's child views so a recycled row skips findViewById; one holder is made per
     * inflated row and stored in its tag.
     */
    private static class ViewHolder {
        TextView orderId;
        TextView service;
        TextView from_addr;
        TextView date;
        TextView to_addr;
        ImageView booked,process,delivery,cancel,trackshipmentArrowImageview;
        LinearLayout trackshipmentFromaddressLayout,trackshipmentToaddressLayout;

    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Supplies the highlight color given to the icon of the current status.
        colorchange = new ColorChange();
        // A null convertView means there is no row to recycle, so one is inflated and its children
        // looked up once; otherwise the holder saved in the tag is reused.
        if(convertView==null){
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.trackshipment_textview, null);
            holder.orderId = (TextView) convertView.findViewById(R.id.trackShipment_orderid);
            holder.service = (TextView) convertView.findViewById(R.id.tracking_servicename);
            holder.from_addr = (TextView) convertView.findViewById(R.id.shipment_from_address);
            holder.date = (TextView) convertView.findViewById(R.id.tracking_date);
            holder.to_addr = (TextView) convertView.findViewById(R.id.shipment_to_address);
            holder.booked=(ImageView)convertView.findViewById(R.id.booked);
            holder.process=(ImageView)convertView.findViewById(R.id.process);
            holder.delivery=(ImageView)convertView.findViewById(R.id.delivered);
            holder.cancel=(ImageView)convertView.findViewById(R.id.cancelled);
            holder.trackshipmentFromaddressLayout=(LinearLayout)convertView.findViewById(R.id.trackshipment_fromaddress_layout);
            holder.trackshipmentToaddressLayout=(LinearLayout)convertView.findViewById(R.id.trackshipment_toaddress_layout);
            holder.trackshipmentArrowImageview=(ImageView)convertView.findViewById(R.id.trackshipment_arrowimage_layout);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        RecentShipmentDetailsBean rowItem = recentShipmentDetailsBeans.get(position);
        holder.orderId.setText(String.valueOf(rowItem.getOrderId()));
        holder.service.setText(rowItem.getCarrierName());
        holder.from_addr.setText(rowItem.getFromCity());
        holder.date.setText(rowItem.getDate());
        holder.to_addr.setText(rowItem.getToCity());
        // A null or empty city hides its block with INVISIBLE, which keeps the space so rows stay
        // aligned. Both checks set the arrow and the second one runs last, so a row with a
        // from-city but no to-city ends with the arrow hidden.
        if(rowItem.getFromCity()!=null && !(rowItem.getFromCity().isEmpty())){
            holder.trackshipmentFromaddressLayout.setVisibility(View.VISIBLE);
            holder.trackshipmentArrowImageview.setVisibility(View.VISIBLE);
        }
        else{
            holder.trackshipmentFromaddressLayout.setVisibility(View.INVISIBLE);
            holder.trackshipmentArrowImageview.setVisibility(View.INVISIBLE);
        }
        if(rowItem.getToCity()!=null && !(rowItem.getToCity().isEmpty())){
            holder.trackshipmentToaddressLayout.setVisibility(View.VISIBLE);
            holder.trackshipmentArrowImageview.setVisibility(View.VISIBLE);
        }else{
            holder.trackshipmentToaddressLayout.setVisibility(View.INVISIBLE);
            holder.trackshipmentArrowImageview.setVisibility(View.INVISIBLE);
        }



        // All four icons are reset to gray first because a recycled row still carries the previous
        // row's highlight.
        int grayColor = Color.parseColor("#E6E6E6");
        holder.booked.setColorFilter(grayColor);
        holder.process.setColorFilter(grayColor);
        holder.delivery.setColorFilter(grayColor);
        holder.cancel.setColorFilter(grayColor);
        // At most one icon is highlighted: status 10 colors booked, 11 through 26 (for example 15)
        // color process, 30 colors delivered and 40 colors cancelled. Any other value, such as 27,
        // leaves all four icons gray.
        if (rowItem.getStatusId() == 10) {
                holder.booked.setColorFilter(colorchange.changeiconcolor(context));
        } else if (rowItem.getStatusId() > 10 && rowItem.getStatusId() <= 26) {
               holder.process.setColorFilter(colorchange.changeiconcolor(context));
        } else if (rowItem.getStatusId() == 30) {
              holder.delivery.setColorFilter(colorchange.changeiconcolor(context));
        }else if (rowItem.getStatusId() == 40) {
            holder.cancel.setColorFilter(colorchange.changeiconcolor(context));
        }
               return convertView;
    }

    /**
     * An empty query restores every item from the master list. Otherwise it keeps items whose
     * order id text contains the query anywhere, so query 12 keeps 3125 and 512. charText must not
     * be null.
     */
    public void filter(String charText,ArrayList<RecentShipmentDetailsBean> recentShipmentDetailsBeanlist) {
        recentShipmentDetailsBeans.clear();
        if (charText.length() == 0 || charText.isEmpty()) {
            for (int i = 0; i < recentShipmentDetailsBeanlist.size(); i++) {
                recentShipmentDetailsBeans.add(recentShipmentDetailsBeanlist
                        .get(i));
            }
            notifyDataSetChanged();
        } else {
            boolean matchfound=false;
            for (int i = 0; i < recentShipmentDetailsBeanlist.size(); i++) {
                if (recentShipmentDetailsBeanlist.get(i).getOrderId()
                        .toString().contains(charText)) {
                    matchfound = true;
                    recentShipmentDetailsBeans.add(recentShipmentDetailsBeanlist.get(i));
                }
            }
            // When nothing matches, the shown list stays empty and a short toast tells the user.
            if (!matchfound) {
                Toast.makeText(context, "No result found", Toast.LENGTH_SHORT).show();
            }
            notifyDataSetChanged();
        }
    }


}

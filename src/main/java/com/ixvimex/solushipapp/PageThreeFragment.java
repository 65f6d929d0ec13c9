package com.ixvimex.solushipapp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.ixvimex.solushipV1.R;
import com.ixvimex.solushipV1.common.StatusListview;
import com.ixvimex.solushipV1.model.StatusDetailsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the shipment's status history, taken from ShipmentDetailsTab's static bean.
 */
public class PageThreeFragment extends Fragment {
	public ListView statusList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.pagethree_fragment, container,
				false);
		statusList = (ListView) view.findViewById(R.id.status_listview);
		// A copy, so a cancel that appends to the bean's list changes nothing under this adapter
		// until the page is rebuilt.
		List<StatusDetailsBean> statusArrayList = new ArrayList<StatusDetailsBean>();
		if (ShipmentDetailsTab.shippingDetailsResponseBean.getStatusdetail() != null)
			statusArrayList.addAll(ShipmentDetailsTab.shippingDetailsResponseBean.getStatusdetail());
		statusList.setAdapter(new StatusListview(getActivity(), statusArrayList));
		return view;
	}
}

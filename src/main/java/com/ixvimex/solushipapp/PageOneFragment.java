/*
 * Fills the first shipment-details tab with the sender address, the recipient address and a
 * carrier summary, all taken from the response bean that ShipmentDetailsTab keeps in a static
 * field; that bean must be set before this fragment builds its view. Each of the three sections is
 * hidden when its key field, the first address line or the carrier name, is null. displayAddress
 * formats both address blocks. The other lifecycle overrides only call through to the superclass.
 */
package com.ixvimex.solushipapp;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixvimex.solushipV1.R;
import com.ixvimex.solushipV1.model.Addressmodel;
import com.ixvimex.solushipV1.model.CarrierDeatilsBean;
import com.ixvimex.solushipV1.model.ShippingDetailsResponseBean;

public class PageOneFragment extends Fragment {
	/**
	 * Replaced in onCreateView by the shared bean from ShipmentDetailsTab, so this empty instance
	 * is never displayed.
	 */
	private ShippingDetailsResponseBean shippingDetailsResponseBean = new ShippingDetailsResponseBean();
	private TextView fromAddressRecent;
	private TextView toAddressRecent;
	private LinearLayout fromAddressLayout;
	private LinearLayout toAddressLayout;
	private LinearLayout carrierDetailsLayout;
	String orderno;
	private TextView shipmentDetails;
	/**
	 * Company names equal to this text, in any letter case, are left out of the formatted address.
	 */
	private static final String NOT_APPLICABLE = "NOT APPLICABLE";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment

		View view = inflater.inflate(R.layout.pageone_fragment, container,
				false);
			// The order id comes from the hosting activity's intent, not from fragment arguments.
			Bundle extras = getActivity().getIntent().getExtras();
			orderno = extras.getString("orderId");

			// Shared static state: the fragment shows whatever response the tab activity stored
			// last, and a null bean would throw on the next call.
			shippingDetailsResponseBean = ShipmentDetailsTab.shippingDetailsResponseBean;

			fromAddressRecent = (TextView) view
					.findViewById(R.id.fromaddress_recent);
			toAddressRecent = (TextView) view.findViewById(R.id.recentto_address);
			shipmentDetails = (TextView) view
					.findViewById(R.id.shipment_details);
			fromAddressLayout = (LinearLayout) view
					.findViewById(R.id.fromaddress_layout);
			toAddressLayout = (LinearLayout) view
					.findViewById(R.id.toaddress_layout);
			carrierDetailsLayout = (LinearLayout) view
					.findViewById(R.id.carrier_layout);

			// displaying from address
			Addressmodel fromAddress = shippingDetailsResponseBean.getFromaddress();
			// Only the first address line decides whether the block shows; when it does, any other
			// empty or null fields are simply skipped by displayAddress.
			if (fromAddress.getAddress1() != null) {
				// function will return the address paramaeters string
				fromAddressRecent.setText(displayAddress(fromAddress));
			} else {
				fromAddressLayout.setVisibility(View.GONE);
			}

			// displaying to address
			Addressmodel toAddress = shippingDetailsResponseBean.getToaddress();
			if (toAddress.getAddress1() != null) {
				// function will return the address paramaeters string
				toAddressRecent.setText(displayAddress(toAddress));
			} else {
				toAddressLayout.setVisibility(View.GONE);
			}
			// displaying carrier details
			CarrierDeatilsBean carrierdeatils = shippingDetailsResponseBean
					.getCarrierdeatils();
			// The carrier name alone decides whether the carrier block is shown; when it is, name,
			// service and total amount go on three lines.
			if (carrierdeatils.getCarriername() != null) {
				// building the carrier paramaeters string
				String carrier = carrierdeatils.getCarriername() + "\n"
						+ carrierdeatils.getServicename() + "\n"
						+ carrierdeatils.getTotalamt();
				shipmentDetails.setText(carrier);
			} else {
				carrierDetailsLayout.setVisibility(View.GONE);

			}

		return view;

	}

	/**
	 * Puts each non-null, non-empty field on its own line in this order: company, name, both
	 * address lines, city, then country and zip on one line joined by " - ". Every field except
	 * the company name is trimmed. For example, city "Toronto", country "Canada" and zip "M5V 2T6"
	 * end the text with "Toronto\nCanada - M5V 2T6". With an empty zip the text ends in "Canada -
	 * ", and with no usable fields it is empty.
	 */
	private static String displayAddress(Addressmodel addressmodel) {

		StringBuilder address = new StringBuilder();
		if (addressmodel.getCompanyName() != null) {
			if (!addressmodel.getCompanyName().isEmpty()
					&& !addressmodel.getCompanyName().equalsIgnoreCase(
							NOT_APPLICABLE)) {
				address.append(addressmodel.getCompanyName());
				address.append("\n");
			}
		}
		if (addressmodel.getName() != null) {
			if (!addressmodel.getName().isEmpty()) {
				address.append(addressmodel.getName().trim());
				address.append("\n");
			}
		}
		if (addressmodel.getAddress1() != null) {
			if (!addressmodel.getAddress1().isEmpty()) {
				address.append(addressmodel.getAddress1().trim());
				address.append("\n");
			}
		}
		if (addressmodel.getAddress2() != null) {
			if (!addressmodel.getAddress2().isEmpty()) {
				address.append(addressmodel.getAddress2().trim());
				address.append("\n");
			}
		}
		if (addressmodel.getCity() != null) {
			if (!addressmodel.getCity().isEmpty()) {
				address.append(addressmodel.getCity().trim());
				address.append("\n");
			}
		}
		if (addressmodel.getCountry() != null) {
			if (!addressmodel.getCountry().isEmpty()) {
				address.append(addressmodel.getCountry().trim());
				address.append(" - ");
			}
		}
		if (addressmodel.getZipcode() != null) {
			if (!addressmodel.getZipcode().isEmpty()) {
				address.append(addressmodel.getZipcode().trim());
			}
		}

		return address.toString();

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}

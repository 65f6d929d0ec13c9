/*
 * Shows a read-only summary of one shipment, built from two serializable extras. The list row
 * supplies the order id for the title, and the ShipNowRequest supplies both addresses, the package
 * list and the chosen quote. All views are filled once in onCreate, with displayAddress formatting
 * each address, and the up arrow only finishes the screen.
 */
package com.ixvimex.solushipapp;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.ixvimex.solushipV1.R;
import com.ixvimex.solushipV1.common.ColorChange;
import com.ixvimex.solushipV1.model.Packages;
import com.ixvimex.solushipV1.model.RecentShipmentDetailsBean;
import com.ixvimex.solushipV1.model.ShipNowRequest;
import com.ixvimex.solushipV1.model.ShippingAddress;

/**
 * Short view of one shipment (QuickShipmentDetailsWebservice): addresses, packages and carrier of
 * the stored request. Extras: "recentShipmentDetailsBean" (the list row), "shipmentDetails"
 * (ShipNowRequest).
 */
public class QuickShipmentDetailsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quick_shipment_details);
		Bundle extras = getIntent().getExtras();
		// The starter must supply both extras: each is dereferenced here without a null check.
		RecentShipmentDetailsBean recentShipmentDetailsBean = (RecentShipmentDetailsBean) extras
				.getSerializable("recentShipmentDetailsBean");
		ShipNowRequest shipmentDetails = (ShipNowRequest) extras.getSerializable("shipmentDetails");
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("Order ID - " + recentShipmentDetailsBean.getOrderId());
		actionBar.setBackgroundDrawable(new ColorChange().changeactioncolor(this));

		((TextView) findViewById(R.id.quick_from_address)).setText(displayAddress(shipmentDetails.getFromaddress()));
		((TextView) findViewById(R.id.quick_to_address)).setText(displayAddress(shipmentDetails.getToaddress()));
		// Each package becomes one numbered line: a first package of 10 by 20 by 30 weighing 5
		// gives "1. 10 x 20 x 30, 5", and trim removes the final newline.
		StringBuilder packages = new StringBuilder();
		if (shipmentDetails.getPackages() != null) {
			for (int i = 0; i < shipmentDetails.getPackages().size(); i++) {
				Packages p = shipmentDetails.getPackages().get(i);
				packages.append(i + 1).append(". ").append(p.getLength()).append(" x ").append(p.getWidth())
						.append(" x ").append(p.getHeight()).append(", ").append(p.getWeight()).append("\n");
			}
		}
		((TextView) findViewById(R.id.quick_packages)).setText(packages.toString().trim());
		// Without a quote the carrier view keeps its layout text; otherwise it shows carrier,
		// service and total on three lines.
		if (shipmentDetails.getQuotes() != null) {
			((TextView) findViewById(R.id.quick_carrier)).setText(shipmentDetails.getQuotes().getMasterCarrierName()
					+ "\n" + shipmentDetails.getQuotes().getMasterServiceName()
					+ "\n" + shipmentDetails.getQuotes().getTotalAmount());
		}
	}

	/**
	 * One line per non-empty field: name, address lines, city, then "country - zip".
	 */
	private static String displayAddress(ShippingAddress address) {
		// A null address shows as empty text rather than a country line.
		if (address == null)
			return "";
		StringBuilder text = new StringBuilder();
		// Null or blank fields are skipped, but country and zip are always appended: name "A",
		// city "Ottawa", other lines empty, country "CA", zip "K1A" gives "A\nOttawa\nCA - K1A".
		String[] lines = { address.getName(), address.getAddress1(), address.getAddress2(), address.getCity() };
		for (String line : lines) {
			if (line != null && !line.trim().isEmpty())
				text.append(line.trim()).append("\n");
		}
		text.append(address.getCountry()).append(" - ").append(address.getZipcode());
		return text.toString();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the up arrow is handled here; other items get the default handling.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}

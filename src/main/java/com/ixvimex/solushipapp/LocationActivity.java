/*
 * Shows the route and latest status of the shipment last opened in ShipmentDetailsTab, read from
 * that class's static orderno and shippingDetailsResponseBean. It must therefore be started after
 * that screen has filled them; with no bean, reading it throws. Up in the action bar and back both
 * close it with the same slide animation.
 */
package com.ixvimex.solushipapp;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.ixvimex.solushipV1.R;
import com.ixvimex.solushipV1.common.ColorChange;
import com.ixvimex.solushipV1.model.ShippingDetailsResponseBean;
import com.ixvimex.solushipV1.model.StatusDetailsBean;

import java.util.List;

/**
 * Where the shipment opened in ShipmentDetailsTab is: its route and its latest status, read from
 * that screen's static bean.
 */
public class LocationActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.location_activity);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("Location - " + ShipmentDetailsTab.orderno);
		actionBar.setBackgroundDrawable(new ColorChange().changeactioncolor(this));

		ShippingDetailsResponseBean bean = ShipmentDetailsTab.shippingDetailsResponseBean;
		TextView route = (TextView) findViewById(R.id.location_route);
		TextView status = (TextView) findViewById(R.id.location_status);
		// The route is written only when both addresses exist; otherwise the layout's text stays.
		if (bean.getFromaddress() != null && bean.getToaddress() != null) {
			route.setText(bean.getFromaddress().getCity() + " \u2192 " + bean.getToaddress().getCity());
		}
		List<StatusDetailsBean> statusList = bean.getStatusdetail();
		if (statusList != null && statusList.size() > 0) {
			// The last entry of the status list is taken as the latest; its status, day, month,
			// time and meridiem are joined with spaces after " - ".
			StatusDetailsBean last = statusList.get(statusList.size() - 1);
			status.setText(last.getStatus() + " - " + last.getDay() + " " + last.getMonth() + " "
					+ last.getTime() + " " + last.getMeridiem());
		}
	}

	@Override
	public void onBackPressed() {
		// Finishes directly so the custom back animation plays.
		finish();
		overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// Up goes through onBackPressed so both exits animate alike.
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}

/*
 * Fills the name and email from the extras and the customer name from the session. The change
 * button shows only when the session allows a customer list. The list comes from
 * GetCustomerWebservice, and the choice comes back in onActivityResult. That method writes the
 * token to the session and to the static DefaultUtility.customerUniqueToken as well.
 */
package com.ixvimex.solushipapp;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixvimex.solushipV1.R;
import com.ixvimex.solushipV1.common.ColorChange;
import com.ixvimex.solushipV1.common.SolushipSession;
import com.ixvimex.solushipV1.utility.DefaultUtility;
import com.ixvimex.solushipV1.webservice.GetCustomerWebservice;

/**
 * Opened from the drawer header with extras "name" and "email". Shows them with the current customer;
 * an account that may switch customers (session.isCustomerList()) opens the customer list through
 * GetCustomerWebservice. The chosen customer's token and name are stored and RESULT_OK tells the
 * drawer to show the new name.
 */
public class ProfileActivity extends Activity {

	/**
	 * Source of the current customer name and of whether switching is allowed.
	 */
	private SolushipSession session;
	TextView customerName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile);
		session = new SolushipSession(this);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(R.string.account_profile_title);
		actionBar.setBackgroundDrawable(new ColorChange().changeactioncolor(this));
		Bundle extra = getIntent().getExtras();
		((TextView) findViewById(R.id.profile_name)).setText(extra.getString("name"));
		((TextView) findViewById(R.id.profile_email)).setText(extra.getString("email"));
		customerName = (TextView) findViewById(R.id.profile_customername);
		customerName.setText(session.getCustomerName());
		Button changeCustomer = (Button) findViewById(R.id.profile_change_customer);
		changeCustomer.setBackgroundDrawable(new ColorChange().changebuttoncolor(this));
		// Without a customer list the button is hidden rather than left without a click handler.
		if (session.isCustomerList()) {
			changeCustomer.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					new GetCustomerWebservice(ProfileActivity.this).execute();
				}
			});
		} else {
			changeCustomer.setVisibility(View.GONE);
		}
	}

	/**
	 * CustomerListActivity answers RESULT_OK with "customerUniqueToken" and "customerName".
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request code is accepted. A cancelled choice or a null intent leaves the session and
		// the result untouched.
		if (resultCode == RESULT_OK && data != null) {
			String token = data.getStringExtra("customerUniqueToken");
			// The session is written first, so the name shown below is read back from what was
			// stored.
			session.setCustomerUniqueToken(token);
			session.setCustomerName(data.getStringExtra("customerName"));
			DefaultUtility.customerUniqueToken = token;
			customerName.setText(session.getCustomerName());
			// The screen stays open. RESULT_OK is only recorded here and reaches the drawer when
			// the user leaves.
			setResult(RESULT_OK);
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		// The slide-down animation matches how this screen is closed from the drawer header.
		overridePendingTransition(R.anim.slide_down, R.anim.slide_down_out);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}

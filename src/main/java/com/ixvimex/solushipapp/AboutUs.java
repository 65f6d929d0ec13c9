/*
 * Shows the app's version name on the about screen, under a tinted action bar with an up arrow.
 */
package com.ixvimex.solushipapp;

import android.app.ActionBar;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.ixvimex.solushipV1.R;
import com.ixvimex.solushipV1.common.ColorChange;

/**
 * Plain screen with the app's name and version, opened from the drawer's "About Us" row.
 */
public class AboutUs extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us);
		ActionBar actionBar = getActionBar();
		// The up arrow is handled in onOptionsItemSelected.
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(R.string.account_about_title);
		actionBar.setBackgroundDrawable(new ColorChange().changeactioncolor(this));
		String version = "";
		try {
			// The version stays empty if the package manager cannot find this package, so the text
			// still formats.
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		((TextView) findViewById(R.id.about_version)).setText(getString(R.string.account_about_version, version));
	}

	@Override
	public void onBackPressed() {
		// The up arrow comes here too, so both ways out use the same slide-down animation.
		finish();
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

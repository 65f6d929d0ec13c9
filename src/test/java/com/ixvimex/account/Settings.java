/*
 * Fills every field of the CustomerSettings settings form with fixed values plus the given first
 * name and e-mail, choosing spinner entries by their shown text. Choosing a country makes the
 * screen fetch that country's provinces behind a progress dialog. For that reason fill waits for
 * both state spinners to have entries and for no fetch to be running before it picks the states.
 * It then checks the choices held.
 */
package com.ixvimex.account;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.widget.Spinner;

import com.ixvimex.Screen;
import com.ixvimex.solushipV1.R;
import com.ixvimex.solushipapp.CustomerSettings;

import org.robolectric.shadows.ShadowDialog;

/** Fills CustomerSettings' settings form as a person would. */
final class Settings {

	private Settings() {
	}

	/** Canada/Ontario for the profile, Canada/Quebec for the default address, unit "Metric". */
	static void fill(CustomerSettings s, String firstname, String email) {
		Ui.type(s, R.id.firstname, firstname);
		Ui.type(s, R.id.lastname, "Tester");
		Ui.type(s, R.id.email, email);
		Ui.type(s, R.id.mobile_no, "6135550199");
		Ui.type(s, R.id.city, "Ottawa");
		Ui.type(s, R.id.zipcode, "K2P1L4");
		Ui.type(s, R.id.settings_address1, "1 Rue Test");
		Ui.type(s, R.id.settings_address2, "");
		Ui.type(s, R.id.settings_city, "Montreal");
		Ui.type(s, R.id.settings_zipcode, "H2X1Y4");
		select(s, R.id.uomDimensions, "Metric");
		select(s, R.id.shipment_country, "Canada");
		select(s, R.id.default_shipment_country, "Canada");
		Spinner state = (Spinner) s.findViewById(R.id.shipment_State);
		Spinner defaultState = (Spinner) s.findViewById(R.id.default_shipment_State);
		// More than one entry and no fetch running: a fetch in progress could replace the entries
		// that a selection points at.
		Screen.waitFor(() -> state.getCount() > 1 && defaultState.getCount() > 1 && !fetching());
		select(s, R.id.shipment_State, "Ontario");
		select(s, R.id.default_shipment_State, "Quebec");
		// Selecting a state can start another fetch, and the check below must run after it ends.
		Screen.waitFor(() -> !fetching());
		// Catches a selection that a late fetch reset, and reports the values actually held.
		if (!"Ontario".equals(state.getSelectedItem()) || !"Quebec".equals(defaultState.getSelectedItem())) {
			throw new AssertionError("states: " + state.getSelectedItem() + ", " + defaultState.getSelectedItem());
		}
	}

	/** A province fetch shows a progress dialog until it ends. */
	private static boolean fetching() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d instanceof ProgressDialog && d.isShowing();
	}

	/**
	 * Selects the first entry equal to text, then lets queued work run so the spinner's selection
	 * listener sees the change before the next step. Throws when no entry matches.
	 */
	static void select(CustomerSettings s, int id, String text) {
		Spinner spinner = (Spinner) s.findViewById(id);
		for (int i = 0; i < spinner.getCount(); i++) {
			if (text.equals(spinner.getItemAtPosition(i))) {
				spinner.setSelection(i);
				Screen.waitFor(() -> true);
				return;
			}
		}
		throw new AssertionError("no " + text + " in spinner");
	}
}

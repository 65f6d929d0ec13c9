package com.ixvimex.quotes;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.ixvimex.Screen;
import com.ixvimex.solushipV1.R;
import com.ixvimex.solushipV1.model.GetquotesAddressModel;
import com.ixvimex.solushipV1.utility.QuotesResponseSingleton;
import com.ixvimex.solushipapp.GetRates;
import com.ixvimex.solushipapp.MainActivity;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** The home form as the quotes tests use it. */
final class Form {

	private Form() {
	}

	/** A fresh Get Rates form (the drawer's reset), on screen. */
	static MainActivity open() {
		MainActivity.onLogoutDestroy();
		QuotesResponseSingleton.quoteResponseSingleton().getValues().clear();
		return show();
	}

	/** The home screen with the current shared state. */
	static MainActivity show() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Screen.waitFor(() -> main.findViewById(R.id.getrates_button) != null);
		return main;
	}

	/** Pickup and delivery cities as MajorCities returns them (the pick itself is tested in QuotesJobsTest). */
	static void cities(String fromCity, String fromPostal, String fromProvince, String toCity, String toPostal, String toProvince) {
		MainActivity.domesticFromaddress = city(fromCity, fromPostal, fromProvince);
		MainActivity.domesticPickup = fromCity;
		MainActivity.domesticToaddress = city(toCity, toPostal, toProvince);
		MainActivity.domesticDelivery = toCity;
	}

	private static GetquotesAddressModel city(String name, String postal, String province) {
		GetquotesAddressModel m = new GetquotesAddressModel();
		m.setCity(name);
		m.setZipcode(postal);
		m.setProvinceCode(province);
		m.setCountry("Canada");
		return m;
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void parcel(Activity main, String l, String w, String h, String weight) {
		type(main, R.id.length, l);
		type(main, R.id.width, w);
		type(main, R.id.height, h);
		type(main, R.id.spinner_parcel_weight, weight);
	}

	/** Delivers the finished child's result to the activity that started it with request. */
	static void result(Activity parent, Intent request, Activity child) {
		shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** Taps Get Rates and opens the rates screen the app starts. */
	static GetRates getRates(MainActivity main) {
		main.findViewById(R.id.getrates_button).performClick();
		return Screen.follow(GetRates.class);
	}

	/** The amounts GetRates shows, e.g. "$ 12.50". */
	static List<String> amounts(Activity rates) {
		List<String> out = new ArrayList<>();
		for (String t : Screen.texts(rates)) {
			if (t.startsWith("$ ")) {
				out.add(t);
			}
		}
		return out;
	}
}

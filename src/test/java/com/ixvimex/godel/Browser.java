package com.ixvimex.godel;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvimex.Screen;

import in.dortarix.godel.R;
import in.dortarix.godel.ui.DortarixBrowserFragment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The godel payment browser as a host app shows it: a plain Activity with a DortarixBrowserFragment for the
 * bank's page, which puts ManualOTPFragment and its secure footer under the page.
 */
final class Browser {

	final DortarixBrowserFragment fragment;

	private Browser(DortarixBrowserFragment fragment) {
		this.fragment = fragment;
	}

	/** Opens the browser for a card of this brand at this bank, on the bank's page at url, and waits for the OTP panel. */
	static Browser open(String bank, String cardBrand, String url) {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		DortarixBrowserFragment fragment = new DortarixBrowserFragment();
		Bundle args = new Bundle();
		args.putString("bank", bank);
		args.putString("cardBrand", cardBrand);
		args.putString("url", url);
		fragment.setArguments(args);
		activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		Screen.waitFor(() -> fragment.getView() != null && fragment.getView().findViewById(R.id.otp_value) != null);
		// The help text slides in half a second after the panel is made.
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		return new Browser(fragment);
	}

	<T extends View> T view(int id) {
		return fragment.getView().findViewById(id);
	}

	EditText otpField() {
		return view(R.id.otp_value);
	}

	Button approve() {
		return view(R.id.otp_approve_button);
	}

	TextView status() {
		return view(R.id.status);
	}

	ImageView cardBrand() {
		return view(R.id.card_brand);
	}

	WebView webView() {
		return (WebView) ((ViewGroup) fragment.getView()).getChildAt(0);
	}

	/** Types the OTP as a person would: a tap on the field, then the digits. */
	void type(String otp) {
		otpField().performClick();
		otpField().setText(otp);
		Screen.waitFor(() -> true);
	}
}

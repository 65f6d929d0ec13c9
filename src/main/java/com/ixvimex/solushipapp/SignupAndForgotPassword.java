/*
 * One screen serves both sign-up and password recovery, switched by the "extra" string read in
 * onCreate. Any value other than "Signup" selects forgot-password mode, which hides the sign-up
 * fields. Both modes check the username first. Sign-up then checks password, email and a ten-digit
 * mobile in that order and hands them to Signup. Recovery hands the username to
 * Forgetpasswordwebservice. Back and the up arrow both finish with a slide-out animation.
 */
package com.ixvimex.solushipapp;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ixvimex.solushipV1.R;
import com.ixvimex.solushipV1.common.ColorChange;
import com.ixvimex.solushipV1.webservice.Forgetpasswordwebservice;
import com.ixvimex.solushipV1.webservice.Signup;

import java.util.regex.Pattern;

/**
 * Sign up and forgot password on one screen, chosen by the extra "extra" ("Signup" or
 * "ForgotPassword") that LoginPage sends with "logintype". Sign up hands the checked fields to
 * Signup, which finishes this screen on success; forgot password hands the username to
 * Forgetpasswordwebservice.
 */
public class SignupAndForgotPassword extends Activity {

	/**
	 * flag selects the mode; logintype is passed unchanged to whichever web service the button
	 * starts.
	 */
	String flag, logintype;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signup_forgot_password);
		Bundle extra = getIntent().getExtras();
		// flag.equals is called on this value below, so the "extra" extra must be present.
		flag = extra.getString("extra");
		logintype = extra.getString("logintype");
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setBackgroundDrawable(new ColorChange().changeactioncolor(this));

		final EditText username = (EditText) findViewById(R.id.signup_username);
		final EditText password = (EditText) findViewById(R.id.signup_password);
		final EditText email = (EditText) findViewById(R.id.signup_email);
		final EditText mobile = (EditText) findViewById(R.id.signup_mobile);
		LinearLayout signupLayout = (LinearLayout) findViewById(R.id.signup_layout);
		Button button = (Button) findViewById(R.id.signup_submit_button);
		button.setBackgroundDrawable(new ColorChange().changebuttoncolor(this));

		if (flag.equals("Signup")) {
			actionBar.setTitle(R.string.account_signup_title);
			button.setText(R.string.account_signup_button);
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Username and password are not trimmed, so a leading space fails the
					// whitespace check instead of being dropped; email and mobile are trimmed
					// first.
					String user = username.getText().toString();
					String pass = password.getText().toString();
					String mail = email.getText().toString().trim();
					String mobileNo = mobile.getText().toString().trim();
					// Only the first failing field gets an error.
					if (!validUsername(username)) {
						return;
					}
					// Same rule as the username: "abc d1" fails for the space, "abcd" for having
					// only 4 characters.
					if (containsWhiteSpace(pass) || pass.length() < 5) {
						password.setError("Please give valid password and atleast 5 character in length");
					} else if (!isValidEmail(mail)) {
						email.setError("Please enter valid email");
					} else if (!mobileNo.matches("[0-9]{10}")) {
						mobile.setError("Please enter valid mobile number");
					} else {
						new Signup(SignupAndForgotPassword.this, user, pass, mail, mobileNo, "Signup", logintype);
					}
				}
			});
		} else {
			actionBar.setTitle(R.string.account_forgot_title);
			// Hiding signup_layout leaves the username field in use; it is the only field this
			// mode reads.
			signupLayout.setVisibility(View.GONE);
			button.setText(R.string.account_forgot_button);
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// On failure validUsername has already set the error on the field, so nothing
					// is sent.
					if (validUsername(username)) {
						new Forgetpasswordwebservice(SignupAndForgotPassword.this,
								username.getText().toString(), logintype).execute();
					}
				}
			});
		}
	}

	/**
	 * Same rule as LoginPage: no whitespace and at least 5 characters.
	 */
	boolean validUsername(EditText username) {
		String user = username.getText().toString();
		if (containsWhiteSpace(user) || user.length() < 5) {
			username.setError("Please give valid username and atleast 5 character in length");
			return false;
		}
		return true;
	}

	boolean containsWhiteSpace(final String testCode) {
		// Character.isWhitespace also catches tabs and newlines; an empty string returns false,
		// leaving the length check to reject it.
		for (int i = 0; i < testCode.length(); i++) {
			if (Character.isWhitespace(testCode.charAt(i))) {
				return true;
			}
		}
		return false;
	}

	protected boolean isValidEmail(String email) {
		Pattern pattern = Pattern
				.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
		return pattern.matcher(email).matches();
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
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

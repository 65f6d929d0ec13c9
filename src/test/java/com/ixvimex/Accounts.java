package com.ixvimex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.EditText;

import com.ixvimex.solushipV1.R;
import com.ixvimex.solushipV1.common.SolushipSession;
import com.ixvimex.solushipapp.LoginPage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.Account;
import stubserver.AccountApi;
import stubserver.State;

/**
 * Accounts for tests: a fresh account on the stand-in server, and a logged-in app session made by the
 * app's own login screen (LoginPage + LoginWebservice against the stand-in).
 */
public final class Accounts {

	public static final String PASSWORD = "secret1";

	private Accounts() {
	}

	/** A new account on the stand-in (password "secret1", its own customer); returns its username. */
	public static String newAccount(String role) {
		String username = "user" + State.get().nextId();
		AccountApi.createAccount(username, PASSWORD, username + "@example.com", "6135550100", role);
		return username;
	}

	/** The stand-in's account of this username. */
	public static Account account(String username) {
		return State.get().account(username);
	}

	/**
	 * Logs the app in as a person would from the drawer: LoginPage (logintype "Navigation"), type the
	 * username and password, tap Login, wait for LoginWebservice. Afterwards the session is logged in and
	 * the started MainActivity intent has been consumed.
	 */
	public static void logIn(String username, String password) {
		logIn(new Intent(RuntimeEnvironment.getApplication(), LoginPage.class).putExtra("logintype", "Navigation"), username, password);
	}

	/** The same on the LoginPage the app started with this intent. */
	public static void logIn(Intent loginPage, String username, String password) {
		Application app = RuntimeEnvironment.getApplication();
		Activity page = Robolectric.buildActivity(LoginPage.class, loginPage).setup().get();
		((EditText) page.findViewById(R.id.username)).setText(username);
		((EditText) page.findViewById(R.id.password)).setText(password);
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		page.findViewById(R.id.login_button).performClick();
		SolushipSession session = new SolushipSession(app);
		Screen.waitFor(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return page.isFinishing() || d != null && d != before && !(d instanceof ProgressDialog) && d.isShowing();
		});
		if (!page.isFinishing() || !session.isLogged()) {
			throw new AssertionError("login of " + username + " failed");
		}
		while (shadowOf(app).getNextStartedActivity() != null) {
			// drop the MainActivity the login opened; tests start their own screens
		}
	}
}

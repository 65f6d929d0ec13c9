/*
 * Drives each account job end to end through the app's own screens under Robolectric. A test opens
 * MainActivity through home(), clicks a drawer row or a button, and picks up the started activity
 * with Screen.follow or Screen.waitForStart. It then types into fields and checks two things: what
 * the screen shows, and the account record the server holds, read through Accounts. Session values
 * are read from a SolushipSession over the application context and from the static
 * DefaultUtility.customerUniqueToken, so assertions see what the app stored and not only what it
 * drew. Most tests begin from a fresh account made by Accounts.newAccount, logged in with
 * "secret1".
 */
package com.ixvimex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.ixvimex.Accounts;
import com.ixvimex.Screen;
import com.ixvimex.solushipV1.R;
import com.ixvimex.solushipV1.common.Logout;
import com.ixvimex.solushipV1.common.SolushipSession;
import com.ixvimex.solushipV1.utility.DefaultUtility;
import com.ixvimex.solushipapp.AboutUs;
import com.ixvimex.solushipapp.CustomerListActivity;
import com.ixvimex.solushipapp.CustomerSettings;
import com.ixvimex.solushipapp.LoginPage;
import com.ixvimex.solushipapp.MainActivity;
import com.ixvimex.solushipapp.ProfileActivity;
import com.ixvimex.solushipapp.SignupAndForgotPassword;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import stubserver.AccountApi;

/** One test per account job, each started from the drawer as a person would. */
@RunWith(com.ixvimex.SandboxRunner.class)
public class AccountJobsTest {

	/**
	 * A second session object over the same application context. The screens write to the shared
	 * storage and the tests read the login flag, tokens and unit back through it. changePassword
	 * also writes the login flag through it directly.
	 */
	private final SolushipSession session = new SolushipSession(RuntimeEnvironment.getApplication());

	/**
	 * setup() runs create, start and resume, so the drawer and header reflect the session as it is
	 * at call time. Each call builds a new instance, which is why the settings test calls it again
	 * after a second login.
	 */
	private static MainActivity home() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Drawer "Login/Sign Up" -> LoginPage -> LoginWebservice -> MainActivity with the logged-in rows. */
	@Test
	public void logInFromDrawer() {
		// The returned username is the key for the server record, and the expected e-mail below is
		// that name plus "@example.com".
		String user = Accounts.newAccount("customer");
		Screen.drawerClick(home(), "Login/Sign Up");
		LoginPage page = Screen.follow(LoginPage.class);
		Ui.type(page, R.id.username, user);
		Ui.type(page, R.id.password, "secret1");
		// The login request runs after the click, and Screen.follow waits until MainActivity has
		// been started from the response.
		page.findViewById(R.id.login_button).performClick();
		MainActivity main = Screen.follow(MainActivity.class);

		List<String> rows = Screen.drawerRows(main);
		// The full row list is the assertion message, so a failure shows which rows the drawer
		// really had.
		assertTrue(rows.toString(), rows.containsAll(List.of("Track Shipment", "Change Password", "Settings", "Logout")));
		assertFalse(rows.contains("Login/Sign Up"));
		assertEquals(user + "@example.com", Ui.text(main, R.id.navigation_email));
		// The token kept in the session must be the one the server issued to this account, and the
		// next line checks the same for the customer token held in the static field.
		assertEquals(Accounts.account(user).authToken, session.getAuthToken());
		assertEquals(Accounts.account(user).customerUniqueToken, DefaultUtility.customerUniqueToken);
		// the next login screen offers the username
		LoginPage again = Robolectric.buildActivity(LoginPage.class, new Intent(main, LoginPage.class).putExtra("logintype", "Navigation")).setup().get();
		ListAdapter names = ((AutoCompleteTextView) again.findViewById(R.id.username)).getAdapter();
		// Exactly one suggestion: the single login above stored the username once.
		assertEquals(1, names.getCount());
		assertEquals(user, names.getItem(0));
	}

	/** Drawer "Logout" -> confirm -> Logoutservice -> Logout -> MainActivity logged out. */
	@Test
	public void logOutFromDrawer() {
		String user = Accounts.newAccount("customer");
		// Accounts.logIn logs in without the screens, which leaves the session logged in so the
		// drawer offers Logout.
		Accounts.logIn(user, "secret1");
		Screen.drawerClick(home(), "Logout");
		// Logout asks first, and the positive button of the showing alert confirms it.
		Ui.alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Logout is a screen of its own between the confirmation and the return to MainActivity.
		Screen.follow(Logout.class);
		MainActivity main = Screen.follow(MainActivity.class);

		assertFalse(session.isLogged());
		assertTrue(Screen.drawerRows(main).contains("Login/Sign Up"));
		// The server must also have dropped the token, not just the device.
		assertNull(Accounts.account(user).authToken);
	}

	/** LoginPage "Sign Up" -> SignupAndForgotPassword -> Signup; the new account then logs in. */
	@Test
	public void signUpThenLogIn() {
		// Built directly, not from the drawer, with logintype "Navigation" as the other tests pass
		// it.
		LoginPage page = Robolectric.buildActivity(LoginPage.class,
				new Intent(RuntimeEnvironment.getApplication(), LoginPage.class).putExtra("logintype", "Navigation")).setup().get();
		page.findViewById(R.id.signup_button).performClick();
		SignupAndForgotPassword signup = Screen.follow(SignupAndForgotPassword.class);
		Ui.type(signup, R.id.signup_username, "newbie7");
		Ui.type(signup, R.id.signup_password, "pass777");
		Ui.type(signup, R.id.signup_email, "newbie7@example.com");
		Ui.type(signup, R.id.signup_mobile, "6135550177");
		signup.findViewById(R.id.signup_submit_button).performClick();
		// Sign-up reports by toast and closes its screen, so the test waits for the finish before
		// reading the latest toast.
		Screen.waitFor(signup::isFinishing);

		// The expected text comes from the app's string resource, so the check holds whatever the
		// wording is.
		assertEquals(page.getString(R.string.success_create), ShadowToast.getTextOfLatestToast());
		assertEquals("newbie7@example.com", Accounts.account("newbie7").email);
		// Logging in with the typed password proves the account was created with it.
		Accounts.logIn("newbie7", "pass777");
		assertTrue(session.isLogged());
	}

	/** LoginPage "Forgot Password?" -> SignupAndForgotPassword -> Forgetpasswordwebservice. */
	@Test
	public void forgotPassword() {
		String user = Accounts.newAccount("customer");
		LoginPage page = Robolectric.buildActivity(LoginPage.class,
				new Intent(RuntimeEnvironment.getApplication(), LoginPage.class).putExtra("logintype", "Navigation")).setup().get();
		// The forgot-password button opens the same activity as sign-up, and only the username
		// field is filled here.
		page.findViewById(R.id.forgot_password_button).performClick();
		SignupAndForgotPassword forgot = Screen.follow(SignupAndForgotPassword.class);
		Ui.type(forgot, R.id.signup_username, user);
		forgot.findViewById(R.id.signup_submit_button).performClick();
		Screen.waitFor(forgot::isFinishing);

		assertEquals(page.getString(R.string.reset_link), ShadowToast.getTextOfLatestToast());
		// AccountApi.resetLinks records each username for which a reset link was asked.
		assertTrue(AccountApi.resetLinks.contains(user));
	}

	/** Drawer "Change Password" -> CustomerSettings -> ChangepasswordWebservice; only the new password logs in. */
	@Test
	public void changePassword() {
		String user = Accounts.newAccount("customer");
		Accounts.logIn(user, "secret1");
		Screen.drawerClick(home(), "Change Password");
		CustomerSettings screen = Screen.follow(CustomerSettings.class);
		Ui.type(screen, R.id.newpass, "better9");
		Ui.type(screen, R.id.reenter_newpass, "better9");
		screen.findViewById(R.id.setting_changepass_button).performClick();
		// A successful change closes the screen, and nothing is asserted until it does.
		Screen.waitFor(screen::isFinishing);

		assertEquals("better9", Accounts.account(user).password);
		// Clears the login flag locally only, so the login attempt below starts logged out while
		// the server account keeps its new password.
		session.setLogged(false);
		LoginPage page = Robolectric.buildActivity(LoginPage.class,
				new Intent(RuntimeEnvironment.getApplication(), LoginPage.class).putExtra("logintype", "Navigation")).setup().get();
		Ui.type(page, R.id.username, user);
		Ui.type(page, R.id.password, "secret1");
		page.findViewById(R.id.login_button).performClick();
		// The old password is refused with the login_fail message in an alert, and Ui.waitForAlert
		// returns that message.
		assertEquals(page.getString(R.string.login_fail), Ui.waitForAlert());
		Accounts.logIn(user, "better9");
		assertTrue(session.isLogged());
	}

	/** Drawer "Settings" -> CustomerSettings -> Updatesettingswebservice; the next login brings them back. */
	@Test
	public void settingsSavedAndReturnedAtNextLogin() {
		String user = Accounts.newAccount("customer");
		Accounts.logIn(user, "secret1");
		Screen.drawerClick(home(), "Settings");
		CustomerSettings screen = Screen.follow(CustomerSettings.class);
		// The first name is given as escaped non-ASCII characters, so the checks below show it
		// survives the trip to the server and back unchanged.
		Settings.fill(screen, "\u0BB0\u0BBE\u0BAA\u0BBF\u0BA9\u0BCD", user + "@example.com");
		screen.findViewById(R.id.setting_changepass_button).performClick();
		// Saving settings reports success by an alert and keeps the screen open, unlike the
		// password change.
		assertEquals("Your details has been updated successfully", Ui.waitForAlert());

		// The server keeps settings as a map of parsed values, so the number for the unit arrives
		// as a Long.
		Map<String, Object> stored = Accounts.account(user).settings;
		assertEquals("\u0BB0\u0BBE\u0BAA\u0BBF\u0BA9\u0BCD", stored.get("firstname"));
		assertEquals("CA", stored.get("country"));
		assertEquals("ON", stored.get("province"));
		assertEquals(2L, stored.get("uom"));
		// The default from-address is a nested map, and its province is the Quebec chosen for the
		// default address.
		assertEquals("QC", ((Map<?, ?>) stored.get("defaultfromaddress")).get("province"));

		// A second login makes the app fetch the saved settings again, and the checks below read
		// them from the session and the screens.
		Accounts.logIn(user, "secret1");
		assertEquals(2, session.getUom());
		// A home screen built after that login shows the saved first name in the drawer header.
		assertEquals("\u0BB0\u0BBE\u0BAA\u0BBF\u0BA9\u0BCD", Ui.text(home(), R.id.navigation_username));
		Screen.drawerClick(home(), "Settings");
		CustomerSettings again = Screen.follow(CustomerSettings.class);
		// The default-state spinner is filled by a fetch after the screen opens, so the test polls
		// until Quebec is selected before reading the other spinners.
		Screen.waitFor(() -> "Quebec".equals(((Spinner) again.findViewById(R.id.default_shipment_State)).getSelectedItem()));
		assertEquals("Ontario", ((Spinner) again.findViewById(R.id.shipment_State)).getSelectedItem());
		assertEquals("Metric", ((Spinner) again.findViewById(R.id.uomDimensions)).getSelectedItem());
		assertTrue(Screen.texts(again).contains("1 Rue Test"));
	}

	/** Drawer header -> ProfileActivity -> GetCustomerWebservice -> CustomerListActivity -> pick; the drawer shows the name. */
	@Test
	public void switchCustomerFromProfile() {
		// A "busadmin" account carries a list of customers to switch between.
		String admin = Accounts.newAccount("busadmin");
		Accounts.logIn(admin, "secret1");
		MainActivity main = home();
		// A click on the drawer header starts ProfileActivity. waitForStart returns the Intent,
		// and the test builds the activity from it so that receiveResult can be given the same
		// Intent later.
		main.findViewById(R.id.logged_userdetails_layout).performClick();
		Intent toProfile = Screen.waitForStart(ProfileActivity.class);
		ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, toProfile).setup().get();
		assertTrue(Screen.texts(profile).contains(admin + "@example.com"));
		profile.findViewById(R.id.profile_change_customer).performClick();
		Intent toList = Screen.waitForStart(CustomerListActivity.class);
		CustomerListActivity list = Robolectric.buildActivity(CustomerListActivity.class, toList).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.customerList);
		// Stays -1 when no row holds the wanted name. With several matches the last one wins.
		int harbour = -1;
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			if ("Harbour Goods".equals(rows.getAdapter().getItem(i))) {
				harbour = i;
			}
		}
		// A click on the row's own view is enough to close the list with a result, as the next
		// assertion checks.
		rows.getAdapter().getView(harbour, null, rows).performClick();

		assertTrue(list.isFinishing());
		// Robolectric does not pass results between activities, so the list's result intent is
		// handed to the profile by hand, and the profile then stores the picked customer's token.
		shadowOf(profile).receiveResult(toList, Activity.RESULT_OK, shadowOf(list).getResultIntent());
		assertEquals("1003", session.getCustomerUniqueToken());
		assertEquals("1003", DefaultUtility.customerUniqueToken);
		// The profile's result code goes to main with no data intent, so the customer name main
		// shows has to come from what the profile already stored.
		shadowOf(main).receiveResult(toProfile, shadowOf(profile).getResultCode(), null);
		assertEquals("Harbour Goods", Ui.text(main, R.id.customername_textview));
	}

	/** Drawer "About Us" -> AboutUs with the app's name and version. */
	@Test
	public void aboutUs() {
		Screen.drawerClick(home(), "About Us");
		List<String> texts = Screen.texts(Screen.follow(AboutUs.class));
		// The texts list is the message, to show what the screen held on failure.
		assertTrue(texts.toString(), texts.containsAll(List.of("Soluship", "Version 1.0")));
	}
}

/*
 * Checks the rules the account jobs rest on, each by building one screen directly and asserting
 * both the screen's reaction and that the server account did not change. Local checks show up as
 * an error set on the field's TextView, while refusals from the server come back as alert messages
 * read through Ui.waitForAlert. loginPage() and signup() build LoginPage and
 * SignupAndForgotPassword with the extras the tests pass. The customer-list test seeds 25
 * customers before logging in, then checks paging and search on the list screen.
 */
package com.ixvimex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.Filterable;
import android.widget.ListView;

import com.ixvimex.Accounts;
import com.ixvimex.Screen;
import com.ixvimex.solushipV1.R;
import com.ixvimex.solushipV1.common.SolushipSession;
import com.ixvimex.solushipapp.CustomerListActivity;
import com.ixvimex.solushipapp.CustomerSettings;
import com.ixvimex.solushipapp.LoginPage;
import com.ixvimex.solushipapp.ProfileActivity;
import com.ixvimex.solushipapp.SignupAndForgotPassword;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stubserver.Account;
import stubserver.Customer;
import stubserver.State;

/** The rules the account jobs rest on: validation, taken names, taken e-mail, paging and search (a wrong password: AccountJobsTest.changePassword). */
@RunWith(com.ixvimex.SandboxRunner.class)
public class AccountRulesTest {

	/**
	 * Read only for the login flag, which must stay false when a login is refused locally.
	 */
	private final SolushipSession session = new SolushipSession(RuntimeEnvironment.getApplication());

	private static LoginPage loginPage() {
		return Robolectric.buildActivity(LoginPage.class,
				new Intent(RuntimeEnvironment.getApplication(), LoginPage.class).putExtra("logintype", "Navigation")).setup().get();
	}

	/**
	 * The same activity serves sign-up and forgot-password, and here the "extra" value "Signup" is
	 * passed along with the navigation login type.
	 */
	private static SignupAndForgotPassword signup() {
		return Robolectric.buildActivity(SignupAndForgotPassword.class, new Intent(RuntimeEnvironment.getApplication(),
				SignupAndForgotPassword.class).putExtra("extra", "Signup").putExtra("logintype", "Navigation")).setup().get();
	}

	@Test
	public void shortUsernameOrPasswordIsNotSent() {
		LoginPage page = loginPage();
		// A 3-character username gets a field error on the username field.
		Ui.type(page, R.id.username, "abc");
		Ui.type(page, R.id.password, "secret1");
		page.findViewById(R.id.login_button).performClick();
		assertNotNull(Ui.error(page, R.id.username));
		// A 6-character username passes, so only the 3-character password is left to be refused.
		Ui.type(page, R.id.username, "abcdef");
		Ui.type(page, R.id.password, "abc");
		page.findViewById(R.id.login_button).performClick();
		assertNotNull(Ui.error(page, R.id.password));
		// A condition that is true at once, used to let queued work run before asserting that no
		// alert came from a request.
		Screen.waitFor(() -> true);
		assertNull(Ui.alert());
		assertFalse(session.isLogged());
	}

	@Test
	public void signupRefusesTakenUsernameAndEmail() {
		String user = Accounts.newAccount("customer");
		SignupAndForgotPassword s = signup();
		Ui.type(s, R.id.signup_username, user);
		Ui.type(s, R.id.signup_password, "pass777");
		Ui.type(s, R.id.signup_email, "fresh" + user + "@example.com");
		Ui.type(s, R.id.signup_mobile, "6135550177");
		s.findViewById(R.id.signup_submit_button).performClick();
		// The server refuses the taken username with an alert, even though the e-mail is new.
		assertEquals("Username already exists. Please try again with different username", Ui.waitForAlert());
		// Dismissed so that the next Ui.waitForAlert cannot return this old alert, since Ui.alert
		// only reports a showing one.
		Ui.alert().dismiss();

		// A fresh username with the existing account's e-mail, so this time only the e-mail is
		// taken.
		Ui.type(s, R.id.signup_username, "other" + user);
		Ui.type(s, R.id.signup_email, user + "@example.com");
		s.findViewById(R.id.signup_submit_button).performClick();
		assertEquals("Email id already exist.Please try again with different EmailId", Ui.waitForAlert());
		// Neither refusal creates the account, and the screen stays open for another try.
		assertNull(Accounts.account("other" + user));
		assertFalse(s.isFinishing());
	}

	@Test
	public void signupChecksFieldsBeforeSending() {
		SignupAndForgotPassword s = signup();
		Ui.type(s, R.id.signup_username, "valid77");
		Ui.type(s, R.id.signup_password, "pass777");
		// A value with no "@" fails the e-mail check on the device.
		Ui.type(s, R.id.signup_email, "not-an-email");
		Ui.type(s, R.id.signup_mobile, "6135550177");
		s.findViewById(R.id.signup_submit_button).performClick();
		assertNotNull(Ui.error(s, R.id.signup_email));
		Screen.waitFor(() -> true);
		// Nothing reached the server: no account named "valid77" exists.
		assertNull(Accounts.account("valid77"));
	}

	@Test
	public void settingsRefuseAnotherAccountsEmail() {
		// Two accounts, so that user tries to take other's e-mail in the settings.
		String other = Accounts.newAccount("customer");
		String user = Accounts.newAccount("customer");
		Accounts.logIn(user, "secret1");
		CustomerSettings screen = Robolectric.buildActivity(CustomerSettings.class,
				new Intent(RuntimeEnvironment.getApplication(), CustomerSettings.class).putExtra("extra", "Settings")).setup().get();
		Settings.fill(screen, "Robin", other + "@example.com");
		screen.findViewById(R.id.setting_changepass_button).performClick();

		assertEquals("Email-ID already exist", Ui.waitForAlert());
		// The refused e-mail is not stored, and the account keeps its own address.
		assertEquals(user + "@example.com", Accounts.account(user).email);
	}

	@Test
	public void changePasswordNeedsMatchingPasswords() {
		String user = Accounts.newAccount("customer");
		Accounts.logIn(user, "secret1");
		CustomerSettings screen = Robolectric.buildActivity(CustomerSettings.class,
				new Intent(RuntimeEnvironment.getApplication(), CustomerSettings.class).putExtra("extra", "ChangePassword")).setup().get();
		Ui.type(screen, R.id.newpass, "better9");
		// The two passwords differ by one character.
		Ui.type(screen, R.id.reenter_newpass, "better8");
		screen.findViewById(R.id.setting_changepass_button).performClick();

		// The mismatch is reported on the first password field, not by an alert.
		assertEquals("Password doesn't match", Ui.error(screen, R.id.newpass).toString());
		Screen.waitFor(() -> true);
		// The stored password is still the original one.
		assertEquals("secret1", Accounts.account(user).password);
	}

	/** 25 customers: pages of 20, the last 5 loaded once (no reload of page 0 after the last page); search asks the server. */
	@Test
	public void customerListPagesAndSearches() {
		String admin = Accounts.newAccount("busadmin");
		Account a = Accounts.account(admin);
		// The edits run while holding State's monitor, so code locking the same object sees the
		// customer list either before or after all 25 additions.
		synchronized (State.get()) {
			// The account's own customers are removed first, so the list holds exactly the 25
			// added below.
			a.customers.clear();
			for (int i = 1; i <= 25; i++) {
				Customer c = new Customer();
				// nextId gives each customer its own token, which links the account to the
				// customer stored in State.
				c.customerUniqueToken = String.valueOf(State.get().nextId());
				c.customerName = "Client " + i;
				State.get().addCustomer(c);
				a.customers.add(c.customerUniqueToken);
			}
		}
		Accounts.logIn(admin, "secret1");
		// ProfileActivity is opened with the admin's name and an empty e-mail as extras.
		ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				ProfileActivity.class).putExtra("name", admin).putExtra("email", "")).setup().get();
		profile.findViewById(R.id.profile_change_customer).performClick();
		CustomerListActivity list = Screen.follow(CustomerListActivity.class);
		ListView rows = (ListView) list.findViewById(R.id.customerList);
		// all 20 rows fit on the screen, so the list asks for the next page at once
		Screen.waitFor(() -> rows.getAdapter().getCount() == 25);
		// Order is kept across pages: item 24 is the 25th customer added.
		assertEquals("Client 25", rows.getAdapter().getItem(24));
		scrollToEnd(rows);
		Dialog asking = ShadowDialog.getLatestDialog();
		// A showing progress dialog would mean a page request had started. After the last page
		// none may start.
		assertFalse("no request after the last page", asking instanceof ProgressDialog && asking.isShowing());
		Screen.waitFor(() -> true);
		// Still 25 after the scroll: page 0 was not loaded again and appended.
		assertEquals(25, rows.getAdapter().getCount());

		((Filterable) rows.getAdapter()).getFilter().filter("client 7");
		// The lower-case query still matches "Client 7" and only it. "Client 17" has a 1 before
		// the 7, so the count settles at 1.
		Screen.waitFor(() -> rows.getAdapter().getCount() == 1);
		assertEquals("Client 7", rows.getAdapter().getItem(0));
	}

	/** What the list hears when a person scrolls to its last row. */
	private static void scrollToEnd(ListView rows) {
		int count = rows.getAdapter().getCount();
		// The ListView keeps its scroll listener in a private field, so it is read by reflection
		// and called directly.
		AbsListView.OnScrollListener l = ReflectionHelpers.getField(rows, "mOnScrollListener");
		// With 25 rows this reports rows 20 to 24 as visible out of 25, so the last row is on
		// screen.
		l.onScroll(rows, count - 5, 5, count);
	}
}

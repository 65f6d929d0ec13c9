// Part of the stand-in server that stands in for the app's backend (/api/v1/...) and for the outside
// services it calls (Google map APIs, the Moneris gateway, PayU, the godel payment service); used by the
// tests and the start command. Account area handlers: push registration, provinces, login, logout,
// sign-up, forgot and change password, settings, customer list.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class AccountApi {
	/** Units of measure every login offers; the settings' uom is 1 + the position in this list (0 = "None"). */
	static final List<String> UNITS = Arrays.asList("Imperial", "Metric");

	/** Usernames for which /forgotpassword sent a reset link, in order (tests read it). */
	public static final List<String> resetLinks = Collections.synchronizedList(new ArrayList<String>());

	private AccountApi() {
	}

	static void register(StubServer s) {
		s.api("registerMobileAppId", AccountApi::registerMobileAppId);
		s.api("provinces", AccountApi::provinces);
		s.api("login", AccountApi::login);
		s.api("logout", AccountApi::logout);
		s.api("signup", AccountApi::signup);
		s.api("forgotpassword", AccountApi::forgotpassword);
		s.api("changepassword", AccountApi::changepassword);
		s.api("updatesettings", AccountApi::updatesettings);
		s.api("customerList", AccountApi::customerList);
	}

	/** Body {"regId":"<id>"} (the client inserts the id unescaped, so it is parsed leniently). */
	static Object registerMobileAppId(Call c) {
		String regId = c.jsonString("regId");
		if (regId == null || regId.isEmpty()) {
			return StubServer.reply(400, "regId missing", "FAILURE");
		}
		State.get().regIds.add(regId);
		return StubServer.reply(200, "success", "SUCCESS");
	}

	/** Header countrycode (ISO code) -> {"provinces":[{"provinceName","provinceCode"}]}. */
	static Object provinces(Call c) {
		Data.Country country = Data.get().country(c.header("countrycode"));
		if (country == null) {
			return StubServer.reply(400, "Unknown country code", "FAILURE");
		}
		return StubServer.reply(200, Collections.singletonMap("provinces", country.provinces));
	}

	/**
	 * A new account with its own customer (numeric token) and settings holding the e-mail and mobile;
	 * admins (busadmin, sysadmin, customer_admin) may switch to their own and the seeded customers.
	 */
	public static Account createAccount(String username, String password, String email, String mobile, String role) {
		State st = State.get();
		synchronized (st) {
			Customer own = new Customer();
			own.customerUniqueToken = String.valueOf(st.nextId());
			own.customerName = username + " Co";
			st.addCustomer(own);
			Account a = new Account();
			a.username = username;
			a.password = password;
			a.email = email;
			a.role = role;
			a.customerName = own.customerName;
			a.customerUniqueToken = own.customerUniqueToken;
			a.isCustomerList = isAdmin(role);
			a.customers.add(own.customerUniqueToken);
			if (a.isCustomerList) {
				for (Customer seed : Data.get().customers()) {
					a.customers.add(seed.customerUniqueToken);
				}
			}
			a.settings.put("firstname", username);
			a.settings.put("lastname", "");
			a.settings.put("email", email);
			a.settings.put("mobile", mobile);
			a.settings.put("city", null);
			a.settings.put("province", null);
			a.settings.put("country", null);
			a.settings.put("zipcode", null);
			a.settings.put("uom", 0L);
			a.settings.put("defaultfromaddress", new LinkedHashMap<String, Object>());
			st.addAccount(a);
			return a;
		}
	}

	static boolean isAdmin(String role) {
		return "busadmin".equals(role) || "sysadmin".equals(role) || "customer_admin".equals(role);
	}

	/** The account whose e-mail this is (case-insensitive), or null. */
	static Account byEmail(String email) {
		State st = State.get();
		synchronized (st) {
			for (Account a : st.accounts.values()) {
				if (email != null && email.equalsIgnoreCase(a.email)) {
					return a;
				}
			}
			return null;
		}
	}

	/** Headers username, password; body {"regId"}. A wrong pair gets data "Login failed". */
	static Object login(Call c) {
		Account a = State.get().account(c.header("username"));
		if (a == null || a.password == null || !a.password.equals(c.header("password"))) {
			return StubServer.reply(401, "Login failed: invalid username or password", "FAILURE");
		}
		String regId = c.jsonString("regId");
		if (regId != null && !regId.isEmpty()) {
			State.get().regIds.add(regId);
		}
		String token = State.get().issueToken(a);
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		d.put("customerUniqueToken", a.customerUniqueToken);
		d.put("authentication", "SUCCESS");
		d.put("authToken", token);
		d.put("payment", a.payment);
		d.put("defaultCurrency", "CAD");
		d.put("paymentType", a.paymentType);
		d.put("paymentGatewayId", a.paymentGatewayId);
		d.put("isCustomerList", a.isCustomerList);
		d.put("customerName", a.customerName);
		d.put("userRole", a.role);
		d.put("unReadNotificationCount", NotificationApi.unreadCount(a.username));
		d.put("settings", a.settings);
		Map<String, Object> theme = new LinkedHashMap<String, Object>();
		theme.put("buttonColor", "#1565C0");
		theme.put("menu", "#0D47A1");
		theme.put("header", "#1976D2");
		d.put("theme", theme);
		Map<String, Object> privilege = new LinkedHashMap<String, Object>();
		for (String p : new String[] { "domestic", "international", "bookshipment", "envelope", "parcel",
				"multiplepackage", "trackshipment", "updateshipment", "cancelshipment", "viewsettings",
				"updatesettings" }) {
			privilege.put(p, true);
		}
		d.put("privilege", privilege);
		List<Map<String, String>> units = new ArrayList<Map<String, String>>();
		for (String u : UNITS) {
			units.add(Collections.singletonMap("unitOfMeasure", u));
		}
		d.put("unitOfMeasure", units);
		return StubServer.reply(200, d, "SUCCESS");
	}

	/** Header authtoken; ends that session. An unknown token is an expired session (219). */
	static Object logout(Call c) {
		Account a = c.account();
		if (a == null) {
			return StubServer.reply(219, "Session expired", "FAILURE");
		}
		synchronized (State.get()) {
			a.authToken = null;
		}
		return StubServer.reply(200, "Logged out", "SUCCESS");
	}

	/** Headers username, password, email, mobileno; no body. Taken e-mail -> "EmailId ...", taken username -> "Duplicate ...". */
	static Object signup(Call c) {
		String username = c.header("username");
		String password = c.header("password");
		String email = c.header("email");
		if (username == null || username.isEmpty() || password == null || password.isEmpty() || email == null
				|| email.isEmpty()) {
			return StubServer.reply(400, "Username, password and email are required", "FAILURE");
		}
		synchronized (State.get()) {
			if (byEmail(email) != null) {
				return StubServer.reply(409, "EmailId already exists", "FAILURE");
			}
			if (State.get().account(username) != null) {
				return StubServer.reply(409, "Duplicate entry for username " + username, "FAILURE");
			}
			createAccount(username, password, email, c.header("mobileno"), "customer");
		}
		return StubServer.reply(200, "Account created", "success");
	}

	/** Header username; a known username gets a reset link (recorded in resetLinks). */
	static Object forgotpassword(Call c) {
		Account a = State.get().account(c.header("username"));
		if (a == null) {
			return StubServer.reply(404, "Unknown username", "FAILURE");
		}
		resetLinks.add(a.username);
		return StubServer.reply(200, "Reset link sent to " + a.email, "SUCCESS");
	}

	/** Headers authtoken, newpassword, confirmpassword; sets the password the next login needs. */
	static Object changepassword(Call c) {
		Account a = c.account();
		if (a == null) {
			return StubServer.reply(219, "Session expired", "FAILURE");
		}
		String pw = c.header("newpassword");
		if (pw == null || pw.length() < 5 || !pw.equals(c.header("confirmpassword"))) {
			return StubServer.reply(400, "Invalid password", "FAILURE");
		}
		synchronized (State.get()) {
			a.password = pw;
		}
		return StubServer.reply(200, "Password changed", "SUCCESS");
	}

	/**
	 * Header authtoken; body {"settings":{...,"defaultfromaddress":{...}}} with country/province as names.
	 * Stored with ISO codes (as the login sends them); an e-mail another account has -> 303.
	 */
	static Object updatesettings(Call c) {
		Account a = c.account();
		if (a == null) {
			return StubServer.reply(219, "Session expired", "FAILURE");
		}
		JsonElement e = c.json().get("settings");
		if (e == null || !e.isJsonObject()) {
			return StubServer.reply(400, "settings missing", "FAILURE");
		}
		JsonObject s = e.getAsJsonObject();
		String email = str(s, "email");
		synchronized (State.get()) {
			Account other = byEmail(email);
			if (other != null && other != a) {
				return StubServer.reply(303, "Email-ID already exist", "FAILURE");
			}
			Map<String, Object> settings = new LinkedHashMap<String, Object>();
			for (String k : new String[] { "firstname", "lastname", "email", "mobile", "city", "zipcode" }) {
				settings.put(k, str(s, k));
			}
			putPlace(settings, str(s, "country"), str(s, "province"));
			settings.put("uom", s.has("uom") && !s.get("uom").isJsonNull() ? s.get("uom").getAsLong() : 0L);
			Map<String, Object> from = new LinkedHashMap<String, Object>();
			JsonElement f = s.get("defaultfromaddress");
			JsonObject fo = f != null && f.isJsonObject() ? f.getAsJsonObject() : new JsonObject();
			for (String k : new String[] { "address1", "address2", "city", "zipcode" }) {
				from.put(k, str(fo, k));
			}
			putPlace(from, str(fo, "country"), str(fo, "province"));
			settings.put("defaultfromaddress", from);
			a.settings = settings;
			if (email != null) {
				a.email = email;
			}
		}
		return StubServer.reply(200, "Settings updated", "SUCCESS");
	}

	/** Country and province as ISO / province codes when known (names otherwise kept). */
	private static void putPlace(Map<String, Object> m, String country, String province) {
		Data.Country ct = Data.get().country(country);
		m.put("province", province);
		m.put("country", ct != null ? ct.code : country);
		if (ct != null && province != null) {
			Data.Province p = ct.province(province);
			if (p != null) {
				m.put("province", p.provinceCode);
			}
		}
	}

	private static String str(JsonObject o, String k) {
		JsonElement e = o.get(k);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	/**
	 * Header authtoken; body {"index","count","reqInput"}: the account's customers whose name contains
	 * reqInput (case-insensitive), from index, count of them -> {"morerecords","CustomerList":[...]}.
	 */
	static Object customerList(Call c) {
		Account a = c.account();
		if (a == null) {
			return StubServer.reply(219, "Session expired", "FAILURE");
		}
		JsonObject b = c.json();
		int index = b.has("index") ? b.get("index").getAsInt() : 0;
		int count = b.has("count") ? b.get("count").getAsInt() : 20;
		String q = b.has("reqInput") && !b.get("reqInput").isJsonNull() ? b.get("reqInput").getAsString() : "";
		List<Customer> match = new ArrayList<Customer>();
		for (Customer cu : State.get().customersOf(a)) {
			if (cu.customerName.toLowerCase(Locale.ROOT).contains(q.toLowerCase(Locale.ROOT))) {
				match.add(cu);
			}
		}
		List<Customer> page = match.subList(Math.min(index, match.size()), Math.min(index + count, match.size()));
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		d.put("morerecords", index + count < match.size());
		d.put("CustomerList", new ArrayList<Customer>(page));
		return StubServer.reply(200, d, "SUCCESS");
	}
}

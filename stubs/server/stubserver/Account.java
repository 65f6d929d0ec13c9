// Part of the stand-in server that stands in for the app's backend (/api/v1/...) and for the outside
// services it calls (Google map APIs, the Moneris gateway, PayU, the godel payment service); used by the
// tests and the start command. A user account of the stand-in backend.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Account {
	public String username;
	public String password;
	public String email;
	public String customerName;
	/** "customer", "busadmin", "sysadmin", "customer_admin", ... */
	public String role;
	/** The login reply's "settings": firstname, lastname, email, mobile, city, province, country, zipcode, uom, defaultfromaddress. */
	public Map<String, Object> settings = new LinkedHashMap<String, Object>();
	/** The customer this user books for. */
	public String customerUniqueToken;
	/** True when the user may switch between the customers listed in customers. */
	public boolean isCustomerList;
	/** Tokens of the customers an admin may switch to (see State.customer). */
	public List<String> customers = new ArrayList<String>();
	/** The login reply's payment settings: "enabled" or "disabled"; "Credit Card" or "On Credit" (no payment at booking). */
	public String payment = "enabled";
	public String paymentType = "Credit Card";
	/** 1 pays by card through Moneris, any other id through PayU. */
	public int paymentGatewayId = 1;
	/** Issued by a login, cleared by a logout; null while logged out. */
	public String authToken;
}

// Part of the stand-in server that stands in for the app's backend (/api/v1/...) and for the outside
// services it calls (Google map APIs, the Moneris gateway, PayU, the godel payment service); used by the
// tests and the start command. A customer (the business a booking is made for) of the stand-in backend.
package stubserver;

public final class Customer {
	public String customerName;
	/** Numeric text: the app parses it with Integer.parseInt. */
	public String customerUniqueToken;
}

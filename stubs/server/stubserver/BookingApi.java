// Part of the stand-in server that stands in for the app's backend (/api/v1/...) and for the outside
// services it calls (Google map APIs, the Moneris gateway, PayU, the godel payment service); used by the
// tests and the start command. Booking area handlers.
package stubserver;

final class BookingApi {
	private BookingApi() {
	}

	static void register(StubServer s) {
		// Will serve addressloadforcustomer, createShipment and paymentconfirmation.
	}
}

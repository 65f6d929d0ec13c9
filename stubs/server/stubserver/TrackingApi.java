// Part of the stand-in server that stands in for the app's backend (/api/v1/...) and for the outside
// services it calls (Google map APIs, the Moneris gateway, PayU, the godel payment service); used by the
// tests and the start command. Tracking area handlers.
package stubserver;

final class TrackingApi {
	private TrackingApi() {
	}

	static void register(StubServer s) {
		// Will serve recentshipment, trackandsearch, shippingdetails, cancel, duplicate, printlabel and pickupList.
	}
}

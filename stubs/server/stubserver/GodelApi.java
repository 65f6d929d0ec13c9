// Part of the stand-in server that stands in for the app's backend (/api/v1/...) and for the outside
// services it calls (Google map APIs, the Moneris gateway, PayU, the godel payment service); used by the
// tests and the start command. Godel area handlers.
package stubserver;

final class GodelApi {
	private GodelApi() {
	}

	static void register(StubServer s) {
		// Will serve the godel payment service (api.dortarix.in /payment/handlePay, /devices/cards), answering unpaid.
	}
}

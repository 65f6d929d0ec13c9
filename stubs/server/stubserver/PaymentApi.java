// Part of the stand-in server that stands in for the app's backend (/api/v1/...) and for the outside
// services it calls (Google map APIs, the Moneris gateway, PayU, the godel payment service); used by the
// tests and the start command. Payment area handlers.
package stubserver;

final class PaymentApi {
	private PaymentApi() {
	}

	static void register(StubServer s) {
		// Will serve merchantAccount, updatepayinvoice, the Moneris gateway (/gateway2/servlet/MpgRequest) and PayU, answering unpaid.
	}
}

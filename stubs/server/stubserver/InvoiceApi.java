// Part of the stand-in server that stands in for the app's backend (/api/v1/...) and for the outside
// services it calls (Google map APIs, the Moneris gateway, PayU, the godel payment service); used by the
// tests and the start command. Invoice area handlers.
package stubserver;

final class InvoiceApi {
	private InvoiceApi() {
	}

	static void register(StubServer s) {
		// Will serve getstatus, the invoice list, details, e-mail and invoice charge updates (adminupdatepayinvoices).
	}
}

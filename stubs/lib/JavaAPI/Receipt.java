// Stands in for JavaAPI.Receipt of the Moneris Java API (not served); a stand-in written from this app's
// callers (moneris/HttpsPostRequest builds one from a Hashtable, webservice/UpdatePayInvoiceWebservice and the
// card-payment code read it).
package JavaAPI;

import java.util.Hashtable;

/**
 * One transaction receipt: the gateway's fields by name (ReceiptId, ResponseCode, ...). A field the reply
 * did not hold reads as null.
 */
public class Receipt {

	private final Hashtable fields;

	public Receipt(Hashtable fields) {
		this.fields = fields;
	}

	private String field(String name) {
		Object value = fields.get(name);
		return value == null ? null : value.toString();
	}

	public String getReceiptId() {
		return field("ReceiptId");
	}

	public String getReferenceNum() {
		return field("ReferenceNum");
	}

	public String getResponseCode() {
		return field("ResponseCode");
	}

	public String getAuthCode() {
		return field("AuthCode");
	}

	public String getTransTime() {
		return field("TransTime");
	}

	public String getTransDate() {
		return field("TransDate");
	}

	public String getComplete() {
		return field("Complete");
	}

	public String getMessage() {
		return field("Message");
	}

	public String getTransID() {
		return field("TransID");
	}
}

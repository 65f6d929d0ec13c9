// Stands in for JavaAPI.Request of the Moneris Java API (not served); a stand-in written from this app's
// callers (moneris/HttpsPostRequest extends it and posts what its inherited doXml writes), built on the
// vendored JavaAPI.XMLable.
package JavaAPI;

import JavaAPI.XMLable.XMLable;

/**
 * The document posted to the gateway: a request element holding store_id, api_token and the transaction
 * element, e.g. {@code <request><store_id>s</store_id><api_token>t</api_token><purchase>...</purchase></request>}.
 */
public class Request extends XMLable {

	public Request(String storeId, String apiToken, XMLable txn) {
		this(storeId, apiToken, txn, false);
	}

	/**
	 * @param testMode when true the request carries {@code <test_mode>true</test_mode>}
	 */
	public Request(String storeId, String apiToken, XMLable txn, boolean testMode) {
		super("request", CONTAINER);
		addChild(makeSimpleElement("store_id", storeId));
		addChild(makeSimpleElement("api_token", apiToken));
		if (testMode) {
			addChild(makeSimpleElement("test_mode", "true"));
		}
		addChild(txn);
	}
}

// Stands in for JavaAPI.Response of the Moneris Java API (not served); a stand-in written from this app's
// callers (moneris/HttpsPostRequest reads the gateway's reply through it), built on the vendored
// JavaAPI.XMLable parser.
package JavaAPI;

import JavaAPI.XMLable.XMLable;
import JavaAPI.XMLable.XMLableException;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The gateway's reply, {@code <response><receipt><ReceiptId>..</ReceiptId>...</receipt></response>}, read from
 * the stream; each receipt element becomes a Receipt keyed by its child element names.
 */
public class Response extends XMLable {

	private final Receipt[] receipts;

	/**
	 * @throws XMLableException when the reply is not XML, its root is not response, or it holds no receipt
	 */
	public Response(InputStream in) throws XMLableException {
		super(in);
		String token = readSkippingPrologueXMLToken();
		String name = getTagName(token);
		if (name == null || !isStartTag(token) || !name.equals("response")) {
			throw new XMLableException("Bad root element!");
		}
		initContainer(name, null);
		addChildren(readXMLChildren(name));

		Vector found = getByTagName("receipt");
		if (found == null) {
			throw new XMLableException("No receipt in response");
		}
		receipts = new Receipt[found.size()];
		for (int i = 0; i < receipts.length; i++) {
			receipts[i] = new Receipt(readFields((XMLable) found.get(i)));
		}
	}

	/**
	 * Simple child elements give their text, empty ones ""; nested elements are left out.
	 */
	private static Hashtable readFields(XMLable receipt) {
		Hashtable fields = new Hashtable();
		XMLable[] kids = receipt.getChildren();
		for (int i = 0; i < kids.length; i++) {
			if (kids[i].isSimple()) {
				fields.put(kids[i].getElementName(), kids[i].getSimpleElementData());
			} else if (kids[i].getXMLableType() == EMPTY) {
				fields.put(kids[i].getElementName(), "");
			}
		}
		return fields;
	}

	public Receipt[] getReceipts() {
		return receipts;
	}
}

// Stands in for the Decoder.BASE64Decoder library class (not served); a stand-in written from this app's
// callers (ShipmentDetailsTab decodes the label PDF with it), with only the members they call.
package Decoder;

import java.io.IOException;
import java.util.Base64;

/**
 * Decodes Base64 text, skipping line breaks and other characters outside the Base64 alphabet.
 */
public class BASE64Decoder {

	public BASE64Decoder() {
	}

	/**
	 * @param buffer Base64 text, possibly split over lines
	 * @return the decoded bytes
	 * @throws IOException when the text is not valid Base64 (e.g. bad padding)
	 */
	public byte[] decodeBuffer(String buffer) throws IOException {
		try {
			return Base64.getMimeDecoder().decode(buffer);
		} catch (IllegalArgumentException e) {
			throw new IOException(e.getMessage(), e);
		}
	}
}

// Part of the stand-in server that stands in for the app's backend (/api/v1/...) and for the outside
// services it calls (Google map APIs, the Moneris gateway, PayU, the godel payment service); used by the
// tests and the start command. Payment area handlers.
package stubserver;

import java.io.StringReader;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public final class PaymentApi {
	/**
	 * Moneris gateway: false (the default) declines every purchase; only tests set it to true to have
	 * purchases on valid cards approved.
	 */
	public static volatile boolean monerisApprove;

	/** Store id -> API token of the Moneris stores /merchantAccount handed out, one per customer. */
	static final Map<String, String> monerisStores = new ConcurrentHashMap<String, String>();

	private PaymentApi() {
	}

	static void register(StubServer s) {
		// merchantAccount, the Moneris gateway, paymentconfirmation (Moneris and PayU payments) and PayU.
		s.api("merchantAccount", PaymentApi::monerisMerchantAccount);
		s.path("/gateway2/servlet/MpgRequest", PaymentApi::monerisGateway);
		s.api("paymentconfirmation", PaymentApi::paymentConfirmation);
		payuRegister(s);
	}

	/**
	 * Headers authtoken, customeruniquetoken -> {"property1": store id, "property2": API token}: the Moneris
	 * store of that customer (of the account's own customer when the account may not use the one named).
	 */
	static Object monerisMerchantAccount(Call c) {
		Account a = c.account();
		if (a == null) {
			return StubServer.reply(219, "Session expired", "FAILURE");
		}
		String customer = c.header("customeruniquetoken");
		if (customer == null || !a.customers.contains(customer)) {
			customer = a.customerUniqueToken;
		}
		String storeId = "store" + customer;
		String apiToken = monerisStores.computeIfAbsent(storeId, k -> UUID.randomUUID().toString().replace("-", "").substring(0, 20));
		Map<String, Object> account = new LinkedHashMap<String, Object>();
		account.put("property1", storeId);
		account.put("property2", apiToken);
		return StubServer.reply(200, account);
	}

	/**
	 * The Moneris gateway. Body: {@code <request><store_id/><api_token/><card_verification|purchase><order_id/>
	 * [<amount/>]<pan/><expdate>YYMM</expdate><crypt_type/></...></request>}. Answers
	 * {@code <response><receipt><ReceiptId>order id</ReceiptId><ResponseCode>..</ResponseCode>...</receipt></response>}
	 * (codes below 50 approve): an unknown store or wrong token is not processed (ResponseCode null); a card
	 * verification approves a card whose number passes the Luhn check and whose expiry hasn't passed; a purchase
	 * declines (481) unless a test set monerisApprove and the card is valid.
	 */
	static Object monerisGateway(Call c) throws Exception {
		c.contentType("text/xml; charset=utf-8");
		Element request = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(c.body()))).getDocumentElement();
		Element txn = null;
		for (Node n = request.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (n.getNodeName().equals("purchase") || n.getNodeName().equals("card_verification"))) {
				txn = (Element) n;
			}
		}
		Map<String, String> receipt = new LinkedHashMap<String, String>();
		String[] names = {"ReceiptId", "ReferenceNum", "ResponseCode", "ISO", "AuthCode", "TransTime", "TransDate",
				"TransType", "Complete", "Message", "TransAmount", "CardType", "TransID", "TimedOut", "BankTotals", "Ticket"};
		for (String name : names) {
			receipt.put(name, "null");
		}
		receipt.put("TimedOut", "false");
		String token = monerisStores.get(monerisText(request, "store_id"));
		if (token == null || !token.equals(monerisText(request, "api_token"))) {
			receipt.put("Complete", "false");
			receipt.put("Message", "API token mismatch");
		} else if (txn == null || monerisText(txn, "order_id") == null) {
			receipt.put("Complete", "false");
			receipt.put("Message", "XML Parse Error in Request");
		} else {
			boolean purchase = txn.getNodeName().equals("purchase");
			String pan = monerisText(txn, "pan");
			boolean validCard = monerisValidCard(pan, monerisText(txn, "expdate"));
			boolean approved = validCard && (!purchase || monerisApprove);
			Date now = new Date();
			int id = State.get().nextId();
			receipt.put("ReceiptId", monerisText(txn, "order_id"));
			receipt.put("ReferenceNum", "66001" + id);
			receipt.put("ResponseCode", approved ? "027" : "481");
			receipt.put("ISO", approved ? "01" : "05");
			receipt.put("AuthCode", approved ? "A" + id : "null");
			receipt.put("TransTime", new SimpleDateFormat("HH:mm:ss").format(now));
			receipt.put("TransDate", new SimpleDateFormat("yyyy-MM-dd").format(now));
			receipt.put("TransType", purchase ? "00" : "06");
			receipt.put("Complete", "true");
			receipt.put("Message", approved ? "APPROVED           * =" : "DECLINED           * =");
			receipt.put("TransAmount", purchase ? monerisText(txn, "amount") : "0.00");
			receipt.put("CardType", pan != null && pan.startsWith("4") ? "V" : pan != null && pan.startsWith("5") ? "M" : "null");
			receipt.put("TransID", id + "-0_10");
		}
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" standalone=\"yes\"?><response><receipt>");
		for (Map.Entry<String, String> e : receipt.entrySet()) {
			String value = e.getValue() == null ? "null" : e.getValue().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
			xml.append('<').append(e.getKey()).append('>').append(value).append("</").append(e.getKey()).append('>');
		}
		return xml.append("</receipt></response>").toString();
	}

	/** The text of the element's first child element of this name, or null. */
	private static String monerisText(Element parent, String name) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && n.getNodeName().equals(name)) {
				return n.getTextContent().trim();
			}
		}
		return null;
	}

	/** 12 to 19 digits passing the Luhn check, and an expiry (YYMM) not before this month. */
	private static boolean monerisValidCard(String pan, String expdate) {
		if (pan == null || !pan.matches("\\d{12,19}") || expdate == null || !expdate.matches("\\d{2}(0[1-9]|1[0-2])")) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < pan.length(); i++) {
			int d = pan.charAt(pan.length() - 1 - i) - '0';
			if (i % 2 == 1) {
				d = d * 2 > 9 ? d * 2 - 9 : d * 2;
			}
			sum += d;
		}
		YearMonth expiry = YearMonth.of(2000 + Integer.parseInt(expdate.substring(0, 2)), Integer.parseInt(expdate.substring(2)));
		return sum % 10 == 0 && !expiry.isBefore(YearMonth.now());
	}

	/**
	 * Headers authtoken, trackingid (the order id of a shipment the user booked), paymentid (the Moneris
	 * transaction id or PayU's mihpayid): records the payment against that shipment in State.payments.
	 */
	static Object paymentConfirmation(Call c) {
		if (c.account() == null) {
			return StubServer.reply(219, "Session expired", "FAILURE");
		}
		String orderId = c.header("trackingid");
		String paymentId = c.header("paymentid");
		if (orderId == null || paymentId == null || paymentId.isEmpty() || !orderId.matches("\\d{1,18}")) {
			return StubServer.reply(400, "trackingid and paymentid are required", "FAILURE");
		}
		State st = State.get();
		synchronized (st) {
			BookingApi.Shipment shipment = st.shipments.get(Long.parseLong(orderId));
			if (shipment == null || !shipment.username.equals(c.account().username)) {
				return StubServer.reply(400, "No shipment " + orderId, "FAILURE");
			}
			st.payments.put(orderId, paymentId);
		}
		return StubServer.reply(200, "Payment confirmed", "SUCCESS");
	}

	// PayU (payu*): mobiletest.payu.in's /merchant/postservice and /_payment.

	/** PayU: false (the default) ends every /_payment unpaid (status "failure"); only tests set it to true. */
	public static volatile boolean payuPaid;

	/** PayU merchant key -> salt: the key and salt that the app's code holds. */
	static final Map<String, String> payuMerchants = Collections.singletonMap("YOUR_MERCHANT_KEY", "YOUR_MERCHANT_SALT");

	/** The /_payment posts received, in order: their form fields without card number and CVV, plus "status". */
	public static final List<Map<String, String>> payuPayments = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	/** The merchant's card and bank options: code -> title, as payment_related_details_for_mobile_sdk lists them. */
	static final String[][] PAYU_CREDIT = {{"CC", "Credit Card"}, {"AMEX", "AMEX Cards"}};
	static final String[][] PAYU_DEBIT = {{"VISA", "Visa Debit Cards"}, {"MAST", "MasterCard Debit Cards"}, {"RUPAY", "Rupay Debit Card"}};
	static final String[][] PAYU_BANKS = {{"AXIB", "AXIS Bank NetBanking"}, {"HDFB", "HDFC Bank"}, {"ICIB", "ICICI Netbanking"}, {"SBIB", "State Bank of India"}};

	/** Stored cards by user credentials ("key:user") and card token; the test user of the app's code has one. */
	public static final Map<String, Map<String, Map<String, Object>>> payuStoredCards = new ConcurrentHashMap<String, Map<String, Map<String, Object>>>();

	static {
		Map<String, Object> card = new LinkedHashMap<String, Object>();
		card.put("name_on_card", "Jane");
		card.put("card_name", "Jane's card");
		card.put("expiry_year", "2030");
		card.put("expiry_month", "12");
		card.put("card_type", "CC");
		card.put("card_token", "3f2a9c81d6e4b07a5c12");
		card.put("is_expired", 0);
		card.put("card_mode", "CC");
		card.put("card_no", "512345XXXXXX2346");
		card.put("card_brand", "MAST");
		card.put("card_bin", "512345");
		card.put("isDomestic", "Y");
		card.put("issuingBank", "HDFC");
		Map<String, Map<String, Object>> cards = new ConcurrentHashMap<String, Map<String, Object>>();
		cards.put("3f2a9c81d6e4b07a5c12", card);
		payuStoredCards.put("YOUR_MERCHANT_KEY:payutest@payu.in", cards);
	}

	static void payuRegister(StubServer s) {
		s.path("/merchant/postservice", PaymentApi::payuPostservice);
		s.path("/_payment", PaymentApi::payuPayment);
	}

	/** Hex SHA-512 of the parts joined by "|" (null parts count as ""): PayU's hash. */
	static String payuHash(String... parts) throws Exception {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < parts.length; i++) {
			text.append(i > 0 ? "|" : "").append(parts[i] == null ? "" : parts[i]);
		}
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA-512").digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}

	/** The payment hash: key|txnid|amount|productinfo|firstname|email|udf1..udf5||||||salt. */
	static String payuPaymentHash(Map<String, String> f, String salt) throws Exception {
		return payuHash(f.get("key"), f.get("txnid"), f.get("amount"), f.get("productinfo"), f.get("firstname"), f.get("email"),
				f.get("udf1"), f.get("udf2"), f.get("udf3"), f.get("udf4"), f.get("udf5"), "", "", "", "", "", salt);
	}

	/**
	 * Form key, command, var1 (user credentials), hash (key|command|var1|salt). payment_related_details_for_mobile_sdk
	 * -> {"ibiboCodes":{"creditcard"|"debitcard"|"netbanking":{code:{"title","bank_id","pgId"}}},
	 * "userCards":{"status","msg","user_cards":{token:{...}}}}; an unknown key or a wrong hash -> {"status":0,"msg"}.
	 */
	static Object payuPostservice(Call c) throws Exception {
		Map<String, String> f = Call.parseForm(c.body());
		String salt = payuMerchants.get(String.valueOf(f.get("key")));
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		if (salt == null || !payuHash(f.get("key"), f.get("command"), f.get("var1"), salt).equals(f.get("hash"))) {
			reply.put("status", 0);
			reply.put("msg", "Invalid Hash.");
			return reply;
		}
		if (!"payment_related_details_for_mobile_sdk".equals(f.get("command"))) {
			reply.put("status", 0);
			reply.put("msg", "Invalid command.");
			return reply;
		}
		Map<String, Object> codes = new LinkedHashMap<String, Object>();
		codes.put("creditcard", payuOptions(PAYU_CREDIT, "8"));
		codes.put("debitcard", payuOptions(PAYU_DEBIT, "8"));
		codes.put("netbanking", payuOptions(PAYU_BANKS, "10"));
		reply.put("ibiboCodes", codes);
		Map<String, Map<String, Object>> cards = payuStoredCards.get(String.valueOf(f.get("var1")));
		Map<String, Object> userCards = new LinkedHashMap<String, Object>();
		userCards.put("status", cards == null || cards.isEmpty() ? 0 : 1);
		userCards.put("msg", cards == null || cards.isEmpty() ? "Card not found." : cards.size() + " cards fetched.");
		if (cards != null && !cards.isEmpty()) {
			userCards.put("user_cards", cards);
		}
		reply.put("userCards", userCards);
		return reply;
	}

	private static Map<String, Object> payuOptions(String[][] options, String pgId) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (String[] o : options) {
			Map<String, String> option = new LinkedHashMap<String, String>();
			option.put("title", o[1]);
			option.put("bank_id", "");
			option.put("pgId", pgId);
			map.put(o[0], option);
		}
		return map;
	}

	/**
	 * The payment post (form: key, txnid, amount, productinfo, firstname, email, udf1-5, surl, furl, hash, pg,
	 * bankcode or card fields). Ends "failure" unless a test set payuPaid and the hash is right, and answers as
	 * PayU ends a payment, by sending the browser to surl (success) or furl with the response in the query
	 * (mihpayid, status, txnid, amount, field9, error_Message, hash = salt|status||||||udf5..udf1|email|firstname|
	 * productinfo|amount|txnid|key). The payment is kept in payuPayments.
	 */
	static Object payuPayment(Call c) throws Exception {
		Map<String, String> f = Call.parseForm(c.body());
		String salt = payuMerchants.get(String.valueOf(f.get("key")));
		boolean hashOk = salt != null && payuPaymentHash(f, salt).equals(f.get("hash"));
		String status = hashOk && payuPaid ? "success" : "failure";
		Map<String, String> response = new LinkedHashMap<String, String>();
		response.put("mihpayid", "40" + State.get().nextId());
		response.put("mode", String.valueOf(f.get("pg")));
		response.put("status", status);
		for (String name : new String[] {"key", "txnid", "amount", "productinfo", "firstname", "email", "udf1", "udf2", "udf3", "udf4", "udf5", "bankcode"}) {
			response.put(name, f.get(name) == null ? "" : f.get(name));
		}
		response.put("field9", !hashOk ? "Invalid hash" : payuPaid ? "Transaction Completed Successfully" : "Transaction declined by the bank");
		response.put("error_Message", !hashOk ? "Invalid hash" : payuPaid ? "No Error" : "Transaction declined by the bank");
		response.put("hash", payuHash(salt, status, "", "", "", "", "", f.get("udf5"), f.get("udf4"), f.get("udf3"), f.get("udf2"),
				f.get("udf1"), f.get("email"), f.get("firstname"), f.get("productinfo"), f.get("amount"), f.get("txnid"), f.get("key")));
		Map<String, String> kept = new LinkedHashMap<String, String>(f);
		kept.remove("ccnum");
		kept.remove("ccvv");
		kept.put("status", status);
		payuPayments.add(kept);
		String target = f.get("success".equals(status) ? "surl" : "furl");
		if (target == null) {
			c.contentType("text/plain; charset=utf-8");
			return "Transaction " + status + ": no surl/furl";
		}
		StringBuilder location = new StringBuilder(target).append('?');
		for (Map.Entry<String, String> e : response.entrySet()) {
			location.append(location.charAt(location.length() - 1) == '?' ? "" : "&").append(e.getKey()).append('=')
					.append(URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8));
		}
		c.responseHeader("Location", location.toString());
		c.status(302);
		c.contentType("text/plain; charset=utf-8");
		return "";
	}
}

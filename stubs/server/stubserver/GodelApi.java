// Part of the stand-in server that stands in for the app's backend (/api/v1/...) and for the outside
// services it calls (Google map APIs, the Moneris gateway, PayU, the godel payment service); used by the
// tests and the start command. Godel area handlers: the payment browser's API on api.dortarix.in
// (/payment/handlePay, /devices/cards) and the bank's OTP page it points to. Billing: it never pays.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class GodelApi {
	/** Saved cards (card_token, card_number masked, card_exp_month, card_exp_year, name_on_card) by merchant + "|" + device id. */
	static final Map<String, List<Map<String, String>>> lockers = new ConcurrentHashMap<String, List<Map<String, String>>>();
	/** Every saved card by its token, with its "merchant" and full "number" (never sent back). */
	static final Map<String, Map<String, String>> cardsByToken = new ConcurrentHashMap<String, Map<String, String>>();
	/** The device id (the transaction token before ":") that asked for its cards on merchant + "|" + order id. */
	static final Map<String, String> orderDevices = new ConcurrentHashMap<String, String>();
	/** Status of each order handlePay was asked to pay, by merchant + "|" + order id: always "PENDING_VBV". */
	public static final Map<String, String> orders = new ConcurrentHashMap<String, String>();

	private GodelApi() {
	}

	static void register(StubServer s) {
		s.path("/devices/cards", GodelApi::deviceCards);
		s.path("/payment/handlePay", GodelApi::handlePay);
		s.path("/payment/acs", GodelApi::acsPage);
	}

	/**
	 * Form merchant_id, order_id, transaction_token ("device id:uuid") -> {"cards":[...]}: the cards saved in
	 * that device's locker at that merchant. The order is remembered as this device's, so that handlePay can
	 * save its card there.
	 */
	static Object deviceCards(Call c) {
		String merchant = c.form("merchant_id");
		String token = c.form("transaction_token");
		List<Map<String, String>> cards = new ArrayList<Map<String, String>>();
		if (merchant != null && token != null && token.contains(":")) {
			String device = token.substring(0, token.indexOf(':'));
			if (c.form("order_id") != null) {
				orderDevices.put(merchant + "|" + c.form("order_id"), device);
			}
			List<Map<String, String>> locker = lockers.get(merchant + "|" + device);
			if (locker != null) {
				synchronized (locker) {
					cards.addAll(locker);
				}
			}
		}
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("cards", cards);
		return reply;
	}

	/**
	 * Form merchantId, orderId and either a card (cardNumber, cardSecurityCode, cardExpMonth, cardExpYear,
	 * dortarixLockerSave) or a saved card (cardToken, cardSecurityCode, expressCheckout=true). Never pays: the
	 * order waits for the bank's OTP page ("PENDING_VBV"). A card to save goes in the locker of the device that
	 * asked for its cards on this order (none asked: its token still pays, but no device lists it). A missing
	 * field, an unknown token or a token of another merchant answers HTTP 400 {"status":"ERROR",...}.
	 */
	static Object handlePay(Call c) {
		String merchant = c.form("merchantId");
		String orderId = c.form("orderId");
		String cvv = c.form("cardSecurityCode");
		if (merchant == null || orderId == null) {
			return error(c, "merchantId and orderId are required");
		}
		if (cvv == null || cvv.isEmpty()) {
			return error(c, "Card security code is missing");
		}
		if ("true".equals(c.form("expressCheckout"))) {
			Map<String, String> card = c.form("cardToken") == null ? null : cardsByToken.get(c.form("cardToken"));
			if (card == null || !merchant.equals(card.get("merchant"))) {
				return error(c, "Invalid card token");
			}
		} else {
			String number = c.form("cardNumber");
			String month = c.form("cardExpMonth");
			String year = c.form("cardExpYear");
			if (number == null || number.length() < 12 || month == null || year == null) {
				return error(c, "Card number and expiry are required");
			}
			if ("true".equals(c.form("dortarixLockerSave"))) {
				save(merchant, orderDevices.get(merchant + "|" + orderId), number, month, year);
			}
		}
		orders.put(merchant + "|" + orderId, "PENDING_VBV");
		Map<String, Object> authentication = new LinkedHashMap<String, Object>();
		authentication.put("method", "GET");
		authentication.put("url", "https://api.dortarix.in/payment/acs?order_id=" + orderId);
		Map<String, Object> payment = new LinkedHashMap<String, Object>();
		payment.put("authentication", authentication);
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("order_id", orderId);
		reply.put("status", "PENDING_VBV");
		reply.put("payment", payment);
		return reply;
	}

	/** Keeps the card (once per number and locker: saving it again updates its expiry). */
	private static void save(String merchant, String device, String number, String month, String year) {
		List<Map<String, String>> locker = device == null ? new ArrayList<Map<String, String>>()
				: lockers.computeIfAbsent(merchant + "|" + device, k -> new ArrayList<Map<String, String>>());
		synchronized (locker) {
			for (Map<String, String> card : locker) {
				if (number.equals(cardsByToken.get(card.get("card_token")).get("number"))) {
					card.put("card_exp_month", month);
					card.put("card_exp_year", year);
					return;
				}
			}
			Map<String, String> card = new LinkedHashMap<String, String>();
			card.put("card_token", UUID.randomUUID().toString());
			card.put("card_number", number.substring(0, number.length() - 4).replaceAll(".", "X") + number.substring(number.length() - 4));
			card.put("card_exp_month", month.length() == 1 ? "0" + month : month);
			card.put("card_exp_year", year);
			card.put("name_on_card", "");
			locker.add(card);
			Map<String, String> kept = new LinkedHashMap<String, String>();
			kept.put("merchant", merchant);
			kept.put("number", number);
			cardsByToken.put(card.get("card_token"), kept);
		}
	}

	/** The bank's OTP page (the authentication url): a form with an "otp" field; a submitted OTP is never approved. */
	static Object acsPage(Call c) {
		c.contentType("text/html; charset=utf-8");
		String orderId = c.query("order_id");
		if (c.form("otp") != null) {
			return "<html><body><p>Payment of order " + orderId + " not approved.</p></body></html>";
		}
		return "<html><body><form method=\"POST\" action=\"/payment/acs?order_id=" + orderId + "\">"
				+ "<p>Enter the OTP sent to your phone</p><input type=\"tel\" name=\"otp\"/>"
				+ "<input type=\"submit\" value=\"Submit\"/></form></body></html>";
	}

	private static Object error(Call c, String message) {
		c.status(400);
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("status", "ERROR");
		reply.put("error_message", message);
		return reply;
	}
}

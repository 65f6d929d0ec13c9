// Part of the stand-in server that stands in for the app's backend (/api/v1/...) and for the outside
// services it calls (Google map APIs, the Moneris gateway, PayU, the godel payment service); used by the
// tests and the start command. Tracking area handlers: the shipment list (recentshipment, pickupList),
// the filter lists (getstatus, carriers) and track and search, a shipment's details, cancel, its label
// as a PDF (printlabel) and the stored shipment as a ship-now request (duplicate). Shipments are those
// BookingApi.createShipment stored (State.shipments).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class TrackingApi {
	/** Status ids and names as the app's lists show them (TrackshipmentCustomList, StatusListview). */
	static final int BOOKED = 10, IN_TRANSIT = 20, DELIVERED = 30, CANCELLED = 40, SAVED = 130;

	private TrackingApi() {
	}

	static void register(StubServer s) {
		s.api("recentshipment", c -> list(c, false));
		s.api("pickupList", c -> list(c, true));
		s.api("getstatus", TrackingApi::getstatus);
		s.api("carriers", TrackingApi::carriers);
		s.api("trackandsearch", TrackingApi::trackandsearch);
		s.api("shippingdetails", TrackingApi::shippingdetails);
		s.api("cancelshipmentservice", TrackingApi::cancel);
		s.api("printlabel", TrackingApi::printlabel);
		s.api("duplicate", TrackingApi::duplicate);
	}

	static String statusName(int statusId) {
		switch (statusId) {
		case BOOKED:
			return "BOOKED";
		case DELIVERED:
			return "DELIVERED";
		case CANCELLED:
			return "CANCELLED";
		case SAVED:
			return "SAVED";
		default:
			return statusId > BOOKED && statusId < DELIVERED ? "IN TRANSIT" : "UNKNOWN";
		}
	}

	/**
	 * For tests: a shipment stored the way createShipment stores one, for the account's own customer,
	 * from Toronto to Ottawa (one 10x8x6 in, 5 lb parcel, Saturday delivery) with the given carrier.
	 */
	public static BookingApi.Shipment createShipment(Account a, String carrierName, int statusId) {
		BookingApi.Shipment sh = new BookingApi.Shipment();
		sh.customerUniqueToken = a.customerUniqueToken;
		sh.username = a.username;
		sh.from = address(null, "Ann Sender", "1 King St W", "Toronto", "Ontario", "ON", "M5V3L9");
		sh.to = address("Acme Ltd", "Bob Receiver", "2 Wellington St", "Ottawa", "Ontario", "ON", "K1A0B1");
		sh.shipmentType = "package";
		BookingApi.Package p = new BookingApi.Package();
		p.length = 10;
		p.width = 8;
		p.height = 6;
		p.weight = 5;
		sh.packages.add(p);
		sh.uom = 1;
		sh.carrierName = carrierName;
		sh.serviceName = "Ground";
		sh.totalAmount = "21.40";
		sh.currencyCode = "CAD";
		sh.currencySymbol = "$";
		sh.statusId = statusId;
		sh.status = statusName(statusId);
		sh.createdAt = LocalDateTime.now().format(BookingApi.TIME);
		sh.request = new JsonObject();
		sh.request.addProperty("satDelivery", true);
		State st = State.get();
		synchronized (st) {
			sh.orderId = st.nextId();
			st.shipments.put(sh.orderId, sh);
		}
		return sh;
	}

	private static BookingApi.Address address(String company, String name, String line1, String city, String province,
			String provinceCode, String zip) {
		BookingApi.Address ad = new BookingApi.Address();
		ad.companyName = company;
		ad.name = name;
		ad.phoneNo = "6135550100";
		ad.address1 = line1;
		ad.city = city;
		ad.province = province;
		ad.provinceCode = provinceCode;
		ad.country = "Canada";
		ad.zipcode = zip;
		return ad;
	}

	/** The customer's shipments, newest first: saved ones (pickupList) or the others. */
	static List<BookingApi.Shipment> shipments(Call c, Account a, boolean saved) {
		List<BookingApi.Shipment> list = new ArrayList<BookingApi.Shipment>();
		for (BookingApi.Shipment sh : BookingApi.shipmentsOf(BookingApi.customerOf(c, a))) {
			if ((sh.statusId == SAVED) == saved) {
				list.add(sh);
			}
		}
		Collections.reverse(list);
		return list;
	}

	/** The shipment of header trackingid if it belongs to a customer the account may use, else null. */
	static BookingApi.Shipment shipment(Call c, Account a) {
		String id = c.header("trackingid");
		if (id == null || !id.trim().matches("\\d+")) {
			return null;
		}
		BookingApi.Shipment sh;
		State st = State.get();
		synchronized (st) {
			sh = st.shipments.get(Long.valueOf(id.trim()));
		}
		if (sh == null || !(sh.customerUniqueToken.equals(a.customerUniqueToken) || a.customers.contains(sh.customerUniqueToken))) {
			return null;
		}
		return sh;
	}

	private static int intOf(JsonObject o, String k, int dflt) {
		JsonElement e = o.get(k);
		try {
			return e == null || e.isJsonNull() ? dflt : Integer.parseInt(e.getAsString().trim());
		} catch (NumberFormatException ex) {
			return dflt;
		}
	}

	/** {"morerecords":"true"|"false", key:[rows]} for rows index .. index+count-1 of the list. */
	static Map<String, Object> page(List<BookingApi.Shipment> all, JsonObject body, String key) {
		int index = Math.max(0, intOf(body, "index", 0));
		int count = Math.max(1, intOf(body, "count", 20));
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (BookingApi.Shipment sh : all.subList(Math.min(index, all.size()), Math.min(index + count, all.size()))) {
			Map<String, Object> r = new LinkedHashMap<String, Object>();
			r.put("orderId", sh.orderId);
			r.put("statusId", sh.statusId);
			r.put("status", statusName(sh.statusId));
			r.put("carrierName", sh.carrierName);
			r.put("fromCity", sh.from.city);
			r.put("toCity", sh.to.city);
			r.put("date", sh.createdAt == null ? "" : sh.createdAt.substring(0, 10));
			rows.add(r);
		}
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		d.put("morerecords", String.valueOf(index + count < all.size()));
		d.put(key, rows);
		return d;
	}

	/** Header authtoken; body {"service","index","count"} (numbers as strings). */
	static Object list(Call c, boolean saved) {
		Account a = c.account();
		if (a == null) {
			return StubServer.reply(219, "Session expired", "FAILURE");
		}
		return StubServer.reply(200, page(shipments(c, a, saved), c.json(), saved ? "pickupListdetails" : "recentshipmentdetails"),
				"SUCCESS");
	}

	private static Map<String, Object> idName(int id, String name) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("id", id);
		m.put("name", name);
		return m;
	}

	/** The statuses a shipment can have -> [{"id","name"}]. */
	static Object getstatus(Call c) {
		if (c.account() == null) {
			return StubServer.reply(219, "Session expired", "FAILURE");
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int id : new int[] { BOOKED, IN_TRANSIT, DELIVERED, CANCELLED }) {
			list.add(idName(id, statusName(id)));
		}
		return StubServer.reply(200, list, "SUCCESS");
	}

	/** The carriers the quotes offer -> [{"id","name"}]. */
	static Object carriers(Call c) {
		if (c.account() == null) {
			return StubServer.reply(219, "Session expired", "FAILURE");
		}
		Set<String> names = new LinkedHashSet<String>();
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (QuotesApi.Service s : QuotesApi.SERVICES) {
			if (names.add(s.carrier)) {
				list.add(idName(s.masterCarrierId, s.carrier));
			}
		}
		return StubServer.reply(200, list, "SUCCESS");
	}

	/**
	 * Body {"index","count", track:{"carrierName","status"}} (the key track comes unquoted): the
	 * customer's shipments whose carrier and status name equal the given ones (case-insensitive; a
	 * missing field matches all). No match -> 199 "No records for given request".
	 */
	static Object trackandsearch(Call c) {
		Account a = c.account();
		if (a == null) {
			return StubServer.reply(219, "Session expired", "FAILURE");
		}
		JsonObject track = c.json().has("track") && c.json().get("track").isJsonObject() ? c.json().getAsJsonObject("track")
				: new JsonObject();
		String carrier = track.has("carrierName") && !track.get("carrierName").isJsonNull() ? track.get("carrierName").getAsString() : null;
		String status = track.has("status") && !track.get("status").isJsonNull() ? track.get("status").getAsString() : null;
		List<BookingApi.Shipment> match = new ArrayList<BookingApi.Shipment>();
		for (BookingApi.Shipment sh : shipments(c, a, false)) {
			if ((carrier == null || carrier.equalsIgnoreCase(sh.carrierName))
					&& (status == null || status.equalsIgnoreCase(statusName(sh.statusId)))) {
				match.add(sh);
			}
		}
		if (match.isEmpty()) {
			return StubServer.reply(199, "No records for given request", "FAILURE");
		}
		return StubServer.reply(200, page(match, c.json(), "recentshipmentdetails"), "SUCCESS");
	}

	/** One statusdetail entry: "yyyy-MM-dd HH:mm:ss" -> day "5", month "Mar", time "10:30", meridiem "AM". */
	static Map<String, Object> statusEntry(String at, String statusKey, String status, int statusId) {
		LocalDateTime t = at == null ? LocalDateTime.now() : LocalDateTime.parse(at, BookingApi.TIME);
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("day", String.valueOf(t.getDayOfMonth()));
		m.put("month", t.format(DateTimeFormatter.ofPattern("MMM", Locale.ENGLISH)));
		m.put("time", t.format(DateTimeFormatter.ofPattern("hh:mm")));
		m.put("meridiem", t.getHour() < 12 ? "AM" : "PM");
		m.put(statusKey, status);
		if (statusId != 0) {
			m.put("statusId", statusId);
		}
		return m;
	}

	private static Map<String, Object> addressOf(BookingApi.Address ad) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("companyName", ad.companyName);
		m.put("name", ad.name);
		m.put("address1", ad.address1);
		m.put("address2", ad.address2);
		m.put("city", ad.city);
		m.put("province", ad.province);
		m.put("country", ad.country);
		m.put("zipcode", ad.zipcode);
		return m;
	}

	/**
	 * Header trackingid -> {"order":{"fromaddress","toaddress","carrierdeatils","statusdetail","packages"}}.
	 * The history is the booking, then the cancellation when there is one.
	 */
	static Object shippingdetails(Call c) {
		Account a = c.account();
		if (a == null) {
			return StubServer.reply(219, "Session expired", "FAILURE");
		}
		BookingApi.Shipment sh = shipment(c, a);
		if (sh == null) {
			return StubServer.reply(199, "No shipment for this order id", "FAILURE");
		}
		Map<String, Object> order = new LinkedHashMap<String, Object>();
		order.put("fromaddress", addressOf(sh.from));
		order.put("toaddress", addressOf(sh.to));
		Map<String, Object> carrier = new LinkedHashMap<String, Object>();
		carrier.put("carriername", sh.carrierName);
		carrier.put("servicename", sh.serviceName);
		carrier.put("totalamt", (sh.currencySymbol == null ? "" : sh.currencySymbol) + sh.totalAmount);
		order.put("carrierdeatils", carrier);
		List<Map<String, Object>> history = new ArrayList<Map<String, Object>>();
		history.add(statusEntry(sh.createdAt, "status", statusName(sh.statusId == SAVED ? SAVED : BOOKED),
				sh.statusId == SAVED ? SAVED : BOOKED));
		String cancelled;
		synchronized (State.get()) {
			cancelled = State.get().cancelledAt.get(sh.orderId);
		}
		if (sh.statusId == CANCELLED) {
			history.add(statusEntry(cancelled, "status", statusName(CANCELLED), CANCELLED));
		} else if (sh.statusId != BOOKED && sh.statusId != SAVED) {
			history.add(statusEntry(null, "status", statusName(sh.statusId), sh.statusId));
		}
		order.put("statusdetail", history);
		List<Map<String, Object>> packages = new ArrayList<Map<String, Object>>();
		for (BookingApi.Package p : sh.packages) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("Weight", p.weight);
			m.put("Length", p.length);
			m.put("Width", p.width);
			m.put("Height", p.height);
			packages.add(m);
		}
		order.put("packages", packages);
		return StubServer.reply(200, Collections.singletonMap("order", order), "SUCCESS");
	}

	/**
	 * Header trackingid: marks the shipment cancelled -> {"cancelshipment":[{"day","month","time","meridiem",
	 * "Status"}]}. A shipment cancelled already, or delivered, cannot be cancelled (199).
	 */
	static Object cancel(Call c) {
		Account a = c.account();
		if (a == null) {
			return StubServer.reply(219, "Session expired", "FAILURE");
		}
		BookingApi.Shipment sh = shipment(c, a);
		if (sh == null) {
			return StubServer.reply(199, "No shipment for this order id", "FAILURE");
		}
		String at = LocalDateTime.now().format(BookingApi.TIME);
		State st = State.get();
		synchronized (st) {
			if (sh.statusId == CANCELLED || sh.statusId == DELIVERED) {
				return StubServer.reply(199, "Shipment is " + statusName(sh.statusId).toLowerCase(Locale.ROOT), "FAILURE");
			}
			sh.statusId = CANCELLED;
			sh.status = statusName(CANCELLED);
			st.cancelledAt.put(sh.orderId, at);
		}
		return StubServer.reply(200,
				Collections.singletonMap("cancelshipment", Collections.singletonList(statusEntry(at, "Status", sh.status, 0))),
				"SUCCESS");
	}

	/**
	 * Body {"shippingLabelCopies","customsInvoiceCopies","trackingids":["<orderId>"]} -> data: a base64 PDF
	 * with one label page per shipment. Unknown or cancelled shipments: 216.
	 */
	static Object printlabel(Call c) {
		Account a = c.account();
		if (a == null) {
			return StubServer.reply(219, "Session expired", "FAILURE");
		}
		JsonElement ids = c.json().get("trackingids");
		List<List<String>> pages = new ArrayList<List<String>>();
		if (ids != null && ids.isJsonArray()) {
			for (JsonElement id : (JsonArray) ids) {
				BookingApi.Shipment sh = null;
				String text = id.getAsString().trim();
				if (text.matches("\\d+")) {
					synchronized (State.get()) {
						sh = State.get().shipments.get(Long.valueOf(text));
					}
				}
				if (sh == null || !(sh.customerUniqueToken.equals(a.customerUniqueToken) || a.customers.contains(sh.customerUniqueToken))
						|| sh.statusId == CANCELLED) {
					return StubServer.reply(216, "No label for order " + text, "FAILURE");
				}
				pages.add(label(sh));
			}
		}
		if (pages.isEmpty()) {
			return StubServer.reply(216, "No tracking ids", "FAILURE");
		}
		return StubServer.reply(200, Base64.getEncoder().encodeToString(pdf(pages)), "SUCCESS");
	}

	static List<String> label(BookingApi.Shipment sh) {
		List<String> lines = new ArrayList<String>();
		lines.add("SHIPPING LABEL - Order " + sh.orderId);
		lines.add(sh.carrierName + " " + (sh.serviceName == null ? "" : sh.serviceName));
		lines.add("FROM: " + sh.from.line());
		lines.add("TO: " + sh.to.line());
		for (int i = 0; i < sh.packages.size(); i++) {
			BookingApi.Package p = sh.packages.get(i);
			lines.add("Package " + (i + 1) + ": " + p.length + " x " + p.width + " x " + p.height + ", " + p.weight);
		}
		return lines;
	}

	/**
	 * A minimal valid PDF 1.4 (catalog, pages, one Helvetica page per list of lines, xref table) with
	 * the lines as its text.
	 */
	static byte[] pdf(List<List<String>> pages) {
		List<String> objects = new ArrayList<String>();
		int n = pages.size();
		StringBuilder kids = new StringBuilder();
		for (int i = 0; i < n; i++) {
			kids.append(4 + 2 * i).append(" 0 R ");
		}
		objects.add("<< /Type /Catalog /Pages 2 0 R >>");
		objects.add("<< /Type /Pages /Kids [" + kids.toString().trim() + "] /Count " + n + " >>");
		objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
		for (int i = 0; i < n; i++) {
			StringBuilder text = new StringBuilder("BT /F1 12 Tf 16 TL 50 750 Td\n");
			for (String line : pages.get(i)) {
				text.append('(').append(pdfText(line)).append(") Tj T*\n");
			}
			text.append("ET");
			objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Resources << /Font << /F1 3 0 R >> >> /Contents "
					+ (5 + 2 * i) + " 0 R >>");
			objects.add("<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream");
		}
		StringBuilder out = new StringBuilder("%PDF-1.4\n");
		List<Integer> offsets = new ArrayList<Integer>();
		for (int i = 0; i < objects.size(); i++) {
			offsets.add(out.length());
			out.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
		}
		int xref = out.length();
		out.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
		for (int off : offsets) {
			out.append(String.format("%010d 00000 n \n", off));
		}
		out.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref)
				.append("\n%%EOF\n");
		return out.toString().getBytes(StandardCharsets.US_ASCII);
	}

	/** Printable ASCII only, with \ ( ) escaped, so byte offsets equal character offsets. */
	private static String pdfText(String s) {
		StringBuilder b = new StringBuilder();
		for (char ch : String.valueOf(s).toCharArray()) {
			if (ch == '\\' || ch == '(' || ch == ')') {
				b.append('\\').append(ch);
			} else {
				b.append(ch >= 32 && ch < 127 ? ch : '?');
			}
		}
		return b.toString();
	}

	/** The address as shippingdetails answers it, with the phone number and the person's company marker. */
	private static Map<String, Object> shippingAddress(BookingApi.Address ad) {
		Map<String, Object> m = addressOf(ad);
		// The app's convention for a person's address (DuplicateOrderSession.NOT_APPLICABLE).
		m.put("companyName", ad.companyName == null || ad.companyName.trim().isEmpty() ? "NOT APPLICABLE" : ad.companyName);
		m.put("phoneNo", ad.phoneNo);
		return m;
	}

	private static Map<String, Object> place(BookingApi.Address ad) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("country", ad.country);
		m.put("provincecode", ad.provinceCode);
		return m;
	}

	/**
	 * Header trackingid -> the stored shipment as the app's ShipNowRequest: pickup, delivery, fromAddress,
	 * toAddress, shipmentType, packages, uom, quotes, customerId and the extras the booking asked for.
	 */
	static Object duplicate(Call c) {
		Account a = c.account();
		if (a == null) {
			return StubServer.reply(219, "Session expired", "FAILURE");
		}
		BookingApi.Shipment sh = shipment(c, a);
		if (sh == null) {
			return StubServer.reply(199, "No shipment for this order id", "FAILURE");
		}
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		d.put("pickup", place(sh.from));
		d.put("delivery", place(sh.to));
		d.put("fromAddress", shippingAddress(sh.from));
		d.put("toAddress", shippingAddress(sh.to));
		d.put("shipmentType", sh.shipmentType == null ? "package" : sh.shipmentType);
		List<Map<String, Object>> packages = new ArrayList<Map<String, Object>>();
		for (BookingApi.Package p : sh.packages) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("Weight", p.weight);
			m.put("Length", p.length);
			m.put("Width", p.width);
			m.put("Height", p.height);
			m.put("type", "package");
			packages.add(m);
		}
		d.put("packages", packages);
		d.put("uom", Collections.singletonMap("unitMeasure", sh.uom));
		Map<String, Object> quote = new LinkedHashMap<String, Object>();
		quote.put("carrierId", sh.carrierId);
		quote.put("currencyCode", sh.currencyCode);
		quote.put("currencySymbol", sh.currencySymbol);
		quote.put("masterCarrierName", sh.carrierName);
		quote.put("masterServiceId", sh.masterServiceId);
		quote.put("masterServiceName", sh.serviceName);
		quote.put("serviceId", sh.serviceId);
		quote.put("totalAmount", sh.totalAmount);
		quote.put("transitDays", sh.transitDays);
		d.put("quotes", quote);
		d.put("customerId", sh.customerUniqueToken);
		JsonObject r = sh.request == null ? new JsonObject() : sh.request;
		for (String k : new String[] { "dangerousGoods", "satDelivery", "holdForPickupRequired", "valueAddedService" }) {
			if (r.has(k)) {
				d.put(k, r.get(k));
			}
		}
		return StubServer.reply(200, d, "SUCCESS");
	}
}

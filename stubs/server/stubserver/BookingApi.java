// Part of the stand-in server that stands in for the app's backend (/api/v1/...) and for the outside
// services it calls (Google map APIs, the Moneris gateway, PayU, the godel payment service); used by the
// tests and the start command. Booking area handlers: a customer's address book (addressloadforcustomer),
// booking a shipment (createShipment) and scheduling the pickup of a shipment booked without one
// (pickuplocation).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class BookingApi {
	/**
	 * A full address as the app sends it in a booking (its GetquotesAddressModel); companyName is null
	 * for a person's address.
	 */
	public static final class Address {
		public String companyName;
		public String name;
		public String phoneNo;
		public String address1;
		public String address2;
		public String city;
		public String province;
		public String provinceCode;
		/** Display name, e.g. "Canada". */
		public String country;
		public String zipcode;

		/** "Company, Name, 1 Main St, Toronto, ON M5V3L9, Canada" from the parts given. */
		public String line() {
			StringBuilder b = new StringBuilder();
			for (String part : new String[] { companyName, name, address1, address2, city }) {
				if (part != null && !part.trim().isEmpty()) {
					b.append(part.trim()).append(", ");
				}
			}
			if (provinceCode != null) {
				b.append(provinceCode).append(' ');
			}
			return b.append(zipcode).append(", ").append(country).toString();
		}
	}

	/** One package of a shipment (inches and pounds, or cm and kg, as the request's uom says). */
	public static final class Package {
		public double length;
		public double width;
		public double height;
		public double weight;
	}

	/** A booked shipment: what createShipment stored, read by tracking and invoices. */
	public static final class Shipment {
		public long orderId;
		/** The customer it was booked for (header customeruniquetoken). */
		public String customerUniqueToken;
		/** The user who booked it. */
		public String username;
		public Address from;
		public Address to;
		/** "env", "package" or "pallet". */
		public String shipmentType;
		public List<Package> packages = new ArrayList<Package>();
		/** The request's uom (the app's unit-of-measure index). */
		public int uom;
		public String carrierName;
		public String serviceName;
		public Long masterServiceId;
		public Integer carrierId;
		public Integer serviceId;
		/** The quoted price as the quote gave it, e.g. "42.50". */
		public String totalAmount;
		public String currencyCode;
		public String currencySymbol;
		public Integer transitDays;
		/** 10 booked (see the app's TrackshipmentCustomList: 10 booked, 11-26 in process, 30 delivered, 40 cancelled). */
		public int statusId = 10;
		public String status = "Booked";
		/** "yyyy-MM-dd HH:mm:ss". */
		public String createdAt;
		/** "yyyy-MM-dd", the requested ship date. */
		public String scheduleShipDate;
		public boolean pickupRequired;
		/** "yyyy-MM-dd" once a pickup is scheduled; null otherwise. */
		public String pickupDate;
		public String pickupReadyTime;
		public String pickupCloseTime;
		/** The booking request as the app sent it (its QuoteRequest in JSON). */
		public JsonObject request;
	}

	/** One address of a customer's address book, as the app's CustomerAddressSearchBean reads it. */
	public static final class BookEntry {
		/** The company (null for a person). */
		public String abbreviationName;
		public String contactName;
		public String phoneNo;
		public String address1;
		public String address2;
		public String city;
		public String provinceName;
		public String postalCode;
		public String countryName;

		boolean matches(String q) {
			String needle = q.toLowerCase(Locale.ROOT);
			for (String s : new String[] { abbreviationName, contactName, address1, address2, city, provinceName, postalCode, countryName }) {
				if (s != null && s.toLowerCase(Locale.ROOT).contains(needle)) {
					return true;
				}
			}
			return false;
		}

		boolean same(BookEntry o) {
			return String.valueOf(abbreviationName).equalsIgnoreCase(String.valueOf(o.abbreviationName))
					&& String.valueOf(contactName).equalsIgnoreCase(String.valueOf(o.contactName))
					&& String.valueOf(address1).equalsIgnoreCase(String.valueOf(o.address1))
					&& String.valueOf(postalCode).equalsIgnoreCase(String.valueOf(o.postalCode));
		}
	}

	static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	private BookingApi() {
	}

	static void register(StubServer s) {
		s.api("addressloadforcustomer", BookingApi::addressloadforcustomer);
		s.api("createShipment", BookingApi::createShipment);
		s.api("pickuplocation", BookingApi::pickuplocation);
	}

	/**
	 * The customer a call books for: header customeruniquetoken when the account may use it (its own or
	 * one of its customers), else the account's own customer.
	 */
	static String customerOf(Call c, Account a) {
		String token = c.header("customeruniquetoken");
		if (token != null && (token.equals(a.customerUniqueToken) || a.customers.contains(token))) {
			return token;
		}
		return a.customerUniqueToken;
	}

	/** Adds the entry to the customer's address book unless the same address is there already. */
	public static void addToBook(String customerUniqueToken, BookEntry e) {
		State st = State.get();
		synchronized (st) {
			List<BookEntry> book = st.addressBooks.computeIfAbsent(customerUniqueToken, k -> new ArrayList<BookEntry>());
			for (BookEntry old : book) {
				if (old.same(e)) {
					return;
				}
			}
			book.add(e);
		}
	}

	/** The shipments stored for a customer, oldest first. */
	public static List<Shipment> shipmentsOf(String customerUniqueToken) {
		State st = State.get();
		synchronized (st) {
			List<Shipment> list = new ArrayList<Shipment>();
			for (Shipment sh : st.shipments.values()) {
				if (sh.customerUniqueToken.equals(customerUniqueToken)) {
					list.add(sh);
				}
			}
			return list;
		}
	}

	/**
	 * Header authtoken; body {"index","count","reqInput"}: the customer's address book entries containing
	 * reqInput in any field (case-insensitive), from index, count of them ->
	 * {"morerecords","addressSearchList":[...]}.
	 */
	static Object addressloadforcustomer(Call c) {
		Account a = c.account();
		if (a == null) {
			return StubServer.reply(219, "Session expired", "FAILURE");
		}
		JsonObject b = c.json();
		int index = b.has("index") ? b.get("index").getAsInt() : 0;
		int count = b.has("count") ? b.get("count").getAsInt() : 20;
		String q = b.has("reqInput") && !b.get("reqInput").isJsonNull() ? b.get("reqInput").getAsString().trim() : "";
		List<BookEntry> match = new ArrayList<BookEntry>();
		State st = State.get();
		synchronized (st) {
			for (BookEntry e : st.addressBooks.getOrDefault(customerOf(c, a), new ArrayList<BookEntry>())) {
				if (q.isEmpty() || e.matches(q)) {
					match.add(e);
				}
			}
		}
		List<BookEntry> page = match.subList(Math.min(index, match.size()), Math.min(index + count, match.size()));
		Map<String, Object> d = new java.util.LinkedHashMap<String, Object>();
		d.put("morerecords", index + count < match.size());
		d.put("addressSearchList", new ArrayList<BookEntry>(page));
		return StubServer.reply(200, d, "SUCCESS");
	}

	/**
	 * Header authtoken; body: the app's QuoteRequest (fromaddress, toaddress, packages, shipmentType, uom,
	 * quoteresponse, scheduleShipDate, pickupRequired, and orderId with isSaveShipment for an edited saved
	 * shipment, which is booked in its place). Stores the shipment for the customer, adds both
	 * addresses to its address book and answers "...: <orderId>". A pickup asked for a date already past
	 * cannot be scheduled: the shipment is still stored, and the answer is 300 "Shipment created ...",
	 * after which the app offers pickuplocation.
	 */
	static Object createShipment(Call c) {
		Account a = c.account();
		if (a == null) {
			return StubServer.reply(219, "Session expired", "FAILURE");
		}
		JsonObject b = c.json();
		Address from = address(b.get("fromaddress"));
		Address to = address(b.get("toaddress"));
		if (from == null || to == null || from.address1 == null || to.address1 == null) {
			return StubServer.reply(301, "Please enter the full pickup and delivery addresses", "FAILURE");
		}
		JsonObject quote = b.has("quoteresponse") && b.get("quoteresponse").isJsonObject() ? b.getAsJsonObject("quoteresponse")
				: b.has("quotes") && b.get("quotes").isJsonObject() ? b.getAsJsonObject("quotes") : null;
		if (quote == null) {
			return StubServer.reply(301, "Please choose a carrier service", "FAILURE");
		}
		List<Package> packages = new ArrayList<Package>();
		if (b.has("packages") && b.get("packages").isJsonArray()) {
			for (JsonElement e : b.getAsJsonArray("packages")) {
				JsonObject p = e.getAsJsonObject();
				Package pk = new Package();
				pk.length = num(p, "Length");
				pk.width = num(p, "Width");
				pk.height = num(p, "Height");
				pk.weight = num(p, "Weight");
				packages.add(pk);
			}
		}
		if (packages.isEmpty()) {
			return StubServer.reply(301, "Please add a package", "FAILURE");
		}

		Shipment sh = new Shipment();
		sh.customerUniqueToken = customerOf(c, a);
		sh.username = a.username;
		sh.from = from;
		sh.to = to;
		sh.shipmentType = str(b, "shipmentType");
		sh.packages = packages;
		sh.uom = b.has("uom") ? b.get("uom").getAsInt() : 0;
		sh.carrierName = str(quote, "masterCarrierName");
		sh.serviceName = str(quote, "masterServiceName");
		sh.masterServiceId = quote.has("masterServiceId") ? quote.get("masterServiceId").getAsLong() : null;
		sh.carrierId = quote.has("carrierId") ? quote.get("carrierId").getAsInt() : null;
		sh.serviceId = quote.has("serviceId") ? quote.get("serviceId").getAsInt() : null;
		sh.totalAmount = str(quote, "totalAmount");
		sh.currencyCode = str(quote, "currencyCode");
		sh.currencySymbol = str(quote, "currencySymbol");
		sh.transitDays = quote.has("transitDays") ? quote.get("transitDays").getAsInt() : null;
		sh.createdAt = LocalDateTime.now().format(TIME);
		sh.scheduleShipDate = str(b, "scheduleShipDate") != null ? str(b, "scheduleShipDate") : LocalDate.now().format(DAY);
		sh.pickupRequired = b.has("pickupRequired") && b.get("pickupRequired").getAsBoolean();
		sh.request = b.deepCopy();
		boolean pickupLate = false;
		if (sh.pickupRequired) {
			if (LocalDate.parse(sh.scheduleShipDate, DAY).isBefore(LocalDate.now())) {
				pickupLate = true;
			} else {
				schedulePickup(sh, LocalDate.parse(sh.scheduleShipDate, DAY));
			}
		}
		State st = State.get();
		synchronized (st) {
			// An edited saved shipment (isSaveShipment with its orderId) is booked under its own order id.
			Shipment saved = b.has("isSaveShipment") && b.get("isSaveShipment").getAsBoolean() && b.has("orderId")
					&& !b.get("orderId").isJsonNull() ? st.shipments.get(b.get("orderId").getAsLong()) : null;
			if (saved != null && saved.statusId == TrackingApi.SAVED && saved.customerUniqueToken.equals(sh.customerUniqueToken)) {
				st.shipments.remove(saved.orderId);
				sh.orderId = saved.orderId;
			} else {
				sh.orderId = st.nextId();
			}
			st.shipments.put(sh.orderId, sh);
		}
		addToBook(sh.customerUniqueToken, entry(from));
		addToBook(sh.customerUniqueToken, entry(to));
		if (pickupLate) {
			return StubServer.reply(300, "Shipment created (order " + sh.orderId + "), but no pickup can be scheduled on "
					+ sh.scheduleShipDate, "FAILURE");
		}
		return StubServer.reply(200, "Shipment created successfully. Order Id: " + sh.orderId, "SUCCESS");
	}

	/**
	 * Header authtoken; body: the app's PickupBean. Schedules the pickup of the customer's latest shipment
	 * that asked for one and has none, on the next working day from tomorrow ->
	 * {"orderId","pickupLocation","pickupDate","readyTime","closeTime"}.
	 */
	static Object pickuplocation(Call c) {
		Account a = c.account();
		if (a == null) {
			return StubServer.reply(219, "Session expired", "FAILURE");
		}
		String customer = customerOf(c, a);
		Shipment waiting = null;
		State st = State.get();
		synchronized (st) {
			for (Shipment sh : st.shipments.values()) {
				if (sh.customerUniqueToken.equals(customer) && sh.pickupRequired && sh.pickupDate == null) {
					waiting = sh;
				}
			}
			if (waiting == null) {
				return StubServer.reply(301, "No shipment is waiting for a pickup", "FAILURE");
			}
			schedulePickup(waiting, LocalDate.now().plusDays(1));
		}
		Map<String, Object> d = new java.util.LinkedHashMap<String, Object>();
		d.put("orderId", waiting.orderId);
		d.put("pickupLocation", waiting.from.line());
		d.put("pickupDate", waiting.pickupDate);
		d.put("readyTime", waiting.pickupReadyTime);
		d.put("closeTime", waiting.pickupCloseTime);
		return StubServer.reply(200, d, "SUCCESS");
	}

	/** Pickup on the first working day from day on, 09:00 to 17:00. */
	static void schedulePickup(Shipment sh, LocalDate day) {
		while (day.getDayOfWeek() == DayOfWeek.SATURDAY || day.getDayOfWeek() == DayOfWeek.SUNDAY) {
			day = day.plusDays(1);
		}
		sh.pickupDate = day.format(DAY);
		sh.pickupReadyTime = "09:00";
		sh.pickupCloseTime = "17:00";
	}

	static Address address(JsonElement e) {
		return e == null || !e.isJsonObject() ? null : StubServer.GSON.fromJson(e, Address.class);
	}

	static BookEntry entry(Address ad) {
		BookEntry e = new BookEntry();
		e.abbreviationName = ad.companyName;
		e.contactName = ad.name;
		e.phoneNo = ad.phoneNo;
		e.address1 = ad.address1;
		e.address2 = ad.address2;
		e.city = ad.city;
		e.provinceName = ad.province;
		e.postalCode = ad.zipcode;
		e.countryName = ad.country;
		return e;
	}

	private static double num(JsonObject o, String k) {
		JsonElement e = o.get(k);
		return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
	}

	private static String str(JsonObject o, String k) {
		JsonElement e = o.get(k);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}
}

// Part of the stand-in server that stands in for the app's backend (/api/v1/...) and for the outside
// services it calls (Google map APIs, the Moneris gateway, PayU, the godel payment service); used by the
// tests and the start command. Invoice area handlers: the invoice list made from the customer's booked
// shipments (invoicelist), an invoice's shipments and charges (invoicedetails), e-mailing invoices
// (notification), payments recorded by an admin (adminupdatepayinvoices) and card payments of invoices
// (updatepayinvoice).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public final class InvoiceApi {
	/** One charge of a shipment: what the carrier cost and what the customer is charged. */
	public static final class Charge {
		public String name;
		public double cost;
		public double charge;
	}

	/** One shipment of an invoice with its charges (the app's ViewInvoiceBean). */
	public static final class Line {
		public String orderId;
		public String trackingNumber;
		public double actualTotalCost;
		public List<Charge> chargeList = new ArrayList<Charge>();
	}

	/** An invoice as the app's InvoiceDetailsBean reads it; the transient fields are not sent. */
	public static final class Invoice {
		public long invoiceId;
		public String invoiceNum;
		/** ISO 8601, which Gson's Timestamp reading accepts. */
		public String dateCreated;
		public String currency = "CAD";
		/** Sum of the charges. */
		public double invoiceAmount;
		/** Sum of the carrier costs. */
		public double invoiceCost;
		public double invoiceTax;
		public String paymentStatusString = "Unpaid";
		public String customer;
		public double balanceDue;
		public double paidAmount;
		public double total;
		public transient String customerUniqueToken;
		public transient List<Line> lines = new ArrayList<Line>();

		/** Applies a payment: paid and balance move by the amount, the status follows the balance. */
		public void pay(double amount) {
			paidAmount = round(paidAmount + amount);
			balanceDue = round(total - paidAmount);
			paymentStatusString = balanceDue <= 0 ? "Paid" : "Partially Paid";
		}
	}

	static final double TAX_RATE = 0.13;

	private InvoiceApi() {
	}

	static void register(StubServer s) {
		s.api("invoicelist", InvoiceApi::invoicelist);
		s.api("invoicedetails", InvoiceApi::invoicedetails);
		s.api("notification", InvoiceApi::notification);
		s.api("adminupdatepayinvoices", InvoiceApi::adminupdatepayinvoices);
		s.api("updatepayinvoice", InvoiceApi::updatepayinvoice);
	}

	static double round(double v) {
		return Math.round(v * 100) / 100.0;
	}

	/**
	 * Bills the customer: one new unpaid invoice holding each of its shipments not yet invoiced and not
	 * cancelled, a line per shipment charging its quoted total as freight (carrier cost 80 % of it),
	 * 13 % tax on the sum. Null when there is nothing to bill.
	 */
	public static Invoice bill(String customerUniqueToken) {
		State st = State.get();
		synchronized (st) {
			Invoice inv = new Invoice();
			for (BookingApi.Shipment sh : BookingApi.shipmentsOf(customerUniqueToken)) {
				if (sh.statusId == 40 || st.invoicedOrders.contains(sh.orderId)) {
					continue;
				}
				st.invoicedOrders.add(sh.orderId);
				Line line = new Line();
				line.orderId = String.valueOf(sh.orderId);
				line.trackingNumber = "TRK" + sh.orderId;
				Charge freight = new Charge();
				freight.name = "Freight";
				freight.charge = round(sh.totalAmount == null ? 0 : Double.parseDouble(sh.totalAmount));
				freight.cost = round(freight.charge * 0.8);
				line.chargeList.add(freight);
				line.actualTotalCost = freight.charge;
				inv.lines.add(line);
				inv.invoiceAmount = round(inv.invoiceAmount + freight.charge);
				inv.invoiceCost = round(inv.invoiceCost + freight.cost);
				if (sh.currencyCode != null) {
					inv.currency = sh.currencyCode;
				}
			}
			if (inv.lines.isEmpty()) {
				return null;
			}
			inv.invoiceId = st.nextId();
			inv.invoiceNum = "INV-" + inv.invoiceId;
			inv.dateCreated = Instant.now().truncatedTo(ChronoUnit.SECONDS).toString();
			inv.customerUniqueToken = customerUniqueToken;
			Customer c = st.customer(customerUniqueToken);
			inv.customer = c != null ? c.customerName : null;
			inv.invoiceTax = round(inv.invoiceAmount * TAX_RATE);
			inv.total = round(inv.invoiceAmount + inv.invoiceTax);
			inv.balanceDue = inv.total;
			st.invoices.put(inv.invoiceId, inv);
			return inv;
		}
	}

	/**
	 * For tests: books a shipment per charge for the account's customer and bills them (with any other
	 * shipment of the customer not yet billed) on one invoice.
	 */
	public static Invoice createInvoice(Account a, double... charges) {
		State st = State.get();
		synchronized (st) {
			for (double charge : charges) {
				BookingApi.Shipment sh = new BookingApi.Shipment();
				sh.orderId = st.nextId();
				sh.customerUniqueToken = a.customerUniqueToken;
				sh.username = a.username;
				sh.totalAmount = String.format(Locale.ROOT, "%.2f", charge);
				st.shipments.put(sh.orderId, sh);
			}
			return bill(a.customerUniqueToken);
		}
	}

	/** The invoice if it belongs to the account's customer, else null. */
	static Invoice invoiceOf(Account a, long invoiceId) {
		Invoice inv = State.get().invoices.get(invoiceId);
		return inv != null && inv.customerUniqueToken.equals(a.customerUniqueToken) ? inv : null;
	}

	/**
	 * No body -> {"invoiceList":[...]}: bills the logged-in account's customer (see bill), then answers its
	 * invoices, newest first.
	 */
	static Object invoicelist(Call c) {
		Account a = c.account();
		if (a == null) {
			return StubServer.reply(219, "Session expired", "FAILURE");
		}
		List<Invoice> list = new ArrayList<Invoice>();
		synchronized (State.get()) {
			bill(a.customerUniqueToken);
			for (Invoice inv : State.get().invoices.values()) {
				if (inv.customerUniqueToken.equals(a.customerUniqueToken)) {
					list.add(0, inv);
				}
			}
			return StubServer.reply(200, Collections.singletonMap("invoiceList", list));
		}
	}

	/** {"invoiceId":id} -> {"invoiceDetails":[{orderId,trackingNumber,actualTotalCost,chargeList}]}. */
	static Object invoicedetails(Call c) {
		Account a = c.account();
		if (a == null) {
			return StubServer.reply(219, "Session expired", "FAILURE");
		}
		JsonElement id = c.json().get("invoiceId");
		synchronized (State.get()) {
			Invoice inv = id == null || id.isJsonNull() ? null : invoiceOf(a, id.getAsLong());
			if (inv == null) {
				return StubServer.reply(400, "Invoice not found", "FAILURE");
			}
			return StubServer.reply(200, Collections.singletonMap("invoiceDetails", inv.lines));
		}
	}

	/** {"listOfIds":[ids]}: e-mails the account's invoices (records their ids); any unknown id fails all. */
	static Object notification(Call c) {
		Account a = c.account();
		if (a == null) {
			return StubServer.reply(219, "Session expired", "FAILURE");
		}
		JsonElement ids = c.json().get("listOfIds");
		if (ids == null || !ids.isJsonArray() || ids.getAsJsonArray().size() == 0) {
			return StubServer.reply(400, "No invoices given", "FAILURE");
		}
		State st = State.get();
		synchronized (st) {
			List<Long> found = new ArrayList<Long>();
			for (JsonElement e : ids.getAsJsonArray()) {
				if (invoiceOf(a, e.getAsLong()) == null) {
					return StubServer.reply(400, "Invoice " + e + " not found", "FAILURE");
				}
				found.add(e.getAsLong());
			}
			st.emailedInvoiceIds.addAll(found);
		}
		return StubServer.reply(200, "Notification sent", "SUCCESS");
	}

	/**
	 * busadmin or sysadmin: {"updateinvoice":[{invoiceId,paidAmount,modeOfPayment,paymentRefId,dateRemitted}]}
	 * records each payment (all or none).
	 */
	static Object adminupdatepayinvoices(Call c) {
		Account a = c.account();
		if (a == null) {
			return StubServer.reply(219, "Session expired", "FAILURE");
		}
		if (!"busadmin".equalsIgnoreCase(a.role) && !"sysadmin".equalsIgnoreCase(a.role)) {
			return StubServer.reply(403, "Only an administrator may update invoice charges", "FAILURE");
		}
		return applyPayments(c.json().get("updateinvoice"), "paidAmount", null);
	}

	/** A logged-in user's card payment: {"payinvoice":[{invoiceId,amount,...}]} lowers the balances. */
	static Object updatepayinvoice(Call c) {
		Account a = c.account();
		if (a == null) {
			return StubServer.reply(219, "Session expired", "FAILURE");
		}
		return applyPayments(c.json().get("payinvoice"), "amount", a);
	}

	/** Checks every entry (known invoice, owned by owner unless null, amount > 0), then applies them all. */
	private static Object applyPayments(JsonElement entries, String amountField, Account owner) {
		if (entries == null || !entries.isJsonArray() || entries.getAsJsonArray().size() == 0) {
			return StubServer.reply(400, "No payments given", "FAILURE");
		}
		State st = State.get();
		synchronized (st) {
			List<Invoice> invoices = new ArrayList<Invoice>();
			List<Double> amounts = new ArrayList<Double>();
			for (JsonElement e : entries.getAsJsonArray()) {
				JsonObject o = e.getAsJsonObject();
				JsonElement id = o.get("invoiceId");
				JsonElement amount = o.get(amountField);
				Invoice inv = id == null ? null : owner != null ? invoiceOf(owner, id.getAsLong()) : st.invoices.get(id.getAsLong());
				if (inv == null) {
					return StubServer.reply(400, "Invoice " + id + " not found", "FAILURE");
				}
				if (amount == null || amount.isJsonNull() || amount.getAsDouble() <= 0) {
					return StubServer.reply(400, "Invoice " + id + ": no amount paid", "FAILURE");
				}
				invoices.add(inv);
				amounts.add(amount.getAsDouble());
			}
			for (int i = 0; i < invoices.size(); i++) {
				invoices.get(i).pay(amounts.get(i));
			}
			return StubServer.reply(200, invoices.size() + " invoices updated", "SUCCESS");
		}
	}
}

// Part of the stand-in server that stands in for the app's backend (/api/v1/...) and for the outside
// services it calls (Google map APIs, the Moneris gateway, PayU, the godel payment service); used by the
// tests and the start command. The stand-in backend's state, kept in memory and seeded from the data file.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Handlers run on several threads: guard compound changes with synchronized (State.get()) or add
 * synchronized methods here. Each area adds its own collections below the marked line.
 */
public final class State {
	private static State instance = new State();

	/** Accounts by username, in seed then sign-up order. */
	public final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	/** Customers by customerUniqueToken. */
	public final Map<String, Customer> customers = new LinkedHashMap<String, Customer>();
	/** Mobile app ids sent to /api/v1/registerMobileAppId. */
	public final Set<String> regIds = ConcurrentHashMap.newKeySet();

	private final AtomicInteger ids = new AtomicInteger(1000);

	// Collections of the other areas go below this line.
	/** When each cancelled shipment was cancelled, "yyyy-MM-dd HH:mm:ss", by order id (TrackingApi). */
	public final Map<Long, String> cancelledAt = new LinkedHashMap<Long, String>();
	/** Booked shipments by order id, in booking order (BookingApi.createShipment; read by tracking and invoices). */
	public final Map<Long, BookingApi.Shipment> shipments = new LinkedHashMap<Long, BookingApi.Shipment>();
	/** Address books by customerUniqueToken (BookingApi). */
	public final Map<String, List<BookingApi.BookEntry>> addressBooks = new LinkedHashMap<String, List<BookingApi.BookEntry>>();
	/** Pushed notification messages by messageId (NotificationApi). */
	public final Map<Long, NotificationApi.Message> notifications = new LinkedHashMap<Long, NotificationApi.Message>();
	/** Invoices by invoiceId (InvoiceApi). */
	public final Map<Long, InvoiceApi.Invoice> invoices = new LinkedHashMap<Long, InvoiceApi.Invoice>();
	/** Invoice ids e-mailed through /api/v1/notification, in order (InvoiceApi). */
	public final List<Long> emailedInvoiceIds = new ArrayList<Long>();
	/** Order ids of the shipments already billed on an invoice (InvoiceApi). */
	public final Set<Long> invoicedOrders = ConcurrentHashMap.newKeySet();
	/** Card payments confirmed by /api/v1/paymentconfirmation: shipment order id (trackingid) -> payment id. */
	public final Map<String, String> payments = new ConcurrentHashMap<String, String>();

	private State() {
		Data data = Data.get();
		for (Customer c : data.customers()) {
			customers.put(c.customerUniqueToken, c);
			// New ids start above the seeded customers' tokens, so a sign-up never takes one of them.
			ids.set(Math.max(ids.get(), Integer.parseInt(c.customerUniqueToken)));
		}
		for (Account a : data.accounts()) {
			accounts.put(a.username, a);
		}
		for (BookingApi.Shipment sh : data.savedShipments()) {
			sh.orderId = nextId();
			sh.statusId = TrackingApi.SAVED;
			sh.status = TrackingApi.statusName(TrackingApi.SAVED);
			shipments.put(sh.orderId, sh);
		}
	}

	public static synchronized State get() {
		return instance;
	}

	/** Drops all changes: a fresh state seeded from the data file (for tests). */
	public static synchronized void reset() {
		instance = new State();
	}

	/** A new number, unique within this state (ids of shipments, invoices, ...). */
	public int nextId() {
		return ids.incrementAndGet();
	}

	public synchronized Account account(String username) {
		return username == null ? null : accounts.get(username);
	}

	/** The account logged in with this authtoken, or null for null, "" or unknown. */
	public synchronized Account accountByToken(String authToken) {
		if (authToken == null || authToken.isEmpty()) {
			return null;
		}
		for (Account a : accounts.values()) {
			if (authToken.equals(a.authToken)) {
				return a;
			}
		}
		return null;
	}

	public synchronized void addAccount(Account a) {
		accounts.put(a.username, a);
	}

	/** Issues and stores a new authtoken for the account. */
	public synchronized String issueToken(Account a) {
		a.authToken = UUID.randomUUID().toString();
		return a.authToken;
	}

	public synchronized Customer customer(String customerUniqueToken) {
		return customerUniqueToken == null ? null : customers.get(customerUniqueToken);
	}

	public synchronized void addCustomer(Customer c) {
		customers.put(c.customerUniqueToken, c);
	}

	/** The customers listed in the account's customers, in that order. */
	public synchronized List<Customer> customersOf(Account a) {
		List<Customer> list = new ArrayList<Customer>();
		for (String token : a.customers) {
			Customer c = customers.get(token);
			if (c != null) {
				list.add(c);
			}
		}
		return list;
	}
}

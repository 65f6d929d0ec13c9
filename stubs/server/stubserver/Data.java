// Part of the stand-in server that stands in for the app's backend (/api/v1/...) and for the outside
// services it calls (Google map APIs, the Moneris gateway, PayU, the godel payment service); used by the
// tests and the start command. Reads the reference data file stubs/data/reference.json (countries,
// provinces, major cities, postal codes, seed customers and accounts, saved shipments).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Reference data; read once per JVM from System.getProperty("stub.data", "stubs/data/reference.json"). */
public final class Data {
	public static final class Province {
		public String provinceName;
		public String provinceCode;
	}

	/** A city with one of its postal codes. */
	public static final class Place {
		public String city;
		public String provinceCode;
		public String postalCode;
		/** ISO 3166 two-letter code. */
		public String countryCode;
	}

	public static final class Country {
		/** ISO 3166 two-letter code, e.g. "CA". */
		public String code;
		/** Display name, e.g. "Canada". */
		public String name;
		public List<Province> provinces = new ArrayList<Province>();
		public List<Place> majorCities = new ArrayList<Place>();

		/** The province with this code or name (case-insensitive), or null. */
		public Province province(String codeOrName) {
			for (Province p : provinces) {
				if (p.provinceCode.equalsIgnoreCase(codeOrName) || p.provinceName.equalsIgnoreCase(codeOrName)) {
					return p;
				}
			}
			return null;
		}
	}

	private static Data instance;

	/** Whole numbers in maps (account settings) stay whole. */
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping()
			.setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

	private final JsonObject root;
	private final List<Country> countries;
	private final List<Place> postalCodes;

	private Data(JsonObject root) {
		this.root = root;
		this.countries = GSON.fromJson(root.get("countries"), new TypeToken<List<Country>>() {}.getType());
		for (Country c : countries) {
			for (Place p : c.majorCities) {
				p.countryCode = c.code;
			}
		}
		this.postalCodes = GSON.fromJson(root.get("postalCodes"), new TypeToken<List<Place>>() {}.getType());
	}

	public static synchronized Data get() {
		if (instance == null) {
			Path file = Paths.get(System.getProperty("stub.data", "stubs/data/reference.json"));
			try (Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
				instance = new Data(GSON.fromJson(in, JsonObject.class));
			} catch (IOException e) {
				throw new UncheckedIOException("cannot read " + file.toAbsolutePath(), e);
			}
		}
		return instance;
	}

	/** The country with this ISO code or display name (case-insensitive), or null. */
	public Country country(String codeOrName) {
		if (codeOrName == null) {
			return null;
		}
		String key = codeOrName.trim();
		for (Country c : countries) {
			if (c.code.equalsIgnoreCase(key) || c.name.equalsIgnoreCase(key)) {
				return c;
			}
		}
		return null;
	}

	/** Every known postal code: the postalCodes list, then the major cities. */
	public List<Place> places() {
		List<Place> all = new ArrayList<Place>(postalCodes);
		for (Country c : countries) {
			all.addAll(c.majorCities);
		}
		return all;
	}

	/** "k1a 0b1" -> "K1A0B1". */
	public static String normalizePostal(String postal) {
		return postal == null ? "" : postal.replaceAll("\\s+", "").toUpperCase(Locale.ROOT);
	}

	/** The place with this postal code (spaces and case ignored), optionally only in one country; or null. */
	public Place place(String countryCodeOrName, String postalCode) {
		Country c = countryCodeOrName == null ? null : country(countryCodeOrName);
		String key = normalizePostal(postalCode);
		for (Place p : places()) {
			if ((countryCodeOrName == null || c != null && c.code.equals(p.countryCode))
					&& normalizePostal(p.postalCode).equals(key)) {
				return p;
			}
		}
		return null;
	}

	/** Places whose postal code starts with prefix (spaces and case ignored), optionally only in one country. */
	public List<Place> placesByPostalPrefix(String countryCodeOrName, String prefix) {
		Country c = countryCodeOrName == null ? null : country(countryCodeOrName);
		String key = normalizePostal(prefix);
		List<Place> found = new ArrayList<Place>();
		for (Place p : places()) {
			if ((countryCodeOrName == null || c != null && c.code.equals(p.countryCode))
					&& normalizePostal(p.postalCode).startsWith(key)) {
				found.add(p);
			}
		}
		return found;
	}

	/** Fresh copies of the seed customers. */
	public List<Customer> customers() {
		return GSON.fromJson(root.get("customers"), new TypeToken<List<Customer>>() {}.getType());
	}

	/** Fresh copies of the seed saved shipments (the app saves none itself), without order ids. */
	public List<BookingApi.Shipment> savedShipments() {
		return GSON.fromJson(root.get("savedShipments"), new TypeToken<List<BookingApi.Shipment>>() {}.getType());
	}

	/** Fresh copies of the seed accounts (logged out). */
	public List<Account> accounts() {
		return GSON.fromJson(root.get("accounts"), new TypeToken<List<Account>>() {}.getType());
	}
}

// Part of the stand-in server that stands in for the app's backend (/api/v1/...) and for the outside
// services it calls (Google map APIs, the Moneris gateway, PayU, the godel payment service); used by the
// tests and the start command. Quotes area handlers: major cities, getcity, additional services, quote,
// and the Google Places autocomplete and Geocoding look-ups (maps.googleapis.com), all answered from the
// reference data file.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Answers the quote-area backend calls and two Google Maps look-ups from the Data reference file,
 * through handlers that register hands to StubServer by API name or by full path. The city and
 * postal handlers look places up in Data, and additionalServices returns a fixed list for pickup
 * or for delivery. quote adds up billable weight over the packages, picks a route zone from the
 * two addresses' country, province and city, adds the chosen extras, and prices every entry of
 * SERVICES from those three values. The latest quote body and services country header are kept in
 * volatile static fields for tests to read. Autocomplete and geocode build Google-shaped JSON maps
 * from the same places, searched within the country named by the components parameter.
 */
public final class QuotesApi {
	/** The "quote" object of the latest /api/v1/quote request, as JSON text (for tests). */
	public static volatile String lastQuote;
	/** The countrycode header of the latest /api/v1/additionalservices request (for tests). */
	public static volatile String lastServicesCountry;

	/** Additional service ids; 103 (dangerous goods) is the one the app itself uses. */
	static final int SATURDAY_DELIVERY = 101, HOLD_FOR_PICKUP = 102, DANGEROUS_GOODS = 103, SIGNATURE_REQUIRED = 104;

	/** One carrier service: price = (base + perLb * billable weight) * route factor; days = days + perZone * zone. */
	static final class Service {
		final int masterCarrierId, carrierId, serviceId, days, perZone;
		final long masterServiceId;
		final String carrier, name;
		final double base, perLb;

		Service(int masterCarrierId, String carrier, long masterServiceId, String name, double base, double perLb, int days, int perZone) {
			this.masterCarrierId = masterCarrierId;
			this.carrierId = masterCarrierId + 10;
			this.carrier = carrier;
			this.masterServiceId = masterServiceId;
			this.serviceId = (int) masterServiceId + 1000;
			this.name = name;
			this.base = base;
			this.perLb = perLb;
			this.days = days;
			this.perZone = perZone;
		}
	}

	static final List<Service> SERVICES = Arrays.asList(
			new Service(1, "Maple Express", 501, "Ground", 9.5, 0.85, 3, 2),
			new Service(1, "Maple Express", 502, "Express", 18, 1.6, 1, 1),
			new Service(2, "Northern Courier", 601, "Standard", 12, 1.1, 2, 2),
			new Service(2, "Northern Courier", 602, "Priority Overnight", 29, 2.3, 1, 0));

	private QuotesApi() {
	}

	static void register(StubServer s) {
		s.api("majorcities", QuotesApi::majorCities);
		s.api("getcity", QuotesApi::getCity);
		s.api("additionalservices", QuotesApi::additionalServices);
		s.api("quote", QuotesApi::quote);
		s.path("/maps/api/place/autocomplete/json", QuotesApi::placeAutocomplete);
		s.path("/maps/api/geocode/json", QuotesApi::geocode);
	}

	/** Header countrycode (ISO code) -> {"majorCities":[{"cityName","postalCode","provinceCode"}]}. */
	static Object majorCities(Call c) {
		Data.Country country = Data.get().country(c.header("countrycode"));
		if (country == null) {
			return StubServer.reply(400, "Unknown country code", "FAILURE");
		}
		List<Map<String, String>> cities = new ArrayList<Map<String, String>>();
		for (Data.Place p : country.majorCities) {
			Map<String, String> m = new LinkedHashMap<String, String>();
			m.put("cityName", p.city);
			m.put("postalCode", p.postalCode);
			m.put("provinceCode", p.provinceCode);
			cities.add(m);
		}
		return StubServer.reply(200, Collections.singletonMap("majorCities", cities));
	}

	/** Body {"countryCode","postalCode"} -> {"city","provinceCode"}; an unknown postal code gives 300. */
	static Object getCity(Call c) {
		Data.Place p = Data.get().place(c.jsonString("countryCode"), c.jsonString("postalCode"));
		if (p == null) {
			return StubServer.reply(300, "No city found for this postal code");
		}
		Map<String, String> m = new LinkedHashMap<String, String>();
		m.put("city", p.city);
		m.put("provinceCode", p.provinceCode);
		return StubServer.reply(200, m);
	}

	/** Body {"service":"pickup"|"delivery"} -> {"services":[{"serviceId","serviceName","ispickup"}]}. */
	static Object additionalServices(Call c) {
		String service = c.jsonString("service");
		lastServicesCountry = c.header("countrycode");
		List<Map<String, Object>> services = new ArrayList<Map<String, Object>>();
		if ("pickup".equalsIgnoreCase(service)) {
			services.add(additional(DANGEROUS_GOODS, "Dangerous Goods", true));
		} else if ("delivery".equalsIgnoreCase(service)) {
			services.add(additional(SATURDAY_DELIVERY, "SATURDAY DELIVERY", false));
			services.add(additional(HOLD_FOR_PICKUP, "HOLD FOR PICKUP", false));
			services.add(additional(SIGNATURE_REQUIRED, "SIGNATURE REQUIRED", false));
		} else {
			return StubServer.reply(400, "service must be pickup or delivery", "FAILURE");
		}
		return StubServer.reply(200, Collections.singletonMap("services", services));
	}

	private static Map<String, Object> additional(int id, String name, boolean pickup) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("serviceId", id);
		m.put("serviceName", name);
		m.put("ispickup", pickup);
		return m;
	}

	/**
	 * Body {"service":..,"quote":QuoteRequest} -> [QuoteResponse], one per carrier service, priced from
	 * the packages' billable weights (actual or dimensional, L*W*H/139), the route (same province, same
	 * country or abroad) and the chosen extras.
	 */
	static Object quote(Call c) {
		JsonObject q = c.json().has("quote") && c.json().get("quote").isJsonObject() ? c.json().getAsJsonObject("quote") : null;
		if (q == null) {
			return StubServer.reply(300, "quote missing");
		}
		lastQuote = q.toString();
		JsonObject from = object(q, "fromaddress");
		JsonObject to = object(q, "toaddress");
		JsonArray packages = q.has("packages") && q.get("packages").isJsonArray() ? q.getAsJsonArray("packages") : new JsonArray();
		if (from == null || to == null || string(from, "city") == null || string(to, "city") == null) {
			return StubServer.reply(300, "Pickup and delivery locations are required");
		}
		if (packages.size() == 0) {
			return StubServer.reply(300, "At least one package is required");
		}
		boolean envelope = "env".equalsIgnoreCase(string(q, "shipmentType"));
		double billable = 0;
		for (JsonElement e : packages) {
			JsonObject p = e.getAsJsonObject();
			double w = number(p, "Weight");
			double dim = number(p, "Length") * number(p, "Width") * number(p, "Height") / 139.0;
			billable += envelope ? Math.max(w, 0.5) : Math.max(w, dim);
		}
		Data.Country fromCountry = Data.get().country(string(from, "country"));
		Data.Country toCountry = Data.get().country(string(to, "country"));
		// Route zone: 0 same city, 1 same province, 2 same country, 3 abroad.
		int zone;
		String fromProvince = string(from, "provinceCode");
		if (fromCountry != toCountry) {
			zone = 3;
		} else if (fromProvince == null || !fromProvince.equalsIgnoreCase(string(to, "provinceCode"))) {
			zone = 2;
		} else {
			zone = string(from, "city").equalsIgnoreCase(string(to, "city")) ? 0 : 1;
		}

		double extras = 0;
		if (bool(q, "satDelivery")) {
			extras += 15;
		}
		if (bool(q, "holdForPickupRequired")) {
			extras += 5;
		}
		if (number(q, "dangerousGoods") != 0) {
			extras += 45;
		}
		if (q.has("additionalServices") && q.get("additionalServices").isJsonArray()) {
			for (JsonElement id : q.getAsJsonArray("additionalServices")) {
				if (id.getAsInt() == SIGNATURE_REQUIRED) {
					extras += 3;
				}
			}
		}
		JsonObject vas = object(q, "valueAddedService");
		if (vas != null) {
			if (string(vas, "cod") != null) {
				extras += 10;
			}
			extras += Math.max(number(vas, "insurance") * 0.01, number(vas, "insurance") > 0 ? 2 : 0);
		}

		String currency = fromCountry == null ? "CAD" : fromCountry.code.equals("US") ? "USD" : fromCountry.code.equals("IN") ? "INR" : "CAD";
		List<Map<String, Object>> rates = new ArrayList<Map<String, Object>>();
		for (Service s : SERVICES) {
			double price = (s.base + s.perLb * billable) * (1 + 0.3 * zone) + extras;
			Map<String, Object> r = new LinkedHashMap<String, Object>();
			r.put("carrierId", s.carrierId);
			r.put("currencyCode", currency);
			r.put("currencySymbol", currency.equals("INR") ? "₹" : "$");
			r.put("masterCarrierId", s.masterCarrierId);
			r.put("masterCarrierName", s.carrier);
			r.put("masterServiceId", s.masterServiceId);
			r.put("masterServiceName", s.name);
			r.put("serviceId", s.serviceId);
			r.put("serviceType", envelope ? "env" : "package");
			r.put("totalAmount", String.format(Locale.ROOT, "%.2f", price));
			r.put("transitDays", s.days + s.perZone * zone);
			rates.add(r);
		}
		return StubServer.reply(200, rates);
	}

	/**
	 * Google Places autocomplete: input, types ("(regions)" = postal codes, "(cities)", "address"),
	 * components=country:xx.
	 */
	static Object placeAutocomplete(Call c) {
		// The key parameter is never read, so a request without one still gets predictions,
		// whereas Google answers such a request with status REQUEST_DENIED.
		String input = c.query("input") == null ? "" : c.query("input").trim();
		String types = c.query("types") == null ? "" : c.query("types");
		Data.Country country = componentCountry(c);
		List<Map<String, Object>> predictions = new ArrayList<Map<String, Object>>();
		if (!input.isEmpty() && country != null) {
			if (types.equals("(cities)")) {
				Set<String> seen = new LinkedHashSet<String>();
				for (Data.Place p : Data.get().places()) {
					if (p.countryCode.equals(country.code) && p.city.toLowerCase(Locale.ROOT).startsWith(input.toLowerCase(Locale.ROOT))
							&& seen.add(p.city)) {
						predictions.add(prediction(p.city + ", " + p.provinceCode + ", " + country.name, p.city,
								p.provinceCode + ", " + country.name, "locality"));
					}
				}
			} else if (types.equals("address")) {
				// Street addresses: the typed street in each of the country's major cities (or those whose
				// name starts with the text after a comma).
				String street = input.contains(",") ? input.substring(0, input.indexOf(',')).trim() : input;
				String city = input.contains(",") ? input.substring(input.indexOf(',') + 1).trim().toLowerCase(Locale.ROOT) : "";
				for (Data.Place p : country.majorCities) {
					if (p.city.toLowerCase(Locale.ROOT).startsWith(city)) {
						String rest = p.city + ", " + p.provinceCode + " " + displayPostal(p) + ", " + country.name;
						predictions.add(prediction(street + ", " + rest, street, rest, "street_address"));
					}
				}
			} else {
				for (Data.Place p : Data.get().placesByPostalPrefix(country.code, input)) {
					String secondary = p.city + ", " + p.provinceCode + ", " + country.name;
					predictions.add(prediction(displayPostal(p) + ", " + secondary, displayPostal(p), secondary, "postal_code"));
				}
			}
		}
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("predictions", predictions.size() > 5 ? predictions.subList(0, 5) : predictions);
		m.put("status", predictions.isEmpty() ? "ZERO_RESULTS" : "OK");
		return m;
	}

	/**
	 * Google Geocoding: address is a postal code or "City, PR, Country"; components=country:XX. The result
	 * has the postal_code, locality, administrative_area_level_1 and country components.
	 */
	static Object geocode(Call c) {
		String address = c.query("address") == null ? "" : c.query("address").trim();
		Data.Country country = componentCountry(c);
		Data.Place found = null;
		if (country != null && !address.isEmpty()) {
			found = Data.get().place(country.code, address);
			if (found == null) {
				String city = address.split(",")[0].trim();
				for (Data.Place p : Data.get().places()) {
					if (p.countryCode.equals(country.code) && p.city.equalsIgnoreCase(city)) {
						found = p;
						break;
					}
				}
			}
		}
		List<Map<String, Object>> results = new ArrayList<Map<String, Object>>();
		if (found != null) {
			Data.Province province = country.province(found.provinceCode);
			List<Map<String, Object>> components = new ArrayList<Map<String, Object>>();
			components.add(component(displayPostal(found), displayPostal(found), "postal_code"));
			components.add(component(found.city, found.city, "locality"));
			components.add(component(province == null ? found.provinceCode : province.provinceName, found.provinceCode, "administrative_area_level_1"));
			components.add(component(country.name, country.code, "country"));
			// A result here holds only address_components and formatted_address; Google's
			// geocoding results also carry geometry, place_id and types, which this stub does not
			// send.
			Map<String, Object> r = new LinkedHashMap<String, Object>();
			r.put("address_components", components);
			r.put("formatted_address", found.city + ", " + found.provinceCode + " " + displayPostal(found) + ", " + country.name);
			results.add(r);
		}
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("results", results);
		m.put("status", results.isEmpty() ? "ZERO_RESULTS" : "OK");
		return m;
	}

	private static Data.Country componentCountry(Call c) {
		String components = c.query("components");
		if (components == null || !components.startsWith("country:")) {
			return null;
		}
		return Data.get().country(components.substring("country:".length()));
	}

	/** Canadian postal codes are shown as "K1A 0B1". */
	private static String displayPostal(Data.Place p) {
		String code = Data.normalizePostal(p.postalCode);
		return "CA".equals(p.countryCode) && code.length() == 6 ? code.substring(0, 3) + " " + code.substring(3) : code;
	}

	private static Map<String, Object> prediction(String description, String main, String secondary, String type) {
		Map<String, Object> formatting = new LinkedHashMap<String, Object>();
		formatting.put("main_text", main);
		formatting.put("secondary_text", secondary);
		List<Map<String, String>> terms = new ArrayList<Map<String, String>>();
		// Each term carries only a value; Google's terms also give an offset into the description,
		// and its predictions carry matched_substrings, which this stub leaves out.
		for (String t : description.split(",")) {
			terms.add(Collections.singletonMap("value", t.trim()));
		}
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("description", description);
		m.put("place_id", "stub-" + Integer.toHexString(description.hashCode()));
		m.put("structured_formatting", formatting);
		m.put("terms", terms);
		m.put("types", Arrays.asList(type, "geocode"));
		return m;
	}

	private static Map<String, Object> component(String longName, String shortName, String type) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("long_name", longName);
		m.put("short_name", shortName);
		m.put("types", Arrays.asList(type, "political"));
		return m;
	}

	private static JsonObject object(JsonObject o, String name) {
		return o.has(name) && o.get(name).isJsonObject() ? o.getAsJsonObject(name) : null;
	}

	private static String string(JsonObject o, String name) {
		return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
	}

	private static double number(JsonObject o, String name) {
		try {
			return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsDouble() : 0;
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static boolean bool(JsonObject o, String name) {
		return o.has(name) && !o.get(name).isJsonNull() && o.get(name).getAsBoolean();
	}
}

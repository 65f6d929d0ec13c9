// Part of the stand-in server that stands in for the app's backend (/api/v1/...) and for the outside
// services it calls (Google map APIs, the Moneris gateway, PayU, the godel payment service); used by the
// tests and the start command. One request as a handler sees it.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Call {
	private final HttpExchange exchange;
	private final String body;
	private final Map<String, String> query;
	private Map<String, String> form;
	private JsonObject json;
	private int status = 200;
	private String contentType;

	Call(HttpExchange exchange) throws IOException {
		this.exchange = exchange;
		try (InputStream in = exchange.getRequestBody()) {
			this.body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		this.query = parseForm(exchange.getRequestURI().getRawQuery());
	}

	/** The request path without the query, e.g. "/api/v1/login". */
	public String path() {
		return exchange.getRequestURI().getPath();
	}

	/** A request header (case-insensitive name), or null. */
	public String header(String name) {
		return exchange.getRequestHeaders().getFirst(name);
	}

	/** A URL query parameter, decoded, or null. */
	public String query(String name) {
		return query.get(name);
	}

	/** A parameter of an application/x-www-form-urlencoded body, decoded, or null. */
	public String form(String name) {
		if (form == null) {
			form = parseForm(body);
		}
		return form.get(name);
	}

	/** The request body as text ("" when none). */
	public String body() {
		return body;
	}

	/**
	 * The body parsed leniently as a JSON object (unquoted keys and values are accepted); an empty body
	 * or one that is not an object gives an empty object.
	 */
	public JsonObject json() {
		if (json == null) {
			json = new JsonObject();
			if (!body.trim().isEmpty()) {
				try {
					JsonReader reader = new JsonReader(new StringReader(body));
					reader.setLenient(true);
					JsonElement e = JsonParser.parseReader(reader);
					if (e.isJsonObject()) {
						json = e.getAsJsonObject();
					}
				} catch (RuntimeException e) {
					// Not JSON: json() stays empty, body() still has the text.
				}
			}
		}
		return json;
	}

	/** A string member of json(), or null when it is missing or JSON null. */
	public String jsonString(String name) {
		JsonElement e = json().get(name);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	/** The account whose login issued the "authtoken" header, or null. */
	public Account account() {
		return State.get().accountByToken(header("authtoken"));
	}

	/** Sets the HTTP status of the reply (200 unless set). */
	public void status(int status) {
		this.status = status;
	}

	/** Sets the Content-Type of the reply ("application/json; charset=utf-8" unless set). */
	public void contentType(String contentType) {
		this.contentType = contentType;
	}

	/** Adds a header to the reply. */
	public void responseHeader(String name, String value) {
		exchange.getResponseHeaders().add(name, value);
	}

	int status() {
		return status;
	}

	String contentType() {
		return contentType;
	}

	static Map<String, String> parseForm(String text) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (text == null || text.isEmpty()) {
			return map;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			try {
				map.putIfAbsent(URLDecoder.decode(key, StandardCharsets.UTF_8),
						URLDecoder.decode(value, StandardCharsets.UTF_8));
			} catch (IllegalArgumentException e) {
				map.putIfAbsent(key, value);
			}
		}
		return map;
	}
}

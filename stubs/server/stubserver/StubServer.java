// Part of the stand-in server that stands in for the app's backend (/api/v1/...) and for the outside
// services it calls (Google map APIs, the Moneris gateway, PayU, the godel payment service); used by the
// tests and the start command. This class starts the HTTPS server and routes requests to the handlers
// that the *Api classes register.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {
	/** Prefix of the app's API; the rest of the path is the name a handler is registered under. */
	public static final String API_PREFIX = "/api/v1/";

	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	private static StubServer instance;

	private final Map<String, Api> apis = new ConcurrentHashMap<String, Api>();
	private final Map<String, Api> paths = new ConcurrentHashMap<String, Api>();

	private StubServer() {
	}

	/**
	 * Starts the server once per JVM (later calls return the running one) on
	 * System.getProperty("stub.ip", "127.0.7.1"):443 with the JKS keystore named by "stub.keystore"
	 * (password "changeit").
	 */
	public static synchronized StubServer start() {
		if (instance != null) {
			return instance;
		}
		StubServer s = new StubServer();
		AccountApi.register(s);
		QuotesApi.register(s);
		BookingApi.register(s);
		TrackingApi.register(s);
		NotificationApi.register(s);
		InvoiceApi.register(s);
		PaymentApi.register(s);
		GodelApi.register(s);
		try {
			s.listen();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (Exception e) {
			throw new IllegalStateException("stand-in server could not start", e);
		}
		instance = s;
		return s;
	}

	/** Registers a handler for "/api/v1/" + name (name may hold slashes, e.g. "sys/get/printlabel"). */
	public void api(String name, Api handler) {
		apis.put(name, handler);
	}

	/** Registers a handler for a full path, e.g. "/gateway2/servlet/MpgRequest". Checked before api names. */
	public void path(String fullPath, Api handler) {
		paths.put(fullPath, handler);
	}

	/** {"statusCode":statusCode,"data":data}. */
	public static Map<String, Object> reply(int statusCode, Object data) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("statusCode", statusCode);
		m.put("data", data);
		return m;
	}

	/** {"statusCode":statusCode,"data":data,"message":message}. */
	public static Map<String, Object> reply(int statusCode, Object data, String message) {
		Map<String, Object> m = reply(statusCode, data);
		m.put("message", message);
		return m;
	}

	private void listen() throws Exception {
		InetAddress ip = InetAddress.getByName(System.getProperty("stub.ip", "127.0.7.1"));
		String keystore = System.getProperty("stub.keystore");
		if (keystore == null) {
			throw new IllegalStateException("system property stub.keystore is not set");
		}
		char[] password = "changeit".toCharArray();
		KeyStore ks = KeyStore.getInstance("JKS");
		try (InputStream in = new FileInputStream(keystore)) {
			ks.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);

		HttpsServer server = HttpsServer.create(new InetSocketAddress(ip, 443), 50);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		ExecutorService executor = Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(executor);
		server.createContext("/", this::dispatch);
		// The dispatcher thread takes its daemon flag from the thread that starts it: start it from a
		// daemon thread so the server never keeps a finished JVM alive.
		Thread starter = new Thread(server::start, "stub-server-start");
		starter.setDaemon(true);
		starter.start();
		starter.join();
	}

	private void dispatch(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			Api handler = paths.get(path);
			if (handler == null && path.startsWith(API_PREFIX)) {
				handler = apis.get(path.substring(API_PREFIX.length()));
			}
			if (handler == null) {
				send(exchange, 404, "text/plain; charset=utf-8", "no stand-in for " + path);
				return;
			}
			Call call = new Call(exchange);
			Object result;
			try {
				result = handler.handle(call);
			} catch (Exception e) {
				System.err.println("stub server: " + path + " failed: " + e);
				e.printStackTrace();
				send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e));
				return;
			}
			if (result instanceof byte[]) {
				// A byte[] (an image) is sent as it is.
				byte[] bytes = (byte[]) result;
				exchange.getResponseHeaders().set("Content-Type", call.contentType() != null ? call.contentType() : "application/octet-stream");
				exchange.sendResponseHeaders(call.status(), bytes.length == 0 ? -1 : bytes.length);
				exchange.getResponseBody().write(bytes);
				return;
			}
			String text = result == null ? "" : result instanceof String ? (String) result : GSON.toJson(result);
			String type = call.contentType() != null ? call.contentType() : "application/json; charset=utf-8";
			send(exchange, call.status(), type, text);
		} finally {
			exchange.close();
		}
	}

	private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		if (bytes.length > 0) {
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		}
	}
}

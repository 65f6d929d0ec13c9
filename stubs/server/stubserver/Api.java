// Part of the stand-in server that stands in for the app's backend (/api/v1/...) and for the outside
// services it calls (Google map APIs, the Moneris gateway, PayU, the godel payment service); used by the
// tests and the start command. One endpoint of that server.
package stubserver;

/**
 * One endpoint. Returns a String (sent as is) or any object, which is sent as Gson JSON.
 */
public interface Api {
	Object handle(Call c) throws Exception;
}

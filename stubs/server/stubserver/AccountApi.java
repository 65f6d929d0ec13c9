// Part of the stand-in server that stands in for the app's backend (/api/v1/...) and for the outside
// services it calls (Google map APIs, the Moneris gateway, PayU, the godel payment service); used by the
// tests and the start command. Account area handlers: push registration, provinces (and later login,
// logout, sign-up, passwords, settings, customer list).
package stubserver;

import java.util.Collections;

final class AccountApi {
	private AccountApi() {
	}

	static void register(StubServer s) {
		s.api("registerMobileAppId", AccountApi::registerMobileAppId);
		s.api("provinces", AccountApi::provinces);
	}

	/** Body {"regId":"<id>"} (the client inserts the id unescaped, so it is parsed leniently). */
	static Object registerMobileAppId(Call c) {
		String regId = c.jsonString("regId");
		if (regId == null || regId.isEmpty()) {
			return StubServer.reply(400, "regId missing", "FAILURE");
		}
		State.get().regIds.add(regId);
		return StubServer.reply(200, "success", "SUCCESS");
	}

	/** Header countrycode (ISO code) -> {"provinces":[{"provinceName","provinceCode"}]}. */
	static Object provinces(Call c) {
		Data.Country country = Data.get().country(c.header("countrycode"));
		if (country == null) {
			return StubServer.reply(400, "Unknown country code", "FAILURE");
		}
		return StubServer.reply(200, Collections.singletonMap("provinces", country.provinces));
	}
}

package com.ixvimex.godel;

import static org.robolectric.Shadows.shadowOf;

import com.ixvimex.Screen;

import in.dortarix.godel.core.Card;
import in.dortarix.godel.core.DortarixService;
import in.dortarix.godel.core.StoredCard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/**
 * Example of the godel files (a library here: nothing in the app starts them). Run it like the start command:
 * mvn -B -ntp -q test -Dtest=GodelExample -Dsurefire.failIfNoSpecifiedTests=false
 * A card payment at the stand-in api.dortarix.in saves the card; the payment browser shows the bank's page with
 * ManualOTPFragment and the secure footer for that card; an OTP typed in is approved through the web-view
 * client; DortarixService then fetches the device's stored cards from the stand-in server.
 */
@RunWith(com.ixvimex.SandboxRunner.class)
public class GodelExample {

	@Test
	public void run() {
		DortarixService service = new DortarixService(RuntimeEnvironment.getApplication());
		String merchant = "example-merchant";

		System.out.println("Stored cards of this device: " + service.fetchStoredCardsForDevice(merchant, "order-1001").size());
		Map<String, Object> reply = service.initiateAuthentication(merchant, "order-1001", new Card("4111111111111111", "123", 7, 2030), true);
		String url = (String) ((Map<?, ?>) ((Map<?, ?>) reply.get("payment")).get("authentication")).get("url");
		System.out.println("handlePay (card saved to the locker): " + reply.get("status") + ", bank page " + url);

		Browser browser = Browser.open("HDFC", "VISA", url);
		System.out.println("Browser shows " + shadowOf(browser.webView()).getLastLoadedUrl() + " above: " + Screen.texts(browser.fragment.getView()));
		System.out.println("Card brand image shown: " + (browser.cardBrand().getDrawable() != null));
		browser.type("482913");
		System.out.println("After typing the OTP: " + Screen.texts(browser.fragment.getView()) + ", approve enabled " + browser.approve().isEnabled());
		browser.approve().performClick();
		System.out.println("After APPROVE: " + Screen.texts(browser.fragment.getView()));
		System.out.println("Web-view client ran on the page: " + shadowOf(browser.webView()).getLastEvaluatedJavascript());

		for (StoredCard card : service.fetchStoredCardsForDevice(merchant, "order-1002")) {
			System.out.println("Stored card: " + card.getMaskedCardNumber() + " expires " + card.getExpiryMonth() + "/" + card.getExpiryYear()
					+ " (last four " + card.getLastFourDigits() + ")");
		}
	}
}

/*
 * Robolectric tests of the godel payment library. The Browser helper puts a
 * DortarixBrowserFragment on a bare Activity at BANK_PAGE, and the tests type an OTP, click
 * APPROVE and read the footer's status, card image and info dialog. DortarixService is called
 * directly to authenticate a card and fetch stored cards, and the server's order records are
 * checked in GodelApi. The last test runs a NetworkTask whose work fails and checks the dialog it
 * shows.
 */
package com.ixvimex.godel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;

import com.ixvimex.Screen;

import in.dortarix.godel.R;
import in.dortarix.godel.core.Card;
import in.dortarix.godel.core.DortarixService;
import in.dortarix.godel.core.EventType;
import in.dortarix.godel.core.StoredCard;
import in.dortarix.godel.ui.NetworkTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import stubserver.GodelApi;

/** The godel files: manual OTP entry, the secure footer, stored cards (against the stand-in api.dortarix.in). */
@RunWith(com.ixvimex.SandboxRunner.class)
public class GodelTest {

	/**
	 * The bank page the browser tests load; the web view is expected to load it exactly as given.
	 */
	static final String BANK_PAGE = "https://api.dortarix.in/payment/acs?order_id=test";

	@Test
	public void manualOtpIsApprovedThroughTheWebViewClient() {
		Browser browser = Browser.open("HDFC", "VISA", BANK_PAGE);
		assertEquals(BANK_PAGE, shadowOf(browser.webView()).getLastLoadedUrl());
		assertTrue(Screen.texts(browser.fragment.getView()).contains("Enter the one-time password (OTP) your bank sent to your phone."));
		// APPROVE stays off until an OTP is typed.
		assertFalse(browser.approve().isEnabled());

		browser.type("482913");
		assertTrue(browser.approve().isEnabled());
		// Typing the OTP enables APPROVE and replaces the status text with a prompt to tap it.
		assertEquals("OTP entered, tap APPROVE", browser.status().getText().toString().trim());

		browser.approve().performClick();
		// While the approval runs, the button reads Processing... and both it and the OTP field
		// are disabled.
		assertEquals("Processing...", browser.approve().getText().toString());
		assertFalse(browser.approve().isEnabled());
		assertFalse(browser.otpField().isEnabled());
		// The OTP reaches the page through JavaScript evaluated in the web view, passed as a
		// quoted string at the end of the call.
		assertTrue(shadowOf(browser.webView()).getLastEvaluatedJavascript().endsWith("(\"482913\")"));
	}

	@Test
	public void secureFooterShowsTheCardBrandAndStatus() {
		Browser browser = Browser.open("HDFC", "MASTERCARD", BANK_PAGE);
		assertEquals("Enter the OTP", browser.status().getText().toString().trim());
		assertEquals(View.VISIBLE, browser.cardBrand().getVisibility());
		// The card brand chosen picks the dortarix_mastercard drawable, and the help view is gone
		// at this point.
		assertEquals(R.drawable.dortarix_mastercard, shadowOf(browser.cardBrand().getDrawable()).getCreatedFromResId());
		assertEquals(View.GONE, browser.view(R.id.dortarix_help).getVisibility());

		// An event without a status text hides the status; the OTP typed next shows its text again.
		browser.fragment.getDortarixSecureFooter().setFooterStatusText(browser.fragment.getView(), EventType.REACHED_ACS_STATE);
		// REACHED_ACS_STATE has no status text, so the status view turns INVISIBLE (it keeps its
		// space) rather than GONE.
		assertEquals(View.INVISIBLE, browser.status().getVisibility());
		browser.type("482913");
		assertEquals(View.VISIBLE, browser.status().getVisibility());

		// The secure-info view opens an alert dialog titled Secure payment.
		browser.view(R.id.dortarix_secure_info).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Secure payment", shadowOf(dialog).getTitle().toString());
	}

	@Test
	public void aCardSavedByHandlePayComesBackFromTheDevicesStoredCards() {
		DortarixService service = new DortarixService(RuntimeEnvironment.getApplication());
		// A random merchant id keeps cards saved by other tests out, so the first fetch is empty.
		String merchant = "m-" + UUID.randomUUID();
		assertTrue(service.fetchStoredCardsForDevice(merchant, "order-1").isEmpty());

		// The final true asks to save the card. The reply has status PENDING_VBV and a bank url
		// built from the order id.
		Map<String, Object> reply = service.initiateAuthentication(merchant, "order-1", new Card("4111111111111111", "123", 7, 2030), true);
		assertEquals("PENDING_VBV", reply.get("status"));
		Map<?, ?> authentication = (Map<?, ?>) ((Map<?, ?>) reply.get("payment")).get("authentication");
		assertEquals("https://api.dortarix.in/payment/acs?order_id=order-1", authentication.get("url"));

		// A later order for the same merchant finds the saved card, masked to its last four
		// digits, with its expiry kept.
		List<StoredCard> cards = service.fetchStoredCardsForDevice(merchant, "order-2");
		assertEquals(1, cards.size());
		StoredCard card = cards.get(0);
		assertEquals("XXXXXXXXXXXX1111", card.getMaskedCardNumber());
		assertEquals(7, card.getExpiryMonth());
		assertEquals(2030, card.getExpiryYear());

		// The CVV is set on the stored card before it pays for order-2. The server records the
		// order under the key merchant + "|" + order id.
		card.setCVV("123");
		assertEquals("PENDING_VBV", service.initiateAuthentication(merchant, "order-2", card).get("status"));
		assertEquals("PENDING_VBV", GodelApi.orders.get(merchant + "|order-2"));
	}

	@Test
	public void clearingTheOtpFieldTurnsApproveOff() {
		Browser browser = Browser.open("HDFC", "VISA", BANK_PAGE);
		// Even two digits enable APPROVE; clearing the field turns it off again.
		browser.type("12");
		assertTrue(browser.approve().isEnabled());
		browser.otpField().setText("");
		assertFalse(browser.approve().isEnabled());
	}

	@Test
	public void anUnknownCardBrandShowsNoCardImage() {
		Browser browser = Browser.open("HDFC", "RUPAY", BANK_PAGE);
		// A brand with no drawable leaves the image view gone and empty.
		assertEquals(View.GONE, browser.cardBrand().getVisibility());
		assertNull(browser.cardBrand().getDrawable());
	}

	@Test
	public void aFailedNetworkTaskShowsItsDialog() {
		// Without the phone-state permission the device id can't be read, so the stored-cards call fails.
		Application app = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
		Browser browser = Browser.open("HDFC", "VISA", BANK_PAGE);
		boolean[] delivered = new boolean[1];
		// The task sets delivered[0] only in onPostExecute, so the flag shows whether a result was
		// delivered after the failure.
		NetworkTask<String, Void, List<StoredCard>> task = new NetworkTask<String, Void, List<StoredCard>>(browser.fragment.getActivity()) {
			@Override
			protected List<StoredCard> doInBackground(String... merchant) {
				return new DortarixService(app).fetchStoredCardsForDevice(merchant[0], "order-1");
			}

			@Override
			protected void onPostExecute(List<StoredCard> cards) {
				delivered[0] = true;
			}
		};
		// The message set here becomes the failure dialog's text, while its title comes from
		// NetworkTask.
		task.setMessage("Your saved cards could not be loaded.");
		task.execute("m-" + UUID.randomUUID());
		Screen.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("No Internet", shadowOf(dialog).getTitle().toString());
		assertEquals("Your saved cards could not be loaded.", shadowOf(dialog).getMessage().toString());
		assertFalse(delivered[0]);
		// The positive button closes the dialog.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screen.waitFor(() -> !dialog.isShowing());
	}
}

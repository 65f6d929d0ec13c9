// Part of the stand-in server that stands in for the app's backend (/api/v1/...) and for the outside
// services it calls (Google map APIs, the Moneris gateway, PayU, the godel payment service); used by the
// tests and the start command. Notification area handlers: notificationread, notificationunreadcount and
// the notification images; push() makes a message for an account (the push itself, which GCM delivers,
// is played by the caller: it sends the message's fields to the app's receiver).
package stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.LocalDate;

import javax.imageio.ImageIO;

public final class NotificationApi {
	/** Host and path of the image a message's imageUrl names; "?messageid=<id>" follows. */
	public static final String IMAGE_URL = "https://admin.parcelhub.example/api/v1/notificationimage";

	/** One message pushed to an account. */
	public static final class Message {
		public long messageId;
		public String username;
		public String message;
		/** "yyyy-MM-dd". */
		public String startFromDate;
		public String expiryDate;
		/** Inline base64 PNG, or null. */
		public String image;
		/** Address of the PNG, or null. */
		public String imageUrl;
		public boolean read;
	}

	private NotificationApi() {
	}

	static void register(StubServer s) {
		s.api("notificationread", NotificationApi::notificationread);
		s.api("notificationunreadcount", NotificationApi::notificationunreadcount);
		s.api("notificationimage", NotificationApi::notificationimage);
	}

	/**
	 * Makes an unread message for the account, valid from today for 30 days. imageKind: null (no image),
	 * "inline" (base64 PNG in image) or "url" (imageUrl on this server).
	 */
	public static Message push(String username, String text, String imageKind) {
		State st = State.get();
		synchronized (st) {
			Message m = new Message();
			m.messageId = st.nextId();
			m.username = username;
			m.message = text;
			LocalDate today = LocalDate.now();
			m.startFromDate = today.toString();
			m.expiryDate = today.plusDays(30).toString();
			if ("inline".equals(imageKind)) {
				m.image = java.util.Base64.getEncoder().encodeToString(png(m.messageId));
			} else if ("url".equals(imageKind)) {
				m.imageUrl = IMAGE_URL + "?messageid=" + m.messageId;
			}
			st.notifications.put(m.messageId, m);
			return m;
		}
	}

	/** Unread messages of the account (also what a login could report). */
	public static int unreadCount(String username) {
		State st = State.get();
		synchronized (st) {
			int n = 0;
			for (Message m : st.notifications.values()) {
				if (m.username.equals(username) && !m.read) {
					n++;
				}
			}
			return n;
		}
	}

	public static Message message(long messageId) {
		State st = State.get();
		synchronized (st) {
			return st.notifications.get(messageId);
		}
	}

	/** Header messageid: marks the account's message read. */
	static Object notificationread(Call c) {
		Account a = c.account();
		if (a == null) {
			return StubServer.reply(219, "Session expired", "FAILURE");
		}
		Message m = null;
		try {
			m = message(Long.parseLong(String.valueOf(c.header("messageid")).trim()));
		} catch (NumberFormatException e) {
			// Not a number: no such message.
		}
		if (m == null || !m.username.equals(a.username)) {
			return StubServer.reply(200, "No such notification", "FAILURE");
		}
		synchronized (State.get()) {
			m.read = true;
		}
		return StubServer.reply(200, "Notification " + m.messageId + " read", "SUCCESS");
	}

	/** data "count:N", N = the account's unread messages. */
	static Object notificationunreadcount(Call c) {
		Account a = c.account();
		if (a == null) {
			return StubServer.reply(219, "Session expired", "FAILURE");
		}
		return StubServer.reply(200, "count:" + unreadCount(a.username), "SUCCESS");
	}

	/** GET ?messageid=N: the message's picture, a small PNG made now. */
	static Object notificationimage(Call c) {
		Message m = null;
		try {
			m = message(Long.parseLong(String.valueOf(c.query("messageid"))));
		} catch (NumberFormatException e) {
			// Not a number: no such message.
		}
		if (m == null || m.imageUrl == null) {
			c.status(404);
			c.contentType("text/plain; charset=utf-8");
			return "no image";
		}
		c.contentType("image/png");
		return png(m.messageId);
	}

	/** A 16x16 PNG of one plain colour, different per message. */
	static byte[] png(long messageId) {
		BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color((int) (messageId * 2654435761L) & 0xFFFFFF));
		g.fillRect(0, 0, 16, 16);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}
}

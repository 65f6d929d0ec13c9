package com.ixvimex.solushipV1.model;

import java.io.Serializable;

/**
 * One pushed notification as stored in the "Notifications" table. image holds an inline base64
 * picture, imageUrl an address to fetch one from, and localImage the name of the saved file; each
 * is null when absent.
 */
public class NotificationBean implements Serializable
{
	private static final long serialVersionUID = 1L;

	private long messageId;

	private String message;

	private String expiryDate;

	private String startFromDate;

	private String image;

	private String imageUrl;

	private String localImage;

	private boolean read;

	public long getMessageId() {
		return messageId;
	}

	public void setMessageId(long messageId) {
		this.messageId = messageId;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getExpiryDate() {
		return expiryDate;
	}

	public void setExpiryDate(String expiryDate) {
		this.expiryDate = expiryDate;
	}

	public String getStartFromDate() {
		return startFromDate;
	}

	public void setStartFromDate(String startFromDate) {
		this.startFromDate = startFromDate;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getLocalImage() {
		return localImage;
	}

	public void setLocalImage(String localImage) {
		this.localImage = localImage;
	}

	public boolean isRead() {
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}
}

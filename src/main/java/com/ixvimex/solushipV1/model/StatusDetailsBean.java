/*
 * Serializable holder for one status-history entry. It keeps the day, month, time and AM/PM marker
 * as separate strings, with a status text and its numeric id.
 */
package com.ixvimex.solushipV1.model;

import java.io.Serializable;

/**
 * One entry of a shipment's status history (statusdetail), e.g. 12 Mar 10:30 AM BOOKED.
 */
public class StatusDetailsBean implements Serializable {

	/**
	 * A fixed version id for Java serialization of a history entry.
	 */
	private static final long serialVersionUID = 1L;
	private String day;
	private String month;
	private String time;
	/**
	 * The time is a 12-hour value such as "10:30", so it needs meridiem to tell 10:30 AM from
	 * 10:30 PM.
	 */
	private String meridiem;
	private String status;
	/**
	 * A primitive int, so an entry without an id reads as 0.
	 */
	private int statusId;

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getMeridiem() {
		return meridiem;
	}

	public void setMeridiem(String meridiem) {
		this.meridiem = meridiem;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getStatusId() {
		return statusId;
	}

	public void setStatusId(int statusId) {
		this.statusId = statusId;
	}
}

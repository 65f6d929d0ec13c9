/*
 * Eleven independent boolean privilege flags, from domestic and international shipping through
 * booking, package kinds, tracking, updating and cancelling shipments to viewing and updating
 * settings. Each flag defaults to false, so a freshly built model grants nothing until setters
 * turn flags on.
 */
package com.ixvimex.solushipV1.model;

public class PrivilegeModel {
	/**
	 * Both scope flags may be true at once or both false; nothing here makes them exclusive.
	 */
	private boolean domestic;
	private boolean international;
	private boolean bookshipment;
	private boolean envelope;
	private boolean parcel;
	private boolean multiplepackage;
	private boolean trackshipment;
	private boolean updateshipment;
	private boolean cancelshipment;
	/**
	 * No flag implies another: updatesettings can be true while viewsettings is false.
	 */
	private boolean viewsettings;
	private boolean updatesettings;
	
	/**
	 * Boolean getters use the get prefix, which JavaBeans also accepts for boolean properties, so
	 * the property names are domestic, international and so on.
	 */
	public boolean getDomestic() {
		return domestic;
	}
	public void setDomestic(boolean domestic) {
		this.domestic = domestic;
	}
	public boolean getInternational() {
		return international;
	}
	public void setInternational(boolean international) {
		this.international = international;
	}
	public boolean getBookshipment() {
		return bookshipment;
	}
	public void setBookshipment(boolean bookshipment) {
		this.bookshipment = bookshipment;
	}
	public boolean getEnvelope() {
		return envelope;
	}
	public void setEnvelope(boolean envelope) {
		this.envelope = envelope;
	}
	public boolean getParcel() {
		return parcel;
	}
	public void setParcel(boolean parcel) {
		this.parcel = parcel;
	}
	public boolean getMultiplepackage() {
		return multiplepackage;
	}
	public void setMultiplepackage(boolean multiplepackage) {
		this.multiplepackage = multiplepackage;
	}
	public boolean getTrackshipment() {
		return trackshipment;
	}
	public void setTrackshipment(boolean trackshipment) {
		this.trackshipment = trackshipment;
	}
	public boolean getUpdateshipment() {
		return updateshipment;
	}
	public void setUpdateshipment(boolean updateshipment) {
		this.updateshipment = updateshipment;
	}
	public boolean getCancelshipment() {
		return cancelshipment;
	}
	public void setCancelshipment(boolean cancelshipment) {
		this.cancelshipment = cancelshipment;
	}
	public boolean getViewsettings() {
		return viewsettings;
	}
	public void setViewsettings(boolean viewsettings) {
		this.viewsettings = viewsettings;
	}
	public boolean getUpdatesettings() {
		return updatesettings;
	}
	public void setUpdatesettings(boolean updatesettings) {
		this.updatesettings = updatesettings;
	}
	
	
}

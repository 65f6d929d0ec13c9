/*
 * Describes one additional service by id, name, status and pickup flag, built either empty and
 * filled through setters or all at once by the four-argument constructor.
 */
package com.ixvimex.solushipV1.model;

public class AdditonalserviceListValues {

	private Integer serviceId;
	
	private String servicename;
	
	private int statusId;
	
	private Boolean ispickup;
	
	public AdditonalserviceListValues(){
		
	}
	/**
	 * A null serviceId or ispickup passed here is stored as is; statusId is primitive, so it
	 * always holds a number, 0 after the no-arg constructor.
	 */
	public AdditonalserviceListValues(Integer serviceId, String servicename, int statusId,Boolean ispickup) {
		super();
		this.serviceId = serviceId;
		
		
		this.servicename = servicename;
		
		this.ispickup=ispickup;
		
		this.setStatusId(statusId);
		
	}
	public Integer getServiceId() {
		return serviceId;
	}
	public void setServiceId(Integer serviceId) {
		this.serviceId = serviceId;
	}
	
	public String getServicename() {
		return servicename;
	}
	public void setServicename(String servicename) {
		this.servicename = servicename;
	}
	
	public int getStatusId() {
		return statusId;
	}
	public void setStatusId(int statusId) {
		this.statusId = statusId;
	}
	/**
	 * A null ispickup, as after the no-arg constructor, reads as false, like the table's default 0.
	 */
	public boolean isIspickup() {
		return ispickup != null && ispickup;
	}
	/**
	 * Takes a primitive, so once this runs the field is boxed and never null again.
	 */
	public void setIspickup(boolean ispickup) {
		this.ispickup = ispickup;
	}
}

/*
 * Holds one chosen rate as text (carrier, fare, service, shipment days, mail id), shared through a
 * lazily created static instance.
 */
package com.ixvimex.solushipV1.model;

public class GetRatesToSession {

	private String carriername;
	private String totalfare;
	private String servicename;
	private String shipmentdays;
	private String mailid;
	
	
	/**
	 * Null until the first call to GetRatesToSessionsigleton, then kept for as long as the class
	 * stays loaded.
	 */
	private static GetRatesToSession instance=null;
	
	 /**
	  * Every call after the first returns that same object, so fields set by one caller are seen
	  * by all; the implicit public constructor can still make separate instances.
	  */
	 public static GetRatesToSession GetRatesToSessionsigleton()
	 {
		 if(instance==null)
		 {
			 instance=new GetRatesToSession();
		 }
		 return instance;
	 }


	public String getCarriername() {
		return carriername;
	}


	public void setCarriername(String carriername) {
		this.carriername = carriername;
	}


	public String getTotalfare() {
		return totalfare;
	}


	public void setTotalfare(String totalfare) {
		this.totalfare = totalfare;
	}

	public String getServicename() {
		return servicename;
	}


	public void setServicename(String servicename) {
		this.servicename = servicename;
	}


	public String getShipmentdays() {
		return shipmentdays;
	}


	public void setShipmentdays(String shipmentdays) {
		this.shipmentdays = shipmentdays;
	}


	public String getMailid() {
		return mailid;
	}


	public void setMailid(String mailid) {
		this.mailid = mailid;
	}

	
	
	
}

/*
 * Holds four strings for a quote request: location level, domestic pickup, domestic delivery and
 * package type.
 */
package com.ixvimex.solushipV1.model;

public class GetQuotesModel {
	
	/**
	 * All four are plain strings with no check on their values.
	 */
	private String packagetype;
	private String locationlevel;
	private String domesticPickup;
	private String domesticDelivery;
		
	/**
	 * The order is location level, pickup, delivery, then package type.
	 */
	public GetQuotesModel(String locationlevel,String domesticPickup,String domesticDelivery,String packagetype){
		
		
			
			this.setDomesticDelivery(domesticDelivery);
			this.setDomesticPickup(domesticPickup);
			this.setLocationlevel(locationlevel);
			
			this.setPackagetype(packagetype);
		
	}
	
	/**
	 * Leaves every field null for filling through setters.
	 */
	public GetQuotesModel(){
		
	}
	

	public String getPackagetype() {
		return packagetype;
	}

	public void setPackagetype(String packagetype) {
		this.packagetype = packagetype;
	}

	public String getLocationlevel() {
		return locationlevel;
	}

	public void setLocationlevel(String locationlevel) {
		this.locationlevel = locationlevel;
	}



	public String getDomesticPickup() {
		return domesticPickup;
	}



	public void setDomesticPickup(String domesticPickup) {
		this.domesticPickup = domesticPickup;
	}



	public String getDomesticDelivery() {
		return domesticDelivery;
	}



	public void setDomesticDelivery(String domesticDelivery) {
		this.domesticDelivery = domesticDelivery;
	}

}

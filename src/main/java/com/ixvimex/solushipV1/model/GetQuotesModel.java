package com.ixvimex.solushipV1.model;

public class GetQuotesModel {
	
	/**
	 * Every field is static, so all instances share one set of values. Whichever instance set a
	 * value last decides what every instance reads.
	 */
	private static String packagetype;
	private static String locationlevel;
	private static String domesticPickup;
	private static String domesticDelivery;
		
	/**
	 * Each argument goes through a static setter, so building one instance changes the values read
	 * through all others. The order is location level, pickup, delivery, then package type.
	 */
	public GetQuotesModel(String locationlevel,String domesticPickup,String domesticDelivery,String packagetype){
		
		
			
			this.setDomesticDelivery(domesticDelivery);
			this.setDomesticPickup(domesticPickup);
			this.setLocationlevel(locationlevel);
			
			this.setPackagetype(packagetype);
		
	}
	
	/**
	 * Leaves the shared static values as they are.
	 */
	public GetQuotesModel(){
		
	}
	

	public static String getPackagetype() {
		return packagetype;
	}

	public static void setPackagetype(String packagetype) {
		GetQuotesModel.packagetype = packagetype;
	}

	public static String getLocationlevel() {
		return locationlevel;
	}

	public static void setLocationlevel(String locationlevel) {
		GetQuotesModel.locationlevel = locationlevel;
	}



	public static String getDomesticPickup() {
		return domesticPickup;
	}



	public static void setDomesticPickup(String domesticPickup) {
		GetQuotesModel.domesticPickup = domesticPickup;
	}



	public static String getDomesticDelivery() {
		return domesticDelivery;
	}



	public static void setDomesticDelivery(String domesticDelivery) {
		GetQuotesModel.domesticDelivery = domesticDelivery;
	}

}

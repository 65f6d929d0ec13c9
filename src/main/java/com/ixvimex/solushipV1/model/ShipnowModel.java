package com.ixvimex.solushipV1.model;

/**
 * All state is static, so there is one carrier and service selection per process, shared by every
 * caller. Nothing here resets it, so values stay until overwritten or the process ends. Static
 * fields are never part of object serialization.
 */
public class ShipnowModel {

	private static String carrierId;
	private static String serviceId;
	private static String serviceType;
	/**
	 * Kept as text like the other fields; no numeric parsing or validation happens here.
	 */
	private static String totalAmount;
	private static String packagetype;
	private static String pickuploc;
	private static String deliveryloc;
	private static String masterCarrierId;
	private static String masterCarrierName;
	/**
	 * @return the masterCarrierId
	 */
	public static String getMasterCarrierId() {
		return masterCarrierId;
	}
	/**
	 * @param masterCarrierId the masterCarrierId to set
	 */
	public static void setMasterCarrierId(String masterCarrierId) {
		ShipnowModel.masterCarrierId = masterCarrierId;
	}
	/**
	 * @return the masterCarrierName
	 */
	public static String getMasterCarrierName() {
		return masterCarrierName;
	}
	/**
	 * @param masterCarrierName the masterCarrierName to set
	 */
	public static void setMasterCarrierName(String masterCarrierName) {
		ShipnowModel.masterCarrierName = masterCarrierName;
	}
	/**
	 * @return the carrierId
	 */
	public static String getCarrierId() {
		return carrierId;
	}
	/**
	 * @param carrierId the carrierId to set
	 */
	public static void setCarrierId(String carrierId) {
		ShipnowModel.carrierId = carrierId;
	}
	/**
	 * @return the serviceId
	 */
	public static String getServiceId() {
		return serviceId;
	}
	/**
	 * @param serviceId the serviceId to set
	 */
	public static void setServiceId(String serviceId) {
		ShipnowModel.serviceId = serviceId;
	}
	/**
	 * @return the serviceType
	 */
	public static String getServiceType() {
		return serviceType;
	}
	/**
	 * @param serviceType the serviceType to set
	 */
	public static void setServiceType(String serviceType) {
		ShipnowModel.serviceType = serviceType;
	}
	/**
	 * @return the totalAmount
	 */
	public static String getTotalAmount() {
		return totalAmount;
	}
	/**
	 * @param totalAmount the totalAmount to set
	 */
	public static void setTotalAmount(String totalAmount) {
		ShipnowModel.totalAmount = totalAmount;
	}
	/**
	 * @return the packagetype
	 */
	public static String getPackagetype() {
		return packagetype;
	}
	/**
	 * @param packagetype the packagetype to set
	 */
	public static void setPackagetype(String packagetype) {
		ShipnowModel.packagetype = packagetype;
	}
	/**
	 * @return the pickuploc
	 */
	public static String getPickuploc() {
		return pickuploc;
	}
	/**
	 * @param pickuploc the pickuploc to set
	 */
	public static void setPickuploc(String pickuploc) {
		ShipnowModel.pickuploc = pickuploc;
	}
	/**
	 * @return the deliveryloc
	 */
	public static String getDeliveryloc() {
		return deliveryloc;
	}
	/**
	 * @param deliveryloc the deliveryloc to set
	 */
	public static void setDeliveryloc(String deliveryloc) {
		ShipnowModel.deliveryloc = deliveryloc;
	}
	
	
	
	
}

package com.ixvimex.solushipV1.model;

import java.io.Serializable;
import java.util.List;

/**
 * Holder for shipping details. Each field is null until its setter is called.
 */
public class ShippingDetailsResponseBean implements Serializable{
	
	
	/**
	 * Must stay unchanged for previously serialized instances to deserialize.
	 */
	private static final long serialVersionUID = -546767959526389344L;
	private Addressmodel fromaddress;
	private Addressmodel toaddress;
	private CarrierDeatilsBean carrierdeatils;
	
	/**
	 * The setters store the given list reference and the getters return it, so changes made to the
	 * list through either side show up on the other.
	 */
	private List<StatusDetailsBean> statusdetail;
	private List<PackagesBean> packages;
	
	/**
	 * @return the fromaddress
	 */
	public Addressmodel getFromaddress() {
		return fromaddress;
	}
	/**
	 * @param fromaddress the fromaddress to set
	 */
	public void setFromaddress(Addressmodel fromaddress) {
		this.fromaddress = fromaddress;
	}
	/**
	 * @return the toaddress
	 */
	public Addressmodel getToaddress() {
		return toaddress;
	}
	/**
	 * @param toaddress the toaddress to set
	 */
	public void setToaddress(Addressmodel toaddress) {
		this.toaddress = toaddress;
	}
	/**
	 * @return the carrierdeatils
	 */
	public CarrierDeatilsBean getCarrierdeatils() {
		return carrierdeatils;
	}
	/**
	 * @param carrierdeatils the carrierdeatils to set
	 */
	public void setCarrierdeatils(CarrierDeatilsBean carrierdeatils) {
		this.carrierdeatils = carrierdeatils;
	}
	/**
	 * @return the statusdetail
	 */
	public List<StatusDetailsBean> getStatusdetail() {
		return statusdetail;
	}
	/**
	 * @param statusdetail the statusdetail to set
	 */
	public void setStatusdetail(List<StatusDetailsBean> statusdetail) {
		this.statusdetail = statusdetail;
	}
	/**
	 * @return the packages
	 */
	public List<PackagesBean> getPackages() {
		return packages;
	}
	/**
	 * @param packages the packages to set
	 */
	public void setPackages(List<PackagesBean> packages) {
		this.packages = packages;
	}
	
	

}

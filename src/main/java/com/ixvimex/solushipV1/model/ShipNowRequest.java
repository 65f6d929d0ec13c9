/*
 * Carries the details of a shipment to be booked as a Serializable bean: PickupDeliveryAddress
 * ends, ShippingAddress from and to addresses, packages, service flags, duty and temperature
 * settings, the chosen QuoteResponse and a PickupBean. Defaults are set only in field
 * initializers. There is no ship date field, and the accessors store what they are given without
 * checks.
 */
package com.ixvimex.solushipV1.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ShipNowRequest implements Serializable{
	
	
	
	/**
	 * A fixed version id keeps previously written streams readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	private PickupDeliveryAddress pickup;
	private PickupDeliveryAddress delivery;
	private String shipmentType;
	private int dangerousGoods;
	private boolean satDelivery;
	private boolean customsInvoiceRequired;
	/**
	 * Defaults to None as a string and is separate from the int dangerousGoods; nothing keeps the
	 * two in step.
	 */
	private String dangerousGood="None";
	
	private String referenceCode;
	private Short signatureRequired;
	private String signature="NO";
	/**
	 * Starts at 1 with scale 0 in USD unless the setters replace the amount or the currency.
	 */
	private BigDecimal dutiableAmount=BigDecimal.valueOf(1l); 
	private String dutiableCurrency="USD";
	private String temperature;
	/**
	 * Defaults to 3. Unlike QuoteRequest, this class uses int accessors throughout, so no null can
	 * reach the field.
	 */
	private int temperatureControl=3;
	
	private boolean holdForPickupRequired;
	/**
	 * Left null until setAdditionalServices is called; the getter hands back the stored list
	 * itself, so caller edits show here.
	 */
	private ArrayList<Integer> additionalServices;
	private List<Packages> packages;
	private ValueAddedService valueAddedService;
	private QuoteResponse quotes;
	private ShippingAddress fromAddress;
	private ShippingAddress toAddress;
	/**
	 * Holds a UnitOfMeasure object, whereas QuoteRequest keeps an int uom and a separate string,
	 * so values do not copy across directly.
	 */
	private UnitOfMeasure uom;
	
	private String customerId;
	
	private PickupBean pickupBean;
	

	public PickupDeliveryAddress getPickup() {
		return pickup;
	}
	public void setPickup(PickupDeliveryAddress pickup) {
		this.pickup = pickup;
	}
	public PickupDeliveryAddress getDelivery() {
		return delivery;
	}
	public void setDelivery(PickupDeliveryAddress delivery) {
		this.delivery = delivery;
	}
	public String getShipmentType() {
		return shipmentType;
	}
	public void setShipmentType(String shipmentType) {
		this.shipmentType = shipmentType;
	}
	public List<Packages> getPackages() {
		return packages;
	}
	public void setPackages(List<Packages> packages) {
		this.packages = packages;
	}
	
	public ValueAddedService getValueAddedService() {
		return valueAddedService;
	}
	public void setValueAddedService(ValueAddedService valueAddedService) {
		this.valueAddedService = valueAddedService;
	}
	public QuoteResponse getQuotes() {
		return quotes;
	}
	public void setQuotes(QuoteResponse quotes) {
		this.quotes = quotes;
	}
	
	/**
	 * getFromaddress/setFromaddress and getFromAddress/setFromAddress further down both act on
	 * fromAddress, so either pair sees the other's writes; the same holds for the two toAddress
	 * pairs.
	 */
	public ShippingAddress getFromaddress() {
		return fromAddress;
	}
	public void setFromaddress(ShippingAddress fromAddress) {
		this.fromAddress = fromAddress;
	}
	public ShippingAddress getToaddress() {
		return toAddress;
	}
	public void setToaddress(ShippingAddress toAddress) {
		this.toAddress = toAddress;
	}
	public int getDangerousGoods() {
		return dangerousGoods;
	}
	public void setDangerousGoods(int dangerousGoods) {
		this.dangerousGoods = dangerousGoods;
	}
	public boolean isHoldForPickupRequired() {
		return holdForPickupRequired;
	}
	public void setHoldForPickupRequired(boolean holdForPickupRequired) {
		this.holdForPickupRequired = holdForPickupRequired;
	}
	
	public boolean isSatDelivery() {
		return satDelivery;
	}
	public void setSatDelivery(boolean satDelivery) {
		this.satDelivery = satDelivery;
	}
	public UnitOfMeasure getUom() {
		return uom;
	}
	public void setUom(UnitOfMeasure uom) {
		this.uom = uom;
	}
	
	public String getCustomerId() {
		return customerId;
	}
	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}
	
	public PickupBean getPickupBean() {
		return pickupBean;
	}
	public void setPickupBean(PickupBean pickupBean) {
		this.pickupBean = pickupBean;
	}
	/**
	 * A second accessor pair for fromAddress, matching the field's casing; see getFromaddress
	 * above.
	 */
	public ShippingAddress getFromAddress() {
		return fromAddress;
	}
	public void setFromAddress(ShippingAddress fromAddress) {
		this.fromAddress = fromAddress;
	}
	public ShippingAddress getToAddress() {
		return toAddress;
	}
	public void setToAddress(ShippingAddress toAddress) {
		this.toAddress = toAddress;
	}
	
	public boolean isCustomsInvoiceRequired() {
		return customsInvoiceRequired;
	}
	public String getDangerousGood() {
		return dangerousGood;
	}
	public void setDangerousGood(String dangerousGood) {
		this.dangerousGood = dangerousGood;
	}
	
	public String getReferenceCode() {
		return referenceCode;
	}
	public void setReferenceCode(String referenceCode) {
		this.referenceCode = referenceCode;
	}
	public String getSignature() {
		return signature;
	}
	public void setSignature(String signature) {
		this.signature = signature;
	}
	/**
	 * The Short wrapper stays null unless set and is separate from signature, which defaults to
	 * NO.
	 */
	public Short getSignatureRequired() {
		return signatureRequired;
	}
	public void setSignatureRequired(Short signatureRequired) {
		this.signatureRequired = signatureRequired;
	}
	public BigDecimal getDutiableAmount() {
		return dutiableAmount;
	}
	public void setDutiableAmount(BigDecimal dutiableAmount) {
		this.dutiableAmount = dutiableAmount;
	}
	public String getDutiableCurrency() {
		return dutiableCurrency;
	}
	public void setDutiableCurrency(String dutiableCurrency) {
		this.dutiableCurrency = dutiableCurrency;
	}
	public String getTemperature() {
		return temperature;
	}
	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}
	public int getTemperatureControl() {
		return temperatureControl;
	}
	public void setTemperatureControl(int temperatureControl) {
		this.temperatureControl = temperatureControl;
	}
	public ArrayList<Integer> getAdditionalServices() {
		return additionalServices;
	}
	public void setAdditionalServices(ArrayList<Integer> additionalServices) {
		this.additionalServices = additionalServices;
	}
	public void setCustomsInvoiceRequired(boolean customsInvoiceRequired) {
		this.customsInvoiceRequired = customsInvoiceRequired;
	}
	
	
	
	}

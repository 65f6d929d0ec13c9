/*
 * Holds the inputs of a shipping quote as a Serializable bean: two PickupDeliveryAddress ends, the
 * package list, service flags, and duty and temperature settings, plus slots for QuoteResponse
 * results. Several fields start with defaults. Constructing an instance stamps scheduleShipDate
 * with the device's current date through getCurrentDate and logs that date. The accessors only
 * read and write fields, with no checks, so callers must keep paired fields such as dangerousGoods
 * and dangerousGood, or uom and unitOfMeasure, consistent.
 */
package com.ixvimex.solushipV1.model;

import android.util.Log;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class QuoteRequest implements Serializable{
	
	
	
	/**
	 * A fixed version id lets streams written before a compatible field change still deserialize
	 * into this class.
	 */
	private static final long serialVersionUID = 1L;
	private PickupDeliveryAddress shipFrom;
	private PickupDeliveryAddress shipTo;
	private String shipmentType;
	private int dangerousGoods;
	private boolean satDelivery;
	private boolean customsInvoiceRequired;
	private String dangerousGood="None";
	private String unitOfMeasure="IMPERIAL(POUNDS/INCHES)";
	private String referenceCode;
	private Short signatureRequired;
	private String signature="NO";
	/**
	 * Starts as 1 with scale 0, so a request carries a dutiable value of 1 in dutiableCurrency
	 * unless setDutiableAmount is called.
	 */
	private BigDecimal dutiableAmount=BigDecimal.valueOf(1l); 
	private String dutiableCurrency="USD";
	private String temperature;
	/**
	 * Defaults to 3. As a primitive it can never be null, even though its accessors use Integer.
	 */
	private int temperatureControl=3;
	/**
	 * Runs on every construction, after the fields above and before those below; getCurrentDate
	 * reads no fields, so that order does not matter now. Java deserialization does not run this
	 * initializer, so a restored request keeps the date it was saved with.
	 */
	private String scheduleShipDate=getCurrentDate();
	private boolean holdForPickupRequired;
	private ArrayList<Integer> additionalServices;
	private List<Packages> packages;
	private ValueAddedService valueAddedService;
	/**
	 * Kept apart from quoteresponse below: each has its own accessors, and setting one leaves the
	 * other unchanged.
	 */
	private QuoteResponse quotes;
	private GetquotesAddressModel fromaddress;
	private GetquotesAddressModel toaddress;
	private int uom;
	private QuoteResponse quoteresponse;
	
	


	private String customerId;
	private Long orderId;
	private PickupBean pickupBean;
	
	private boolean pickupRequired;
	
	/**
	 * The getter isSaveShipment and setter setSaveShipment name the bean property saveShipment,
	 * while the field itself carries the is prefix.
	 */
	private boolean isSaveShipment;

	public QuoteResponse getQuoteresponse() {
		return quoteresponse;
	}
	public void setQuoteresponse(QuoteResponse quoteresponse) {
		this.quoteresponse = quoteresponse;
	}
	/**
	 * The pickup and delivery accessors read and write shipFrom and shipTo, so field-based Java
	 * serialization stores those field names while the accessors expose them as pickup and
	 * delivery.
	 */
	public PickupDeliveryAddress getPickup() {
		return shipFrom;
	}
	public void setPickup(PickupDeliveryAddress pickup) {
		this.shipFrom = pickup;
	}
	public PickupDeliveryAddress getDelivery() {
		return shipTo;
	}
	public void setDelivery(PickupDeliveryAddress delivery) {
		this.shipTo = delivery;
	}
	public String getShipmentType() {
		return shipmentType;
	}
	public void setShipmentType(String shipmentType) {
		this.shipmentType = shipmentType;
	}
	/**
	 * Returns the stored list itself, not a copy, so changes the caller makes show in this
	 * request; it is null until setPackages is called.
	 */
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
	public GetquotesAddressModel getFromaddress() {
		return fromaddress;
	}
	public void setFromaddress(GetquotesAddressModel fromaddress) {
		this.fromaddress = fromaddress;
	}
	public GetquotesAddressModel getToaddress() {
		return toaddress;
	}
	public void setToaddress(GetquotesAddressModel toaddress) {
		this.toaddress = toaddress;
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
	public int getUom() {
		return uom;
	}
	public void setUom(int uom) {
		this.uom = uom;
	}
	public Long getOrderId() {
		return orderId;
	}
	public void setOrderId(Long orderId) {
		this.orderId = orderId;
	}
	public String getCustomerId() {
		return customerId;
	}
	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}
	public boolean isSaveShipment() {
		return isSaveShipment;
	}
	public void setSaveShipment(boolean isSaveShipment) {
		this.isSaveShipment = isSaveShipment;
	}
	public PickupBean getPickupBean() {
		return pickupBean;
	}
	public void setPickupBean(PickupBean pickupBean) {
		this.pickupBean = pickupBean;
	}
	
	public boolean isPickupRequired() {
		return pickupRequired;
	}
	public void setPickupRequired(boolean pickupRequired) {
		this.pickupRequired = pickupRequired;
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
	public String getUnitOfMeasure() {
		return unitOfMeasure;
	}
	public void setUnitOfMeasure(String unitOfMeasure) {
		this.unitOfMeasure = unitOfMeasure;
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
	 * The Short wrapper defaults to null and is independent of the signature string, which
	 * defaults to NO.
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
	/**
	 * Autoboxes the int field; passing null to setTemperatureControl throws NullPointerException
	 * when the value is unboxed.
	 */
	public Integer getTemperatureControl() {
		return temperatureControl;
	}
	public void setTemperatureControl(Integer temperatureControl) {
		this.temperatureControl = temperatureControl;
	}
	public String getScheduleShipDate() {
		return scheduleShipDate;
	}
	public void setScheduleShipDate(String scheduleShipDate) {
		this.scheduleShipDate = scheduleShipDate;
	}
	/**
	 * Null until set; like getPackages, it hands back the stored ArrayList itself.
	 */
	public ArrayList<Integer> getAdditionalServices() {
		return additionalServices;
	}
	public void setAdditionalServices(ArrayList<Integer> additionalServices) {
		this.additionalServices = additionalServices;
	}
	public void setCustomsInvoiceRequired(boolean customsInvoiceRequired) {
		this.customsInvoiceRequired = customsInvoiceRequired;
	}


	//Get Current Date
	public String getCurrentDate() {
		  
			// Builds a fresh yyyy-MM-dd string from the device clock in the default time zone on
			// every call, so the result can differ from the stored scheduleShipDate.
			Calendar cal = Calendar.getInstance();

				// A new SimpleDateFormat per call avoids sharing that non-thread-safe class
				// between threads.
				SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
				String datestr=sdf.format(cal.getTime());
				// Logs under a fixed tag on each call, including each construction through the
				// scheduleShipDate initializer.
				Log.i("SERVICE START TIME", datestr);
				
				return datestr;  
				
			}
	
	
	
	}

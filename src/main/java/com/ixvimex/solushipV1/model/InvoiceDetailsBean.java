/*
 * Serializable summary of one invoice: id, creation time, currency, amounts, payment status text,
 * customer and invoice number. Most amount fields start at 0.0, so a fresh bean reads zero rather
 * than null, while balanceDue starts null. Nothing in the class derives one amount from another;
 * total and balanceDue hold whatever a caller sets.
 */
package com.ixvimex.solushipV1.model;

import java.io.Serializable;
import java.sql.Timestamp;

public class InvoiceDetailsBean implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Primitive, so an unset id reads 0.
	 */
	private long invoiceId;
	private Timestamp dateCreated;
	private String currency;
	/**
	 * Boxed Doubles: setters accept null, and unboxing a null getter result into a double throws
	 * NullPointerException.
	 */
	private Double invoiceAmount = 0.0;
	private Double invoiceCost = 0.0;
	private Double invoiceTax = 0.0;
	/**
	 * Status kept as free text; nothing here maps it to a fixed set.
	 */
	private String paymentStatusString;
	private String customer;
	/**
	 * No initializer, unlike its neighbours, so it reads null until set.
	 */
	private Double balanceDue;
	private Double paidAmount = 0.0;
	private String invoiceNum;
	private Double invoiceChargeToPay = 0.0;
	private Double total = 0.0;

	public long getInvoiceId() {
		return invoiceId;
	}

	public void setInvoiceId(long invoiceId) {
		this.invoiceId = invoiceId;
	}

	public Timestamp getDateCreated() {
		return dateCreated;
	}

	/**
	 * Stores the given Timestamp reference; a later change to that object through its own setters
	 * shows up here.
	 */
	public void setDateCreated(Timestamp dateCreated) {
		this.dateCreated = dateCreated;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public Double getInvoiceAmount() {
		return invoiceAmount;
	}

	public void setInvoiceAmount(Double invoiceAmount) {
		this.invoiceAmount = invoiceAmount;
	}

	public Double getInvoiceCost() {
		return invoiceCost;
	}

	public void setInvoiceCost(Double invoiceCost) {
		this.invoiceCost = invoiceCost;
	}

	public Double getInvoiceTax() {
		return invoiceTax;
	}

	public void setInvoiceTax(Double invoiceTax) {
		this.invoiceTax = invoiceTax;
	}

	public String getPaymentStatusString() {
		return paymentStatusString;
	}

	public void setPaymentStatusString(String paymentStatusString) {
		this.paymentStatusString = paymentStatusString;
	}

	public String getCustomer() {
		return customer;
	}

	public void setCustomer(String customer) {
		this.customer = customer;
	}

	public Double getBalanceDue() {
		return balanceDue;
	}

	public void setBalanceDue(Double balanceDue) {
		this.balanceDue = balanceDue;
	}

	public Double getPaidAmount() {
		return paidAmount;
	}

	public void setPaidAmount(Double paidAmount) {
		this.paidAmount = paidAmount;
	}

	public String getInvoiceNum() {
		return invoiceNum;
	}

	public void setInvoiceNum(String invoiceNum) {
		this.invoiceNum = invoiceNum;
	}

	public Double getInvoiceChargeToPay() {
		return invoiceChargeToPay;
	}

	public void setInvoiceChargeToPay(Double invoiceChargeToPay) {
		this.invoiceChargeToPay = invoiceChargeToPay;
	}

	public Double getTotal() {
		return total;
	}

	public void setTotal(Double total) {
		this.total = total;
	}
}

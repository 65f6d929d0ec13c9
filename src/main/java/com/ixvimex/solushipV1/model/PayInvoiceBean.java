/*
 * Serializable payment record for one invoice, linked by invoiceId, with mode, remittance date,
 * reference id and amount paid.
 */
package com.ixvimex.solushipV1.model;

import java.io.Serializable;

public class PayInvoiceBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String modeOfPayment;
	/**
	 * Kept as text; no date format is parsed or checked here.
	 */
	private String dateRemitted;
	private String paymentRefId;
	/**
	 * Boxed and uninitialised, so it reads null until set, unlike paidAmount in
	 * InvoiceDetailsBean, which starts at 0.0.
	 */
	private Double paidAmount;
	private long invoiceId;

	public String getModeOfPayment() {
		return modeOfPayment;
	}

	public void setModeOfPayment(String modeOfPayment) {
		this.modeOfPayment = modeOfPayment;
	}

	public String getDateRemitted() {
		return dateRemitted;
	}

	public void setDateRemitted(String dateRemitted) {
		this.dateRemitted = dateRemitted;
	}

	public String getPaymentRefId() {
		return paymentRefId;
	}

	public void setPaymentRefId(String paymentRefId) {
		this.paymentRefId = paymentRefId;
	}

	public Double getPaidAmount() {
		return paidAmount;
	}

	public void setPaidAmount(Double paidAmount) {
		this.paidAmount = paidAmount;
	}

	public long getInvoiceId() {
		return invoiceId;
	}

	public void setInvoiceId(long invoiceId) {
		this.invoiceId = invoiceId;
	}

}

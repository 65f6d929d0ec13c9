/*
 * Holds the values of one invoice payment in private fields that only setters touch. The class has
 * no getters, so the values leave it only through reflection-based serialization such as Gson's,
 * which reads fields directly. Each setter stores its argument unchanged, with no check of format
 * or range.
 */
package com.ixvimex.solushipV1.paymentcontroller;

/**
 * One paid invoice as /api/v1/updatepayinvoice receives it (written by Gson under "payinvoice"): the
 * invoice and the amount paid on it, with the card and the gateway's answer for the charge.
 */
public class CcResponseBean {
	/**
	 * A primitive long, so an invoice id that is never set is written as 0 rather than left out.
	 */
	private long invoiceId;
	/**
	 * Boxed Double, so an amount that is never set stays null, and Gson by default leaves null
	 * fields out of its JSON.
	 */
	private Double amount;
	private String authNumber;
	private String ccLast4;
	private String ccNumber;
	private String cvdResponse;
	private String dateAuthorized;
	private String orderId;
	private String processorTranId;
	private String procMessage;
	private String receiptId;
	private String referenceNumber;
	private String responseCode;
	private String responseString;
	/**
	 * A primitive int: when never set it is 0, and it is still written.
	 */
	private int result;

	public void setInvoiceId(long invoiceId) {
		this.invoiceId = invoiceId;
	}

	public void setAmount(Double amount) {
		this.amount = amount;
	}

	public void setAuthNumber(String authNumber) {
		this.authNumber = authNumber;
	}

	public void setCcLast4(String ccLast4) {
		this.ccLast4 = ccLast4;
	}

	public void setCcNumber(String ccNumber) {
		this.ccNumber = ccNumber;
	}

	public void setCvdResponse(String cvdResponse) {
		this.cvdResponse = cvdResponse;
	}

	public void setDateAuthorized(String dateAuthorized) {
		this.dateAuthorized = dateAuthorized;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setProcessorTranId(String processorTranId) {
		this.processorTranId = processorTranId;
	}

	public void setProcMessage(String procMessage) {
		this.procMessage = procMessage;
	}

	public void setReceiptId(String receiptId) {
		this.receiptId = receiptId;
	}

	public void setReferenceNumber(String referenceNumber) {
		this.referenceNumber = referenceNumber;
	}

	public void setResponseCode(String responseCode) {
		this.responseCode = responseCode;
	}

	public void setResponseString(String responseString) {
		this.responseString = responseString;
	}

	public void setResult(int result) {
		this.result = result;
	}
}

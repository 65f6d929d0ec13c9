package com.ixvimex.solushipV1.paymentcontroller;

import com.ixvimex.solushipV1.model.InvoiceDetailsBean;
import com.ixvimex.solushipV1.model.QuoteRequest;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * What a payment screen is started with (extra "paramsCheck"): the quote whose QuoteResponse holds the
 * amount to pay, the payment gateway id, and for an invoice payment (invoice true) the invoices paid.
 */
public class PaymentParamsCheck implements Serializable {
	private static final long serialVersionUID = 1L;
	private QuoteRequest quoteRequest;
	private int paymentGatewayId;
	private boolean invoice;
	private ArrayList<InvoiceDetailsBean> invoiceDetailsBeans;

	public QuoteRequest getQuoteRequest() {
		return quoteRequest;
	}

	public void setQuoteRequest(QuoteRequest quoteRequest) {
		this.quoteRequest = quoteRequest;
	}

	public int getPaymentGatewayId() {
		return paymentGatewayId;
	}

	public void setPaymentGatewayId(int paymentGatewayId) {
		this.paymentGatewayId = paymentGatewayId;
	}

	public boolean isInvoice() {
		return invoice;
	}

	public void setInvoice(boolean invoice) {
		this.invoice = invoice;
	}

	public ArrayList<InvoiceDetailsBean> getInvoiceDetailsBeans() {
		return invoiceDetailsBeans;
	}

	public void setInvoiceDetailsBeans(ArrayList<InvoiceDetailsBean> invoiceDetailsBeans) {
		this.invoiceDetailsBeans = invoiceDetailsBeans;
	}
}

package com.ixvimex.solushipV1.paymentcontroller;

import android.content.Context;

import com.ixvimex.solushipV1.model.QuoteRequest;
import com.ixvimex.solushipV1.payumoney.PayuBaseController;

/**
 * Starts the payment chosen on PaymentOption through PayU: mode "StoredCard", "DebitCard" or "NB" opens that
 * payment screen for request 100 on the calling activity.
 */
public class PaymentController {

	private PayuBaseController payuBaseController;

	public PaymentController(Context context, int paymentGatewayId, String mode, QuoteRequest quoteRequest) {
		payuBaseController = new PayuBaseController(context, mode, quoteRequest);
	}

	public void callPaymentService() {
		payuBaseController.startPayment();
	}
}

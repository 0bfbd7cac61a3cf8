/*
 * Receives the retrieved payment methods object on success, or an error message when retrieving
 * them fails.
 */
package com.lanvabex.mobfirstvtexcheckout.events.paymentapi;

import com.lanvabex.mobfirstvtexcheckout.models.paymentapi.PaymentMethodsReturnObject;

public interface PaymentMethodsListener {
    void paymentMethodsSuccessfullyRetrieved(PaymentMethodsReturnObject paymentMethodsReturnObject);

    void failedToRetrievePaymentMethods(String error);
}

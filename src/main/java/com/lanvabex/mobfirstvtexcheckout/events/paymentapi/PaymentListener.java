/*
 * Reports whether sending a payment succeeded, with a message on failure.
 */
package com.lanvabex.mobfirstvtexcheckout.events.paymentapi;

public interface PaymentListener {
    void PaymentSuccessfullyPlaced();

    void FailedToSendPayment(String error);
}

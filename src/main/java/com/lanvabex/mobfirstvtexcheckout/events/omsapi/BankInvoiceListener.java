/*
 * Receives a bank invoice's URL string on success, or an error message.
 */
package com.lanvabex.mobfirstvtexcheckout.events.omsapi;

public interface BankInvoiceListener {
    void bankInvoiceSuccessfullyRetrieved(String url);

    void failedToRetrieveBankInvoice(String error);
}

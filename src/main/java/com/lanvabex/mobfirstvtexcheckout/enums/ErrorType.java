package com.lanvabex.mobfirstvtexcheckout.enums;

/**
 * The first piece that a one-click checkout lacks, as CheckoutApi.validateOneClickCheckout
 * reports it.
 */
public enum ErrorType {
    /**
     * none means no piece is lacking, so the one-click checkout can go ahead.
     */
    none,
    postalCodeError,
    countryError,
    slaError,
    paymentSystemError,
    userProfileError,
    userAddressError,
    deliveryWindowSetError
}

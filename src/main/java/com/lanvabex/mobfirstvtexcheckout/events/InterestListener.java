/*
 * Receives an amount with interest and its reference amount, or an error message.
 */
package com.lanvabex.mobfirstvtexcheckout.events;

public interface InterestListener {
    void ValueWithInterestSuccessfullyRetrieved(long valueWithInterest, long referenceValue);

    void FailedToRetrieveValueWithInterest(String error);
}

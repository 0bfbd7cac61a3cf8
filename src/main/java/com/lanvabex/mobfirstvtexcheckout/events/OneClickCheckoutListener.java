/*
 * Receives the placed order's result of a one-click checkout, or an error message.
 */
package com.lanvabex.mobfirstvtexcheckout.events;

import com.lanvabex.mobfirstvtexcheckout.models.PlaceOrderReturnObject;

public interface OneClickCheckoutListener {
    void completedSuccessfully(PlaceOrderReturnObject placeOrderReturnObject);

    void error(String message);
}

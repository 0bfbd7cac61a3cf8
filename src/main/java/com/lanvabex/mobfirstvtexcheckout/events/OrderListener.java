/*
 * Receives the result of placing an order, or a message saying why it failed.
 */
package com.lanvabex.mobfirstvtexcheckout.events;

import com.lanvabex.mobfirstvtexcheckout.models.PlaceOrderReturnObject;

public interface OrderListener {
    void OrderSuccessfullyPlaced(PlaceOrderReturnObject placeOrderReturnObject);

    void FailedToPlaceOrder(String error);
}

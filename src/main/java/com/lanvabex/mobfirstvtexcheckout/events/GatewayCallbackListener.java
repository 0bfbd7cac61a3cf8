/*
 * Reports a gateway step's outcome: plain success, or failure with a message.
 */
package com.lanvabex.mobfirstvtexcheckout.events;

public interface GatewayCallbackListener {
    void completedSuccessfully();

    void error(String message);
}

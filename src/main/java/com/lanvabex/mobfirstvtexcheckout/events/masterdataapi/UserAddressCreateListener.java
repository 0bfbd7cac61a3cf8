/*
 * Reports whether creating a user address succeeded, with a message on failure.
 */
package com.lanvabex.mobfirstvtexcheckout.events.masterdataapi;

public interface UserAddressCreateListener {
    void UserAddressSuccessfullyCreated();

    void FailedToCreateUserAddress(String error);
}

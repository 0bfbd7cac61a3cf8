/*
 * Reports whether updating a user address succeeded, with a message on failure.
 */
package com.lanvabex.mobfirstvtexcheckout.events.masterdataapi;

public interface UserAddressUpdateListener {
    void UserAddressSuccessfullyUpdated();

    void FailedToUpdateUserAddress(String error);
}

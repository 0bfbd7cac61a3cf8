/*
 * Receives a user's retrieved addresses, or an error message through FailedToRetrieveUserProfile
 * when the lookup fails.
 */
package com.lanvabex.mobfirstvtexcheckout.events.masterdataapi;

import com.lanvabex.mobfirstvtexcheckout.models.masterdataapi.UserAddresses;

public interface UserAddressesRetrieveListener {
    void UserAddressesSuccessfullyRetrieved(UserAddresses userAddresses);

    void FailedToRetrieveUserProfile(String error);
}

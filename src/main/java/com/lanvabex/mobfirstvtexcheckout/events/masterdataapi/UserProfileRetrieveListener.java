/*
 * Receives the retrieved user profile on success, or an error message when it cannot be retrieved.
 */
package com.lanvabex.mobfirstvtexcheckout.events.masterdataapi;

import com.lanvabex.mobfirstvtexcheckout.models.masterdataapi.UserProfile;

public interface UserProfileRetrieveListener {
    void UserProfileSuccessfullyRetrieved(UserProfile userProfile);

    void FailedToRetrieveUserProfile(String error);
}

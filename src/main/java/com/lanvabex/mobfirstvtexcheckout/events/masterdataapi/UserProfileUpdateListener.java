/*
 * Reports whether updating a user profile succeeded, with a message on failure.
 */
package com.lanvabex.mobfirstvtexcheckout.events.masterdataapi;

public interface UserProfileUpdateListener {
    void UserProfileSuccessfullyUpdated();

    void FailedToUpdateUserProfile(String error);
}

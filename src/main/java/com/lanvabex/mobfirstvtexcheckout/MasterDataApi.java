/*
 * Reads and writes shopper records through a data-entity HTTP API: profiles are in entity CL and
 * addresses in entity AD, with the account name as a path segment. Each method first checks its
 * arguments and reports null to the listener on the calling thread if any is missing. Otherwise it
 * runs a single request on a new thread and passes back the parsed result or the exception
 * message. The id of a UserProfile from getUserProfile is what getUserAddresses and
 * createUserAddress use to tie addresses to a user.
 */
package com.lanvabex.mobfirstvtexcheckout;

import com.lanvabex.mobfirstvtexcheckout.connection.HttpConnection;
import com.lanvabex.mobfirstvtexcheckout.events.masterdataapi.UserAddressCreateListener;
import com.lanvabex.mobfirstvtexcheckout.events.masterdataapi.UserAddressUpdateListener;
import com.lanvabex.mobfirstvtexcheckout.events.masterdataapi.UserAddressesRetrieveListener;
import com.lanvabex.mobfirstvtexcheckout.events.masterdataapi.UserProfileRetrieveListener;
import com.lanvabex.mobfirstvtexcheckout.events.masterdataapi.UserProfileUpdateListener;
import com.lanvabex.mobfirstvtexcheckout.models.masterdataapi.UserAddress;
import com.lanvabex.mobfirstvtexcheckout.models.masterdataapi.UserAddresses;
import com.lanvabex.mobfirstvtexcheckout.models.masterdataapi.UserProfile;

import java.util.LinkedHashMap;
import java.util.Map;

public class MasterDataApi {

    private HttpConnection http;
    /**
     * The same JSON and app key/token headers are used for every request and shared by all threads
     * this class starts.
     */
    private Map<String, String> headers;
    private String accountName;

    public MasterDataApi(String accountName, String vtexApiKey, String vtexApiToken) {
        this.http = new HttpConnection();
        this.headers = new LinkedHashMap<>();
        headers.put("Accept", "application/json");
        headers.put("Content-Type", "application/json");
        headers.put("X-VTEX-API-AppKey", vtexApiKey);
        headers.put("X-VTEX-API-AppToken", vtexApiToken);

        this.accountName = accountName;
    }

    /**
     * Searches CL by userId and asks only for the listed fields. The UserProfile constructor
     * parses the reply, and any exception from it is reported with its message.
     */
    public void getUserProfile(String userId, UserProfileRetrieveListener listener) {
        if (userId != null) {
            new Thread(new Runnable() {
                public void run() {
                    try {
                        Map<String, String> parameters = new LinkedHashMap<>();
                        parameters.put("userId", userId);
                        parameters.put("_fields", "id,email,firstName,lastName,documentType,document,phone");

                        String response = http.doGet(String.format("https://api.vtexcrm.com.br/%s/dataentities/CL/search", accountName), headers, parameters, new int[]{200});
                        UserProfile userProfile = new UserProfile(response);

                        listener.UserProfileSuccessfullyRetrieved(userProfile);
                    } catch (Exception e) {
                        listener.FailedToRetrieveUserProfile(e.getMessage());
                    }
                }
            }).start();
        } else {
            listener.FailedToRetrieveUserProfile(null);
        }
    }

    /**
     * The document to change is chosen by the old profile's id; the new profile supplies only the
     * PATCH body, and 204 is expected.
     */
    public void updateUserProfile(UserProfile oldUserProfile, UserProfile newUserProfile, UserProfileUpdateListener listener) {
        if (oldUserProfile != null && newUserProfile != null) {
            new Thread(new Runnable() {
                public void run() {
                    try {
                        http.doPatch(String.format("https://api.vtexcrm.com.br/%s/dataentities/CL/documents/%s", accountName, oldUserProfile.id()), headers, null, newUserProfile.toJsonObject().toString(), new int[]{204});
                        listener.UserProfileSuccessfullyUpdated();
                    } catch (Exception e) {
                        listener.FailedToUpdateUserProfile(e.getMessage());
                    }
                }
            }).start();
        } else {
            listener.FailedToUpdateUserProfile(null);
        }
    }

    /**
     * Addresses are looked up by the profile's id. Failures go to the listener's
     * FailedToRetrieveUserProfile method, as named.
     */
    public void getUserAddresses(UserProfile userProfile, UserAddressesRetrieveListener listener) {
        if (userProfile != null) {
            new Thread(new Runnable() {
                public void run() {
                    try {
                        Map<String, String> parameters = new LinkedHashMap<>();
                        parameters.put("userId", userProfile.id());
                        parameters.put("_fields", "id,street,number,neighborhood,postalCode,city,state,country,addressType,addressName,receiverName,complement,reference");

                        String response = http.doGet(String.format("https://api.vtexcrm.com.br/%s/dataentities/AD/search", accountName), headers, parameters, new int[]{200});
                        UserAddresses addresses = new UserAddresses(response);

                        listener.UserAddressesSuccessfullyRetrieved(addresses);
                    } catch (Exception e) {
                        listener.FailedToRetrieveUserProfile(e.getMessage());
                    }
                }
            }).start();
        } else {
            listener.FailedToRetrieveUserProfile(null);
        }
    }

    /**
     * As with profiles, the old address's id picks the document and the new address becomes the
     * PATCH body.
     */
    public void updateUserAddress(UserAddress oldUserAddress, UserAddress newUserAddress, UserAddressUpdateListener listener) {
        if (oldUserAddress != null && newUserAddress != null) {
            new Thread(new Runnable() {
                public void run() {
                    try {
                        http.doPatch(String.format("https://api.vtexcrm.com.br/%s/dataentities/AD/documents/%s", accountName, oldUserAddress.id()), headers, null, newUserAddress.toJsonObject().toString(), new int[]{204});
                        listener.UserAddressSuccessfullyUpdated();
                    } catch (Exception e) {
                        listener.FailedToUpdateUserAddress(e.getMessage());
                    }
                }
            }).start();
        } else {
            listener.FailedToUpdateUserAddress(null);
        }
    }

    /**
     * The profile and its id are checked before the address, and a missing one of either gives the
     * same null failure.
     */
    public void createUserAddress(UserProfile userProfile, UserAddress userAddress, UserAddressCreateListener listener) {
        if (userProfile != null && userProfile.id() != null) {
            if (userAddress != null) {
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            // The address JSON gets a userId field holding the profile id before
                            // it is posted, and 201 is expected.
                            http.doPost(String.format("https://api.vtexcrm.com.br/%s/dataentities/AD/documents", accountName), headers, null, userAddress.toJsonObject().put("userId", userProfile.id()).toString(), new int[]{201});
                            listener.UserAddressSuccessfullyCreated();
                        } catch (Exception e) {
                            listener.FailedToCreateUserAddress(e.getMessage());
                        }
                    }
                }).start();
            } else {
                listener.FailedToCreateUserAddress(null);
            }
        } else {
            listener.FailedToCreateUserAddress(null);
        }
    }


}

/*
 * Parses a JSON array of address objects into a list of UserAddress, reading each through its
 * string constructor, and holds that list.
 */
package com.lanvabex.mobfirstvtexcheckout.models.masterdataapi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * A user's addresses, as the AD search answers them.
 */
public class UserAddresses implements Serializable {

    private List<UserAddress> addresses;

    /**
     * Stores the given list without copying it.
     */
    public UserAddresses(List<UserAddress> addresses) {
        this.addresses = addresses;
    }

    public UserAddresses(String jsonString) throws Exception {

        if (jsonString == null || jsonString.equalsIgnoreCase("null") || jsonString.equalsIgnoreCase("")) {
            throw new Exception();
        }

        List<UserAddress> addresses = new ArrayList<>();
        // The text must be a top-level array. An empty array gives an empty list, while any
        // element that is not an object throws.
        JSONArray jsonArray = new JSONArray(jsonString);

        for (int i = 0; i < jsonArray.length(); i++) {
            addresses.add(new UserAddress(jsonArray.getJSONObject(i).toString()));
        }

        this.addresses = addresses;
    }

    public List<UserAddress> addresses() {
        return this.addresses;
    }
}

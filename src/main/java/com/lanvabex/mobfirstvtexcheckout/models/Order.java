/*
 * Holds an order's id and order group as strings, built directly or parsed from one JSON object,
 * with no other state.
 */
package com.lanvabex.mobfirstvtexcheckout.models;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One order that placing an order created. orderId is the one that OmsApi looks up.
 */
public class Order implements Serializable {

    private String orderId;
    private String orderGroup;

    public Order(String orderId, String orderGroup) {
        this.orderId = orderId;
        this.orderGroup = orderGroup;
    }

    /**
     * Rejects null, empty or "null" text with a bare Exception. Both orderId and orderGroup must
     * be present, or getString throws.
     */
    public Order(String jsonString) throws Exception {

        if (jsonString == null || jsonString.equalsIgnoreCase("null") || jsonString.equalsIgnoreCase("")) {
            throw new Exception();
        }

        JSONObject jsonObject = new JSONObject(jsonString);

        this.orderId = jsonObject.getString("orderId");
        this.orderGroup = jsonObject.getString("orderGroup");
    }

    public String orderId() {
        return this.orderId;
    }

    public String orderGroup() {
        return this.orderGroup;
    }
}

/*
 * Holds one delivery window's UTC start and end strings and its price, list price and tax. It can
 * be built field by field or from a JSON object, and it writes the same five keys back out. The
 * no-argument constructor leaves startDateUtc null, which is what isEmpty tests, so that instance
 * is the empty window.
 */
package com.lanvabex.mobfirstvtexcheckout.models;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A scheduled delivery period that an SLA offers. The empty window stands for none chosen.
 */
public class DeliveryWindow implements Serializable {

    private String startDateUtc;
    private String endDateUtc;
    private long price;
    private long listPrice;
    private long tax;

    /**
     * Leaves every field unset: both dates are null and all amounts are 0, so isEmpty is true.
     */
    public DeliveryWindow() {
    }

    public DeliveryWindow(String startDateUtc, String endDateUtc, long price, long listPrice, long tax) {
        this.startDateUtc = startDateUtc;
        this.endDateUtc = endDateUtc;
        this.price = price;
        this.listPrice = listPrice;
        this.tax = tax;
    }

    /**
     * Rejects null, empty or "null" text (any case) with a bare Exception. Each of the five keys
     * must be present, or the get call for it throws.
     */
    public DeliveryWindow(String jsonString) throws Exception {

        if (jsonString == null || jsonString.equalsIgnoreCase("null") || jsonString.equalsIgnoreCase("")) {
            throw new Exception();
        }

        JSONObject jsonObject = new JSONObject(jsonString);

        this.startDateUtc = jsonObject.getString("startDateUtc");
        this.endDateUtc = jsonObject.getString("endDateUtc");
        this.price = jsonObject.getLong("price");
        this.listPrice = jsonObject.getLong("listPrice");
        this.tax = jsonObject.getLong("tax");
    }

    public String startDateUtc() {
        return this.startDateUtc;
    }

    public String endDateUtc() {
        return this.endDateUtc;
    }

    public long price() {
        return this.price;
    }

    public long listPrice() {
        return this.listPrice;
    }

    public long tax() {
        return this.tax;
    }

    /**
     * True for the empty window, which no order carries.
     */
    public boolean isEmpty() {
        return this.startDateUtc == null;
    }

    /**
     * For an empty window both date keys are dropped, since org.json removes a key put with null,
     * and the three amounts are written as 0.
     */
    public JSONObject toJsonObject() throws Exception {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("startDateUtc", this.startDateUtc);
        jsonObject.put("endDateUtc", this.endDateUtc);
        jsonObject.put("price", this.price);
        jsonObject.put("listPrice", this.listPrice);
        jsonObject.put("tax", this.tax);
        return jsonObject;
    }
}

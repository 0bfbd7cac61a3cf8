/*
 * Describes one shipping option for an item. It holds an id and a name, a shipping estimate and a
 * lock TTL kept as text, the delivery windows it offers, and long amounts for price, list price
 * and tax. It is built from JSON or from its eight values and only exposes them.
 * SimulationReturnObject.selectSla reads its id, lockTTL, shippingEstimate, price and window list
 * to mark it as chosen.
 */
package com.lanvabex.mobfirstvtexcheckout.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Sla implements Serializable {

    private String id;
    private String name;
    private String shippingEstimate;
    private String lockTTL;
    private List<DeliveryWindow> availableDeliveryWindow;
    private long price;
    private long listPrice;
    private long tax;

    public Sla(
            String id,
            String name,
            String shippingEstimate,
            String lockTTL,
            List<DeliveryWindow> availableDeliveryWindow,
            long price,
            long listPrice,
            long tax) {

        this.id = id;
        this.name = name;
        this.shippingEstimate = shippingEstimate;
        this.lockTTL = lockTTL;
        this.availableDeliveryWindow = availableDeliveryWindow;
        this.price = price;
        this.listPrice = listPrice;
        this.tax = tax;
    }

    public Sla(String jsonString) throws Exception {

        // Null, "null" in any case, or empty input throws an Exception with no message before
        // parsing.
        if (jsonString == null || jsonString.equalsIgnoreCase("null") || jsonString.equalsIgnoreCase("")) {
            throw new Exception();
        }

        List<DeliveryWindow> deliveryWindows = new ArrayList<>();
        JSONObject jsonObject = new JSONObject(jsonString);
        // The JSON key is the plural availableDeliveryWindows, and it is read first, so a response
        // without it fails before any other field is read. An empty array yields an empty window
        // list, which makes selectSla fall back to an empty DeliveryWindow.
        JSONArray jsonArray = jsonObject.getJSONArray("availableDeliveryWindows");

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonInnerObject = jsonArray.getJSONObject(i);
            deliveryWindows.add(new DeliveryWindow(jsonInnerObject.toString()));
        }

        // Every one of these keys is required, and org.json throws a JSONException on the first
        // one that is missing.
        this.id = jsonObject.getString("id");
        this.name = jsonObject.getString("name");
        this.shippingEstimate = jsonObject.getString("shippingEstimate");
        this.lockTTL = jsonObject.getString("lockTTL");
        this.availableDeliveryWindow = deliveryWindows;
        this.price = jsonObject.getLong("price");
        this.listPrice = jsonObject.getLong("listPrice");
        this.tax = jsonObject.getLong("tax");
    }

    public String id() {
        return this.id;
    }

    public String name() {
        return this.name;
    }

    public String shippingEstimate() {
        return this.shippingEstimate;
    }

    public String lockTTL() {
        return this.lockTTL;
    }

    /**
     * Returns the stored list itself, not a copy, so selectSla indexes straight into it.
     */
    public List<DeliveryWindow> availableDeliveryWindow() {
        return this.availableDeliveryWindow;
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
}

package com.lanvabex.mobfirstvtexcheckout.models;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A cart item: the SKU id, its quantity and seller, and the unit price that a simulation returns.
 */
public class Item implements Serializable {

    private String id;
    private int quantity;
    private String seller;
    private long price;

    /**
     * A cart item as a caller builds it, before any price is known.
     */
    public Item(String id, int quantity, String seller) {
        this(id, quantity, seller, 0);
    }

    public Item(String id, int quantity, String seller, long price) {
        this.id = id;
        this.quantity = quantity;
        this.seller = seller;
        this.price = price;
    }

    /**
     * Requires id, quantity and seller. price is read when present and is 0 otherwise.
     */
    public Item(String jsonString) throws Exception {

        if (jsonString == null || jsonString.equalsIgnoreCase("null") || jsonString.equalsIgnoreCase("")) {
            throw new Exception();
        }

        JSONObject jsonObject = new JSONObject(jsonString);

        this.id = jsonObject.getString("id");
        this.quantity = jsonObject.getInt("quantity");
        this.seller = jsonObject.getString("seller");
        this.price = jsonObject.optLong("price", 0);
    }

    public String id() {
        return this.id;
    }

    public int quantity() {
        return this.quantity;
    }

    public String seller() {
        return this.seller;
    }

    public long price() {
        return this.price;
    }

    public JSONObject toJsonObject() throws Exception {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", this.id);
        jsonObject.put("quantity", this.quantity);
        jsonObject.put("seller", this.seller);
        jsonObject.put("price", this.price);
        return jsonObject;
    }
}

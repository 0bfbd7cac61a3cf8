/*
 * Holds one item's shipping options from a simulation and, after selectSla, the chosen SLA's id,
 * lock TTL, shipping estimate, price and delivery window. The string constructor reads only the
 * SLAs and the item data, so the selection starts empty. toJsonObject then writes whatever
 * selection has been made into the order's logistics entry.
 */
package com.lanvabex.mobfirstvtexcheckout.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shipping data for one item of a simulation: its SLAs and, once selectSla is called, the chosen
 * one.
 */
public class LogisticsInfo implements Serializable {

    private int itemIndex;
    private int stockBalance;
    private int quantity;
    private List<Sla> slas;
    /**
     * Null means no SLA is chosen; isSlaSelected tests exactly this field.
     */
    private String selectedSla;
    private String lockTTL;
    private String shippingEstimate;
    private long price;
    private DeliveryWindow deliveryWindow;

    /**
     * Starts with no SLA selected, the same as the string constructor.
     */
    public LogisticsInfo(int itemIndex, int stockBalance, int quantity, List<Sla> slas) {
        this.itemIndex = itemIndex;
        this.stockBalance = stockBalance;
        this.quantity = quantity;
        this.slas = slas;
    }

    /**
     * Requires itemIndex, stockBalance, quantity and an "slas" array. No SLA is selected.
     */
    public LogisticsInfo(String jsonString) throws Exception {

        if (jsonString == null || jsonString.equalsIgnoreCase("null") || jsonString.equalsIgnoreCase("")) {
            throw new Exception();
        }

        List<Sla> slas = new ArrayList<>();
        JSONObject jsonObject = new JSONObject(jsonString);
        // A missing slas key throws before any other field is read. An empty array is accepted and
        // leaves slas empty.
        JSONArray jsonArray = jsonObject.getJSONArray("slas");

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonInnerObject = jsonArray.getJSONObject(i);
            slas.add(new Sla(jsonInnerObject.toString()));
        }

        this.itemIndex = jsonObject.getInt("itemIndex");
        this.stockBalance = jsonObject.getInt("stockBalance");
        this.quantity = jsonObject.getInt("quantity");
        this.slas = slas;
    }

    public int itemIndex() {
        return this.itemIndex;
    }

    public int stockBalance() {
        return this.stockBalance;
    }

    public int quantity() {
        return this.quantity;
    }

    public List<Sla> slas() {
        return this.slas;
    }

    /**
     * Overwrites any earlier choice in full. A null slaId leaves isSlaSelected false even though
     * the other values are stored. The id is not checked against slas.
     */
    public void selectSla(String slaId, String lockTTL, String shippingEstimate, long price, DeliveryWindow deliveryWindow) {
        this.selectedSla = slaId;
        this.lockTTL = lockTTL;
        this.shippingEstimate = shippingEstimate;
        this.price = price;
        this.deliveryWindow = deliveryWindow;
    }

    public boolean isSlaSelected() {
        return this.selectedSla != null;
    }

    public String selectedSla() {
        return this.selectedSla;
    }

    /**
     * The selected SLA's price, 0 while none is selected.
     */
    public long price() {
        return this.price;
    }

    public DeliveryWindow deliveryWindow() {
        return this.deliveryWindow;
    }

    /**
     * The order's logistics entry. The delivery window is written only when one was chosen.
     */
    public JSONObject toJsonObject() throws Exception {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("itemIndex", this.itemIndex);
        // Before any selectSla, the three string keys are dropped, since org.json removes keys put
        // with null, and price is written as 0.
        jsonObject.put("selectedSla", this.selectedSla);
        jsonObject.put("lockTTL", this.lockTTL);
        jsonObject.put("shippingEstimate", this.shippingEstimate);
        jsonObject.put("price", this.price);

        // Both a null window and the empty window skip the key, so an SLA with no scheduled window
        // sends none.
        if (this.deliveryWindow != null && !this.deliveryWindow.isEmpty()) {
            jsonObject.put("deliveryWindow", this.deliveryWindow.toJsonObject());
        }

        return jsonObject;
    }
}

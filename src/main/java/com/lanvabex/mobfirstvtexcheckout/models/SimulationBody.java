/*
 * Builds the JSON body for a checkout simulation request from a list of items, a postal code, a
 * country and an optional payment method id. toJsonObject writes the items through each Item's own
 * serializer and then writes the postal code and country. It adds a paymentData block only when a
 * payment method id was given.
 */
package com.lanvabex.mobfirstvtexcheckout.models;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SimulationBody implements Serializable {

    private List<Item> items;
    private String postalCode;
    private String country;
    private String paymentMethodId;

    public SimulationBody(List<Item> items, String postalCode, String country, String paymentMethodId) {
        this.items = items;
        this.postalCode = postalCode;
        this.country = country;
        this.paymentMethodId = paymentMethodId;
    }

    public List<Item> items() {
        return this.items;
    }

    public String postalCode() {
        return this.postalCode;
    }

    public String country() {
        return this.country;
    }

    public JSONObject toJsonObject() throws Exception {
        JSONObject jsonBody = new JSONObject();
        JSONArray itemsArray = new JSONArray();

        for (Item item : this.items) {
            itemsArray.put(item.toJsonObject());
        }

        jsonBody.put("items", itemsArray);
        // org.json's put removes the key when the value is null, so a null postal code or country
        // is left out of the body instead of being sent as null.
        jsonBody.put("postalCode", this.postalCode);
        jsonBody.put("country", this.country);

        // With an id, the block holds a single payment that carries only paymentSystem. Without an
        // id the request has no paymentData key at all.
        if (this.paymentMethodId != null) {
            JSONObject payment = new JSONObject();
            payment.put("paymentSystem", this.paymentMethodId);

            JSONArray paymentArray = new JSONArray();
            paymentArray.put(payment);

            JSONObject paymentData = new JSONObject();
            paymentData.put("id", "paymentData");
            paymentData.put("payments", paymentArray);

            jsonBody.put("paymentData", paymentData);
        }


        return jsonBody;
    }
}

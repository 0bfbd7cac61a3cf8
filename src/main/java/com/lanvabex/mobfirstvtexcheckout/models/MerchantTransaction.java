/*
 * Parses a transaction's id, merchant name and list of payments from JSON, reading each payment
 * through Payment's string constructor, and returns them through accessors.
 */
package com.lanvabex.mobfirstvtexcheckout.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A payment transaction that placing an order opened, with the payments it expects.
 */
public class MerchantTransaction implements Serializable {

    private String transactionId;
    private String merchantName;
    private List<Payment> payments;

    /**
     * Stores the given list as it is, without copying.
     */
    public MerchantTransaction(String transactionId, String merchantName, List<Payment> payments) {
        this.transactionId = transactionId;
        this.merchantName = merchantName;
        this.payments = payments;
    }

    /**
     * Rejects null, empty or "null" text; transactionId, merchantName and a payments array are all
     * required.
     */
    public MerchantTransaction(String jsonString) throws Exception {

        if (jsonString == null || jsonString.equalsIgnoreCase("null") || jsonString.equalsIgnoreCase("")) {
            throw new Exception();
        }

        List<Payment> payments = new ArrayList<>();
        JSONObject jsonObject = new JSONObject(jsonString);
        // Payments are parsed first, so a bad entry fails the whole object before the ids are
        // read. An empty array yields an empty list.
        JSONArray jsonArray = jsonObject.getJSONArray("payments");

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonInnerObject = jsonArray.getJSONObject(i);
            payments.add(new Payment(jsonInnerObject.toString()));
        }

        this.transactionId = jsonObject.getString("transactionId");
        this.merchantName = jsonObject.getString("merchantName");
        this.payments = payments;
    }

    public String transactionId() {
        return this.transactionId;
    }

    public String merchantName() {
        return this.merchantName;
    }

    public List<Payment> payments() {
        return this.payments;
    }
}

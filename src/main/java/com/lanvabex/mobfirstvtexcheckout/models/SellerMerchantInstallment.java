/*
 * Value object for one installment of a seller's merchant. It holds an id, the installment count,
 * whether interest applies, the interest rate, and long amounts for the installment value and the
 * total. It is filled either directly from six arguments or from a JSON string, and each field is
 * exposed through a read-only accessor with no derived values.
 */
package com.lanvabex.mobfirstvtexcheckout.models;

import java.io.Serializable;

import org.json.JSONObject;

public class SellerMerchantInstallment implements Serializable {

    private String id;
    private int count;
    private boolean hasInterestRate;
    private long interestRate;
    private long value;
    private long total;

    public SellerMerchantInstallment(
            String id,
            int count,
            boolean hasInterestRate,
            long interestRate,
            long value,
            long total) {

        this.id = id;
        this.count = count;
        this.hasInterestRate = hasInterestRate;
        this.interestRate = interestRate;
        this.value = value;
        this.total = total;
    }

    public SellerMerchantInstallment(String jsonString) throws Exception {

        // Null, "null" in any case, or empty input throws an Exception with no message before
        // parsing.
        if (jsonString == null || jsonString.equalsIgnoreCase("null") || jsonString.equalsIgnoreCase("")) {
            throw new Exception();
        }

        JSONObject jsonObject = new JSONObject(jsonString);

        // All six keys are required. org.json's getters throw a JSONException on the first one
        // that is missing or cannot be converted to the requested type.
        this.id = jsonObject.getString("id");
        this.count = jsonObject.getInt("count");
        this.hasInterestRate = jsonObject.getBoolean("hasInterestRate");
        this.interestRate = jsonObject.getLong("interestRate");
        this.value = jsonObject.getLong("value");
        this.total = jsonObject.getLong("total");
    }

    public String id() {
        return this.id;
    }

    public int count() {
        return this.count;
    }

    public boolean hasInterestRate() {
        return this.hasInterestRate;
    }

    public long interestRate() {
        return this.interestRate;
    }

    public long value() {
        return this.value;
    }

    public long total() {
        return this.total;
    }
}

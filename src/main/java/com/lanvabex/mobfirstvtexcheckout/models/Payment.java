/*
 * Holds one payment of a placed order: the payment system, long amounts for value and reference
 * value, the installment count and the interest rate. It can be built from all five values or from
 * a JSON string that supplies only paymentSystem, value and referenceValue. In the JSON case
 * installmentCount and interestRate stay at zero until setInstallmentCount and setInterestRate
 * run, as PlaceOrderReturnObject.setInstallmentData does.
 */
package com.lanvabex.mobfirstvtexcheckout.models;

import java.io.Serializable;

import org.json.JSONObject;

public class Payment implements Serializable {

    private String paymentSystem;
    private int installmentCount;
    private long interestRate;
    private long value;
    private long referenceValue;

    public Payment(
            String paymentSystem,
            long value,
            long referenceValue,
            int installmentCount,
            long interestRate) {

        this.paymentSystem = paymentSystem;
        this.value = value;
        this.referenceValue = referenceValue;
        this.installmentCount = installmentCount;
        this.interestRate = interestRate;
    }

    public Payment(String jsonString) throws Exception {

        // A null reference, the text "null" in any letter case, or an empty string is rejected
        // with an Exception that has no message, before any parsing.
        if (jsonString == null || jsonString.equalsIgnoreCase("null") || jsonString.equalsIgnoreCase("")) {
            throw new Exception();
        }

        JSONObject jsonObject = new JSONObject(jsonString);

        // Each org.json getter throws a JSONException when its key is missing, so all three keys
        // are required.
        this.paymentSystem = jsonObject.getString("paymentSystem");
        this.value = jsonObject.getLong("value");
        this.referenceValue = jsonObject.getLong("referenceValue");
    }

    public String paymentSystem() {
        return this.paymentSystem;
    }

    public long value() {
        return this.value;
    }

    public long referenceValue() {
        return this.referenceValue;
    }

    public int installmentCount() {
        return this.installmentCount;
    }

    public long interestRate() {
        return this.interestRate;
    }

    public void setInstallmentCount(int installmentCount) {
        this.installmentCount = installmentCount;
    }

    public void setInterestRate(long interestRate) {
        this.interestRate = interestRate;
    }
}

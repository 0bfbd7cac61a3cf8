/*
 * Holds one payment system's installment offer parsed from a simulation, plus choices made later:
 * a selected installment count and the amounts with and without interest. selectInstallmentCount,
 * setValueWithInterest and setReferenceValue fill that state. toJsonObject turns it into a payment
 * entry and looks up the chosen count's interest rate among installments. Until those setters are
 * called, the count, the rate and both amounts are written as 0.
 */
package com.lanvabex.mobfirstvtexcheckout.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The installment counts that one payment system offers for a simulation. value is the items'
 * total without shipping.
 */
public class InstallmentOption implements Serializable {

    private String paymentSystem;
    private String bin;
    private String paymentName;
    private String paymentGroupName;
    private long value;
    private List<Installment> installments;
    /**
     * Stays 0 until selectInstallmentCount is called; a count of 0 or below reads as no choice.
     */
    private int selectedInstallmentCount;
    private long valueWithInterest;
    private long referenceValue;

    /**
     * Leaves the selection and both amounts at 0.
     */
    public InstallmentOption(
            String paymentSystem,
            String bin,
            String paymentName,
            String paymentGroupName,
            long value,
            List<Installment> installments) {

        this.paymentSystem = paymentSystem;
        this.bin = bin;
        this.paymentName = paymentName;
        this.paymentGroupName = paymentGroupName;
        this.value = value;
        this.installments = installments;
    }

    /**
     * Requires an "installments" array and every field but bin, which may be null.
     */
    public InstallmentOption(String jsonString) throws Exception {

        if (jsonString == null || jsonString.equalsIgnoreCase("null") || jsonString.equalsIgnoreCase("")) {
            throw new Exception();
        }

        List<Installment> installments = new ArrayList<>();
        JSONObject jsonObject = new JSONObject(jsonString);
        // A missing installments key throws here, before any other field is read. An empty array
        // gives an empty list, and selectedInterestRate then always returns 0.
        JSONArray jsonArray = jsonObject.getJSONArray("installments");

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonInnerObject = jsonArray.getJSONObject(i);
            // Each entry is turned back into text so that Installment's string constructor can
            // check it.
            installments.add(new Installment(jsonInnerObject.toString()));
        }

        this.paymentSystem = jsonObject.getString("paymentSystem");
        // bin is optional: a key that is absent or JSON null gives null.
        this.bin = jsonObject.isNull("bin") ? null : jsonObject.getString("bin");
        this.paymentName = jsonObject.getString("paymentName");
        this.paymentGroupName = jsonObject.getString("paymentGroupName");
        this.value = jsonObject.getLong("value");
        this.installments = installments;
    }

    public String paymentSystem() {
        return this.paymentSystem;
    }

    public String bin() {
        return this.bin;
    }

    public String paymentName() {
        return this.paymentName;
    }

    public String paymentGroupName() {
        return this.paymentGroupName;
    }

    public long value() {
        return this.value;
    }

    public List<Installment> installments() {
        return this.installments;
    }

    /**
     * The count is not checked against installments; an unknown count is still written out, with
     * interest rate 0.
     */
    public void selectInstallmentCount(int count) {
        this.selectedInstallmentCount = count;
    }

    public boolean installmentCountSelected() {
        return this.selectedInstallmentCount > 0;
    }

    public int selectedInstallmentCount() {
        return this.selectedInstallmentCount;
    }

    /**
     * The interest rate of the installment with the selected count, 0 when none has it.
     */
    public long selectedInterestRate() {
        // Returns the first match, so with duplicate counts the earlier entry wins. For example,
        // with counts 1, 3 and 6 and 3 selected, the second entry's rate is returned.
        for (Installment installment : this.installments) {
            if (installment.count() == this.selectedInstallmentCount) {
                return installment.interestRate();
            }
        }
        return 0;
    }

    public void setValueWithInterest(long valueWithInterest) {
        this.valueWithInterest = valueWithInterest;
    }

    public void setReferenceValue(long referenceValue) {
        this.referenceValue = referenceValue;
    }

    /**
     * The order's payment entry, with the values that OrderBody sets before writing it.
     */
    public JSONObject toJsonObject() throws Exception {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("paymentSystem", this.paymentSystem);
        // Sends the selected count under "installments", not the list, and sends the
        // interest-bearing amount as "value".
        jsonObject.put("installments", this.selectedInstallmentCount);
        jsonObject.put("installmentsInterestRate", selectedInterestRate());
        jsonObject.put("referenceValue", this.referenceValue);
        jsonObject.put("value", this.valueWithInterest);
        return jsonObject;
    }
}

/*
 * Wraps the list of installment options returned by a simulation. The JSON constructor requires an
 * installmentOptions array and builds each option by re-serializing the element and passing that
 * text to InstallmentOption's string constructor. The accessor returns the stored list itself, so
 * callers that change its elements change this object.
 */
package com.lanvabex.mobfirstvtexcheckout.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaymentData implements Serializable {

    private List<InstallmentOption> installmentOptions;

    public PaymentData(List<InstallmentOption> installmentOptions) {

        this.installmentOptions = installmentOptions;
    }

    public PaymentData(String jsonString) throws Exception {

        // Null, "null" in any case, or empty text throws an Exception with no message.
        if (jsonString == null || jsonString.equalsIgnoreCase("null") || jsonString.equalsIgnoreCase("")) {
            throw new Exception();
        }

        List<InstallmentOption> installmentOptions = new ArrayList<>();
        JSONObject jsonObject = new JSONObject(jsonString);
        JSONArray jsonArray = jsonObject.getJSONArray("installmentOptions");

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonInnerObject = jsonArray.getJSONObject(i);
            installmentOptions.add(new InstallmentOption(jsonInnerObject.toString()));
        }

        this.installmentOptions = installmentOptions;
    }

    public List<InstallmentOption> installmentOptions() {
        return this.installmentOptions;
    }
}

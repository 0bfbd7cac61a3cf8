/*
 * Parses the merchant's payment systems from the payments API answer into id and name pairs, kept
 * in the answer's order.
 */
package com.lanvabex.mobfirstvtexcheckout.models.paymentapi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The merchant's payment systems. A method's id is what CheckoutApi.simulate takes as its payment
 * method id.
 */
public class PaymentMethodsReturnObject implements Serializable {

    private List<PaymentMethod> paymentMethods;

    public PaymentMethodsReturnObject(List<PaymentMethod> paymentMethods) {
        this.paymentMethods = paymentMethods;
    }

    public PaymentMethodsReturnObject(String jsonString) throws Exception {

        // A missing, blank or literal "null" answer throws a bare Exception before parsing.
        if (jsonString == null || jsonString.equalsIgnoreCase("null") || jsonString.equalsIgnoreCase("")) {
            throw new Exception();
        }

        List<PaymentMethod> paymentMethods = new ArrayList<>();
        // This answer must be a top-level JSON array, unlike the installments answer, which is an
        // object holding the array.
        JSONArray jsonArray = new JSONArray(jsonString);

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            // getString throws when an entry lacks "id" or "name", so one incomplete entry fails
            // the whole constructor.
            paymentMethods.add(new PaymentMethod(jsonObject.getString("id"), jsonObject.getString("name")));
        }

        this.paymentMethods = paymentMethods;
    }

    public List<PaymentMethod> paymentMethods() {
        return this.paymentMethods;
    }

    /**
     * Holds one entry's id and name exactly as read, with no checks on either.
     */
    public static class PaymentMethod implements Serializable {

        private String id;
        private String name;

        public PaymentMethod(String id, String name) {
            this.id = id;
            this.name = name;
        }

        public String id() {
            return this.id;
        }

        public String name() {
            return this.name;
        }
    }
}

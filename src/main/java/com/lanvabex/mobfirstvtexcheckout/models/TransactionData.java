/*
 * Wraps the merchant transactions of a placed order. The JSON constructor requires a
 * merchantTransactions array and builds each element through MerchantTransaction's string
 * constructor; an exception from any element propagates, and no object is built. The accessor
 * returns the stored list itself, which is how PlaceOrderReturnObject reaches and changes the
 * first transaction's first payment.
 */
package com.lanvabex.mobfirstvtexcheckout.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TransactionData implements Serializable {

    private List<MerchantTransaction> merchantTransactions;

    public TransactionData(List<MerchantTransaction> merchantTransactions) {
        this.merchantTransactions = merchantTransactions;
    }

    public TransactionData(String jsonString) throws Exception {

        if (jsonString == null || jsonString.equalsIgnoreCase("null") || jsonString.equalsIgnoreCase("")) {
            // Null, "null" in any case, or empty input throws an Exception with no message.
            throw new Exception();
        }

        List<MerchantTransaction> merchantTransactions = new ArrayList<>();
        JSONObject jsonObject = new JSONObject(jsonString);
        JSONArray jsonArray = jsonObject.getJSONArray("merchantTransactions");

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonInnerObject = jsonArray.getJSONObject(i);
            merchantTransactions.add(new MerchantTransaction(jsonInnerObject.toString()));
        }

        this.merchantTransactions = merchantTransactions;
    }

    public List<MerchantTransaction> merchantTransactions() {
        return this.merchantTransactions;
    }
}

/*
 * Parses the response to an order placement into its orders and its transaction data, and offers
 * two steps on the result. setInstallmentData writes the chosen installment count and interest
 * rate into the first payment of the first merchant transaction. validate checks that the response
 * has exactly one order, one merchant transaction and one payment, which is the shape that step
 * assumes.
 */
package com.lanvabex.mobfirstvtexcheckout.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlaceOrderReturnObject implements Serializable {

    private List<Order> orders;
    private TransactionData transactionData;

    public PlaceOrderReturnObject(
            TransactionData transactionData,
            List<Order> orders) {

        this.transactionData = transactionData;
        this.orders = orders;
    }

    public PlaceOrderReturnObject(String jsonString) throws Exception {

        if (jsonString == null || jsonString.equalsIgnoreCase("null") || jsonString.equalsIgnoreCase("")) {
            throw new Exception();
        }

        List<Order> orders = new ArrayList<>();
        JSONObject jsonObject = new JSONObject(jsonString);
        JSONArray jsonArray = jsonObject.getJSONArray("orders");

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonInnerObject = jsonArray.getJSONObject(i);
            orders.add(new Order(jsonInnerObject.toString()));
        }

        // transactionData must be a JSON object. getJSONObject throws if it is absent, and that
        // happens after the orders have already been parsed.
        this.transactionData = new TransactionData(jsonObject.getJSONObject("transactionData").toString());
        this.orders = orders;
    }

    public TransactionData transactionData() {
        return this.transactionData;
    }

    public List<Order> orders() {
        return this.orders;
    }

    public void setInstallmentData(int installmentCount, long interestRate) {
        // With no merchant transactions or no payments the call does nothing and reports nothing,
        // so validate is the way to detect that case.
        if (this.transactionData.merchantTransactions().size() > 0) {
            MerchantTransaction merchantTransaction = this.transactionData.merchantTransactions().get(0);

            if (merchantTransaction.payments().size() > 0) {
                Payment payment = merchantTransaction.payments().get(0);

                payment.setInstallmentCount(installmentCount);
                payment.setInterestRate(interestRate);
            }
        }
    }

    public boolean validate() {
        // For example, two orders or a transaction with zero payments both return false. Only
        // counts of exactly one order, one transaction and one payment pass.
        if (this.orders.size() == 0 || this.orders.size() > 1) {
            return false;
        }

        if (this.transactionData.merchantTransactions().size() == 0 || this.transactionData.merchantTransactions().size() > 1) {
            return false;
        }

        if (this.transactionData.merchantTransactions().get(0).payments().size() == 0 || this.transactionData.merchantTransactions().get(0).payments().size() > 1) {
            return false;
        }

        return true;
    }
}

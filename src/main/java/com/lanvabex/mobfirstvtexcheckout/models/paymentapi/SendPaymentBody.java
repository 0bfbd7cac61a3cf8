/*
 * Builds the payments API request body for a placed order, taking every amount and the transaction
 * from the PlaceOrderReturnObject it was given. toJsonObject returns a one-element JSON array. Its
 * payment object carries the payment system, installment count, interest rate, value and reference
 * value, the card fields when a card was supplied, and a nested transaction object with the id and
 * merchant name.
 */
package com.lanvabex.mobfirstvtexcheckout.models.paymentapi;

import com.lanvabex.mobfirstvtexcheckout.models.MerchantTransaction;
import com.lanvabex.mobfirstvtexcheckout.models.Payment;
import com.lanvabex.mobfirstvtexcheckout.models.PlaceOrderReturnObject;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Request body that pays a placed order: the first payment of its first merchant transaction,
 * with the card's fields when a card is given.
 */
public class SendPaymentBody implements Serializable {

    private PlaceOrderReturnObject placeOrderReturnObject;
    private CreditCard creditCard;

    /**
     * creditCard may be null, as for a bank invoice payment.
     */
    public SendPaymentBody(PlaceOrderReturnObject placeOrderReturnObject, CreditCard creditCard) {
        this.placeOrderReturnObject = placeOrderReturnObject;
        this.creditCard = creditCard;
    }

    public JSONArray toJsonObject() throws Exception {
        // get(0) throws IndexOutOfBoundsException when the order has no merchant transaction or
        // that transaction has no payment.
        MerchantTransaction merchantTransaction = this.placeOrderReturnObject.transactionData().merchantTransactions().get(0);
        Payment payment = merchantTransaction.payments().get(0);

        JSONObject paymentObject = new JSONObject();
        paymentObject.put("paymentSystem", payment.paymentSystem());
        paymentObject.put("installments", payment.installmentCount());
        paymentObject.put("installmentsInterestRate", payment.interestRate());
        paymentObject.put("value", payment.value());
        paymentObject.put("referenceValue", payment.referenceValue());

        // With a null card, as for a bank invoice, the "fields" key is left out entirely rather
        // than written as null.
        if (this.creditCard != null) {
            paymentObject.put("fields", this.creditCard.toJson());
        }

        JSONObject transactionObject = new JSONObject();
        transactionObject.put("id", merchantTransaction.transactionId());
        transactionObject.put("merchantName", merchantTransaction.merchantName());
        // The transaction object is nested inside the payment object, not placed beside it in the
        // array.
        paymentObject.put("transaction", transactionObject);

        // The body is an array even though it holds one payment, so the payment object is wrapped
        // before it is returned.
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(paymentObject);
        return jsonArray;
    }
}

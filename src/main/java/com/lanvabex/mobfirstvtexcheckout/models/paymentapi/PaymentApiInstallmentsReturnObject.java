/*
 * Parses the payments API's installment offers into a list and finds the total for one installment
 * count. The JSON constructor hands each entry of the answer's "installments" array, as JSON text,
 * to SellerMerchantInstallment. valueWithInterest then scans that list in order.
 */
package com.lanvabex.mobfirstvtexcheckout.models.paymentapi;

import com.lanvabex.mobfirstvtexcheckout.models.SellerMerchantInstallment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The installments that the payments API offers for a value and a payment system.
 */
public class PaymentApiInstallmentsReturnObject implements Serializable {

    private List<SellerMerchantInstallment> installments;

    public PaymentApiInstallmentsReturnObject(List<SellerMerchantInstallment> installments) {
        this.installments = installments;
    }

    public PaymentApiInstallmentsReturnObject(String jsonString) throws Exception {

        // A missing, blank or literal "null" answer throws a bare Exception with no message,
        // before any parsing is tried.
        if (jsonString == null || jsonString.equalsIgnoreCase("null") || jsonString.equalsIgnoreCase("")) {
            throw new Exception();
        }

        List<SellerMerchantInstallment> installments = new ArrayList<>();
        JSONObject jsonObject = new JSONObject(jsonString);
        // getJSONArray throws when the key is absent or is not an array, so an answer without
        // "installments" fails the constructor.
        JSONArray jsonArray = jsonObject.getJSONArray("installments");

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonInnerObject = jsonArray.getJSONObject(i);
            installments.add(new SellerMerchantInstallment(jsonInnerObject.toString()));
        }

        this.installments = installments;
    }

    public List<SellerMerchantInstallment> installments() {
        return this.installments;
    }

    /**
     * The total, interest included, of the installment with this count. Throws when none has it.
     */
    public long valueWithInterest(int count) throws Exception {
        // The first installment whose count matches wins and later duplicates are ignored: with
        // counts 1, 3, 3 and count 3, the first 3's total is returned.
        for (SellerMerchantInstallment installment : this.installments) {
            if (installment.count() == count) {
                return installment.total();
            }
        }
        // Reached when the list is empty or no count matches. The message carries the count that
        // was asked for.
        throw new Exception(String.format("No installment with count %d", count));
    }
}

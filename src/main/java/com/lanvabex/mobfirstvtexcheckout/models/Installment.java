package com.lanvabex.mobfirstvtexcheckout.models;

import org.json.JSONObject;

/**
 * One installment count that a simulation's installment option offers: a
 * SellerMerchantInstallment without the id, which a simulation does not give.
 */
public class Installment extends SellerMerchantInstallment {

    public Installment(int count, boolean hasInterestRate, long interestRate, long value, long total) {
        // The id slot of SellerMerchantInstallment is always null here.
        super(null, count, hasInterestRate, interestRate, value, total);
    }

    /**
     * Requires count, hasInterestRate, interestRate, value and total.
     */
    public Installment(String jsonString) throws Exception {
        // The string is checked and parsed by a static helper so that this() can stay the first
        // statement.
        this(parse(jsonString));
    }

    private Installment(JSONObject jsonObject) throws Exception {
        this(jsonObject.getInt("count"),
                jsonObject.getBoolean("hasInterestRate"),
                jsonObject.getLong("interestRate"),
                jsonObject.getLong("value"),
                jsonObject.getLong("total"));
    }

    private static JSONObject parse(String jsonString) throws Exception {

        // Null input, the text "null" or an empty string throws before parsing.
        if (jsonString == null || jsonString.equalsIgnoreCase("null") || jsonString.equalsIgnoreCase("")) {
            throw new Exception();
        }

        return new JSONObject(jsonString);
    }
}

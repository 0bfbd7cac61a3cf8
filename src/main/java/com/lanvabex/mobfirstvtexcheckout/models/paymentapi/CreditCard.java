/*
 * Holds a card's holder name, number, validation code and due date as strings. They are parsed
 * from or written to JSON under the same four keys, so when all four are set, toJson's output is
 * accepted by the string constructor.
 */
package com.lanvabex.mobfirstvtexcheckout.models.paymentapi;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The card that pays an order. Its JSON names are those of the payment's "fields".
 */
public class CreditCard implements Serializable {

    private String holderName;
    private String cardNumber;
    private String validationCode;
    private String dueDate;

    /**
     * No format check is made on any field; the due date is kept exactly as given.
     */
    public CreditCard(String holderName, String cardNumber, String validationCode, String dueDate) {
        this.holderName = holderName;
        this.cardNumber = cardNumber;
        this.validationCode = validationCode;
        this.dueDate = dueDate;
    }

    /**
     * Rejects null, empty or "null" text, and each of the four keys must be present.
     */
    public CreditCard(String jsonString) throws Exception {

        if (jsonString == null || jsonString.equalsIgnoreCase("null") || jsonString.equalsIgnoreCase("")) {
            throw new Exception();
        }

        JSONObject jsonObject = new JSONObject(jsonString);

        this.holderName = jsonObject.getString("holderName");
        this.cardNumber = jsonObject.getString("cardNumber");
        this.validationCode = jsonObject.getString("validationCode");
        this.dueDate = jsonObject.getString("dueDate");
    }

    public String holderName() {
        return this.holderName;
    }

    public String cardNumber() {
        return this.cardNumber;
    }

    public String validationCode() {
        return this.validationCode;
    }

    public String dueDate() {
        return this.dueDate;
    }

    /**
     * A null field is dropped, since org.json removes a key put with null.
     */
    public JSONObject toJson() throws Exception {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("holderName", this.holderName);
        jsonObject.put("cardNumber", this.cardNumber);
        jsonObject.put("validationCode", this.validationCode);
        jsonObject.put("dueDate", this.dueDate);
        return jsonObject;
    }
}

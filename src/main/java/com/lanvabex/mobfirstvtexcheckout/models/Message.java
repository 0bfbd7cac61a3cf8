/*
 * Holds a simulation message's code, text and status. It is built directly or from a JSON object
 * in which all three keys must be present.
 */
package com.lanvabex.mobfirstvtexcheckout.models;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A note that a simulation returns, such as an item out of stock.
 */
public class Message implements Serializable {

    private String code;
    private String text;
    private String status;

    public Message(String code, String text, String status) {
        this.code = code;
        this.text = text;
        this.status = status;
    }

    /**
     * Throws a bare Exception on null, empty or "null" text, and a JSON error when the text is not
     * an object or lacks one of the keys.
     */
    public Message(String jsonString) throws Exception {

        if (jsonString == null || jsonString.equalsIgnoreCase("null") || jsonString.equalsIgnoreCase("")) {
            throw new Exception();
        }

        JSONObject jsonObject = new JSONObject(jsonString);

        this.code = jsonObject.getString("code");
        this.text = jsonObject.getString("text");
        this.status = jsonObject.getString("status");
    }

    public String code() {
        return this.code;
    }

    public String text() {
        return this.text;
    }

    public String status() {
        return this.status;
    }
}

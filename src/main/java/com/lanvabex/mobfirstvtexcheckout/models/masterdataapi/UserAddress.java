/*
 * Holds the thirteen string fields of one customer address and moves them between Java and JSON.
 * The string constructor reads any subset of the keys and leaves absent ones null. toJsonObject
 * writes the same key names back, so its output can be read again by the string constructor. An
 * address built with a null id is written without an id key. No field is validated on either side,
 * so checks on content rest with the callers.
 */
package com.lanvabex.mobfirstvtexcheckout.models.masterdataapi;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A customer address (Master Data AD document) with the fields that MasterDataApi asks for.
 */
public class UserAddress implements Serializable {

    /**
     * Identifies the stored address; every other field is free text, with no checks here.
     */
    private String id;
    private String street;
    private String number;
    private String neighborhood;
    private String postalCode;
    private String city;
    private String state;
    private String country;
    /**
     * Free text; no set of allowed values is enforced in this class.
     */
    private String addressType;
    private String addressName;
    private String receiverName;
    private String complement;
    private String reference;

    /**
     * id is null for an address that is still to be created.
     */
    public UserAddress(
            String id,
            String street,
            String number,
            String neighborhood,
            String postalCode,
            String city,
            String state,
            String country,
            String addressType,
            String addressName,
            String receiverName,
            String complement,
            String reference) {

        // Each argument is stored as given, with nothing checked or trimmed, so a null passes
        // straight through to toJsonObject.
        this.id = id;
        this.street = street;
        this.number = number;
        this.neighborhood = neighborhood;
        this.postalCode = postalCode;
        this.city = city;
        this.state = state;
        this.country = country;
        this.addressType = addressType;
        this.addressName = addressName;
        this.receiverName = receiverName;
        this.complement = complement;
        this.reference = reference;
    }

    /**
     * Reads one address object. A field that is absent is null.
     */
    public UserAddress(String jsonString) throws Exception {

        // Only null, empty or "null" text is rejected, so "{}" parses into an address whose fields
        // are all null. Text that is not a JSON object makes the JSONObject parse throw.
        if (jsonString == null || jsonString.equalsIgnoreCase("null") || jsonString.equalsIgnoreCase("")) {
            throw new Exception();
        }

        JSONObject jsonObject = new JSONObject(jsonString);

        // optString turns a non-string value into text, so a number such as 123 becomes "123".
        this.id = jsonObject.optString("id", null);
        this.street = jsonObject.optString("street", null);
        this.number = jsonObject.optString("number", null);
        this.neighborhood = jsonObject.optString("neighborhood", null);
        this.postalCode = jsonObject.optString("postalCode", null);
        this.city = jsonObject.optString("city", null);
        this.state = jsonObject.optString("state", null);
        this.country = jsonObject.optString("country", null);
        this.addressType = jsonObject.optString("addressType", null);
        this.addressName = jsonObject.optString("addressName", null);
        this.receiverName = jsonObject.optString("receiverName", null);
        this.complement = jsonObject.optString("complement", null);
        this.reference = jsonObject.optString("reference", null);
    }

    public String id() {
        return this.id;
    }

    public String street() {
        return this.street;
    }

    public String number() {
        return this.number;
    }

    public String neighborhood() {
        return this.neighborhood;
    }

    public String postalCode() {
        return this.postalCode;
    }

    public String city() {
        return this.city;
    }

    public String state() {
        return this.state;
    }

    public String country() {
        return this.country;
    }

    public String addressType() {
        return this.addressType;
    }

    public String addressName() {
        return this.addressName;
    }

    public String receiverName() {
        return this.receiverName;
    }

    public String complement() {
        return this.complement;
    }

    public String reference() {
        return this.reference;
    }

    /**
     * Every field that the string constructor reads; a null field is left out.
     */
    public JSONObject toJsonObject() throws Exception {
        JSONObject jsonObject = new JSONObject();
        // No key is required on this side either; an address with every field null is written as
        // an empty object.
        jsonObject.put("id", this.id);
        jsonObject.put("street", this.street);
        jsonObject.put("number", this.number);
        jsonObject.put("neighborhood", this.neighborhood);
        jsonObject.put("postalCode", this.postalCode);
        jsonObject.put("city", this.city);
        jsonObject.put("state", this.state);
        jsonObject.put("country", this.country);
        jsonObject.put("addressType", this.addressType);
        jsonObject.put("addressName", this.addressName);
        jsonObject.put("receiverName", this.receiverName);
        jsonObject.put("complement", this.complement);
        jsonObject.put("reference", this.reference);
        return jsonObject;
    }
}

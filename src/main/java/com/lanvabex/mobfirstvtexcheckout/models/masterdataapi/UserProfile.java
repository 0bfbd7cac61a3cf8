/*
 * Holds seven profile strings and converts them to and from JSON. The string constructor takes a
 * search result array and reads only its first element, with every key optional. toJsonObject
 * writes a single object, not an array, so its output cannot be passed back to the string
 * constructor as it is.
 */
package com.lanvabex.mobfirstvtexcheckout.models.masterdataapi;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A customer profile (Master Data CL document) with the fields that MasterDataApi asks for.
 */
public class UserProfile implements Serializable {

    private String id;
    private String email;
    private String firstName;
    private String lastName;
    private String documentType;
    private String document;
    private String phone;

    /**
     * Stores each argument as given, with no checks on format or presence.
     */
    public UserProfile(
            String id,
            String email,
            String firstName,
            String lastName,
            String documentType,
            String document,
            String phone) {

        this.id = id;
        this.email = email;
        this.firstName = firstName;
        this.lastName = lastName;
        this.documentType = documentType;
        this.document = document;
        this.phone = phone;
    }

    /**
     * Reads the first profile of a JSON array, as the CL search answers. An empty array throws.
     * A field that is absent is null.
     */
    public UserProfile(String jsonString) throws Exception {

        // Rejects null, empty or "null" text; text that is an object rather than an array fails in
        // the JSONArray parse.
        if (jsonString == null || jsonString.equalsIgnoreCase("null") || jsonString.equalsIgnoreCase("")) {
            throw new Exception();
        }

        // Any profiles after the first are ignored: for [{"email":"a"},{"email":"b"}] only "a" is
        // kept.
        JSONObject jsonObject = new JSONArray(jsonString).getJSONObject(0);

        // Each key is optional. optString returns null when the key is absent and otherwise the
        // value as text, so a numeric document such as 123 becomes "123".
        this.id = jsonObject.optString("id", null);
        this.email = jsonObject.optString("email", null);
        this.firstName = jsonObject.optString("firstName", null);
        this.lastName = jsonObject.optString("lastName", null);
        this.documentType = jsonObject.optString("documentType", null);
        this.document = jsonObject.optString("document", null);
        this.phone = jsonObject.optString("phone", null);
    }

    public String id() {
        return this.id;
    }

    public String email() {
        return this.email;
    }

    public String firstName() {
        return this.firstName;
    }

    public String lastName() {
        return this.lastName;
    }

    public String documentType() {
        return this.documentType;
    }

    public String document() {
        return this.document;
    }

    public String phone() {
        return this.phone;
    }

    /**
     * Every field that the string constructor reads; a null field is left out.
     */
    public JSONObject toJsonObject() throws Exception {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", this.id);
        jsonObject.put("email", this.email);
        jsonObject.put("firstName", this.firstName);
        jsonObject.put("lastName", this.lastName);
        jsonObject.put("documentType", this.documentType);
        jsonObject.put("document", this.document);
        jsonObject.put("phone", this.phone);
        return jsonObject;
    }
}

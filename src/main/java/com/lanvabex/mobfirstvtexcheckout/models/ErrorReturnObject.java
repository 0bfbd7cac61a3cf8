/*
 * Carries the code, message and exception text of a failed call, either built directly or parsed
 * from a response body.
 */
package com.lanvabex.mobfirstvtexcheckout.models;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The error body of a failed call: {"error":{"code","message","exception"}}. A body that is not
 * such an object leaves error() null instead of throwing.
 */
public class ErrorReturnObject implements Serializable {

    private Error error;

    public ErrorReturnObject(Error error) {
        this.error = error;
    }

    public ErrorReturnObject(String jsonString) {
        try {
            JSONObject errorObject = new JSONObject(jsonString).getJSONObject("error");
            // The Error is built only after all three reads succeed, so a failure in any read
            // leaves no partial error. A key that is absent or JSON null gives null. exception
            // takes any JSON value as text, so {"a":1} becomes the string {"a":1}.
            this.error = new Error(
                    errorObject.isNull("code") ? null : errorObject.getString("code"),
                    errorObject.isNull("message") ? null : errorObject.getString("message"),
                    errorObject.isNull("exception") ? null : errorObject.get("exception").toString());
        } catch (Exception ignored) { }
    }

    public Error error() {
        return this.error;
    }

    /**
     * Holds the three error strings; when parsed, any of them may be null.
     */
    public static class Error implements Serializable {

        private String code;
        private String message;
        private String exception;

        public Error(String code, String message, String exception) {
            this.code = code;
            this.message = message;
            this.exception = exception;
        }

        public String code() {
            return this.code;
        }

        public String message() {
            return this.message;
        }

        public String exception() {
            return this.exception;
        }
    }
}

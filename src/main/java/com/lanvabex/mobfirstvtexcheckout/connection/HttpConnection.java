/*
 * Thin synchronous wrapper over OkHttp for GET, POST, PUT and PATCH requests that return the
 * response body as a string. Each method follows the same path: append a query string built from
 * the parameter map, add every header, attach a JSON body or an empty one for the methods that
 * need a body, run the call on the current thread, and check the status code against the accepted
 * list. On an unaccepted code the body is parsed as an ErrorReturnObject and an Exception carrying
 * its error message is thrown, or one with no message when there is no error field. Because each
 * call blocks, callers must run it off the Android main thread.
 */
package com.lanvabex.mobfirstvtexcheckout.connection;

import com.lanvabex.mobfirstvtexcheckout.models.ErrorReturnObject;

import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpConnection {
    
    /**
     * Encoding used by URLEncoder for query parameter values.
     */
    private static final String charset = "UTF-8";
    
    /**
     * Each HttpConnection has its own client: 10 seconds to connect or write and 20 seconds to
     * read, after which execute throws.
     */
    private OkHttpClient client = new OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .writeTimeout(10, TimeUnit.SECONDS)
        .readTimeout(20, TimeUnit.SECONDS)
        .build();
    
    /**
     * Blocking GET that returns the body on an accepted status code and throws otherwise, as the
     * shared path described above.
     */
    public String doGet(String stringUrl, Map<String, String> headers, Map<String, String> parameters, int[] expectedResponseCodes) throws Exception {
        
        // With a null map the string stays empty and the URL is used as given.
        String stringParameters = "";
        
        if (parameters != null) {
            boolean firstParameter = true;
            // Parameters follow map order; the first gets "?", the rest "&", e.g. {a="1 2", b="x"}
            // becomes "?a=1+2&b=x". Only values are encoded, so keys must already be URL-safe.
            for (Map.Entry<String, String> parameter : parameters.entrySet()) {
                if (firstParameter) {
                    stringParameters += String.format("?%s=%s", parameter.getKey(), URLEncoder.encode(parameter.getValue(), charset));
                    firstParameter = false;
                } else {
                    stringParameters += String.format("&%s=%s", parameter.getKey(), URLEncoder.encode(parameter.getValue(), charset));
                }
            }
        }

        Request.Builder builder = new Request.Builder();
        // A malformed URL makes new URL throw MalformedURLException before any request is sent.
        builder.url(new URL(stringParameters == null ? stringUrl : String.format("%s%s", stringUrl, stringParameters)));

        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // addHeader appends rather than replaces, so a name already present is sent twice.
                builder.addHeader(header.getKey(), header.getValue());
            }
        }

        // execute blocks until a response arrives or a timeout fires; network errors throw
        // IOException to the caller.
        Response response = client.newCall(builder.build()).execute();
        
        int resposeCode = response.code();
        boolean validResponseCode = false;
        
        // A response is accepted if its code matches any entry; an empty array rejects every
        // response.
        for (int i=0; i<expectedResponseCodes.length; i++) {
            if (resposeCode == expectedResponseCodes[i]) {
                validResponseCode = true;
            }
        }

        if (!validResponseCode) {
            // The error body is read once here; if ErrorReturnObject cannot parse it, that
            // exception propagates instead.
            ErrorReturnObject errorReturnObject = new ErrorReturnObject(response.body().string());
            
            if (errorReturnObject != null && errorReturnObject.error() != null) {
                throw new Exception(errorReturnObject.error().message());
            }

            // Thrown with a null message when the error body has no error field.
            throw new Exception();
        }
        
        // The success body is returned raw for the caller's model classes to parse.
        return response.body().string();
    }

    /**
     * Same request path as doGet, plus a POST body.
     */
    public String doPost(String stringUrl, Map<String, String> headers, Map<String, String> parameters, String body, int[] expectedResponseCodes) throws Exception {
    
        String stringParameters = "";
    
        if (parameters != null) {
            boolean firstParameter = true;
            for (Map.Entry<String, String> parameter : parameters.entrySet()) {
                if (firstParameter) {
                    stringParameters += String.format("?%s=%s", parameter.getKey(), URLEncoder.encode(parameter.getValue(), charset));
                    firstParameter = false;
                } else {
                    stringParameters += String.format("&%s=%s", parameter.getKey(), URLEncoder.encode(parameter.getValue(), charset));
                }
            }
        }
    
        Request.Builder builder = new Request.Builder();
        builder.url(new URL(stringParameters == null ? stringUrl : String.format("%s%s", stringUrl, stringParameters)));
    
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.addHeader(header.getKey(), header.getValue());
            }
        }
    
        if (body != null) {
            // A non-null body is sent as UTF-8 JSON.
            builder.post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body));
        } else {
            // OkHttp requires a body for POST, so a null body becomes an empty one with no content
            // type.
            builder.post(RequestBody.create(null, new byte[0]));
        }
    
        Response response = client.newCall(builder.build()).execute();
    
        int resposeCode = response.code();
        boolean validResponseCode = false;
    
        for (int i=0; i<expectedResponseCodes.length; i++) {
            if (resposeCode == expectedResponseCodes[i]) {
                validResponseCode = true;
            }
        }
    
        if (!validResponseCode) {
            // Error handling matches doGet: the server's error message is thrown if present,
            // otherwise a message-less Exception.
            ErrorReturnObject errorReturnObject = new ErrorReturnObject(response.body().string());
        
            if (errorReturnObject != null && errorReturnObject.error() != null) {
                throw new Exception(errorReturnObject.error().message());
            }
        
            throw new Exception();
        }
    
        return response.body().string();
    }

    /**
     * Same as doPost but sends the body with PUT.
     */
    public String doPut(String stringUrl, Map<String, String> headers, Map<String, String> parameters, String body, int[] expectedResponseCodes) throws Exception {
    
        String stringParameters = "";
    
        if (parameters != null) {
            boolean firstParameter = true;
            for (Map.Entry<String, String> parameter : parameters.entrySet()) {
                if (firstParameter) {
                    stringParameters += String.format("?%s=%s", parameter.getKey(), URLEncoder.encode(parameter.getValue(), charset));
                    firstParameter = false;
                } else {
                    stringParameters += String.format("&%s=%s", parameter.getKey(), URLEncoder.encode(parameter.getValue(), charset));
                }
            }
        }
    
        Request.Builder builder = new Request.Builder();
        builder.url(new URL(stringParameters == null ? stringUrl : String.format("%s%s", stringUrl, stringParameters)));
    
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.addHeader(header.getKey(), header.getValue());
            }
        }

        if (body != null) {
            builder.put(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body));
        } else {
            // PUT also requires a body in OkHttp, so a null body becomes an empty one.
            builder.put(RequestBody.create(null, new byte[0]));
        }

        Response response = client.newCall(builder.build()).execute();

        int resposeCode = response.code();
        boolean validResponseCode = false;

        for (int i=0; i<expectedResponseCodes.length; i++) {
            if (resposeCode == expectedResponseCodes[i]) {
                validResponseCode = true;
            }
        }

        if (!validResponseCode) {
            // The error body is parsed the same way as in doGet and doPost.
            ErrorReturnObject errorReturnObject = new ErrorReturnObject(response.body().string());

            if (errorReturnObject != null && errorReturnObject.error() != null) {
                throw new Exception(errorReturnObject.error().message());
            }

            throw new Exception();
        }

        return response.body().string();
    }

    /**
     * Same as doPost but sends the body with PATCH.
     */
    public String doPatch(String stringUrl, Map<String, String> headers, Map<String, String> parameters, String body, int[] expectedResponseCodes) throws Exception {

        String stringParameters = "";

        if (parameters != null) {
            boolean firstParameter = true;
            for (Map.Entry<String, String> parameter : parameters.entrySet()) {
                if (firstParameter) {
                    stringParameters += String.format("?%s=%s", parameter.getKey(), URLEncoder.encode(parameter.getValue(), charset));
                    firstParameter = false;
                } else {
                    stringParameters += String.format("&%s=%s", parameter.getKey(), URLEncoder.encode(parameter.getValue(), charset));
                }
            }
        }

        Request.Builder builder = new Request.Builder();
        builder.url(new URL(stringParameters == null ? stringUrl : String.format("%s%s", stringUrl, stringParameters)));

        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.addHeader(header.getKey(), header.getValue());
            }
        }

        if (body != null) {
            builder.patch(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body));
        } else {
            // PATCH also requires a body in OkHttp, so a null body becomes an empty one.
            builder.patch(RequestBody.create(null, new byte[0]));
        }

        Response response = client.newCall(builder.build()).execute();

        int resposeCode = response.code();
        boolean validResponseCode = false;

        for (int i=0; i<expectedResponseCodes.length; i++) {
            if (resposeCode == expectedResponseCodes[i]) {
                validResponseCode = true;
            }
        }

        if (!validResponseCode) {
            // A status outside the accepted list throws the server's error message when one is
            // present.
            ErrorReturnObject errorReturnObject = new ErrorReturnObject(response.body().string());

            if (errorReturnObject != null && errorReturnObject.error() != null) {
                throw new Exception(errorReturnObject.error().message());
            }

            throw new Exception();
        }

        // The body can be read only once, so it is read only on the success path and returned.
        return response.body().string();
    }
}

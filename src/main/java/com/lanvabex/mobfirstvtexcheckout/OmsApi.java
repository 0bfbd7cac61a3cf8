/*
 * Fetches an order and extracts the URL of its bank invoice, taken from the first payment of the
 * first transaction under paymentData. The request runs on a new thread with app key/token
 * headers, and the outcome goes to the listener as either the URL or a failure message.
 */
package com.lanvabex.mobfirstvtexcheckout;

import com.lanvabex.mobfirstvtexcheckout.connection.HttpConnection;
import com.lanvabex.mobfirstvtexcheckout.events.omsapi.BankInvoiceListener;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OmsApi {

    private HttpConnection http;
    private Map<String, String> headers;
    private String accountName;

    public OmsApi(String accountName, String vtexApiKey, String vtexApiToken) {
        this.http = new HttpConnection();
        this.headers = new LinkedHashMap<>();
        headers.put("Accept", "application/json");
        headers.put("Content-Type", "application/json");
        headers.put("X-VTEX-API-AppKey", vtexApiKey);
        headers.put("X-VTEX-API-AppToken", vtexApiToken);

        this.accountName = accountName;
    }

    public void getBankInvoice(String orderId, BankInvoiceListener listener) {
        if (orderId != null) {
            new Thread(new Runnable() {
                public void run() {
                    try {
                        // Private order endpoint on the account's host; 200 is the only expected
                        // status.
                        String response = http.doGet(String.format("https://%s.vtexcommercestable.com.br/api/oms/pvt/orders/%s", accountName, orderId), headers, null, new int[]{200});
                        JSONObject jsonObject = new JSONObject(response);
                        // getJSONObject, getJSONArray and getString throw a JSONException when a
                        // key is missing. The catch below turns that into a failure carrying the
                        // exception's message.
                        JSONObject paymentDataObject = jsonObject.getJSONObject("paymentData");

                        JSONArray transactionsArray = paymentDataObject.getJSONArray("transactions");
                        // An empty transactions or payments array is reported as a failure with a
                        // null message and not as an exception; only index 0 of each is read.
                        if (transactionsArray.length() > 0) {
                            JSONObject transactionObject = transactionsArray.getJSONObject(0);

                            JSONArray jsonArray = transactionObject.getJSONArray("payments");
                            if (jsonArray.length() > 0) {
                                JSONObject paymentObject = jsonArray.getJSONObject(0);
                                String url = paymentObject.getString("url");

                                if (url != null) {
                                    listener.bankInvoiceSuccessfullyRetrieved(url);
                                } else {
                                    listener.failedToRetrieveBankInvoice(null);
                                }
                            } else {
                                listener.failedToRetrieveBankInvoice(null);
                            }
                        } else {
                            listener.failedToRetrieveBankInvoice(null);
                        }
                    } catch (Exception e) {
                        listener.failedToRetrieveBankInvoice(e.getMessage());
                    }
                }
            }).start();
        } else {
            listener.failedToRetrieveBankInvoice(null);
        }
    }
}

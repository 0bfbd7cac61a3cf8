/*
 * Wraps three calls to the account's payments service on vtexpayments.com.br: listing payment
 * systems, pricing the first installment option with interest, and sending a card payment for a
 * placed order. Each public method does its HTTP work on a new background thread and reports only
 * through the given listener, so success and failure callbacks arrive off the calling thread.
 * Every request shares one HttpConnection and one header map built in the constructor. sendPayment
 * chains its steps: POST the payment, then CheckoutApi.gatewayCallback, and only when that
 * succeeds store the card and report success.
 */
package com.lanvabex.mobfirstvtexcheckout;

import android.content.Context;

import com.lanvabex.mobfirstvtexcheckout.connection.HttpConnection;
import com.lanvabex.mobfirstvtexcheckout.events.GatewayCallbackListener;
import com.lanvabex.mobfirstvtexcheckout.events.InterestListener;
import com.lanvabex.mobfirstvtexcheckout.events.paymentapi.PaymentListener;
import com.lanvabex.mobfirstvtexcheckout.events.paymentapi.PaymentMethodsListener;
import com.lanvabex.mobfirstvtexcheckout.models.InstallmentOption;
import com.lanvabex.mobfirstvtexcheckout.models.LogisticsInfo;
import com.lanvabex.mobfirstvtexcheckout.models.MerchantTransaction;
import com.lanvabex.mobfirstvtexcheckout.models.PlaceOrderReturnObject;
import com.lanvabex.mobfirstvtexcheckout.models.SimulationReturnObject;
import com.lanvabex.mobfirstvtexcheckout.models.paymentapi.CreditCard;
import com.lanvabex.mobfirstvtexcheckout.models.paymentapi.PaymentApiInstallmentsReturnObject;
import com.lanvabex.mobfirstvtexcheckout.models.paymentapi.PaymentMethodsReturnObject;
import com.lanvabex.mobfirstvtexcheckout.models.paymentapi.SendPaymentBody;
import com.lanvabex.mobfirstvtexcheckout.storage.OneClickCheckoutStorage;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;

public class PaymentApi {

    /**
     * The account name and credentials are kept beyond the headers so sendPayment can build a
     * CheckoutApi for the same account.
     */
    private String accountName;
    private String vtexApiKey;
    private String vtexApiToken;
    private Context context;

    private HttpConnection http = new HttpConnection();
    /**
     * A LinkedHashMap keeps insertion order, so HttpConnection adds these headers to each request
     * in the order the constructor puts them.
     */
    private Map<String,String> headers = new LinkedHashMap<String, String>();

    public PaymentApi(String accountName, String vtexApiKey, String vtexApiToken, Context context) {
        headers.put("Accept", "application/json");
        headers.put("Content-Type", "application/json");
        headers.put("X-VTEX-API-AppKey", vtexApiKey);
        headers.put("X-VTEX-API-AppToken", vtexApiToken);
        this.accountName = accountName;
        this.vtexApiKey = vtexApiKey;
        this.vtexApiToken = vtexApiToken;
        this.context = context;
    }

    /**
     * Accepts only status 200; a non-200 reply, a network error or a parse failure in
     * PaymentMethodsReturnObject all reach failedToRetrievePaymentMethods with the exception
     * message, which can be null.
     */
    public void getPaymentMethods(final PaymentMethodsListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    PaymentMethodsReturnObject paymentMethodsReturnObject = new PaymentMethodsReturnObject(http.doGet(String.format("https://%s.vtexpayments.com.br/api/pvt/merchants/payment-systems", accountName), headers, null, new int[]{200}));
                    listener.paymentMethodsSuccessfullyRetrieved(paymentMethodsReturnObject);
                } catch (Exception e) {
                    listener.failedToRetrievePaymentMethods(e.getMessage());
                }
            }
        }).start();
    }

    /**
     * Null or invalid input is rejected on the caller's thread with a null message, and no request
     * is made in that case.
     */
    public void getValueWithInterest(final SimulationReturnObject simulationReturnObject, final InterestListener listener) {
        if (simulationReturnObject != null) {
            if (!simulationReturnObject.validate()) {
                listener.FailedToRetrieveValueWithInterest(null);
                return;
            }
        } else {
            listener.FailedToRetrieveValueWithInterest(null);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> parameters = new LinkedHashMap<String, String>();
                    // Only the first installment option is used; an empty list throws here and is
                    // reported through the catch below.
                    InstallmentOption installmentOption = simulationReturnObject.paymentData().installmentOptions().get(0);
                    // The total is the option value plus every logistics price, e.g. 10000 with
                    // logistics prices 1500 and 0 gives 11500.
                    long finalPrice = installmentOption.value();
                    for (LogisticsInfo logisticsInfo: simulationReturnObject.logisticsInfo()) {
                        finalPrice = finalPrice + logisticsInfo.price();
                    }
                    // The same total goes out as both the request value and the single payment
                    // detail value; HttpConnection URL-encodes the values but inserts these
                    // bracketed keys unchanged.
                    parameters.put("request.value", String.valueOf(finalPrice));
                    parameters.put("request.paymentDetails[0].id", String.valueOf(installmentOption.paymentSystem()));
                    parameters.put("request.paymentDetails[0].value", String.valueOf(finalPrice));
                    PaymentApiInstallmentsReturnObject paymentApiInstallmentsReturnObject = new PaymentApiInstallmentsReturnObject(http.doGet(String.format("https://%s.vtexpayments.com.br/api/pvt/installments", accountName), headers, parameters, new int[]{200}));
                    // The listener gets the interest-adjusted value for the selected installment
                    // count together with the pre-interest total.
                    listener.ValueWithInterestSuccessfullyRetrieved(paymentApiInstallmentsReturnObject.valueWithInterest(installmentOption.selectedInstallmentCount()), finalPrice);
                } catch (Exception e) {
                    listener.FailedToRetrieveValueWithInterest(e.getMessage());
                }
            }
        }).start();
    }

    /**
     * Validation runs on the caller's thread; a null or invalid order fails at once with a null
     * message, before any thread starts.
     */
    public void sendPayment(final PlaceOrderReturnObject placeOrderReturnObject, final CreditCard creditCard, final PaymentListener listener) {
        if (placeOrderReturnObject != null) {
            if (!placeOrderReturnObject.validate()) {
                listener.FailedToSendPayment(null);
                return;
            }
        } else {
            listener.FailedToSendPayment(null);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The order and card are serialized into the JSON array sent as the request
                    // body.
                    JSONArray body = new SendPaymentBody(placeOrderReturnObject, creditCard).toJsonObject();
                    // The payment is posted to the first merchant transaction's id and only status
                    // 201 counts as success; anything else throws into the catch below.
                    http.doPost(String.format("https://%s.vtexpayments.com.br/api/pub/transactions/%s/payments", accountName, placeOrderReturnObject.transactionData().merchantTransactions().get(0).transactionId()), headers, null, body.toString(), new int[]{201});
                    // A fresh CheckoutApi with the same account and credentials runs the gateway
                    // callback that follows a successful payment post.
                    final CheckoutApi checkoutApi = new CheckoutApi(accountName, vtexApiKey, vtexApiToken, context);
                    checkoutApi.gatewayCallback(placeOrderReturnObject, new GatewayCallbackListener() {
                        @Override
                        public void completedSuccessfully() {
                            // The card is stored only after the gateway callback succeeds, so a
                            // failure at any earlier step never writes it.
                            OneClickCheckoutStorage.setCreditCard(context, creditCard);

                            listener.PaymentSuccessfullyPlaced();
                        }

                        @Override
                        public void error(String message) {
                            listener.FailedToSendPayment(message);
                        }
                    });
                } catch (Exception e) {
                    // This covers failures while building the body, posting the payment or
                    // starting the callback; failures the callback itself reports arrive through
                    // error() above.
                    listener.FailedToSendPayment(e.getMessage());
                }
            }
        }).start();
    }
}

/*
 * Prices a cart, places an order, confirms it with the gateway and then, in oneClickCheckout,
 * repeats the whole purchase from choices saved earlier. These steps share state through
 * OneClickCheckoutStorage, keyed by the Context. A successful simulate saves the postal code and
 * country. A successful placeOrder saves the SLA, delivery window, payment system, installment
 * count, profile and address. validateOneClickCheckout and oneClickCheckout read those values
 * back. Bad input is reported to the listener at once on the calling thread, while network
 * requests run on threads started here.
 */
package com.lanvabex.mobfirstvtexcheckout;

import android.content.Context;

import com.lanvabex.mobfirstvtexcheckout.connection.HttpConnection;
import com.lanvabex.mobfirstvtexcheckout.enums.ErrorType;
import com.lanvabex.mobfirstvtexcheckout.events.GatewayCallbackListener;
import com.lanvabex.mobfirstvtexcheckout.events.InterestListener;
import com.lanvabex.mobfirstvtexcheckout.events.OneClickCheckoutListener;
import com.lanvabex.mobfirstvtexcheckout.events.OrderListener;
import com.lanvabex.mobfirstvtexcheckout.events.SimulationListener;
import com.lanvabex.mobfirstvtexcheckout.events.paymentapi.PaymentListener;
import com.lanvabex.mobfirstvtexcheckout.models.InstallmentOption;
import com.lanvabex.mobfirstvtexcheckout.models.Item;
import com.lanvabex.mobfirstvtexcheckout.models.Order;
import com.lanvabex.mobfirstvtexcheckout.models.OrderBody;
import com.lanvabex.mobfirstvtexcheckout.models.PlaceOrderReturnObject;
import com.lanvabex.mobfirstvtexcheckout.models.SimulationBody;
import com.lanvabex.mobfirstvtexcheckout.models.SimulationReturnObject;
import com.lanvabex.mobfirstvtexcheckout.models.masterdataapi.UserAddress;
import com.lanvabex.mobfirstvtexcheckout.models.masterdataapi.UserProfile;
import com.lanvabex.mobfirstvtexcheckout.models.paymentapi.CreditCard;
import com.lanvabex.mobfirstvtexcheckout.storage.OneClickCheckoutStorage;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CheckoutApi {

    private HttpConnection http;
    /**
     * Sent with every request in this class: JSON accept and content types plus the app key and
     * token. It is built once in the constructor and read by every thread this class starts.
     */
    private Map<String, String> headers;
    private String accountName;

    private Context context;

    /**
     * Kept on their own so placeOrder and oneClickCheckout can build a PaymentApi with the same
     * credentials.
     */
    private String vtexApiKey;
    private String vtexApiToken;

    public CheckoutApi(String accountName, String vtexApiKey, String vtexApiToken, Context context) {
        this.http = new HttpConnection();
        this.headers = new LinkedHashMap<>();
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
     * A null or empty item list, or a null postal code or country, fails at once with a null
     * message and sends no request. paymentMethodId is not checked and goes into the body as
     * given.
     */
    public void simulate(List<Item> items, String postalCode, String country, String paymentMethodId, SimulationListener listener) {
        if (items != null && items.size() > 0) {
            if (postalCode != null && country != null) {
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            JSONObject body = new SimulationBody(items, postalCode, country, paymentMethodId).toJsonObject();
                            // The POST names 200 as its only expected status. Any exception from
                            // the request or from parsing the reply reaches SimulationFailed with
                            // its message.
                            String response = http.doPost(String.format("https://%s.vtexcommercestable.com.br/api/checkout/pub/orderForms/simulation", accountName), headers, null, body.toString(), new int[]{200});
                            SimulationReturnObject simulationReturnObject = new SimulationReturnObject(response);

                            // Saved only after the reply has parsed, so the stored location is one
                            // that produced a simulation; oneClickCheckout reads both values back.
                            OneClickCheckoutStorage.setSimulationPostalCode(context, postalCode);
                            OneClickCheckoutStorage.setSimulationCountry(context, country);

                            listener.SimulationSuccessfull(simulationReturnObject);
                        } catch (Exception e) {
                            listener.SimulationFailed(e.getMessage());
                        }
                    }
                }).start();
            } else {
                listener.SimulationFailed(null);
            }
        } else {
            listener.SimulationFailed(null);
        }
    }

    public void placeOrder(SimulationReturnObject simulationReturnObject, UserProfile userProfile, UserAddress userAddress, OrderListener listener) {
        if (simulationReturnObject != null && userProfile != null && userAddress != null) {

            // An invalid simulation is rejected on the calling thread with a null message, before
            // any request or thread is started.
            if (!simulationReturnObject.validate()) {
                listener.FailedToPlaceOrder(null);
                return;
            }

            new Thread(new Runnable() {
                public void run() {
                    try {

                        PaymentApi paymentApi = new PaymentApi(accountName, vtexApiKey, vtexApiToken, context);
                        // The total with interest is fetched first because the order body needs
                        // both it and the reference value; the order itself is sent only from the
                        // success callback.
                        paymentApi.getValueWithInterest(simulationReturnObject, new InterestListener() {
                            public void ValueWithInterestSuccessfullyRetrieved(long valueWithInterest, long referenceValue) {
                                try {
                                    JSONObject body = new OrderBody(simulationReturnObject, valueWithInterest, referenceValue, userProfile, userAddress).toJsonObject();
                                    // The PUT names 201 as its only expected status.
                                    String response = http.doPut(String.format("https://%s.vtexcommercestable.com.br/api/checkout/pub/orders", accountName), headers, null, body.toString(), new int[]{201});
                                    PlaceOrderReturnObject placeOrderReturnObject = new PlaceOrderReturnObject(response);

                                    // Installment data comes from the first installment option. If
                                    // that list is empty, get(0) throws; the exception is caught
                                    // below and reported even though the PUT has already returned.
                                    InstallmentOption installmentOption = simulationReturnObject.paymentData().installmentOptions().get(0);
                                    placeOrderReturnObject.setInstallmentData(installmentOption.selectedInstallmentCount(), installmentOption.selectedInterestRate());

                                    // These values are saved only when every step above succeeded,
                                    // so the stored one-click state always comes from an order
                                    // that was accepted.
                                    OneClickCheckoutStorage.setSlaId(context, simulationReturnObject.selectedSlaId());
                                    OneClickCheckoutStorage.setDeliveryWindowIndex(context, simulationReturnObject.selectedDeliveryWindowIndex());
                                    OneClickCheckoutStorage.setPaymentSystemId(context, simulationReturnObject.selectedPaymentSystem());
                                    OneClickCheckoutStorage.setInstallmentCount(context, simulationReturnObject.selectedInstallmentCount());
                                    OneClickCheckoutStorage.setUserProfile(context, userProfile);
                                    OneClickCheckoutStorage.setUserAddress(context, userAddress);

                                    listener.OrderSuccessfullyPlaced(placeOrderReturnObject);
                                } catch (Exception e) {
                                    listener.FailedToPlaceOrder(e.getMessage());
                                }
                            }
                            // An interest failure is passed on with its message unchanged, and no
                            // order request is sent.
                            public void FailedToRetrieveValueWithInterest(String error) {
                                listener.FailedToPlaceOrder(error);
                            }
                        });

                    } catch (Exception e) {
                        // Catches exceptions from building PaymentApi or starting the interest
                        // request; exceptions inside the callback are caught separately above.
                        listener.FailedToPlaceOrder(e.getMessage());
                    }
                }
            }).start();
        } else {
            listener.FailedToPlaceOrder(null);
        }
    }

    public void gatewayCallback(PlaceOrderReturnObject placeOrderReturnObject, GatewayCallbackListener listener) {
        if (placeOrderReturnObject != null) {

            if (!placeOrderReturnObject.validate()) {
                listener.error(null);
                return;
            }

            new Thread(new Runnable() {
                public void run() {
                    try {
                        // The callback targets the order group of the first returned order, sends
                        // no body and expects 204.
                        http.doPost(String.format("https://%s.vtexcommercestable.com.br/api/checkout/pub/gatewayCallback/%s", accountName, placeOrderReturnObject.orders().get(0).orderGroup()), headers, null, null, new int[]{204});
                        listener.completedSuccessfully();
                    } catch (Exception e) {
                        listener.error(e.getMessage());
                    }
                }
            }).start();
        } else {
            listener.error(null);
        }
    }

    /**
     * Reports the first missing piece of saved one-click state, checked in a fixed order. If both
     * the postal code and the country are missing, for example, the result is postalCodeError. The
     * installment count and the credit card are not checked here.
     */
    public static ErrorType validateOneClickCheckout(Context context) {
        String postalCode = OneClickCheckoutStorage.getSimulationPostalCode(context);
        String country = OneClickCheckoutStorage.getSimulationCountry(context);

        String slaId = OneClickCheckoutStorage.getSlaId(context);
        String paymentSystem = OneClickCheckoutStorage.getPaymentSystemId(context);

        UserProfile userProfile = OneClickCheckoutStorage.getUserProfile(context);
        UserAddress userAddress = OneClickCheckoutStorage.getUserAddress(context);

        int deliveryWindowIndex = OneClickCheckoutStorage.getDeliveryWindowIndex(context);

        if (postalCode == null) {
            return ErrorType.postalCodeError;
        } else if (country == null) {
            return ErrorType.countryError;
        } else if (slaId == null) {
            return ErrorType.slaError;
        } else if (paymentSystem == null) {
            return ErrorType.paymentSystemError;
        } else if (userProfile == null) {
            return ErrorType.userProfileError;
        } else if (userAddress == null) {
            return ErrorType.userAddressError;
        } else if (deliveryWindowIndex >= 0) {
            return ErrorType.deliveryWindowSetError;
        } else {
            return ErrorType.none;
        }
    }

    /**
     * Uses the installment count saved by the last successful placeOrder.
     */
    public void oneClickCheckout(List<Item> items, OneClickCheckoutListener listener) {
        oneClickCheckout(items, OneClickCheckoutStorage.getInstallmentCount(context), listener);
    }

    /**
     * Sends no request when saved state is missing or installmentCount is below 1; a stored count
     * of 0, for example, ends in error(null).
     */
    public void oneClickCheckout(List<Item> items, int installmentCount, OneClickCheckoutListener listener) {

        String postalCode = OneClickCheckoutStorage.getSimulationPostalCode(context);
        String country = OneClickCheckoutStorage.getSimulationCountry(context);

        String slaId = OneClickCheckoutStorage.getSlaId(context);
        String paymentSystem = OneClickCheckoutStorage.getPaymentSystemId(context);

        UserProfile userProfile = OneClickCheckoutStorage.getUserProfile(context);
        UserAddress userAddress = OneClickCheckoutStorage.getUserAddress(context);

        CreditCard creditCard = OneClickCheckoutStorage.getCreditCard(context);

        // A count below 1 is rejected here. The card may be null, as for a bank invoice; it is
        // checked once the simulation tells the payment group.
        if (postalCode == null || country == null || slaId == null || paymentSystem == null || installmentCount < 1 || userProfile == null || userAddress == null) {
            listener.error(null);
            return;
        }

        // The saved payment system is passed as the payment method. Because simulate saves the
        // postal code and country again on success, the stored values are rewritten with the same
        // data.
        simulate(items, postalCode, country, paymentSystem, new SimulationListener() {
            public void SimulationSuccessfull(SimulationReturnObject simulationReturnObjectOriginal) {
                try {

                    // From here on only the result with the chosen installments is used. The
                    // original is kept just to count its items.
                    SimulationReturnObject simulationReturnObject = simulationReturnObjectOriginal.selectInstallments(paymentSystem, installmentCount);

                    // A card payment needs the stored card, so without one no order is placed.
                    List<InstallmentOption> installmentOptions = simulationReturnObject.paymentData().installmentOptions();
                    if (creditCard == null && !installmentOptions.isEmpty() && "creditCardPaymentGroup".equals(installmentOptions.get(0).paymentGroupName())) {
                        listener.error(null);
                        return;
                    }

                    // Every item index, counted on the original simulation, gets the saved SLA
                    // with -1 as the second argument; each call's result feeds the next.
                    for (int i = 0; i < simulationReturnObjectOriginal.items().size(); i++) {
                        simulationReturnObject = simulationReturnObject.selectSla(i, -1, slaId);
                    }

                    // placeOrder saves the one-click state again, so the installment count it
                    // stores is the one selected on this simulation.
                    placeOrder(simulationReturnObject, userProfile, userAddress, new OrderListener() {
                        public void OrderSuccessfullyPlaced(PlaceOrderReturnObject placeOrderReturnObject) {

                            PaymentApi paymentApi = new PaymentApi(accountName, vtexApiKey, vtexApiToken, context);
                            // creditCard may still be null at this point when the payment group is
                            // not the card group or the installment list is empty.
                            paymentApi.sendPayment(placeOrderReturnObject, creditCard, new PaymentListener() {
                                public void PaymentSuccessfullyPlaced() {
                                    listener.completedSuccessfully(placeOrderReturnObject);
                                }

                                public void FailedToSendPayment(String error) {
                                    listener.error(error);
                                }
                            });
                        }

                        public void FailedToPlaceOrder(String error) {
                            listener.error(error);
                        }
                    });
                } catch (Exception e) {
                    // Only exceptions thrown while selecting options or starting placeOrder land
                    // here; later failures arrive through the listeners.
                    listener.error(e.getMessage());
                }
            }

            public void SimulationFailed(String error) {
                listener.error(error);
            }
        });
    }
}

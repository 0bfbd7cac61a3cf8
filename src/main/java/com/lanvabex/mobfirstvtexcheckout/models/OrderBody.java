/*
 * Builds the JSON request body for placing an order from a finished simulation, the buyer's
 * profile and the buyer's address. The constructor only stores its five inputs, and toJsonObject
 * does all the work. It copies the simulation's items and logistics entries, puts the address and
 * logistics under shippingData and the profile under clientProfileData, and puts a payments array
 * under paymentData. The interest-bearing value and reference value given here replace whatever
 * the remaining installment option carried before.
 */
package com.lanvabex.mobfirstvtexcheckout.models;

import com.lanvabex.mobfirstvtexcheckout.models.masterdataapi.UserAddress;
import com.lanvabex.mobfirstvtexcheckout.models.masterdataapi.UserProfile;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderBody implements Serializable {

    private SimulationReturnObject simulationReturnObject;
    private long valueWithInterest;
    private long referenceValue;
    private UserProfile userProfile;
    private UserAddress userAddress;


    public OrderBody(SimulationReturnObject simulationReturnObject, long valueWithInterest, long referenceValue, UserProfile userProfile, UserAddress userAddress) {
        this.simulationReturnObject = simulationReturnObject;
        this.userProfile = userProfile;
        this.valueWithInterest = valueWithInterest;
        this.referenceValue = referenceValue;
        this.userAddress = userAddress;
    }

    public SimulationReturnObject simulationReturnObject() {
        return this.simulationReturnObject;
    }

    public long valueWithInterest() {
        return this.valueWithInterest;
    }

    public long referenceValue() {
        return this.referenceValue;
    }

    public UserProfile userProfile() {
        return this.userProfile;
    }

    public UserAddress userAddress() {
        return this.userAddress;
    }

    public JSONObject toJsonObject() throws Exception {
        JSONObject jsonBody = new JSONObject();
        JSONArray itemsArray = new JSONArray();
        JSONArray logisticsInfoArray = new JSONArray();
        JSONArray paymentsArray = new JSONArray();
        JSONObject shippingDataObject = new JSONObject();
        JSONObject paymentDataObject = new JSONObject();

        // Each nested model serializes itself, so items and logistics entries keep the same order
        // in the body as in the simulation's lists.
        for (Item item : this.simulationReturnObject.items()) {
            itemsArray.put(item.toJsonObject());
        }

        for (LogisticsInfo logisticsInfo : this.simulationReturnObject.logisticsInfo()) {
            logisticsInfoArray.put(logisticsInfo.toJsonObject());
        }

        // A payment is written only when exactly one installment option is left, which is the
        // state a successful selectInstallments produces. With zero or several options the
        // payments array is sent empty.
        if (this.simulationReturnObject.paymentData().installmentOptions().size() == 1) {
            InstallmentOption installmentOption = this.simulationReturnObject.paymentData().installmentOptions().get(0);
            // These setters change the option object held inside the simulation's own list, so the
            // new values stay on the simulation after this call returns.
            installmentOption.setValueWithInterest(this.valueWithInterest);
            installmentOption.setReferenceValue(this.referenceValue);
            paymentsArray.put(installmentOption.toJsonObject());
        }

        shippingDataObject.put("id", "shippingData");
        shippingDataObject.put("address", this.userAddress.toJsonObject());
        shippingDataObject.put("logisticsInfo", logisticsInfoArray);

        paymentDataObject.put("id", "paymentData");
        paymentDataObject.put("payments", paymentsArray);


        jsonBody.put("items", itemsArray);
        jsonBody.put("clientProfileData", this.userProfile.toJsonObject());
        jsonBody.put("shippingData", shippingDataObject);
        jsonBody.put("paymentData", paymentDataObject);

        return jsonBody;
    }
}

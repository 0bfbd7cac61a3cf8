/*
 * Holds the response of a checkout simulation and narrows it, step by step, to a single choice of
 * shipping and payment. The JSON constructor reads items, logistics entries, messages and payment
 * data. selectSla and selectInstallments each return a new object whose logistics or payment list
 * is narrowed to the chosen entry; they also record the choice in this object's selected fields
 * and carry those fields into the copy. validate then tells whether every item has a chosen SLA
 * and a single installment option with a count, which is the state in which OrderBody writes a
 * payment.
 */
package com.lanvabex.mobfirstvtexcheckout.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SimulationReturnObject implements Serializable {

    private List<Item> items;
    private PaymentData paymentData;
    private List<LogisticsInfo> logisticsInfo;
    private List<Message> messages;
    private String selectedSlaId;
    private String selectedPaymentSystem;
    private int selectedInstallmentCount;
    /**
     * The selected fields are not read from JSON. A parsed object starts with null ids, an
     * installment count of zero and a delivery window index of zero until a select call sets them.
     */
    private int selectedDeliveryWindowIndex;

    public SimulationReturnObject(
            List<Item> items,
            PaymentData paymentData,
            List<LogisticsInfo> logisticsInfo,
            List<Message> messages,
            String selectedSlaId,
            int selectedInstallmentCount,
            String selectedPaymentSystem,
            int deliveryWindowIndex) {

        this.items = items;
        this.paymentData = paymentData;
        this.logisticsInfo = logisticsInfo;
        this.messages = messages;
        this.selectedSlaId = selectedSlaId;
        this.selectedInstallmentCount = selectedInstallmentCount;
        this.selectedPaymentSystem = selectedPaymentSystem;
        this.selectedDeliveryWindowIndex = deliveryWindowIndex;
    }

    public SimulationReturnObject(String jsonString) throws Exception {

        if (jsonString == null || jsonString.equalsIgnoreCase("null") || jsonString.equalsIgnoreCase("")) {
            throw new Exception();
        }

        List<Item> items = new ArrayList<>();
        List<LogisticsInfo> logisticsInfo = new ArrayList<>();
        List<Message> messages = new ArrayList<>();
        JSONObject jsonObject = new JSONObject(jsonString);
        // The keys items, logisticsInfo, messages and paymentData are all required, and a missing
        // one throws a JSONException.
        JSONArray itemsArray = jsonObject.getJSONArray("items");
        JSONArray logisticsInfoArray = jsonObject.getJSONArray("logisticsInfo");
        JSONArray messagesArray = jsonObject.getJSONArray("messages");

        for (int i = 0; i < itemsArray.length(); i++) {
            JSONObject jsonInnerObject = itemsArray.getJSONObject(i);
            items.add(new Item(jsonInnerObject.toString()));
        }

        for (int i = 0; i < logisticsInfoArray.length(); i++) {
            JSONObject jsonInnerObject = logisticsInfoArray.getJSONObject(i);
            logisticsInfo.add(new LogisticsInfo(jsonInnerObject.toString()));
        }

        for (int i = 0; i < messagesArray.length(); i++) {
            JSONObject jsonInnerObject = messagesArray.getJSONObject(i);
            messages.add(new Message(jsonInnerObject.toString()));
        }

        this.items = items;
        this.paymentData = new PaymentData(jsonObject.getJSONObject("paymentData").toString());
        this.logisticsInfo = logisticsInfo;
        this.messages = messages;
    }

    public List<Item> items() {
        return this.items;
    }

    public PaymentData paymentData() {
        return this.paymentData;
    }

    public List<LogisticsInfo> logisticsInfo() {
        return this.logisticsInfo;
    }

    public List<Message> messages() {
        return this.messages;
    }

    /**
     * For each logistics entry whose itemIndex matches, looks for the SLA with slaId and replaces
     * the entry with a copy that lists only that SLA; entries for other items are kept as they
     * are. A matching entry with no such SLA is left out of the new list, so validate on the
     * result returns false because the logistics count no longer equals the item count. A null
     * slaId returns null.
     */
    public SimulationReturnObject selectSla(int itemIndex, int deliveryWindowIndex, String slaId) {
        List<LogisticsInfo> logisticsInfo = new ArrayList<>();

        if (slaId == null) {
            return null;
        }

        for (LogisticsInfo logisticsInfoElement : this.logisticsInfo) {
            if (logisticsInfoElement.itemIndex() == itemIndex) {
                List<Sla> slas = logisticsInfoElement.slas();

                for (Sla sla : slas) {
                    if (slaId.equals(sla.id())) {

                        LogisticsInfo newLogisticsInfoElement = new LogisticsInfo(
                                logisticsInfoElement.itemIndex(),
                                logisticsInfoElement.stockBalance(),
                                logisticsInfoElement.quantity(),
                                new ArrayList<Sla>(Arrays.asList(sla)));

                        DeliveryWindow deliveryWindow;

                        // The window index must fall inside the SLA's window list. With two
                        // windows, index 1 picks the second window, while 2 or -1 yields an empty
                        // DeliveryWindow and records -1 as the selected index.
                        if (deliveryWindowIndex >= 0 && deliveryWindowIndex < sla.availableDeliveryWindow().size()) {
                            deliveryWindow = sla.availableDeliveryWindow().get(deliveryWindowIndex);
                            this.selectedDeliveryWindowIndex = deliveryWindowIndex;
                        } else {
                            deliveryWindow = new DeliveryWindow();
                            this.selectedDeliveryWindowIndex = -1;
                        }

                        newLogisticsInfoElement.selectSla(
                                sla.id(),
                                sla.lockTTL(),
                                sla.shippingEstimate(),
                                sla.price(),
                                deliveryWindow
                        );

                        logisticsInfo.add(newLogisticsInfoElement);
                        // The selected SLA id and window index change on this object as well as on
                        // the returned copy, so a later select call on this object carries them
                        // forward.
                        this.selectedSlaId = slaId;
                        break;
                    }
                }
            } else {
                logisticsInfo.add(logisticsInfoElement);
            }
        }

        // Items, payment data and messages are passed by reference, so the copy shares them with
        // this object.
        return new SimulationReturnObject(
                this.items,
                this.paymentData,
                logisticsInfo,
                this.messages,
                this.selectedSlaId,
                this.selectedInstallmentCount,
                this.selectedPaymentSystem,
                this.selectedDeliveryWindowIndex
        );
    }


    /**
     * Keeps only the first installment option whose payment system equals paymentSystem, reduced
     * to the one installment with the given count and marked as selected; every other option is
     * dropped. If the payment system or the count is not found, the new payment data is empty, the
     * previous selected count and system are kept, and validate on the result returns false. A
     * null paymentSystem returns null.
     */
    public SimulationReturnObject selectInstallments(String paymentSystem, int count) {
        List<InstallmentOption> newInstallmentOptions = new ArrayList<>();
        List<InstallmentOption> installmentOptions = this.paymentData.installmentOptions();

        if (paymentSystem == null) {
            return null;
        }

        for (InstallmentOption installmentOption : installmentOptions) {
            if (paymentSystem.equals(installmentOption.paymentSystem())) {
                List<Installment> installments = installmentOption.installments();

                for (Installment installment : installments) {
                    if (installment.count() == count) {

                        InstallmentOption newInstallmentOptionElement = new InstallmentOption(
                                installmentOption.paymentSystem(),
                                installmentOption.bin(),
                                installmentOption.paymentName(),
                                installmentOption.paymentGroupName(),
                                installmentOption.value(),
                                new ArrayList<Installment>(Arrays.asList(installment))
                        );

                        newInstallmentOptionElement.selectInstallmentCount(count);
                        newInstallmentOptions.add(newInstallmentOptionElement);
                        this.selectedInstallmentCount = count;
                        this.selectedPaymentSystem = paymentSystem;
                        break;
                    }
                }

                // The outer break stops at the first option with this payment system, even when
                // none of its installments had the requested count.
                break;
            }
        }

        return new SimulationReturnObject(
                this.items,
                new PaymentData(newInstallmentOptions),
                this.logisticsInfo,
                this.messages,
                this.selectedSlaId,
                this.selectedInstallmentCount,
                this.selectedPaymentSystem,
                this.selectedDeliveryWindowIndex
        );
    }

    /**
     * True only when every item still has its logistics entry, every logistics entry has an SLA
     * selected, and exactly one installment option remains with a count selected.
     */
    public boolean validate() {
        // The item count stops matching the logistics count when selectSla dropped an entry whose
        // SLA id was not found.
        if (this.logisticsInfo.size() != this.items.size()) {
            return false;
        }

        for (LogisticsInfo logisticsInfoElement : this.logisticsInfo) {
            if (!logisticsInfoElement.isSlaSelected()) {
                return false;
            }
        }

        if (this.paymentData.installmentOptions().size() == 0 || this.paymentData.installmentOptions().size() > 1) {
            return false;
        }

        if (!this.paymentData.installmentOptions().get(0).installmentCountSelected()) {
            return false;
        }

        return true;
    }

    public String selectedSlaId() {
        return this.selectedSlaId;
    }

    public int selectedInstallmentCount() {
        return this.selectedInstallmentCount;
    }

    public String selectedPaymentSystem() {
        return selectedPaymentSystem;
    }

    public int selectedDeliveryWindowIndex() {
        return this.selectedDeliveryWindowIndex;
    }
}

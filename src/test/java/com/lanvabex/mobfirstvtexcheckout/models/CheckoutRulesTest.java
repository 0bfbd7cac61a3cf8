/*
 * Tests the checkout rules on a fixed simulation answer. SimulationReturnObject is narrowed by
 * selectSla and selectInstallments and then checked with validate. OrderBody turns a narrowed
 * simulation into order JSON, and PlaceOrderReturnObject validates the answer to a placed order.
 * The helpers order and placed build the objects that several tests share.
 */
package com.lanvabex.mobfirstvtexcheckout.models;

import com.lanvabex.mobfirstvtexcheckout.models.masterdataapi.UserAddress;
import com.lanvabex.mobfirstvtexcheckout.models.masterdataapi.UserProfile;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The rules that placing an order rests on: choosing SLAs and installments, validating the
 * choice, writing the order, and validating the placed order.
 */
public class CheckoutRulesTest {

    /**
     * The one delivery window offered, at zero price. Only item 0's Scheduled SLA lists it, so
     * window index 0 is the only index in range.
     */
    private static final String WINDOW = "{'startDateUtc':'2026-12-13T08:00:00+00:00','endDateUtc':'2026-12-13T12:00:00+00:00','price':0,'listPrice':0,'tax':0}";
    /**
     * Item 0 is 2 units at 1990 and offers Normal (700) or Scheduled (1100). Item 1 is 1 unit at
     * 2450 and offers only Normal (600). The items total 2 × 1990 + 2450 = 6430. Visa (system 2)
     * offers 1 installment or 4 at rate 199, totalling 6686. Boleto (system 6) offers 1
     * installment. The JSON is written with single quotes, which replace turns into double quotes.
     */
    private static final String SIMULATION = ("{'items':[{'id':'1','quantity':2,'seller':'1','price':1990},{'id':'2','quantity':1,'seller':'1','price':2450}],"
            + "'logisticsInfo':["
            + "{'itemIndex':0,'stockBalance':10,'quantity':2,'slas':["
            + "{'id':'Normal','name':'Normal','shippingEstimate':'5bd','lockTTL':'10d','price':700,'listPrice':700,'tax':0,'availableDeliveryWindows':[]},"
            + "{'id':'Scheduled','name':'Scheduled','shippingEstimate':'2bd','lockTTL':'10d','price':1100,'listPrice':1100,'tax':0,'availableDeliveryWindows':[" + WINDOW + "]}]},"
            + "{'itemIndex':1,'stockBalance':5,'quantity':1,'slas':["
            + "{'id':'Normal','name':'Normal','shippingEstimate':'5bd','lockTTL':'10d','price':600,'listPrice':600,'tax':0,'availableDeliveryWindows':[]}]}],"
            + "'messages':[],"
            + "'paymentData':{'installmentOptions':["
            + "{'paymentSystem':'2','bin':null,'paymentName':'Visa','paymentGroupName':'creditCardPaymentGroup','value':6430,'installments':["
            + "{'count':1,'hasInterestRate':false,'interestRate':0,'value':6430,'total':6430},"
            + "{'count':4,'hasInterestRate':true,'interestRate':199,'value':1671,'total':6686}]},"
            + "{'paymentSystem':'6','bin':null,'paymentName':'Boleto','paymentGroupName':'bankInvoicePaymentGroup','value':6430,'installments':["
            + "{'count':1,'hasInterestRate':false,'interestRate':0,'value':6430,'total':6430}]}]}}").replace('\'', '"');

    /**
     * The profile and address go only into OrderBody through order(), so the tests that build
     * orders share them.
     */
    private static final UserProfile PROFILE = new UserProfile("cl-1", "ana@example.com", "Ana", "Souza", "cpf", "12345678909", "+5521999990000");
    private static final UserAddress ADDRESS = new UserAddress("ad-1", "Rua A", "1", "Centro", "22250-040", "Rio de Janeiro", "RJ", "BRA", "residential", "Home", "Ana Souza", null, null);

    @Test
    public void selectSlaKeepsAKnownSlaAndDropsTheItemOfAnUnknownOne() throws Exception {
        // Installments are chosen up front, so the SLA choice alone decides whether validate
        // passes.
        SimulationReturnObject simulation = new SimulationReturnObject(SIMULATION).selectInstallments("2", 1);

        SimulationReturnObject known = simulation.selectSla(0, -1, "Scheduled").selectSla(1, -1, "Normal");
        assertEquals("Scheduled", known.logisticsInfo().get(0).selectedSla());
        // The item's price follows the chosen SLA: Scheduled's 1100 replaces Normal's 700.
        assertEquals(1100, known.logisticsInfo().get(0).price());
        assertEquals(600, known.logisticsInfo().get(1).price());
        assertTrue(known.validate());

        // Item 0 does not offer Express, so its logistics entry is dropped and only item 1's
        // remains, which fails validate.
        SimulationReturnObject unknown = simulation.selectSla(0, -1, "Express").selectSla(1, -1, "Normal");
        assertEquals(1, unknown.logisticsInfo().size());
        assertFalse(unknown.validate());
    }

    @Test
    public void selectInstallmentsKeepsAnOfferedCountAndNoOptionForAMissingOne() throws Exception {
        SimulationReturnObject simulation = new SimulationReturnObject(SIMULATION).selectSla(0, -1, "Normal").selectSla(1, -1, "Normal");
        // Both installment options are still present, and validate is false until one is chosen.
        assertFalse(simulation.validate());

        // Visa offers count 4, so exactly that option stays, carrying the count and its interest
        // rate of 199.
        SimulationReturnObject offered = simulation.selectInstallments("2", 4);
        assertEquals(1, offered.paymentData().installmentOptions().size());
        assertEquals(4, offered.paymentData().installmentOptions().get(0).selectedInstallmentCount());
        assertEquals(199, offered.paymentData().installmentOptions().get(0).selectedInterestRate());
        assertTrue(offered.validate());

        // Visa offers counts 1 and 4 only, so asking for 3 leaves no option.
        SimulationReturnObject missing = simulation.selectInstallments("2", 3);
        assertEquals(0, missing.paymentData().installmentOptions().size());
        assertFalse(missing.validate());
    }

    @Test
    public void aDeliveryWindowIndexInRangeIsChosenAndWrittenWhileMinusOneChoosesNone() throws Exception {
        SimulationReturnObject simulation = new SimulationReturnObject(SIMULATION).selectInstallments("2", 1);

        SimulationReturnObject inRange = simulation.selectSla(1, -1, "Normal").selectSla(0, 0, "Scheduled");
        assertEquals(0, inRange.selectedDeliveryWindowIndex());
        assertTrue(inRange.validate());
        // The chosen window goes under shippingData.logisticsInfo[0].deliveryWindow, with WINDOW's
        // start time.
        JSONObject logistics = order(inRange).getJSONObject("shippingData").getJSONArray("logisticsInfo").getJSONObject(0);
        assertEquals("2026-12-13T08:00:00+00:00", logistics.getJSONObject("deliveryWindow").getString("startDateUtc"));

        SimulationReturnObject none = simulation.selectSla(1, -1, "Normal").selectSla(0, -1, "Scheduled");
        assertEquals(-1, none.selectedDeliveryWindowIndex());
        assertTrue(none.validate());
        // Window index -1 still validates, but no deliveryWindow key is written.
        assertFalse(order(none).getJSONObject("shippingData").getJSONArray("logisticsInfo").getJSONObject(0).has("deliveryWindow"));
    }

    @Test
    public void anOrderCarriesAPaymentOnlyWhenOneInstallmentOptionIsLeft() throws Exception {
        SimulationReturnObject simulation = new SimulationReturnObject(SIMULATION).selectSla(0, -1, "Normal").selectSla(1, -1, "Normal");
        // With two installment options left, the order's payment list is empty.
        assertEquals(0, order(simulation).getJSONObject("paymentData").getJSONArray("payments").length());

        JSONObject payment = order(simulation.selectInstallments("2", 4)).getJSONObject("paymentData").getJSONArray("payments").getJSONObject(0);
        assertEquals("2", payment.getString("paymentSystem"));
        assertEquals(4, payment.getInt("installments"));
        assertEquals(199, payment.getLong("installmentsInterestRate"));
        // order() fixes these numbers. 7730 is items 6430 plus shipping 700 + 600. 7986 adds the
        // 256 of interest on Visa's 4 installments (6686 − 6430).
        assertEquals(7986, payment.getLong("value"));
        assertEquals(7730, payment.getLong("referenceValue"));
    }

    @Test
    public void aPlacedOrderIsValidOnlyWithOneOrderOneTransactionAndOnePayment() throws Exception {
        String payment = "{'paymentSystem':'2','value':7986,'referenceValue':7730}";
        String transaction = "{'transactionId':'T1','merchantName':'store','payments':[" + payment + "]}";
        String order = "{'orderId':'1-01','orderGroup':'1'}";

        // Two orders, no transaction, or two payments in one transaction each make the placed
        // order invalid.
        assertTrue(placed("[" + order + "]", "[" + transaction + "]").validate());
        assertFalse(placed("[" + order + "," + order + "]", "[" + transaction + "]").validate());
        assertFalse(placed("[" + order + "]", "[]").validate());
        assertFalse(placed("[" + order + "]", "[{'transactionId':'T1','merchantName':'store','payments':[" + payment + "," + payment + "]}]").validate());
    }

    /**
     * The value 7986 and reference value 7730 are passed as given. The asserts on the payment show
     * that OrderBody writes them unchanged.
     */
    private static JSONObject order(SimulationReturnObject simulation) throws Exception {
        return new OrderBody(simulation, 7986, 7730, PROFILE, ADDRESS).toJsonObject();
    }

    private static PlaceOrderReturnObject placed(String orders, String merchantTransactions) throws Exception {
        // Wraps the order and transaction arrays in the orders /
        // transactionData.merchantTransactions shape, turning single quotes into double quotes.
        return new PlaceOrderReturnObject(("{'orders':" + orders + ",'transactionData':{'merchantTransactions':" + merchantTransactions + "}}").replace('\'', '"'));
    }
}

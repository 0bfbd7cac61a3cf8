package com.lanvabex.mobfirstvtexcheckout;

import com.lanvabex.mobfirstvtexcheckout.models.Item;
import com.lanvabex.mobfirstvtexcheckout.models.LogisticsInfo;
import com.lanvabex.mobfirstvtexcheckout.models.PlaceOrderReturnObject;
import com.lanvabex.mobfirstvtexcheckout.models.SimulationReturnObject;
import com.lanvabex.mobfirstvtexcheckout.models.paymentapi.PaymentMethodsReturnObject;
import com.lanvabex.mobfirstvtexcheckout.storage.OneClickCheckoutStorage;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The checkout, payment and order jobs, each as a caller runs it against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckoutJobsTest extends StandInJobs {

    @Test
    public void simulateAnswersPricesSlasAndInstallmentsAndStoresTheDestination() throws Exception {
        SimulationReturnObject simulation = simulate(cart());

        // Prices come in the cart's order: the first item's price, then the second's.
        assertEquals(1990, simulation.items().get(0).price());
        assertEquals(2450, simulation.items().get(1).price());
        for (LogisticsInfo logisticsInfo : simulation.logisticsInfo()) {
            assertEquals(3, logisticsInfo.slas().size());
        }
        assertEquals(2, simulation.paymentData().installmentOptions().size());
        // 6430 matches 2 × 1990 + 2450, the first installment option's value for the whole cart.
        assertEquals(6430, simulation.paymentData().installmentOptions().get(0).value());
        // The simulation itself stores the postal code and country it was given, which one-click
        // checkout reads later.
        assertEquals(POSTAL_CODE, OneClickCheckoutStorage.getSimulationPostalCode(context));
        assertEquals(COUNTRY, OneClickCheckoutStorage.getSimulationCountry(context));

        Outcome<SimulationReturnObject> empty = new Outcome<>();
        // An empty cart is answered before simulate returns, through the failure callback with a
        // null message. done() does not wait, failure() fails the test on a success, and
        // assertNull needs the message to be null.
        checkoutApi.simulate(Collections.<Item>emptyList(), POSTAL_CODE, COUNTRY, null, empty);
        assertTrue(empty.done());
        assertNull(empty.failure());
    }

    @Test
    public void placeOrderChargesTheValueWithInterestAndStoresTheChoices() throws Exception {
        SimulationReturnObject chosen = choose(simulate(cart()), "Express", -1, "2", 5);
        Outcome<long[]> interest = new Outcome<>();
        // Outcome keeps this answer as {valueWithInterest, referenceValue}. With five installments
        // of payment system 2, the two must differ.
        paymentApi.getValueWithInterest(chosen, interest);
        long[] values = interest.value();
        assertNotEquals(values[1], values[0]);

        PlaceOrderReturnObject order = placeOrder(chosen).value();

        // The placed order's payment value is the with-interest total (index 0), not the reference
        // value.
        assertEquals(values[0], order.transactionData().merchantTransactions().get(0).payments().get(0).value());
        assertEquals("order-created", standIn.orderStatus(order.orders().get(0).orderId()));
        // placeOrder stores every choice it was given, plus the profile and address ids, for later
        // one-click checkouts.
        assertEquals("Express", OneClickCheckoutStorage.getSlaId(context));
        assertEquals(-1, OneClickCheckoutStorage.getDeliveryWindowIndex(context));
        assertEquals("2", OneClickCheckoutStorage.getPaymentSystemId(context));
        assertEquals(5, OneClickCheckoutStorage.getInstallmentCount(context));
        assertEquals("cl-1", OneClickCheckoutStorage.getUserProfile(context).id());
        assertEquals("ad-1", OneClickCheckoutStorage.getUserAddress(context).id());

        // A simulation with no installments or SLA selected goes to the failure callback with a
        // null message, the same pattern as the empty cart.
        Outcome<PlaceOrderReturnObject> nothingChosen = placeOrder(simulate(cart()));
        assertNull(nothingChosen.failure());
    }

    @Test
    public void sendPaymentByCardPaysTheOrderAndStoresTheCard() throws Exception {
        PlaceOrderReturnObject order = placeOrder(choose(simulate(cart()), "Normal", -1, "2", 2)).value();

        sendPayment(order, CARD).value();

        assertEquals("payment-approved", standIn.orderStatus(order.orders().get(0).orderId()));
        assertEquals(CARD.cardNumber(), OneClickCheckoutStorage.getCreditCard(context).cardNumber());
    }

    @Test
    public void aBankInvoiceOrderGivesItsInvoiceUrlAndACardOrderNone() throws Exception {
        OmsApi omsApi = new OmsApi(StandInServer.ACCOUNT, StandInServer.APP_KEY, StandInServer.APP_TOKEN);
        // Payment system 6 paid with a null card is the bank invoice path, and its order stays
        // pending after the payment call succeeds.
        String invoiceOrderId = checkout("Normal", -1, "6", 1, null).orders().get(0).orderId();
        assertEquals("payment-pending", standIn.orderStatus(invoiceOrderId));

        Outcome<String> invoice = new Outcome<>();
        omsApi.getBankInvoice(invoiceOrderId, invoice);
        // Only the URL prefix, built from the account name, is checked.
        assertTrue(invoice.value().startsWith("https://" + StandInServer.ACCOUNT + ".vtexpayments.com.br/"));

        String cardOrderId = checkout("Normal", -1, "2", 1, CARD).orders().get(0).orderId();
        Outcome<String> none = new Outcome<>();
        omsApi.getBankInvoice(cardOrderId, none);
        // A card order has no invoice. Only the failure callback is required; its message is not
        // checked.
        none.failure();
    }

    @Test
    public void getPaymentMethodsListsTheStandInsPaymentSystems() throws Exception {
        Outcome<PaymentMethodsReturnObject> methods = new Outcome<>();
        paymentApi.getPaymentMethods(methods);

        assertEquals(2, methods.value().paymentMethods().size());
        assertEquals("2", methods.value().paymentMethods().get(0).id());
        assertEquals("Visa", methods.value().paymentMethods().get(0).name());
    }

    @Test
    public void aWrongTokenGetsTheServersMessage() throws Exception {
        // A client built with a wrong token. The failure message must pass the server's text
        // through unchanged.
        CheckoutApi wrongToken = new CheckoutApi(StandInServer.ACCOUNT, StandInServer.APP_KEY, "not-the-token", context);
        Outcome<SimulationReturnObject> simulation = new Outcome<>();
        wrongToken.simulate(cart(), POSTAL_CODE, COUNTRY, null, simulation);

        assertEquals("Unauthorized: the app key or token is not valid", simulation.failure());
    }
}

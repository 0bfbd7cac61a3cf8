package com.lanvabex.mobfirstvtexcheckout;

import android.content.Context;

import com.lanvabex.mobfirstvtexcheckout.models.Item;
import com.lanvabex.mobfirstvtexcheckout.models.PlaceOrderReturnObject;
import com.lanvabex.mobfirstvtexcheckout.models.SimulationReturnObject;
import com.lanvabex.mobfirstvtexcheckout.models.masterdataapi.UserAddress;
import com.lanvabex.mobfirstvtexcheckout.models.masterdataapi.UserAddresses;
import com.lanvabex.mobfirstvtexcheckout.models.masterdataapi.UserProfile;
import com.lanvabex.mobfirstvtexcheckout.models.paymentapi.CreditCard;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/**
 * The jobs' tests run as a caller's app does: under Robolectric, against a fresh stand-in server,
 * with clients made as the caller makes them.
 */
abstract class StandInJobs {

    /**
     * Equals the seeded first address's postal code, and simulate stores it for one-click
     * checkout.
     */
    static final String POSTAL_CODE = "22411-000";
    static final String COUNTRY = "BRA";
    /**
     * One card shared by every test; the tests compare the stored card's number against it.
     */
    static final CreditCard CARD = new CreditCard("ANA SOUZA", "4111111111111111", "123", "12/30");

    StandInServer standIn;
    Context context;
    CheckoutApi checkoutApi;
    PaymentApi paymentApi;
    MasterDataApi masterDataApi;

    @Before
    public void startStandIn() throws Exception {
        standIn = StandInServer.start();
        context = RuntimeEnvironment.getApplication();
        checkoutApi = new CheckoutApi(StandInServer.ACCOUNT, StandInServer.APP_KEY, StandInServer.APP_TOKEN, context);
        paymentApi = new PaymentApi(StandInServer.ACCOUNT, StandInServer.APP_KEY, StandInServer.APP_TOKEN, context);
        // Unlike the other two clients, MasterDataApi is built without a context.
        masterDataApi = new MasterDataApi(StandInServer.ACCOUNT, StandInServer.APP_KEY, StandInServer.APP_TOKEN);
    }

    @After
    public void stopStandIn() throws Exception {
        standIn.shutdown();
    }

    /**
     * A new list on each call. It is fixed-size, and choose relies on its two positions matching
     * logisticsInfo.
     */
    static List<Item> cart() {
        return Arrays.asList(new Item("1", 2, "1"), new Item("2", 1, "1"));
    }

    /**
     * Blocks, and fails the test on a failure callback.
     */
    SimulationReturnObject simulate(List<Item> items) throws Exception {
        Outcome<SimulationReturnObject> simulation = new Outcome<>();
        checkoutApi.simulate(items, POSTAL_CODE, COUNTRY, null, simulation);
        return simulation.value();
    }

    /** The simulation with a payment system's installment count and one SLA for every item. */
    static SimulationReturnObject choose(SimulationReturnObject simulation, String slaId, int deliveryWindowIndex, String paymentSystem, int count) {
        // Installments are selected once for the payment system. Then every item, by its position
        // in simulation.items(), gets the same SLA id and window index.
        SimulationReturnObject chosen = simulation.selectInstallments(paymentSystem, count);
        for (int i = 0; i < simulation.items().size(); i++) {
            chosen = chosen.selectSla(i, deliveryWindowIndex, slaId);
        }
        return chosen;
    }

    /**
     * Reads USER_ID again on each call, so it sees any update made earlier in the test.
     */
    UserProfile profile() throws Exception {
        Outcome<UserProfile> profile = new Outcome<>();
        masterDataApi.getUserProfile(StandInServer.USER_ID, profile);
        return profile.value();
    }

    UserAddress address(UserProfile profile) throws Exception {
        Outcome<UserAddresses> addresses = new Outcome<>();
        masterDataApi.getUserAddresses(profile, addresses);
        // Takes the first address, which must exist.
        return addresses.value().addresses().get(0);
    }

    /**
     * Reads the profile and its first address afresh, then places the order without waiting.
     */
    Outcome<PlaceOrderReturnObject> placeOrder(SimulationReturnObject chosen) throws Exception {
        UserProfile profile = profile();
        Outcome<PlaceOrderReturnObject> order = new Outcome<>();
        checkoutApi.placeOrder(chosen, profile, address(profile), order);
        return order;
    }

    /**
     * Returns without waiting. card may be null, as for a bank invoice.
     */
    Outcome<Boolean> sendPayment(PlaceOrderReturnObject order, CreditCard card) {
        Outcome<Boolean> payment = new Outcome<>();
        paymentApi.sendPayment(order, card, payment);
        return payment;
    }

    /** One whole checkout of the cart: simulate, choose, place the order and pay it. */
    PlaceOrderReturnObject checkout(String slaId, int deliveryWindowIndex, String paymentSystem, int count, CreditCard card) throws Exception {
        // value() on both steps fails the test if either fails. The placed order is returned
        // because the payment answer carries no value.
        PlaceOrderReturnObject order = placeOrder(choose(simulate(cart()), slaId, deliveryWindowIndex, paymentSystem, count)).value();
        sendPayment(order, card).value();
        return order;
    }
}

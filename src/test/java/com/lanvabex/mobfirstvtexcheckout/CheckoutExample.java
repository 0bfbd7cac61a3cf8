/*
 * Runs a full checkout as nested callbacks, each step starting only from the previous listener's
 * success. It reads the profile, then that profile's addresses, simulates the cart at the first
 * address, picks installments and SLAs, places the order and pays it by card. The success path and
 * every failure path count down one shared latch, and the test thread blocks on it, so the test
 * ends on the first outcome. The failure field tells which step failed.
 */
package com.lanvabex.mobfirstvtexcheckout;

import android.content.Context;

import com.lanvabex.mobfirstvtexcheckout.events.OrderListener;
import com.lanvabex.mobfirstvtexcheckout.events.SimulationListener;
import com.lanvabex.mobfirstvtexcheckout.events.masterdataapi.UserAddressesRetrieveListener;
import com.lanvabex.mobfirstvtexcheckout.events.masterdataapi.UserProfileRetrieveListener;
import com.lanvabex.mobfirstvtexcheckout.events.paymentapi.PaymentListener;
import com.lanvabex.mobfirstvtexcheckout.models.Item;
import com.lanvabex.mobfirstvtexcheckout.models.Payment;
import com.lanvabex.mobfirstvtexcheckout.models.PlaceOrderReturnObject;
import com.lanvabex.mobfirstvtexcheckout.models.SimulationReturnObject;
import com.lanvabex.mobfirstvtexcheckout.models.masterdataapi.UserAddress;
import com.lanvabex.mobfirstvtexcheckout.models.masterdataapi.UserAddresses;
import com.lanvabex.mobfirstvtexcheckout.models.masterdataapi.UserProfile;
import com.lanvabex.mobfirstvtexcheckout.models.paymentapi.CreditCard;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The library's example, run by `mvn -B test -Dtest=CheckoutExample`: a caller's checkout, under
 * Robolectric as the Android host, against the stand-in server in stubs/. It reads the customer's
 * profile and address, simulates a cart of two items, chooses an SLA for each item and three
 * installments, places the order, pays it by card, and prints the order id and the value charged.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckoutExample {

    /**
     * Has a count of one, shared by the success path and every failure, so whichever listener
     * fires first releases the waiting test thread.
     */
    private final CountDownLatch finished = new CountDownLatch(1);
    /**
     * Stays null on success. failed() sets it before counting down, and writes made before
     * countDown are visible after await returns, so the assertion after the wait sees it.
     */
    private String failure;

    @Test
    public void checkout() throws Exception {
        StandInServer standIn = StandInServer.start();
        Context context = RuntimeEnvironment.getApplication();

        final MasterDataApi masterDataApi = new MasterDataApi(StandInServer.ACCOUNT, StandInServer.APP_KEY, StandInServer.APP_TOKEN);
        final CheckoutApi checkoutApi = new CheckoutApi(StandInServer.ACCOUNT, StandInServer.APP_KEY, StandInServer.APP_TOKEN, context);
        final PaymentApi paymentApi = new PaymentApi(StandInServer.ACCOUNT, StandInServer.APP_KEY, StandInServer.APP_TOKEN, context);
        // Arrays.asList gives a fixed-size list. The SLA loop below indexes logisticsInfo by each
        // item's position in this list.
        final List<Item> cart = Arrays.asList(new Item("1", 2, "1"), new Item("2", 1, "1"));
        final CreditCard card = new CreditCard("ANA SOUZA", "4111111111111111", "123", "12/30");

        masterDataApi.getUserProfile(StandInServer.USER_ID, new UserProfileRetrieveListener() {
            public void UserProfileSuccessfullyRetrieved(final UserProfile profile) {
                masterDataApi.getUserAddresses(profile, new UserAddressesRetrieveListener() {
                    public void UserAddressesSuccessfullyRetrieved(UserAddresses addresses) {
                        // get(0) assumes the profile has at least one address, and both the postal
                        // code and the country for the simulation come from it.
                        final UserAddress address = addresses.addresses().get(0);
                        checkoutApi.simulate(cart, address.postalCode(), address.country(), null, new SimulationListener() {
                            public void SimulationSuccessfull(SimulationReturnObject simulation) {
                                // The first payment system, in three installments, and each item's first SLA.
                                String paymentSystem = simulation.paymentData().installmentOptions().get(0).paymentSystem();
                                // Each select call's result is kept, and the next select is made
                                // on it, so the installment choice and every SLA choice accumulate
                                // in chosen.
                                SimulationReturnObject chosen = simulation.selectInstallments(paymentSystem, 3);
                                for (int i = 0; i < cart.size(); i++) {
                                    // The SLA id is read from the first SLA listed for item i in
                                    // the original simulation. -1 is the delivery window index the
                                    // tests pair with an SLA chosen without a window.
                                    chosen = chosen.selectSla(i, -1, simulation.logisticsInfo().get(i).slas().get(0).id());
                                }
                                // The same profile and address read at the start are passed on, so
                                // the order goes to the address that was simulated.
                                checkoutApi.placeOrder(chosen, profile, address, new OrderListener() {
                                    public void OrderSuccessfullyPlaced(final PlaceOrderReturnObject order) {
                                        paymentApi.sendPayment(order, card, new PaymentListener() {
                                            public void PaymentSuccessfullyPlaced() {
                                                // The printed amount is the order's own first
                                                // payment as placeOrder reported it; it is not read
                                                // again after paying.
                                                Payment payment = order.transactionData().merchantTransactions().get(0).payments().get(0);
                                                // The format takes the payment value as a whole
                                                // number of cents.
                                                System.out.printf("Order %s placed and paid: %d cents in %d installments%n",
                                                        order.orders().get(0).orderId(), payment.value(), payment.installmentCount());
                                                // Only this path counts down without setting
                                                // failure, which is what lets assertNull pass.
                                                finished.countDown();
                                            }

                                            public void FailedToSendPayment(String error) {
                                                failed("The payment failed", error);
                                            }
                                        });
                                    }

                                    public void FailedToPlaceOrder(String error) {
                                        failed("The order failed", error);
                                    }
                                });
                            }

                            public void SimulationFailed(String error) {
                                failed("The simulation failed", error);
                            }
                        });
                    }

                    // The addresses listener reports its failure through a method of this name, so
                    // the message here names the address read instead.
                    public void FailedToRetrieveUserProfile(String error) {
                        failed("Reading the addresses failed", error);
                    }
                });
            }

            public void FailedToRetrieveUserProfile(String error) {
                failed("Reading the profile failed", error);
            }
        });

        // Fails the test with this message if no listener fires within 60 seconds; otherwise the
        // first step to finish has released the latch.
        assertTrue("the checkout did not finish", finished.await(60, TimeUnit.SECONDS));
        standIn.shutdown();
        // A non-null value means a failure path ran first, and JUnit's message then shows the step
        // and the server's error.
        assertNull(failure);
    }

    /**
     * Records the step and the error, prints them, and releases the latch. Every failure callback
     * in the chain ends here.
     */
    private void failed(String step, String error) {
        failure = step + ": " + error;
        System.out.println(failure);
        finished.countDown();
    }
}

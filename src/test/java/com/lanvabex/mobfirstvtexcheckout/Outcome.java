/*
 * Serves as a single listener for every asynchronous call in the library, so a test can make a
 * call and then block until it answers. Each success method stores its argument, or true, or a
 * two-element long array for the interest answer. Each failure method stores the message. Both
 * kinds release a one-count latch. value() and failure() wait up to 30 seconds and then fail the
 * test if the other kind of answer came, so the method a test calls states which outcome it
 * expects.
 */
package com.lanvabex.mobfirstvtexcheckout;

import com.lanvabex.mobfirstvtexcheckout.events.GatewayCallbackListener;
import com.lanvabex.mobfirstvtexcheckout.events.InterestListener;
import com.lanvabex.mobfirstvtexcheckout.events.OneClickCheckoutListener;
import com.lanvabex.mobfirstvtexcheckout.events.OrderListener;
import com.lanvabex.mobfirstvtexcheckout.events.SimulationListener;
import com.lanvabex.mobfirstvtexcheckout.events.masterdataapi.UserAddressCreateListener;
import com.lanvabex.mobfirstvtexcheckout.events.masterdataapi.UserAddressUpdateListener;
import com.lanvabex.mobfirstvtexcheckout.events.masterdataapi.UserAddressesRetrieveListener;
import com.lanvabex.mobfirstvtexcheckout.events.masterdataapi.UserProfileRetrieveListener;
import com.lanvabex.mobfirstvtexcheckout.events.masterdataapi.UserProfileUpdateListener;
import com.lanvabex.mobfirstvtexcheckout.events.omsapi.BankInvoiceListener;
import com.lanvabex.mobfirstvtexcheckout.events.paymentapi.PaymentListener;
import com.lanvabex.mobfirstvtexcheckout.events.paymentapi.PaymentMethodsListener;
import com.lanvabex.mobfirstvtexcheckout.models.PlaceOrderReturnObject;
import com.lanvabex.mobfirstvtexcheckout.models.SimulationReturnObject;
import com.lanvabex.mobfirstvtexcheckout.models.masterdataapi.UserAddresses;
import com.lanvabex.mobfirstvtexcheckout.models.masterdataapi.UserProfile;
import com.lanvabex.mobfirstvtexcheckout.models.paymentapi.PaymentMethodsReturnObject;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Any of the library's listeners: it keeps what the first call told it, a value (or true where a
 * success carries none) or a failure's message, and lets a test wait for it.
 */
@SuppressWarnings("unchecked")
class Outcome<T> implements SimulationListener, OrderListener, InterestListener, GatewayCallbackListener,
        OneClickCheckoutListener, PaymentListener, PaymentMethodsListener, UserProfileRetrieveListener,
        UserProfileUpdateListener, UserAddressesRetrieveListener, UserAddressUpdateListener,
        UserAddressCreateListener, BankInvoiceListener {

    /**
     * Opens on the first callback. A second callback would still overwrite the stored fields,
     * though the latch is already open.
     */
    private final CountDownLatch latch = new CountDownLatch(1);
    /**
     * The fields are volatile because callbacks may run on another thread. Writes made before
     * countDown are also visible after await returns.
     */
    private volatile boolean succeeded;
    private volatile Object value;
    private volatile String failure;

    /**
     * value and succeeded are written before countDown, so a waiter that sees the latch open sees
     * both.
     */
    private void resolve(Object value) {
        this.value = value;
        this.succeeded = true;
        latch.countDown();
    }

    /**
     * Leaves succeeded false. failure may be null, which the tests rely on for calls answered with
     * a null message.
     */
    private void reject(String failure) {
        this.failure = failure;
        latch.countDown();
    }

    /** True once a listener method was called, without waiting. */
    boolean done() {
        // Does not block; tests use it to assert that a call answered before it returned.
        return latch.getCount() == 0;
    }

    private void await() throws InterruptedException {
        // On timeout the test fails with this message instead of hanging.
        assertTrue("the listener was never called", latch.await(30, TimeUnit.SECONDS));
    }

    T value() throws InterruptedException {
        await();
        // A failure callback makes value() fail the test, with the error text in the message.
        if (!succeeded) {
            fail("failed: " + failure);
        }
        // The cast is unchecked: T must match what the callback stored, such as long[] for
        // interest or Boolean for the value-less successes. A wrong T throws ClassCastException at
        // the caller's assignment.
        return (T) value;
    }

    String failure() throws InterruptedException {
        await();
        // Returns the stored message, which may be null; a success instead fails the test.
        if (succeeded) {
            fail("succeeded where it should fail");
        }
        return failure;
    }

    public void SimulationSuccessfull(SimulationReturnObject simulationReturnObject) { resolve(simulationReturnObject); }
    public void SimulationFailed(String error) { reject(error); }
    public void OrderSuccessfullyPlaced(PlaceOrderReturnObject placeOrderReturnObject) { resolve(placeOrderReturnObject); }
    public void FailedToPlaceOrder(String error) { reject(error); }
    /**
     * Index 0 holds the value with interest and index 1 the reference value, which is how the
     * tests read it.
     */
    public void ValueWithInterestSuccessfullyRetrieved(long valueWithInterest, long referenceValue) { resolve(new long[]{valueWithInterest, referenceValue}); }
    public void FailedToRetrieveValueWithInterest(String error) { reject(error); }
    /**
     * Successes with no payload resolve to Boolean true, so Outcome<Boolean> fits them.
     */
    public void completedSuccessfully() { resolve(true); }
    public void completedSuccessfully(PlaceOrderReturnObject placeOrderReturnObject) { resolve(placeOrderReturnObject); }
    public void error(String message) { reject(message); }
    public void PaymentSuccessfullyPlaced() { resolve(true); }
    public void FailedToSendPayment(String error) { reject(error); }
    public void paymentMethodsSuccessfullyRetrieved(PaymentMethodsReturnObject paymentMethodsReturnObject) { resolve(paymentMethodsReturnObject); }
    public void failedToRetrievePaymentMethods(String error) { reject(error); }
    public void UserProfileSuccessfullyRetrieved(UserProfile userProfile) { resolve(userProfile); }
    public void FailedToRetrieveUserProfile(String error) { reject(error); }
    public void UserProfileSuccessfullyUpdated() { resolve(true); }
    public void FailedToUpdateUserProfile(String error) { reject(error); }
    public void UserAddressesSuccessfullyRetrieved(UserAddresses userAddresses) { resolve(userAddresses); }
    public void UserAddressSuccessfullyUpdated() { resolve(true); }
    public void FailedToUpdateUserAddress(String error) { reject(error); }
    public void UserAddressSuccessfullyCreated() { resolve(true); }
    public void FailedToCreateUserAddress(String error) { reject(error); }
    public void bankInvoiceSuccessfullyRetrieved(String url) { resolve(url); }
    public void failedToRetrieveBankInvoice(String error) { reject(error); }
}

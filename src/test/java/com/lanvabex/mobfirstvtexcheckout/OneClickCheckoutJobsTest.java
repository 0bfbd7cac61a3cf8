package com.lanvabex.mobfirstvtexcheckout;

import com.lanvabex.mobfirstvtexcheckout.enums.ErrorType;
import com.lanvabex.mobfirstvtexcheckout.models.Item;
import com.lanvabex.mobfirstvtexcheckout.models.Payment;
import com.lanvabex.mobfirstvtexcheckout.models.PlaceOrderReturnObject;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * One-click checkout: what it needs stored, and the order it places and pays from what was stored.
 */
@RunWith(RobolectricTestRunner.class)
public class OneClickCheckoutJobsTest extends StandInJobs {

    /**
     * A cart different from cart(), so a one-click order cannot simply reuse the stored order's
     * items.
     */
    private static final List<Item> NEW_ITEMS = Collections.singletonList(new Item("2", 2, "1"));

    @Test
    public void validateNamesWhatIsMissingUntilACheckoutWithoutDeliveryWindowIsStored() throws Exception {
        // With nothing stored, validation reports the postal code as the first thing missing.
        assertEquals(ErrorType.postalCodeError, CheckoutApi.validateOneClickCheckout(context));

        checkout("Normal", -1, "2", 1, CARD);
        // One paid checkout with SLA Normal and no delivery window (-1) stores everything
        // validation needs.
        assertEquals(ErrorType.none, CheckoutApi.validateOneClickCheckout(context));

        checkout("Scheduled", 0, "2", 1, CARD);
        // A later checkout with delivery window 0 overwrites the stored choice, and validation
        // then rejects it.
        assertEquals(ErrorType.deliveryWindowSetError, CheckoutApi.validateOneClickCheckout(context));
    }

    @Test
    public void oneClickCheckoutReplaysTheStoredCheckoutForNewItems() throws Exception {
        Outcome<PlaceOrderReturnObject> nothingStored = new Outcome<>();
        // With nothing stored, the call answers before returning, through the failure callback
        // with a null message.
        checkoutApi.oneClickCheckout(NEW_ITEMS, nothingStored);
        assertTrue(nothingStored.done());
        assertNull(nothingStored.failure());

        PlaceOrderReturnObject unpaid = placeOrder(choose(simulate(cart()), "Express", -1, "2", 4)).value();
        // Paying with no card must fail. That leaves the choices stored by placeOrder but no card,
        // so the one-click call below must fail too.
        sendPayment(unpaid, null).failure();
        Outcome<PlaceOrderReturnObject> noCard = new Outcome<>();
        checkoutApi.oneClickCheckout(NEW_ITEMS, noCard);
        noCard.failure();
        // The stand-in numbers orders in sequence: no order follows the unpaid one.
        assertNull(standIn.orderStatus("1002-01"));

        // A bank invoice checkout (system 6, no card) is stored, so one-click succeeds without a
        // card and its order stays pending.
        checkout("Normal", -1, "6", 1, null);
        Outcome<PlaceOrderReturnObject> bankInvoice = new Outcome<>();
        checkoutApi.oneClickCheckout(NEW_ITEMS, bankInvoice);
        assertEquals("payment-pending", standIn.orderStatus(bankInvoice.value().orders().get(0).orderId()));

        // Stores Express, payment system 2, four installments and the card, all of which the next
        // one-click call reuses.
        PlaceOrderReturnObject first = checkout("Express", -1, "2", 4, CARD);

        Outcome<PlaceOrderReturnObject> stored = new Outcome<>();
        checkoutApi.oneClickCheckout(NEW_ITEMS, stored);
        PlaceOrderReturnObject second = stored.value();
        assertNotEquals(first.orders().get(0).orderId(), second.orders().get(0).orderId());
        assertEquals("payment-approved", standIn.orderStatus(second.orders().get(0).orderId()));
        // With no count given, the stored count of 4 is used.
        assertEquals(4, second.transactionData().merchantTransactions().get(0).payments().get(0).installmentCount());

        Outcome<PlaceOrderReturnObject> counted = new Outcome<>();
        // This overload's count, 2, replaces the stored count of 4 for this order only.
        checkoutApi.oneClickCheckout(NEW_ITEMS, 2, counted);
        Payment payment = counted.value().transactionData().merchantTransactions().get(0).payments().get(0);
        assertEquals(2, payment.installmentCount());
        assertEquals("payment-approved", standIn.orderStatus(counted.value().orders().get(0).orderId()));
    }
}

/*
 * Round-trips a profile, an address and a card through OneClickCheckoutStorage on a Robolectric
 * application context, checking key fields of each.
 */
package com.lanvabex.mobfirstvtexcheckout.storage;

import android.content.Context;

import com.lanvabex.mobfirstvtexcheckout.models.masterdataapi.UserAddress;
import com.lanvabex.mobfirstvtexcheckout.models.masterdataapi.UserProfile;
import com.lanvabex.mobfirstvtexcheckout.models.paymentapi.CreditCard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class OneClickCheckoutStorageTest {

    @Test
    public void aStoredProfileAddressAndCardReadBackWhole() {
        Context context = RuntimeEnvironment.getApplication();
        // Nothing is stored yet, so reading the profile gives null.
        assertNull(OneClickCheckoutStorage.getUserProfile(context));

        OneClickCheckoutStorage.setUserProfile(context, new UserProfile("cl-1", "ana@example.com", "Ana", "Souza", "cpf", "12345678909", null));
        OneClickCheckoutStorage.setUserAddress(context, new UserAddress("ad-1", "Rua A", "1", "Centro", "22250-040", "Rio de Janeiro", "RJ", "BRA", "residential", "Home", "Ana Souza", "Apt 2", "Corner"));
        OneClickCheckoutStorage.setCreditCard(context, new CreditCard("ANA SOUZA", "4111111111111111", "123", "12/30"));

        UserProfile profile = OneClickCheckoutStorage.getUserProfile(context);
        assertEquals("cl-1", profile.id());
        assertEquals("ana@example.com", profile.email());
        assertEquals("12345678909", profile.document());
        // A profile saved with a null phone reads back with a null phone, not an empty string.
        assertNull(profile.phone());

        UserAddress address = OneClickCheckoutStorage.getUserAddress(context);
        assertEquals("ad-1", address.id());
        assertEquals("22250-040", address.postalCode());
        // The reference, the address's last constructor argument, survives the round trip.
        assertEquals("Corner", address.reference());

        CreditCard card = OneClickCheckoutStorage.getCreditCard(context);
        assertEquals("4111111111111111", card.cardNumber());
        assertEquals("12/30", card.dueDate());
    }
}
